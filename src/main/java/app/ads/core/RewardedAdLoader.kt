package app.ads.core

import android.app.Activity
import com.torrelia.care.ad.RewardedAdCallback

/**
 * loadRewardedAd is empty, so its callback is never invoked.
 */
class RewardedAdLoader {

    // Intentionally does nothing in this build.
    fun loadRewardedAd(
        context: Activity,
        adUnitId: String,
        callback: RewardedAdCallback
    ) {
    }
}
