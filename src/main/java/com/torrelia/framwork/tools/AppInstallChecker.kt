/*
 * Counts how many of three fixed package names are installed on the device. Each check method
 * fetches the full list from PackageManager.getInstalledPackages(0), scans it for one package
 * name, and on a match sets the matching companion flag to true before returning. Nothing here
 * sets a flag back to false, so a flag records a match from any earlier check.
 * countInstalledTargets runs all three checks, and each check fetches the package list again.
 */
package com.torrelia.framwork.tools

import android.content.Context

class AppInstallChecker {

    companion object {
        var qqInstalled = false
        var weiboInstalled = false
        var weChatInstalled = false

        /**
         * Result ranges from 0 to 3, one point per package found; for example WeChat and QQ
         * present with Weibo absent gives 1 + 1 = 2.
         */
        fun countInstalledTargets(context: Context): Int {
            var result = if (checkWeChatInstalled(context)) 1 else 0
            val isQq = checkQqInstalled(context)
            val isWeibo = checkWeiboInstalled(context)
            if (isQq) {
                result++
            }
            if (isWeibo) {
                result++
            }
            return result
        }

        @JvmStatic
        fun checkQqInstalled(context: Context): Boolean {
            val infoList = context.packageManager.getInstalledPackages(0)
            for (i in infoList) {
                if (i.packageName == "com.tencent.mobileqq") {
                    // The flag is only set on a match, so a false return leaves any earlier true
                    // value in place.
                    qqInstalled = true
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun checkWeiboInstalled(context: Context): Boolean {
            val pinfo = context.packageManager.getInstalledPackages(0)
            for (i in pinfo) {
                if (i.packageName == "com.sina.weibo") {
                    weiboInstalled = true
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun checkWeChatInstalled(context: Context): Boolean {
            val pinfo = context.packageManager.getInstalledPackages(0)
            for (i in pinfo) {
                if (i.packageName == "com.tencent.mm") {
                    weChatInstalled = true
                    return true
                }
            }
            return false
        }
    }
}
