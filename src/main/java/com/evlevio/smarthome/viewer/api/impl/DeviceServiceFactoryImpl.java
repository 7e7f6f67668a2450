/*
 * Creates the per-device API objects (IoT, policy, OTA and the device itself) from a device id.
 * Each call builds a new object, so two calls with the same id give two separate instances with no
 * state shared here.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.factory.DeviceApi;

public class DeviceServiceFactoryImpl implements DeviceApi {

    @Override
    public IZJViewerIoT createIoT(String deviceId) {
        return new IoTApi(deviceId);
    }

    @Override
    public IZJViewerPolicy createPolicy(String deviceId) {
        return new PolicyImpl(deviceId);
    }

    @Override
    public IZJViewerOta createOta(String deviceId) {
        return new OtaImpl(deviceId);
    }

    @Override
    public IZJViewerDevice createDevice(String deviceId) {
        return new ZJViewerDeviceImpl(deviceId);
    }

}
