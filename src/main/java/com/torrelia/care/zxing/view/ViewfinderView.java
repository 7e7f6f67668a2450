/*
 * Each onDraw both paints and animates. It recomputes the frame from the view's current size,
 * draws the dimmed surround, the corner marks and the sweep line, then advances the line and
 * schedules the next redraw of the frame area.
 */
package com.torrelia.care.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the area outside a centred square frame is dimmed, the frame has
 * bright corners, and a line sweeps down the frame while the scanner looks for a code.
 */
public class ViewfinderView extends View {
    private static final long SWEEP_FRAME_MS = 20L;
    private static final int SWEEP_STEP_PX = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * -1 lies above any frame top, so the next onDraw snaps the sweep back to the top of the
     * frame.
     */
    private int sweepY = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the sweep from the top of the frame again. */
    public void drawViewfinder() {
        sweepY = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame is two thirds of the shorter side and centred; e.g. a 1080x1920 view gives
        // side 720, left 180 and top 600.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        int corner = side / 10;
        // Corner arms are a tenth of the side and at least 4 px thick; e.g. side 720 gives 72 px
        // arms that are 12 px thick.
        int thick = Math.max(4, side / 60);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Wraps the line back to the top once it would leave the frame, which also catches the -1
        // reset.
        if (sweepY < frame.top || sweepY > frame.bottom - thick) {
            sweepY = frame.top;
        }
        paint.setColor(0xFF30A4FF);
        canvas.drawRect(frame.left + thick, sweepY, frame.right - thick, sweepY + thick / 2 + 1, paint);
        sweepY += SWEEP_STEP_PX;
        // Redraws only the frame area every 20 ms, so the 6 px step moves the line about 300 px a
        // second for as long as the view keeps drawing.
        postInvalidateDelayed(SWEEP_FRAME_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
