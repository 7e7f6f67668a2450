/*
 * Wraps one private preferences file as a process-wide string key/value store, handed out through
 * a single lazily created instance.
 */
package com.torrelia.carepro.tools

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class AdStatusStore @SuppressLint("CommitPrefEdits") constructor(context: Context) {
    private val mode = Context.MODE_PRIVATE
    private var prefsName= "spADStatus"
    private var prefs: SharedPreferences? = context.getSharedPreferences(prefsName, mode)

    private val editor: SharedPreferences.Editor? = prefs?.edit()

    /**
     * Returns an empty string when the key is absent, and null only if the preferences object is
     * null.
     */
    fun getString(key: String) = prefs?.getString(key, "")

    fun saveString(key: String, value: String) {
        editor?.putString(key, value)
        editor?.apply()
    }

    companion object {

        private var instance: AdStatusStore? = null

        @JvmStatic
        fun getOrCreate(context: Context): AdStatusStore {
            // The first caller's context builds the instance; contexts passed on later calls are
            // ignored.
            if (instance == null) {
                instance = AdStatusStore(context)
            }
            return instance!!
        }

    }
}
