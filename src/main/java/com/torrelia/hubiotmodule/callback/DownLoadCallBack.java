package com.torrelia.hubiotmodule.callback;

/**
 * Outcome of collecting one device's log (DeviceLogCollector, forwarded by SendLogManager to
 * SendLogActivity): exactly one of the two is called per request.
 */
public interface DownLoadCallBack {

    void requestSuccess(String deviceId);

    void requestFail(String deviceId);
}
