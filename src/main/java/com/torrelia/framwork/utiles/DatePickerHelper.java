package com.torrelia.framwork.utiles;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the date/time picked in the time-setting screen and writes it to two text views:
 * date "yyyy-MM-dd", time "HH:mm:ss" (the screen joins them with a space). The public fields feed
 * DatePickerDialog/TimePickerDialog; the listeners update the fields and the views.
 */
public class DatePickerHelper {

    public int year;
    /** 0-based, as DatePickerDialog uses. */
    public int month;
    public int dayOfMonth;
    public int hourOfDay;
    public int minute;
    public int second;

    private final Context context;
    private TextView dateView;
    private TextView timeView;

    public final DatePickerDialog.OnDateSetListener dateSetListener = (view, y, m, d) -> {
        year = y;
        month = m;
        dayOfMonth = d;
        showDate();
    };

    public final TimePickerDialog.OnTimeSetListener timeSetListener = (view, h, min) -> {
        hourOfDay = h;
        minute = min;
        second = 0;
        showTime();
    };

    public DatePickerHelper(Context context) {
        this.context = context;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    public void bindDisplayViews(TextView dateView, TextView timeView) {
        this.dateView = dateView;
        this.timeView = timeView;
    }

    /** Takes today's date and shows it. */
    public void initDate() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        showDate();
    }

    /** Takes the current time and shows it. */
    public void initTime() {
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        showTime();
    }

    public String getDateText() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    public String getTimeText() {
        return String.format(Locale.US, "%02d:%02d:%02d", hourOfDay, minute, second);
    }

    private void showDate() {
        if (dateView != null) {
            dateView.setText(getDateText());
        }
    }

    private void showTime() {
        if (timeView != null) {
            timeView.setText(getTimeText());
        }
    }
}
