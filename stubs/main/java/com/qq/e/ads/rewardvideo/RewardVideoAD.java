/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;

/** A reward video that never loads: loadAD reports onError on the main thread; it is never shown. */
public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                    new AdError(-1, "The Tencent GDT ad SDK is not available here: no ad is served")));
        }
    }

    /** Never reached: no ad loads. */
    public void showAD() {
    }

    public boolean hasShown() {
        return false;
    }
}
