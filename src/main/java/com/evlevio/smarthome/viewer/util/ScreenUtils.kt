/*
 * Decides once per process whether the device screen is tall. The answer is cached in companion
 * fields, so later calls skip the display query.
 */
package com.evlevio.smarthome.viewer.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

class ScreenUtils {
    companion object {
        val instance: ScreenUtils by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){ ScreenUtils() }

        private var initialized = false
        private var tallScreen = false

        // The result is computed once; an aspect ratio of at least 1.97 counts as a tall screen.
        @JvmStatic
        fun isTallScreen(context: Context): Boolean {
            // Later calls return the cached flag whatever context is passed.
            if (initialized) return tallScreen.also { tallScreen = it }
            initialized = true
            tallScreen = false
            // Below Lollipop the cached answer stays false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false

            val realSize = Point()
            with(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
                defaultDisplay.getRealSize(realSize)
            }
            val width: Float
            val height: Float
            val realWidth = realSize.x
            val realHeight = realSize.y
            // The short side becomes width and the long side height, so orientation does not
            // matter. 1080x2340 gives 2340/1080 ≈ 2.17, which is tall; 1080x1920 gives about 1.78,
            // which is not.
            if (realWidth < realHeight) {
                width = realWidth.toFloat()
                height = realHeight.toFloat()
            } else {
                width = realHeight.toFloat()
                height = realWidth.toFloat()
            }
            if (height / width >= 1.97f) {
                tallScreen = true
            }

            return tallScreen
        }
    }
}
