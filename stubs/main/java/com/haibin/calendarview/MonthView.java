/**
 * Stand-in for CalendarView's MonthView (not served here): an abstract View that lays one month
 * out as a 6 x 7 grid (weeks start on Sunday, with the neighbouring months' days around it) and
 * draws each cell through the subclass callbacks. Days can be marked (setSchemes), limited to a
 * range (setRange) and selected by a tap or setSelectedCalendar.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lays one month out as a 6 x 7 grid and hands each cell to the subclass callbacks; in the
 * CalendarView library the month view takes its colours and week start from the CalendarView that
 * holds it, but this stub fixes both.
 */
public abstract class MonthView extends View {
    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    /** Called when a tap selects a day in range. */
    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar);
    }

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    /**
     * Colours and the 14sp text size are fixed in this stub, whereas the library reads them from
     * the CalendarView's style attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mCurDayTextPaint = textPaint(0xFFEE4444);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected Paint mSelectedPaint = fillPaint(0xFF4A90E2);
    protected Paint mSchemePaint = fillPaint(0xFFFF9800);
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mYear;
    protected int mMonth;

    private Calendar selected;
    private Calendar min;
    private Calendar max;
    private final List<Calendar> schemes = new ArrayList<>();
    private OnCalendarSelectListener selectListener;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint,
                mSelectTextPaint, mSchemeTextPaint}) {
            p.setTextSize(textSize);
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        setup(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    // ---- callbacks for subclasses ----

    /** Called before each cell is drawn, with the cell's top-left corner. */
    protected abstract void onLoopStart(int x, int y);

    /** Draws the selected cell's background; return true to also draw its scheme. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called once the cell size is known, before drawing. */
    protected void onPreviewHook() {
    }

    // ---- state ----

    /** Shows the month (1..12) of the year. */
    public void setup(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        c.clear();
        c.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st, so weeks always start on Sunday here,
        // while the library can also start them on Monday or Saturday. For a month whose 1st is a
        // Wednesday, DAY_OF_WEEK is 4, so the grid opens three days earlier.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            Calendar day = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        applySchemes();
        invalidate();
    }

    public void setSelectedCalendar(Calendar calendar) {
        selected = calendar;
        invalidate();
    }

    /** Days outside [minDay, maxDay] cannot be selected; null leaves that side open. */
    public void setRange(Calendar minDay, Calendar maxDay) {
        min = minDay;
        max = maxDay;
        invalidate();
    }

    /** Marks these days with their scheme text. */
    public void setSchemes(Collection<Calendar> days) {
        schemes.clear();
        if (days != null) {
            schemes.addAll(days);
        }
        applySchemes();
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    private void applySchemes() {
        for (Calendar day : mItems) {
            day.setScheme(null);
            for (Calendar marked : schemes) {
                if (marked.equals(day)) {
                    day.setScheme(marked.getScheme());
                }
            }
        }
    }

    protected boolean isSelected(Calendar calendar) {
        return selected != null && selected.equals(calendar);
    }

    protected boolean isInRange(Calendar calendar) {
        return (min == null || calendar.key() >= min.key()) && (max == null || calendar.key() <= max.key());
    }

    // ---- measuring, drawing, touch ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (int) (56 * getResources().getDisplayMetrics().density);
        int height = resolveSize(cell * ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = (w - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        mItemHeight = (h - getPaddingTop() - getPaddingBottom()) / ROWS;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2f;
        onPreviewHook();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            Calendar day = mItems.get(i);
            int x = getPaddingLeft() + (i % COLUMNS) * mItemWidth;
            int y = getPaddingTop() + (i / COLUMNS) * mItemHeight;
            onLoopStart(x, y);
            boolean hasScheme = day.hasScheme();
            boolean isSelected = isSelected(day);
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, day, x, y, true);
                if (drawScheme) {
                    onDrawScheme(canvas, day, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, day, x, y, false);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int column = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
            int row = (int) ((event.getY() - getPaddingTop()) / mItemHeight);
            if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS) {
                Calendar day = mItems.get(row * COLUMNS + column);
                if (isInRange(day)) {
                    setSelectedCalendar(day);
                    if (selectListener != null) {
                        selectListener.onCalendarSelect(day);
                    }
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
