package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo;

import java.util.List;

/**
 * JNI bindings for older devices. The version calls are fire-and-forget: their progress reaches
 * the IUpdateListener objects registered on NativeInternal. The other calls are task starters
 * whose int result is the task id the answer is later delivered under.
 */
public final class NativeOld {

    private NativeOld() {
    }

    /**
     * Holder idiom: the instance is created on the first call.
     */
    public static synchronized NativeOld getInstance() {
        return NativeOldHolder.INSTANCE;
    }

    private final static class NativeOldHolder {
        private static final NativeOld INSTANCE = new NativeOld();
    }

    public native int init();

    public native int destroy();

    /**
     * 1 means the device is an old one; any other value means it is not.
     */
    public native int isOldDevice(String deviceId);

    /////////////////////// 升级 (results via IUpdateListener) ///////////////////////

    public native int checkVersion(String deviceId);

    public native int downVersion(String deviceId);

    public native int cancelDownVersion(String deviceId);

    public native int updateVersion(String deviceId);

    public native int getCanUpdateToHmDevList();

    /////////////////////// task starters ///////////////////////

    /**
     * @param camId camera index; the SDK always passes 0
     */
    public native int getTimeLineIcons(String deviceId, int camId, String createTime, String[] type);

    public native int setInnerDacTimer(String deviceId, InnerDACOption option);

    public native int setTimeRecordInfo(String deviceId, List<ScheduleInfo> timeRecordList);
}
