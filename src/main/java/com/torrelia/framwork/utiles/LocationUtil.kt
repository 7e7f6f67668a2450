package com.torrelia.framwork.utiles

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

/**
 * Location-service switch: Wi-Fi scanning (and so the SSID needed for adding a device) only
 * works while the phone's location service is on.
 *
 * Java callers reach it as `LocationUtil.Companion.x()`; [LocationHelper] (`.Companion.x()`) and
 * [LocationServiceHelper] (`.INSTANCE.x()`) are other names for the same two functions.
 */
class LocationUtil {
    companion object {

        /** true when the phone's location service is switched on (GPS or network provider). */
        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return LocationManagerCompat.isLocationEnabled(lm)
            }
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        /** Opens the system location settings so the user can switch the service on. */
        @JvmStatic
        fun openLocationSettings(context: Context) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Some ROMs have no location settings page; fall back to the settings main page.
                val fallback = Intent(Settings.ACTION_SETTINGS)
                if (context !is android.app.Activity) {
                    fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(fallback)
            }
        }
    }
}

/** Another name of [LocationUtil] (Java callers use `LocationHelper.Companion`). */
class LocationHelper {
    companion object {
        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean = LocationUtil.isLocationEnabled(context)

        @JvmStatic
        fun openLocationSettings(context: Context) = LocationUtil.openLocationSettings(context)
    }
}

/** Another name of [LocationUtil] (Java callers use `LocationServiceHelper.INSTANCE`). */
object LocationServiceHelper {
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean = LocationUtil.isLocationEnabled(context)

    @JvmStatic
    fun openLocationSettings(context: Context) = LocationUtil.openLocationSettings(context)
}
