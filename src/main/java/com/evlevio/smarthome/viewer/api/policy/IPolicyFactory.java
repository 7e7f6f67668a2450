/*
 * Declares how motion alarm and time record policies are made for a device id, either without a
 * Builder or from one the caller fills in.
 */
package com.evlevio.smarthome.viewer.api.policy;

/**
 * Builds device policies.
 */
public interface IPolicyFactory {

    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId);

    ITimeRecordPolicy createTimeRecordPolicy(String deviceId);

    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder);

    ITimeRecordPolicy createTimeRecordPolicy(String deviceId, ITimeRecordPolicy.Builder builder);
}
