/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Hands out ad loaders whose every load reports an error on the main thread. */
public final class TTAdManager {
    private static final String NOT_AVAILABLE = "The Pangle ad SDK is not available here: no ad is served";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                if (listener != null) {
                    post(() -> listener.onError(-1, NOT_AVAILABLE));
                }
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
                if (listener != null) {
                    post(() -> listener.onError(-1, NOT_AVAILABLE));
                }
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                if (listener != null) {
                    post(() -> listener.onError(-1, NOT_AVAILABLE));
                }
            }
        };
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
