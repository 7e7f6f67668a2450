package com.torrelia.framwork.callback;

/**
 * Outcome of ConnectWifiManager.connect. ConnectWifiManager reports failure through {@link #a()},
 * implementers override {@link #onFailed()}.
 */
public interface WifiConnectCallback {

    void onSuccess();

    void onFailed();

    default void a() {
        onFailed();
    }
}
