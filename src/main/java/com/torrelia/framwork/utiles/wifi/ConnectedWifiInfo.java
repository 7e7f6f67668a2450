package com.torrelia.framwork.utiles.wifi;

/** The Wi-Fi a {@link WifiUtils} connect attempt ended on. */
public class ConnectedWifiInfo {

    public String SSID;
    /** Security description, e.g. "[WPA2-PSK-CCMP]" or "" for an open network. */
    public String capabilities;

    public ConnectedWifiInfo() {
    }

    public ConnectedWifiInfo(String ssid, String capabilities) {
        this.SSID = ssid;
        this.capabilities = capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    @Override
    public String toString() {
        return "ConnectedWifiInfo{SSID='" + SSID + "', capabilities='" + capabilities + "'}";
    }
}
