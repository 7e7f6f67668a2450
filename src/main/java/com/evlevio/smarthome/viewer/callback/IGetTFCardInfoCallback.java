package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a query for a device's TF card.
 */
public interface IGetTFCardInfoCallback extends IBaseCallback {
    void onSuccess(int storageAbility, int totalSize, int remainSize);
}
