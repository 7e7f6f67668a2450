/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.nativead.api;

/** What the app passes to NativeAd.renderAdView to draw an ad; never called here (no ad is rendered). */
public interface ATNativeAdRenderer {
}
