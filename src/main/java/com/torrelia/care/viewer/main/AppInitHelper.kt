package com.torrelia.care.viewer.main

import app.ads.core.AdSdkInitializer
import com.torrelia.care.ad.googleAD.InitSdkCallback
import com.torrelia.framwork.base.BaseApplication

/**
 * Start-up work that may only run after the user accepted the privacy policy (called once by
 * AdvertisingActivity, after Umeng and Bugly): the ad SDKs.
 */
object AppInitHelper {

    @Volatile
    private var done = false

    @JvmStatic
    fun init() {
        if (done) return
        done = true
        AdSdkInitializer.initSdk(BaseApplication.getInstance(), object : InitSdkCallback {})
    }
}
