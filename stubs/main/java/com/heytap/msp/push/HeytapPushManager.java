/** Stand-in for the OPPO/HeyTap push SDK (not served here): no push service; registering reports failure to its callback. */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    /** The result code a registration gets: push is not available. */
    private static final int NOT_AVAILABLE = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(NOT_AVAILABLE, "");
    }

    public static void unRegister() {
    }

    public static void requestNotificationPermission() {
    }
}
