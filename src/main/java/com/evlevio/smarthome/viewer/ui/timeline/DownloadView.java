/*
 * Draws a tinted band on a timeline. The band's fixed edge sits just below the vertical center,
 * and its moving edge is offset by startPos minus endPos. A line marks the moving edge, and an
 * optional minutes:seconds label is drawn beside the band. Callers set startPos and then endPos;
 * only setEndPos and reset trigger a redraw. The view size is captured in onSizeChanged and read
 * by onDraw.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.R;

class DownloadView extends View {
    private Paint bgPaint;
    private Paint textPaint;
    private Paint linePaint;

    private float startPos;
    private float endPos;

    private int viewWidth;
    private int viewHeight;

    private String durationText;

    private String tag = DownloadView.class.getSimpleName();

    public DownloadView(Context context) {
        super(context);
        initPaints();
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bgPaint = new Paint();
        textPaint = new Paint();
        linePaint = new Paint();

        bgPaint.setColor(getResources().getColor(R.color.color_4BF5A623));
        textPaint.setColor(getResources().getColor(R.color.color_F5A623));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        linePaint.setColor(getResources().getColor(R.color.color_F5A623));
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
    }

    /**
     * Zeroing both positions makes top equal bottom, so onDraw draws an empty band, and the empty
     * text skips the label.
     */
    public void reset() {
        startPos = 0;
        endPos = 0;
        this.durationText = "";
        invalidate();
    }

    /**
     * This does not invalidate, so a new start position shows only on the next setEndPos call or
     * another redraw.
     */
    public void setStartPos(final float startPos) {
        this.startPos = startPos;
        Log.e(tag, "setDownloadStartPos startPos:" + startPos);
    }

    public void setEndPos(final float endPos) {
        this.endPos = endPos;
        Log.e(tag, "setDownloadEndPos endPos:" + endPos);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fixed edge is half the view height plus 5dp.
        float top = viewHeight / 2f + getResources().getDimensionPixelSize(R.dimen.dp_5);
        // The band extends by startPos - endPos; for example, start 300 and end 200 put bottom 100
        // px below top, and a larger end puts bottom above top.
        float bottom = startPos - endPos + top;

        Log.e(tag, "onDraw: top:" + top + ",bottom:" + bottom);

        canvas.drawRect(0, top, viewWidth, bottom, bgPaint);

        if (!TextUtils.isEmpty(this.durationText)) {
            int height = (int) Math.abs(bottom - top);
            float y;
            // A band shorter than 20dp puts the label baseline 5dp above its upper edge, outside
            // the band. A taller band puts the baseline 3/5 of the height below its upper edge;
            // for a height of 100 that is 60 px down.
            if (height < getResources().getDimensionPixelSize(R.dimen.dp_20)) {
                if (top > bottom) {
                    y = bottom - getResources().getDimensionPixelSize(R.dimen.dp_5);
                } else {
                    y = top - getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
            } else {
                if (top > bottom) {
                    y = bottom + (height * 3) / 5f;
                } else {
                    y = top + (height * 3) / 5f;
                }
            }
            // The label starts at 2/5 of the view width.
            canvas.drawText(this.durationText, viewWidth * 2 / 5f, y, textPaint);
        }

        // The edge line is drawn only when the band has nonzero height, and it always goes along
        // the moving edge.
        if (top != bottom) {
            canvas.drawLine(0, bottom, viewWidth, bottom, linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured size is stored rather than the w and h arguments; onDraw depends on these
        // two fields.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.e(tag, "onSizeChanged: width:" + viewWidth + ",height:" + viewHeight);
    }

    /**
     * Converts milliseconds to minutes and seconds. Minutes are taken modulo 60, so whole hours do
     * not show. For example, 125500 ms gives 125 s, which is 2 min 5 s, and 3725000 ms gives 3725
     * s, which also shows as 2 min 5 s.
     */
    public void setDurationText(long duration) {
        int sec = (int) (duration / 1000);
        int sss = sec % 60;
        sec /= 60;
        int min = sec % 60;
        // The format string receives minutes first, then seconds.
        this.durationText = String.format(getResources().getString(R.string.video_list_video_time_duration_label), min, sss);
    }
}
