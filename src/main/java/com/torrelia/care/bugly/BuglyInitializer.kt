/*
 * Starts Bugly crash reporting with a strategy whose crash callback logs the category, type and
 * message of each crash. It then hands off to the default handling. Any exception thrown while
 * setting up is swallowed, so a failed init leaves the app running without crash reporting.
 */
package com.torrelia.care.bugly

import android.content.Context
import android.util.Log
import com.tencent.bugly.crashreport.CrashReport

object BuglyInitializer {

    fun init(context: Context) {
        val strategy = CrashReport.UserStrategy(context)
        try {
            strategy.crashHandleCallback = BuglyCrashCallback()
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy)
        } catch (e :Exception){
            // 初始化失败时忽略
        }

    }

   private class BuglyCrashCallback : CrashReport.CrashHandleCallback(){
        override fun onCrashHandleStart(category: Int, crashType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String> {
            Log.e("onCrashHandleStart" , "category =${category}    crashType = $crashType   errorMessage = $errorMessage")
            // Returns the superclass result, so the extra data sent with a crash is left
            // unchanged.
            return super.onCrashHandleStart(category, crashType, errorMessage, errorStack)
        }
    }

}
