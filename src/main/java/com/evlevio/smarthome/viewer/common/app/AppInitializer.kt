package com.evlevio.smarthome.viewer.common.app

import android.content.Context

/**
 * The SDK's first start-up step, run by ZJViewerSdkImpl.init before the native libraries are
 * loaded: keeps the application context, which outlives the Activity or Service that started the
 * SDK, for the SDK's own helpers.
 */
object AppInitializer {

    @Volatile
    private var appContext: Context? = null

    /**
     * The application context of the last [init]; throws if [init] has not run yet.
     */
    val context: Context
        get() = appContext ?: throw IllegalStateException("AppInitializer.init has not run")

    /**
     * Keeps the application context of [context] (or [context] itself when it has none). A later
     * init, e.g. after the SDK was destroyed and started again, replaces it.
     */
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
