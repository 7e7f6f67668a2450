/*
 * Drives one AP direct session on the main thread, since each public call is posted to mainHandler
 * and each SDK answer comes back through runOnMain. startDirect resets, opens a session, arms the
 * timeout and starts the LAN search. onDeviceFound then sends connectDeviceByAP, and its success
 * marks the activator connected and stops the timer. Only while connected do getWiFiList and
 * startConfig act. A successful changeWiFi clears connected and hands off to
 * BaseActivator.startBinding. The connecting and connected flags, together with the session's
 * active flag, decide which late answers still count.
 */
package com.evlevio.smarthome.viewer.api.impl.activator;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

import java.util.ArrayList;
import java.util.List;

/**
 * AP direct activation. The phone is on the device's hotspot, so the first device the LAN search
 * finds is the one to add; the native layer opens a direct connection to it. The Wi-Fi list and
 * the home network then go through the ordinary device commands, and once the device took the
 * network it is bound like any found device.
 */
final class APDirectActivatorImpl extends BaseActivator implements IZJAPDirectActivator {

    /**
     * Kept as given and read again at every step, so the listener and timeout are always taken
     * from it at the moment they are used.
     */
    private final APDirectActivatorBuilder builder;
    /**
     * Set by onDeviceFound and cleared by reset; device() and startConfig depend on it once
     * connected.
     */
    private String deviceId;
    private String license;
    /**
     * True while connectDeviceByAP is outstanding; connected is set only after that request
     * succeeds and stays set until startConfig succeeds or reset runs.
     */
    private boolean connecting;
    private boolean connected;

    APDirectActivatorImpl(APDirectActivatorBuilder builder) {
        super("APDirectActivator");
        this.builder = builder;
    }

    /**
     * Restarts from scratch when called again. The timeout covers finding and connecting.
     */
    @Override
    public void startDirect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // reset runs first because begin() returns early while active, so without finish()
                // a second startDirect would keep the old device snapshot and old timers.
                reset();
                begin();
                armTimeout(builder.getTimeOut());
                startLanSearch();
            }
        });
    }

    @Override
    public void getWiFiList() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no session, the call is dropped without telling the listener.
                if (!active) {
                    return;
                }
                // Before the hotspot connection exists, this is reported as ErrorEnum.ERR, but the
                // session stays active.
                if (!connected) {
                    dispatchError(ErrorEnum.ERR.intValue());
                    return;
                }
                final Request request = new Request();
                // device() builds a fresh device handle from the current deviceId; the returned
                // task is registered so that finish() can cancel it.
                request.started(device().getWiFiList(new IGetWiFiListCallback() {
                    @Override
                    public void onSuccess(final List<WiFiBean> wifiList) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                request.ended();
                                if (active) {
                                    // A null list from the SDK reaches the listener as an empty
                                    // list.
                                    dispatchWiFiList(wifiList != null ? wifiList : new ArrayList<WiFiBean>());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final int code) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                request.ended();
                                if (active) {
                                    dispatchError(code);
                                }
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * A new timeout covers handing over the network and binding.
     */
    @Override
    public void startConfig(final String ssid, final String password) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (!connected) {
                    dispatchError(ErrorEnum.ERR.intValue());
                    return;
                }
                // The timeout was cancelled when the connection succeeded, so it must be armed
                // again here.
                armTimeout(builder.getTimeOut());
                // The id is captured now, so the callback still reports this device even if
                // deviceId is replaced later.
                final String id = deviceId;
                final Request request = new Request();
                // A null password is sent as an empty string.
                request.started(device().changeWiFi(ssid, password == null ? "" : password, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                request.ended();
                                if (active) {
                                    dispatchConnectWiFi(id, license);
                                    // The device now leaves the hotspot for the home network.
                                    connected = false;
                                    // Binding is retried inside BaseActivator until the device
                                    // shows up in a group or the timeout fires.
                                    startBinding(id, license);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final int code) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                request.ended();
                                if (active) {
                                    // finish() ends the session before the error is reported;
                                    // dispatchError does not check active, so the listener still
                                    // receives it.
                                    finish();
                                    dispatchError(code);
                                }
                            }
                        });
                    }
                }));
            }
        });
    }

    @Override
    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    /**
     * This is finish() plus clearing the per-device state, so that after a stop or failure the
     * next found device is accepted again.
     */
    private void reset() {
        finish();
        deviceId = null;
        license = null;
        connecting = false;
        connected = false;
    }

    /**
     * Only the first answer counts; the search stops while the connection is made.
     */
    @Override
    void onDeviceFound(String license, final String deviceId, final String ip) {
        // The search repeats every few seconds, so the same or another device may answer again;
        // every answer after the first is ignored.
        if (connecting || connected) {
            return;
        }
        connecting = true;
        stopLanSearch();
        this.deviceId = deviceId;
        this.license = license;
        ZJLog.i(tag, "found deviceId = " + deviceId + " ip = " + ip);
        // The request is registered before execute, so finish() can cancel it. If its callback
        // runs during execute, ended() removes the registered task again.
        final BaseTask task = new BaseTask();
        final Request request = new Request();
        request.started(task);
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().connectDeviceByAP(deviceId, ip);
            }
        }, new IResultCallback() {
            @Override
            public void onSuccess() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        // connecting is checked as well because reset() clears it; an answer
                        // arriving after a stop and restart is then ignored.
                        if (active && connecting) {
                            connecting = false;
                            connected = true;
                            // Waiting for the user to pick a network is not limited.
                            cancelTimeout();
                            dispatchDirectSuccess(deviceId);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        if (active && connecting) {
                            // reset() clears the device so that a later startDirect begins clean,
                            // and the error is reported after the session has ended.
                            reset();
                            dispatchError(code);
                        }
                    }
                });
            }
        });
    }

    private IZJViewerDevice device() {
        return ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
    }

    @Override
    String requestedGroupId() {
        // A null or empty value makes targetGroupId fall back to a group created here or to an
        // existing group.
        return builder.getGroupId();
    }

    /**
     * Each dispatch method reads the listener from the builder and does nothing when none is set.
     */
    private void dispatchDirectSuccess(String deviceId) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onDirectSuccess(deviceId);
        }
    }

    private void dispatchWiFiList(List<WiFiBean> list) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onGetWiFiList(list);
        }
    }

    @Override
    void dispatchError(int errorCode) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    void dispatchConnectWiFi(String deviceId, String license) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onConnectWiFi(deviceId, license);
        }
    }

    @Override
    void dispatchActiveSuccess(String deviceId) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onActiveSuccess(deviceId);
        }
    }

    @Override
    void dispatchAddedByOther(String deviceId, String ownerId) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onAddedByOther(deviceId, ownerId);
        }
    }

    @Override
    void dispatchAddedBySelf(String deviceId, String ownerId) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onAddedBySelf(deviceId, ownerId);
        }
    }
}
