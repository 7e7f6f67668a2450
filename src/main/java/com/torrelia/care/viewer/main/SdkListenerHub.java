/*
 * Initializes the viewer SDK once per process and acts as the single receiver for its eight
 * listener callbacks. Each callback turns into local cache updates through DeviceConfigManager or
 * LocalDataCleaner, and into broadcasts on the greenrobot EventBus, the RxBus Bus, or both.
 * getInstance builds the hub lazily, and its constructor chooses the SDK environment from
 * AppConfig, starts a device-list refresh, registers this object for every callback and adds a
 * process lifecycle observer. release destroys the SDK and clears the cached instance, so the next
 * getInstance call runs the whole setup again. All callbacks use the Context captured when the hub
 * was built.
 */
package com.torrelia.care.viewer.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;
import com.torrelia.care.viewer.message.EventImageNameProvider;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.framwork.base.AppLicationLifeCycle;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceStateEvent;
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.EasySP;

import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.LocalDataCleaner;

public class SdkListenerHub implements IDeviceCfgUpdateListener, IUserCfgUpdateListener, IDeviceStatusListener,
        IServerStatusListener, IOwnerCfgUpdateListener, IDeviceP2PStatusListener, ISystemNoticeListener,
        IGroupStatusListener {

    /**
     * The process-wide hub, which is null until the first getInstance call and null again after
     * release.
     */
    private static SdkListenerHub instance;
    /**
     * Static and never reset by release, so a hub rebuilt after release does not add a second
     * AppLicationLifeCycle observer.
     */
    private static boolean lifeCycleObserverAdded;
    private final String tag = SdkListenerHub.class.getSimpleName();
    /**
     * The Context from whichever getInstance call created the hub. Contexts passed to later calls
     * are ignored while the instance exists.
     */
    private Context context;

    private SdkListenerHub(Context context) {
        this.context = context;
        // When the SDK dev config flag is set, the SDK starts against ServerEnvEnum.TEST with the
        // given context. Otherwise it uses the application instance and the overload that takes no
        // environment argument.
        boolean sdkDevConfigValue = AppConfig.getInstance(context).isSdkDevConfig(context);
        if (sdkDevConfigValue) {
            ZJViewerSdk.getInstance().init(context,
                    AppInstallUtils.getVersionCode(context),
                    AppInstallUtils.getChannelId(context, "Care"),
                    "YOUR_SDK_APP_ID",
                    "YOUR_SDK_APP_KEY",
                    ServerEnvEnum.TEST);
        } else {
            ZJViewerSdk.getInstance().init(BaseApplication.getInstance(),
                    AppInstallUtils.getVersionCode(context),
                    AppInstallUtils.getChannelId(context, "Care"),
                    "YOUR_SDK_APP_ID",
                    "YOUR_SDK_APP_KEY");
        }

        // Requested right after SDK init and before the listeners below are registered.
        DeviceManager.getInstance().refreshDeviceList(true);

        ZJViewerSdk.getInstance().setDebugMode(true);
        ZJViewerSdk.getInstance().registerDeviceCfgUpdateListener(this);
        ZJViewerSdk.getInstance().registerServerStatusListener(this);
        ZJViewerSdk.getInstance().registerUserCfgUpdateListener(this);
        ZJViewerSdk.getInstance().registerDeviceStatusListener(this);
        ZJViewerSdk.getInstance().registerOwnerCfgUpdateListener(this);
        ZJViewerSdk.getInstance().registerDeviceP2PStatusListener(this);
        ZJViewerSdk.getInstance().registerSystemNoticeListener(this);
        ZJViewerSdk.getInstance().registerGroupStatusListener(this);

        EventImageNameProvider.init(context);

        //注册AppLifeCycle
        if (!lifeCycleObserverAdded) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLicationLifeCycle());
            lifeCycleObserverAdded = true;
        }
        // Logs the phone brand, model, Android release, ABI and app version once each time a hub
        // is built.
        ZJLog.i(tag, "device:" + Build.BRAND + "," + Build.MODEL + ",Android SDK:" + Build.VERSION.RELEASE + ",abi:" +
                Build.CPU_ABI.toLowerCase() + ",appVersion:" + DensityUtils.getVersionName(context));
    }

    /**
     * The first call constructs the hub, which initializes the SDK and registers the listeners.
     * Later calls return that same object whatever context they pass.
     */
    public static SdkListenerHub getInstance(Context context) {
        if (instance == null) {
            instance = new SdkListenerHub(context);
        }

        return instance;
    }


    /**
     * After this runs, the next getInstance call initializes the SDK and registers all listeners
     * again. The lifecycle observer flag stays set.
     */
    public void release() {
        ZJViewerSdk.getInstance().destroy();
        instance = null;
    }


    @Override
    public void onDeviceConfigUpdate(String deviceId, DeviceCfgItemEnum itemEnum) {
        ZJLog.e("onDeviceConfigUpdate", "deviceId is =" + deviceId + ",,,," + itemEnum);
        // Each item type refreshes only its matching cached config. DEVICE also posts code 1031,
        // and IOT_HUB also posts 1052. The other single items post nothing.
        switch (itemEnum) {
            case ALL:// 全部配置更新
                DeviceConfigManager.getInstance().updateAllConfig(deviceId);
                // After a full reload, both 1031 and 1052 are posted only for devices that the
                // SDK's old instance reports as old.
                if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
                    EventMessage eventMessage = new EventMessage<>(1031);
                    EventBus.getDefault().post(eventMessage);
                    EventMessage eventMessage1 = new EventMessage<>(1052);
                    EventBus.getDefault().post(eventMessage1);
                }

                break;
            case DEVICE:// 设备配置
                DeviceConfigManager.getInstance().updateDeviceConfig(deviceId);
                EventMessage eventMessage = new EventMessage<>(1031);
                EventBus.getDefault().post(eventMessage);
                break;
            case IN_IOT:
                DeviceConfigManager.getInstance().updateInIotConfig(deviceId);
                break;
            case IOT_HUB:// IOTHub配置
                DeviceConfigManager.getInstance().updateIotHubConfig(deviceId);
                EventMessage eventMessage1 = new EventMessage<>(1052);
                EventBus.getDefault().post(eventMessage1);
                break;
            case CAMERA:// 相机配置
                DeviceConfigManager.getInstance().updateCameraConfig(deviceId);
                break;
            case TIME_POLICY:// 时间策略
                DeviceConfigManager.getInstance().updateTimePolicyConfig(deviceId);
                break;
            case ALARM_POLICY:// 告警策略
                DeviceConfigManager.getInstance().updateAlarmPolicyConfig(deviceId);
                break;
            case AI:// AI配置
                DeviceConfigManager.getInstance().updateAiConfig(deviceId);
                break;
            // Handled exactly like ALL: a full reload, plus both codes for old devices.
            case UNKNOWN:// 未知
                DeviceConfigManager.getInstance().updateAllConfig(deviceId);
                if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
                    EventMessage eventMessage3 = new EventMessage<>(1031);
                    EventBus.getDefault().post(eventMessage3);
                    EventMessage eventMessage2 = new EventMessage<>(1052);
                    EventBus.getDefault().post(eventMessage2);
                }
                break;
        }
    }

    @Override
    public void onDeviceStatusChange(String groupId, String deviceId, DeviceStatusEnum statusEnum) {
        ZJLog.i(tag, "onDeviceStateChange groupId:" + groupId + ",deviceId:" + deviceId + ",devicePresenceState:" + statusEnum.intValue());
        AwakeAbilityEnum awakeAbility = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getAwakeAbility();
        // Rewrites the status to SLEEP only when all three conditions hold. For example, an
        // awakeable device that lacks REMOTE_AWAKE and reports OFFLINE is stored and broadcast as
        // SLEEP. A REMOTE_AWAKE device reporting OFFLINE stays OFFLINE, and any non-OFFLINE status
        // is never changed.
        if (DeviceManager.getInstance().isAwakeable(deviceId)
                && awakeAbility != AwakeAbilityEnum.REMOTE_AWAKE // 不支持远程唤醒
                && statusEnum == DeviceStatusEnum.OFFLINE) { // 离线状态
            statusEnum = DeviceStatusEnum.SLEEP;
        }
        // The possibly remapped status is cached before any broadcast, so subscribers that read
        // DeviceConfigManager on either bus see the same value.
        DeviceConfigManager.getInstance().updateDeviceStatus(deviceId, statusEnum.intValue());
        EventBus.getDefault().post(new DeviceStateEvent(groupId, deviceId, statusEnum.intValue()));
        // A separate DeviceStateEvent goes to the RxBus Bus, so subscribers of either bus get the
        // change.
        Bus.INSTANCE.send(new DeviceStateEvent(groupId, deviceId, statusEnum.intValue()));
    }

    @Override
    public void onOwnerCfgUpdate(UserCfgItemEnum userCfgItem) {
        ZJLog.i(tag, "onOwnerCfgUpdate: userCfgItem:" + userCfgItem);
        // Every owner config change, whatever its item, triggers the same full owner config
        // refresh.
        LocalDataCleaner.getInstance(context).refreshOwnerConfig();
    }

    @Override
    public void onP2PStatus(String deviceid, boolean isP2p, NatTypeEnum localNatType, NatTypeEnum netNatType) {
        ZJLog.i(tag, "onP2PStatus deviceid = " + deviceid + "   isP2p = " + isP2p);
        // Only the device id and the P2P flag are passed on to the cache.
        DeviceConfigManager.getInstance().updateP2PStatus(deviceid, isP2p);
    }

    @Override
    public void onServerStatusChange(ServerStatusEnum serverStatus, int errorCode) {
        ZJLog.i(tag, "onSelfAuthStateChange serverStatus:" + serverStatus.intValue() + ",hmError:" + errorCode);
        // The server status is cached first, including when the error branch below runs.
        DeviceConfigManager.getInstance().updateServerStatus(serverStatus);
        // This check comes before the status check, so a missing user token wins even when the
        // status is SUCCESS. It clears all EasySP preferences, restarts CareMainActivity, and
        // posts code 1016 as sticky so that a subscriber registering later still receives it.
        if (errorCode == ErrorEnum.UTOKEN_NOT_EXIST.intValue()) {
            ZJLog.e(tag, "--------------token_invalid------------------");
            EasySP.getInstance(context).clear();
            Intent intent = new Intent(context, CareMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity,
            // and Android rejects starting an activity from a non-Activity context without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            EventMessage eventMessage = new EventMessage(1016);
            EventBus.getDefault().postSticky(eventMessage);
        } else if (serverStatus == ServerStatusEnum.SUCCESS) {
            // A push platform is selected only on SUCCESS without the token error.
            PushHandler.getInstance().selectPushPlatform(context);
        }
    }

    @Override
    public void onSystemNotice(SystemNoticeBean bean) {
        // A null notice is ignored. Otherwise it is stored as JSON under "SystemNotice", replacing
        // any earlier one, and code 1057 is then sent on Bus with a null payload, so readers
        // should load the preference after receiving 1057.
        if (null != bean) {
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            EasySP.getInstance(context).putString("SystemNotice", json);
            Bus.INSTANCE.send(new BusNotifyEvent(String.valueOf(1057), null));
        }
    }

    @Override
    public void onUserCfgUpdate(String userId, UserCfgItemEnum userCfgItem) {
        ZJLog.i(tag, "onUserCfgUpdate userId:" + userId + ",item:" + userCfgItem);
        // Refreshes the given user's config whatever item changed.
        LocalDataCleaner.getInstance(context).refreshUserConfig(userId);
    }

    @Override
    public void onGroupStatusChange() {
        // The group callback carries no data. Posting 1013 only signals subscribers to reload.
        EventMessage eventMessage = new EventMessage(1013);
        EventBus.getDefault().post(eventMessage);
    }
}
