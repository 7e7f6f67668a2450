package com.torrelia.framwork.callback;

/**
 * Outcome of connecting to a camera directly over its own access point (AP direct mode).
 */
public interface ApDirectCallback {

    void onDirectSuccess(String deviceId);

    void onError(int errorCode);
}
