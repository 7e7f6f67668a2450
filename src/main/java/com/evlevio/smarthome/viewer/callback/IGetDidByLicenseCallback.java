package com.evlevio.smarthome.viewer.callback;

/**
 * Result of looking up a device id by its licence: the id, or that the device is bound to another
 * owner or is being bound.
 */
public interface IGetDidByLicenseCallback extends IBaseCallback {
    void onSuccess(String deviceId);

    void isBindOtherOwner(String ownerAccount);

    void isBinding();
}
