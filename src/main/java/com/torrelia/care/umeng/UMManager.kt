package com.torrelia.care.umeng

import android.app.Activity
import android.app.Application
import android.content.Context
import com.torrelia.framwork.manager.UmengManager

/**
 * The app's entry to Umeng analytics and push aliases. The Umeng SDK is not part of this build,
 * so nothing is reported: the calls keep the user's choices (privacy consent, collection switch)
 * and page visits go to [UmengManager], which only logs them.
 */
object UMManager {

    private var policyGranted = false
    private var enabled = false
    private var started = false

    /** The user accepted the privacy policy; nothing is collected before that. */
    @JvmStatic
    fun setPolicyGranted(granted: Boolean) {
        policyGranted = granted
    }

    @JvmStatic
    fun setEnabled(on: Boolean) {
        enabled = on
    }

    /** Starts collection, once the privacy policy is accepted. */
    @JvmStatic
    fun init(application: Application) {
        started = policyGranted
    }

    @JvmStatic
    fun removeAlias(context: Context, alias: String) {
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        if (started && enabled) UmengManager.onResume(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        if (started && enabled) UmengManager.onPause(activity)
    }
}
