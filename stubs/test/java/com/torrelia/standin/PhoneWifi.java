package com.torrelia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone's Wi-Fi under Robolectric, as the start runner and the tests set it up: the phone joins
 * a network (connection info and the active network), and the networks in range are its scan
 * results, each on its frequency in MHz (2412-2484 the 2.4 GHz band, 5170-5825 the 5 GHz band);
 * the user accepts the app's requests to join one of them.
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

    /**
     * The user accepts the app's pending requests for a Wi-Fi network in range (the dialog Android
     * shows for a WifiNetworkSpecifier, such as a camera hotspot's): the phone joins each one and
     * its request hears that it is available. A request for a network out of range stays pending.
     */
    public static void acceptRequests() {
        Map<ConnectivityManager.NetworkCallback, Object> requests =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> request : new ArrayList<>(requests.entrySet())) {
            NetworkRequest asked = ReflectionHelpers.getField(request.getValue(), "request");
            if (!(asked.getNetworkSpecifier() instanceof WifiNetworkSpecifier) || !accepted.add(request.getKey())) continue;
            String ssid = ((WifiNetworkSpecifier) asked.getNetworkSpecifier()).ssidPatternMatcher.getPath();
            for (ScanResult network : wifi.getScanResults()) {
                if (ssid.equals(network.SSID)) {
                    join(ssid, network.frequency);
                    request.getKey().onAvailable(ShadowNetwork.newInstance(network.frequency));
                }
            }
        }
    }

    /** The requests the user has answered (each is asked once). */
    private static final Set<ConnectivityManager.NetworkCallback> accepted = new HashSet<>();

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
