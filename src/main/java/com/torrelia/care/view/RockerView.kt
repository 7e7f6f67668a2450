package com.torrelia.care.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * The PTZ joystick of the live screens: a round area (its background can be swapped with
 * changeAreaBackground, e.g. for fisheye cameras) and a knob that follows the finger inside it.
 * Touching tells the listener onShakeStart, moving out of the centre zone tells it the direction
 * (with CALL_BACK_MODE_STATE_CHANGE only when the direction changes), and letting go returns the
 * knob to the centre and tells it onShakeFinish. A disabled rocker (setEnable(false), e.g. while
 * the camera turns to a preset) ignores touches.
 */
class RockerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class CallBackMode {
        /** Every move inside a sector reports its direction again. */
        CALL_BACK_MODE_MOVE,
        /** Only a change of direction is reported. */
        CALL_BACK_MODE_STATE_CHANGE
    }

    enum class DirectionMode {
        /** Four sectors centred on the diagonals (up-left, up-right, down-left, down-right). */
        DIRECTION_4_ROTATE_0,
        /** Four sectors centred on left, right, up and down. */
        DIRECTION_4_ROTATE_45
    }

    enum class Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    interface OnShakeListener {
        fun onShakeStart()
        fun onShakeDirection(direction: Direction)
        fun onShakeFinish()
    }

    private var callBackMode = CallBackMode.CALL_BACK_MODE_MOVE
    private var directionMode = DirectionMode.DIRECTION_4_ROTATE_45
    private var listener: OnShakeListener? = null
    private var enabledRocker = true
    private var areaBackground: Drawable? = null
    private var lastDirection = Direction.DIRECTION_CENTER
    private var knobX = 0f
    private var knobY = 0f
    private var tracking = false

    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33FFFFFF; style = Paint.Style.FILL }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }

    fun setCallBackMode(mode: CallBackMode) {
        callBackMode = mode
    }

    fun setOnShakeListener(mode: DirectionMode, listener: OnShakeListener?) {
        directionMode = mode
        this.listener = listener
    }

    /** false: touches are ignored (and a drag in progress ends as if let go). */
    fun setEnable(enable: Boolean) {
        if (!enable && tracking) finishShake()
        enabledRocker = enable
        alpha = if (enable) 1f else 0.5f
    }

    fun changeAreaBackground(drawable: Drawable?) {
        areaBackground = drawable
        invalidate()
    }

    private val centerX get() = width / 2f
    private val centerY get() = height / 2f
    private val areaRadius get() = min(width, height) / 2f
    private val knobRadius get() = areaRadius / 3f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        knobX = w / 2f
        knobY = h / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val area = areaBackground
        if (area != null) {
            val r = areaRadius.toInt()
            area.setBounds((centerX - r).toInt(), (centerY - r).toInt(), (centerX + r).toInt(), (centerY + r).toInt())
            area.draw(canvas)
        } else {
            canvas.drawCircle(centerX, centerY, areaRadius, areaPaint)
        }
        canvas.drawCircle(knobX, knobY, knobRadius, knobPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabledRocker) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                lastDirection = Direction.DIRECTION_CENTER
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onShakeStart()
                moveKnob(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (tracking) moveKnob(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (tracking) finishShake()
        }
        return true
    }

    private fun moveKnob(x: Float, y: Float) {
        val dx = x - centerX
        val dy = y - centerY
        val distance = hypot(dx, dy)
        val limit = areaRadius - knobRadius
        if (distance > limit && distance > 0f) {
            knobX = centerX + dx / distance * limit
            knobY = centerY + dy / distance * limit
        } else {
            knobX = x
            knobY = y
        }
        invalidate()
        // Inside the centre zone (the knob's own radius) no direction is reported.
        if (distance < knobRadius) return
        val direction = directionOf(dx, dy)
        if (callBackMode == CallBackMode.CALL_BACK_MODE_STATE_CHANGE && direction == lastDirection) return
        lastDirection = direction
        listener?.onShakeDirection(direction)
    }

    /** Angle in degrees, 0 = right, growing clockwise on screen (y grows downwards). */
    private fun directionOf(dx: Float, dy: Float): Direction {
        var angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()))
        if (angle < 0) angle += 360.0
        return if (directionMode == DirectionMode.DIRECTION_4_ROTATE_45) {
            when {
                angle >= 45 && angle < 135 -> Direction.DIRECTION_DOWN
                angle >= 135 && angle < 225 -> Direction.DIRECTION_LEFT
                angle >= 225 && angle < 315 -> Direction.DIRECTION_UP
                else -> Direction.DIRECTION_RIGHT
            }
        } else {
            when {
                angle < 90 -> Direction.DIRECTION_DOWN_RIGHT
                angle < 180 -> Direction.DIRECTION_DOWN_LEFT
                angle < 270 -> Direction.DIRECTION_UP_LEFT
                else -> Direction.DIRECTION_UP_RIGHT
            }
        }
    }

    private fun finishShake() {
        tracking = false
        lastDirection = Direction.DIRECTION_CENTER
        knobX = centerX
        knobY = centerY
        invalidate()
        listener?.onShakeFinish()
    }
}
