/*
 * Draws the image clipped to a rounded rectangle the size of the whole view, with the corner
 * radius given in pixels; at radius 0 it draws as a plain ImageView.
 */
package com.torrelia.framwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView with rounded corners ({@link #setRadius(int)}, px; 0 = square corners). */
public class RCImageView extends AppCompatImageView {

    private int radius;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radiusPx) {
        // Negative radii are stored as 0.
        radius = Math.max(0, radiusPx);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        // The bounds cover the full view, padding included, so the corners are rounded at the
        // view's edge.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring confines the clip to the image drawing done by super.onDraw.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
