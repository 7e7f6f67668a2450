package com.evlevio.smarthome.viewer.api.policy;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.ZJLog;

/**
 * Builds one TimeRecordPolicyBean from a Builder in the constructor, the way MotionAlarmPolicy
 * builds its AlarmPolicyBean. getTimeRecordPolicyBean returns that same instance.
 */
public class TimeRecordPolicyImpl implements ITimeRecordPolicy {
    private final TimeRecordPolicyBean timeRecordPolicyBean;

    TimeRecordPolicyImpl(@NonNull String deviceId, @NonNull Builder builder) {
        timeRecordPolicyBean = new TimeRecordPolicyBean();
        // The policy is built switched off, whatever the builder holds; the caller opens it.
        timeRecordPolicyBean.setOpenFlag(false);
        timeRecordPolicyBean.setPolicyId(builder.getPolicyId());
        timeRecordPolicyBean.setPolicyName(builder.getPolicyName());
        timeRecordPolicyBean.setStartTime(builder.getStartTime());
        timeRecordPolicyBean.setEndTime(builder.getEndTime());
        timeRecordPolicyBean.setWeekFlag(builder.getWeekFlag());
        // The bean's default outputs already carry its default durations. A duration is only
        // written when the builder changes it, so the default output params keep their form.
        if (builder.getRecordDuration() != timeRecordPolicyBean.getRecordDuration()) {
            timeRecordPolicyBean.setRecordDuration(builder.getRecordDuration());
        }
        if (builder.getCloudRecordDuration() != timeRecordPolicyBean.getCloudRecordDuration()) {
            timeRecordPolicyBean.setCloudRecordDuration(builder.getCloudRecordDuration());
        }
        ZJLog.i("TimeRecordPolicyImpl", "deviceId: " + deviceId + ", timeRecordPolicyBean: " + timeRecordPolicyBean);
    }

    @Override
    public TimeRecordPolicyBean getTimeRecordPolicyBean() {
        return timeRecordPolicyBean;
    }
}
