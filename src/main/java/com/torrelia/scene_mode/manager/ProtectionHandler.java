package com.torrelia.scene_mode.manager;

import android.app.Activity;
import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrelia.framwork.utiles.DialogHelper;

import java.util.List;

/**
 * Applies a protection (scene) mode to one camera through the SDK's protection service
 * (ZJViewerSdk.getSystemService("protection_service")): first the mode settings
 * (ProtectionModeParam, with openFlag), then the current mode. Used by the mode-switch dialog of
 * the device list and of the camera screen.
 */
public class ProtectionHandler {
    private static final String TAG = "ProtectionHandler";

    private final Context context;
    private final String deviceId;

    public ProtectionHandler(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    private static ProtectionManager manager() {
        return (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
    }

    /**
     * Settings for a device that has none yet, protection on: AWAY arms every hub sensor of the
     * device, HOME every one except the motion (PIR) sensors, so people at home do not set it off.
     */
    public ProtectionModeParam createDefaultParam() {
        ProtectionModeParam param = new ProtectionModeParam();
        param.setOpenFlag(1);
        IoTHubInfo hubInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getIoTHubInfo();
        List<HubIoTBean> hubIoTs = hubInfo != null ? hubInfo.getIoTList() : null;
        if (hubIoTs == null) {
            return param;
        }
        Gson gson = new Gson();
        for (HubIoTBean hubIoT : hubIoTs) {
            if (hubIoT == null || hubIoT.getIoTType() == null) {
                continue;
            }
            // HubBean has no setters; it is filled the way it is read from the device (JSON).
            JsonObject json = new JsonObject();
            json.addProperty("type", hubIoT.getIoTType().intValue());
            json.addProperty("id", hubIoT.getIoTId());
            param.getAway().getHubList().add(gson.fromJson(json, ProtectionModeParam.HubBean.class));
            if (hubIoT.getIoTType() != AIIoTTypeEnum.PIR) {
                param.getHome().getHubList().add(gson.fromJson(json, ProtectionModeParam.HubBean.class));
            }
        }
        return param;
    }

    /** Same as {@link #createDefaultParam()}. */
    public ProtectionModeParam createDefaultModeParam() {
        return createDefaultParam();
    }

    /**
     * Writes {@code param} and then switches the device to {@code mode}; the callback gets the
     * first failure or the final success. Switching to CLOSE (or a null mode) only writes the
     * settings with protection off. {@code showLoading} shows the loading dialog meanwhile
     * (needs an Activity context).
     */
    public void applyProtectionMode(final ProtectionModeEnum mode, final ProtectionModeParam param,
                                    boolean showLoading, final IResultCallback callback) {
        final ProtectionManager manager = manager();
        final DialogHelper loading = showLoading && context instanceof Activity ? DialogHelper.getInstance() : null;
        if (loading != null) {
            loading.showLoading((Activity) context);
        }
        final boolean close = mode == null || mode == ProtectionModeEnum.CLOSE;
        param.setOpenFlag(close ? 0 : 1);
        manager.setProtectionModeParam(deviceId, param, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (close) {
                    finish(loading, callback, 0);
                    return;
                }
                manager.setCurProtectionMode(deviceId, mode, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        finish(loading, callback, 0);
                    }

                    @Override
                    public void onError(int errorCode) {
                        ZJLog.e(TAG, "setCurProtectionMode " + mode + " failed: " + errorCode);
                        finish(loading, callback, errorCode);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "setProtectionModeParam failed: " + errorCode);
                finish(loading, callback, errorCode);
            }
        });
    }

    /** Same as {@link #applyProtectionMode}. */
    public void switchProtectionMode(ProtectionModeEnum mode, ProtectionModeParam param, boolean showLoading,
                                     IResultCallback callback) {
        applyProtectionMode(mode, param, showLoading, callback);
    }

    private static void finish(DialogHelper loading, IResultCallback callback, int errorCode) {
        if (loading != null) {
            loading.dismissAll();
        }
        if (callback == null) {
            return;
        }
        if (errorCode == 0) {
            callback.onSuccess();
        } else {
            callback.onError(errorCode);
        }
    }
}
