/*
 * Maps the ProtectionManager calls onto the native layer with no state of its own. The two getters
 * fetch a fresh ProtectionParamInternal for the device on each call and turn it into either an
 * enum constant or a deserialized settings object. The two setters check their inputs inside a
 * NativeCall, run it in a new BaseTask and hand that task back. A null deviceId never reaches
 * NativeDevice or NativeCommand: reads fall back to CLOSE or null, and writes return
 * ErrorEnum.ERR's int from the call instead.
 */
package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.util.JsonUtil;

/**
 * The ProtectionManager behind getSystemService("protection_service"): one stateless
 * process-wide instance. Reads come from NativeDevice.getProtectionParam, whose settings are the
 * JSON form of ProtectionModeParam; writes go to NativeCommand.setSceneModeParam (that same JSON)
 * and setCurProtectionMode, each in a BaseTask whose result comes back through NativeInternal.
 */
public class ProtectionService implements ProtectionManager {

    /**
     * Private so the holder's INSTANCE is the only object; obtain it through getInstance.
     */
    private ProtectionService() {
    }

    /**
     * Initialization-on-demand holder: the JVM first loads ProtectionServiceHolder on this call,
     * and class initialization builds INSTANCE exactly once and thread-safely without any locking.
     */
    public static ProtectionService getInstance() {
        return ProtectionServiceHolder.INSTANCE;
    }

    private static final class ProtectionServiceHolder {
        private static final ProtectionService INSTANCE = new ProtectionService();
    }

    @Override
    public ProtectionModeEnum getCurProtectionMode(String deviceId) {
        ProtectionParamInternal internal = internalParam(deviceId);
        if (internal == null) {
            return ProtectionModeEnum.CLOSE;
        }
        // A linear scan maps the native int to its constant; an int no constant carries falls
        // through to CLOSE, the same answer as having no data for the device.
        for (ProtectionModeEnum mode : ProtectionModeEnum.values()) {
            if (mode.intValue() == internal.getCurProtectionMode()) {
                return mode;
            }
        }
        return ProtectionModeEnum.CLOSE;
    }

    @Override
    public ProtectionModeParam getProtectionModeParam(String deviceId) {
        // The settings travel as a JSON string inside the internal param, so each call
        // deserializes a new ProtectionModeParam.
        ProtectionParamInternal internal = internalParam(deviceId);
        if (internal == null) {
            return null;
        }
        // Empty or unreadable settings count as none.
        return JsonUtil.fromJson(internal.getSceneModeParam(), ProtectionModeParam.class);
    }

    @Override
    public ITask setProtectionModeParam(final String deviceId, ProtectionModeParam param, IResultCallback callback) {
        // Serializing before the task runs fixes the settings as they are at call time, so later
        // edits to param do not change what is sent; a null param leaves json null, and the task
        // then gets ERR.
        final String json = param == null ? null : JsonUtil.toJson(param);
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The null checks live inside call() so bad input comes back as an ERR result of
                // the task instead of an exception from this method.
                if (deviceId == null || json == null) {
                    return ErrorEnum.ERR.intValue();
                }
                return NativeCommand.getInstance().setSceneModeParam(deviceId, json);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCurProtectionMode(final String deviceId, final ProtectionModeEnum mode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // mode.intValue() is the same int that getCurProtectionMode compares against when
                // reading the mode back.
                if (deviceId == null || mode == null) {
                    return ErrorEnum.ERR.intValue();
                }
                return NativeCommand.getInstance().setCurProtectionMode(deviceId, mode.intValue());
            }
        }, callback);
        return task;
    }

    /**
     * Shared null guard for both getters: a null deviceId returns null without asking
     * NativeDevice, and the callers turn that into CLOSE or a null param.
     */
    private static ProtectionParamInternal internalParam(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        return NativeDevice.getInstance().getProtectionParam(deviceId);
    }
}
