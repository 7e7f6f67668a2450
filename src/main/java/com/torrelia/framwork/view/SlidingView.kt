/*
 * Draws a vertical slider: a column of dots near the right edge with "+" above and "-" below,
 * labelled ticks to the left, and a bitmap knob showing the current value from 1 to maxValue.
 * onSizeChanged derives every coordinate from the view size and paddings, and onDraw paints from
 * those fields. Drags and the plus, minus and set calls move the knob by mapping value to y, with
 * 1 at the bottom and maxValue at the top, and back again. A SelectListener receives the raw value
 * and a lens value of 0.64 times it, floored at 1. After a drag, a posted runnable walks the
 * reported value toward the new one while isMove blocks further input.
 */
package com.torrelia.framwork.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.Keep

import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.R
import com.torrelia.framwork.utiles.DensityUtils

import java.math.BigDecimal

@Keep
class SlidingView : View {
    private var linePaint = Paint()
    private var textPaint: Paint
    private var lineLeft = 0f
    private var lineTop = 0f
    private var lineCy = 0
    private var rightPlusStartPosition: Float = 0f //+-初始化位置
    private var rightPlusCenterX: Float = 0f //+
    private var rightPlusStartY: Float = 0f //+
    private var rightMinusCenterX: Float = 0f //-
    private var rightMinusCenterY: Float = 0f //-
    private var leftTextXPosition: Float = 0f //左侧zoon的 x位置
    /**
     * Bottom y of the usable track, set in onSizeChanged; it is the y that value 1 maps to and the
     * lower clamp for drags.
     */
    private var dottedMaxLength: Float = 0f //理论上虚线的最大值
    private var dottedLineStartY: Float = 0f //虚线的开始
    private var dottedLineEndY: Float = 0f //虚线的结束
    private var dottedLong: Float = 0f
    private var paddingRight: Float = 0f

    private var lineMaxPosition: Float = 0f
    private var leftTextColor = 0xFF6E6E6E.toInt() //左侧zoon的 颜色
    private var lineTextColor = 0xFFBABABA.toInt() //+-文字的颜色
    private var lineColor = 0xFFBABABA.toInt()
    private var leftTextSize: Float = 0f //左侧zoon的 大小
    private var leftTextMarginRight: Float = DensityUtils.dpToPx(context, 18f) //左侧zoon的 右边距
    private var lineSpotRadul: Float = 4f
    private var lineTextSize: Float = DensityUtils.dpToPx(context, 8f) //+-及滑块文字大小
    private var dottedLineMargin: Float = 0f

    private var slidingBlockSize: Float = DensityUtils.dpToPx(context, 47f)
    private var slidingBlockTextColor: Int = 0xFF535353.toInt()
    /**
     * Upper end of the value range; the track, tick positions and drag mapping all divide by
     * maxValue - 1, so it must be above 1.
     */
    private var maxValue: Float = 10f //最大值
    private var rect: RectF
    private lateinit var plusText: String
    private lateinit var minusText: String
    private var dottedLineLength: Float = 0f
    /**
     * Both terms are still 0 here, so the knob starts at y 0 until onSizeChanged places it.
     */
    private var slidingBlockPosition: Float = lineCy + lineTop //滑块位置
    val currentLen: Float //当前值
        get() = selectText

    //实时监听变量回调
    private var listener: SelectListener? = null
    /**
     * Value the post-drag animation steps from; ACTION_DOWN seeds it with selectText so the sweep
     * starts at the value held when the drag began.
     */
    private var startScrollValue: Float = 0f
    private var selectText: Float = 1f
    /**
     * Checked by the animation runnable so that pending posts stop reporting after onDestory.
     */
    private var isDestory: Boolean = false
    /**
     * True while the animation runs; ACTION_DOWN, minusCurrentLen and plusCurrentLen ignore input
     * while it is set.
     */
    private var isMove: Boolean = false


    /**
     * Only stores the value, so the knob and ticks use it from the next onSizeChanged, setter call
     * or drag.
     */
    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue.toFloat()
    }

    /**
     * Without attributes, leftTextSize stays 0 and dottedLineMargin stays 0, so the tick labels
     * are drawn with a zero text size.
     */
    constructor(context: Context?) : super(context) {
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = 1f
        linePaint.style = Paint.Style.FILL
        linePaint.textSize = lineTextSize
        // Both paints request a software layer; each setLayerType call replaces the view's layer
        // paint, so textPaint ends up as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, linePaint)

        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.strokeWidth = 1f
        textPaint.style = Paint.Style.FILL
        textPaint.color = leftTextColor
        textPaint.textSize = leftTextSize
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint)

        rect = RectF()
        paddingRight = DensityUtils.dpToPx(getContext(), 15f)
        plusText = "+"
        minusText = "-"
        slidingBlockPosition = lineCy + lineTop
        selectText = 1f
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = 1f
        linePaint.style = Paint.Style.FILL
        linePaint.textSize = lineTextSize
        setLayerType(View.LAYER_TYPE_SOFTWARE, linePaint)

        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.strokeWidth = 1f
        textPaint.style = Paint.Style.FILL
        textPaint.color = leftTextColor
        textPaint.textSize = leftTextSize
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint)

        rect = RectF()
        paddingRight = DensityUtils.dpToPx(getContext(), 15f)
        plusText = "+"
        minusText = "-"
        slidingBlockPosition = lineCy + lineTop
        selectText = 1f

        // Attributes are read after the defaults above, so XML values override them.
        intiAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr) {
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = 1f
        linePaint.style = Paint.Style.FILL
        linePaint.textSize = lineTextSize
        setLayerType(View.LAYER_TYPE_SOFTWARE, linePaint)

        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.strokeWidth = 1f
        textPaint.style = Paint.Style.FILL
        textPaint.color = leftTextColor
        textPaint.textSize = leftTextSize
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint)

        rect = RectF()
        paddingRight = DensityUtils.dpToPx(getContext(), 15f)
        plusText = "+"
        minusText = "-"
        slidingBlockPosition = lineCy + lineTop
        selectText = 1f

        intiAttributes(context, attrs)

    }

    fun setOnSelectLinsener(listener: SelectListener) {
        this.listener = listener
    }

    /**
     * Posts a runnable that moves startScrollValue 0.05 per step toward selectText, first after 2
     * ms and then every 1 ms. Each step reports the lens value and the stepped value, so listeners
     * see a sweep from the old value to the new one.
     */
    private fun animation() {
        isMove = true
        postDelayed(object : Runnable {
            override fun run() {
                if (isDestory) {
                    return
                }
                if (startScrollValue > selectText) {
                    // The 0.05 step is a Double, so this uses the Double overload of
                    // getTwoPrecision to round to two decimals.
                    startScrollValue = getTwoPrecision(startScrollValue - 0.05)
                    var sendLensX_aa = startScrollValue * 0.64f
                    // Lens value is 0.64 times the value, floored at 1. For example, 1.5 gives
                    // 0.96, which rounds to 1.0 and reports 1, while 5 gives 3.2, which reports
                    // 3.2.
                    if (getOnePrecision(sendLensX_aa) <= 1) {
                        listener?.onLensChanged(1f)
                    } else {
                        listener?.onLensChanged(getTwoPrecision(sendLensX_aa))
                    }
                    listener?.onValueSelected(startScrollValue)
                    // Stops once the one-decimal rounding of the stepped value has reached or
                    // passed the target, then reports the exact target so the final callback
                    // matches selectText.
                    if (getOnePrecision(selectText) >= getOnePrecision(
                                    startScrollValue)) {
                        listener?.onValueSelected(selectText)
                        isMove = false
                    } else {
                        postDelayed(this, 1)
                    }

                } else if (startScrollValue < selectText) {
                    startScrollValue = getTwoPrecision(startScrollValue + 0.05)
                    var sendLensX_aa = startScrollValue * 0.64f
                    if (getOnePrecision(sendLensX_aa) <= 1) {
                        listener?.onLensChanged(1f)
                    } else {
                        listener?.onLensChanged(getTwoPrecision(sendLensX_aa))
                    }
                    listener?.onValueSelected(startScrollValue)
                    if (getOnePrecision(selectText) <= getOnePrecision(
                                    startScrollValue)) {
                        listener?.onValueSelected(selectText)
                        isMove = false
                    } else {
                        postDelayed(this, 1)
                    }

                } else {
                    // Values already equal, so nothing is reported and input is unblocked.
                    isMove = false
                    return
                }
            }
        }, 2)

    }

    /**
     * Height of the tight glyph bounds, not the font line height, so "-" is much shorter than "+".
     */
    private fun getTextHeight(text: String, paint: Paint): Int {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        return rect.height()
    }

    private fun getTextWidth(text: String, paint: Paint): Int {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        return rect.width()
    }

    /**
     * mContext is force-unwrapped, so a null context throws here.
     */
    private fun intiAttributes(mContext: Context?, attrs: AttributeSet?) {
        val a = mContext!!.obtainStyledAttributes(attrs, R.styleable.SlidingView)
        lineColor = a.getColor(R.styleable.SlidingView_lineColor, lineColor)
        // Falls back to lineColor just read above, not to the 0xFFBABABA default.
        this.lineTextColor = a.getColor(R.styleable.SlidingView_lineTextColor, lineColor)
        this.slidingBlockTextColor =
                a.getColor(R.styleable.SlidingView_slidingBlockTextColor, slidingBlockTextColor)
        this.lineTextSize = a.getDimension(R.styleable.SlidingView_lineTextSize, lineTextSize)
        this.slidingBlockSize = a.getDimension(R.styleable.SlidingView_slidingBlock, slidingBlockSize)
        this.lineSpotRadul = a.getDimension(R.styleable.SlidingView_lineSpotRadul, lineSpotRadul)
        //Left
        this.leftTextColor = a.getColor(R.styleable.SlidingView_leftTextColor, leftTextColor)
        // Defaults to lineTextSize, so the labels match the +/- text unless the attribute is set.
        this.leftTextSize = a.getDimension(R.styleable.SlidingView_leftTextSize, lineTextSize)
        this.leftTextMarginRight =
                a.getDimension(R.styleable.SlidingView_leftTextMarginRight, leftTextMarginRight)
        //虚线
        this.dottedLineMargin = a.getDimension(R.styleable.SlidingView_dottedLineMargin, dottedLineMargin)

        a.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        linePaint.textSize = lineTextSize
        linePaint.color = lineTextColor
        // At this point rightPlusCenterX is lineLeft minus the full "+" width; the runnable posted
        // in onSizeChanged changes it to half the width.
        canvas?.drawText(plusText, rightPlusCenterX, rightPlusStartY, linePaint)

        canvas?.restore()

        linePaint.color = lineColor

        //绘制虚线
        lineMaxPosition = dottedLineStartY
        // After this loop lineMaxPosition holds the y one step past the last dot. Drag mapping
        // uses dottedMaxLength, the same bottom as the ticks.
        var loopCount = dottedLineLength.toInt()
        for (i in 0..(loopCount)) {
            // Each dot is spaced lineSpotRadul + 10 below the previous one, starting at
            // dottedLineStartY. The loop stops drawing once y exceeds dottedLineLength truncated
            // to an integer.
            if (lineMaxPosition <= dottedLineLength.toInt()) {
                canvas?.save()
                canvas?.drawCircle(lineLeft, lineMaxPosition, lineSpotRadul / 2, linePaint)
                canvas?.restore()
                lineMaxPosition += (lineSpotRadul + 10)

            }
        }

        //左侧值的绘制
        textPaint.color = leftTextColor
        textPaint.textSize = leftTextSize
        for (i in 1..10) {
            // Only these six ticks are labelled, even though the formula below places them by
            // maxValue; with maxValue 10 tick i sits where value i maps.
            if (i == 1 || i == 2 || i == 4 || i == 6 || i == 8 || i == 10) {
                // Same value-to-y mapping as the knob. With start 40, dottedMaxLength 440 and
                // maxValue 10, i = 4 gives 440 - 3/9 × 400 ≈ 306.7.
                var dash_position_y = (dottedMaxLength - dottedLineStartY) - (i - 1) / (maxValue - 1f) * (dottedMaxLength - dottedLineStartY) + dottedLineStartY

                canvas?.save()
                canvas?.drawCircle(lineLeft, dash_position_y, lineSpotRadul * 2, textPaint)
                canvas?.restore()

                // Labels read like "4.0x", because the Int is converted to Float before
                // formatting.
                var left_str = i.toFloat().toString() + "x"
                var leftY = dash_position_y + getTextHeight(left_str, textPaint) / 2
                // The lowest label keeps its baseline on the tick and the top label drops a full
                // text height below its tick; the others are centred by half their height.
                if (i.toFloat() == 1f) {
                    leftY = dash_position_y
                } else {
                    if (i == maxValue.toInt()) {
                        leftY = dash_position_y + getTextHeight(left_str, textPaint)

                    } else {
                        leftY = dash_position_y + getTextHeight(left_str, textPaint) / 2
                    }

                }

                canvas?.save()
                textPaint.textAlign = Paint.Align.RIGHT
                canvas?.drawText(left_str, leftTextXPosition, leftY, textPaint)
                canvas?.restore()
            }
        }

        //绘制底部-
        canvas?.save()
        linePaint.textSize = lineTextSize
        linePaint.color = lineTextColor
        canvas?.drawText(minusText, rightMinusCenterX, rightMinusCenterY, linePaint)
        canvas?.restore()

        //绘制滑块
        canvas?.save()
        linePaint.color = Color.WHITE
        // Decodes the knob image on each draw and scales it into a square of side 2 ×
        // slidingBlockSize centred on (lineLeft, slidingBlockPosition).
        val secondBitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.sliding_img)
        rect.top = slidingBlockPosition - slidingBlockSize
        rect.bottom = slidingBlockPosition + slidingBlockSize
        rect.left = lineLeft - slidingBlockSize
        rect.right = lineLeft + slidingBlockSize
        canvas?.drawBitmap(secondBitmap, null, rect, linePaint)//绘制一个图片
        canvas?.restore()
        canvas?.save()
        //绘制滑块文字
        linePaint.color = slidingBlockTextColor
        linePaint.textSize = lineTextSize
        var slidingText = getOnePrecision(selectText).toString()
        // Shows whole numbers at the two ends, such as "1" instead of "1.0"; any other value is
        // shown with one decimal.
        if (selectText == 1f || selectText == maxValue) {
            slidingText = selectText.toInt().toString() + ""
        }
        var middleHeightText = getTextHeight(slidingText, linePaint) / 2
        var textCenterX = linePaint.measureText(slidingText) / 2
        // Centred horizontally on the track, with the baseline half the glyph height below the
        // knob centre so the text sits in its middle.
        canvas?.drawText(slidingText, lineLeft - textCenterX, slidingBlockPosition + middleHeightText, linePaint)

        canvas?.restore()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        var hightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var hightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the spec sizes whatever the mode, so the view takes the full size the parent
        // offers, including for wrap_content.
        setMeasuredDimension(widthSpecSize, hightSpecSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //1。设置线条颜色值
        linePaint.color = lineColor
        //2。初始化线的的位置
        lineLeft = (w - paddingRight)

        rightPlusCenterX = lineLeft - linePaint.measureText(plusText).toInt()
        // Baseline of "+" sits one glyph height below the top padding, so the glyph's top touches
        // the padding.
        rightPlusStartY = 0f + getTextHeight(plusText, linePaint) + (paddingTop)  //文字底部

        rightMinusCenterX = lineLeft - linePaint.measureText(minusText).toInt() / 2
        rightMinusCenterY = height - paddingBottom.toFloat() //文字底部
        // Runs after layout to centre "+" on the track, as "-" already is, and redraws.
        post {
            rightPlusCenterX = lineLeft - linePaint.measureText(plusText).toInt() / 2
            rightMinusCenterX = lineLeft - linePaint.measureText(minusText).toInt() / 2
            invalidate()
        }

        this.dottedLineStartY = this.rightPlusStartY + dottedLineMargin
        // Offset downward by the same margin, which places the end below the "-" baseline rather
        // than above it.
        this.dottedLineEndY = this.rightMinusCenterY + dottedLineMargin
        this.dottedLineLength = this.dottedLineEndY - this.dottedLineStartY
        this.dottedLong = this.dottedLineLength / 5

        // Divides and multiplies by the dot spacing in floating point, so this stays at
        // dottedLineLength up to rounding.
        this.dottedMaxLength = this.dottedLineLength / (lineSpotRadul + 10) * (lineSpotRadul + 10)

        leftTextXPosition = lineLeft - leftTextMarginRight
        // Recomputing from selectText keeps a value set before layout, such as one from
        // setCurrentLen, in place once real sizes are known.
        if (selectText != 1f) {
            slidingBlockPosition = (dottedMaxLength - dottedLineStartY) - (selectText - 1f) / (maxValue - 1f) * (dottedMaxLength - dottedLineStartY) + dottedLineStartY
        } else {
            // Value 1 is placed at dottedLineLength rather than through the mapping used for other
            // values.
            slidingBlockPosition = dottedLineLength
        }
        "dottedMaxLength = ${dottedMaxLength}" + "  dottedLineStartY = ${dottedLineStartY}" +
                "    selectText = ${selectText}" + "   slidingBlockPosition = ${slidingBlockPosition}"

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventY = event.y
        "eventY = ${eventY}"
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A drag only starts when the press lands on the knob and no animation is running.
                // Returning false here makes the view receive no further events for that gesture.
                var isCilickable = isCilick(event = event)
                "isCilick = ${isCilickable}"
                if (!isCilickable || isMove) {
                    return false
                } else {
                    startScrollValue = selectText
                }


            }
            MotionEvent.ACTION_MOVE -> {
                // Clamps y to the track so the computed value stays between 1 and maxValue.
                if (eventY <= dottedLineStartY) {
                    slidingBlockPosition = dottedLineStartY
                } else if (eventY >= dottedMaxLength) {
                    slidingBlockPosition = dottedMaxLength
                } else {
                    slidingBlockPosition = eventY
                }
                // Inverse mapping: with start 40, dottedMaxLength 440 and maxValue 10, y = 240
                // gives 9 - 0.5 × 9 + 1 = 5.5.
                var toInt = (maxValue - 1) - (slidingBlockPosition - dottedLineStartY) / (dottedMaxLength - dottedLineStartY) * (maxValue - 1) + 1
                selectText = getTwoPrecision(toInt)
                "toInt = ${toInt}"
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The drag only changed selectText and the knob; listeners hear about it through
                // this animation from startScrollValue.
                animation()
            }
            else -> {
            }
        }
        return true
    }

    private fun isCilick(event: MotionEvent): Boolean {
        var isCiclk = false
        // Despite the names, left and top hold the right and bottom edges of the knob box. The
        // test adds 10 px of slack on every side; for example, with lineLeft 300 and size 47, x
        // must lie strictly between 243 and 357.
        var left = slidingBlockSize + lineLeft
        var right = lineLeft - slidingBlockSize
        var top = slidingBlockPosition + slidingBlockSize
        var bottom = slidingBlockPosition - slidingBlockSize

        isCiclk = (event.x > right - 10 && event.x < left + 10) && (event.y > bottom - 10 && event.y < top + 10)
        return isCiclk
    }

    // 回调换算后的倍率及当前值
    private fun setDeviceLens() {
        // Same 0.64 scaling and floor of 1 as in the animation, but reported once for the current
        // value.
        var sendLensX_aa = selectText * 0.64f
        if (getOnePrecision(sendLensX_aa) <= 1) {
            listener?.onLensChanged(1f)
        } else {
            listener?.onLensChanged(getTwoPrecision(sendLensX_aa))
        }
        listener?.onValueSelected(selectText)
    }

    fun getTwoPrecision(num: Float): Float {
        // 四舍五入保留两位小数
        return BigDecimal((num).toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    fun getOnePrecision(num: Float): Float {
        // 四舍五入保留一位小数
        return BigDecimal((num).toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }


    fun getTwoPrecision(num: Double): Float {
        // 四舍五入保留两位小数
        try {
            // A NaN or infinite input makes the BigDecimal constructor throw; this overload logs
            // it and returns 0 instead.
            return BigDecimal((num)).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        } catch (e: Exception) {
            ZJLog.d("SlidingView", "e = ${e.message}")
        }
        return 0f
    }

    fun minusCurrentLen() {
        // Compares exactly with 1, so a value such as 1.0001 still passes this check.
        if ((selectText == 1f) || isMove) {
            return
        }
        // Values below 2 truncate down to 1, so 1.7 becomes 1; larger values truncate and subtract
        // one, so 3.6 becomes 2.
        if (selectText < 2f) {
            selectText = selectText.toInt() * 1f
        } else {
            selectText = selectText.toInt() - 1f
        }

        slidingBlockPosition = (dottedMaxLength - dottedLineStartY) - (selectText - 1f) / (maxValue - 1f) * (dottedMaxLength - dottedLineStartY) + dottedLineStartY

        setDeviceLens()
        invalidate()


    }

    fun plusCurrentLen() {
        // Exact comparison with maxValue; 3.6 steps to 4, since the value is truncated before
        // adding one.
        if ((selectText == maxValue) || isMove) {
            return
        }
        selectText = selectText.toInt() + 1f
        slidingBlockPosition = (dottedMaxLength - dottedLineStartY) - (selectText - 1f) / (maxValue - 1f) * (dottedMaxLength - dottedLineStartY) + dottedLineStartY

        setDeviceLens()
        invalidate()


    }

    /**
     * Takes the value as given without clamping to 1..maxValue, places the knob with the
     * value-to-y mapping, and reports it straight away without animation.
     */
    fun setCurrentLen(currentLen: Float) {
        this.selectText = currentLen
        slidingBlockPosition = (dottedMaxLength - dottedLineStartY) - (selectText - 1f) / (maxValue - 1f) * (dottedMaxLength - dottedLineStartY) + dottedLineStartY
        setDeviceLens()
        invalidate()
    }

    /**
     * Afterwards callbacks go nowhere, and any pending animation post returns without stepping.
     */
    fun onDestory() {
        listener = null
        isDestory = true
    }

    /**
     * onValueSelected receives the slider value, and onLensChanged receives 0.64 times it rounded
     * to two decimals, or 1 when that rounds to 1.0 or less.
     */
    interface SelectListener {
        fun onValueSelected(value: Float)
        fun onLensChanged(value: Float)

    }
}
