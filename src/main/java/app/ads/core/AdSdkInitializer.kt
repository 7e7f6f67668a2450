package app.ads.core

import android.app.Activity
import android.content.Context
import com.torrelia.care.ad.googleAD.InitSdkCallback

/**
 * Both methods are empty, so initSdk never invokes its callback and preloadAd loads nothing.
 */
object AdSdkInitializer {

    // Intentionally does nothing in this build.
    fun initSdk(
        applicationContext: Context,
        callback: InitSdkCallback
    ) {
    }

    // Intentionally does nothing in this build.
    fun preloadAd(currentActivity: Activity, unitId: String) {
    }
}
