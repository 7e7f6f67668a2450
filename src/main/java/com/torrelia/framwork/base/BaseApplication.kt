package com.torrelia.framwork.base

import android.app.Activity
import android.app.Application
import android.content.Context
import com.torrelia.framwork.AppConfig

/**
 * The app's Application. The concrete class is care.viewer.main.CareViewerApplication.
 *
 * Holds the process-wide state the framework reads: the instance ([getInstance]), whether the app
 * is in the foreground ([isForeground], kept by [AppLicationLifeCycle]), whether an in-app alarm
 * popup may be shown ([isShowNotice], kept by BasicActivity) and the open activities
 * ([activityList], kept by BasicActivity.onCreate/onDestroy).
 *
 * onCreate sets the instance and theme. The foreground/background observer (AppLicationLifeCycle)
 * is registered by SdkListenerHub, so it is not registered here a second time (each change would
 * be posted twice). The camera SDK and the third-party SDKs (Umeng, Mob, Bugly, ads) are started
 * later by the splash/advert screens (SdkListenerHub, AdvertisingActivity), after the user has
 * accepted the privacy policy. The LitePal stand-in reaches the Application by itself; the real
 * LitePal library would need LitePal.initialize(this) here.
 */
open class BaseApplication : Application() {

    /** Open activities, oldest first. Java reads it as a field. */
    @JvmField
    val activityList: MutableList<Activity> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        // The manifest's application theme, which views inflated with the application context
        // take (BasicActivity.setContentView); the platform gives this context only its default.
        setTheme(applicationInfo.theme)
        onStartUp()
    }

    /** Start-up work, run once from onCreate. */
    protected open fun onStartUp() {
        // Nothing else may start before the user accepts the privacy policy: SdkListenerHub (camera
        // SDK, device list, AppLicationLifeCycle observer) is created by SplashActivity.startAPP,
        // and Umeng, Mob, Bugly and the ad SDKs by AdvertisingActivity / AppInitHelper.
    }

    /** The application context (Java getContext(), Kotlin `context`). */
    val context: Context
        get() = applicationContext ?: this

    fun addActivity(activity: Activity) {
        synchronized(activityList) {
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activityList) {
            activityList.remove(activity)
        }
    }

    /** Finishes every open activity (logout, account deletion). */
    fun removeAllActivity() {
        val copy = synchronized(activityList) {
            val list = ArrayList(activityList)
            activityList.clear()
            list
        }
        for (activity in copy) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /** The top (most recently created, still open) activity, or null. */
    fun getTopActivity(): Activity? = synchronized(activityList) { activityList.lastOrNull() }

    companion object {
        @Volatile
        private var sInstance: BaseApplication? = null

        /** The app is in the foreground (set by AppLicationLifeCycle on ON_START/ON_STOP). */
        @JvmField
        var isForeground: Boolean = false

        /** An in-app alarm popup may be shown (BasicActivity clears it while one is shown). */
        @JvmField
        var isShowNotice: Boolean = true

        /** The application instance (the manifest names CareViewerApplication). */
        @JvmStatic
        fun getInstance(): BaseApplication =
            sInstance ?: throw IllegalStateException("The application has not been created yet")

        /**
         * Google Play build (overseas servers, Google sign-in/billing) rather than the domestic
         * one. Decided by the build flavor.
         */
        @JvmStatic
        fun isGooglePlayVersion(): Boolean = !"domestic".equals(AppConfig.FLAVOR, ignoreCase = true)
    }
}
