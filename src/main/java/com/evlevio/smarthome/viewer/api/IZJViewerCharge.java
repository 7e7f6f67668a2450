/*
 * Declares requests for a device's cloud and 4G packages and for the account's SMS and owner
 * packages; each returns a cancellable ITask and answers through its callback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;

/**
 * Charge packages: cloud, 4G and SMS.
 */
public interface IZJViewerCharge {

    ITask getDeviceChargePackage(String deviceId, IChargePackageCallback callback);

    ITask get4GPackage(String deviceId, I4GChargePackageCallback callback);

    ITask getSMSPackage(IGetSMSPackageCallback callback);

    ITask getOwnerChargePackages(IChargePackageCallback callback);
}
