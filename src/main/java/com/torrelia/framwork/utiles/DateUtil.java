package com.torrelia.framwork.utiles;

/**
 * Java-side name of {@link TimeUtil} for callers that import DateUtil (Java has no import alias);
 * every method forwards to TimeUtil.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** Normalises a date or date-time text to local "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(String text) {
        return TimeUtil.formatTime(text);
    }
}
