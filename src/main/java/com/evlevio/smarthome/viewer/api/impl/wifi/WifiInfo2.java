package com.evlevio.smarthome.viewer.api.impl.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.util.List;

/**
 * Snapshot of the phone's Wi-Fi link (connected state, SSID and gateway IP), taken by read. The
 * SDK uses it to tell a device's own access point ("-AP" SSID) apart when the network changes.
 */
public class WifiInfo2 {
    private static final String TAG = "WifiInfo2";

    private boolean connected;
    private String ssid = "";
    private String gatewayIp = "";

    public WifiInfo2() {
    }

    /**
     * Fills this snapshot and returns it. The SSID is taken from the connection info, then the
     * network's extra info, then the configured network with the same id; only a quoted SSID is
     * kept, without its quotes, anything else gives "". The gateway is the DHCP gateway in dotted
     * form, "0.0.0.0" when there is none. Without a context or Wi-Fi service the values stay "".
     */
    public WifiInfo2 read(Context context) {
        connected = false;
        ssid = "";
        gatewayIp = "";
        if (context == null) {
            return this;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (wifiManager == null) {
            return this;
        }
        NetworkInfo networkInfo = connectivityManager == null ? null
                : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        connected = networkInfo != null && networkInfo.isConnected();

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        gatewayIp = intToIp(dhcpInfo == null ? 0 : dhcpInfo.gateway);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String name = wifiInfo == null ? null : wifiInfo.getSSID();
        if ((TextUtils.isEmpty(name) || "<unknown ssid>".equals(name)) && networkInfo != null) {
            name = networkInfo.getExtraInfo();
        }
        if (TextUtils.isEmpty(name) && wifiInfo != null) {
            try {
                List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        if (config.networkId == wifiInfo.getNetworkId()) {
                            name = config.SSID;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Reading configured networks needs a permission the app may not hold.
                ZJLog.d(TAG, "getConfiguredNetworks e = " + e);
            }
        }
        // Android quotes a readable SSID; a bare value is a hex SSID or a placeholder.
        if (!TextUtils.isEmpty(name) && name.contains("\"")) {
            ssid = name.replace("\"", "");
        }
        return this;
    }

    /**
     * DhcpInfo keeps the address with its first byte lowest: 0x0101A8C0 is 192.168.1.1.
     */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * "" until read finds one; never null.
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * "" until read runs; never null.
     */
    public String getGatewayIp() {
        return gatewayIp;
    }

    @Override
    public String toString() {
        return "isConnected:" + connected + ",ssid:" + ssid + ",gateIp:" + gatewayIp;
    }
}
