/*
 * FrameLayout that turns an upward drag into a swipe-up callback while leaving taps to the normal
 * click path. onInterceptTouchEvent takes the gesture away from the children once the finger moves
 * up past the touch slop. onTouchEvent then fires the listener on release if the total rise
 * exceeds three slops. Both methods share downY, and no swipe detection happens while no listener
 * is set.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container of the in-app alarm banner (window overlay): a white rounded card. Swiping it upward
 * calls the {@link OnSwipeUpListener}; a tap is an ordinary click.
 */
public class NotificationView extends FrameLayout {

    public interface OnSwipeUpListener {
        void onSwipeUp(NotificationView view);
    }

    private OnSwipeUpListener swipeUpListener;
    private float downY;
    private final int touchSlop;

    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // System touch slop in px; movement smaller than this counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default card look is applied only when no background was given, e.g. from XML
        // attributes.
        if (getBackground() == null) {
            float d = context.getResources().getDisplayMetrics().density;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * d);
            setBackground(bg);
            setElevation(6 * d);
        }
    }

    public void setOnSwipeUpListener(OnSwipeUpListener listener) {
        this.swipeUpListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here because a child may consume the down event, in which case onTouchEvent
            // would not see it.
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeUpListener != null) {
            // Returns true only for an upward move (downY greater than the current Y) beyond the
            // slop. The children then get ACTION_CANCEL, and the rest of the gesture comes to
            // onTouchEvent.
            return downY - ev.getRawY() > touchSlop;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeUpListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // With a slop of 24 px the finger must rise more than 72 px before release.
                    // Shorter lifts fall through to super, which handles the click.
                    if (downY - event.getRawY() > touchSlop * 3) {
                        swipeUpListener.onSwipeUp(this);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
