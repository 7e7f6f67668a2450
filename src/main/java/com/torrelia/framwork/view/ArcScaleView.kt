/*
 * Draws a collapsible dial at the right side of a square view: the left half of an oval, a ring of
 * 60 tick dots with start and end labels rotating around the oval's centre, and a round knob
 * showing the selected multiplier such as "3.5x". Holding the closed knob for 800 ms runs
 * openAnimator, which slides the arc in and fades the ring, ticks and labels in. Vertical drags
 * then rotate the ticks through up to 124 degrees, mapped linearly to a value from 1 to maxValue
 * and reported to SelectListener. Each release while open schedules ToggleRunnable, so the dial
 * closes 3000 ms after the last touch, and a quick tap on the closed knob reports onClick instead.
 */
package com.torrelia.framwork.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.torrelia.framwork.R

import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.pow

class ArcScaleView : View {
    private var arcRadius = 0f
    private var arcPath: Path = Path()


    private var arcPaint: Paint = Paint()
    private lateinit var ringPaint: Paint
    private lateinit var tickPaint: Paint
    private lateinit var labelPaint: Paint
    private lateinit var valuePaint: Paint
    private var arcLeft = 0f
    private var arcRight = 0f
    private var halfHeight = 0f
    private var viewHeight = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var arcColor = 0

    private var startLabel: String = "1x"

    private var defaultLabel: String = "1x"


    private var endLabel: String = "10x"
    private var smallTextSize: Int = 0


    /**
     * Rotation of the tick ring around the oval centre; the touch path keeps it in [-124, 0],
     * where 0 maps to 1 and -124 maps to maxValue.
     */
    private var degrees: Float = 0f


    private var labelOffset: Int = 0
    private var smallOffset: Int = 0
    private var textColor: Int = 0


    /**
     * Selected multiplier; touch input keeps it from 1.0 to maxValue, rounded to two decimals.
     */
    private var selectValue: Float = 1f


    private lateinit var bitmapPaint: Paint
    private lateinit var xorMode: PorterDuffXfermode
    private var dotRadius: Float = 0f
    private lateinit var dstRect: RectF
    private lateinit var srcRect: RectF
    private lateinit var dstBitmap: Bitmap
    private lateinit var srcBitmap: Bitmap
    /**
     * Flipped by ToggleRunnable as soon as an animation starts, not when it finishes.
     */
    private var isOpenView: Boolean = false;
    private var maxSlideDistance = 0
    /**
     * Horizontal shift added to the arc and knob: 0 when open, maxSlideDistance when closed;
     * setupView starts it at the closed value to match the zero alpha of the paints.
     */
    private var slideOffset: Int = 0;
    private lateinit var openAnimator: ValueAnimator
    private lateinit var closeAnimator: ValueAnimator
    private var listener: SelectListener? = null

    /**
     * Drag anchor in the same 0.2-scaled units as eventY: degrees plus the scaled y at
     * ACTION_DOWN, so subtracting the current scaled y continues from the current rotation.
     */
    private var lastYPosition: Float = 0f
    private lateinit var toggleTask: ToggleRunnable
    private var downTime: Long = 0L
    private var maxValue = 10

    constructor(context: Context?) : super(context) {
        setupView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
        init(context, attrs)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupView()
        init(context, attrs)
    }

    /**
     * Ring, tick and label paints start at alpha 0, so the view first appears closed with only the
     * knob and value visible.
     */
    private fun setupView() {
        edgeMargin = dip2px(context, 29f).toFloat()
        startLabel = "1x"
        endLabel = "10x"
        unusedSizeDp = dip2px(context, 82f).toFloat()
        arcColor = 0x50000000
        smallTextSize = dip2px(context, 10f)
        defaultLabel = "1x"
        labelOffset = dip2px(context, 29f)
        smallOffset = dip2px(context, 5f)
        textColor = 0x00ffffff
        selectValue = 1f
        unusedSizeDp13 = dip2px(context, 13f)
        dotRadius = dip2px(context, 15f).toFloat()
        maxSlideDistance = dip2px(context, 30f)
        slideOffset=dip2px(context, 30f)
        toggleTask = ToggleRunnable()
        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        ringPaint.setColor(arcColor)
        ringPaint.setStyle(Paint.Style.STROKE)
        ringPaint.strokeWidth = 18f
        ringPaint.alpha = 0
        setLayerType(LAYER_TYPE_SOFTWARE, ringPaint) //关闭硬件加速


        arcPath = Path()
        arcPaint = Paint()
        arcPaint.isAntiAlias = true
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = 2f
        arcPaint.color=Color.WHITE
        setLayerType(LAYER_TYPE_SOFTWARE, arcPaint); //关闭硬件加速



        tickPaint = Paint()
        tickPaint.isAntiAlias = true
        tickPaint.setStyle(Paint.Style.FILL)
        tickPaint.setColor(Color.WHITE)
        tickPaint.alpha=0
        setLayerType(LAYER_TYPE_SOFTWARE, tickPaint); //关闭硬件加速



        labelPaint = Paint()
        labelPaint.setAntiAlias(true)
        labelPaint.style = Paint.Style.FILL
        labelPaint.setStrokeWidth(1f)
        labelPaint.color=Color.WHITE
        labelPaint.textSize = smallTextSize.toFloat()
        labelPaint.alpha=0
        setLayerType(LAYER_TYPE_SOFTWARE, labelPaint); //关闭硬件加速

        valuePaint = Paint()
        valuePaint.setAntiAlias(true)

        valuePaint.style = Paint.Style.FILL
        valuePaint.setStrokeWidth(1f)
        valuePaint.color=Color.WHITE


        valuePaint.textSize = smallTextSize.toFloat()
        setLayerType(LAYER_TYPE_SOFTWARE, valuePaint); //关闭硬件加速
        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        bitmapPaint.isAntiAlias = true
        xorMode = PorterDuffXfermode(PorterDuff.Mode.XOR)




        dstBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.arc_scale_view_img1, null)
        srcBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.arc_scale_view_img2, null)


        // Over 500 ms slideOffset goes from 0 to maxSlideDistance while labels and ticks fade from
        // 255 to 0 and the ring from 85 to 0; at offset 0.5 with a 90 px distance, slideOffset is
        // 45 and label alpha 127.
        closeAnimator = ValueAnimator.ofFloat(0f, 1f)
        closeAnimator.run {
            duration = 500


            addUpdateListener { animation ->
                val offset = animation.animatedValue as Float

                slideOffset = (offset * maxSlideDistance).toInt()
                var alpha = (255 - 255 * offset).toInt()
                labelPaint.alpha = alpha
                tickPaint.alpha = alpha
                ringPaint.alpha = 85 - (85 * offset).toInt()
                requestLayout()
                invalidate()
            }
        }

        // Mirrors the close animation: at offset 0.25 with a 90 px distance, slideOffset is 90 -
        // 22 = 68, label alpha 63 and ring alpha 21.
        openAnimator = ValueAnimator.ofFloat(0f, 1f)
        openAnimator.run {
            duration = 500
            addUpdateListener { animation ->
                val offset = animation.animatedValue as Float
                slideOffset = maxSlideDistance - (offset * maxSlideDistance).toInt()
                labelPaint.alpha = (255 * offset).toInt()
                tickPaint.alpha = (255 * offset).toInt()
                ringPaint.alpha = (85 * offset).toInt()
                requestLayout()
                invalidate()
            }
        }
    }

    private fun init(context: Context?, attrs: AttributeSet?) {}
    /**
     * Adding 0.5 before truncating rounds to nearest: 29 dp at density 2.75 gives 79.75 + 0.5,
     * which truncates to 80.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun drawArc(canvas: Canvas) {
        canvas.save()
        arcPath.reset()
        val oval = RectF(arcLeft, 0f, arcRight, viewHeight)

        // Sweeping 180 degrees clockwise from 90 (the bottom) traces only the oval's left half,
        // the visible arc.
        arcPath.addArc(oval, 90f, 180f)
        canvas.drawPath(arcPath, ringPaint)
        canvas.restore()
    }

    private fun drawScene(canvas: Canvas) {
        // Offscreen layer so the XOR mode of the second bitmap combines only with the circle,
        // first bitmap and ticks drawn into it; the result is composited at restoreToCount.
        val layerID = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.save()
        canvas.drawCircle(centerX, centerY, dotRadius, arcPaint)
        canvas.restore()

        canvas.save()
        canvas.drawBitmap(dstBitmap, null, dstRect, bitmapPaint)
        canvas.restore()

        // XOR goes on bitmapPaint only; drawTicks uses tickPaint and labelPaint, so only srcBitmap
        // below is XORed against the layer.
        bitmapPaint.setXfermode(xorMode)

        drawTicks(canvas)


        canvas.save()
        canvas.drawBitmap(srcBitmap, null, srcRect, bitmapPaint)
        canvas.restore()

        // Cleared so the next frame's dstBitmap draws with the plain mode.
        bitmapPaint.setXfermode(null)
        canvas.restoreToCount(layerID)
        canvas.save()
        valuePaint.textSize = dip2px(context, 12f).toFloat()
        // Rounding mode 4 is ROUND_HALF_UP: 3.46 becomes 3.5 and shows "3.5x", while 1.0 and 10.0
        // drop the fraction and show "1x" and "10x".
        var tempValue = BigDecimal(selectValue.toDouble()).setScale(1, 4).toFloat()
        var temValueStr = "$tempValue" + "x"

        if (tempValue == 1f || tempValue == 10f) {
            temValueStr = "${tempValue.toInt()}" + "x"
        }

        val valueStrWidth = valuePaint.measureText(temValueStr)
        canvas.drawText(
            temValueStr,
            centerX - valueStrWidth / 2,
            centerY + textHeight(valuePaint) / 4,
            valuePaint
        )


    }

    /**
     * Each element is drawn at the knob position, then rotated around (width + edgeMargin, half
     * height): the start label by degrees, tick k (0..59) by degrees + 2k, and the end label by
     * degrees + 122, so at degrees = -124 the end label sits 2 degrees from the knob.
     */
    private fun drawTicks(canvas: Canvas) {
        var tickshiftDegrees = degrees
        canvas.save()
        canvas.rotate(tickshiftDegrees, getWidth() + edgeMargin, viewHeight / 2)
        drawStartLabel(canvas, startLabel)

        canvas.restore()
        var i = 1

        // i is compared before incrementing, so the body runs for i = 1 through 60.
        while (i++ < 61) {
            canvas.save()


            canvas.rotate(tickshiftDegrees, getWidth() + edgeMargin, viewHeight / 2)
            canvas.drawCircle(
                arcLeft + labelOffset + labelPaint.measureText(startLabel) / 2, viewHeight / 2 - textHeight(labelPaint), 2f, tickPaint
            )

            tickshiftDegrees += 2f

            canvas.restore()

        }
        canvas.save()


        canvas.rotate(tickshiftDegrees + 2f, getWidth() + edgeMargin, viewHeight / 2)
        drawEndLabel(canvas, endLabel)


        canvas.restore()
    }

    /**
     * Full line height from ascent to descent, truncated; the !! throws on a null paint.
     */
    private fun textHeight(paint: Paint?): Int {
        val fm = paint!!.fontMetrics
        return (fm.descent - fm.ascent).toInt()
    }

    /**
     * 29 dp added to arcLeft, arcRight and the tick pivot x.
     */
    private var edgeMargin = 0f
    private var unusedRect: RectF? = null
    private var unusedSizeDp = 0f
    private var unusedSizeDp13: Int = 0
    private var unusedCount = 0

    /**
     * Recomputed each frame because slideOffset changes during the animations; centerY keeps its
     * onSizeChanged value, and the lateinit rects exist only after onSizeChanged has run.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        arcLeft = getWidth() / 2.0f + edgeMargin + slideOffset
        arcRight = getWidth() + arcRadius + edgeMargin + slideOffset

        centerX = arcLeft + labelOffset + labelPaint.measureText(startLabel) / 2

        // Both bitmap rects are the knob's bounding square inset by 1 px on each side, updated in
        // place.
        dstRect.left = centerX - dotRadius + 1
        dstRect.top = centerY - dotRadius + 1
        dstRect.right = centerX + dotRadius - 1
        dstRect.bottom = centerY + dotRadius - 1

        srcRect.left = centerX - dotRadius + 1
        srcRect.top = centerY - dotRadius + 1
        srcRect.right = centerX + dotRadius - 1
        srcRect.bottom = centerY + dotRadius - 1


        drawArc(canvas)
        drawScene(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Reports a square whose side is the height spec size, ignoring the width spec.
        setMeasuredDimension(height, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Worked case: w = h = 600 and edgeMargin = 80 give min(380, 300) = 300, arcLeft = 380 and
        // arcRight = 980; the oval's centre x is 680, equal to the tick pivot width + edgeMargin.
        arcRadius = Math.min((w.toFloat() / 2 + edgeMargin).toDouble(), (h / 2.0f).toDouble()).toFloat()
        viewHeight = h.toFloat()
        arcLeft = getWidth() / 2.0f + edgeMargin + slideOffset
        arcRight = getWidth() + arcRadius + edgeMargin + slideOffset
        halfHeight = viewHeight / 2
        centerX = arcLeft + labelOffset + labelPaint.measureText(startLabel) / 2
        // Knob centre sits one label text height above the middle, the same base point drawTicks
        // rotates.
        centerY = viewHeight / 2 - textHeight(labelPaint)

        srcRect = RectF(
            centerX - dotRadius + 1, centerY - dotRadius + 1, centerX + dotRadius - 1, centerY + dotRadius - 1
        )

        dstRect = RectF(
            centerX - dotRadius + 1, centerY - dotRadius + 1, centerX + dotRadius - 1, centerY + dotRadius - 1
        )


    }

    /**
     * Strict bounds on the same 1 px inset square as the bitmap rects.
     */
    private fun isInsideDot(x: Float, y: Float): Boolean {
        return x > (centerX - dotRadius + 1) && x < (centerX + dotRadius - 1) && y > (centerY - dotRadius + 1) && y < (centerY + dotRadius - 1)

    }

    /**
     * Compares x squared minus the squared vertical distance from the middle against arcRadius
     * squared, with x taken from the left edge: for height 600 and arcRadius 300, (400, 300) gives
     * 160000 > 90000 and passes, while (250, 300) gives 62500 and fails.
     */
    private fun isInsideArc(x: Float, y: Float): Boolean {
        val touchRadius = y - getHeight().toFloat() / 2
        val varArcRadius = x.toDouble().pow(2) - touchRadius.toDouble().pow(2)

        return varArcRadius > arcRadius.toDouble().pow(2)


    }

    /**
     * Returning false, outside the arc test or on a down off the knob while closed, leaves the
     * gesture to other views, so its later events don't arrive here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val eventX = event.x

        // Scaling by 0.2 makes 5 px of finger travel one degree of rotation; hit tests use the raw
        // y.
        val eventY = event.y*0.2f;
        val isArcInner = isInsideArc(eventX, event.y)
        val isDotInner = isInsideDot(eventX, event.y)
        if (!isArcInner) {
            return false
        }
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // A down on the open dial or on the closed knob cancels any pending toggle and
                // schedules a new one: 800 ms to open if closed, 3000 ms to close if open.
                if (isOpenView || isDotInner) {
                    downTime = event.downTime;
                    handler.removeCallbacks(toggleTask);
                    lastYPosition = degrees + eventY;
                    scheduleToggle(isOpenView);
                } else {
                    return false;
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isOpenView) {
                    // Example: degrees -30 and scaled y 40 at down give anchor 10; dragging down
                    // 100 px makes scaled y 60 and the offset -50.
                    var shiftedDegrees = lastYPosition - eventY;
                    if (shiftedDegrees != 0f) {
                        if (shiftedDegrees <= -124) {
                            shiftedDegrees = -124f
                        } else if (shiftedDegrees >= 0) {
                            shiftedDegrees = 0F
                        }
                        degrees = shiftedDegrees
                        // With maxValue 10, degrees -62 gives |0.5 × -9 - 1| = 5.5, 0 gives 1 and
                        // -124 gives 10; results at or below 1 become 1.0, rounded half-up to two
                        // decimals before the listener sees them.
                        selectValue = abs((degrees / -124 * -(maxValue - 1) - 1).toDouble()).let {
                            BigDecimal(
                                if (it <= 1) {
                                    1.0
                                } else {
                                    it
                                }
                            )
                        }.setScale(2, 4).toFloat()
                        listener?.onValueChanged(selectValue)
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap released before the 800 ms open task fires reports onClick; if the hold
                // opened the dial, isOpenView is already true and no click is sent.
                if (!isOpenView && isDotInner) {
                    listener?.onClick();
                }
                handler.removeCallbacks(toggleTask);
                // While open, each release restarts the 3000 ms close timer.
                if (isOpenView) {
                    scheduleToggle(isOpenView);
                }
            }
        }
        return true
    }

    /**
     * Inverse of the drag mapping: "5.5" with maxValue 10 gives (4.5 / 9) × 124 × -1 = -62
     * degrees. The value is not clamped or sent to the listener; a non-numeric string makes
     * toFloat throw NumberFormatException.
     */
    public fun setCurrenDistance(value: String) {

        degrees = (value.toFloat() - 1) / (maxValue - 1) * 124f * -1
        selectValue = value.toFloat()

        invalidate();

    }

    /**
     * The text follows a rectangle path whose left side, arcLeft + 2 × labelOffset - slideOffset,
     * cancels the slide term in arcLeft; the vertical offset slideOffset - 2 × label width grows
     * with slideOffset, so the label moves as well as fades during the animations.
     */
    private fun drawStartLabel(canvas: Canvas, label: String) {
        var textPath = Path()
        var marginLenght = labelOffset * 2
        var textInitHeight = textHeight(labelPaint).toFloat()

        var textHeight = slideOffset - labelPaint.measureText(label) * 2
        var textStartHeight = viewHeight / 2

        textPath.addRect(arcLeft + marginLenght - slideOffset, textStartHeight, textInitHeight, labelPaint.measureText(startLabel), Path.Direction.CCW)

        canvas.drawTextOnPath(label, textPath, 0f, textHeight, labelPaint)


    }


    /**
     * Same rectangle path as the start label, sized by the start label's width, but the text
     * begins half the end label's width along it, offset by slideOffset - label width - a third of
     * the text height.
     */
    private fun drawEndLabel(canvas: Canvas, label: String) {
        var textPath = Path()
        var marginLenght = labelOffset * 2
        var textInitHeight = textHeight(labelPaint).toFloat()
        var textWidth = slideOffset - labelPaint.measureText(label) - textInitHeight / 3
        var textStartHeight = viewHeight / 2
        textPath.addRect(arcLeft + marginLenght - slideOffset, textStartHeight, textInitHeight, labelPaint.measureText(startLabel), Path.Direction.CCW)

        canvas.drawTextOnPath(label, textPath, labelPaint.measureText(label) / 2, textWidth, labelPaint)
    }

    /**
     * Both branches pass the current isOpenView so the runnable toggles away from the state at
     * scheduling time; only the delay differs.
     */
    private fun scheduleToggle(flag: Boolean) {


        if (flag) {
            toggleTask.setOpenFlag(isOpenView);
            handler.postDelayed(toggleTask, 3000L);
        } else {
            toggleTask.setOpenFlag(isOpenView);
            handler.postDelayed(toggleTask, 800L);
        }
    }

    /**
     * Closes the dial if openFlag was true when scheduled and opens it otherwise; isOpen and
     * setOpenFlag both write the same flag.
     */
    private inner class ToggleRunnable : Runnable {
        private var openFlag = false


        override fun run() {


            if (openFlag) {
                closeAnimator.start()
                isOpenView = false
            } else {
                openAnimator.start()
                isOpenView = true
            }


        }

        var isOpen: Boolean
            get() = openFlag
            set(v) {
                openFlag = v
            }

        fun setOpenFlag(v: Boolean) {
            openFlag = v
        }
    }


    fun setOnSelectLinsener(selectListener: SelectListener) {
        listener = selectListener
    }

    /**
     * onValueChanged fires on each move whose offset from the anchor is non-zero; onClick fires
     * for a tap on the closed knob.
     */
    interface SelectListener {
        fun onValueChanged(value: Float);
        fun onClick();
    }

    public fun getCurrentDistance(): Float {

        return selectValue
    }

    /**
     * Changes the end label and the mapping divisor, but degrees and selectValue are not
     * recomputed and no redraw is requested; 5 gives "5x".
     */
    public fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
        endLabel = maxValue.toString() + "x"
    }

    /**
     * In the 0.2-scaled touch units; setting it moves the anchor used by the next move.
     */
    fun getLastYPosition(): Float {
        return lastYPosition
    }

    fun setLastYPosition(position: Float) {
        lastYPosition = position
    }

    /**
     * downTime is written on ACTION_DOWN and here, and is otherwise only returned by getDownTime.
     */
    fun setDownTime(time: Long) {
        downTime = time
    }

    fun getDownTime(): Long {
        return downTime
    }
}
