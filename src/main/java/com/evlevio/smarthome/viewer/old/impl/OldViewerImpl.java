/*
 * Implements IZJViewerOld as one shared instance that forwards each call to a native singleton:
 * NativeOld for version, device and timeline work, and NativeInternal for adding and removing
 * update listeners. The void methods call straight through and return at once. The three ITask
 * methods each wrap their native call in a NativeCall, pass it with the callback to a new
 * BaseTask's execute, and return that task to the caller. isOldDevice turns the native integer
 * into a boolean.
 */
package com.evlevio.smarthome.viewer.old.impl;

import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;

import java.util.List;

public class OldViewerImpl implements IZJViewerOld {
    private OldViewerImpl() {
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialized, on the first
     * getInstance call, and JVM class initialization makes sure only one is built.
     */
    private static class SingletonHolder {
        private final static OldViewerImpl INSTANCE = new OldViewerImpl();
    }

    public static synchronized OldViewerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }


    @Override
    public void addUpdateListener(IUpdateListener listener) {
        NativeInternal.getInstance().addUpdateListener(listener);
    }

    @Override
    public void cancelDownVersion(String deviceId) {
        NativeOld.getInstance().cancelDownVersion(deviceId);
    }

    @Override
    public void checkVersion(String deviceId) {
        NativeOld.getInstance().checkVersion(deviceId);
    }

    @Override
    public void downVersion(String deviceId) {
        NativeOld.getInstance().downVersion(deviceId);
    }

    @Override
    public boolean isOldDevice(String deviceId) {
        // Only a native result of exactly 1 gives true; 0 and every other value give false.
        return NativeOld.getInstance().isOldDevice(deviceId) == 1 ? true : false;
    }

    @Override
    public void removeUpdateListener(IUpdateListener listener) {
        NativeInternal.getInstance().removeUpdateListener(listener);
    }

    @Override
    public void updateVersion(String deviceId) {
        NativeOld.getInstance().updateVersion(deviceId);
    }

    @Override
    public void getCanUpdateToHmDevList() {
        NativeOld.getInstance().getCanUpdateToHmDevList();
    }

    @Override
    public ITask getTimeLineIcons(String deviceId, String createTime, String[] type, IResultCallback callback) {
        // Each call makes its own task. The caller can keep the returned task to cancel it with
        // cancelRequest, as TimerImageDownloader does with image tasks.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The int returned by call() is the native call's result, which BaseTask receives;
                // the second argument is always 0 here.
                return NativeOld.getInstance().getTimeLineIcons(deviceId, 0, createTime, type);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInnerDacTimer(String deviceId, InnerDACOption option, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // deviceId and option are captured by the anonymous NativeCall and read only when
                // BaseTask runs call().
                return NativeOld.getInstance().setInnerDacTimer(deviceId, option);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setTimeRecordInfo(String deviceId, List<ScheduleInfo> timeRecordList, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The list reference is captured, not its contents at this moment, so the native
                // call sees the list as it is when call() runs.
                return NativeOld.getInstance().setTimeRecordInfo(deviceId, timeRecordList);
            }
        }, callback);
        return task;
    }
}
