package com.torrelia.framwork.callback;

/**
 * Outcome of adding a device (QR code or AP mode, see QrAddDeviceManage / ApAddDeviceManage).
 */
public interface AddDeviceSuccessCallback {

    /** The device was bound to this account. */
    void addDeviceSuccess(String deviceId);

    /** The device already belongs to this account. */
    void onAddedBySelf(String deviceId, String ownerId);

    /** The device belongs to another account. */
    void onAddedByOther(String deviceId, String ownerId);

    void onError(int errorCode);
}
