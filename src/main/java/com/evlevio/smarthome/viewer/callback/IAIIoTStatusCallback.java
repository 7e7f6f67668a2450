package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;

import java.util.List;

/**
 * Result of a query for the status of a device's AI IoT items.
 */
public interface IAIIoTStatusCallback extends IBaseCallback {
    void onGetIoTStatus(List<IoTStatusBean> list);
}
