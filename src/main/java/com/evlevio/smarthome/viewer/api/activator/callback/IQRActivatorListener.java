package com.evlevio.smarthome.viewer.api.activator.callback;

/**
 * Progress and outcome of a QR code activation (IZJQRActivator), called on the main thread.
 */
public interface IQRActivatorListener {

    /**
     * A step failed; code is an ErrorEnum value (ERR when no QR content could be built, TIME_OUT
     * when the builder's timeOut ran out).
     */
    void onError(int errorCode);

    /**
     * The text to show as a QR code for the device to scan.
     */
    void onQRCodeSuccess(String qrcode);

    /**
     * A device that was not in this account showed up on the LAN, so it joined the network.
     */
    void onConnectWiFi(String deviceId, String license);

    /**
     * The device was bound to the group.
     */
    void onActiveSuccess(String deviceId);

    /**
     * The device already belongs to another account, ownerId.
     */
    void onAddedByOther(String deviceId, String ownerId);

    /**
     * The device is already in one of this account's groups, owned by ownerId.
     */
    void onAddedBySelf(String deviceId, String ownerId);
}
