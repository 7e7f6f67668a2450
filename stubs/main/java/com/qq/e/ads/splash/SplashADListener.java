/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Splash ad events. Only onNoAD is ever called here. */
public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);
}
