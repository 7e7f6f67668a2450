package com.torrelia.carepro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers shared by the whole app. Everything works in the phone's time zone.
 *
 * <p>Conventions: a "date" is "yyyy-MM-dd", a "date-time" is "yyyy-MM-dd HH:mm:ss" (fixed width,
 * so callers compare them as strings), file-name stamps are "yyyyMMddHHmmss" (no spaces or
 * colons). Conversions that cannot parse their input return "" (or 0 for numbers) instead of
 * throwing. Several names do the same job because callers were written with different names.
 */
public final class TimeUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FILE_STAMP = "yyyyMMddHHmmss";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Below this many milliseconds formatTime(long) treats its argument as an elapsed time. */
    private static final long ELAPSED_LIMIT_MS = 100L * DAY_MS;

    private TimeUtils() {
    }

    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static Date parse(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return fmt(pattern).parse(text.trim());
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ now

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return date2String(DATE, new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return date2String(DATE_TIME, new Date());
    }

    /** Now in the given pattern. */
    public static String getCurrentTime(String pattern) {
        return date2String(pattern, new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return getCurrentTime();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String nowString() {
        return getCurrentTime();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String currentTime() {
        return getCurrentTime();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" (start time of a cloud image query). */
    public static String currentTimestamp() {
        return getCurrentTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getDay() {
        return getCurrentDate();
    }

    /** Hour of day now, 0-23. */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Day of week now as Calendar counts it: Sunday = 1 ... Saturday = 7. */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The phone's current UTC offset in milliseconds (daylight saving included). Callers divide
     * it by 1000 to pass the offset in seconds to the device's setZoneAndTime.
     */
    public static int getCurrentTimeMillis() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** The phone's time zone id, e.g. "Asia/Shanghai". */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** Same as {@link #getTimeZoneId()}. */
    public static String getTimeZone() {
        return getTimeZoneId();
    }

    // ------------------------------------------------------------------ file-name stamps

    /** Now as "yyyyMMddHHmmss", for file names. */
    public static String getTimeString() {
        return date2String(FILE_STAMP, new Date());
    }

    /** Same as {@link #getTimeString()}. */
    public static String getFileTimestamp() {
        return getTimeString();
    }

    /** Same as {@link #getTimeString()}. */
    public static String getTimestamp() {
        return getTimeString();
    }

    /** Same as {@link #getTimeString()}. */
    public static String getTimeStamp() {
        return getTimeString();
    }

    /** Same as {@link #getTimeString()}. */
    public static String getCurrentTimeString() {
        return getTimeString();
    }

    // ------------------------------------------------------------------ formatting

    /** The date in the given pattern; "" for a null date or pattern. */
    public static String date2String(String pattern, Date date) {
        if (pattern == null || date == null) {
            return "";
        }
        return fmt(pattern).format(date);
    }

    /** Same as {@link #date2String(String, Date)}. */
    public static String formatDate(String pattern, Date date) {
        return date2String(pattern, date);
    }

    /**
     * Formats milliseconds. An epoch time gives "yyyy-MM-dd HH:mm:ss". A small value (under 100
     * days, so no real clock time) is an elapsed time, e.g. a recording timer, and gives "mm:ss" or
     * "HH:mm:ss" as {@link #formatDuration(long)} does.
     */
    public static String formatTime(long millis) {
        if (millis >= 0 && millis < ELAPSED_LIMIT_MS) {
            return formatDuration(millis);
        }
        return date2String(DATE_TIME, new Date(millis));
    }

    /** The epoch time in the given pattern, e.g. "HH" for the hour. */
    public static String formatTime(long millis, String pattern) {
        return date2String(pattern, new Date(millis));
    }

    /** An elapsed time in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long total = Math.max(0, millis / 1000);
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The clock time of an epoch time as "HH:mm". */
    public static String parseHourMin(long millis) {
        return date2String("HH:mm", new Date(millis));
    }

    /** Same as {@link #parseHourMin(long)}. */
    public static String formatHourMinute(long millis) {
        return parseHourMin(millis);
    }

    /** Re-formats a time string from one pattern to another; "" if it does not parse. */
    public static String convertFormat(String src, String fromPattern, String toPattern) {
        Date d = parse(src, fromPattern);
        return d == null ? "" : date2String(toPattern, d);
    }

    /** Same as {@link #convertFormat(String, String, String)}. */
    public static String dateString2dateString(String src, String fromPattern, String toPattern) {
        return convertFormat(src, fromPattern, toPattern);
    }

    /** Same as {@link #convertFormat(String, String, String)}. */
    public static String convertDateFormat(String src, String fromPattern, String toPattern) {
        return convertFormat(src, fromPattern, toPattern);
    }

    /** Same as {@link #convertFormat(String, String, String)}. */
    public static String convertTimeFormat(String src, String fromPattern, String toPattern) {
        return convertFormat(src, fromPattern, toPattern);
    }

    // ------------------------------------------------------------------ parsing

    /**
     * Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" time (a plain "yyyy-MM-dd" date is accepted
     * too); 0 if it does not parse.
     */
    public static long parseTimeMillis(String dateTime) {
        Date d = parse(dateTime, DATE_TIME);
        if (d == null) {
            d = parse(dateTime, DATE);
        }
        return d == null ? 0 : d.getTime();
    }

    /** Same as {@link #parseTimeMillis(String)}. */
    public static long parseTime(String dateTime) {
        return parseTimeMillis(dateTime);
    }

    /**
     * Milliseconds from a text: a plain number is taken as milliseconds already ("90000" gives
     * 90000), otherwise it is parsed as a date-time as {@link #parseTimeMillis(String)} does; 0 for
     * empty or unparsable text.
     */
    public static long toMillis(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return parseTimeMillis(text);
        }
    }

    /**
     * Seconds since midnight of the clock part of "yyyy-MM-dd HH:mm:ss", "HH:mm:ss" or "HH:mm";
     * 0 if none of them parses.
     */
    public static int getSecondOfDay(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        int space = t.lastIndexOf(' ');
        if (space >= 0) {
            t = t.substring(space + 1);
        }
        String[] parts = t.split(":");
        try {
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int s = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            return h * 3600 + m * 60 + s;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Same as {@link #getSecondOfDay(String)}. */
    public static int getSecondsOfDay(String time) {
        return getSecondOfDay(time);
    }

    // ------------------------------------------------------------------ calendar arithmetic

    /** The date moved by the given number of days (negative = back). */
    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date == null ? new Date() : date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Same as {@link #addDays(Date, int)}. */
    public static Date shiftDate(Date date, int days) {
        return addDays(date, days);
    }

    /**
     * A date string moved by the given number of days, in the same pattern, e.g.
     * ("2024-02-28", "yyyy-MM-dd", 2) gives "2024-03-01"; "" if it does not parse.
     */
    public static String addDays(String date, String pattern, int days) {
        Date d = parse(date, pattern);
        return d == null ? "" : date2String(pattern, addDays(d, days));
    }

    /** Same as {@link #addDays(String, String, int)}. */
    public static String shiftDate(String date, String pattern, int days) {
        return addDays(date, pattern, days);
    }

    /** Same as {@link #addDays(String, String, int)}. */
    public static String getDay(String date, String pattern, int days) {
        return addDays(date, pattern, days);
    }

    /** Same as {@link #addDays(String, String, int)}. */
    public static String getDateAfterDays(String date, String pattern, int days) {
        return addDays(date, pattern, days);
    }

    /** Same as {@link #addDays(String, String, int)}. */
    public static String calculateByDate(String date, String pattern, int days) {
        return addDays(date, pattern, days);
    }

    /** Same as {@link #addDays(String, String, int)} (e.g. a package end time plus grace days). */
    public static String offsetDate(String date, String pattern, int days) {
        return addDays(date, pattern, days);
    }

    /**
     * A time string moved by the given milliseconds, in the same pattern, e.g.
     * ("2024-01-01 10:00:00", "yyyy-MM-dd HH:mm:ss", 1000) gives "2024-01-01 10:00:01"; "" if it
     * does not parse.
     */
    public static String offsetTime(String time, String pattern, long deltaMs) {
        Date d = parse(time, pattern);
        return d == null ? "" : date2String(pattern, new Date(d.getTime() + deltaMs));
    }

    /** Same as {@link #offsetTime(String, String, long)}. */
    public static String formatTimestamp(String time, String pattern, long deltaMs) {
        return offsetTime(time, pattern, deltaMs);
    }

    /**
     * Whole calendar days from {@code start} to {@code end}: positive when {@code end} is later,
     * e.g. (yesterday, today) gives 1. Times of day are ignored.
     */
    public static long daysBetween(Date start, Date end) {
        return Math.round((double) (startOfDay(end) - startOfDay(start)) / DAY_MS);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12); // noon, so a daylight-saving hour cannot change the day count
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
