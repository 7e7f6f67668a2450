/*
 * Loads a rewarded video through TTAdSdk and shows it as soon as it arrives, reporting show,
 * reward and failure to a RewardedAdCallback. loadRewardAd is the entry point. If the SDK has not
 * finished initializing, it calls PangleAdManager.initialize first and requests only on success;
 * otherwise it requests straight away. requestRewardAd builds the AdSlot and hands it to
 * loadRewardVideo. On load, that method attaches the interaction listener and then starts
 * playback.
 */
package com.torrelia.care.ad.csjAD

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.torrelia.care.ad.RewardedAdCallback
import com.torrelia.care.ad.pangleAD.InitCallback
import com.torrelia.care.ad.pangleAD.PangleAdManager
import kotlin.jvm.JvmStatic

class CsjAdManage {

    /**
     * The lazy block runs at most once under a lock, so every caller of instanse shares one object
     * and its rewardVideoLoaded flag.
     */
    companion object {
        //获取激励广告单利
        @JvmStatic
        val instanse: CsjAdManage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CsjAdManage();
        }
    }

    //激励广告是否已经加载
    private var rewardVideoLoaded = false
    /**
     * Every request creates a new TTAdNative from the activity. Orientation follows the current
     * configuration: landscape gives HORIZONTAL, while portrait or an undefined orientation gives
     * VERTICAL.
     */
    private fun requestRewardAd(context: Activity, codeId: String, callback: RewardedAdCallback) {
        val ttAdManager = TTAdSdk.getAdManager()
        val mTTAdNative = ttAdManager.createAdNative(context)
        val adSlot =
            AdSlot.Builder().setCodeId(codeId).setMediaExtra("media_extra")
                .setOrientation(
                    if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        TTAdConstant.HORIZONTAL else TTAdConstant.VERTICAL
                ).setAdLoadType(TTAdLoadType.PRELOAD).build()
        loadRewardVideo(context, mTTAdNative, adSlot, callback)
    }

    fun loadRewardAd(context: Activity, codeId: String, callback: RewardedAdCallback) {
        if (TTAdSdk.isInitSuccess()) {
            requestRewardAd(context, codeId, callback)
        } else {
            // If initialization fails, no request is made; the code and message are dropped, and
            // the caller only gets onError.
            PangleAdManager.initialize(context, object : InitCallback {
                override fun success() {
                    requestRewardAd(context, codeId, callback)
                }

                override fun fail(code: Int, message: String?) {
                    callback.onError()
                }
            })
        }
    }

    /**
     * A null ad is skipped, so no event from it ever reaches callback. Only onAdShow and
     * onRewardVerify are forwarded, and all other events are ignored.
     */
    private fun setRewardListener(ad: TTRewardVideoAd?, callback: RewardedAdCallback) {
        ad?.let {
            it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    callback.onAdShow()
                }

                override fun onAdVideoBarClick() {

                }

                override fun onAdClose() {

                }

                override fun onVideoComplete() {

                }

                override fun onVideoError() {

                }

                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    code: Int,
                    msg: String?
                ) {
                    // A verified reward gives onSuccess and a rejected one gives onError, so each
                    // verification ends in one callback.
                    if (rewardVerify) {
                        callback.onSuccess()
                    } else {
                        callback.onError()
                    }
                }

                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                }

                override fun onSkippedVideo() {
                }

            })
        }
    }

    private fun loadRewardVideo(
        context: Activity,
        mTTAdNative: TTAdNative,
        adSlot: AdSlot,
        callback: RewardedAdCallback
    ) {
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(p0: Int, p1: String?) {
                Log.e("LoadRewardVideo", "onError p0 = $p0   p1 = $p1")
                callback.onError()
            }

            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                Log.e("LoadRewardVideo", "onRewardVideoCached")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                Log.e("LoadRewardVideo", "onRewardVideoAdLoad p0 = $ad")
                rewardVideoLoaded = true
                // The listener is attached before showRewardVideoAd so that the show and reward
                // events of this playback reach callback.
                setRewardListener(ad, callback)
                // The ad plays at once in the same activity. If ad is null, nothing is shown and
                // the caller hears nothing further.
                ad?.showRewardVideoAd(context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
            }

        })
    }

}
