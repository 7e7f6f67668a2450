/*
 * Keeps one shared manager that builds the signed-in user's device list from the SDK's group list
 * and answers per-device questions such as status, type, sharing, night mode, recording, alarms
 * and SD card. Most answers come from DeviceConfigManager's cached config, and some come from
 * fresh ZJViewerSdk device, policy or IoT instances. Requests that need a live device go first
 * through awakeDeviceIfSleeping or awakeDeviceForRequest. These wake a sleeping device and poll
 * its status on a main-thread handler before the caller's start callback runs. State shared across
 * calls includes deviceList and groupList, filled by refreshDeviceList, sdCardStatusMap, filled by
 * the TF-card queries, and one poll counter used by both wait loops.
 */
package com.torrelia.framwork.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupUserBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.SimBean;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.torrelia.framwork.R;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.DeviceListInfoBean;
import com.torrelia.framwork.bean.PairInfo;
import com.torrelia.framwork.bean.TimeZoneBean;
import com.torrelia.framwork.bean.prop.DNSetProp;
import com.torrelia.framwork.bean.prop.MotionProp;
import com.torrelia.framwork.callback.CheckVersionListener;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.callback.TimeZoneCallBack;
import com.torrelia.framwork.network.JsonSerializer;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.carepro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;

/**
 * Implements IGroupStatusListener so the singleton can be registered with the SDK and relay group
 * changes through onGroupStatusChange.
 */
public class DeviceManager implements IGroupStatusListener {

    private final String tag = DeviceManager.class.getSimpleName();
    /**
     * Final and never replaced: refreshDeviceList clears and refills this same object under its
     * own lock, so the list handed out by getDeviceList reflects later rebuilds and removals.
     */
    private final List<Device> deviceList = new ArrayList<>(0);
    /**
     * Static per-device cache keyed by device id; cacheNetworkInfo merges signal strength and
     * network type into an existing entry or creates one.
     */
    public static HashMap<String, DeviceListInfoBean> deviceListInfoMap = new HashMap<>();
    /**
     * Replaced by the SDK's group list in refreshDeviceList and getSharedUsers; getGroupToken and
     * isSharedDevice read whatever list was stored last.
     */
    private List<GroupBean> groupList = new ArrayList<>(0);
    /**
     * Bound to the main looper, so every poll step of the wake loops, and the start callbacks they
     * fire, runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Result of the last successful checkTimePolicyState lookup; it persists between calls, so a
     * device time without a space re-sends the previous value.
     */
    private boolean timePolicyOpen = false;
    /**
     * Device id to whether the last TF-card query reported a total size above zero; entries are
     * written from SDK callbacks and read by hasSdCard.
     */
    private HashMap<String, Boolean> sdCardStatusMap = new HashMap<>();
    /**
     * Remaining poll ticks for the wake loops, reset to 500 after each successful wake; with a 20
     * ms delay per tick that is at least about 10 seconds. One counter serves both loops and every
     * device, so overlapping waits draw from the same budget.
     */
    private int lowPowerCount = 500;

    public static String currentDeviceId = "";

    private static DeviceManager instance;

    /**
     * Set only when checkDeviceVersion handles an old-style device; cancelCheckVersion uses it to
     * cancel that device's version work.
     */
    private IZJViewerOld oldViewer = null;
    /**
     * Taken once when the singleton is built, so later user-id lookups all go through this same
     * SDK user object.
     */
    private IZJViewerUser user = ZJViewerSdk.getInstance().getUserInstance();
    /**
     * Holds only the most recent zone/time request started by setDeviceZoneAndTime, so
     * cancelSetZoneTask cancels whichever device's request began last.
     */
    private ITask deviceTask;

    /**
     * 检查设备是否有新版本接口
     */
    private ITask checkVersionTask = null;
    /**
     * Overwritten by every checkDeviceVersion call, including calls that return early, and read by
     * cancelCheckVersion for the old-device cancel.
     */
    private String checkDeviceId = null;
    /**
     * Created and added to the old viewer once; later old-device checks only swap
     * oldCheckListener, so results reach whichever caller checked last.
     */
    private IUpdateListener oldUpdateListener = null;
    private CheckVersionListener oldCheckListener = null;

    /**
     * Filled from the OTA check's success callback; it stays null until a non-old device has been
     * checked successfully.
     */
    private String versionUrl;//新版版本检测接口

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    /**
     * Created lazily on the first requestZoneAndTime call and reused afterwards.
     */
    DialogHelper loadingHelper;

    /**
     * The given listener is registered on every call, before the null check, even when the
     * instance already exists. A first creation through this path uses the constructor that does
     * not register the manager itself.
     */
    public synchronized static DeviceManager getInstanceWithListener(IGroupStatusListener listener) {
        ZJViewerSdk.getInstance().registerGroupStatusListener(listener);
        if (instance == null) {
            instance = new DeviceManager(listener);
        }
        return instance;
    }

    protected DeviceManager(IGroupStatusListener listener) {
    }

    /**
     * Synchronized lazy singleton; when the instance is first created here, the no-arg constructor
     * registers the manager as a group listener so onGroupStatusChange receives SDK notices.
     */
    public synchronized static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    protected DeviceManager() {
        ZJViewerSdk.getInstance().registerGroupStatusListener(this);
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getUserToken() {
        return user.getUserToken();
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    /**
     * Rebuilds deviceList from scratch under its lock. It refetches the SDK group list and turns
     * each valid group member into a Device with name, type, group, owner id and ownership flag.
     * Each newly added device also triggers a charge-package query and a cloud-event registration,
     * so every call repeats that work for all devices. When isAlarm is true, each device's cached
     * state from the group data is pushed into DeviceConfigManager. The returned object is the
     * shared field, not a copy.
     */
    public List<Device> refreshDeviceList(boolean isAlarm) {
        synchronized (deviceList) {
            if (deviceList != null) {
                deviceList.clear();
            }
            if (groupList != null) {
                groupList.clear();
            }
            groupList = ZJViewerSdk.getInstance().getGroupManagerInstance().getGroupList();
            if (groupList != null && groupList.size() > 0) {
                for (int i = 0, len = groupList.size(); i < len; i++) {
                    GroupBean grpInfo = groupList.get(i);
                    String grpOwnerId = grpInfo.getOwnerId();
                    List<GroupDeviceBean> groupDeviceList = grpInfo.getDeviceList();
                    // Each group's device list is used without a null check; an empty list just
                    // skips the group.
                    if (groupDeviceList.size() > 0) {
                        for (int j = 0, deviceLlength = groupDeviceList.size(); j < deviceLlength; j++) {
                            GroupDeviceBean grpMemDevice = groupDeviceList.get(j);
                            String deviceId = grpMemDevice.getDeviceId();
                            // Ids that fail DeviceUtils.isValidDeviceId never reach the list, so
                            // later lookups by such ids find nothing.
                            if (!DeviceUtils.isValidDeviceId(deviceId)) {
                                continue;
                            }
                            ZJLog.i("getDeviceList", "deviceId: " + deviceId);
                            Device device = new Device();
                            device.setLastOfflineTime(grpMemDevice.getLastOfflineTime());
                            device.setDeviceId(deviceId);
                            device.setGroupId(grpInfo.getGroupId());
                            device.setJoinTime(grpMemDevice.getJoinTime());
                            device.setOwnerId(grpOwnerId);

                            String deviceName = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceName();
                            // When the SDK has no name, the value stored under "device_name" plus
                            // the id is used, with the empty SDK value as the default if nothing
                            // is stored.
                            if (TextUtils.isEmpty(deviceName)) {
                                deviceName = EasySP.getDefault(BaseApplication.getInstance()).getString("device_name" + deviceId, deviceName);
                            }
                            device.setDeviceName(deviceName);

                            device.setDeviceType(ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType().intValue());
                            // Ownership is decided only by the current user id matching the
                            // group's owner id; any other owner marks the device as not owned.
                            if (user.getUserId().equals(grpOwnerId)) {
                                device.setOwner(true);
                            } else {
                                device.setOwner(false);
                            }
                            // Relies on Device.equals. A device listed in several groups is added
                            // once, so the first group seen supplies its group id and owner, and
                            // the side effects below run once per device per refresh.
                            if (!deviceList.contains(device)) {
                                deviceList.add(device);
                                ChargePackageManager.getInstance().queryDeviceChargePackages(device.getDeviceId(), null);
                                CloudEventManager.getInstance(BaseApplication.getInstance()).addDevice(device);
                                // Alarm-driven refreshes also seed DeviceConfigManager with the
                                // last state cached in the group data, so getDeviceStatus has a
                                // value before live state arrives.
                                if (isAlarm) {
                                    final int devState = grpMemDevice.getCacheDevState();
                                    ZJLog.i(tag, "get last state deviceId:" + deviceId + ",state:" + devState);
                                    DeviceConfigManager.getInstance().updateDeviceState(deviceId, devState);
                                }
                            }
                        }
                    }
                }
            }
            return deviceList;
        }
    }


    public boolean refreshDeviceState(String deviceId) {
        isAwakeable(deviceId);
        return false;
    }

    /**
     * Filters by isSharedDevice, which reads groupList from the last refresh; before any refresh
     * no device counts as shared, so every device is returned.
     */
    public List<Device> getNonSharedDevices() {
        List<Device> nonSharedDeviceList = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (!isSharedDevice(device.getDeviceId())) {
                    nonSharedDeviceList.add(device);
                }
            }
        }
        return nonSharedDeviceList;
    }

    /**
     * The name comes from DeviceConfigManager's cached config. An empty id or an empty cached name
     * both fall back to the app's default new-device string.
     */
    public String getDeviceName(String deviceId) {
        String deviceName = "";
        if (!TextUtils.isEmpty(deviceId)) {
            deviceName = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getDeviceInfo().getDeviceName();
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = BaseApplication.getInstance().getString(R.string.default_new_device_name);
        }
        return deviceName;
    }

    /**
     * Starts from OFFLINE. For a non-empty id, a missing state gives OFFLINE, and CANUSE is
     * returned even when the server status is bad. Any other state becomes OFFLINE when a known
     * server status is not SUCCESS. An OFFLINE result for a picture doorbell is then reported as
     * SLEEP. Example: a picture doorbell whose cached state is OFFLINE, with the server at
     * SUCCESS, returns SLEEP. An empty id stays OFFLINE and still reaches the device-type lookup
     * with that empty id.
     */
    public int getDeviceStatus(String deviceId) {
        Integer deviceStatus = DeviceStatusEnum.OFFLINE.intValue();
        if (!TextUtils.isEmpty(deviceId)) {
            deviceStatus = DeviceConfigManager.getInstance().getDeviceStateMap().get(deviceId);
            if (deviceStatus == null) {
                return DeviceStatusEnum.OFFLINE.intValue();
            }
            if (deviceStatus == DeviceStatusEnum.CANUSE.intValue()) {
                return DeviceStatusEnum.CANUSE.intValue();
            }
            // Only reached for cached states other than CANUSE, so a server outage downgrades
            // ONLINE or SLEEP to OFFLINE but never a device already in CANUSE.
            ServerStatusEnum serverStatusEnum = DeviceConfigManager.getInstance().getServerStatus();
            if (serverStatusEnum != null && serverStatusEnum != ServerStatusEnum.SUCCESS) {
                return DeviceStatusEnum.OFFLINE.intValue();
            }
        }
        // Picture doorbells are treated as sleeping rather than offline, which lets isAwakeable,
        // isDeviceOnline and checkDeviceVersion treat them as reachable.
        if (DeviceStatusEnum.OFFLINE.intValue() == deviceStatus) {
            if (DeviceTypeEnum.PICTURE_DOORBELL == ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType()) {
                deviceStatus = DeviceStatusEnum.SLEEP.intValue();
            }
        }
        return deviceStatus;
    }

    public DeviceTypeEnum getDeviceType(String deviceId) {
        return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
    }

    /**
     * Linear search of the cached groupList by group id; returns "" for an empty id, an unknown
     * group or before any refresh.
     */
    public String getGroupToken(String groupId) {
        String groupToken = "";
        if (!TextUtils.isEmpty(groupId) && groupList != null && groupList.size() > 0) {
            for (GroupBean grpInfo : groupList) {
                if (grpInfo.getGroupId().equals(groupId)) {
                    groupToken = grpInfo.getGroupToken();
                    break;
                }
            }
        }
        return groupToken;
    }

    /**
     * Looks up the group recorded by refreshDeviceList, so a device kept from its first group
     * reports that group; returns "" when the device is not in the list.
     */
    public String getGroupIdByDevice(String deviceId) {
        String groupId = "";
        if (!TextUtils.isEmpty(deviceId) && deviceList != null && deviceList.size() > 0) {
            for (Device dev : deviceList) {
                if (dev.getDeviceId().equals(deviceId)) {
                    groupId = dev.getGroupId();
                    break;
                }
            }
        }
        return groupId;
    }

    /**
     * Maps the night settings to a fixed code. With no time policies, or with no matching open
     * lamp policy, the code is 105 for IR mode and 104 otherwise. For old devices, open white-lamp
     * policies give an on-duration in whole hours, and durations of 1, 3, 6 or 10 map to 100, 101,
     * 102 or 103. Example: only policy 1 open from 64800 to 75600 gives (75600-64800)/3600 = 3,
     * returning 101. Any other duration falls through to the IR-based code.
     */
    public int getNightModeCode(String deviceId) {
        DeviceConfig deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
        IRModeEnum irMode = deviceConfig.getCameraInfo().getCurIRWorkMode();
        List<TimePolicyBean> policyList = deviceConfig.getTimePolicyInfo();
        if (policyList == null || policyList.size() == 0) {
            return irMode == IRModeEnum.IR ? 105 : 104;
        }
        if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
            TimePolicyBean policy8 = null;
            TimePolicyBean policy9 = null;
            for (TimePolicyBean policy : policyList) {
                // Only open policies are kept, and a later open policy with the same id replaces
                // an earlier one.
                if (policy.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() && policy.isOpenFlag()) {
                    policy8 = policy;
                } else if (policy.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue() && policy.isOpenFlag()) {
                    policy9 = policy;
                }
            }
            if (policy8 != null || policy9 != null) {
                int nightMode = 0;
                if (policy8 == null) {
                    // Integer division truncates, so a span of 5400 seconds gives 1 and returns
                    // 100, while 9000 seconds gives 2 and falls through.
                    nightMode = (policy9.getEndTime() - policy9.getStartTime()) / 3600;
                } else if (policy9 == null) {
                    nightMode = (policy8.getEndTime() - policy8.getStartTime()) / 3600;
                } else {
                    // With both lamp policies open, the span is counted from policy 1's start to
                    // midnight plus midnight to policy 2's end. Example: start 79200, end 7200
                    // gives (86400-79200+7200)/3600 = 4, which has no code and falls through.
                    nightMode = (86400 - policy8.getStartTime() + policy9.getEndTime()) / 3600;
                }
                if (nightMode == 1) {
                    return 100;
                } else if (nightMode == 3) {
                    return 101;
                } else if (nightMode == 6) {
                    return 102;
                } else if (nightMode == 10) {
                    return 103;
                }
            }
        }
        return irMode == IRModeEnum.IR ? 105 : 104;
    }

    /**
     * Also replaces the groupList field with the SDK's current list as a side effect. Users are
     * collected only from groups the current user owns that contain devId, and the current user is
     * left out. A user is added once per matching device entry, so a device present in two owned
     * groups can yield duplicate users.
     */
    public List<GroupUserBean> getSharedUsers(String devId) {
        List<GroupUserBean> userList = new ArrayList<GroupUserBean>();
        String curUserId = user.getUserId();
        groupList = ZJViewerSdk.getInstance().getGroupManagerInstance().getGroupList();
        if (groupList != null) {
            for (GroupBean gbInfo : groupList) {
                // This local list shadows the deviceList field inside the loop and holds the
                // group's raw members.
                List<GroupDeviceBean> deviceList = gbInfo.getDeviceList();
                if (deviceList != null && deviceList.size() > 0) {
                    String ownerId = gbInfo.getOwnerId();
                    for (GroupDeviceBean groupDeviceBean : deviceList) {
                        if (groupDeviceBean.getDeviceId().equals(devId) && ownerId.equals(curUserId)) {
                            List<GroupUserBean> groupUserList = gbInfo.getUserList();
                            if (groupUserList != null && groupUserList.size() > 0) {
                                for (GroupUserBean groupUserBean : groupUserList) {
                                    if (!groupUserBean.getUserId().equals(curUserId)) {
                                        userList.add(groupUserBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Returns the IMSI of the SIM whose slot id equals the working slot id; if several match, the
     * last one wins, and "" is returned when none matches or no device info exists.
     */
    public String getWorkSimImsi(String deviceId) {
        String simImsi = "";
        DeviceBean deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo();
        if (deviceInfo != null) {
            for (SimBean simBean : deviceInfo.getSimList()) {
                if (simBean.getSimSlotId() == deviceInfo.getWorkSimSlotId()) {
                    simImsi = simBean.getiMsi();
                }
            }
        }
        return simImsi;
    }

    /**
     * Asynchronous: hasSdCard keeps its earlier answer until this callback runs. A total size
     * above zero records true, and zero records false. Error codes 1 and 3 leave any earlier entry
     * untouched, while any other error records false.
     */
    public void cacheTfCardInfo(final String deviceId) {
        ZJLog.d("DeviceManager", "cache TF Card Info");
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getTFCardInfo(new IGetTFCardInfoCallback() {

            @Override
            public void onSuccess(int storageAbility, int totalSize, int remainSize) {
                ZJLog.d("DeviceManager", "deviceId = " + deviceId + "   storageAbility =" + storageAbility + "  totalSize =" + totalSize + "  remainSize = " + remainSize);
                if (sdCardStatusMap.containsKey(deviceId)) {
                    sdCardStatusMap.remove(deviceId);
                }
                if (totalSize > 0) {
                    sdCardStatusMap.put(deviceId, true);
                } else {
                    sdCardStatusMap.put(deviceId, false);
                }

            }

            @Override
            public void onError(int errCode) {
                ZJLog.d("DeviceManager", "deviceId = " + deviceId + "   get sdcard info errorCode = " + errCode);
                if (errCode != 1 && errCode != 3) {
                    sdCardStatusMap.put(deviceId, false);
                }
            }
        });
    }

    /**
     * Same caching as cacheTfCardInfo, but the caller's callback is told first. On error with a
     * non-null callback, the entry is set to false for every error code, including 1 and 3.
     * Without a callback, it behaves like cacheTfCardInfo.
     */
    public void cacheTfCardInfoWithCallback(final String deviceId, final IGetTFCardInfoCallback callback) {
        ZJLog.d("DeviceManager", "cache TF Card Info");
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int storageAbility, int totalSize, int remainSize) {
                if (callback != null) {
                    callback.onSuccess(storageAbility, totalSize, remainSize);
                }
                ZJLog.d("DeviceManager", "deviceId = " + deviceId + "   storageAbility =" + storageAbility + "  totalSize =" + totalSize + "  remainSize = " + remainSize);
                if (sdCardStatusMap.containsKey(deviceId)) {
                    sdCardStatusMap.remove(deviceId);
                }
                if (totalSize > 0) {
                    sdCardStatusMap.put(deviceId, true);
                } else {
                    sdCardStatusMap.put(deviceId, false);
                }

            }

            @Override
            public void onError(int errCode) {
                ZJLog.d("DeviceManager", "deviceId = " + deviceId + "   get sdcard info errorCode = " + errCode);
                if (callback != null) {
                    callback.onError(errCode);
                    sdCardStatusMap.put(deviceId, false);
                }
                if (errCode != 1 && errCode != 3) {
                    sdCardStatusMap.put(deviceId, false);
                }
            }
        });
    }

    /**
     * Reads the live policy list from a new SDK policy instance rather than the cached config, and
     * the list must be non-null. A policy whose id equals defPolicyId is returned only when its
     * open flag is set, and the last matching entry is the one tested.
     */
    public TimePolicyBean getTimePolicy(String deviceId, int defPolicyId) {
        List<TimePolicyBean> policyList = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getTimePolicyInfo();
        TimePolicyBean firstTimePolicy = null;
        TimePolicyBean secondTimePolicy = null;
        for (TimePolicyBean timePolicy : policyList) {
            if (timePolicy.getPolicyId() == defPolicyId) {
                firstTimePolicy = timePolicy;
            } else if (timePolicy.getPolicyId() == defPolicyId) {
                secondTimePolicy = timePolicy;
            }
        }
        if (firstTimePolicy != null && firstTimePolicy.isOpenFlag()) {
            return firstTimePolicy;
        } else {
            return secondTimePolicy;
        }
    }

    /**
     * Shows a loading dialog on the activity, wakes the device if needed and then queries its zone
     * and time. The dialog is dismissed in both zone/time outcomes before handleTimeZoneResult or
     * callback.onError runs, but not on any path where the zone/time query never starts.
     */
    public void requestZoneAndTime(final Activity activity, final String deviceId, final TimeZoneCallBack callback) {
        if (loadingHelper == null) {
            loadingHelper = DialogHelper.getInstance();
        }
        loadingHelper.showLoading(activity);
        DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {

                    @Override
                    public void onSuccess(boolean timeStatus, String dateTime, int rawOffset, String tzName, String tzRemark) {
                        loadingHelper.dismissAll();
                        handleTimeZoneResult(activity, deviceId, rawOffset, timeStatus, dateTime, tzName, tzRemark, callback);
                    }

                    @Override
                    public void onError(int errCode) {
                        loadingHelper.dismissAll();
                        callback.onError(errCode);
                    }
                });
            }
        });
    }

    /**
     * Awakeable devices always report timeStatus true. The device's "yyyy-MM-dd HH:mm:ss" string
     * is split into date and time parts. rawOffset, in seconds, times 1000 is matched against each
     * zone's millisecond rawoffset, and the first match supplies the zone name. Example: 28800
     * matches an entry of 28800000.
     */
    final void handleTimeZoneResult(Activity activity, String deviceId, int rawOffset, boolean timeStatus,
                                    String dateTime, String tzName, String tzRemark, TimeZoneCallBack callback) {
        if (getInstance().isAwakeable(deviceId)) {
            timeStatus = true;
        }
        String date = TimeUtils.convertFormat(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String time = TimeUtils.convertFormat(dateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
        String zoneTime = "";
        String timeZoneName = "";
        List<TimeZoneBean> timeZoneList = DensityUtils.getTimeZoneList(activity);
        for (int i = 0; i < timeZoneList.size(); i++) {
            // Each entry's rawoffset string is parsed on the fly, so a non-numeric entry throws
            // NumberFormatException before later entries are checked.
            if (rawOffset * 1000 == Integer.parseInt(timeZoneList.get(i).getRawoffset())) {
                zoneTime = timeZoneList.get(i).getTime();
                timeZoneName = timeZoneList.get(i).getName();
                break;
            }
        }
        if (TextUtils.isEmpty(zoneTime)) {
            // Without a matching zone, a label is built from whole hours with truncation. Example:
            // 19800 gives "GMT5:00", and -19800 gives "GMT-5:00".
            callback.onTimeZoneResult(timeStatus, rawOffset, date, time, "GMT" + rawOffset / 3600 + ":00", tzName, tzRemark);
        } else {
            callback.onTimeZoneResult(timeStatus, rawOffset, date, time, timeZoneName, tzName, tzRemark);
        }
    }

    /**
     * Reads the 4G flag from DeviceConfigManager's cached device info, not from a fresh SDK
     * instance.
     */
    public boolean isSupport4G2(String deviceId) {
        return DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getDeviceInfo().isSupport4G();
    }

    /**
     * Iterates an array copy of deviceList, so a concurrent removal cannot break the loop. Entries
     * with empty ids never match, and an empty list gives false.
     */
    public boolean containsDevice(String deviceId) {
        if (deviceList != null && deviceList.size() > 0) {
            for (Device device : deviceList.toArray(new Device[deviceList.size()])) {
                if (!TextUtils.isEmpty(device.getDeviceId()) && device.getDeviceId().equals(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the device appears in a group whose owner id is non-empty and differs from
     * the current user. A matching group with an empty owner returns false at once. A group the
     * user owns is skipped, and the search continues, so the same device in another user's group
     * still counts as shared. A null user or an empty groupList gives false.
     */
    public boolean isSharedDevice(String deviceId) {
        if (user == null) {
            return false;
        }
        String curUserId = user.getUserId();
        if (groupList != null && groupList.size() > 0) {
            for (GroupBean groupBean : groupList.toArray(new GroupBean[groupList.size()])) {
                List<GroupDeviceBean> deviceList = groupBean.getDeviceList();
                if (deviceList == null || deviceList.size() == 0) {
                    continue;
                }
                String ownerId = groupBean.getOwnerId();
                for (GroupDeviceBean devBean : deviceList) {
                    if (!TextUtils.isEmpty(deviceId) && deviceId.equals(devBean.getDeviceId())) {
                        if (TextUtils.isEmpty(ownerId)) {
                            return false;
                        } else if (!TextUtils.isEmpty(ownerId) && !ownerId.equals(curUserId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns only the cached answer from the TF-card queries; a device never queried, or whose
     * query is still pending, reads as having no card.
     */
    public boolean hasSdCard(String deviceId) {
        if (sdCardStatusMap != null && sdCardStatusMap.containsKey(deviceId) && sdCardStatusMap.get(deviceId) != null) {
            return sdCardStatusMap.get(deviceId);
        }
        return false;
    }

    /**
     * An empty list gives false. Statuses come from getDeviceStatus, so an offline picture
     * doorbell counts as SLEEP and makes the whole result false.
     */
    public boolean areAllDevicesUsable() {
        if (deviceList == null || deviceList.size() == 0) {
            return false;
        }
        boolean isUsable = false;
        // True when every device whose status is not OFFLINE is CANUSE: any other status gives
        // false at once. Offline devices leave the value unchanged, so an all-offline list gives
        // false.
        for (Object i : deviceList.toArray()) {
            int status = getDeviceStatus(((Device) i).getDeviceId());
            if (status == DeviceStatusEnum.CANUSE.intValue()) {
                isUsable = true;
            } else if (status != DeviceStatusEnum.OFFLINE.intValue()) {
                return false;
            }
        }
        return isUsable;
    }

    /**
     * Forces a full refreshDeviceList(false) first, so each call repeats the refresh side effects,
     * such as charge-package queries and cloud-event registration, for every device.
     */
    public boolean hasDeviceInList(String deviceId) {
        List<Device> deviceList = refreshDeviceList(false);
        if (deviceList != null) {
            for (Object object : deviceList.toArray()) {
                if (((Device) object).getDeviceId().equals(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * CANUSE, ONLINE and SLEEP all count as online, so a picture doorbell stored as OFFLINE, which
     * getDeviceStatus reports as SLEEP, is treated as online.
     */
    public boolean isDeviceOnline(String deviceId) {
        int state = getInstance().getDeviceStatus(deviceId);
        return state == DeviceStatusEnum.CANUSE.intValue()
                || state == DeviceStatusEnum.ONLINE.intValue() || state == DeviceStatusEnum.SLEEP.intValue();
    }

    /**
     * Only FACE_DEVICE triggers the ability check; any other value, including null, gives false.
     */
    public boolean isFaceDevice(DeviceType deviceType, String deviceId) {
        boolean result = false;
        if (DeviceType.FACE_DEVICE == deviceType) {
            result = hasFaceAbility(deviceId);
        }
        return result;
    }


    /**
     * Selector for isFaceDevice, with a single constant.
     */
    public enum DeviceType {
        FACE_DEVICE
    }

    /**
     * Only the single and split doorbell types match, so PICTURE_DOORBELL devices give false here.
     */
    @NotNull
    public boolean isDoorbell(String deviceId) {
        DeviceTypeEnum deviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
        return deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT;
    }

    /**
     * Parses the cached MOTION inner IoT prop JSON. A face section that is present is enough for
     * true, whatever its status, while an unparseable prop or no MOTION entry gives false.
     */
    private boolean hasFaceAbility(String deviceId) {
        boolean result = false;
        InnerIoTBean innerIoTBean = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getInnerIoTBean(AIIoTTypeEnum.MOTION);
        if (innerIoTBean != null) {
            String innerProps = innerIoTBean.getProp();
            MotionProp motionProp = JsonSerializer.fromJson(innerProps, MotionProp.class);
            if (motionProp != null) {
                if (motionProp.getFace() != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    private String getIrcutType(String deviceId) {
        for (InnerIoTBean innerIoTBean : ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().getIoTList()) {
            if (innerIoTBean.getIoTType() == AIIoTTypeEnum.DNSET) {
                DNSetProp dnSetProp = JsonSerializer.fromJson(innerIoTBean.getProp(), DNSetProp.class);
                if (dnSetProp != null && !TextUtils.isEmpty(dnSetProp.getIrcutType())) {
                    return dnSetProp.getIrcutType();
                }
            }
        }
        // default ircut type when the device reports none
        return "1";
    }

    /**
     * Only the first lens is examined. With no lenses, the type stays NORMAL and the result is
     * false, and LENS_360, LENS_720 and NO_CROP360 count as panoramic.
     */
    public boolean isPanoramicLens(String deviceId) {
        List<LensBean> lensList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getCameraInfo().getLensList();
        CamLensTypeEnum lensType = CamLensTypeEnum.NORMAL;
        if (lensList != null && lensList.size() > 0) {
            int type = lensList.get(0).getLensType().intValue();
            lensType = CamLensTypeEnum.valueOfInt(type);
        }
        return lensType == CamLensTypeEnum.LENS_360 || lensType == CamLensTypeEnum.LENS_720
                || lensType == CamLensTypeEnum.NO_CROP360;
    }

    /**
     * Reports to the handler, using message code 303 on every path, whether a day/night time
     * policy is active now. With no cached policies, FALSE is sent at once on the calling thread.
     * Otherwise TIME_DNSET_1 applies when its day equals the date's day at offset 0, and
     * TIME_DNSET_2 applies at offset 1. In each case the policy's end must not be 86400 and is
     * compared with the seconds since midnight. Example: policy 1 ends at 25200 and the device
     * time is 06:30, so secondOfDay is 23400 and the result is true.
     */
    public void checkTimePolicyState(final String deviceId, final Handler handler) {

        List<TimePolicyBean> TimePolicyList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getTimePolicyInfo();
        if (TimePolicyList == null || TimePolicyList.size() == 0) {
            Message msg = new Message();
            msg.obj = Boolean.FALSE;
            msg.what = 303;
            handler.sendMessage(msg);
            return;
        }

        TimePolicyBean timePolicy9 = null;
        TimePolicyBean timePolicy10 = null;
        if (TimePolicyList != null && TimePolicyList.size() > 0) {
            for (TimePolicyBean timePolicy : TimePolicyList) {
                if (timePolicy.getPolicyId() == DefaultPolicyIDEnum.TIME_DNSET_1.intValue()) {
                    timePolicy9 = timePolicy;
                } else if (timePolicy.getPolicyId() == DefaultPolicyIDEnum.TIME_DNSET_2.intValue()) {
                    timePolicy10 = timePolicy;
                }
            }
        }
        // Copied into final locals so the anonymous SDK callback can capture them.
        final TimePolicyBean policy1 = timePolicy9;
        final TimePolicyBean policy2 = timePolicy10;

        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {

                                                                                 @Override
                                                                                 public void onSuccess(boolean timePlaying, String dateTime, int offset,
                                                                                                       String timeZoneName, String timeZoneRemark) {
                                                                                     // An empty device time falls back to the phone's
                                                                                     // current time so the comparison can still run.
                                                                                     if (TextUtils.isEmpty(dateTime)) {
                                                                                         dateTime = TimeUtils.getCurrentDateTime();
                                                                                     }
                                                                                     Message msg = new Message();
                                                                                     int secondOfDay = TimeUtils.getSecondOfDay(dateTime);
                                                                                     int index = dateTime.indexOf(" ");
                                                                                     // Without a space, no date can be cut out, so the
                                                                                     // stored timePolicyOpen from an earlier call is sent
                                                                                     // unchanged.
                                                                                     if (index != -1) {
                                                                                         String date = dateTime.substring(0, index);
                                                                                         if (policy1 != null && policy1.getDay().equals(TimeUtils.getDay(date, "yyyy-MM-dd", 0))
                                                                                                 && 86400 != policy1.getEndTime()) {
                                                                                             timePolicyOpen = policy1.getEndTime() >= secondOfDay;
                                                                                         } else if (policy2 != null && policy2.getDay().equals(TimeUtils.getDay(date, "yyyy-MM-dd", 1))
                                                                                                 && 86400 != policy2.getEndTime()) {
                                                                                             timePolicyOpen = policy2.getEndTime() >= secondOfDay;
                                                                                         } else {
                                                                                             timePolicyOpen = false;
                                                                                         }
                                                                                     }
                                                                                     msg.obj = timePolicyOpen;
                                                                                     msg.what = 303;
                                                                                     handler.sendMessage(msg);
                                                                                 }

                                                                                 @Override
                                                                                 public void onError(int errorCode) {
                                                                                     // On error the phone's clock is used, and the result
                                                                                     // goes straight into the message without updating
                                                                                     // the timePolicyOpen field.
                                                                                     String dateTime = TimeUtils.getCurrentDateTime();
                                                                                     int secondOfDay = TimeUtils.getSecondOfDay(TimeUtils.getCurrentDateTime());
                                                                                     Message msg = new Message();
                                                                                     int index = dateTime.indexOf(" ");
                                                                                     String date = dateTime.substring(0, index);
                                                                                     if (policy1 != null && policy1.getDay().equals(TimeUtils.getDay(date, "yyyy-MM-dd", 0))
                                                                                             && 86400 != policy1.getEndTime()) {
                                                                                         msg.obj = policy1.getEndTime() >= secondOfDay;
                                                                                     } else if (policy2 != null && policy2.getDay().equals(TimeUtils.getDay(date, "yyyy-MM-dd", 1))
                                                                                             && 86400 != policy2.getEndTime()) {
                                                                                         msg.obj = policy2.getEndTime() >= secondOfDay;
                                                                                     } else {
                                                                                         msg.obj = Boolean.FALSE;
                                                                                     }
                                                                                     msg.what = 303;
                                                                                     handler.sendMessage(msg);
                                                                                 }

                                                                             }
        );

    }

    /**
     * True only when the cached current IR work mode is AUTO.
     */
    public boolean isAutoIrMode(String deviceId) {
        DeviceConfig deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
        IRModeEnum irMode = deviceConfig.getCameraInfo().getCurIRWorkMode();
        return irMode == IRModeEnum.AUTO;
    }

    /**
     * Looks only at the first stream from a fresh camera-info read; no streams or a null first
     * entry gives false, and that stream's video params must be non-null.
     */
    public boolean isJpegStream(String deviceId) {
        boolean result = false;
        List<StreamBean> streamList = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().getStreamerList();
        if (streamList == null || streamList.size() == 0) {
            return result;
        }
        StreamBean streamBean = streamList.get(0);
        if (streamBean == null) {
            return result;
        }
        if (streamBean.getVideoParam().getEncodeType() == VideoEncTypeEnum.JPEG) {
            result = true;
        }
        return result;
    }

    /**
     * True when the cached awake ability has the LOCAL_AWAKE or REMOTE_AWAKE bit set, or when the
     * current status is SLEEP. An offline picture doorbell therefore counts as awakeable even
     * without either bit.
     */
    public boolean isAwakeable(String deviceId) {
        AwakeAbilityEnum awakeAbility = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getDeviceInfo().getAwakeAbility();
        if ((awakeAbility.intValue() & AwakeAbilityEnum.LOCAL_AWAKE.intValue()) > 0
                || (awakeAbility.intValue() & AwakeAbilityEnum.REMOTE_AWAKE.intValue()) > 0
                || getDeviceStatus(deviceId) == DeviceStatusEnum.SLEEP.intValue()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the SDK's live inner IoT list, not the cached config, for any MOTION entry.
     */
    public boolean hasMotionIoT(String deviceId) {
        boolean hasMotion = false;
        for (InnerIoTBean innerIoTBean : ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().getIoTList()) {
            if (innerIoTBean.getIoTType() == AIIoTTypeEnum.MOTION) {
                hasMotion = true;
                break;
            }
        }
        return hasMotion;
    }

    /**
     * Uses the cached time policies, or the SDK's list when the cache is empty. Any open
     * TIME_RECORD_1 or TIME_RECORD_2 policy makes the result true. Otherwise the RECORD IoT prop
     * map must hold the exact string "1" under RecordFull, so a numeric 1 stored there would not
     * match.
     */
    public boolean isRecordEnabled(String deviceId) {
        List<TimePolicyBean> cachedPolicyList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getTimePolicyInfo();
        List<TimePolicyBean> policyList = cachedPolicyList == null || cachedPolicyList.size() == 0
                ? ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getTimePolicyInfo() : cachedPolicyList;
        boolean recordOpen = false;
        for (TimePolicyBean timePolicy : policyList) {
            if (timePolicy.getPolicyId() == DefaultPolicyIDEnum.TIME_RECORD_1.intValue() && timePolicy.isOpenFlag()) {
                recordOpen = timePolicy.isOpenFlag();
            } else if (timePolicy.getPolicyId() == DefaultPolicyIDEnum.TIME_RECORD_2.intValue() && timePolicy.isOpenFlag()) {
                recordOpen = timePolicy.isOpenFlag();
            }
        }
        if (!recordOpen) {
            // no timed recording: fall back to the full-time record setting
            InnerIoTBean innerIoTBean = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getInnerIoTBean(AIIoTTypeEnum.RECORD);
            if (innerIoTBean != null) {
                Map propMap = innerIoTBean.getPropMap();
                if (propMap != null && "1".equals(propMap.get("RecordFull"))) {
                    recordOpen = true;
                }
            }
        }
        return recordOpen;
    }

    /**
     * Shared devices always give false. Only MOTION_ALARM policies are read, and the result is
     * true if the motion, human or face section reports a true status. If several MOTION_ALARM
     * entries exist, later ones overwrite earlier values, and entries whose JSON fails to parse
     * are skipped.
     */
    public boolean hasAlarmEnabled(String deviceId) {
        if (DeviceManager.getInstance().isSharedDevice(deviceId)) {
            return false;
        }
        boolean motionAlarmOpen = false;
        boolean humanAlarmOpen = false;
        boolean faceAlarmOpen = false;
        List<AlarmPolicyBean> policyInfoList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getAlarmPolicyInfo();
        if (policyInfoList == null) {
            return motionAlarmOpen || humanAlarmOpen || faceAlarmOpen;
        }
        for (AlarmPolicyBean alarmPolicy : policyInfoList) {
            if (alarmPolicy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                String motionPolicyProp = alarmPolicy.getProp();
                MotionProp motionProp = JsonSerializer.fromJson(motionPolicyProp, MotionProp.class);
                if (motionProp == null) {
                    continue;
                }
                if (motionProp.getMotion() != null) {
                    motionAlarmOpen = motionProp.getMotion().getStatus();
                }
                if (motionProp.getHuman() != null) {
                    humanAlarmOpen = motionProp.getHuman().getStatus();
                }
                if (motionProp.getFace() != null) {
                    faceAlarmOpen = motionProp.getFace().getStatus();
                }
            }
        }
        return motionAlarmOpen || humanAlarmOpen || faceAlarmOpen;
    }

    /**
     * An empty id is ignored; otherwise the disconnect is delegated to DeviceConfigManager.
     */
    public void disconnectDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceConfigManager.getInstance().disconnectDevice(deviceId);
        }
    }

    /**
     * A null or empty list does nothing, and devices with invalid ids are skipped.
     */
    public void disconnectDevices(List<Device> list) {
        if (list != null && list.size() > 0) {
            for (Device device : list) {
                if (DeviceUtils.isValidDeviceId(device.getDeviceId())) {
                    DeviceConfigManager.getInstance().disconnectDevice(device.getDeviceId());
                }
            }
        }
    }

    /**
     * Locks the Class object loaded by that name, so it shares a monitor with any code
     * synchronizing on that class. If loading fails, the exception is swallowed and nothing is
     * removed. Only the first device with a matching id is taken out.
     */
    public void removeDeviceFromList(String deviceId) {
        try {
            synchronized (Class.forName("com.torrelia.care.viewer.main.DeviceListFragment")) {
                if (deviceList != null && deviceList.size() > 0) {
                    for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                        Device device = iterator.next();
                        if (device.getDeviceId().equals(deviceId)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty id, a shared device, or an offline device that is not a picture doorbell is
     * answered at once with (true, NO_UPDATE, false). Old devices go through the old viewer and
     * report (false, mode, true) from onCheckVersion. Other devices run an OTA check: success
     * stores the URL and reports (true, mode, true), while an error reports the same values as the
     * early return.
     */
    public void checkDeviceVersion(final String deviceId, final CheckVersionListener listener) {
        checkDeviceId = deviceId;
        if (TextUtils.isEmpty(deviceId) || isSharedDevice(deviceId)
                || (getDeviceStatus(deviceId) == DeviceStatusEnum.OFFLINE.intValue() &&
                DeviceTypeEnum.PICTURE_DOORBELL != ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType())) {
            if (listener != null) {
                listener.onCheckResult(true, UpdateModeEnum.NO_UPDATE.intValue(), false);
            }
            return;
        }
        if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
            oldViewer = ZJViewerSdk.getInstance().getOldInstance();
            oldCheckListener = listener;
            // The update listener is added to the old viewer only once for the manager's lifetime;
            // repeated checks rely on oldCheckListener being replaced.
            if (oldUpdateListener == null) {
            oldUpdateListener = new IUpdateListener() {
                @Override
                public void onUpdateStatus(String deviceId, UpdateStatus status, int retryCount, int networkstat) {

                }

                @Override
                public void onDownloadStatus(String deviceId, int errCode, int downloaded) {

                }

                @Override
                public void onCheckVersion(String deviceId, OldUpdateModeEnum updateMode, String desc, int state, int needFetchRemoteData) {
                    if (oldCheckListener != null) {
                        oldCheckListener.onCheckResult(false, updateMode.intValue(), true);
                    }
                }
            };
            oldViewer.addUpdateListener(oldUpdateListener);
            }
            oldViewer.checkVersion(deviceId);
        } else {
            // Stored so cancelCheckVersion can cancel this request.
            checkVersionTask = ZJViewerSdk.getInstance().newOtaInstance(deviceId).checkVersion(new ICheckVersionCallback() {

                @Override
                public void onSuccess(UpdateModeEnum updateMode, String desc, String url) {
                    versionUrl = url;
                    if (listener != null) {
                        listener.onCheckResult(true, updateMode.intValue(), true);
                    }
                }

                @Override
                public void onError(int errCode) {
                    if (listener != null) {
                        listener.onCheckResult(true, UpdateModeEnum.NO_UPDATE.intValue(), false);
                    }
                }
            });
        }
    }

    /**
     * Passes isWap as the camera open flag to the SDK; both outcomes are ignored, so callers get
     * no result.
     */
    public void clearPairInfo(String deviceId, final boolean isWap) {
        ZJLog.i(tag, "setDeviceOpenFlag, deviceId:" + deviceId + ",openFlag:" + isWap);
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setCameraOpenFlag(isWap,new IResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode) {

                }
            }
        );

    }

    /**
     * After the SDK confirms the delete, every cached policy with that id is removed from the
     * config's list in place. Later readers of the cache, such as isRecordEnabled or
     * checkTimePolicyState, then see the deletion without a refetch. The caller's callback runs
     * only after that update.
     */
    public void deleteTimerPolicy(final String deviceId, final int policyId, final IResultCallback callback) {
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId).deleteTimerPolicy(policyId, new IResultCallback() {
            @Override
            public void onSuccess() {
                List<TimePolicyBean> policyBeanList = DeviceConfigManager.getInstance()
                        .getDeviceConfig(deviceId).getTimePolicyInfo();
                if (policyBeanList != null && policyBeanList.size() > 0) {
                    for (Iterator<TimePolicyBean> iterator = policyBeanList.iterator(); iterator.hasNext(); ) {
                        TimePolicyBean policyBean = iterator.next();
                        if (policyBean.getPolicyId() == policyId) {
                            iterator.remove();
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int arg0) {
                if (callback != null) {
                    callback.onError(arg0);
                }
            }
        });
    }

    /**
     * Cancels both kinds of version check that may be pending; the old-device cancel targets the
     * id from the last checkDeviceVersion call.
     */
    public void cancelCheckVersion() {
        if (checkVersionTask != null) {
            checkVersionTask.cancelRequest();
        }
        if (oldViewer != null && !TextUtils.isEmpty(checkDeviceId)) {
            oldViewer.cancelDownVersion(checkDeviceId);
        }
    }

    /**
     * The deviceId parameter is not used; the last stored zone/time task is cancelled if one
     * exists.
     */
    public void cancelSetZoneTask(String deviceId) {
        if (deviceTask != null) {
            deviceTask.cancelRequest();
        }
    }

    /**
     * Wakes the device if needed, then sends the zone and time with active mode 0.
     */
    public void setZoneAndTimeDirect(final String deviceId, final boolean openFlag, final String zone, final int rawOffset,
                                     final String datetime, final IResultCallback callback) {
        DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                setDeviceZoneAndTime(deviceId, openFlag, zone, rawOffset, callback, datetime, 0);
            }
        });
    }

    /**
     * Picture doorbells are sent right away without a wake, with openFlag forced to true and an
     * active mode of 1 when isAwake is false or 0 when it is true. Every other device is woken
     * first and uses the given openFlag with active mode 0.
     */
    public void setZoneAndTimeAwake(final String deviceId, final boolean openFlag, final String zone, final int rawOffset,
                                    final String time, final boolean isAwake, final IResultCallback callback) {
        int activeMode;
        if (ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType() == DeviceTypeEnum.PICTURE_DOORBELL) {
            activeMode = !isAwake ? 1 : 0;
            setDeviceZoneAndTime(deviceId, true, zone, rawOffset, callback, time, activeMode);
        } else {
            DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId, new StartRequestCallback() {
                @Override
                public void onStartRequest() {
                    setDeviceZoneAndTime(deviceId, openFlag, zone, rawOffset, callback, time, 0);
                }
            });
        }
    }


    /**
     * Devices that DeviceUtils marks as time-only get just the time string, with null sent as "",
     * when openFlag is true. All other cases send openFlag, zone and offset. The task is kept in
     * deviceTask for cancelSetZoneTask, and a null callback is allowed.
     */
    private void setDeviceZoneAndTime(final String deviceId, boolean openFlag, String zone, int rawOffset,
                                      final IResultCallback callback, String time, int activeMode) {
        if (DeviceUtils.isTimeOnlyZoneDevice(deviceId) && openFlag) {
            deviceTask = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setZoneAndTime(time == null ? "" : time, activeMode,
                    new IResultCallback() {

                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                callback.onError(errCode);
                            }
                        }
                    });
        } else {
            deviceTask = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setZoneAndTime(openFlag, zone, rawOffset,
                    activeMode, new IResultCallback() {

                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                callback.onError(errCode);
                            }
                        }
                    });

        }
    }

    /**
     * Wakes the device only when its awake ability is exactly REMOTE_AWAKE and its status is
     * SLEEP; this is an equality check, unlike isAwakeable's bit test. In every other case
     * onStartRequest runs at once on the calling thread. After a successful wake, the loop polls
     * until the device reaches CANUSE.
     */
    public void awakeDeviceIfSleeping(final String deviceId, final StartRequestCallback callback) {
        int state = getDeviceStatus(deviceId);
        ZJLog.d("lowPowerConsumption", "deviceState = " + state);
        if (ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getAwakeAbility()
                == AwakeAbilityEnum.REMOTE_AWAKE && state == DeviceStatusEnum.SLEEP.intValue()) {
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).awakeDevice(new IResultCallback() {
                @Override
                public void onSuccess() {
                    // 等待设备上线
                    if (callback != null) {
                        // Resets the shared tick budget so each wake gets a full wait; this also
                        // refills any wait already running for another device.
                        lowPowerCount = 500;
                        waitForLowPowerWake(deviceId, callback);
                    }
                }

                @Override
                public void onError(int errCode) {
                    if (callback != null) {
                        callback.onError(errCode);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onStartRequest();
            }
        }
    }

    /** Kotlin callers pass the start as a block: it runs once the request may start. */
    public void awakeDeviceIfSleeping(final String deviceId, final Runnable onStart) {
        // The Runnable runs at the point where onStartRequest would be called.
        awakeDeviceIfSleeping(deviceId, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                onStart.run();
            }
        });
    }

    /**
     * Wakes any device whose status is SLEEP, whatever its awake ability. After the wake,
     * bInActvOnLine selects the stricter CANUSE wait, which also caches network info. Otherwise
     * the wait accepts ONLINE or CANUSE.
     */
    public void awakeDeviceForRequest(final String deviceId, final boolean bInActvOnLine, final StartRequestCallback callback) {
        int state = getDeviceStatus(deviceId);
        ZJLog.d("lowPowerConsumption", "deviceState = " + state);
        if (state == DeviceStatusEnum.SLEEP.intValue()) {
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).awakeDevice(new IResultCallback() {
                @Override
                public void onSuccess() {
                    // 等待设备上线
                    if (callback != null) {
                        lowPowerCount = 500;
                        if (bInActvOnLine) {
                            waitForLowPowerWake(deviceId, callback);
                        } else {
                            waitForDeviceOnline(deviceId, callback);
                        }
                    }
                }

                @Override
                public void onError(int errCode) {
                    if (callback != null) {
                        callback.onError(errCode);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onStartRequest();
            }
        }
    }

    /**
     * Re-posts itself every 20 ms, spending one shared tick per check, until the device is ONLINE
     * or CANUSE. When the ticks run out, it starts the request anyway, so callback.onStartRequest
     * always fires exactly once.
     */
    private void waitForDeviceOnline(final String deviceId, final StartRequestCallback callback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lowPowerCount > 0) {
                    lowPowerCount--;
                    int state = getDeviceStatus(deviceId);
                    if (state == DeviceStatusEnum.ONLINE.intValue()
                            || state == DeviceStatusEnum.CANUSE.intValue()) {
                        callback.onStartRequest();
                    } else {
                        waitForDeviceOnline(deviceId, callback);
                    }
                } else {
                    callback.onStartRequest();
                }
            }
        }, 20);
    }


    /**
     * Like waitForDeviceOnline but waits for CANUSE only. Network info is cached just before the
     * start callback, both on success and when the tick budget runs out. Example: from 500 ticks,
     * a device that never reaches CANUSE is checked 500 times, and the next run starts the
     * request.
     */
    public void waitForLowPowerWake(final String deviceId, final StartRequestCallback callback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lowPowerCount > 0) {
                    lowPowerCount--;
                    int state = getDeviceStatus(deviceId);
                    ZJLog.d("lowPowerConsumption", "lowPowerCount " + lowPowerCount + "      deviceState = " + state);
                    if (state == DeviceStatusEnum.CANUSE.intValue()) {
                        cacheNetworkInfo(deviceId);
                        callback.onStartRequest();
                    } else {
                        waitForLowPowerWake(deviceId, callback);
                    }
                } else {
                    cacheNetworkInfo(deviceId);
                    callback.onStartRequest();
                }
            }
        }, 20);
    }

    /**
     * Only single and split doorbells are queried. An existing entry in deviceListInfoMap is
     * updated rather than replaced, so its other fields survive, and failures are only logged.
     */
    private void cacheNetworkInfo(final String deviceId) {
        DeviceTypeEnum type = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
        if (type == DeviceTypeEnum.DOORBELL_SINGLE || type == DeviceTypeEnum.DOORBELL_SPLIT) {
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurNetworkInfo(new ICurNetWorkCallback() {
                @Override
                public void onSuccess(NetworkBean networkBean) {
                    if (networkBean != null) {
                        DeviceListInfoBean bean;
                        if (DeviceManager.deviceListInfoMap.containsKey(deviceId)) {
                            bean = DeviceManager.deviceListInfoMap.get(deviceId);
                        } else {
                            bean = new DeviceListInfoBean();
                        }
                        bean.setDevcieID(deviceId);
                        bean.setSignalStrength(networkBean.getSignalStrength());
                        bean.setNetworkType(networkBean.getNetType().toString());
                        DeviceManager.deviceListInfoMap.put(deviceId, bean);
                    }
                }

                @Override
                public void onError(int errCode) {
                    ZJLog.d("DeviceManager", "getCurNetworkInfo failed errorCode = " + errCode);
                }
            });
        }
    }


    /**
     * Searches the cached hub IoT list for an entry matching both the id and the type value;
     * returns "" for an empty device id or no match.
     */
    public String getHubIoTName(String deviceId, long ioTId, int ioTType) {
        String ioTName = "";
        if (!TextUtils.isEmpty(deviceId)) {
            List<HubIoTBean> hubIoTList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getHubIoTList();
            if (hubIoTList != null && hubIoTList.size() > 0) {
                for (HubIoTBean hubIoTBean : hubIoTList) {
                    if (hubIoTBean.getIoTId() == ioTId && hubIoTBean.getIoTType().intValue() == ioTType) {
                        ioTName = hubIoTBean.getIoTName();
                        break;
                    }
                }
            }
        }
        return ioTName;
    }

    /**
     * Counterpart to getInstanceWithListener's registration; the manager's own registration is not
     * removed unless it is the listener passed here.
     */
    public void unregisterGroupListener(IGroupStatusListener listener) {
        ZJViewerSdk.getInstance().unregisterGroupStatusListener(listener);
    }

    /**
     * Forwards the SDK's group-change notice as an EventBus message with code 1013. deviceList and
     * groupList are not rebuilt here and keep their values until refreshDeviceList runs again.
     */
    @Override
    public void onGroupStatusChange() {
        EventBus.getDefault().post(new EventMessage<>(1013));
    }


    /**
     * On success the device is dropped from the local list, events 1022 and 1040 (the latter
     * carrying the id) are posted, and the cached config is removed. The stream preference is then
     * set to -1, the id is stored as the last deleted device, and local LitePal rows and pair info
     * are cleared before callback.onSuccess. The callback is called without a null check.
     */
    public void removeDeviceFromGroup(String grpId, String deviceId, @NotNull final IResultCallback callback) {
        ZJViewerSdk.getInstance().newGroupInstance(grpId).removeDevice(deviceId, new IResultCallback() {
            @Override
            public void onSuccess() {
                DeviceManager.getInstance().removeDeviceFromList(deviceId);
                EventBus.getDefault().post(new EventMessage<>(1022));
                EventBus.getDefault().post(new EventMessage<>(1040, deviceId));
                DeviceConfigManager.getInstance().removeDeviceConfig(deviceId);
                EasySP.getDefault(BaseApplication.getInstance()).putInt(deviceId + "one_video_stream",-1);
                EasySP.getDefault(BaseApplication.getInstance()).putString("deleteDevice",deviceId);
                try{
                    // The bean class is loaded by name, so no compile-time reference is needed. A
                    // failure here is logged and the remaining cleanup still runs.
                    LitePal.deleteAll(Class.forName("com.torrelia.grouping.data.bean.LocalDataGroupBean"), "deviceid = ?", deviceId);
                }catch (Exception e){
                    ZJLog.d("deleteDevice", "e = "+e.toString());
                }
                clearPairInfoDeviceIds(deviceId);
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode) {
                ZJLog.d("deleteDevice", "errorCode = " + errCode);
                callback.onError(errCode);
            }
        });
    }

    /**
     * Keeps the stored pair-info list under the device-id key but blanks each entry's device id
     * and writes the list back; a missing or empty list leaves storage untouched.
     */
    private void clearPairInfoDeviceIds(String deviceId) {
        List<PairInfo> list = EasySP.getInstance(BaseApplication.getInstance(), "sp_pair_info").getList(deviceId, PairInfo.class);
        if(list == null || list.size() == 0){
            return;
        }
        for(PairInfo pairInfo : list){
            pairInfo.setDeviceId("");
        }
        EasySP.getInstance(BaseApplication.getInstance(), "sp_pair_info").putList(deviceId,list);
    }

    public boolean isPolicyEnabled(String deviceId, int defaultPolicy) {
        boolean result = false;

        return result;
    }


}
