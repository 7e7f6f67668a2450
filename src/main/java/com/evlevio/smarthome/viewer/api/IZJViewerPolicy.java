/*
 * Declares one device's alarm and timer policies: the setters and a delete by policy id return
 * cancellable ITasks, while getTimePolicyInfo returns the timer list directly.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

import java.util.List;

/**
 * Policies of one device: alarm policies and timer policies.
 */
public interface IZJViewerPolicy {

    ITask setAlarmPolicy(AlarmPolicyBean alarmPolicy, IResultCallback callback);

    ITask setTimerPolicy(TimePolicyBean timePolicy, IResultCallback callback);

    ITask deleteTimerPolicy(int policyId, IResultCallback callback);

    List<TimePolicyBean> getTimePolicyInfo();
}
