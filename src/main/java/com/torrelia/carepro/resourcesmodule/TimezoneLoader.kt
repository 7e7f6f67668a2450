/*
 * Reads a bundled time zone text asset into one string, picking a Chinese or English file from the
 * system language. getInstance lazily creates a shared loader, and readTimezoneData opens the
 * chosen asset, reads it line by line and closes it.
 */
package com.torrelia.carepro.resourcesmodule

import android.content.Context
import android.content.res.Resources
import android.os.Build
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class TimezoneLoader {
  companion object {
    private var instance: TimezoneLoader? = null
    @JvmStatic
    fun getInstance(): TimezoneLoader {
      if (instance == null) {
        synchronized(TimezoneLoader::class.java) {
          if (instance == null) {
            instance = TimezoneLoader()
          }
        }
      }
      return instance!!
    }
  }
  private fun openTimezoneFile(context: Context): InputStream {
    // The check uses contains, so any language code holding "zh" selects the Chinese asset; every
    // other language falls back to English.
    return if (getDeviceLanguage().contains("zh")) {
      context.assets.open("timezone_zh_CN")
    } else {
      context.assets.open("timezone_en")
    }
  }

  private fun getDeviceLanguage(): String {
    // From N on, the first entry of the system locale list is used; older versions have only the
    // single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Resources.getSystem().configuration.locales[0].language
    } else {
      Resources.getSystem().configuration.locale.language
    }
  }

  fun readTimezoneData(context: Context): String {
    // InputStreamReader uses the platform default charset. use closes the reader and the asset
    // stream even if reading throws.
    BufferedReader(InputStreamReader(openTimezoneFile(context))).use { br ->
      val sb = StringBuilder()

      var line: String?
      while (br.readLine().also { line = it } != null) {
        sb.append(line)
      }
      return sb.toString()
    }
  }
}
