package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;

/**
 * A time-scheduled recording policy of a device, ready to be sent with the policy service's
 * timer-policy call.
 */
public interface ITimeRecordPolicy {

    /**
     * The policy built for the device; every call returns the same instance.
     */
    TimeRecordPolicyBean getTimeRecordPolicyBean();

    /**
     * What a new time record policy is built from: its id, name, weekly time window and the
     * durations of the device and cloud recordings. The defaults are those of a new
     * TimeRecordPolicyBean: DefaultPolicyIDEnum.TIME_RECORD_1, all day on every weekday, 6000 s
     * device recording and 600 s cloud recording.
     */
    class Builder {
        private int policyId = DefaultPolicyIDEnum.TIME_RECORD_1.intValue();
        private String policyName = "TimeRecordPolicy";
        // Seconds of the day; 3600 * 24 - 1 = 86399 is the last second.
        private int startTime = 0;
        private int endTime = 3600 * 24 - 1;
        // bit0 Monday .. bit6 Sunday; 0x7f is the whole week.
        private int weekFlag = 0x7f;
        private int recordDuration = 6000;
        private int cloudRecordDuration = 600;

        public Builder() {
        }

        public Builder policyId(int policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder policyName(String policyName) {
            this.policyName = policyName;
            return this;
        }

        public Builder startTime(int startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(int endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder weekFlag(int weekFlag) {
            this.weekFlag = weekFlag;
            return this;
        }

        public Builder recordDuration(int recordDuration) {
            this.recordDuration = recordDuration;
            return this;
        }

        public Builder cloudRecordDuration(int cloudRecordDuration) {
            this.cloudRecordDuration = cloudRecordDuration;
            return this;
        }

        public int getPolicyId() {
            return policyId;
        }

        public String getPolicyName() {
            return policyName;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getWeekFlag() {
            return weekFlag;
        }

        public int getRecordDuration() {
            return recordDuration;
        }

        public int getCloudRecordDuration() {
            return cloudRecordDuration;
        }
    }
}
