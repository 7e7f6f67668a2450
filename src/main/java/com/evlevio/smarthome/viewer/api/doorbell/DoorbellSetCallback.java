package com.evlevio.smarthome.viewer.api.doorbell;

import com.evlevio.smarthome.viewer.api.ZJLog;

/**
 * Outcome of one doorbell alarm setting (DoorbellManager.setAlarmActiveTime, setSensitive, …):
 * exactly one of the six methods is called, once. success gets the value that was written. The
 * app subclasses it (the alertSetting *Callback classes) and overrides what it needs; each method
 * here only logs, so overrides may call super.
 */
public abstract class DoorbellSetCallback {

    private static final String TAG = "DoorbellSetCallback";

    public DoorbellSetCallback() {
    }

    /**
     * The device took the value.
     */
    public void success(int value) {
        ZJLog.d(TAG, getClass().getSimpleName() + " success value = " + value);
    }

    /**
     * The request failed for a reason none of the other methods covers; msg names the ErrorEnum
     * code.
     */
    public void fail(String msg) {
        ZJLog.e(TAG, getClass().getSimpleName() + " fail " + msg);
    }

    /**
     * The link to the device is closed (ErrorEnum.ERR_CLOSE).
     */
    public void deviceOffline() {
        ZJLog.e(TAG, getClass().getSimpleName() + " device offline");
    }

    /**
     * The request could not be sent because no link is up (ErrorEnum.ERR, which is also what
     * RetryTask treats as "link not ready").
     */
    public void serverDisconnected() {
        ZJLog.e(TAG, getClass().getSimpleName() + " server disconnected");
    }

    /**
     * The device does not accept this request (ErrorEnum.ERR_SUPPORT).
     */
    public void requestIllegal() {
        ZJLog.e(TAG, getClass().getSimpleName() + " request illegal");
    }

    /**
     * No answer in time (ErrorEnum.TIME_OUT or ERR_TIMEOUT).
     */
    public void requestTimeOut() {
        ZJLog.e(TAG, getClass().getSimpleName() + " request timed out");
    }
}
