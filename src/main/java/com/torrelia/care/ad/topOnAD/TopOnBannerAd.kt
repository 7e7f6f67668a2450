/*
 * Creates a TopOn banner view for one placement, adds it to the caller's container and starts
 * loading it. Load, click and close events go through TopOnBannerListener, and download events go
 * through TopOnBannerDownloadListener. reload only acts on the view stored by the latest
 * showBanner call, so showBanner must run first.
 */
package com.torrelia.care.ad.topOnAD

import android.content.Context
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerView
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

class TopOnBannerAd {

    private var bannerView: ATBannerView? = null

    /**
     * Formats the current time as a year-month-day string. If formatting throws, the empty string
     * set beforehand is returned.
     */
    fun getTodayDate(): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        var today = ""
        try {
            today = simpleDateFormat.format(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return today
    }

    fun showBanner(
        context: Context,
        adModel: ImageTitleBean,
        container: ViewGroup,
        callback: LoadADCallback?
    ) {
        // Each call replaces the stored view with a new one, so a later reload only reloads the
        // newest banner.
        bannerView = ATBannerView(context)
        val localMap: MutableMap<String, Any> = LinkedHashMap()
        localMap["ad_click_confirm_status"] = true
        // adsourcecode on the ad model is the TopOn placement id used for this banner.
        bannerView?.setPlacementId(adModel.adsourcecode)
        bannerView?.setLocalExtra(localMap)
        // The view is attached before its listeners are set and before loadAd is called.
        container.addView(bannerView)
        bannerView?.setBannerAdListener(TopOnBannerListener(callback, adModel, context))
        bannerView?.setAdDownloadListener(TopOnBannerDownloadListener())
        bannerView?.loadAd()
    }

    fun reload() {
        bannerView?.loadAd()
    }

}
