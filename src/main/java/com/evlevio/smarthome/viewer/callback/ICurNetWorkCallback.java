package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NetworkBean;

/**
 * Result of a query for a device's current network.
 */
public interface ICurNetWorkCallback extends IBaseCallback {
    void onSuccess(NetworkBean networkBean);
}
