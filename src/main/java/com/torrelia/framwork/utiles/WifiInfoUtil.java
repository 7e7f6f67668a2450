/*
 * Reads the device's Wi-Fi state. updateWifiInfo fills the connected flag, SSID and gateway fields
 * from WifiManager and ConnectivityManager and returns this, so the getters can be chained after
 * it. scanSsidList and containsSsid use the scan results the system already holds. To find the
 * SSID it tries the connection info, then the network's extra info, then the configured networks,
 * and keeps the value only if it is quoted.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiInfoUtil {

    private final String TAG = WifiInfoUtil.class.getSimpleName();

    private boolean connected;
    private String ssid;
    private String gateway;


    /**
     * 获取周围Wi-Fi中所有的ssid
     */
    public List<String> scanSsidList(Context context) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<String> ssidList = new ArrayList<String>();
        if (null != scanResults && scanResults.size() > 0) {
            HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                Log.e("CurrentWifInfo", "搜索的wifi-ssid:" + scanResult.SSID);
                if (!scanResult.SSID.isEmpty()) {
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    if (!signalStrength.containsKey(key)) {
                        signalStrength.put(key, i);
                        ssidList.add(scanResult.SSID);
                    }
                }
            }
        } else {
            Log.e("CurrentWifInfo", "没有搜索到wifi");
        }
        return ssidList;
    }


    /**
     * If either service is null, nothing is updated and the fields keep their earlier values.
     */
    public WifiInfoUtil updateWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != wifiManager && null != conn) {
            NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            this.connected = networkInfo.isConnected();
            // Stays 0 when there is no DHCP info, and that 0 is what is passed to intToIp.
            int ip = 0;
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (null != dhcpInfo) {
                ip = dhcpInfo.gateway;
            }
            gateway = DeviceUtils.intToIp(ip); //192.168.1.1
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            this.ssid = wifiInfo.getSSID();
            // Falls back when the SSID is empty or is the platform's "<unknown ssid>" value.
            if (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>")) {
                ssid = networkInfo.getExtraInfo();
            }
            if (TextUtils.isEmpty(ssid)) {
                try {
                    List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
                    if (wifiConfigs != null && wifiConfigs.size() > 0) {
                        // Looks for the configured network whose id matches the current
                        // connection. Any exception is logged, and the SSID then stays empty.
                        int wifiID = wifiInfo.getNetworkId();
                        for (WifiConfiguration wifiConfig : wifiConfigs) {
                            if (wifiConfig.networkId == wifiID) {
                                ssid = wifiConfig.SSID;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ZJLog.d("currentWifiInfo", "e  = " + e.toString());
                }
            }
            // Only quoted values are kept, with the quotes removed: "\"HomeNet\"" becomes HomeNet,
            // and an unquoted value becomes "".
            if (TextUtils.isEmpty(ssid) || (!ssid.contains("\""))) {
                this.ssid = "";
            } else {
                ssid = ssid.replace("\"", "");
            }
        }
        return this;
    }

    /**
     * Exact, case-sensitive match against the current scan results.
     */
    public boolean containsSsid(Context context, String ssid) {
        List<String> ssidList = scanSsidList(context);
        for (String name : ssidList) {
            if (name.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "isConnected:" + connected + ",ssid:" + ssid + ",gateIp:" + gateway;
    }


}
