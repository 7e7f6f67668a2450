package com.torrelia.framwork.manager;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.MultiLightDeviceDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of what the app knows about each device: the per-device configuration
 * (device, camera, inner IoT, IoT hub, time/alarm policies and AI info, read from the SDK), the
 * live device status reported by the SDK, the P2P link flag, the server status and the device
 * clock last reported for the multi-light schedules.
 * <p>
 * Configs are read from the SDK the first time a device is asked for and refreshed piece by
 * piece when the SDK reports a config change (SdkListenerHub calls the update*Config methods).
 * <p>
 * The first commit reached this class under many package names and several accessor names; they
 * are all this one class: getDeviceConfig, getDeviceInfo, getDevice, getDeviceBean, getConfig,
 * getDeviceProvider and getDeviceParams all return the same cached {@link DeviceConfig}.
 * {@link DeviceConfigCache} and {@link ServerStatusManager} are names of this same singleton.
 */
public class DeviceConfigManager {

    private static volatile DeviceConfigManager instance;

    private final Map<String, DeviceConfig> configMap = new ConcurrentHashMap<>();
    /** deviceId -> DeviceStatusEnum.intValue(); a missing entry means "no status reported yet". */
    private final Map<String, Integer> deviceStateMap = new ConcurrentHashMap<>();
    private final Map<String, Boolean> p2pStatusMap = new ConcurrentHashMap<>();
    private final Map<String, MultiLightDeviceDateTime> dateTimeMap = new ConcurrentHashMap<>();
    private volatile ServerStatusEnum serverStatus;

    protected DeviceConfigManager() {
    }

    public static DeviceConfigManager getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigManager.class) {
                if (instance == null) {
                    instance = new DeviceConfigManager();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- per-device config

    /**
     * The cached config of the device, read from the SDK on first use. Never null for a non-null
     * id; the parts the SDK does not know yet are null inside it.
     */
    public DeviceConfig getDeviceConfig(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        DeviceConfig config = configMap.get(deviceId);
        if (config == null) {
            synchronized (configMap) {
                config = configMap.get(deviceId);
                if (config == null) {
                    config = loadConfig(deviceId);
                    configMap.put(deviceId, config);
                }
            }
        }
        return config;
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getDeviceInfo(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getDevice(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getDeviceBean(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getConfig(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getDeviceProvider(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Same as {@link #getDeviceConfig(String)}. */
    public DeviceConfig getDeviceParams(String deviceId) {
        return getDeviceConfig(deviceId);
    }

    /** Registers a newly added device: its config is read from the SDK now. */
    public void addDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            configMap.put(deviceId, loadConfig(deviceId));
        }
    }

    /**
     * Keeps the (possibly locally edited) config of the device in the cache, so it is what later
     * readers see. Callers edit the object returned by getDeviceConfig after a successful SDK set
     * and then save it.
     */
    public void saveDeviceConfig(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        DeviceConfig config = configMap.get(deviceId);
        configMap.put(deviceId, config != null ? config : loadConfig(deviceId));
    }

    /** Same as {@link #saveDeviceConfig(String)}. */
    public void saveDeviceInfo(String deviceId) {
        saveDeviceConfig(deviceId);
    }

    /** Drops everything cached for the device (config, status, link flag, clock). */
    public void removeDeviceConfig(String deviceId) {
        if (deviceId == null) {
            return;
        }
        configMap.remove(deviceId);
        deviceStateMap.remove(deviceId);
        p2pStatusMap.remove(deviceId);
        dateTimeMap.remove(deviceId);
    }

    /** Drops the cached config of one device; it is read again from the SDK on next use. */
    public void clearDeviceInfo(String deviceId) {
        if (deviceId != null) {
            configMap.remove(deviceId);
        }
    }

    /** Drops the cached configs of all devices. */
    public void clearDeviceInfo() {
        configMap.clear();
    }

    /** Same as {@link #clearDeviceInfo()}. */
    public void clearDeviceConfig() {
        clearDeviceInfo();
    }

    /** Same as {@link #clearDeviceInfo()}. */
    public void clearConfig() {
        clearDeviceInfo();
    }

    /** Forgets every device's live state (status, P2P flag, clock); configs stay. */
    public void clearDevices() {
        deviceStateMap.clear();
        p2pStatusMap.clear();
        dateTimeMap.clear();
    }

    /** Everything back to the state after construction (used on sign-out). */
    public void reset() {
        configMap.clear();
        clearDevices();
        serverStatus = null;
    }

    /** Releases the singleton; the next getInstance() starts empty. */
    public void release() {
        reset();
        synchronized (DeviceConfigManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---------------------------------------------------------------- refresh from the SDK

    /** Re-reads the whole config of the device from the SDK. */
    public void updateAllConfig(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            configMap.put(deviceId, loadConfig(deviceId));
        }
    }

    public void updateDeviceConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setDeviceInfo(ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo());
        }
    }

    public void updateCameraConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setCameraInfo(ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo());
        }
    }

    public void updateInIotConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setInnerIoTInfo(ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo());
        }
    }

    public void updateIotHubConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setIoTHubInfo(ZJViewerSdk.getInstance().newIoTInstance(deviceId).getIoTHubInfo());
        }
    }

    public void updateTimePolicyConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setTimePolicyInfo(ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getTimePolicyInfo());
        }
    }

    public void updateAlarmPolicyConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setAlarmPolicyInfo(readAlarmPolicies(deviceId));
        }
    }

    public void updateAiConfig(String deviceId) {
        DeviceConfig config = getDeviceConfig(deviceId);
        if (config != null) {
            config.setAIInfo(readAiInfo(deviceId));
        }
    }

    private DeviceConfig loadConfig(String deviceId) {
        ZJViewerSdk sdk = ZJViewerSdk.getInstance();
        DeviceConfig config = new DeviceConfig();
        config.setDeviceInfo(sdk.newDeviceInstance(deviceId).getDeviceInfo());
        config.setCameraInfo(sdk.newDeviceInstance(deviceId).getCamInfo());
        config.setInnerIoTInfo(sdk.newIoTInstance(deviceId).getInnerIoTInfo());
        config.setIoTHubInfo(sdk.newIoTInstance(deviceId).getIoTHubInfo());
        config.setTimePolicyInfo(sdk.newPolicyInstance(deviceId).getTimePolicyInfo());
        config.setAlarmPolicyInfo(readAlarmPolicies(deviceId));
        config.setAIInfo(readAiInfo(deviceId));
        return config;
    }

    /** The SDK facade has no getter for alarm policies; the device layer has. Never null. */
    public static List<AlarmPolicyBean> readAlarmPolicies(String deviceId) {
        List<AlarmPolicyBean> list = NativeDevice.getInstance().getAlarmPolicyInfo(deviceId);
        return list != null ? list : new ArrayList<AlarmPolicyBean>();
    }

    private static AIInfoBean readAiInfo(String deviceId) {
        return ZJViewerSdk.getInstance().newAIInstance(deviceId).getAIInfo();
    }

    // ---------------------------------------------------------------- live status

    /** Stores the status the SDK reported ({@code DeviceStatusEnum.intValue()}). */
    public void updateDeviceStatus(String deviceId, int status) {
        if (deviceId != null) {
            deviceStateMap.put(deviceId, status);
        }
    }

    /** Same as {@link #updateDeviceStatus(String, int)}. */
    public void updateDeviceState(String deviceId, int status) {
        updateDeviceStatus(deviceId, status);
    }

    /** Same as {@link #updateDeviceStatus(String, int)}. */
    public void setDeviceStatus(String deviceId, int status) {
        updateDeviceStatus(deviceId, status);
    }

    /** deviceId -> {@code DeviceStatusEnum.intValue()}; only devices with a reported status. */
    public Map<String, Integer> getDeviceStateMap() {
        return deviceStateMap;
    }

    public void updateP2PStatus(String deviceId, boolean isP2p) {
        if (deviceId != null) {
            p2pStatusMap.put(deviceId, isP2p);
        }
    }

    /** True only after the SDK reported a P2P link for the device (and no disconnect since). */
    public boolean isP2pConnected(String deviceId) {
        Boolean p2p = deviceId == null ? null : p2pStatusMap.get(deviceId);
        return p2p != null && p2p;
    }

    /** Forgets the device's link: the P2P flag goes back to "not connected". */
    public void disconnectDevice(String deviceId) {
        if (deviceId != null) {
            p2pStatusMap.remove(deviceId);
        }
    }

    public void updateServerStatus(ServerStatusEnum status) {
        serverStatus = status;
    }

    /** The last server status the SDK reported, null before the first report. */
    public ServerStatusEnum getServerStatus() {
        return serverStatus;
    }

    // ---------------------------------------------------------------- groups

    /**
     * The group new devices go to: the first group of the signed-in user, or null when the user
     * has none yet (callers then create one).
     */
    public String getDefaultGroupId() {
        List<GroupBean> groups = ZJViewerSdk.getInstance().getGroupManagerInstance().getGroupList();
        if (groups == null) {
            return null;
        }
        for (GroupBean group : groups) {
            if (group != null && !TextUtils.isEmpty(group.getGroupId())) {
                return group.getGroupId();
            }
        }
        return null;
    }

    /** The app shows one group at a time and never switches it, so this is the default group. */
    public String getCurrentGroupId() {
        return getDefaultGroupId();
    }

    // ---------------------------------------------------------------- device clock

    /** The device clock last reported for the device (multi-light schedules), or null. */
    public MultiLightDeviceDateTime getDeviceDateTime(String deviceId) {
        return deviceId == null ? null : dateTimeMap.get(deviceId);
    }

    public void putDeviceDateTime(MultiLightDeviceDateTime dateTime) {
        if (dateTime != null && dateTime.getDeviceID() != null) {
            dateTimeMap.put(dateTime.getDeviceID(), dateTime);
        }
    }
}
