package com.torrelia.framwork.utiles;

import java.util.Calendar;
import java.util.Date;

/**
 * Week-day helpers using the device conventions: day numbers 0 = Sunday, 1 = Monday .. 6 =
 * Saturday; week masks bit0 = Monday .. bit5 = Saturday, bit6 = Sunday (127 = every day).
 * Also reached as WeekUtils through a Kotlin import alias.
 */
public final class WeekUtil {

    public static final int EVERY_DAY = 127;

    private WeekUtil() {
    }

    /** Day number (0 = Sunday .. 6 = Saturday) of a date-time text; today's when unreadable. */
    public static int getDayOfWeek(String dateTime) {
        Date d = TimeUtil.parseDate(dateTime);
        return getDayOfWeek(d == null ? System.currentTimeMillis() : d.getTime());
    }

    /** Day number (0 = Sunday .. 6 = Saturday) of epoch milliseconds. */
    public static int getDayOfWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** Mask bit of a day number (0 = Sunday -> bit6, 1 = Monday -> bit0, ..). */
    public static int dayToFlag(int day) {
        int d = ((day % 7) + 7) % 7;
        return d == 0 ? 1 << 6 : 1 << (d - 1);
    }

    /** true when the week mask includes a day number. */
    public static boolean isDayIncluded(int weekMask, int day) {
        return (weekMask & dayToFlag(day)) != 0;
    }

    /** true when the week mask includes today. */
    public static boolean isTodayIncluded(int weekMask) {
        return isDayIncluded(weekMask, getDayOfWeek(System.currentTimeMillis()));
    }

    /**
     * Display text of a week mask: the "every day" label for 127, else the ticked days Monday to
     * Sunday joined by ","; "" for 0. Same text as MultiLightViewModle.weekFlagToText. Also reached
     * as WeekFlagFormatter.format through a Kotlin import alias.
     */
    public static String format(int weekMask) {
        return com.torrelia.framwork.viewModle.MultiLightViewModle.weekFlagToText(weekMask);
    }
}
