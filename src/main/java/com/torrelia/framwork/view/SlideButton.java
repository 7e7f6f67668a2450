/*
 * Switch view whose on/off state is a boolean, while its drawn look follows a float position that
 * moves between 0 and 1. Taps go through a click listener installed on the superclass in the
 * constructor. That listener flips the state with animation, notifies the checked listener, then
 * calls any listener the caller set; the public setOnClickListener only stores that caller
 * listener. setChecked jumps without animation, toggle animates without notifying, and onDraw
 * blends the track colour and places the thumb from position.
 */
package com.torrelia.framwork.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toggle switch (settings rows). Tapping flips the state and notifies the {@link OnCheckedListener}; so does setChecked from code.
 * A click listener set with setOnClickListener runs after the state flipped.
 */
public class SlideButton extends View {

    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    private boolean checked;
    private float position; // 0 = off, 1 = on
    private OnCheckedListener listener;
    private OnClickListener clickListener;
    private ValueAnimator animator;

    private int onColor = Color.parseColor("#30A4FF");
    private int offColor = Color.parseColor("#DDDDDD");
    private int thumbColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Calls super directly because this class's setOnClickListener is overridden to store the
        // caller's listener instead of replacing this one.
        super.setOnClickListener(v -> {
            // A disabled button ignores taps.
            if (!isEnabled()) {
                return;
            }
            setCheckedInternal(!checked, true);
            notifyChecked();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setCheckedInternal(checked, false);
        // Notifies even when the value did not change.
        notifyChecked();
    }

    private void notifyChecked() {
        if (listener != null) {
            listener.onChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half opacity marks the disabled state.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void toggle() {
        // Unlike a tap, this does not call the checked listener.
        setCheckedInternal(!checked, true);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setColors(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        invalidate();
    }

    void setCheckedInternal(boolean value, boolean animate) {
        // The state changes at once; only position trails behind.
        checked = value;
        if (animator != null) {
            // Cancelling first keeps an older animation from writing position after the new target
            // is set.
            animator.cancel();
        }
        float target = value ? 1f : 0f;
        if (animate && isAttachedToWindow()) {
            // Starting from the current position lets a reversal mid-slide continue from where the
            // thumb is.
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                position = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            // When not attached to a window, or when no animation is requested, position jumps
            // straight to the end.
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 44dp by 24dp, adjusted by resolveSize to the parent's spec.
        setMeasuredDimension(resolveSize(Math.round(44 * d), widthMeasureSpec),
                resolveSize(Math.round(24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float r = h / 2f;
        paint.setColor(blend(offColor, onColor, position));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb radius is 10% of the height smaller than the track radius, leaving a ring of
        // track around it.
        float inset = h * 0.1f;
        float thumbR = r - inset;
        // The thumb centre moves from left+r to left+w-r. With w=44 and h=24, r is 12, and cx goes
        // from 12 (off) to 32 (on), reaching 22 at position 0.5.
        float cx = left + r + (w - 2 * r) * position;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + r, thumbR, paint);
    }

    private static int blend(int from, int to, float t) {
        // Linear per-channel mix: t=0 gives from, t=1 gives to, and halfway between red 0 and red
        // 200 is 100.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
