/*
 * Each method takes the deviceId its service will work on, one method for each kind of service:
 * IoT, policy, OTA and device.
 */
package com.evlevio.smarthome.viewer.api.factory;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;

/**
 * Makes the per-device services.
 */
public interface DeviceApi {

    IZJViewerIoT createIoT(String deviceId);

    IZJViewerPolicy createPolicy(String deviceId);

    IZJViewerOta createOta(String deviceId);

    IZJViewerDevice createDevice(String deviceId);
}
