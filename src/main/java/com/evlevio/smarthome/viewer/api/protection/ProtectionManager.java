package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * Protection (scene) mode of a device, obtained as
 * ZJViewerSdk.getSystemService("protection_service"). The getters read what the native layer
 * holds for the device; the setters send one request and report to the callback once.
 */
public interface ProtectionManager {

    /**
     * The mode the device is in; CLOSE when the native layer holds nothing for it (or deviceId is
     * null).
     */
    ProtectionModeEnum getCurProtectionMode(String deviceId);

    /**
     * The device's protection settings, or null when it has none (or deviceId is null). The
     * object is a fresh copy: changing it changes nothing until setProtectionModeParam.
     */
    ProtectionModeParam getProtectionModeParam(String deviceId);

    /**
     * Writes the whole protection settings (openFlag and the HOME and AWAY sensor lists).
     */
    ITask setProtectionModeParam(String deviceId, ProtectionModeParam param, IResultCallback callback);

    /**
     * Switches the device to mode.
     */
    ITask setCurProtectionMode(String deviceId, ProtectionModeEnum mode, IResultCallback callback);
}
