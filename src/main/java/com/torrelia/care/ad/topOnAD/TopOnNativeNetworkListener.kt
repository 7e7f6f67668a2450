package com.torrelia.care.ad.topOnAD

import android.view.ViewGroup
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.torrelia.care.ad.LoadADCallback

class TopOnNativeNetworkListener(
    private val callback: LoadADCallback?,
    private val loader: TopOnNativeAdLoader,
    private val container: ViewGroup,
    private val width: Int,
    private val height: Int,
    private val renderer: TopOnNativeAdRenderer
) :
    ATNativeNetworkListener {
    /**
     * notifyLoaded() is invoked before the readiness check, even when nothing is rendered.
     * atNative is non-null here because loadAd assigns it before making the request.
     */
    override fun onNativeAdLoaded() {
        callback?.notifyLoaded()
        if (loader.atNative!!.checkAdStatus().isReady) {
            loader.renderAdView(container, width, height, renderer)
        }
    }

    override fun onNativeAdLoadFail(adError: AdError) {
        "onNativeAdLoadFail code = $adError"
        callback?.notifyLoadFailed(adError.fullErrorInfo)
    }
}
