/*
 * Builds one banner view for an ad list, picking the kind of view from the first entry's adsource:
 * a MyBannerView for "zzy", an SDK banner for "tencent", "Adscope" or "csj" on non-Play builds, or
 * an AdMob AdView otherwise. createAdView first checks two suppression records for that ad: the
 * session-wide shownAds map and a date stored in EasySP. Close handlers write one of these
 * records, chosen by skip_type, so later calls return null. Each returned view is tagged with its
 * ImageTitleBean.
 */
package com.torrelia.framwork.adBanner

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.torrelia.care.ad.pangleAD.PangleAdManager
import com.torrelia.care.ad.pangleAD.PangleBannerListener
import com.torrelia.care.ad.qqAD.BannerAdError
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView
import com.torrelia.care.ad.qqAD.QQAdBannerADListener
import com.torrelia.care.ad.qqAD.QQRewardVideoManage
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AdVertisingCallback
import com.torrelia.framwork.callback.BannerAdClickCallback
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.NetworkUtils
import com.torrelia.framwork.view.banner.MyBannerView
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * Keeps no per-call state; suppression is held in the companion's shownAds map and in EasySP, so
 * every caller sees the same records.
 */
class AdViewManager {
    private var enabled: Boolean = false
    val minSize = 1
    val maxSize = 2

    companion object {
        @JvmStatic
        val instances: AdViewManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdViewManager()
        }

        // Ad codes closed by the user during this session
        val shownAds = HashMap<String, Boolean>()
    }

    // Function to calculate the adaptive BannerAdSize based on screen width
    private fun computeAdSize(context: Activity,imageTitleBean: ImageTitleBean): AdSize? {
        // Reads the full display width in pixels and converts it to dp after removing horizontal
        // padding on both sides.
        val windowManager = context.windowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density
        var padding = 0f
        // The list-bottom banner uses the narrower dp_7 padding; every other ad code uses dp_10.
        if (imageTitleBean.adcode == "pro_Android_en_list_bottom_banner") {

            padding = context.resources.getDimension(R.dimen.dp_7)
        } else {
            padding = context.resources.getDimension(R.dimen.dp_10)
        }

        // Example: 1080 px wide, density 3.0, padding 30 px gives (1080 - 60) / 3 = 340 dp; toInt
        // truncates any fraction.
        var adWidth = ((widthPixels.toFloat() - (padding * 2) ) / density).toInt()
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
    }


    /**
     * Only the first list entry decides the branch and the suppression check; the "zzy" branch
     * alone uses the whole list. Returns null on an empty list, on a suppressed ad, when no
     * network branch applies, or when a non-Play build has an unmatched adsource.
     */
    fun createAdView(context: Activity, mAdvertising: ArrayList<ImageTitleBean>?, callback: AdVertisingCallback): View? {
        if (mAdvertising.isNullOrEmpty()) {
            return null
        }

        val imageTitleBean = mAdvertising[0]
        // True once the user closed this ad code with a skip_type other than 1; it lives only as
        // long as the process.
        val hasDisplayed = shownAds[imageTitleBean.adcode] ?: false
        // Date on which the user last closed this ad
        val lastTime = EasySP.init(context).getString(imageTitleBean.adcode + imageTitleBean.adsource)
        // The EasySP key is adcode and adsource joined; a date equal to today hides the ad until
        // the date changes.
        if (hasDisplayed || TimeUtils.getCurrentDate() == lastTime) {
            return null
        }

        // This branch does not check the network, so it is built even offline.
        if ("zzy" == imageTitleBean.adsource) {
            val simpleAdView = MyBannerView(context)

            simpleAdView.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0)
            simpleAdView.initView(mAdvertising, object : BannerAdClickCallback {
                override fun onBannerClick(imageTitleBean: ImageTitleBean) {
                    // Entries with click equal to 0 are ignored; other clicks are forwarded with
                    // code 6033.
                    if (imageTitleBean.click == 0) {
                        return
                    }
                    callback.onAdClick(6033, imageTitleBean)
                }
            })
            // Every branch tags its view with the bean so that a holder of the view can tell which
            // ad it shows.
            simpleAdView.tag = imageTitleBean

            // A close button is added only when skip is 1, pinned to the end edge via a
            // RelativeLayout rule.
            if (imageTitleBean.skip == 1) {
                val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)

                val closeButton = ImageView(context)
                closeButton.setImageResource(R.mipmap.banner_close)
                closeButton.layoutParams = layoutParams

                simpleAdView.addView(closeButton)
                closeButton.setOnClickListener {
                    callback.onADClosed()
                    // skip_type 1 hides the ad for the rest of the day across restarts; any other
                    // value hides it for this session only. The handler does not remove the view
                    // itself.
                    if(imageTitleBean.skip_type==1)
                    {
                        EasySP.init(context).putString(imageTitleBean.adcode + imageTitleBean.adsource, TimeUtils.getCurrentDate())
                    }
                    else
                    {
                        shownAds[imageTitleBean.adcode] = true
                    }
                }
            }

            return simpleAdView
        } else if (!BaseApplication.isGooglePlayVersion() && NetworkUtils.isNetworkAvailable(context)) {
            //第三方广告源：tencent、Adscope、csj
            val i = imageTitleBean
            if ("tencent" == i.adsource) {
                val application = BaseApplication.getInstance()
                // The SDK is initialized on every call before the banner is created.
                QQRewardVideoManage.initSdk(application)

                val aDInfo = i.adsourcecode
                val adid = i.adsourcecode

                val unifiedBannerLayout = MyUnifiedBannerView(
                        context,
                        adid, object : QQAdBannerADListener {
                    override fun onADReceive() {
                        Log.e("UnifiedBannerView", "onADReceive")
                    }

                    override fun onADExposure() {

                        callback.onADExposure()
                        Log.e("UnifiedBannerView", "onADExposure")
                    }

                    override fun onADClicked() {
                        // Clicks from this source are reported with code 6032, distinct from the
                        // 6033 code used above.
                        callback.onAdClick(6032, imageTitleBean)
                    }

                    override fun onADLeftApplication() {
                    }

                    override fun onADClosed() {


                        callback.onADClosed()

                        if(imageTitleBean.skip_type==1)
                        {
                            EasySP.init(context).putString(imageTitleBean.adcode + imageTitleBean.adsource, TimeUtils.getCurrentDate())
                        }
                        else
                        {
                            shownAds[imageTitleBean.adcode] = true
                        }
                        Log.e("UnifiedBannerView", "onADClosed")
                    }

                    // onError is called only when an error object is present; a null error is just
                    // logged.
                    override fun onAdFailed(p0: BannerAdError?) {
                        if (p0 != null) {
                            callback.onError(p0.errorCode)
                        }
                        Log.e("UnifiedBannerView", "p0 = ${p0?.errorCode} p0.getErrorMsg() = ${p0?.errorMsg}")

                    }

                    override fun onOverlayOpened() {
                    }

                    override fun onOverlayClosed() {
                    }
                })
                // Loading starts before the view is returned or attached.
                unifiedBannerLayout.loadAD()
                unifiedBannerLayout.tag = imageTitleBean
                return unifiedBannerLayout
            } else if ("Adscope" == imageTitleBean.adsource) {
                var adsourcecode = imageTitleBean.adsourcecode
                var bannerAdView = FrameLayout(context)
                var frameLayout = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                bannerAdView.layoutParams = frameLayout
                var adSize = computeAdSize(context,imageTitleBean)
                // The !! throws if computeAdSize returns null.
                var width = adSize!!.width
                bannerAdView.tag = imageTitleBean
                return bannerAdView
            } else if ("csj" == imageTitleBean.adsource) {
                var bannerAdView = FrameLayout(context)
                bannerAdView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

                var adSize = computeAdSize(context,imageTitleBean)
                // Width and height of the adaptive size are passed in dp; the FrameLayout serves
                // as the container handed to the loader.
                PangleAdManager.loadBannerAd(context, imageTitleBean, adSize!!.width, adSize.height, bannerAdView, object : PangleBannerListener {
                    override fun onBannerClosed() {
                        // Same suppression rule as the other close handlers, keyed by adcode plus
                        // adsource.
                        callback?.onADClosed()
                        if(imageTitleBean.skip_type==1)
                        {
                            EasySP.init(context).putString(imageTitleBean.adcode + imageTitleBean.adsource, TimeUtils.getCurrentDate())
                        }
                        else
                        {
                            shownAds[imageTitleBean.adcode] = true
                        }
                    }

                    override fun onError() {

                    }
                })
                bannerAdView.tag = imageTitleBean
                return bannerAdView
            }
        } else if (NetworkUtils.isNetworkAvailable(context)) {


            // Reached only on Play builds with a network connection; a non-Play build whose
            // adsource matched none of the three names leaves the earlier branch and returns null
            // below.
            var adViewTop = AdView(context)
            var imageTitleBean = mAdvertising[0]
            var adSize = computeAdSize(context,imageTitleBean)
            // Width comes from the adaptive computation, while AUTO_HEIGHT leaves the height to
            // the AdMob SDK.
            adViewTop.adSize = AdSize(adSize!!.width, AdSize.AUTO_HEIGHT)
            adViewTop.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // None of these callbacks reach the AdVertisingCallback, so this banner never records
            // a close or a click in shownAds or EasySP.
            adViewTop.adListener = object : AdListener() {
                override fun onAdLoaded() {
                }

                override fun onAdOpened() {
                }

                override fun onAdClosed() {
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                }
            }
            // The ad unit id is taken from adsourcecode; it has to be set before loadAd runs.
            adViewTop.adUnitId = imageTitleBean.adsourcecode
            adViewTop.loadAd(AdRequest.Builder().build())

            return adViewTop
        }
        // Also reached when neither network branch applies, for example when there is no
        // connection.
        return null
    }

}
