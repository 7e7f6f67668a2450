/*
 * Draws a level meter: a rounded background rectangle holding a centred row of small rounded
 * segments, with one segment lit for each full 10 of progress. Every constructor picks default
 * colors and sets up the three paints. Only the two-argument constructor, used for XML inflation,
 * then reads the micProgress attributes for sizes, count, spacing, colors, orientation and
 * starting progress. draw passes control to drawHorizontal when orientation is 0. setProgress
 * stores a new value and invalidates the view so the row is redrawn.
 */
package com.torrelia.framwork.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torrelia.framwork.R
import com.torrelia.framwork.utiles.DensityUtils

class MicProgressBar : View {

    /**
     * This is the unlit segment color. The XML attribute progressBackgroundColor overrides this
     * field, not backgroundColor.
     */
    private var segmentColor = 0
    private var progressColor = 0
    /**
     * Fill color of the rounded rectangle behind the whole view. It comes only from the color
     * resource and is never read from attributes.
     */
    private var backgroundColor = 0
    private var segmentPaint:Paint = Paint()
    private var progressPaint:Paint = Paint()
    private var backgroundPaint:Paint = Paint()

    /**
     * A value of 0 selects the horizontal row in draw; any other value takes the drawVertical
     * path.
     */
    private var progressOrientation = 0
    /**
     * These sizes are in pixels. Outside the XML constructor, width, height, interval and corner
     * radius all stay 0.
     */
    private var rectangleWidth = 0
    private var rectangleHeight = 0
    private var rectangleNum =0
    private var rectangularInterval = 0
    private var roundedCorners = 0
    /**
     * draw reads this as progress / 10 with integer division. So 0 to 9 lights nothing, and 100
     * lights all of the default 10 segments.
     */
    private var progress = 0

    constructor(context: Context?) : super(context) {

         segmentColor = ContextCompat.getColor(this.context, R.color.color_D9EBEBEB)
         progressColor = ContextCompat.getColor(this.context, R.color.color_6CBEFF)
         backgroundColor = ContextCompat.getColor(this.context, R.color.color_33555555)

        rectangleNum  = 10

        segmentPaint.isAntiAlias=true
        segmentPaint.color = segmentColor
        segmentPaint.strokeWidth = rectangleWidth.toFloat()
        segmentPaint.strokeCap = Paint.Cap.ROUND
        segmentPaint.style = Paint.Style.FILL

        progressPaint.isAntiAlias=true
        progressPaint.color = progressColor
        progressPaint.strokeWidth = rectangleWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.FILL

        backgroundPaint.isAntiAlias=true
        backgroundPaint.color = backgroundColor
        backgroundPaint.strokeWidth = rectangleWidth.toFloat()
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.style = Paint.Style.FILL

    }

    /**
     * Constructor used when inflating from XML; reads the micProgress attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        segmentColor = ContextCompat.getColor(this.context, R.color.color_D9EBEBEB)
        progressColor = ContextCompat.getColor(this.context, R.color.color_6CBEFF)
        backgroundColor = ContextCompat.getColor(this.context, R.color.color_33555555)
        rectangleNum  = 10
        segmentPaint.isAntiAlias=true
        segmentPaint.color = segmentColor
        segmentPaint.strokeWidth = rectangleWidth.toFloat()
        segmentPaint.strokeCap = Paint.Cap.ROUND
        segmentPaint.style = Paint.Style.FILL

        progressPaint.isAntiAlias=true
        progressPaint.color = progressColor
        progressPaint.strokeWidth = rectangleWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.FILL

        backgroundPaint.isAntiAlias=true
        backgroundPaint.color = backgroundColor
        backgroundPaint.strokeWidth = rectangleWidth.toFloat()
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.style = Paint.Style.FILL

        // The sizes are read with getInt, so they are taken as raw pixel counts; only the default
        // values go through dp conversion.
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.micProgress)
        segmentColor = ta.getColor(R.styleable.micProgress_progressBackgroundColor, ContextCompat.getColor(context, R.color.color_D9EBEBEB))
        progressColor = ta.getColor(R.styleable.micProgress_progressColor, ContextCompat.getColor(context, R.color.color_6CBEFF))
        progressOrientation  = ta.getInt(R.styleable.micProgress_progressOrientation, 0)
        rectangleWidth = ta.getInt(R.styleable.micProgress_rectangleWidth, DensityUtils.dpToPxInt(context,5))
        rectangleHeight = ta.getInt(R.styleable.micProgress_rectangHeight,  DensityUtils.dpToPxInt(context,10))
        rectangleNum = ta.getInt(R.styleable.micProgress_rectangNum,  10)
        rectangularInterval = ta.getInt(R.styleable.micProgress_rectangularInterval,  DensityUtils.dpToPxInt(context,3))
        roundedCorners = ta.getInt(R.styleable.micProgress_roundedCorners,  DensityUtils.dpToPxInt(context,3))
        progress = ta.getInt(R.styleable.micProgress_progress,  0)
        ta.recycle()
        // The paints were colored from the defaults above, so they are given the attribute colors
        // here.
        segmentPaint.color = segmentColor
        progressPaint.color = progressColor

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        segmentColor = ContextCompat.getColor(this.context, R.color.color_D9EBEBEB)
        progressColor = ContextCompat.getColor(this.context, R.color.color_6CBEFF)
        backgroundColor = ContextCompat.getColor(this.context, R.color.color_33555555)
        rectangleNum  = 10
        segmentPaint.isAntiAlias=true
        segmentPaint.color = segmentColor
        segmentPaint.strokeWidth = rectangleWidth.toFloat()
        segmentPaint.strokeCap = Paint.Cap.ROUND
        segmentPaint.style = Paint.Style.FILL

        progressPaint.isAntiAlias=true
        progressPaint.color = progressColor
        progressPaint.strokeWidth = rectangleWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.FILL

        backgroundPaint.isAntiAlias=true
        backgroundPaint.color = backgroundColor
        backgroundPaint.strokeWidth = rectangleWidth.toFloat()
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        if (progressOrientation == 0) {
            drawHorizontal(canvas!!)
        } else {
            drawVertical(canvas)
        }
    }

    // Draws a rounded background and a centred row of segments, filling one per 10 progress.
    private fun drawHorizontal(canvas: Canvas) {

        val rectF =
            RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rectF, roundedCorners.toFloat(), roundedCorners.toFloat(), backgroundPaint)

        // The row width is rectangleNum segment widths plus one fewer gaps; half of it is
        // subtracted from the view's centre. For example, with width 200 and 10 segments of 5px
        // with 3px gaps: (27 + 50) / 2 = 38 by integer division, so startX = 62 and the last
        // segment ends at 139.
        var startX = (width / 2 - (rectangularInterval * rectangleNum - rectangularInterval + rectangleWidth * rectangleNum) / 2).toFloat()
        // Centres the segments vertically; the integer divisions can leave them one pixel off
        // centre.
        var startY = (height / 2 - rectangleHeight / 2).toFloat()
        var stopX = startX + rectangleWidth
        var stopY = startY + rectangleHeight
        "progress = $progress    rectangularInterval = $rectangularInterval   startX = $startX    startY = $startY  stopX = $stopX   stopY = $stopY"
        for (i in 1..rectangleNum) {

            canvas.save()
            val rectF1 =
                RectF(startX, startY, stopX, stopY)
            // Every segment is first drawn in the unlit color, and a lit segment is then painted
            // over the same rectangle. The corner radius equals the segment width.
            canvas.drawRoundRect(rectF1, rectangleWidth.toFloat(), rectangleWidth.toFloat(), segmentPaint)
            canvas.restore()

            canvas.save()
            // For example, progress 35 gives 3, so segments 1 to 3 are lit. Values above 100 light
            // the whole row, and negative values light none.
            if (progress / 10 >= i) {
                val rectF2 = RectF(startX, startY, stopX, stopY)
                canvas.drawRoundRect(rectF2, rectangleWidth.toFloat(), rectangleWidth.toFloat(), progressPaint)
            }
            canvas.restore()

            // The next segment starts one gap after the previous segment's right edge; the
            // vertical span stays the same.
            startX = stopX + rectangularInterval
            stopX = startX + rectangleWidth
            "startX = $startX    startY = $startY  stopX = $stopX   stopY = $stopY"
        }
    }

    private fun drawVertical(canvas: Canvas?) {

    }

    override fun getScrollBarSize(): Int {

        return super.getScrollBarSize();
    }

    /**
     * The value is not range-checked; it is expected to be 0 to 100, at 10 per segment. invalidate
     * schedules a redraw through draw.
     */
    fun setProgress(progress:Int){
        this.progress = progress
        invalidate()
    }

}
