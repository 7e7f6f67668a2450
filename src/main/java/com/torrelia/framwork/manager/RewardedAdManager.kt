/*
 * Shows a rewarded ad by choosing an ad SDK from the first entry of a media list. Its source code
 * is passed as the ad unit id, and the caller's callback goes to that SDK. An absent or empty list
 * reports an error right away.
 */
package com.torrelia.framwork.manager

import app.ads.core.RewardedAdLoader
import android.app.Activity
import com.torrelia.care.ad.RewardedAdCallback
import com.torrelia.care.ad.csjAD.CsjAdManage
import com.torrelia.care.ad.qqAD.QQRewardVideoManage
import com.torrelia.carepro.model.ImageTitleBean

import kotlin.jvm.JvmStatic

class RewardedAdManager {
    companion object {
        @JvmStatic
        val instance by lazy { RewardedAdManager() }
    }

    fun showAd(
        context: Activity,
        mediaListBeans: ArrayList<ImageTitleBean>?,
        rewardedAdCallback: RewardedAdCallback,
    ) {
        // A null or empty list calls onError without trying any ad SDK.
        if (mediaListBeans.isNullOrEmpty()) {
            rewardedAdCallback.onError()
            return
        }
        // Only the first entry is used, even when more are given.
        val listBeanMedia = mediaListBeans[0]
        val id = listBeanMedia.adsourcecode
        // The source is matched exactly and is case sensitive. An unknown source loads nothing and
        // never calls the callback.
        when (listBeanMedia.adsource) {
            "AdMob" -> {
                RewardedAdLoader().loadRewardedAd(context, id, rewardedAdCallback)
            }

            "csj" -> {
                CsjAdManage.instanse.loadRewardAd(context, id, rewardedAdCallback)
            }

            "tencent" -> {
                // The SDK is initialized again before every load.
                QQRewardVideoManage.initSdk(context)
                QQRewardVideoManage.loadRewardAd(context, id, rewardedAdCallback)
            }
        }
    }
}
