package com.torrelia.framwork.utiles.wifi;

/**
 * Result of a {@link WifiUtils} connect attempt. Status codes given to
 * {@link #onConnectStatusChanged}: {@link #CONNECTING}, {@link #CONNECTED}, {@link #FAILED}
 * (timeout or rejected) and {@link #CONFIG_FAILED} (the network could not be added).
 */
public abstract class OnWifiConnectStatusChangeListener {

    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int FAILED = -2;
    public static final int CONFIG_FAILED = -11;

    public abstract void onConnectStatusChanged(boolean connected, int res);

    /** Called once the phone is on the target network, before CONNECTED is reported. */
    public abstract void onConnect(ConnectedWifiInfo wifiInfo);
}
