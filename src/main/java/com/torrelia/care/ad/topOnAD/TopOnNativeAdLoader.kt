/*
 * Requests a TopOn native ad for one placement and renders it into the caller's container, with a
 * close button in the top-right corner. loadAd stores the activity, callback, container and ad
 * model, then builds an ATNative. Its TopOnNativeNetworkListener calls renderAdView once the ad is
 * ready. renderAdView swaps out any earlier NativeAd, attaches impression, click, video-progress
 * and close listeners, and reuses one ATNativeAdView across loads. loadAd must run first, because
 * renderAdView uses atNative directly, and both dipToPx and the close button depend on the stored
 * activity.
 */
package com.torrelia.care.ad.topOnAD

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventExListener
import com.anythink.nativead.api.NativeAd
import com.torrelia.care.R
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.AdStatusStore
import com.torrelia.carepro.tools.TimeUtils

class TopOnNativeAdLoader {

    /**
     * Set by loadAd. While it is null, dipToPx works with a density of 0.
     */
    private var activity: Activity? = null
    private var callback: LoadADCallback? = null
    private var container: ViewGroup? = null
    /**
     * This field is internal so that TopOnNativeNetworkListener can check ad readiness through it.
     */
    internal var atNative: ATNative? = null

    /**
     * Holds the ad currently rendered. It is destroyed when renderAdView replaces it or when its
     * close button is clicked.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Created once and reused. Later renders clear its children instead of building a new view.
     */
    private var nativeAdView: ATNativeAdView? = null

    private fun destroyNativeAd() {
        nativeAd?.destory()
    }

    /**
     * Built once and reused, so every render adds the same ImageView instance again.
     */
    private var closeButton: ImageView? = null

    private var adModel: ImageTitleBean? = null

    /**
     * Sizes come from dipToPx. At density 3, the 30dp button becomes (30*3+0.5).toInt() = 90 px
     * square, with 15 px padding and 6 px top and right margins.
     */
    private fun ensureCloseButton() {
        if (closeButton == null) {
            closeButton = ImageView(activity).apply {
                setImageResource(R.mipmap.ad_close)
                val padding = dipToPx(5f)
                setPadding(padding, padding, padding, padding)
                val buttonSize = dipToPx(30f)
                val margin = dipToPx(2f)
                layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
                    topMargin = margin
                    rightMargin = margin
                    gravity = Gravity.TOP or Gravity.RIGHT
                }
            }
        }
    }

    /**
     * Called from TopOnNativeNetworkListener after a ready load. A null container logs an error
     * and returns before the ad is touched.
     */
    internal fun renderAdView(
        adContainer: ViewGroup?,
        width: Int,
        height: Int,
        renderer: TopOnNativeAdRenderer
    ) {
        if (adContainer == null) {
            Log.e("loadNativeBannerAd", "showAd: adContainer = null")
            return
        }

        // getNativeAd may return null, in which case nothing is rendered and the current ad stays
        // as it is.
        val ad = atNative!!.getNativeAd()
        if (ad != null) {

            // The previous ad is destroyed before being replaced, so only one NativeAd is held at
            // a time.
            if (nativeAd != null) {
                nativeAd?.destory()
            }
            nativeAd = ad
            // With manual tracking, the impression is reported by the manualImpressionTrack call
            // at the end, after prepare.
            ad.setManualImpressionTrack(true)
            ad.setNativeEventListener(object : ATNativeEventExListener {
                override fun onAdImpressed(view: ATNativeAdView, entity: ATAdInfo) {
                    "native ad onAdImpressed:\n$entity"
                }

                override fun onAdClicked(view: ATNativeAdView, entity: ATAdInfo) {
                    "native ad onAdClicked:\n$entity"
                    callback?.onAdClick()
                }

                override fun onAdVideoStart(view: ATNativeAdView) {
                }

                override fun onAdVideoEnd(view: ATNativeAdView) {
                }

                // The shown state is recorded here on video progress rather than on close.
                // skip_type 1 writes the day under adcode plus adsource, and other values mark
                // adcode in the shown map.
                override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
                    "native ad onAdVideoProgress:$progress"
                    adModel?.let {
                        if (it.skip_type == 1) {
                            AdStatusStore.getOrCreate(activity!!)
                                .saveString(it.adcode + it.adsource, TimeUtils.getDay())
                        } else {
                            TopOnAdLoader.getAdShownMap()[it.adcode] = true
                        }
                    }

                }

                override fun onDeeplinkCallback(
                    view: ATNativeAdView,
                    adInfo: ATAdInfo,
                    isSuccess: Boolean
                ) {
                    "onDeeplinkCallback:$adInfo--status:$isSuccess"
                }

            })
            ad.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                // The ad view is detached and emptied before the callback runs. The nativeAdView
                // instance stays stored, so the next render adds it to a container again.
                override fun onAdCloseButtonClick(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeView(view)
                        view.removeAllViews()
                    }
                    callback?.onAdClose()
                    releaseAdResources()
                }
            })

            ad.setAdDownloadListener(TopOnNativeDownloadListener())
            if (nativeAdView == null) {
                nativeAdView = ATNativeAdView(activity)
            } else {
                // removeAllViews also detaches the close button from the previous render, so
                // adding it again later does not find it with a parent.
                nativeAdView?.removeAllViews()
            }
            // The view is only added when it is detached. A view still in a container keeps its
            // place there.
            if (nativeAdView?.parent == null) {
                val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                adContainer.addView(nativeAdView, params)
            }
            // The renderer receives the width before it renders.
            renderer.setWidth(width)
            // A render exception is caught, so the close button is still added and the ad is still
            // prepared and tracked.
            try {
                ad.renderAdView(nativeAdView, renderer)
            } catch (e: Exception) {

            }
            nativeAdView?.addView(closeButton)
            nativeAdView?.visibility = View.VISIBLE
            // prepare registers the renderer's click views on the ad view.
            ad.prepare(nativeAdView, renderer.getClickViews(), null)
            ad.manualImpressionTrack()
        }
    }

    /**
     * Each call overwrites the stored activity, callback, container and model and replaces
     * atNative, so rendering uses only the state of the latest request.
     */
    fun loadAd(
        context: Activity,
        adModel: ImageTitleBean,
        container: ViewGroup,
        marginHorizontal: Int,
        callback: LoadADCallback?
    ) {
        this.activity = context
        this.container = container
        this.callback = callback
        this.adModel = adModel

        ensureCloseButton()
        val nativeAdRenderer = TopOnNativeAdRenderer(context)
        nativeAdRenderer.setCloseView(closeButton)
        val extras = HashMap<String, Any>()
        val marginCompensationDp = 340f
        val marginCompensationPx = dipToPx(marginCompensationDp)
        // The width is the screen width minus the margin on both sides. For example, a 1080 px
        // screen with marginHorizontal 24 gives 1080 - 48 = 1032 px.
        val width = context.resources.displayMetrics.widthPixels - (marginHorizontal * 2)
        // The height is 340dp in pixels minus 2. At density 3 that is (340*3+0.5).toInt() - 2 =
        // 1018 px.
        val height = marginCompensationPx - 2
        "adsourcecode = ${adModel.adsourcecode}"
        atNative =
            ATNative(
                context,
                adModel.adsourcecode,
                TopOnNativeNetworkListener(
                    callback,
                    this,
                    container,
                    width,
                    height,
                    nativeAdRenderer
                )
            )
        // The same width and height go to the SDK as local extras here and to the network listener
        // for rendering. The extras are set before makeAdRequest.
        extras["key_width"] = width
        extras["key_height"] = height

        extras["tt_image_height"] = 0
        extras["gdtad_height"] = -2
        atNative?.setLocalExtra(extras)

        // Results arrive in TopOnNativeNetworkListener, which reports the load and calls
        // renderAdView if the ad is ready.
        atNative?.makeAdRequest()
    }

    private fun releaseAdResources() {
        destroyNativeAd()
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Without an activity
     * the density is 0, so every input returns 0.
     */
    fun dipToPx(dipValue: Float): Int {
        val scale = activity?.resources?.displayMetrics?.density ?: 0f
        return (dipValue * scale + 0.5f).toInt()
    }
}
