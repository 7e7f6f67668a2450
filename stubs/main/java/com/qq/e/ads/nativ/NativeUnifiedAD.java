/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;

/** A native ad loader that never loads: loadData reports onNoAD on the main thread. */
public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(
                    new AdError(-1, "The Tencent GDT ad SDK is not available here: no ad is served")));
        }
    }
}
