package com.torrelia.care.ad.topOnAD

import android.content.Context
import android.view.View
import com.anythink.nativead.api.ATNativeAdRenderer

/**
 * Draws a TopOn native ad for TopOnNativeAdLoader at the width it is given, and keeps the views a
 * tap on which opens the ad. The close view is kept apart: a tap on it closes the ad instead.
 */
class TopOnNativeAdRenderer(private val context: Context) : ATNativeAdRenderer {

    private var width = 0
    private var closeView: View? = null
    private val clickViews = ArrayList<View>()

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setCloseView(view: View?) {
        closeView = view
    }

    /** The views that open the ad when tapped; never the close view. */
    fun getClickViews(): List<View> = clickViews.filter { it !== closeView }
}
