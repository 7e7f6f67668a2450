/*
 * Turns TopOn banner events into LoadADCallback calls and records the ad as shown when the banner
 * closes. When skip_type is 1, a close saves the current day in AdStatusStore under a key made of
 * adcode plus adsource. Any other skip_type only marks the adcode in TopOnAdLoader's in-memory
 * shown map.
 */
package com.torrelia.care.ad.topOnAD

import android.content.Context
import com.anythink.banner.api.ATBannerExListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.AdStatusStore
import com.torrelia.carepro.tools.TimeUtils

/**
 * The constructor context is used only to open AdStatusStore when the banner closes.
 */
class TopOnBannerListener(private val callback: LoadADCallback?, private val adModel: ImageTitleBean, private val context: android.content.Context) :
    ATBannerExListener {
    override fun onDeeplinkCallback(success: Boolean, adInfo: ATAdInfo, isReturnSuccess: Boolean) {}
    override fun onDownloadConfirm(
        context: Context,
        adInfo: ATAdInfo,
        networkConfirmInfo: ATNetworkConfirmInfo
    ) {
    }

    override fun onBannerLoaded() {
        callback?.notifyLoaded()
    }

    override fun onBannerFailed(adError: AdError) {
        // Only the error's fullErrorInfo is passed on, not the AdError object.
        callback?.notifyLoadFailed(adError.fullErrorInfo)
    }

    override fun onBannerClicked(entity: ATAdInfo) {
        callback?.onAdClick()
    }

    override fun onBannerShow(entity: ATAdInfo) {}
    /**
     * The callback is told about the close before the shown state is recorded.
     */
    override fun onBannerClose(entity: ATAdInfo) {
        callback?.onAdClose()
        // skip_type 1 stores a per-day record through AdStatusStore. Any other value is kept only
        // in the in-memory map.
        if (adModel.skip_type == 1) {
            AdStatusStore.getOrCreate(context).saveString(adModel.adcode + adModel.adsource, TimeUtils.getDay())
        } else {
            TopOnAdLoader.getAdShownMap()[adModel.adcode] = true
        }
    }

    override fun onBannerAutoRefreshed(entity: ATAdInfo) {}
    override fun onBannerAutoRefreshFail(adError: AdError) {}
}
