/*
 * Builds one banner view for the first entry of an ad list, picks the ad network from that entry's
 * adsource, and returns null when the user has already closed that banner. createAdView checks two
 * close records before building anything. One is an in-memory map keyed by adcode that is shared
 * by the whole process. The other is a stored preference keyed by adcode plus adsource that holds
 * the date of the close. The "zzy" source becomes a local image banner with an optional close
 * button; on non-Google-Play builds the three SDK sources each return a container, and Google Play
 * builds get an AdMob AdView. The close listeners record a close in one of those two records, and
 * every returned view carries the entry as its tag.
 */
package com.torrelia.care.viewer.alibc

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.torrelia.care.ad.pangleAD.PangleAdManager
import com.torrelia.care.ad.pangleAD.PangleBannerListener
import com.torrelia.care.ad.qqAD.BannerAdError
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView
import com.torrelia.care.ad.qqAD.QQAdBannerADListener
import com.torrelia.care.ad.qqAD.QQRewardVideoManage
import com.torrelia.care.viewer.R
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AdVertisingCallback
import com.torrelia.framwork.callback.BannerAdClickCallback
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.NetworkUtils
import com.torrelia.framwork.view.banner.MyBannerView

/**
 * Reached through the shared instances singleton, but the close map sits in the companion, so it
 * is shared by every instance and lasts until the process ends.
 */
class AdViewManager {

    fun createAdView(
        context: Activity,
        mAdvertising: ArrayList<ImageTitleBean>?,
        callback: AdVertisingCallback
    ): View? {
        // A null or empty list returns null. Only element 0 decides the source and the close
        // state; the full list is passed on only to the "zzy" banner.
        if (!mAdvertising.isNullOrEmpty()) {
            val imageTitleBean = mAdvertising[0]
            // An adcode with no entry in the map counts as not closed.
            val didUserClose = closedAdCodes[imageTitleBean.adcode] ?: false
            // The key joins adcode and adsource, e.g. "home" and "csj" give "homecsj". The value
            // is a date from TimeUtils.getCurrentDate, so a close stored yesterday no longer
            // equals today and the banner shows again.
            val expireTime = EasySP.init(context).getString(imageTitleBean.adcode + imageTitleBean.adsource)
            if (didUserClose || TimeUtils.getCurrentDate() == expireTime) {
                // 用户已关闭该广告，直接返回null
                return null
            }
            // 用户未关闭广告，正常初始化广告
            if (imageTitleBean.adsource == "zzy") {
                val bannerView = MyBannerView(context)
                val layoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
                bannerView.layoutParams = layoutParams
                // The whole list goes to the banner, and clicks on its items are filtered by
                // BannerClickListener.
                bannerView.initView(mAdvertising, BannerClickListener(callback))
                bannerView.tag = imageTitleBean
                // The close button is added only when skip equals 1; any other value leaves this
                // banner with no close control.
                if (imageTitleBean.skip ==1) {
                    val imageView = ImageView(context)
                    val closeLayoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    imageView.setImageResource(R.mipmap.banner_close)
                    imageView.layoutParams = closeLayoutParams
                    bannerView.addView(imageView)
                    // handleCloseClick only reports and records the close and does not detach the
                    // banner, so hiding it is left to the callback.
                    imageView.setOnClickListener { view ->
                        handleCloseClick(callback, imageTitleBean, context,view)
                    }
                }
                return bannerView
            }

            // The SDK sources are used only on non-Google-Play builds that have a connection. An
            // adsource not listed below falls out of the when and ends at the final return null.
            if (!BaseApplication.isGooglePlayVersion() && NetworkUtils.isNetworkConnected(context)) {
                when (imageTitleBean.adsource) {
                    "tencent" -> {
                        // The SDK is initialized on every call, before the banner view is
                        // constructed.
                        QQRewardVideoManage.initSdk(BaseApplication.getInstance())
                        val adsourcecode = imageTitleBean.adsourcecode
                        val unifiedBannerView = MyUnifiedBannerView(
                            context,
                            adsourcecode,
                            QQBannerListener(callback, imageTitleBean, context)
                        )
                        // Loading starts before the view is attached or returned, and its outcome
                        // arrives only through QQBannerListener.
                        unifiedBannerView.loadAD()
                        unifiedBannerView.tag = imageTitleBean
                        return unifiedBannerView
                    }

                    "Adscope" -> {
                        val adsourcecode = imageTitleBean.adsourcecode
                        val layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // No ad is loaded for this source here; the caller gets an empty container
                        // tagged with the entry.
                        val bannerView = FrameLayout(context)
                        bannerView.layoutParams = layoutParams
                        bannerView.tag = imageTitleBean
                        return bannerView
                    }

                    "csj" -> {
                        val layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        val frameLayout = FrameLayout(context)
                        frameLayout.setLayoutParams(layoutParams)
                        //设置广告大小
                        val adSize: AdSize = computeBannerSize(context, imageTitleBean)
                        PangleAdManager.loadBannerAd(
                            context,
                            imageTitleBean, adSize.width,
                            adSize.height, frameLayout,
                            PangleBannerCloseListener(callback, imageTitleBean, context)
                        )
                        frameLayout.tag = imageTitleBean
                        return frameLayout
                    }
                }
            } else if (NetworkUtils.isNetworkConnected(context)) {
                val adView = AdView(context)
                val adSize: AdSize = computeBannerSize(context, imageTitleBean)
                // Keeps the computed adaptive width and lets AdMob choose the height.
                adView.setAdSize(AdSize(adSize.width, AdSize.AUTO_HEIGHT))
                adView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                adView.setAdListener(AdMobBannerListener())
                // The ad unit must be set before loadAd is called.
                adView.setAdUnitId(imageTitleBean.adsourcecode)
                val adRequest: AdRequest = AdRequest.Builder().build()
                adView.tag = imageTitleBean
                adView.loadAd(adRequest)

                return adView
            }
        }
        return null
    }


    val firstMode = 1
    val secondMode = 2

    companion object {
        @JvmStatic
        val instances: AdViewManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdViewManager() }
        /**
         * This is a plain HashMap that is only ever set to true, so a banner closed this way stays
         * hidden until the process restarts unless some caller clears the map.
         */
        private val closedAdCodes = HashMap<String, Boolean>()

        /**
         * When skip_type is 1, today's date is stored and the banner is hidden for the rest of
         * that day. Any other value sets the in-memory flag, which hides it until the process
         * ends.
         */
        private fun handleCloseClick(
            callback: AdVertisingCallback,
            imageTitleBean: ImageTitleBean,
            context: Activity,
            view: View
        ) {
            callback.onADClosed()
            if (imageTitleBean.skip_type == 1) {
                val currentDate = TimeUtils.getCurrentDate()
                EasySP.init(context)
                    .putString(imageTitleBean.adcode + imageTitleBean.adsource, currentDate)
            } else {
                closedAdCodes[imageTitleBean.adcode] = true
            }
        }

        /**
         * Returns the live map itself, so callers that change it alter what createAdView sees.
         */
        fun getClosedAdCodes() = closedAdCodes
    }

    /**
     * Subtracts twice a margin dimension from the screen width and converts the result to dp. For
     * example, a 1080 px screen with density 3 and dp_10 resolving to 30 px gives 1080 − 60 = 1020
     * px, which is 340 dp.
     */
    private fun computeBannerSize(context: Activity, imageTitleBean: ImageTitleBean): AdSize {
        //根据屏幕宽度计算banner的尺寸
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Only the adcode pro_Android_en_list_bottom_banner uses the smaller dp_7 margin.
        val adWidthPixels = (outMetrics.widthPixels - (if (imageTitleBean.adcode == "pro_Android_en_list_bottom_banner")
            context.resources.getDimension(R.dimen.dp_7)
        else context.resources.getDimension(R.dimen.dp_10)) * 2)
        // toInt truncates, so a fractional dp width is rounded down.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
    }


    private class QQBannerListener(
        private val callback: AdVertisingCallback,
        private val imageTitleBean: ImageTitleBean,
        private val context: Activity
    ) : QQAdBannerADListener {
        override fun onADReceive() {
            Log.e("UnifiedBannerView", "onADReceive")
        }

        override fun onADExposure() {
            callback.onADExposure()
            Log.e("UnifiedBannerView", "onADExposure")
        }

        override fun onADClicked() {
            // Reports the click with the fixed code 6032, while the local banner uses 6033, so the
            // callback can tell the two sources apart.
            callback.onADClicked(6032, imageTitleBean)
        }

        override fun onADLeftApplication() {
        }

        /**
         * Uses the same close bookkeeping as handleCloseClick, keyed on skip_type.
         */
        override fun onADClosed() {
            callback.onADClosed()
            if (imageTitleBean.skip_type == 1) {
                val currentDate = TimeUtils.getCurrentDate()
                EasySP.init(context)
                    .putString(imageTitleBean.adcode + imageTitleBean.adsource, currentDate)
            } else {
                closedAdCodes[imageTitleBean.adcode] = true
            }
            Log.e("UnifiedBannerView", "onADClosed")
        }

        override fun onAdFailed(p0: BannerAdError?) {
            // The error code is forwarded only when an error object is present.
            p0?.let {
                callback.onError(it.errorCode)
            }
            Log.e("UnifiedBannerView", "p0 = ${p0!!.errorCode} p0.getErrorMsg() = ${p0.errorMsg}")
        }

        override fun onOverlayOpened() {

        }

        override fun onOverlayClosed() {

        }
    }

    class BannerClickListener(private val callback: AdVertisingCallback) :
        BannerAdClickCallback {
        override fun onBannerClick(item: ImageTitleBean) {
            // An item whose click is 0 swallows the tap, and any other value is forwarded.
            if (item.click == 0) {
                return
            }
            callback.onADClicked(6033, item)
        }

    }

    /**
     * Nothing reaches the caller's callback: onAdClosed only tells of the return from the ad's overlay after a
     * click, not a close, and clicks and load failures stay with the AdMob base class.
     */
    private class AdMobBannerListener : AdListener() {
        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdClosed() {
        }

        override fun onAdFailedToLoad(p0: LoadAdError) {
            super.onAdFailedToLoad(p0)
        }

        override fun onAdLoaded() {
        }

        override fun onAdOpened() {
        }

    }

    /**
     * Only a close is acted on; onError is empty, so load failures from this source never reach
     * the callback.
     */
    private class PangleBannerCloseListener(
        private val callback: AdVertisingCallback,
        private val imageTitleBean: ImageTitleBean,
        private val context: Activity
    ) :
        PangleBannerListener {
        override fun onError() {
        }

        override fun onBannerClosed() {
            callback.onADClosed()
            if (imageTitleBean.skip_type == 1) {
                val currentDate = TimeUtils.getCurrentDate()
                EasySP.init(context)
                    .putString(imageTitleBean.adcode + imageTitleBean.adsource, currentDate)
            } else {
                closedAdCodes[imageTitleBean.adcode] = true
            }
        }
    }
}
