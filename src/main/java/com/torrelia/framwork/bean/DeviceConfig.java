package com.torrelia.framwork.bean;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the app caches about one device, assembled by DeviceConfigManager from the SDK:
 * device info, camera info, inner IoT list, IoT hub, time and alarm policies, AI info. Parts the
 * SDK has not delivered yet are null (lists: empty from the list getters).
 */
public class DeviceConfig {
    private DeviceBean deviceInfo;
    private CameraBean cameraInfo;
    private InnerIoTInfo innerIoTInfo;
    private IoTHubInfo ioTHubInfo;
    private List<TimePolicyBean> timePolicyInfo;
    private List<AlarmPolicyBean> alarmPolicyInfo;
    private AIInfoBean aiInfo;

    public DeviceBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public CameraBean getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraBean cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public InnerIoTInfo getInnerIoTInfo() {
        return innerIoTInfo;
    }

    public void setInnerIoTInfo(InnerIoTInfo innerIoTInfo) {
        this.innerIoTInfo = innerIoTInfo;
    }

    public IoTHubInfo getIoTHubInfo() {
        return ioTHubInfo;
    }

    public void setIoTHubInfo(IoTHubInfo ioTHubInfo) {
        this.ioTHubInfo = ioTHubInfo;
    }

    public List<TimePolicyBean> getTimePolicyInfo() {
        return timePolicyInfo;
    }

    public void setTimePolicyInfo(List<TimePolicyBean> timePolicyInfo) {
        this.timePolicyInfo = timePolicyInfo;
    }

    public List<AlarmPolicyBean> getAlarmPolicyInfo() {
        return alarmPolicyInfo;
    }

    public void setAlarmPolicyInfo(List<AlarmPolicyBean> alarmPolicyInfo) {
        this.alarmPolicyInfo = alarmPolicyInfo;
    }

    public AIInfoBean getAIInfo() {
        return aiInfo;
    }

    public void setAIInfo(AIInfoBean aiInfo) {
        this.aiInfo = aiInfo;
    }

    /** The devices joined to this device's IoT hub; empty (never null) when there is no hub info. */
    public List<HubIoTBean> getHubIoTList() {
        if (ioTHubInfo == null || ioTHubInfo.getIoTList() == null) {
            return new ArrayList<>();
        }
        return ioTHubInfo.getIoTList();
    }

    /** The built-in IoT of the given type (motion, record, alarm lamp ...), or null if absent. */
    public InnerIoTBean getInnerIoTBean(AIIoTTypeEnum type) {
        if (innerIoTInfo == null || innerIoTInfo.getIoTList() == null) {
            return null;
        }
        for (InnerIoTBean bean : innerIoTInfo.getIoTList()) {
            if (bean != null && bean.getIoTType() == type) {
                return bean;
            }
        }
        return null;
    }

    /** The first hub IoT of the given type, or null if absent. */
    public HubIoTBean getHubIoTBean(AIIoTTypeEnum type) {
        for (HubIoTBean bean : getHubIoTList()) {
            if (bean != null && bean.getIoTType() == type) {
                return bean;
            }
        }
        return null;
    }
}
