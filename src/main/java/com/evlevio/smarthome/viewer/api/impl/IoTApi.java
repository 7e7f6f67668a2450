/*
 * Sends commands to, and reads state for, IoT devices attached to one hub device whose id is fixed
 * at construction. Most methods wrap one NativeCommand request in a BaseTask with the caller's
 * callback. ctrlAIIotDevice instead uses a RetryTask: after a successful request it registers
 * itself with NativeInternal under the returned code, and otherwise it reports TIME_OUT. Enums are
 * sent as their int values and booleans as 1 or 0, and the two info getters read synchronously
 * from NativeDevice.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.internal.call.TaskListener;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.Map;

/**
 * @Description: 物联网设备操作的实现类
 */
public class IoTApi implements IZJViewerIoT {

    /**
     * Hub device id; it is the first argument of every NativeCommand and NativeDevice call in this
     * class.
     */
    private String deviceId = "";

    IoTApi(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask addAIIoTToHub(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The IoT type enum is sent as its int value, together with the numeric id of the
                // device being added.
                return NativeCommand.getInstance().addAIIoTToHub(deviceId, aIIoTType.intValue(), aIIoTId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask ctrlAIIotDevice(final AIIoTTypeEnum deviceType, final long deviceId, final String value,
                                 final IResultCallback resultCallback) {
        final RetryTask task = new RetryTask();
        task.startWithRetry(new TaskListener() {
            // Saved by request() so that onSuccess registers the task under the code of the latest
            // attempt.
            int resultCode;

            @Override
            public int request() {
                // The long parameter deviceId shadows the field here. IoTApi.this.deviceId
                // therefore names the hub, while deviceId is the target IoT device's numeric id.
                resultCode = NativeCommand.getInstance().ctrlAIIotDevice(IoTApi.this.deviceId,
                    deviceType.intValue(), deviceId, value);
                return resultCode;
            }

            @Override
            public void onSuccess() {
                // 按请求结果码登记任务，等待异步结果
                task.setCallback(resultCallback);
                // The callback is set first and the task registered second, so the task already
                // carries resultCallback when NativeInternal can look it up by resultCode.
                NativeInternal.getInstance().addTask(resultCode, task);
            }

            @Override
            public void onFailure() {
                // Reached from RetryTask's failure path; the callback receives TIME_OUT.
                resultCallback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return task;
    }

    @Override
    public ITask getAIIoTStatus(IAIIoTStatusCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The status request takes only the hub id, and its result is delivered through
                // the IAIIoTStatusCallback given to the task.
                return NativeCommand.getInstance().getAIIoTStatus(deviceId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask removeAIIoTFromHub(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().removeAIIoTFromHub(deviceId, aIIoTType.intValue(), aIIoTId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask removeAllAIIoTFromHub(IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The request is scoped by the hub id alone, with no type or device id, unlike
                // removeAIIoTFromHub.
                return NativeCommand.getInstance().removeAllAIIoTFromHub(deviceId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask searchAIIoT(final int duration, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().searchAIIoT(deviceId, duration);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask setAIIoTNameInHub(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final String aIIoTName, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setAIIoTNameInHub(deviceId, aIIoTType.intValue(), aIIoTId, aIIoTName);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask setAIIoTOpenFlagInHub(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final boolean openFlag, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // openFlag crosses as 1 for true and 0 for false, the same mapping that
                // setInIoTOpenFlag uses.
                return NativeCommand.getInstance().setAIIoTOpenFlagInHub(deviceId, aIIoTType.intValue(), aIIoTId, openFlag ? 1 : 0);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask setAIIoTPropInHub(AIIoTTypeEnum aIIoTType, long aIIotId, Map propMap, IResultCallback resultCallback) {
        // The map overload converts propMap to JSON and delegates to the string overload, so both
        // forms end in the same single BaseTask.
        return setAIIoTPropInHub(aIIoTType, aIIotId, JsonUtil.toJson(propMap), resultCallback);
    }

    @Override
    public ITask setAIIoTPropInHub(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final String propJson, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setAIIoTPropInHub(deviceId, aIIoTType.intValue(), aIIoTId, propJson);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask setInIoTOpenFlag(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final boolean openFlag, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setInIoTOpenFlag(deviceId, aIIoTType.intValue(), aIIoTId, openFlag ? 1 : 0);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask setInIoTProp(AIIoTTypeEnum aIIoTType, long aIIoTId, Map propMap, IResultCallback resultCallback) {
        return null;
    }

    @Override
    public ITask setInIoTProp(final AIIoTTypeEnum aIIoTType, final long aIIoTId, final String propJson, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // As in the hub variant, the property payload crosses to the native layer as a
                // JSON string.
                return NativeCommand.getInstance().setInIoTProp(deviceId, aIIoTType.intValue(), aIIoTId, propJson);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public InnerIoTInfo getInnerIoTInfo() {
        // Returns NativeDevice's answer directly, with no task and no callback.
        return NativeDevice.getInstance().getInnerIoTInfo(deviceId);
    }

    @Override
    public IoTHubInfo getIoTHubInfo() {
        return NativeDevice.getInstance().getIoTHubInfo(deviceId);
    }

}
