/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

/** The SDK entry point: never initialised here. */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static boolean isInitSuccess() {
        return false;
    }
}
