/*
 * Answers connectivity questions from the active network's NetworkInfo, with getNetworkType as the
 * single source that every connected or Wi-Fi check compares with TYPE_NONE or TYPE_WIFI. The
 * overloads without a context pass BaseApplication.getInstance(). getWifiSsid reads the name
 * separately from WifiManager and reduces it to an unquoted name or "".
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torrelia.framwork.base.BaseApplication;

/**
 * Connectivity checks. {@link #getNetworkType(Context)} returns the ConnectivityManager type of the
 * active connected network (TYPE_WIFI, TYPE_MOBILE, ...) or -1 when there is none. The overloads
 * without a Context use the application.
 */
@SuppressWarnings("deprecation")
public final class NetworkUtils {

    /**
     * Returned when no network is connected; it cannot clash with a real type, since the
     * ConnectivityManager types start at 0 (TYPE_MOBILE).
     */
    public static final int TYPE_NONE = -1;

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is active but not yet connected counts as none, so a connecting network
        // yields -1.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected(BaseApplication.getInstance());
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifiConnected(BaseApplication.getInstance());
    }

    public static boolean isConnectedWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isWifi() {
        return isWifiConnected(BaseApplication.getInstance());
    }

    /** SSID of the connected Wi-Fi without quotes; "" when not on Wi-Fi or unknown. */
    public static String getWifiSsid(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // The platform reports a named network wrapped in double quotes, so "\"HomeNet\"" becomes
        // HomeNet. The length check matters for a lone quote: it both starts and ends with a
        // quote, and substring(1, 0) would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The platform's placeholder for an SSID it cannot read maps to "", the same result as
        // having no Wi-Fi.
        return "<unknown ssid>".equals(ssid) ? "" : ssid;
    }
}
