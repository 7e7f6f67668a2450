/*
 * Wraps the Pangle ad SDK for the app's screens. initialize starts the SDK under the app's label,
 * and each load builds an AdSlot from a code id and size, asks the SDK's ad manager for a
 * TTAdNative and turns the SDK's callbacks into PangleListener or PangleBannerListener calls. A
 * banner passes through three steps: loadBannerAd starts the SDK when needed, requestBannerAd
 * takes the first ad returned, and showBanner sets its listeners before rendering it. The object
 * keeps no state of its own; whether the SDK has started is read from TTAdSdk each time.
 */
package com.torrelia.care.ad.pangleAD

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.torrelia.carepro.model.ImageTitleBean

/**
 * The app's entry to the Pangle (CSJ) ad SDK: starts it, and loads the splash and banner ads
 * into the views the screens hand over, reporting back through the app's own listeners.
 */
object PangleAdManager {

    private const val APP_ID = "YOUR_CSJ_APP_ID"

    /** How long the SDK may take to fetch a splash ad, in milliseconds. */
    private const val SPLASH_TIMEOUT_MILLIS = 3500

    /**
     * Asks the SDK itself; loadBannerAd uses the answer to decide whether to start the SDK before
     * requesting a banner.
     */
    fun isInitialized(): Boolean = TTAdSdk.isInitSuccess()

    fun initialize(context: Context, callback: InitCallback) {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val config = TTAdConfig.Builder().appId(APP_ID).appName(appName).build()
        // The application context is passed, so whatever the SDK keeps refers to the application
        // rather than to a screen that may be destroyed.
        TTAdSdk.init(context.applicationContext, config, object : TTAdSdk.InitCallback {
            override fun success() {
                callback.success()
            }

            override fun fail(code: Int, message: String?) {
                callback.fail(code, message)
            }
        })
    }

    /**
     * Same as initialize, for callers that use the shorter name.
     */
    fun init(context: Context, callback: InitCallback) = initialize(context, callback)

    /**
     * Loads the splash ad codeId at width x height pixels and shows it in container as soon as it
     * arrives. A skip or the end of the countdown both report onAdDismiss.
     */
    fun loadSplashAd(
        activity: Activity,
        codeId: String,
        width: Int,
        height: Int,
        container: ViewGroup,
        listener: PangleListener
    ) {
        val adSlot = AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(width, height).build()
        // Each load asks the ad manager for a new TTAdNative bound to the activity; nothing is
        // cached between loads.
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
                override fun onError(code: Int, message: String?) {
                    // A null SDK message is passed on as an empty string, so the listener always
                    // gets a text.
                    listener.onError(code, message ?: "")
                }

                override fun onTimeout() {
                    listener.onTimeout()
                }

                override fun onSplashAdLoad(ad: TTSplashAd?) {
                    // A load that returns no ad is reported like an SDK error, with code -1.
                    if (ad == null) {
                        listener.onError(-1, "no splash ad")
                        return
                    }
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {}

                        override fun onAdShow(view: View?, type: Int) {
                            listener.onAdShow()
                        }

                        override fun onAdSkip() {
                            listener.onAdDismiss()
                        }

                        override fun onAdTimeOver() {
                            listener.onAdDismiss()
                        }
                    })
                    // Whatever the container held before is removed, so only this splash view is
                    // shown in it.
                    container.removeAllViews()
                    container.addView(ad.splashView)
                }
            }, SPLASH_TIMEOUT_MILLIS)
    }

    /**
     * Loads the banner adModel.adsourcecode at width x height dp into container, starting the SDK
     * first if needed. Closing it through its close button empties container and reports
     * onBannerClosed; a failure to start, load or render reports onError.
     */
    fun loadBannerAd(
        activity: Activity,
        adModel: ImageTitleBean,
        width: Int,
        height: Int,
        container: ViewGroup,
        listener: PangleBannerListener
    ) {
        // When the SDK has not started, the request waits for the init result; a failed start
        // reports onError and loads nothing.
        if (!isInitialized()) {
            initialize(activity, object : InitCallback {
                override fun success() {
                    requestBannerAd(activity, adModel, width, height, container, listener)
                }

                override fun fail(code: Int, message: String?) {
                    listener.onError()
                }
            })
            // Returns here because the success callback makes the request; going on would request
            // the banner twice.
            return
        }
        requestBannerAd(activity, adModel, width, height, container, listener)
    }

    private fun requestBannerAd(
        activity: Activity,
        adModel: ImageTitleBean,
        width: Int,
        height: Int,
        container: ViewGroup,
        listener: PangleBannerListener
    ) {
        // Banners are express ads, so the size is set as the express view's accepted size, not as
        // an image size as for the splash.
        val adSlot = AdSlot.Builder().setCodeId(adModel.adsourcecode)
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat()).build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    listener.onError()
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Only the first ad is used; a null or empty list is reported as an error, and
                    // any further ads stay unrendered.
                    val ad = ads?.firstOrNull()
                    if (ad == null) {
                        listener.onError()
                        return
                    }
                    showBanner(activity, ad, container, listener)
                }
            })
    }

    private fun showBanner(
        activity: Activity,
        ad: TTNativeExpressAd,
        container: ViewGroup,
        listener: PangleBannerListener
    ) {
        // The ad's view enters the container only when rendering succeeds, replacing what the
        // container held; clicks and shows are ignored.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}

            override fun onAdShow(view: View?, type: Int) {}

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                listener.onError()
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                container.removeAllViews()
                container.addView(view)
            }
        })
        // Any reason picked in the dislike dialog closes the banner: its view leaves the
        // container, the ad is destroyed, and the listener hears of it last.
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {}

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                container.removeAllViews()
                ad.destroy()
                listener.onBannerClosed()
            }

            override fun onCancel() {}
        })
        // Rendering starts only after both listeners are set, so neither the render result nor a
        // close can go unheard.
        ad.render()
    }
}
