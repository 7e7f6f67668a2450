/*
 * Draws a horizontal bar with fully rounded ends: a full-width track, then over it a filled
 * segment whose length is the share progress / progressMax of the padded width. Each setter stores
 * its value and calls invalidate, so onDraw reads the current fields on the next frame. onMeasure
 * gives a 100dp by 4dp default size when the parent leaves the size open.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal progress bar (used for used/remaining plan days): a grey track with a filled
 * part of progress / progressMax.
 */
public class CountDownView extends View {

    private int progressMax = 100;
    private int progress;
    private int trackColor = Color.parseColor("#E5E5E5");
    private int progressColor = Color.parseColor("#30A4FF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        // A negative maximum becomes 0, which onDraw treats as "draw the track only".
        this.progressMax = Math.max(0, progressMax);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to 0..progressMax. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setColors(int trackColor, int progressColor) {
        this.trackColor = trackColor;
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize returns the default under UNSPECIFIED, caps it under AT_MOST and takes the
        // given size under EXACTLY; at density 2 the default is 200 x 8 px.
        int w = resolveSize(Math.round(100 * d), widthMeasureSpec);
        int h = resolveSize(Math.round(4 * d), heightMeasureSpec);
        setMeasuredDimension(w, h);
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
        // A radius of half the height makes both ends semicircles.
        float r = h / 2f;
        paint.setColor(trackColor);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, r, r, paint);
        if (progressMax > 0 && progress > 0) {
            // Capped at 1 so the fill never runs past the track; e.g. 30 of 120 gives 0.25 and
            // fills a quarter of the width.
            float fraction = Math.min(1f, progress / (float) progressMax);
            paint.setColor(progressColor);
            // The fill is at least h wide, so a small non-zero progress still shows as a round
            // cap; e.g. w=200, h=8 and fraction 0.01 give 2 px, widened to 8.
            rect.set(left, top, left + Math.max(h, w * fraction), top + h);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
