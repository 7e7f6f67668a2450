/*
 * Gives account-wide charge-package queries as one shared instance. Each method wraps a single
 * NativeUser call in a new BaseTask with the caller's callback and returns the task at once.
 * Device-specific queries take the device id per call instead of storing it, so one instance
 * serves all devices.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.util.ZJUtil;

public class ChargeServiceImpl implements IZJViewerCharge {

    @Override
    public ITask getDeviceChargePackage(final String deviceId, IChargePackageCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Besides the device id, this sends the SDK mode and the current language, so the
                // package text can vary with those settings.
                return NativeUser.getInstance().getDeviceChargePackage(deviceId, ZJViewerSdkImpl.getMode(), ZJUtil.getCurLanguage());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask get4GPackage(final String deviceId, I4GChargePackageCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().get4GPackage(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getSMSPackage(IGetSMSPackageCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Takes no device id, so it applies to the account rather than to one device.
                return NativeUser.getInstance().getSMSPackage();
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getOwnerChargePackages(IChargePackageCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getAllChargePackages();
            }
        }, callback);
        return task;
    }

    /**
     * Private, so the holder below creates the only instance.
     */
    private ChargeServiceImpl() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder2 is first used, which happens on the
     * first getInstance call. Class initialization makes that creation happen once.
     */
    static private class Holder2 {
        private static final ChargeServiceImpl INSTANCE = new ChargeServiceImpl();
    }

    /**
     * Package-private; callers reach it through SdkServiceFactoryImpl.getCharge.
     */
    static synchronized ChargeServiceImpl getInstance() {
        return Holder2.INSTANCE;
    }
}
