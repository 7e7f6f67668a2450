/*
 * Reports whether a Wi-Fi connection attempt succeeded or failed.
 */
package com.torrelia.framwork.callback;

/**
 * Outcome of ConnectWifiManager.connect.
 */
public interface WifiConnectCallback {

    void onSuccess();

    void onFailed();
}
