/*
 * Wraps one asynchronous native request: its integer id, a type that picks how it is cancelled,
 * and the callback that receives its result. execute runs the NativeCall and stores the id. It
 * then registers the task in NativeInternal under that id, where results can be routed to the
 * callback. cancelRequest removes the registration, then cancels through the native module that
 * matches the type.
 */
package com.evlevio.smarthome.viewer.api.impl;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

public class BaseTask implements ITask {

    /**
     * Set by execute from the native call's return value, or by the three-argument constructor. A
     * negative value means the request did not start.
     */
    protected int taskId;

    /**
     * Type values read only by cancelRequest. TYPE_USER, TYPE_OTHER and any unknown value all
     * cancel through NativeUser.
     */
    public static int TYPE_USER = 1000;
    public static int TYPE_STREAM = 1001;
    public static int TYPE_LOCAL_IMAGE = 1002;
    public static int TYPE_CLOUD_IMAGE = 1003;
    public static int TYPE_OTHER = 1004;

    private int taskType;
    private IBaseCallback callback;
    public int timeout = 30;

    {
        // Tasks made with the no-argument constructor and execute default to TYPE_USER. The
        // three-argument constructor overrides this.
        taskType = TYPE_USER;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public void cancelRequest() {
        ZJLog.d("BaseTask", "requestId = " + taskId);
        // The task leaves the registry before the native cancel, so it no longer receives results
        // for this id.
        NativeInternal.getInstance().removeTask(taskId);
        if (taskType == TYPE_STREAM) {
            ZJViewerSdk.getInstance().getStreamInstance().closeStream(taskId);
            // Closing a stream also clears the shared NativeInternal.isStreamOpen flag.
            NativeInternal.isStreamOpen = false;
        } else if (taskType == TYPE_LOCAL_IMAGE) {
            NativeMedia.getInstance().cancelDownloadLocalImage(taskId);
        } else if (taskType == TYPE_CLOUD_IMAGE) {
            NativeMedia.getInstance().cancelDownloadCloudImage(taskId);
        } else {
            NativeUser.getInstance().cancelRequest(taskId);
        }
    }

    public IBaseCallback getCallback() {
        return callback;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCallback(IBaseCallback callback) {
        this.callback = callback;
    }

    public BaseTask() {
    }

    public BaseTask(int taskId, int taskType, IBaseCallback callback) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.callback = callback;
    }

    public void execute(@NonNull NativeCall call, IBaseCallback callback) {
        // The native call runs synchronously here, and its return value becomes the task id.
        taskId = call.call();
        this.callback = callback;
        // A negative id with a callback present is reported once as ErrorEnum.ERR, and the task is
        // not registered.
        if (taskId < 0 && callback != null) {
            callback.onError(ErrorEnum.ERR.intValue());
            return;
        }
        NativeInternal.getInstance().addTask(taskId, this);
    }

    @Override
    public int getTaskId() {
        return taskId;
    }
}
