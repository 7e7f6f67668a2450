package com.evlevio.smarthome.viewer.internal.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A date split into Gregorian year, month (1 to 12) and day of month, read in the device's time
 * zone. The timeline builds its yyyy-MM-dd text from these numbers in right-to-left locales, where
 * a date formatter would print local digits.
 */
public class CalendarDate {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
