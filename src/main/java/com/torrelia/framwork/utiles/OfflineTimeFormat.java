/*
 * Formats a timestamp with only as much date as it needs relative to the current time, in the
 * default time zone and locale. The String overload parses through TimeUtil.parseDate and passes
 * the millis on to the long overload.
 */
package com.torrelia.framwork.utiles;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short text for a device's last-offline time: "HH:mm" today, "MM-dd HH:mm" this year, else
 * "yyyy-MM-dd HH:mm". Unreadable input is returned unchanged.
 */
public final class OfflineTimeFormat {

    private OfflineTimeFormat() {
    }

    public static String format(String lastOfflineTime) {
        Date d = TimeUtil.parseDate(lastOfflineTime);
        if (d == null) {
            // When parsing gives null, the input comes back unchanged, or as "" for null.
            return lastOfflineTime == null ? "" : lastOfflineTime;
        }
        return format(d.getTime());
    }

    public static String format(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        // The same day needs the year and the day of year to match. On 5 March, a time from 5
        // March of the year before has the same day of year but a different year, so it falls
        // through to "yyyy-MM-dd HH:mm".
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
