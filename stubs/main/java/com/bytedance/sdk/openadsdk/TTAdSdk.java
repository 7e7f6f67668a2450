/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK entry point: never initialised here; init reports failure on the main thread. */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.fail(
                    -1, "The Pangle ad SDK is not available here"));
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static boolean isInitSuccess() {
        return false;
    }

    /** How init ended. */
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
