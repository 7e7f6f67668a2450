/*
 * Runs one ShareSDK authorization for a named platform and delivers the outcome on the main
 * thread. The caller sets the platform name and the listener, then calls authorize. The SDK's
 * action callbacks post Messages to a Handler on the main looper, and handleMessage turns each one
 * into a listener.onResult call. Cancel and error both reach the listener as onResult(null, null).
 * Completion passes the platform name and the SDK's result map.
 */
package com.torrelia.login.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.login.callback.OnOtherLoginListener;

import java.util.HashMap;

/**
 * 第三方授权管理类
 */
public class ThirdPartyAuthManager implements Handler.Callback {
    /**
     * When null, results are only logged.
     */
    private OnOtherLoginListener listener;
    private final String logTag = ThirdPartyAuthManager.class.getSimpleName();
    private Handler handler;
    /**
     * Values for Message.what, set in the SDK callbacks and switched on in handleMessage.
     */
    private static final int MSG_CANCEL = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_COMPLETE = 3;
    /**
     * Must be set before authorize; while it is null, authorize does nothing.
     */
    private String platformName;

    /**
     * The handler is bound to the main looper with this object as its callback. Whatever thread
     * the SDK calls back on, handleMessage and the listener therefore run on the main thread.
     */
    public ThirdPartyAuthManager() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Returns silently, without notifying the listener, when no name is set or the SDK has no
     * platform by that name. Otherwise it drops any existing authorization so the request starts
     * fresh, installs the listener and calls showUser(null).
     */
    public void authorize() {
        if (platformName == null) return;

        Platform weChat = ShareSDK.getPlatform(platformName);
        if (weChat == null) {
            return;
        }
        if (weChat.isAuthValid()) {
            weChat.removeAccount(true);
        }

        weChat.SSOSetting(false);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                // Only action code 8 is forwarded; cancels with other codes are dropped.
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = MSG_CANCEL;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = MSG_COMPLETE;
                    msg.arg2 = action;
                    // Name first, map second: the order handleMessage unpacks them in.
                    msg.obj = new Object[]{platform.getName(), hashMap};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Errors with action code 8 or 1 are forwarded; every error is printed, forwarded
                // or not.
                if (action == 8 || action == 1) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg2 = action;
                    msg.obj = throwable;
                    handler.sendMessage(msg);
                }
                throwable.printStackTrace();
            }
        });
        weChat.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case MSG_CANCEL: {
                // Logs the Platform object carried by the cancel message.
                ZJLog.i(logTag, "MSG_AUTH_CANCEL:" + obj.toString());
                if (listener != null) {
                    listener.onResult(null, null);
                }
            }
            break;
            case MSG_ERROR: {
                Throwable throwable = (Throwable) obj;
                ZJLog.i(logTag, "MSG_AUTH_ERROR:" + throwable.getMessage());
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onResult(null, null);
                }
            }
            break;
            case MSG_COMPLETE: {
                ZJLog.i(logTag, "MSG_AUTH_COMPLETE:" + obj.toString());
                // Unpacks the pair built in onComplete.
                Object[] values = (Object[]) obj;
                String platformName = (String) values[0];
                HashMap<String, Object> hashMap = (HashMap<String, Object>) values[1];
                if (listener != null) {
                    listener.onResult(platformName, hashMap);
                }
            }
            break;
        }
        return false;
    }

    public void setListener(OnOtherLoginListener listener) {
        this.listener = listener;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
