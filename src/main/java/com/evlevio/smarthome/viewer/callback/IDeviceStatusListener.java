package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;

/**
 * Notice that a device's status changed.
 */
public interface IDeviceStatusListener {
    void onDeviceStatusChange(String groupId, String deviceId, DeviceStatusEnum deviceStatus);
}
