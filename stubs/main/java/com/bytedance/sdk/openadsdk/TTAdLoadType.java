/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

/** How an ad request is meant to be used. */
public enum TTAdLoadType {
    PRELOAD
}
