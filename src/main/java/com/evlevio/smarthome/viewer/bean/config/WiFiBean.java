package com.evlevio.smarthome.viewer.bean.config;

/**
 * One Wi-Fi network a device found during AP-direct setup
 * (IAPDirectActivatorListener.onGetWiFiList).
 */
public class WiFiBean {

    public WiFiBean() {
    }
}
