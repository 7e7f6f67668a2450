/*
 * Exposes the SDK to the app as a singleton facade whose methods keep no state of their own: each
 * one fetches the ZJViewerSdkImpl singleton through impl(), forwards its arguments and returns
 * what the implementation returns. The getters hand out the per-device, per-group and account-wide
 * interfaces whose ITask-returning calls do the actual requests. Listener registration goes
 * through overloaded registerListener and unregisterListener methods, so the static type of each
 * parameter picks which overload, and so which listener set, a call reaches. No method here checks
 * whether init has run.
 */
package com.evlevio.smarthome.viewer.api;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.policy.IPolicyFactory;
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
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
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * The SDK's entry point for the app: the names the app calls, each handed on to ZJViewerSdkImpl,
 * which does the work.
 */
public final class ZJViewerSdk {

    /**
     * Private so the only instance is the one Holder creates.
     */
    private ZJViewerSdk() {
    }

    /**
     * Holder is loaded on the first getInstance call, and class initialization runs once, so
     * concurrent first callers all see the same instance without locking.
     */
    private static final class Holder {
        private static final ZJViewerSdk INSTANCE = new ZJViewerSdk();
    }

    public static ZJViewerSdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Called anew by every forwarding method rather than cached in a field; the cast throws
     * ClassCastException if ZJViewerSdkImpl.getInstance ever returns another type.
     */
    private static ZJViewerSdkImpl impl() {
        return (ZJViewerSdkImpl) ZJViewerSdkImpl.getInstance();
    }

    /**
     * Returns ZJViewerSdkImpl.init's result unchanged; the facade adds no checks on the arguments.
     */
    public boolean init(Context context, String appId, String appKey, String companyId, String accessToken,
                        ServerEnvEnum serverEnv) {
        return impl().init(context, appId, appKey, companyId, accessToken, serverEnv);
    }

    /**
     * Passes null for serverEnv; what null selects is up to ZJViewerSdkImpl.init.
     */
    public boolean init(Context context, String appId, String appKey, String companyId, String accessToken) {
        return init(context, appId, appKey, companyId, accessToken, null);
    }

    public void destroy() {
        impl().destroy();
    }

    public void setDebugMode(boolean isDebug) {
        impl().setDebugMode(isDebug);
    }

    public void setBackgroundToFront() {
        impl().setBackgroundToFront();
    }

    /**
     * The public name and the implementation's setNetworkType differ; renaming the public one
     * changes what callers compile against.
     */
    public void setNetwrokType(int netType) {
        impl().setNetworkType(netType);
    }

    /**
     * Despite the new prefix, this and the other new…Instance methods only forward to the
     * implementation's get… methods, which decide whether an instance is created or reused.
     */
    public IZJViewerDevice newDeviceInstance(String deviceId) {
        return impl().getDevice(deviceId);
    }

    public IZJViewerIoT newIoTInstance(String deviceId) {
        return impl().getIoT(deviceId);
    }

    public IZJViewerPolicy newPolicyInstance(String deviceId) {
        return impl().getPolicy(deviceId);
    }

    public IZJViewerOta newOtaInstance(String deviceId) {
        return impl().getOta(deviceId);
    }

    public IZJViewerAI newAIInstance(String deviceId) {
        return impl().getAI(deviceId);
    }

    public IZJViewerImage newImageInstance(String deviceId) {
        return impl().getImage(deviceId);
    }

    public IZJViewerRecord newRecordInstance(String deviceId) {
        return impl().getRecord(deviceId);
    }

    public IZJViewerMessage newMessageInstance(String deviceId) {
        return impl().getMessage(deviceId);
    }

    public IZJViewerGroup newGroupInstance(String groupId) {
        return impl().getGroup(groupId);
    }

    /**
     * Account-wide services take no id, unlike the per-device and per-group getters above.
     */
    public IZJViewerUser getUserInstance() {
        return impl().getUser();
    }

    public IZJViewerStream getStreamInstance() {
        return impl().getStream();
    }

    public IZJViewerOld getOldInstance() {
        return impl().getViewerOld();
    }

    public IZJViewerCharge getChargeInstance() {
        return impl().getCharge();
    }

    public IZJViewerGroupManager getGroupManagerInstance() {
        return impl().getGroupManager();
    }

    public IZJActivatorFactory getActivatorFactory() {
        return impl().getActivatorFactory();
    }

    public PresetManager getPresetInstance() {
        return impl().getPresetManager();
    }

    /**
     * The one getter that bypasses ZJViewerSdkImpl and reads PolicyFactory's own singleton.
     */
    public IPolicyFactory getPolicyFactoryInstance() {
        return PolicyFactory.getInstance();
    }

    /**
     * "doorbell_service" gives the DoorbellManager, "protection_service" the ProtectionManager,
     * "preset_service" the PresetManager; any other name gives null.
     */
    public Object getSystemService(String serviceName) {
        // The result is an Object, so callers cast it to the manager for the name they passed; a
        // mismatched cast fails with ClassCastException, and an unknown name needs a null check.
        return impl().getService(serviceName);
    }

    /**
     * Each register and unregister pair relies on overloading, so changing a parameter type here
     * silently sends the listener to a different overload.
     */
    public void registerGroupStatusListener(IGroupStatusListener l) {
        impl().registerListener(l);
    }

    public void unregisterGroupStatusListener(IGroupStatusListener l) {
        impl().unregisterListener(l);
    }

    public void registerDeviceStatusListener(IDeviceStatusListener l) {
        impl().registerListener(l);
    }

    public void unregisterDeviceStatusListener(IDeviceStatusListener l) {
        impl().unregisterListener(l);
    }

    public void registerServerStatusListener(IServerStatusListener l) {
        impl().registerListener(l);
    }

    public void unregisterServerStatusListener(IServerStatusListener l) {
        impl().unregisterListener(l);
    }

    /**
     * Device, owner and user config listeners, and the system, ad and 4G notice listeners below,
     * have no unregister method in this class.
     */
    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener l) {
        impl().registerListener(l);
    }

    public void registerOwnerCfgUpdateListener(IOwnerCfgUpdateListener l) {
        impl().registerListener(l);
    }

    public void registerUserCfgUpdateListener(IUserCfgUpdateListener l) {
        impl().registerListener(l);
    }

    public void registerLanSearchListener(ILanSearchListener l) {
        impl().registerListener(l);
    }

    public void unregisterLanSearchListener(ILanSearchListener l) {
        impl().unregisterListener(l);
    }

    /**
     * A listener that also takes each new event itself (IEventNoticeListener1, as
     * CloudEventManager does) is registered for those notices too.
     */
    public void registerEventNoticeListener(IEventNoticeListener l) {
        impl().registerListener(l);
        if (l instanceof IEventNoticeListener1) {
            // The cast is needed: without it the static type stays IEventNoticeListener and the
            // first overload would be called again, registering the listener twice for the same
            // notices instead of for new events.
            impl().registerListener((IEventNoticeListener1) l);
        }
    }

    /**
     * Mirrors registerEventNoticeListener step for step, so a listener implementing both
     * interfaces leaves both sets; keep the two methods in step when either changes.
     */
    public void unregisterEventNoticeListener(IEventNoticeListener l) {
        impl().unregisterListener(l);
        if (l instanceof IEventNoticeListener1) {
            impl().unregisterListener((IEventNoticeListener1) l);
        }
    }

    public void registerLocalEventNoticeListener(ILocalEventNoticeListener l) {
        impl().registerListener(l);
    }

    public void unregisterLocalEventNoticeListener(ILocalEventNoticeListener l) {
        impl().unregisterListener(l);
    }

    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener l) {
        impl().registerListener(l);
    }

    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener l) {
        impl().unregisterListener(l);
    }

    public void registerRecordMP4Listener(IRecordMP4Listener l) {
        impl().registerListener(l);
    }

    public void unregisterRecordMP4Listener(IRecordMP4Listener l) {
        impl().unregisterListener(l);
    }

    public void registerSystemNoticeListener(ISystemNoticeListener l) {
        impl().registerListener(l);
    }

    public void registerAdNoticeListener(IAdNoticeListener l) {
        impl().registerListener(l);
    }

    public void register4GPackageNoticeListener(I4GPackageNoticeListener l) {
        impl().registerListener(l);
    }
}
