/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

/** Native ad load results. Only onNoAD is ever called here. */
public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
