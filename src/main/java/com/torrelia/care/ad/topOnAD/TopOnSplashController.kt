/*
 * Loads a TopOn splash ad for the given placement and shows it in a container with a countdown
 * skip label, reporting load, failure, click and close through a LoadADCallback. startLoad builds
 * the ATSplashAd with a SplashAdListener that holds this controller. When the SDK reports a load,
 * that listener calls showSplashAd itself, with no skip view, unless adReady is already set.
 * showSplashAd sets adReady before showing, so a later load event does not show the ad again.
 * SplashSkipListener rewrites the label on each tick.
 */
package com.torrelia.care.ad.topOnAD

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.anythink.splashad.api.ATSplashSkipAdListener
import com.anythink.splashad.api.ATSplashSkipInfo
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean

class TopOnSplashController {
    private var splashAd: ATSplashAd? = null
    private var adReady = false
    /**
     * 开屏广告展示时长，单位毫秒
     */
    private var showTimeMillis: Long = 5000

    /**
     * 倒计时回调间隔，单位毫秒
     */
    private val tickIntervalMillis: Long = 1000


    fun startLoad(
        context: Activity,
        contantView: ViewGroup,
        adModel: ImageTitleBean,
        callback: LoadADCallback
    ) {
        // show_time_length is taken as seconds, so 5 becomes 5000 ms for the countdown; the same
        // millisecond value is passed to the ATSplashAd constructor below.
        showTimeMillis = adModel.show_time_length*1000L
        splashAd = ATSplashAd(
            context.applicationContext,
            adModel.adsourcecode,
            SplashAdListener(callback,this,context,contantView),
            adModel.show_time_length*1000,
            ""
        )
        splashAd?.loadAd()
    }

    fun showSplashAd(context: Activity, container: ViewGroup, view: TextView?) {
        // Throws when no ad has been created yet
        splashAd!!.isAdReady
        if (splashAd != null && splashAd!!.isAdReady) {
            // Set before show so that SplashAdListener.onAdLoaded skips its own showSplashAd call
            // from then on.
            adReady = true
            // Whole seconds from integer division, so 5000 ms gives "5s | Skip".
            view?.text = (showTimeMillis / 1000).toString() + "s | Skip"
            splashAd?.show(
                context,
                container,
                ATSplashSkipInfo(view, showTimeMillis, tickIntervalMillis, SplashSkipListener(view))
            )
        }
    }

    private class SplashAdListener(
        private val callback: LoadADCallback,
        private val controller: TopOnSplashController,
        private val activity: Activity,
        private val group: ViewGroup
    ) : ATSplashAdListener {

        override fun onAdLoaded(p0: Boolean) {
            callback.notifyLoaded()
            // Shows automatically only if showSplashAd has not already run, passing null so no
            // skip label is used.
            if (!controller.adReady) {
                controller.showSplashAd(activity, group, null)
            }
        }

        override fun onNoAdError(error: AdError) {
            callback.notifyLoadFailed(error.fullErrorInfo)
        }

        override fun onAdShow(entity: ATAdInfo?) {
        }

        override fun onAdClick(entity: ATAdInfo?) {
            callback.onAdClick()
        }

        override fun onAdDismiss(entity: ATAdInfo?, p1: ATSplashAdExtraInfo?) {
            callback.onAdClose()
        }

        override fun onAdLoadTimeout() {
            callback.notifyLoadFailed("onAdLoadTimeout")
        }

    }

    private class SplashSkipListener(
        private val view: TextView?
    ) : ATSplashSkipAdListener {
        override fun isSupportCustomSkipView(supported: Boolean) {
            // 支持自定义跳过按钮时显示
            if (supported) {
                // The view is never hidden here, so it keeps whatever visibility it had when the
                // SDK reports no support.
                view?.visibility = View.VISIBLE
            }
        }

        override fun onAdTick(duration: Long, remainder: Long) {
            // Integer division rounds down, so a remainder of 3400 ms shows "3s | Skip".
            view?.text = (remainder / 1000).toString() + "s | Skip"
        }

    }

}
