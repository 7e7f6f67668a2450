/*
 * Extends SeekBar into a three-stop level picker with its range fixed at 0 to 100. Each
 * constructor sets up the marker paint and installs the touch listener. onDraw paints three dots
 * under the bar: one at the left end, one in the middle and one at the right end. When the finger
 * is released, the listener moves progress to whichever of 0, 50 or 100 is closest. That move is
 * queued with post, so it runs after SeekBar has applied the same touch event itself.
 */
package com.torrelia.framwork.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.torrelia.framwork.R
import com.torrelia.framwork.utiles.DensityUtils

@SuppressLint("AppCompatCustomView")
class LevelSeekView: SeekBar {

    /**
     * All three dots in onDraw use this paint. It is filled, antialiased and set to the
     * color_80C7FF resource color.
     */
    private var paint: Paint = Paint()

    constructor(context: Context?) : super(context) {

        paint.isAntiAlias=true
        paint.color = ContextCompat.getColor(this.context,R.color.color_80C7FF)
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL

        // The 24 and 74 snap thresholds in the listener assume this 0 to 100 range.
        max = 100

        setTouchLisener()
    }

    /**
     * Creates a new seek bar with the specified attributes.
     *
     * @param context  The context.
     * @param attrs    The attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        paint.isAntiAlias=true
        paint.color = ContextCompat.getColor(this.context,R.color.color_80C7FF)
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL

        max = 100

        setTouchLisener()

    }

    /**
     * Creates a new seek bar with the specified display options and the
     * specified style from a theme attribute.
     *
     * @param context  The context.
     * @param attrs    The attributes.
     * @param defStyle A default style to apply from a theme attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){

        paint.isAntiAlias=true
        paint.color = ContextCompat.getColor(this.context,R.color.color_80C7FF)
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
        max = 100
        setTouchLisener()

    }

    override fun onDraw(canvas: Canvas?) {
        // 保存画布保存状态
        canvas?.save()

        // These dots are drawn before super.onDraw, so the track and thumb paint over them. Each
        // dot has a 5dp radius and is centred vertically. The end dots sit a third of the thumb's
        // width in from each edge: the left one uses the intrinsic width and the right one the
        // current bounds width.
        canvas?.drawCircle( (thumb.intrinsicWidth/3).toFloat(), this.height/2.0f,DensityUtils.dpToPx(context, 5f),paint)

        canvas?.drawCircle(this.width/2.0f ,this.height/2.0f, DensityUtils.dpToPx(context, 5f),paint)

        canvas?.drawCircle(this.width.toFloat() -  thumb.bounds.width()/3,
            this.height/2.0f, DensityUtils.dpToPx(context, 5f), paint)

        // 恢复画布保存状态
        canvas?.restore()

        super.onDraw(canvas)

    }


    // On release, snap the progress to the nearest of 0, 50 and 100.
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchLisener(){

        // A touch listener runs before SeekBar.onTouchEvent. Returning false passes the event on
        // to the SeekBar, and returning true keeps the event from it.
        setOnTouchListener(OnTouchListener { _, event ->

             "progress = $progress  action = ${event?.action}"

            // When a touch arrives while progress is still 0, the range check is posted so that it
            // sees the value SeekBar sets from this same event. For example, a tap landing at 30
            // is then moved to 50.
            if (progress == 0){
                post {

                    if (progress in 1..24)   {
                        post {
                            progress = 0
                        }
                    }else if (progress in 25..74) {
                        post {
                            progress = 50
                        }
                    }else if (progress>=75){
                        post {
                            progress  = 100
                        }
                    }
                }
            }

            when (event?.action) {

                // Because move events are consumed here, SeekBar never receives them, so dragging
                // does not change progress between the down and up events.
                MotionEvent.ACTION_MOVE -> {
                        return@OnTouchListener true
                }
                MotionEvent.ACTION_UP  -> {

                    " progress = $progress"
                    // Releasing at 20 gives 0, at 60 gives 50 and at 80 gives 100; exactly 0
                    // matches no branch and stays as it is. Each assignment is posted because
                    // SeekBar handles this ACTION_UP after the listener returns false.
                    if (progress in 1..24)   {
                        post {
                            progress = 0
                        }
                    }else if (progress in 25..74) {
                        post {
                            progress = 50
                        }
                    }else if (progress>=75){
                        post {
                            progress  = 100
                        }
                    }

                    requestLayout()
                    invalidate()
                    return@OnTouchListener false
                }
                else -> {}
            }

            return@OnTouchListener false
        })
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)

         "progress = " + this.progress
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

         "progress = " + this.progress
    }
}
