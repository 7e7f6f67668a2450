/*
 * Wraps the system WifiManager: turns Wi-Fi on or off, builds and saves network configurations,
 * scans, finds the connected SSID and holds a Wi-Fi lock. getInstance supplies one shared instance
 * built on the application context, though the public constructor allows others. Many methods do
 * nothing or return an empty value when wifiManager is null, but addAndEnableNetwork and
 * getWifiState don't check it. The lock methods need createWifiLock to have run first.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.torrelia.framwork.base.BaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {
    private static WifiHelper instance;
    public WifiManager.WifiLock wifiLock;
    public WifiManager wifiManager;

    public static WifiHelper getInstance() {
        if (instance == null) {
            // The synchronized block with a second null check keeps two threads from both
            // constructing an instance.
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private WifiConfiguration findConfiguredNetwork(String str) {
        if (this.wifiManager == null) {
            return null;
        }
        // Callers must pass the SSID in the quoted form it was saved in, as createConfiguration
        // does.
        for (WifiConfiguration next : this.wifiManager.getConfiguredNetworks()) {
            if (next.SSID.equals(str)) {
                return next;
            }
        }
        return null;
    }

    public boolean addAndEnableNetwork(WifiConfiguration wifiConfiguration) {
        // addNetwork returns the new network id, or -1 on failure; passing true disables the other
        // saved networks so the device tries to join this one.
        return this.wifiManager.enableNetwork(this.wifiManager.addNetwork(wifiConfiguration), true);
    }

    public void disableWifi() {
        WifiManager manager = this.wifiManager;
        if (manager != null) {
            manager.setWifiEnabled(false);
        }
    }

    public void createWifiLock() {
        WifiManager manager = this.wifiManager;
        if (manager != null) {
            // The lock is not held until acquireWifiLock runs; acquireWifiLock and releaseWifiLock
            // dereference wifiLock, so this must run first.
            this.wifiLock = manager.createWifiLock("Test");
        }
    }

    public WifiConfiguration createConfiguration(String ssid, String password, int i) {
        // setting SSID
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        // Saved networks store a named SSID in double quotes, e.g. MyNet becomes "MyNet"; the same
        // string is used to find an earlier saved copy.
        String format = String.format("\"%s\"", ssid);
        wifiConfiguration.SSID = format;

        // remove an existing configuration with the given name
        WifiConfiguration configuratedWac = findConfiguredNetwork(format);
        // Building a configuration also removes any saved network with this SSID, though the new
        // one is not added here; addAndEnableNetwork saves it.
        if (configuratedWac != null) {
            this.wifiManager.removeNetwork(configuratedWac.networkId);
        }
        // Type 1 is an open network: KeyMgmt NONE and no password.
        if (i == 1) {
            wifiConfiguration.wepKeys[0] = "";
            wifiConfiguration.allowedKeyManagement.set(0);
            wifiConfiguration.wepTxKeyIndex = 0;
        } else if (i == 2) {
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.wepKeys[0] = "\"" + password + "\"";
            wifiConfiguration.allowedAuthAlgorithms.set(1);
            wifiConfiguration.allowedGroupCiphers.set(3);
            wifiConfiguration.allowedGroupCiphers.set(2);
            wifiConfiguration.allowedGroupCiphers.set(0);
            wifiConfiguration.allowedGroupCiphers.set(1);
            wifiConfiguration.allowedKeyManagement.set(0);
            wifiConfiguration.wepTxKeyIndex = 0;
        } else if (i == 3) {
            wifiConfiguration.preSharedKey = String.format("\"%s\"", password);
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(0);
            wifiConfiguration.allowedGroupCiphers.set(2);
            wifiConfiguration.allowedKeyManagement.set(1);
            wifiConfiguration.allowedPairwiseCiphers.set(1);
            wifiConfiguration.allowedGroupCiphers.set(3);
            wifiConfiguration.allowedPairwiseCiphers.set(2);
            wifiConfiguration.status = 2;
        }
        return wifiConfiguration;
    }

    public void disableNetwork(int i) {
        WifiManager manager = this.wifiManager;
        if (manager != null) {
            manager.disableNetwork(i);
            this.wifiManager.disconnect();
        }
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        List<WifiConfiguration> arrayList = new ArrayList<>();
        if (this.wifiManager != null) {
            // startScan is asynchronous, and the one-second sleep blocks the calling thread.
            this.wifiManager.startScan();
            SystemClock.sleep(1000);
            arrayList = this.wifiManager.getConfiguredNetworks();
        }
        return arrayList;
    }

    public String getConnectedSsid(Context context) {
        String ssid = "";
        WifiManager systemWifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");

        if (this.wifiManager != null) {
            // The connection id comes from this.wifiManager, while the saved list comes from a
            // manager fetched through the given context.
            int networkId = this.wifiManager.getConnectionInfo().getNetworkId();
            List configuredNetworks = systemWifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return "";
            }

            Iterator it = configuredNetworks.iterator();

            while (it.hasNext()) {
                WifiConfiguration wifiConfiguration = (WifiConfiguration) it.next();

                // There is no break, so if several entries share the id the last one wins; no
                // match leaves ssid empty.
                if (wifiConfiguration.networkId == networkId) {
                    ssid = wifiConfiguration.SSID;
                }
            }
        }
        // Strips one quote from each end, e.g. "Home" becomes Home.
        if (ssid != null && ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }
        if (ssid != null && ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        return ssid;
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = new ArrayList<>();
        if (this.wifiManager != null) {
            this.wifiManager.startScan();
            SystemClock.sleep(1000);
            results = this.wifiManager.getScanResults();
        }
        return results;
    }


    public void enableWifi() {
        WifiManager manager = this.wifiManager;
        if (manager != null) {
            manager.setWifiEnabled(true);
        }
    }

    public void releaseWifiLock() {
        // Releasing only while the lock is held avoids the exception that release throws on a lock
        // that is not held.
        if (this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
    }

    public int getWifiState() {
        return this.wifiManager.getWifiState();
    }

    public WifiInfo getConnectionInfo() {
        WifiManager manager = this.wifiManager;
        if (manager == null) {
            return null;
        }
        return manager.getConnectionInfo();
    }

    public void acquireWifiLock() {
        this.wifiLock.acquire();
    }
}
