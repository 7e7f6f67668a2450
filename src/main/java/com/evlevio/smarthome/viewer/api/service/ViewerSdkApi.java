/*
 * Declares the SDK facade, with three groups of members that do not depend on one another. The
 * lifecycle calls are init, the setters for cache path, mode, debug and foreground state,
 * getContext, getSdkVersion and destroy. Each listener type has a matching registerListener and
 * unregisterListener overload. The service accessors are scoped either by a serial number or
 * access id, or are global, and a by-name getService lookup returns an untyped Object. The
 * interface fixes no call order among these members.
 */
package com.evlevio.smarthome.viewer.api.service;

import android.content.Context;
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
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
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
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * The SDK's entry points: start-up, services and listeners.
 */
public interface ViewerSdkApi {

    /**
     * The overload is picked from the listener's static type at compile time. An object that
     * implements several of these interfaces makes the call ambiguous, so it must be cast to the
     * interface whose registration is wanted.
     */
    void registerListener(IGroupStatusListener l);

    void registerListener(IDeviceStatusListener l);

    void registerListener(IServerStatusListener l);

    void registerListener(IDeviceCfgUpdateListener l);

    void registerListener(IOwnerCfgUpdateListener l);

    void registerListener(IUserCfgUpdateListener l);

    void registerListener(ILanSearchListener l);

    /**
     * IEventNoticeListener1 and IEventNoticeListener are separate types with separate overloads,
     * in both register and unregister.
     */
    void registerListener(IEventNoticeListener1 l);

    void registerListener(IEventNoticeListener l);

    void registerListener(ILocalEventNoticeListener l);

    void registerListener(IRecvCustomCmdListener l);

    void registerListener(IUpgradeProgressListener l);

    void registerListener(IDeviceP2PStatusListener l);

    void registerListener(IRecordMP4Listener l);

    void registerListener(ISystemNoticeListener l);

    void registerListener(IAdNoticeListener l);

    void registerListener(I4GPackageNoticeListener l);

    void registerListener(INatTypeListener l);

    void registerListener(IWeChatStatusChangeListener l);

    /**
     * IZJViewerPurchase declares no methods, so the returned object offers nothing to call without
     * a cast.
     */
    IZJViewerPurchase getPurchase();

    /**
     * Every unregister overload here pairs with a register overload for the same listener type;
     * there are nineteen of each.
     */
    void unregisterListener(IGroupStatusListener l);

    void unregisterListener(IDeviceStatusListener l);

    void unregisterListener(IServerStatusListener l);

    void unregisterListener(IDeviceCfgUpdateListener l);

    void unregisterListener(IOwnerCfgUpdateListener l);

    void unregisterListener(IUserCfgUpdateListener l);

    void unregisterListener(ILanSearchListener l);

    void unregisterListener(IEventNoticeListener l);

    void unregisterListener(IEventNoticeListener1 l);

    void unregisterListener(ILocalEventNoticeListener l);

    void unregisterListener(IRecvCustomCmdListener l);

    void unregisterListener(IUpgradeProgressListener l);

    void unregisterListener(IDeviceP2PStatusListener l);

    void unregisterListener(IRecordMP4Listener l);

    void unregisterListener(ISystemNoticeListener l);

    void unregisterListener(IAdNoticeListener l);

    void unregisterListener(I4GPackageNoticeListener l);

    void unregisterListener(INatTypeListener l);

    void unregisterListener(IWeChatStatusChangeListener l);

    void setBackgroundToFront();

    void setCachePath(String cachePath);

    /**
     * Returns a boolean result. The caller supplies the Context that getContext is declared to
     * return, together with the app credentials and the server environment.
     */
    boolean init(Context context, String appId, String appKey, String companyId, String accessToken, ServerEnvEnum serverEnv);

    void setMode(int mode);

    void setDebugMode(boolean isDebug);

    Context getContext();

    String getSdkVersion();

    void destroy();

    IZJViewerGroupManager getGroupManager();

    IZJViewerUser getUser();

    /**
     * Getters taking sn are scoped to one group or device. getUser, getCharge, getStream,
     * getGroupManager and getPresetManager take no key.
     */
    IZJViewerGroup getGroup(String sn);

    IZJViewerDevice getDevice(String sn);

    /**
     * Unlike its neighbours, getIoT is keyed by an accessId rather than a serial number.
     */
    IZJViewerIoT getIoT(String accessId);

    IZJViewerPolicy getPolicy(String sn);

    IZJViewerCharge getCharge();

    IZJViewerStream getStream();

    IZJViewerImage getImage(String sn);

    IZJViewerRecord getRecord(String sn);

    IZJViewerMessage getMessage(String sn);

    IZJViewerOta getOta(String sn);

    /**
     * Global accessor: PresetManager methods take the deviceId on every call instead.
     */
    PresetManager getPresetManager();

    IZJViewerOld getViewerOld();

    IZJViewerAI getAI(String sn);

    IZJActivatorFactory getActivatorFactory();

    /**
     * Returns Object, so the caller casts to the expected interface. A name mapped to a different
     * type fails at runtime with ClassCastException.
     */
    Object getService(String serviceName);
}
