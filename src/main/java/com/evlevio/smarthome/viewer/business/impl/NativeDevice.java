/*
 * Singleton bridge whose native methods return device data as Java beans: the group list and, for
 * each deviceNumber, device, camera, AI, policy, IoT, preset, protection and doorbell info.
 * ImagePlayView reads getCamInfo from here for its OSD flag. The class holds no fields.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;

import java.util.List;

public class NativeDevice {
    private NativeDevice() {
    }

    public native int init();

    public native int destroy();

    /**
     * The holder class creates the one instance the first time it is loaded.
     */
    public static synchronized NativeDevice getInstance() {
        return NativeDevice.NativeDeviceHolder.INSTANCE;
    }

    private final static class NativeDeviceHolder {
        private static final NativeDevice INSTANCE = new NativeDevice();
    }

    public native List<GroupBean> getGroupList();

    public native DeviceBean getDeviceInfo(String deviceNumber);

    /**
     * ImagePlayView calls isSupportOSD on this result directly when a stream starts.
     */
    public native CameraBean getCamInfo(String deviceNumber);

    public native AIInfoBean getAIInfo(String deviceNumber);

    /**
     * Unlike the other lookups, this returns a plain boolean rather than a bean.
     */
    public native boolean checkSameLan(String deviceNumber);

    public native List<TimePolicyBean> getTimePolicyInfo(String deviceNumber);

    public native List<AlarmPolicyBean> getAlarmPolicyInfo(String deviceNumber);

    public native IoTHubInfo getIoTHubInfo(String deviceNumber);

    public native InnerIoTInfo getInnerIoTInfo(String deviceNumber);

    public native PresetInfo getPresetInfo(String deviceNumber);

    public native ProtectionParamInternal getProtectionParam(String deviceNumber);

    /**
     * The doorbell settings the native side holds for the device; null when it has none.
     */
    public native com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager.DoorbellParam getDoorbellParam(String deviceNumber);

}
