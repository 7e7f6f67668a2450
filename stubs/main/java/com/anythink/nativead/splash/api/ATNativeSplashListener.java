/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.nativead.splash.api;

import com.anythink.core.api.ATAdInfo;

/** Native splash events. Only onNoAdError is ever called here. */
public interface ATNativeSplashListener {
    void onAdLoaded();

    void onNoAdError(String message);

    void onAdShow(ATAdInfo adInfo);

    void onAdClick(ATAdInfo adInfo);

    void onAdTick(long millisUntilFinished);

    void onAdTimeOver();

    void onAdSkip();
}
