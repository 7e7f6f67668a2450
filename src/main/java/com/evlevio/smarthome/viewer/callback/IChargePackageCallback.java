package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;

import java.util.List;

/**
 * Result of a query for charge (cloud service) packages.
 */
public interface IChargePackageCallback extends IBaseCallback {
    void onSuccess(List<ChargePackageBean> packageList, int maxSize);
}
