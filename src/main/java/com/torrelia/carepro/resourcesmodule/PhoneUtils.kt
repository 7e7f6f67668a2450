/*
 * Reports facts about the running device: status bar height, orientation, whether the screen is
 * unusually tall, and which manufacturer brand it carries. Brand checks lowercase Build.BRAND with
 * the default locale and compare it against fixed strings, so a null brand gives false. The
 * tall-screen answer is worked out once and cached in companion fields that every caller shares.
 */
package com.torrelia.carepro.resourcesmodule

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import java.util.Locale

class PhoneUtils {

  fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize then
    // throws Resources.NotFoundException.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = resources.getDimensionPixelSize(resourceId)
    return statusBarHeight
  }

  /**
   * @return whether harmony os
   */
  fun isHarmonyOs(): Boolean {
    try {
      // The lookup uses reflection; a missing class or method, or a failed invoke, lands in the
      // catch, and the method returns false.
      val buildExClass = Class.forName("com.huawei.system.BuildEx")
      val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass) as Any
      return "harmony".equals("$osBrand", ignoreCase = true)
    } catch (ignore: Throwable) {
    }
    return false
  }

  /**
   * 华为设备
   *
   * @return Huawei Device
   */
  fun isHuaweiOrHonor(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "huawei" || Build.BRAND?.lowercase(Locale.getDefault()) == "honor"
  }

  /**
   * 乐视设备
   *
   * @return is Letv Device
   */
  fun isLetv(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "letv"
  }

  /**
   * 魅族设备
   *
   * @return is Meizu Device
   */
  fun isMeizu(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "meizu"
  }

  /**
   * oppo设备
   *
   * @return is Oppo Device
   */
  fun isOppo(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "oppo"
  }

  /**
   * samsung设备
   *
   * @return is Samsung Device
   */
  fun isSamsung(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "samsung"
  }

  /**
   * Smartisan设备
   *
   * @return is Smartisan Device
   */
  fun isSmartisan(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "smartisan"
  }

  /**
   * vivo设备
   *
   * @return is Vivo Device
   */
  fun isVivo(): Boolean {
    return Build.BRAND?.lowercase(Locale.getDefault()) == "vivo"
  }


  /**
   * 小米设备
   *
   * @return is Xiaomi Device
   */
  fun isXiaomi(): Boolean {
    return  Build.BRAND?.lowercase(Locale.getDefault()) == "xiaomi"
  }

  companion object {
    @JvmStatic
    val instance: PhoneUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::PhoneUtils)

    /**
     * These are cache flags for isTallScreen. checked is set before anything is measured, so the
     * first answer sticks for the whole process, including the early false below Lollipop.
     */
    var checked = false
    var tallScreen = false

    /** true while the screen is in portrait orientation. */
    @JvmStatic
    fun isPortrait(context: Context): Boolean =
      context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT

    @JvmStatic
    fun isTallScreen(context: Context): Boolean {
      if (checked) {
        return tallScreen
      }
      checked = true
      tallScreen = false
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return false
      }
      val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val display = wm.defaultDisplay
      val point = Point()
      display.getRealSize(point)
      val width: Float
      val height: Float
      // Sorting the two sides makes width the shorter one, so the ratio is the same in portrait
      // and landscape.
      if (point.x < point.y) {
        width = point.x.toFloat()
        height = point.y.toFloat()
      } else {
        width = point.y.toFloat()
        height = point.x.toFloat()
      }
      // For example, 1080x2340 gives 2340/1080 ≈ 2.17, which is true; 1080x1920 gives ≈ 1.78,
      // which is false.
      if (height / width >= 1.97f) {
        tallScreen = true
      }
      return tallScreen
    }
  }
}
