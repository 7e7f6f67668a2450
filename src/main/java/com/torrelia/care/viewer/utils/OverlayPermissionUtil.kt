package com.torrelia.care.viewer.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Permission checks of the screens that show over other apps or ask for runtime permissions: the
 * draw-over-apps check is the one WindowUtils makes before it shows the alarm window.
 */
object OverlayPermissionUtil {

    /** Whether this app may draw over other apps (the full-screen strong reminder needs it). */
    @JvmStatic
    fun isGranted(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Whether every runtime permission in [permissions] is granted. */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks for [permissions]; the answer comes to the activity's onRequestPermissionsResult. */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
