/*
 * Loads a TopOn native splash ad into splashView, sized to the screen width and a height chosen by
 * the caller. Its listener sends load, failure and click events to the LoadADCallback. Both timing
 * out and skipping end as onAdClose, so the callback cannot tell them apart, and show and tick
 * events are ignored.
 */
package com.torrelia.care.ad.topOnAD

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.splash.api.ATNativeSplash
import com.anythink.nativead.splash.api.ATNativeSplashListener
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean
import java.util.HashMap

class TopOnSplashLoader {
    fun loadSplashAd(
        context: Activity,
        splashView: ViewGroup,
        height: Int,
        adModel: ImageTitleBean,
        callback: LoadADCallback
    ) {
        val localMap: MutableMap<String, Any> = HashMap()
        // Width in pixels is always the full display width, while the height comes from the caller
        // unchanged.
        localMap["key_width"] = context.resources.displayMetrics.widthPixels
        localMap["key_height"] = height
        // The created object is not stored, so every later result arrives only through
        // SplashListenerAdapter.
        ATNativeSplash(context, splashView, null, adModel.adsourcecode, localMap, SplashListenerAdapter(callback)
        )
    }

    private class SplashListenerAdapter(private val callback: LoadADCallback) :
        ATNativeSplashListener {
        override fun onAdLoaded() {
            callback.notifyLoaded()
        }

        override fun onNoAdError(msg: String) {
            callback.notifyLoadFailed(msg)
        }

        override fun onAdShow(entity: ATAdInfo) {
        }

        override fun onAdClick(entity: ATAdInfo) {
            callback.onAdClick()
        }

        override fun onAdTick(l: Long) {
        }

        override fun onAdTimeOver() {
            callback.onAdClose()
        }

        override fun onAdSkip() {
            callback.onAdClose()
        }
    }
}
