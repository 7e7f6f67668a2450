package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a query for the owner's SMS notice package.
 */
public interface IGetSMSPackageCallback extends IBaseCallback {
    void onSuccess(int totalCount, int smsCount);
}
