/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.splashad.api;

/** Countdown events of a custom skip view (never called here). */
public interface ATSplashSkipAdListener {
    void isSupportCustomSkipView(boolean supported);

    void onAdTick(long duration, long remainder);
}
