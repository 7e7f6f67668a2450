/*
 * Draws a battery glyph: a rounded outline, a cap on the right, and an inner bar whose length
 * follows the power level. Each setter clamps or stores its value and calls invalidate, and onDraw
 * works out every size again from the area inside the padding.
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
 * Battery icon: outline, cap on the right and a fill proportional to {@link #getPower()} (0..100).
 * The fill is green, and red at or below {@link #getLowBattery()}.
 */
public class BatteryView extends View {

    /**
     * Always within 0..100 after setPower. The bar length is the inner width × power / 100.
     */
    private int power = 100;
    private int lowBattery = 20;
    private int normalColor = Color.parseColor("#4CD964");
    private int lowColor = Color.parseColor("#FF3B30");
    private int frameColor = Color.parseColor("#999999");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPower() {
        return power;
    }

    /** Battery level 0..100 (clamped). */
    public void setPower(int power) {
        // For example, -5 becomes 0 and 130 becomes 100.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public int getLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(int lowBattery) {
        this.lowBattery = lowBattery;
        invalidate();
    }

    public void setColors(int frameColor, int normalColor, int lowColor) {
        this.frameColor = frameColor;
        this.normalColor = normalColor;
        this.lowColor = lowColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The preferred size is 24 × 12 dp, and resolveSize lets an exact or at-most measure spec
        // override it.
        int w = resolveSize(Math.round(24 * d), widthMeasureSpec);
        int h = resolveSize(Math.round(12 * d), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Worked sizes for a 72 × 36 px content area: stroke 3, cap 6, body 66, corner radius 6.
        float stroke = Math.max(1f, h / 12f);
        float capW = Math.max(2f, w / 12f);
        float bodyW = w - capW;
        float radius = h / 6f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(frameColor);
        // The rectangle is inset by half the stroke so that the whole line stays inside the body.
        rect.set(left + stroke / 2, top + stroke / 2, left + bodyW - stroke / 2, top + h - stroke / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        // The cap spans 30% to 70% of the height and is drawn in the frame colour still set on the
        // paint.
        rect.set(left + bodyW, top + h * 0.3f, left + w, top + h * 0.7f);
        canvas.drawRect(rect, paint);

        float gap = stroke * 2;
        float inner = bodyW - gap * 2;
        // In the 72 × 36 example, gap is 6 and inner is 54, so power 50 gives a 27 px bar. At
        // power 0 no bar is drawn.
        float fill = inner * power / 100f;
        if (fill > 0) {
            // The low colour applies at or below the threshold, so power 20 is drawn red with the
            // default threshold of 20.
            paint.setColor(power <= lowBattery ? lowColor : normalColor);
            rect.set(left + gap, top + gap, left + gap + fill, top + h - gap);
            canvas.drawRoundRect(rect, radius / 2, radius / 2, paint);
        }
    }
}
