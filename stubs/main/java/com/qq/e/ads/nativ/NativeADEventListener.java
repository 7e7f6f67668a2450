/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Events of a bound native ad (never called here: no ad is ever loaded). */
public interface NativeADEventListener {
    void onADClicked();

    void onADError(AdError error);

    void onADExposed();

    void onADStatusChanged();
}
