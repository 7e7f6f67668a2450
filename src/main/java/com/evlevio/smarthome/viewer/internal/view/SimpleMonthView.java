/*
 * Draws the day cells of the calendar library's MonthView. A selected day gets a filled circle, a
 * day with a scheme gets a small dot near the bottom of its cell, and each day number uses a paint
 * chosen from selection, scheme, today and current month. The library calls the draw hooks once
 * per cell with the cell's top-left x and y, and the code centers its drawing using the base
 * class's mItemWidth and mItemHeight.
 */
package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evlevio.smarthome.viewer.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class SimpleMonthView extends MonthView {

    private Context context;
    /**
     * Fill paint for the scheme dots, shared by every cell; onDrawScheme sets its color again
     * before each dot.
     */
    private Paint paint = new Paint();
    private float dotRadius;
    public SimpleMonthView(Context context) {
        super(context);
        this.context = context;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.care_btn_color));

        float dotHeight = dpToPx(getContext(), 7);
        float dotSpace = dpToPx(getContext(), 3);
        // Dot radius is 3dp; at density 2 this gives 3*2+0.5 = 6.5, truncated to 6 px.
        dotRadius = dpToPx(context, 3f);
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The circle is centered in the cell with a fixed radius of 50 px, which does not scale
        // with screen density.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, 50, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // The dot is white on a selected day and the theme color otherwise; the color is set on
        // each call because the shared paint may still hold the last cell's color.
        if(isSelected(calendar)){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(context.getResources().getColor(R.color.care_btn_color));
        }
        // The dot is centered horizontally and sits 6dp above the bottom edge of the cell.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dpToPx(getContext(), 6), dotRadius, paint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baselineY = mTextBaseLine + y;
        // Paint priority: selected first, then today, then current month (scheme paint or plain
        // month paint), otherwise the other-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        // A day outside the allowed range is drawn a second time over the first text, in the
        // other-month paint unless it is today.
        if(!isInRange(calendar)){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mOtherMonthTextPaint);
        }

    }

    @Override
    protected void onPreviewHook() {
        int top = Math.min(mItemWidth, mItemHeight) / 5;
        // The scheme paint is switched to stroke style before the cells are drawn.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 7dp at density
        // 1.5 gives 10.5+0.5 = 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
