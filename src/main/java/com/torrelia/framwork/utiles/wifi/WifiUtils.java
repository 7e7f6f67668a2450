/*
 * Runs one Wi-Fi connect attempt through WifiManager and reports the outcome to an
 * OnWifiConnectStatusChangeListener. The public connect clears any earlier attempt and switches
 * Wi-Fi on if needed. Once Wi-Fi is enabled, it reuses or adds a configuration and asks the system
 * to join it. A broadcast receiver and a main-thread timeout race to end the attempt, and
 * whichever fires first calls finish, which clears the shared state through cancel before it
 * reports.
 */
package com.torrelia.framwork.utiles.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Connects the phone to a Wi-Fi network through WifiManager (the path for Android 9 and lower).
 * One attempt at a time; the listener gets CONNECTING, then onConnect + CONNECTED, or FAILED after
 * {@link #TIMEOUT_MS}, or CONFIG_FAILED when the network cannot be added.
 */
@SuppressWarnings("deprecation")
public class WifiUtils {

    public static final long TIMEOUT_MS = 20_000;

    /**
     * The application context is kept so that the registered receivers do not hold on to an
     * Activity.
     */
    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These hold the state of the running attempt. cancel resets all three, and the receiver field
     * holds at most one registered receiver at a time.
     */
    private String targetSsid;
    private OnWifiConnectStatusChangeListener listener;
    private BroadcastReceiver receiver;

    private final Runnable timeout = () -> finish(false, OnWifiConnectStatusChangeListener.FAILED);

    public WifiUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Connect: adds/enables ssid and waits for the connection. */
    public void connect(String ssid, String password, WifiAutoConnectManager.WifiCipherType type,
                        OnWifiConnectStatusChangeListener listener) {
        // Any earlier attempt is dropped without a report to its listener.
        cancel();
        this.targetSsid = ssid;
        this.listener = listener;
        if (wifiManager == null || ssid == null || ssid.isEmpty()) {
            finish(false, OnWifiConnectStatusChangeListener.CONFIG_FAILED);
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            // Enabling may finish later, so the state is read again below. If Wi-Fi is still off,
            // the attempt waits for the enabled broadcast under the same timeout.
            wifiManager.setWifiEnabled(true);
        }
        if (listener != null) {
            listener.onConnectStatusChanged(false, OnWifiConnectStatusChangeListener.CONNECTING);
        }
        if (!wifiManager.isWifiEnabled()) {
            handler.postDelayed(timeout, TIMEOUT_MS);
            waitForWifi(ssid, password, type);
            return;
        }
        connect(ssid, password, type);
    }

    private void connect(String ssid, String password, WifiAutoConnectManager.WifiCipherType type) {
        // If the phone is already on the target network, this reports CONNECTED without touching
        // any configuration.
        if (isConnectedTo(ssid)) {
            finish(true, OnWifiConnectStatusChangeListener.CONNECTED);
            return;
        }
        int networkId = existingNetworkId(ssid);
        if (networkId == -1) {
            WifiConfiguration config = WifiAutoConnectManager.createWifiInfo(ssid, password, type);
            networkId = wifiManager.addNetwork(config);
        }
        // addNetwork returns -1 when the configuration is refused.
        if (networkId == -1) {
            finish(false, OnWifiConnectStatusChangeListener.CONFIG_FAILED);
            return;
        }
        // The receiver is registered before the switch starts so that no network broadcast is
        // missed.
        register();
        handler.postDelayed(timeout, TIMEOUT_MS);
        wifiManager.disconnect();
        // Passing true disables the other saved networks so that the phone joins this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    private void waitForWifi(String ssid, String password, WifiAutoConnectManager.WifiCipherType type) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        == WifiManager.WIFI_STATE_ENABLED) {
                    unregister();
                    // The timeout is removed before connect posts its own, so only one stays
                    // pending. The state receiver is unregistered first because connect reuses the
                    // receiver field.
                    handler.removeCallbacks(timeout);
                    connect(ssid, password, type);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    /** Cancels a running attempt without reporting. */
    public void cancel() {
        handler.removeCallbacks(timeout);
        unregister();
        listener = null;
        targetSsid = null;
    }

    public void release() {
        cancel();
    }

    /**
     * Returns -1 when no saved network matches or when listing them throws SecurityException, so
     * that connect adds a new configuration instead.
     */
    private int existingNetworkId(String ssid) {
        try {
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                String quoted = "\"" + ssid + "\"";
                for (WifiConfiguration c : configs) {
                    if (quoted.equals(c.SSID)) {
                        return c.networkId;
                    }
                }
            }
        } catch (SecurityException ignored) {
            // no permission to list: add a new configuration
        }
        return -1;
    }

    private boolean isConnectedTo(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID().replace("\"", "");
        // getSSID wraps the name in quotes, so the quotes are stripped before comparing. The
        // connection only counts once the supplicant has reached COMPLETED on a real network id.
        return current.equals(ssid) && info.getNetworkId() != -1
                && info.getSupplicantState() == android.net.wifi.SupplicantState.COMPLETED;
    }

    private void register() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // targetSsid is null after cancel, so a broadcast that arrives late does not
                // report.
                if (ni != null && ni.isConnected() && targetSsid != null && isConnectedTo(targetSsid)) {
                    finish(true, OnWifiConnectStatusChangeListener.CONNECTED);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private void unregister() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            receiver = null;
        }
    }

    private void finish(boolean connected, int res) {
        // The listener and SSID are copied before cancel clears them. The callbacks therefore run
        // after the state is reset and can start a new connect; onConnect is called before the
        // status callback.
        OnWifiConnectStatusChangeListener l = listener;
        String ssid = targetSsid;
        cancel();
        if (l == null) {
            return;
        }
        if (connected) {
            l.onConnect(new ConnectedWifiInfo(ssid, ""));
        }
        l.onConnectStatusChanged(connected, res);
    }
}
