package com.torrelia.care.ad.topOnAD

import android.app.Activity
import android.view.ViewGroup
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.AdStatusStore
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.manager.AdvertisingManager

/**
 * The screens' entry to TopOn ads: the splash ad, and the banner or native ads of the device list
 * and "Me" page. An ad the user closed stays hidden for the session (the shown map), or for the
 * rest of the day when its skip_type is 1 (the day stamp the TopOn listeners store).
 */
object TopOnAdLoader {

    private val adShownMap: MutableMap<String, Boolean> = HashMap()

    /** Ad codes closed by the user in this session. */
    fun getAdShownMap(): MutableMap<String, Boolean> = adShownMap

    /** Loads the splash ad adModel into container; it shows as soon as it has loaded. */
    fun loadAd(
        activity: Activity,
        container: ViewGroup,
        adModel: ImageTitleBean,
        callback: LoadADCallback
    ) {
        TopOnSplashController().startLoad(activity, container, adModel, callback)
    }

    /**
     * Shows adModel in container unless the user has closed it: a native ad (adtype
     * AD_POSITION_NATIVE) inset by marginHorizontal on each side, otherwise a banner.
     */
    fun showAd(
        activity: Activity,
        container: ViewGroup,
        marginHorizontal: Int,
        adModel: ImageTitleBean,
        callback: LoadADCallback?
    ) {
        if (isClosed(activity, adModel)) {
            return
        }
        if (adModel.adtype == AdvertisingManager.AD_POSITION_NATIVE) {
            TopOnNativeAdLoader().loadAd(activity, adModel, container, marginHorizontal, callback)
        } else {
            TopOnBannerAd().showBanner(activity, adModel, container, callback)
        }
    }

    private fun isClosed(activity: Activity, adModel: ImageTitleBean): Boolean {
        if (adShownMap[adModel.adcode] == true) {
            return true
        }
        val closedDay = AdStatusStore.getOrCreate(activity).getString(adModel.adcode + adModel.adsource)
        return closedDay == TimeUtils.getDay()
    }
}
