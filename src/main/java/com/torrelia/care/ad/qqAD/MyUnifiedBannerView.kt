package com.torrelia.care.ad.qqAD

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.FrameLayout
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

/**
 * A Tencent GDT banner for ad slot adId, as a view the screens can place like any other. It holds
 * the SDK's banner and passes its events on to listener; a closed banner is removed and the next
 * loadAD builds a new one.
 */
@SuppressLint("ViewConstructor")
class MyUnifiedBannerView(
    private val activity: Activity,
    private val adId: String,
    private val listener: QQAdBannerADListener
) : FrameLayout(activity) {

    private var bannerView: UnifiedBannerView? = null

    fun loadAD() {
        val banner = bannerView ?: UnifiedBannerView(activity, adId, BannerListener()).also {
            bannerView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        banner.loadAD()
    }

    private inner class BannerListener : UnifiedBannerADListener {
        override fun onNoAD(error: AdError?) {
            listener.onAdFailed(BannerAdError(error?.errorCode ?: -1, error?.errorMsg))
        }

        override fun onADReceive() {
            listener.onADReceive()
        }

        override fun onADExposure() {
            listener.onADExposure()
        }

        override fun onADClosed() {
            removeAllViews()
            bannerView?.destroy()
            bannerView = null
            listener.onADClosed()
        }

        override fun onADClicked() {
            listener.onADClicked()
        }

        override fun onADLeftApplication() {
            listener.onADLeftApplication()
        }

        override fun onADOpenOverlay() {
            listener.onOverlayOpened()
        }

        override fun onADCloseOverlay() {
            listener.onOverlayClosed()
        }
    }
}
