package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import java.util.List;

/**
 * Result of a device Wi-Fi list query (IZJViewerDevice.getWiFiList): the networks the device
 * sees.
 */
public interface IGetWiFiListCallback extends IBaseCallback {
    void onSuccess(List<WiFiBean> wifiList);
}
