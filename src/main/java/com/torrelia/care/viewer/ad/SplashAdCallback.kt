/*
 * Gives each splash listener method an empty default so subclasses override only the events they
 * need, and turns a non-null SDK error into a BannerAdError for notifyNoAd.
 */
package com.torrelia.care.viewer.ad

import com.torrelia.care.ad.qqAD.BannerAdError
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

open class SplashAdCallback : SplashADListener {
    override fun onADClicked() {

    }

    override fun onADDismissed() {

    }

    override fun onADExposure() {

    }

    override fun onADLoaded(p0: Long) {

    }

    override fun onADPresent() {

    }

    override fun onADTick(p0: Long) {

    }

    /**
     * A null error is dropped here, so notifyNoAd is not reached from this path.
     */
    override fun onNoAD(p0: AdError?) {
        p0?.let {
            notifyNoAd(BannerAdError(it.getErrorCode(), it.getErrorMsg()))
        }
    }

    open fun notifyNoAd(bannerAdError: BannerAdError?) {}

}
