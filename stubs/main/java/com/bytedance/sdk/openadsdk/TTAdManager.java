/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Hands out ad loaders whose every load reports an error on the main thread. */
public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener) -> {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                        -1, "The Pangle ad SDK is not available here: no ad is served"));
            }
        };
    }
}
