package com.torrelia.framwork.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether the soft keyboard is up in an activity, by comparing the visible window frame
 * with the screen height on every layout pass. Call {@link #initialize()} to start and
 * {@link #release()} when the screen goes away.
 */
public class KeyBoardHelper {

    /** Keyboard shown (height in px) or hidden (the height it had). */
    public interface OnKeyBoardStatusChangeListener {
        void onKeyBoardShow(int height);

        void onKeyBoardHide(int oldKeyBoardheight);
    }

    private final Activity activity;
    private OnKeyBoardStatusChangeListener listener;
    private int screenHeight;
    private int blankHeight;
    private View decorView;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (decorView == null) {
                return;
            }
            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);
            int newBlankHeight = screenHeight - frame.bottom;
            // Anything shorter than a fifth of the screen is a navigation bar, not a keyboard.
            if (newBlankHeight < screenHeight / 5) {
                newBlankHeight = 0;
            }
            if (newBlankHeight == blankHeight) {
                return;
            }
            if (listener != null) {
                if (newBlankHeight > blankHeight) {
                    listener.onKeyBoardShow(newBlankHeight);
                } else {
                    listener.onKeyBoardHide(blankHeight);
                }
            }
            blankHeight = newBlankHeight;
        }
    };

    public KeyBoardHelper(Activity activity) {
        this.activity = activity;
    }

    /** Starts watching the activity's window. */
    public void initialize() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Stops watching. */
    public void release() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            decorView = null;
        }
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.listener = listener;
    }
}
