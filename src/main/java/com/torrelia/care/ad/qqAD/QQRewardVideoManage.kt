/*
 * Wraps the GDT SDK's rewarded video and keeps one ad at a time. initSdk must run first; it starts
 * the SDK and sets the channel from manifest meta-data. loadRewardAd replaces the stored ad,
 * starts loading it and shows it from onADLoad. Show, reward and error events go to the callback.
 * reloadRewardAd reloads whichever ad was created last.
 */
package com.torrelia.care.ad.qqAD

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.torrelia.care.ad.RewardedAdCallback
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError

object QQRewardVideoManage {
    /**
     * Reads the string under channelKey from the application's meta-data and maps known names to
     * numbers; for example, "vivo" gives 7. A missing key, an unknown name or any lookup failure
     * gives 999, and absent meta-data counts as a failure because its exception is caught.
     */
    private fun getChannelId(
        mContext: Context,
        channelKey: String
    ): Int {
        var appChannel: String? = ""

        try {
            val appInfo = mContext.getPackageManager()
                .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA)
            appChannel = appInfo.metaData.getString(channelKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (TextUtils.isEmpty(appChannel)) {
            return 999
        } else if ("baidu" == appChannel) {
            return 1
        } else if ("sougou" == appChannel) {
            return 4
        } else if ("oppo" == appChannel) {
            return 6
        } else if ("vivo" == appChannel) {
            return 7
        } else if ("huawei" == appChannel) {
            return 8
        } else if ("qq" == appChannel) {
            return 9
        } else if ("mi" == appChannel) {
            return 10
        }
        return 999
    }

    //激励视频是否缓存好
    private var rewardVideoLoaded = false
    fun initSdk(applicationContext: Context) {
        GDTAdSdk.init(applicationContext, "YOUR_GDT_APP_ID")
        GlobalSetting.setChannel(getChannelId(applicationContext, "UMENG_CHANNEL"))
    }

    /**
     * Holds the latest ad from loadRewardAd. Each call overwrites it, and reloadRewardAd acts on
     * whatever it holds.
     */
    private var rewardVideoAd: RewardVideoAD? = null

    fun loadRewardAd(applicationContext: Context, codeId: String, callback: RewardedAdCallback) {
        rewardVideoAd = RewardVideoAD(
            applicationContext, codeId, object : RewardVideoADListener {
                // Marks the ad as loaded, then shows it.
                override fun onADLoad() {
                    rewardVideoLoaded = true
                    rewardVideoAd?.showAD()
                }

                override fun onVideoCached() {

                }

                override fun onADShow() {
                    callback.onAdShow()
                }

                override fun onADExpose() {

                }

                // Any reward event counts as success; the reward map is not inspected.
                override fun onReward(p0: MutableMap<String, Any?>?) {
                    callback.onSuccess()
                }

                override fun onADClick() {

                }

                override fun onVideoComplete() {

                }

                override fun onADClose() {

                }

                override fun onError(p0: AdError?) {
                    callback.onError()
                }

            }, true
        )
        rewardVideoAd?.loadAD()
    }

    /**
     * Every branch calls loadAD on the stored ad, so neither the flag nor hasShown changes the
     * outcome, and before any loadRewardAd it does nothing. The ad keeps the listener from
     * loadRewardAd, so a successful reload shows it again and reports to that same callback.
     */
    fun reloadRewardAd() {
        //防空指针
        if (rewardVideoLoaded) {
            if (rewardVideoAd != null && !rewardVideoAd!!.hasShown()) {
                rewardVideoAd?.loadAD()
            } else {
                rewardVideoAd?.loadAD()
            }
        } else {
            rewardVideoAd?.loadAD()
        }
    }

}
