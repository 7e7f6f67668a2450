/*
 * Draws a network-type label and a five-bar signal meter, both in white. The label's baseline sits
 * 5dp from the top, at the left edge. The bars are 1.6dp wide with 2dp gaps and rise from the
 * bottom edge to heights of 4, 6, 8, 10 and 12dp. setSignalStrength stores the label and the
 * level, then invalidates so draw repaints.
 */
package com.torrelia.framwork.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torrelia.framwork.R
import com.torrelia.framwork.utiles.DensityUtils

/**
 * 信号强度的View
 *
 */
open class SignalStrengthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var barWidth = 0f
    private var barGap = 0f
    private var barMaxSize = 0f

    /**
     * 信号强度
     */
    var strength = 0

    var netType = ""

    /**
     * initPaint sets this paint during init. The label and every bar share it, which is why they
     * are all the same white.
     */
    private lateinit var mPaint: Paint

    init {
        barWidth = DensityUtils.dpToPx(context, 1.6f)
        barGap = DensityUtils.dpToPx(context, 2.0f)
        barMaxSize = DensityUtils.dpToPx(context, 12f)
        netType = ""
        initPaint()
    }


    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        var startX = 0f
        var startY: Float
        var stopX = startX + barWidth
        var stopY: Float

        var  wifiText = netType
        val  text_y = DensityUtils.dpToPx(context, 5f)

        canvas!!.drawText(wifiText,0f,text_y,mPaint)

        //第一个
        startX = startX
        // The bars start at x = 0, 3.6, 7.2, 10.8 and 14.4dp, and the fifth bar ends at 16dp.
        startY = height - DensityUtils.dpToPx(context, 4f)
        stopX = stopX
        stopY = height.toFloat()
        // The first three bars are drawn at every strength. So strength 0 or 1 shows three bars, 2
        // shows four, and 3 or more shows all five.
        canvas.drawRect(startX, startY, stopX, stopY, mPaint)

        //第二个
        startX = startX + barWidth + barGap
        startY = height - DensityUtils.dpToPx(context, 6f)
        stopX = startX + barWidth
        stopY = height.toFloat()
        canvas.drawRect(startX, startY, stopX, stopY, mPaint)

        //第3个
        startX = startX + barWidth + barGap
        startY = height - DensityUtils.dpToPx(context, 8f)
        stopX = startX + barWidth
        stopY = height.toFloat()
        canvas.drawRect(startX, startY, stopX, stopY, mPaint)

        //第4个
        startX = startX + barWidth + barGap
        startY = height - DensityUtils.dpToPx(context, 10f)
        stopX = startX + barWidth
        stopY = height.toFloat()
        if (strength >= 2) {
            canvas.drawRect(startX, startY, stopX, stopY, mPaint)
        }

        //第五个
        startX = startX + barWidth + barGap
        startY = height - DensityUtils.dpToPx(context, 12f)
        stopX = startX + barWidth
        stopY = height.toFloat()
        if (strength >= 3) {
            canvas.drawRect(startX, startY, stopX, stopY, mPaint)
        }
    }


    fun initPaint() {
        mPaint = Paint()
        mPaint.color = ContextCompat.getColor(context, R.color.white)
        mPaint.style = Paint.Style.FILL
    }

    /**
     * Assigning the strength or netType properties directly does not trigger a redraw. This method
     * sets both and then calls invalidate.
     */
    open fun setSignalStrength(netType:String, strength: Int) {
        this.netType = netType
        this.strength = strength
        invalidate()
    }
}
