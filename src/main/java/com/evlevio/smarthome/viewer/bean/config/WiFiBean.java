package com.evlevio.smarthome.viewer.bean.config;

/**
 * One Wi-Fi network a device found during AP-direct setup
 * (IAPDirectActivatorListener.onGetWiFiList).
 */
public class WiFiBean {
    /** The network's name. */
    private String ssid;

    public WiFiBean() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
