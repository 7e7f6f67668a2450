/*
 * CheckBox whose button drawable is a custom circle painted from the checkbox's own checked state.
 * The inner drawable reads isChecked() of the enclosing view in draw and sizes itself at 18dp
 * square. It reports itself stateful, so state changes reach onStateChange and trigger a redraw.
 * setChecked also invalidates the view, so the new look shows even if no drawable state change
 * arrives.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** CheckBox with a round indicator: grey ring when off, filled circle with a white tick when on. */
public class RoundCheckBox extends AppCompatCheckBox {

    public RoundCheckBox(Context context) {
        this(context, null);
    }

    public RoundCheckBox(Context context, AttributeSet attrs) {
        // Chains with the theme's AppCompat checkbox style as the default style attribute rather
        // than 0, so themed checkbox attributes still apply.
        this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
    }

    public RoundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = context.getResources().getDisplayMetrics().density;
        setButtonDrawable(new RoundIndicator(Math.round(18 * d), d));
        // Gap between the circle and the label text.
        setCompoundDrawablePadding(Math.round(6 * d));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    /**
     * Non-static so that draw can call the enclosing checkbox's isChecked().
     */
    private final class RoundIndicator extends Drawable {
        private final int size;
        private final float density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path tick = new Path();

        RoundIndicator(int size, float density) {
            this.size = size;
            this.density = density;
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            // One dp is taken off the radius so the stroked ring, which is centred on the circle,
            // is not cut at the bounds; at density 2 and 36 px bounds, r is 16 px.
            float r = Math.min(getBounds().width(), getBounds().height()) / 2f - density;
            if (isChecked()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#30A4FF"));
                canvas.drawCircle(cx, cy, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.8f * density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.WHITE);
                tick.reset();
                // The tick points are fractions of r, so the check mark scales with the bounds: a
                // left point, a low middle point, then up to the right.
                tick.moveTo(cx - r * 0.45f, cy);
                tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
                tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
                canvas.drawPath(tick, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.2f * density);
                paint.setColor(Color.parseColor("#BBBBBB"));
                canvas.drawCircle(cx, cy, r, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the checkbox forward its drawable state, including checked, to
            // this drawable.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            // The colours depend on isChecked() and not on the state array, so any state change
            // just redraws.
            invalidateSelf();
            return true;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
