package com.evlevio.smarthome.viewer.api.impl.activator;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

/**
 * QR code activation. The native layer turns the network and the group into the code content.
 * While configuring, the LAN is searched (except for a 4G camera) and the first device the account
 * did not have when startConfig began is taken as the one that scanned the code; it is then bound
 * like any found device. A device the server puts into one of the account's groups on its own also
 * completes the activation.
 */
final class QRActivatorImpl extends BaseActivator implements IZJQRActivator {

    private final QRActivatorBuilder builder;
    /**
     * The device taken from the LAN search in this session, null until one is found.
     */
    private String foundDeviceId;

    QRActivatorImpl(QRActivatorBuilder builder) {
        super("QRActivator");
        this.builder = builder;
    }

    /**
     * The work is posted, so onQRCodeSuccess never runs before this returns (callers store the
     * returned activator and use it from that callback).
     */
    @Override
    public void createQRCode() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String groupId = builder.getGroupId();
                String groupToken = builder.getGroupToken();
                GroupBean group = TextUtils.isEmpty(groupId) ? defaultGroup() : findGroup(groupId);
                if (group != null) {
                    if (TextUtils.isEmpty(groupId)) {
                        groupId = group.getGroupId();
                    }
                    if (TextUtils.isEmpty(groupToken)) {
                        groupToken = group.getGroupToken();
                    }
                }
                boolean is4G = builder.is4GCamera();
                // A 4G camera needs no network, and only-network mode is meaningless for it.
                String qrCode = NativeUser.getInstance().createQRCode(
                        is4G ? "" : nonNull(builder.getSsid()),
                        is4G ? "" : nonNull(builder.getPassword()),
                        nonNull(groupId),
                        nonNull(groupToken),
                        !is4G && builder.getOnlySetWiFi(),
                        is4G);
                IQRActivatorListener listener = builder.getListener();
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(qrCode)) {
                    ZJLog.e(tag, "no QR code content");
                    listener.onError(ErrorEnum.ERR.intValue());
                } else {
                    listener.onQRCodeSuccess(qrCode);
                }
            }
        });
    }

    @Override
    public void startConfig() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    begin();
                    foundDeviceId = null;
                    watchGroups();
                    if (!builder.is4GCamera()) {
                        startLanSearch();
                    }
                }
                armTimeout(builder.getTimeOut());
            }
        });
    }

    @Override
    public void stopConfig() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
                foundDeviceId = null;
            }
        });
    }

    /**
     * Devices the account already had are other cameras on the same LAN and are skipped.
     */
    @Override
    void onDeviceFound(String license, String deviceId, String ip) {
        if (foundDeviceId != null || knownDevices.contains(deviceId)) {
            return;
        }
        foundDeviceId = deviceId;
        stopLanSearch();
        dispatchConnectWiFi(deviceId, license);
        startBinding(deviceId, license);
    }

    @Override
    String requestedGroupId() {
        return builder.getGroupId();
    }

    @Override
    void dispatchError(int errorCode) {
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    void dispatchConnectWiFi(String deviceId, String license) {
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onConnectWiFi(deviceId, license);
        }
    }

    @Override
    void dispatchActiveSuccess(String deviceId) {
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onActiveSuccess(deviceId);
        }
    }

    @Override
    void dispatchAddedByOther(String deviceId, String ownerId) {
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onAddedByOther(deviceId, ownerId);
        }
    }

    @Override
    void dispatchAddedBySelf(String deviceId, String ownerId) {
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onAddedBySelf(deviceId, ownerId);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
