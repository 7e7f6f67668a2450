package com.torrelia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi under Robolectric, as the start runner and the tests set it up: the phone joins
 * a network (connection info and the active network), and the networks in range are its scan
 * results, each on its frequency in MHz (2412-2484 the 2.4 GHz band, 5170-5825 the 5 GHz band).
 */
public final class PhoneWifi {

    private PhoneWifi() {
    }

    /** The phone joins ssid on that frequency; the network is added to those in range. */
    public static void join(String ssid, int mhz) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(network);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        inRange(ssid, mhz);
    }

    /** Another network in range of the phone (a scan result). */
    public static void inRange(String ssid, int mhz) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.frequency = mhz;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        if (wifi.getScanResults() != null) results.addAll(wifi.getScanResults());
        results.removeIf(r -> ssid.equals(r.SSID));
        results.add(result);
        shadowOf(wifi).setScanResults(results);
    }
}
