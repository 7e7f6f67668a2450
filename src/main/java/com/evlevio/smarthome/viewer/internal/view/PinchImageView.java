package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for JPEG stream frames that the user can pinch to zoom (1x to 4x) and drag while
 * zoomed. The zoom and pan live in mOuterMatrix, which is applied on top of the image's own scale
 * type, so a new frame keeps the user's zoom. A double tap resets it; a single tap is a click.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    /**
     * The user's zoom and pan. Callers may set it directly; it is drawn with the next frame.
     */
    public final Matrix mOuterMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only makes sense while zoomed in; at 1x the view is already covered.
                if (getOuterScale() <= 1f) {
                    return false;
                }
                mOuterMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(mOuterMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Drops the user's zoom and pan.
     */
    public void reset() {
        mOuterMatrix.reset();
        invalidate();
    }

    /**
     * The view is resized on a rotation, so a zoom chosen for the old size no longer fits and is
     * dropped. orientation is a Configuration.ORIENTATION_* value.
     */
    public void orientationChanged(int orientation) {
        reset();
    }

    private float getOuterScale() {
        mOuterMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the zoomed view back so that it still covers the whole view: no empty edge shows.
     */
    private void keepInBounds() {
        bounds.set(0, 0, getWidth(), getHeight());
        mOuterMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        mOuterMatrix.postTranslate(dx, dy);
    }
}
