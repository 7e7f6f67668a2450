/*
 * FrameLayout that clips its children to a rectangle whose top corners, bottom corners or both are
 * rounded. The clip path is rebuilt whenever the size, radius or mode changes. dispatchDraw
 * applies the clip only around the children's drawing, so the layout's own background, drawn
 * earlier, is not clipped. The radius defaults to 8dp and the mode to all corners.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are clipped to a rounded rectangle. {@link #setRoundMode(int)} picks
 * the rounded corners: {@link #ROUND_TOP} (1), {@link #ROUND_BOTTOM} (2), {@link #ROUND_ALL}
 * (3 = top | bottom), {@link #ROUND_NONE} (0).
 */
public class RoundRectLayout extends FrameLayout {

    public static final int ROUND_NONE = 0;
    public static final int ROUND_TOP = 1;
    public static final int ROUND_BOTTOM = 2;
    public static final int ROUND_ALL = ROUND_TOP | ROUND_BOTTOM;

    private int cornerRadius;
    private int roundMode = ROUND_ALL;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /** Corner radius in px. */
    public void setCornerRadius(int radiusPx) {
        cornerRadius = Math.max(0, radiusPx);
        // Before the first layout the size is 0x0 and the path is empty; onSizeChanged rebuilds it
        // once the view is laid out.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public int getRoundMode() {
        return roundMode;
    }

    public void setRoundMode(int mode) {
        roundMode = mode;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        path.reset();
        rect.set(0, 0, w, h);
        // roundMode is read as bits: mode 1 rounds only the top, mode 2 only the bottom, and a
        // value without either bit leaves square corners.
        float top = (roundMode & ROUND_TOP) != 0 ? cornerRadius : 0;
        float bottom = (roundMode & ROUND_BOTTOM) != 0 ? cornerRadius : 0;
        // The radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        float[] radii = {top, top, top, top, bottom, bottom, bottom, bottom};
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping is skipped when there is nothing to round.
        if (cornerRadius <= 0 || roundMode == ROUND_NONE) {
            super.dispatchDraw(canvas);
            return;
        }
        // The saved count lets the clip be undone exactly, so it does not spill into later drawing
        // on the same canvas.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
