/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** Banner events. Only onNoAD is ever called here. */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
