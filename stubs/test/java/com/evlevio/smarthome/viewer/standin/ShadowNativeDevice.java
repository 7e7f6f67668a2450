/*
 * Robolectric routes NativeDevice's methods here. init and destroy do no work and return 0. Every
 * getter finds the device through device(), which gives null for a null id as well as for an id
 * missing from CameraCloud's devices map. A getter then starts a fresh bean, fills it from
 * DeviceRecords.settings for the device, and adds the device's lists from
 * DeviceRecords.get().of(device), passing each entry through DeviceRecords.copy. CameraCloud.fill
 * sets the remaining fields by name. The group list comes from ShadowNativeUser. checkSameLan also
 * answers false for a device that is offline.
 */
package com.evlevio.smarthome.viewer.standin;

import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager;
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NativeDevice's side of the native library: the device data it reads for the SDK
 * (groups, device and camera info, IoT, presets, policies, protection and doorbell settings),
 * built from the CameraCloud's devices and their DeviceRecords. Like the native cache, it answers
 * for an offline device with what it last knew; for a device id the cloud does not know it gives
 * empty beans (the callers use them without a null check), and null where the SDK expects null.
 */
@Implements(NativeDevice.class)
public class ShadowNativeDevice {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    private static CameraCloud.Device device(String deviceId) {
        return deviceId == null ? null : CameraCloud.get().devices.get(deviceId);
    }

    /**
     * The groups the logged-in account owns or shares, with their devices and users: groups are
     * NativeUser's side of the stand-in, which fills them (ShadowNativeUser.groupList).
     */
    @Implementation
    protected List<GroupBean> getGroupList() {
        return ShadowNativeUser.groupList();
    }

    @Implementation
    protected DeviceBean getDeviceInfo(String deviceId) {
        DeviceBean bean = CameraCloud.fill(new DeviceBean(), "deviceId", deviceId);
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return bean;
        }
        DeviceRecords.fillFrom(bean, DeviceRecords.settings(device));
        return CameraCloud.fill(bean, "deviceName", device.name, "groupId", device.groupId);
    }

    @Implementation
    protected CameraBean getCamInfo(String deviceId) {
        CameraBean bean = new CameraBean();
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return bean;
        }
        DeviceRecords.fillFrom(bean, DeviceRecords.settings(device));
        List<StreamBean> streams = new ArrayList<>();
        for (VideoParamBean param : DeviceRecords.get().of(device).streams) {
            streams.add(CameraCloud.fill(new StreamBean(), "videoParam", DeviceRecords.copy(param, VideoParamBean.class)));
        }
        return CameraCloud.fill(bean, "streamCount", streams.size(), "streamerList", streams);
    }

    @Implementation
    protected AIInfoBean getAIInfo(String deviceId) {
        AIInfoBean bean = new AIInfoBean();
        CameraCloud.Device device = device(deviceId);
        return device == null ? bean : DeviceRecords.fillFrom(bean, DeviceRecords.settings(device));
    }

    /** Whether the phone shares the device's LAN: the device's "sameLan" prop. */
    @Implementation
    protected boolean checkSameLan(String deviceId) {
        CameraCloud.Device device = device(deviceId);
        return device != null && device.online && DeviceRecords.boolSetting(device, "sameLan");
    }

    @Implementation
    protected List<TimePolicyBean> getTimePolicyInfo(String deviceId) {
        List<TimePolicyBean> list = new ArrayList<>();
        CameraCloud.Device device = device(deviceId);
        if (device != null) {
            for (TimePolicyBean policy : DeviceRecords.get().of(device).timePolicies) {
                list.add(DeviceRecords.copy(policy, TimePolicyBean.class));
            }
        }
        return list;
    }

    @Implementation
    protected List<AlarmPolicyBean> getAlarmPolicyInfo(String deviceId) {
        List<AlarmPolicyBean> list = new ArrayList<>();
        CameraCloud.Device device = device(deviceId);
        if (device != null) {
            for (AlarmPolicyBean policy : DeviceRecords.get().of(device).alarmPolicies) {
                list.add(DeviceRecords.copy(policy, AlarmPolicyBean.class));
            }
        }
        return list;
    }

    @Implementation
    protected IoTHubInfo getIoTHubInfo(String deviceId) {
        IoTHubInfo bean = new IoTHubInfo();
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return bean;
        }
        DeviceRecords.fillFrom(bean, DeviceRecords.settings(device));
        List<HubIoTBean> sensors = new ArrayList<>();
        for (HubIoTBean sensor : DeviceRecords.get().of(device).hubIoT) {
            sensors.add(DeviceRecords.copy(sensor, HubIoTBean.class));
        }
        bean.setIoTList(sensors);
        return bean;
    }

    /** The built-in units, and the abilities they give (a "supportX" prop overrides one). */
    @Implementation
    protected InnerIoTInfo getInnerIoTInfo(String deviceId) {
        InnerIoTInfo bean = new InnerIoTInfo();
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return bean;
        }
        List<InnerIoTBean> units = new ArrayList<>();
        Map<String, Object> abilities = new HashMap<>();
        for (InnerIoTBean unit : DeviceRecords.get().of(device).innerIoT) {
            units.add(DeviceRecords.copy(unit, InnerIoTBean.class));
            String ability = ABILITY.get(unit.getIoTType());
            if (ability != null) {
                abilities.put(ability, true);
            }
            if (unit.getIoTType() == AIIoTTypeEnum.CLOUD_RECORD || unit.getIoTType() == AIIoTTypeEnum.CLOUD_SNAP) {
                abilities.put("supportCloud", true);
            }
        }
        abilities.putAll(device.props);
        DeviceRecords.fillFrom(bean, abilities);
        return CameraCloud.fill(bean, "ioTList", units);
    }

    private static final Map<AIIoTTypeEnum, String> ABILITY = new HashMap<>();

    static {
        ABILITY.put(AIIoTTypeEnum.MOTION, "supportMotion");
        ABILITY.put(AIIoTTypeEnum.INNER_DOORBELL, "supportDoorBell");
        ABILITY.put(AIIoTTypeEnum.BUZZER, "supportBuzzer");
        ABILITY.put(AIIoTTypeEnum.RECORD, "supportRecord");
        ABILITY.put(AIIoTTypeEnum.SNAP_SHORT, "supportSnapJpg");
        ABILITY.put(AIIoTTypeEnum.EVENT, "supportEvent");
        ABILITY.put(AIIoTTypeEnum.CLOUD_RECORD, "supportCloudRecord");
        ABILITY.put(AIIoTTypeEnum.CLOUD_SNAP, "supportCloudSnap");
        ABILITY.put(AIIoTTypeEnum.PTZ, "supportPtz");
        ABILITY.put(AIIoTTypeEnum.INNER_LAMP, "supportWhiteLamp");
        ABILITY.put(AIIoTTypeEnum.INNER_STATE_LAMP, "supportStatusLamp");
    }

    @Implementation
    protected PresetInfo getPresetInfo(String deviceId) {
        PresetInfo bean = new PresetInfo();
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return bean;
        }
        DeviceRecords.fillFrom(bean, DeviceRecords.settings(device));
        DeviceRecords.Records records = DeviceRecords.get().of(device);
        List<PresetBean> presets = new ArrayList<>();
        for (PresetBean preset : records.presets) {
            presets.add(DeviceRecords.copy(preset, PresetBean.class));
        }
        List<CruiseBean> cruises = new ArrayList<>();
        for (CruiseBean cruise : records.cruises) {
            cruises.add(DeviceRecords.copy(cruise, CruiseBean.class));
        }
        return CameraCloud.fill(bean, "presetList", presets, "cruiseList", cruises);
    }

    /** The protection mode and its settings (JSON), for a known device; null for an unknown one. */
    @Implementation
    protected ProtectionParamInternal getProtectionParam(String deviceId) {
        CameraCloud.Device device = device(deviceId);
        if (device == null) {
            return null;
        }
        return CameraCloud.fill(new ProtectionParamInternal(),
                "curProtectionMode", DeviceRecords.intSetting(device, "curProtectionMode"),
                "sceneModeParam", (String) DeviceRecords.setting(device, "sceneModeParam"));
    }

    /** A doorbell's settings; null for a device that is no doorbell. */
    @Implementation
    protected DoorbellManager.DoorbellParam getDoorbellParam(String deviceId) {
        CameraCloud.Device device = device(deviceId);
        if (device == null || !DeviceRecords.kinds(device).contains("doorbell")) {
            return null;
        }
        DoorbellManager.DoorbellParam param = DeviceRecords.fillFrom(new DoorbellManager.DoorbellParam(),
                DeviceRecords.settings(device));
        if (param.pushTimeParam != null) {
            param.pushTimeParam = DeviceRecords.copy(param.pushTimeParam, DoorbellManager.PushTimeParam.class);
        }
        return param;
    }
}
