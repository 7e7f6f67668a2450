package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;

/**
 * Notice that an item of a device's configuration changed.
 */
public interface IDeviceCfgUpdateListener {
    void onDeviceConfigUpdate(String deviceId, DeviceCfgItemEnum item);
}
