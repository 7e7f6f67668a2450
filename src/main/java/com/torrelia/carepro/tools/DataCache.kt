package com.torrelia.carepro.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * Small string cache kept in SharedPreferences ("spDataCache"). An entry may carry an expiry:
 * once it has passed, [get] returns null and drops the entry.
 */
class DataCache(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Stores the value with no expiry. */
    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).remove(key + EXPIRY_SUFFIX).apply()
    }

    /** Stores the value for the given number of seconds; 0 or less means no expiry. */
    fun putWithExpiry(key: String, value: String, seconds: Int) {
        if (seconds <= 0) {
            put(key, value)
            return
        }
        val expiresAt = System.currentTimeMillis() + seconds * 1000L
        prefs.edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiresAt).apply()
    }

    /** The stored value, or null when absent or expired. */
    fun get(key: String): String? {
        val expiresAt = prefs.getLong(key + EXPIRY_SUFFIX, 0L)
        if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
            remove(key)
            return null
        }
        return prefs.getString(key, null)
    }

    fun remove(key: String) {
        prefs.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply()
    }

    companion object {
        private const val PREFS_NAME = "spDataCache"
        private const val EXPIRY_SUFFIX = "_expiry_at"

        @Volatile
        private var instance: DataCache? = null

        @JvmStatic
        fun get(context: Context): DataCache =
            instance ?: synchronized(this) { instance ?: DataCache(context).also { instance = it } }
    }
}
