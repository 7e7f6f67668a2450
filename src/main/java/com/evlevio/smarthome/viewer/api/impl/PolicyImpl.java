package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm and timer policies of one device, bound to its deviceId for its lifetime. Changes are
 * sent through NativeCommand, each wrapped in a BaseTask; the policy list is read synchronously
 * from what NativeDevice holds.
 */
public class PolicyImpl implements IZJViewerPolicy {

    private String deviceId;

    /**
     * Package-private, so instances come from DeviceServiceFactoryImpl.createPolicy.
     */
    PolicyImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask setAlarmPolicy(final AlarmPolicyBean alarmPolicy, IResultCallback callback) {
        // Callers may pass a null callback; BaseTask then only registers the request.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setAlarmPolicy(deviceId, alarmPolicy);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setTimerPolicy(final TimePolicyBean timePolicy, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setTimerPolicy(deviceId, timePolicy);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteTimerPolicy(final int policyId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().deleteTimerPolicy(deviceId, policyId);
            }
        }, callback);
        return task;
    }

    @Override
    public List<TimePolicyBean> getTimePolicyInfo() {
        // Synchronous, no task. Callers iterate the result straight away, so a device without
        // policies gives an empty list rather than null.
        List<TimePolicyBean> policies = NativeDevice.getInstance().getTimePolicyInfo(deviceId);
        return policies != null ? policies : new ArrayList<TimePolicyBean>();
    }
}
