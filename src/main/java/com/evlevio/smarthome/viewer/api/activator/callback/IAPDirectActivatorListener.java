package com.evlevio.smarthome.viewer.api.activator.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import java.util.List;

/**
 * Progress and outcome of an AP direct activation (IZJAPDirectActivator), called on the main
 * thread.
 */
public interface IAPDirectActivatorListener {

    /**
     * A step failed; code is an ErrorEnum value (TIME_OUT when the builder's timeOut ran out).
     */
    void onError(int errorCode);

    /**
     * The device accepted the home network it was given.
     */
    void onConnectWiFi(String deviceId, String license);

    /**
     * The device was bound to the group.
     */
    void onActiveSuccess(String deviceId);

    /**
     * The device was found on the hotspot and a direct connection to it is up.
     */
    void onDirectSuccess(String deviceId);

    /**
     * The device already belongs to another account, ownerId.
     */
    void onAddedByOther(String deviceId, String ownerId);

    /**
     * The device is already in one of this account's groups, owned by ownerId.
     */
    void onAddedBySelf(String deviceId, String ownerId);

    /**
     * The Wi-Fi networks the directly connected device sees.
     */
    void onGetWiFiList(List<WiFiBean> list);
}
