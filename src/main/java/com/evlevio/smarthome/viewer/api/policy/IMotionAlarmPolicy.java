package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import java.util.List;

/**
 * A motion alarm policy of a device.
 */
public interface IMotionAlarmPolicy {

    AlarmPolicyBean setInterval(int interval);

    AlarmPolicyBean setSensitive(int sensitive);

    OutputBean getDefaultOutput(AIIoTTypeEnum aiIoTTypeEnum);

    List<OutputBean> getDefaultOutputList();

    AlarmPolicyBean getAlarmPolicyBean();

    /**
     * What a new motion alarm policy is built from: its id, name and weekly time window, and which
     * default outputs (buzzer, record, snapshot, event push) it may get. An output is only added
     * when the device also supports it. The defaults give the device's motion alarm policy
     * (DefaultPolicyIDEnum.MOTION_ALARM), all day on every weekday, with every output allowed.
     */
    class Builder {
        private int policyId = DefaultPolicyIDEnum.MOTION_ALARM.intValue();
        private String policyName = "MotionAlarmPolicy";
        // Seconds of the day; 3600 * 24 - 1 = 86399 is the last second, as in the alarm settings.
        private int startTime = 0;
        private int endTime = 3600 * 24 - 1;
        // bit0 Monday .. bit6 Sunday; 0x7f is the whole week.
        private int weekFlag = 0x7f;
        private boolean enableBuzzer = true;
        private boolean enableRecord = true;
        private boolean enableSnap = true;
        private boolean enableEvent = true;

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

        public Builder enableBuzzer(boolean enableBuzzer) {
            this.enableBuzzer = enableBuzzer;
            return this;
        }

        public Builder enableRecord(boolean enableRecord) {
            this.enableRecord = enableRecord;
            return this;
        }

        public Builder enableSnap(boolean enableSnap) {
            this.enableSnap = enableSnap;
            return this;
        }

        public Builder enableEvent(boolean enableEvent) {
            this.enableEvent = enableEvent;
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

        public boolean isEnableBuzzer() {
            return enableBuzzer;
        }

        public boolean isEnableRecord() {
            return enableRecord;
        }

        public boolean isEnableSnap() {
            return enableSnap;
        }

        public boolean isEnableEvent() {
            return enableEvent;
        }
    }
}
