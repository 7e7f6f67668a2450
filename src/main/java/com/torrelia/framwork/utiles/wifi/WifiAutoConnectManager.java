/*
 * Builds WifiConfiguration objects for the connect path in WifiUtils. getCipherType maps scan
 * capabilities to a cipher type, and createWifiInfo fills the key-management, protocol and cipher
 * sets for that type, using wepKey for WEP keys.
 */
package com.torrelia.framwork.utiles.wifi;

import android.net.wifi.WifiConfiguration;

/** Builds Wi-Fi configurations (pre-Android-10 connect path) for a cipher type. */
@SuppressWarnings("deprecation")
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private WifiAutoConnectManager() {
    }

    /** Cipher type from scan-result capabilities. */
    public static WifiCipherType getCipherType(String capabilities) {
        if (capabilities == null || capabilities.isEmpty()) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * A WEP key as WifiConfiguration.wepKeys takes it: an all-hex key of 10, 26 or 58 digits
     * raw, any other key quoted as ASCII.
     */
    public static String wepKey(String password) {
        // For example, "A1B2C3D4E5" (10 hex digits) is returned raw. "secret" becomes
        // "\"secret\"", and so does any 10-character key that contains a non-hex letter.
        if (password != null && (password.length() == 10 || password.length() == 26
                || password.length() == 58) && password.matches("^[0-9a-fA-F]+$")) {
            return password;
        }
        return "\"" + password + "\"";
    }

    /** Configuration for ssid; the password is ignored for an open network. */
    public static WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID wrapped in double quotes, and
        // WifiUtils.existingNetworkId matches saved networks in the same quoted form.
        config.SSID = "\"" + ssid + "\"";
        // A null type falls through to the open-network branch.
        WifiCipherType t = type == null ? WifiCipherType.WIFICIPHER_NOPASS : type;
        switch (t) {
            case WIFICIPHER_WEP:
                config.hiddenSSID = true;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.wepKeys[0] = wepKey(password);
                config.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
                // The passphrase is quoted so that it is read as ASCII, and a null password
                // becomes an empty quoted string.
                config.preSharedKey = "\"" + (password == null ? "" : password) + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // Both RSN and WPA are allowed, each with CCMP and TKIP, so the configuration
                // accepts both WPA and WPA2 access points.
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }
}
