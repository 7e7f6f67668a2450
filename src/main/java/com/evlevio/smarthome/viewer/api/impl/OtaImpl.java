package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

/**
 * Firmware update of one device, bound to its deviceId for its lifetime. Both requests are sent
 * to the device through NativeCommand, each wrapped in a BaseTask; the version found (or the
 * upgrade's outcome) comes back through NativeInternal to the callback.
 */
public class OtaImpl implements IZJViewerOta {

    private String deviceId;

    /**
     * Package-private, so instances come from DeviceServiceFactoryImpl.createOta.
     */
    OtaImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask checkVersion(final ICheckVersionCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().checkVersion(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask startUpgrade(final IResultCallback callback) {
        // Success only means the device accepted the upgrade; its progress is reported to the
        // upgrade listeners, not here.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().startUpgrade(deviceId);
            }
        }, callback);
        return task;
    }
}
