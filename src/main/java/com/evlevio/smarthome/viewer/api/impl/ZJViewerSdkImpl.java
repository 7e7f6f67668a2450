/*
 * Acts as the SDK's single entry point. It is a lazily created singleton that loads the native
 * libraries, starts the native client and its helper modules, and keeps the native layer told
 * which network type the phone is on. Listener registration and removal go straight to
 * NativeInternal. The getters hand out service objects from three factory fields, a few shared
 * singletons, or a new purchase object on each call. init must run first, because it sets the
 * context that the network check, the version getter and the preset getters read, and it registers
 * the connectivity receiver that destroy later removes.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.common.app.AppInitializer;
import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.factory.DeviceApi;
import com.evlevio.smarthome.viewer.api.factory.GroupServiceFactory;
import com.evlevio.smarthome.viewer.api.factory.MediaApi;
import com.evlevio.smarthome.viewer.api.factory.SdkServiceFactory;
import com.evlevio.smarthome.viewer.api.service.ViewerSdkApi;
import com.evlevio.smarthome.viewer.api.impl.wifi.WifiInfo2;
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellService;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManagerImpl;
import com.evlevio.smarthome.viewer.api.protection.ProtectionService;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.api.purchase.impl.PurchaseImpl;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.util.ZJUtil;

public class ZJViewerSdkImpl implements ViewerSdkApi {

    /**
     * The tag is taken from the public ZJViewerSdk class rather than this one, so log lines from
     * here appear under the facade's name.
     */
    private static final String TAG = ZJViewerSdk.class.getSimpleName();
    /**
     * Static so that getCompanyId can return it without the instance. init overwrites it on every
     * call, and it stays null until init has run.
     */
    private static String companyId;
    /**
     * Stored by setMode and returned by the static getMode. It stays 1 if setMode is never called.
     */
    private static int mode = 1;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialization makes sure exactly one instance is created.
     */
    private static class SingletonHolder {
        private static final ZJViewerSdkImpl INSTANCE = new ZJViewerSdkImpl();
    }

    /**
     * Private so that the holder's INSTANCE is the only object ever made.
     */
    private ZJViewerSdkImpl() {

    }

    /**
     * Set by init and read by updateNetworkType, getSdkVersion, getPresetManager, getService and
     * destroy, so all of these depend on init having run first.
     */
    private Context context;
    /**
     * Gateway IP from the last broadcast whose SSID contained "-AP", used to skip repeat
     * broadcasts for the same access point. It starts empty, so the first such broadcast always
     * counts as new.
     */
    private String lastGateIp = "";

    /**
     * Keeps repeated init calls from registering the receiver twice, and keeps destroy from
     * unregistering a receiver that was never registered.
     */
    private boolean receiverRegistered;

    /**
     * Handles CONNECTIVITY_ACTION broadcasts. If the SSID contains "-AP" and the gateway equals
     * lastGateIp, it returns without updating. Otherwise it records the gateway and pushes the
     * network type. For example, two broadcasts on the same "-AP" gateway G: the first stores G
     * and updates, the second returns early. SSIDs without "-AP" update every time.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZJLog.i(TAG, "connectionChangeReceiver, network changed");

            try {
                // Reads through the context saved by init, not the context passed to onReceive.
                WifiInfo2 currentWiFiInfo = new WifiInfo2().read(ZJViewerSdkImpl.this.context);
                ZJLog.i(TAG, "currentWiFiInfo:" + currentWiFiInfo.toString() + ", lastGateIP: " + lastGateIp);
                if (currentWiFiInfo.getSsid().contains("-AP")) {
                    if (currentWiFiInfo.getGatewayIp().equals(ZJViewerSdkImpl.this.lastGateIp)) {
                        return;
                    }
                    // Stored only for "-AP" networks; other SSIDs leave the last AP gateway in
                    // place.
                    ZJViewerSdkImpl.this.lastGateIp = currentWiFiInfo.getGatewayIp();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZJLog.e(TAG, "connectionChangeReceiver e = " + e.toString());
            }

            // Reached on every path except the early return, including after an exception, so a
            // failed Wi-Fi read still refreshes the network type.
            updateNetworkType();
        }
    };

    /**
     * Returns the shared instance; the holder class defers creating it until this first call.
     */
    public static synchronized ViewerSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /////////////////////// 设置回调 ///////////////////////
    @Override
    public void registerListener(IGroupStatusListener l) {
        // Every registerListener overload forwards to the NativeInternal singleton. Java picks the
        // overload from the argument's static type, so passing a bare null needs a cast to
        // compile.
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IDeviceStatusListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IServerStatusListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IDeviceCfgUpdateListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IOwnerCfgUpdateListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IUserCfgUpdateListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(ILanSearchListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IEventNoticeListener1 l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IEventNoticeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(ILocalEventNoticeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IRecvCustomCmdListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IUpgradeProgressListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IDeviceP2PStatusListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IRecordMP4Listener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(ISystemNoticeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IAdNoticeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(I4GPackageNoticeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(INatTypeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }

    @Override
    public void registerListener(IWeChatStatusChangeListener l) {
        NativeInternal.getInstance().registerListener(l);
    }
    //////////////////////////////////////////////////////////


    @Override
    public IZJViewerPurchase getPurchase() {
        // Unlike most getters here, this builds a new PurchaseImpl on each call instead of
        // returning a shared object.
        return new PurchaseImpl();
    }

    @Override
    public void unregisterListener(IGroupStatusListener l) {
        // Every unregisterListener overload mirrors its registerListener partner and forwards the
        // same listener type to NativeInternal.
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IDeviceStatusListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IServerStatusListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IDeviceCfgUpdateListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IOwnerCfgUpdateListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IUserCfgUpdateListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(ILanSearchListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IEventNoticeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IEventNoticeListener1 l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(ILocalEventNoticeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IRecvCustomCmdListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IUpgradeProgressListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IDeviceP2PStatusListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IRecordMP4Listener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(ISystemNoticeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IAdNoticeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(I4GPackageNoticeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(INatTypeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    @Override
    public void unregisterListener(IWeChatStatusChangeListener l) {
        NativeInternal.getInstance().unregisterListener(l);
    }

    /**
     * 把后台切换到前台网络检测
     */
    @Override
    public void setBackgroundToFront() {
        // Only forwards; the switch to foreground network checking is handled inside the native
        // client.
        NativeClient.getInstance().setBackgroundToFront();
    }

    /**
     * 设置缓存路径，为空时忽略
     */
    @Override
    public void setCachePath(String cachePath) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the native client and any
        // path already set there stays as it is.
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        NativeClient.getInstance().setCachePath(cachePath);
    }

    /**
     * Loads the shared libraries in the order listed, ending with "business". System.loadLibrary
     * does nothing for a library already loaded, so calling init again does not load them twice.
     */
    private void loadNativeLibraries() {
        try {
            System.loadLibrary("x264");
            System.loadLibrary("avcodec");
            System.loadLibrary("avdevice");
            System.loadLibrary("avfilter");
            System.loadLibrary("avformat");
            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("swscale");
            System.loadLibrary("thirdparty");
            System.loadLibrary("business");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean init(Context context, String appId, String appKey, String companyId, String accessToken, ServerEnvEnum serverEnv) {
        // Runs before the libraries load and before any native call.
        AppInitializer.INSTANCE.init(context);
        // 加载so库
        loadNativeLibraries();

        // Saved before the receiver is registered and updateNetworkType runs, because both read
        // this field.
        this.context = context;
        // Writes the static field through this, so the value is shared by every caller of
        // getCompanyId.
        this.companyId = companyId;

        // 先初始化sdk，失败则返回false
        int ret = NativeClient.getInstance().init(appId, appKey);
        // A nonzero result ends init before the receiver, modules and start step. Libraries,
        // context and companyId are already set at that point.
        if (ret != 0) {
            return false;
        }

        // Registers on the application context so the receiver does not hold the caller's context,
        // such as an Activity, which may go away earlier.
        if (!receiverRegistered) {
            this.context.getApplicationContext().
                    registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }

        // Pushes the current network type right away instead of waiting for a connectivity change.
        updateNetworkType();

        // Auth info, OS type and app version go to the native client after its init succeeds and
        // before start is called.
        NativeClient.getInstance().setAuthInfo(companyId, accessToken);
        NativeClient.getInstance().setOSType(OSTypeEnum.ANDROID.intValue());
        NativeClient.getInstance().setAppVersion(ZJUtil.getVersionName(context));

        // Each native module is initialized only after the client has succeeded; destroy later
        // tears these down.
        NativeInternal.getInstance().init();
        NativeUser.getInstance().init();
        NativeDevice.getInstance().init();
        NativeCommand.getInstance().init();
        NativeMedia.getInstance().init();
        NativeOld.getInstance().init();

        ZJLog.i(TAG, "serverEnv:" + serverEnv + ",address:" + (serverEnv == ServerEnvEnum.TEST ? "203.0.113.10:443" : "sign-server.example"));
        // Only ServerEnvEnum.TEST picks the test sign address. Any other value, null included,
        // picks the default address, since == on a null reference is just false.
        if (serverEnv == ServerEnvEnum.TEST) {
            NativeClient.getInstance().setSignAddress("203.0.113.10:443");
        } else {
            NativeClient.getInstance().setSignAddress("sign-server.example");
        }

        // Saved in the private "sdk_info" preferences with apply, which commits in memory at once
        // and writes to disk in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences("sdk_info", Context.MODE_PRIVATE).edit();
        editor.putString("company_id", companyId).putString("app_id", accessToken).apply();

        // Called last, after the network type, auth info, module inits and sign address are all in
        // place.
        NativeClient.getInstance().start();

        // Logs device brand, model, Android release, ABI and SDK version for diagnostics only.
        ZJLog.i(TAG, "device:" + Build.BRAND + "," + Build.MODEL
                + ",Android SDK:" + Build.VERSION.RELEASE
                + ",abi:" + Build.CPU_ABI.toLowerCase()
                + ",SDKVersion:" + ZJUtil.getVersionName(context));

        ZJLog.i(TAG, "sdk init success ret:" + ret);

        // The preset manager is created here with the init context; the method name is used as it
        // stands.
        PresetManagerImpl.getInstance(context).chanckIsSyncImage();

        // Returning true means native init returned 0 and start has been called.
        return true;
    }

    /**
     * Public version of updateNetworkType that takes a ConnectivityManager type from the caller
     * instead of asking NetUtil. TYPE_WIFI maps to WIFI and TYPE_MOBILE maps to SIM. Any other
     * value, for example -1, maps to NONET.
     */
    public void setNetworkType(int netType) {
        ZJLog.i(TAG, "setNetWorkType122 netType:" + netType + " localIP:" + NetUtil.getLocalIp());
        if (netType == ConnectivityManager.TYPE_WIFI) {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    private void updateNetworkType() {
        // Uses the same mapping as setNetworkType, but reads the type through NetUtil with the
        // context saved by init.
        int netType = NetUtil.getNetType(context);
        ZJLog.i(TAG, "setNetWorkType netType:" + netType + " localIP:" + NetUtil.getLocalIp());
        if (netType == ConnectivityManager.TYPE_WIFI) {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else {
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    @Override
    public void setMode(int mode) {
        // Writes the static field, so the value is shared across the process and read back by
        // getMode.
        this.mode = mode;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // Switches native debug output and Java-side ZJLog output with the same flag.
        NativeClient.getInstance().setDebugMode(isDebug);
        ZJLog.enableLog(isDebug);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSdkVersion() {
        // Reports the version name read through the saved context.
        return ZJUtil.getVersionName(context);
    }

    @Override
    public void destroy() {
        ZJLog.i(TAG, "destroy SDK");

        // The flag is cleared even when unregistering throws, so a later init registers the
        // receiver again.
        if (receiverRegistered) {
            try {
                context.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                ZJLog.e(TAG, "destroy(), unregisterReceiver fail");
            }
            receiverRegistered = false;
        }

        // The client is destroyed first, then the modules; NativeOld is torn down before
        // NativeMedia here.
        NativeClient.getInstance().destroy();
        NativeInternal.getInstance().destroy();
        NativeUser.getInstance().destroy();
        NativeDevice.getInstance().destroy();
        NativeCommand.getInstance().destroy();
        NativeOld.getInstance().destroy();
        NativeMedia.getInstance().destroy();
    }

    @Override
    public IZJViewerGroupManager getGroupManager() {
        // The factory fields below are set by field initializers when the singleton is built, so
        // they are ready before any getter is called, wherever they sit in the source.
        return groupApi.getGroupManager();
    }

    @Override
    public IZJViewerUser getUser() {
        return userApi.getUser();
    }

    /**
     * Backs getGroupManager and getGroup.
     */
    private GroupServiceFactory groupApi = new GroupServiceFactoryImpl();

    @Override
    public IZJViewerGroup getGroup(@NonNull String sn) {
        return groupApi.createGroup(sn);
    }

    /**
     * Backs the device, IoT, policy and OTA getters, each keyed by serial number or access id.
     */
    private DeviceApi deviceApi = new DeviceServiceFactoryImpl();

    @Override
    public IZJViewerDevice getDevice(@NonNull String sn) {
        return deviceApi.createDevice(sn);
    }

    @Override
    public IZJViewerIoT getIoT(@NonNull String accessId) {
        return deviceApi.createIoT(accessId);
    }

    @Override
    public IZJViewerPolicy getPolicy(@NonNull String sn) {
        return deviceApi.createPolicy(sn);
    }

    @Override
    public IZJViewerCharge getCharge() {
        return userApi.getCharge();
    }

    /**
     * Backs the stream getter and the per-serial image, record and message getters.
     */
    private MediaApi mediaApi = new MediaServiceFactoryImpl();

    @Override
    public IZJViewerStream getStream() {
        return mediaApi.getStream();
    }

    @Override
    public IZJViewerImage getImage(@NonNull String sn) {
        return mediaApi.createImage(sn);
    }

    @Override
    public IZJViewerRecord getRecord(@NonNull String sn) {
        return mediaApi.createRecord(sn);
    }

    @Override
    public IZJViewerMessage getMessage(@NonNull String sn) {
        return mediaApi.createMessage(sn);
    }

    @Override
    public IZJViewerOta getOta(@NonNull String sn) {
        return deviceApi.createOta(sn);
    }

    @Override
    public PresetManager getPresetManager() {
        // Returns the same shared PresetManagerImpl that getService hands out for
        // "preset_service".
        return PresetManagerImpl.getInstance(context);
    }

    /**
     * Backs the user, charge, legacy viewer, AI and activator factory getters.
     */
    private SdkServiceFactory userApi = new SdkServiceFactoryImpl();

    @Override
    public IZJViewerOld getViewerOld() {
        return userApi.getOldViewer();
    }

    @Override
    public IZJViewerAI getAI(@NonNull String sn) {
        return userApi.createAI(sn);
    }

    @Override
    public IZJActivatorFactory getActivatorFactory() {
        return userApi.createActivatorFactory();
    }

    /**
     * Static so code without the instance can read the company id; it returns null before init.
     */
    public static String getCompanyId() {
        return companyId;
    }

    @Override
    public Object getService(String serviceName) {
        // A switch on a String throws NullPointerException when serviceName is null. A name that
        // matches no case, such as "camera_service", falls through to return null.
        switch (serviceName) {
            case "doorbell_service": {
                return DoorbellService.getInstance();
            }
            case "protection_service": {
                return ProtectionService.getInstance();
            }
            case "preset_service": {
                return PresetManagerImpl.getInstance(context);
            }
        }
        return null;
    }

    /**
     * Returns the value last passed to setMode, or 1 if setMode was never called.
     */
    public static int getMode() {
        return mode;
    }
}
