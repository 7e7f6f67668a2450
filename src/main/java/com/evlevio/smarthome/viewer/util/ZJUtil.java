package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.evlevio.smarthome.viewer.constant.LanguageEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the SDK and the app: app version, the language code sent to the
 * servers, layout direction, the date arithmetic of the playback timeline, and dp conversion.
 */
public final class ZJUtil {

    /**
     * Language code reported for a locale that LanguageEnum has no constant for, when it has no
     * English constant either.
     */
    public static final int LANGUAGE_UNKNOWN = 0;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private ZJUtil() {
    }

    /**
     * The app's versionName, or "" when the context is null or the package cannot be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The server's numeric code for the device language, as held by LanguageEnum. Chinese is split
     * into simplified (zh_CN) and traditional (zh_TW: the Hant script or Taiwan, Hong Kong, Macau).
     * Any other locale is matched by constant name, first "language_COUNTRY" and then "language"
     * (for example en_US, then en); a locale without a constant falls back to English.
     */
    public static int getCurLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return isTraditionalChinese(locale) ? LanguageEnum.zh_TW.intValue() : LanguageEnum.zh_CN.intValue();
        }
        LanguageEnum match = findLanguage(language + "_" + locale.getCountry());
        if (match == null) {
            match = findLanguage(language);
        }
        if (match == null) {
            match = findLanguage("en");
        }
        return match == null ? LANGUAGE_UNKNOWN : match.intValue();
    }

    private static boolean isTraditionalChinese(Locale locale) {
        if ("Hant".equals(locale.getScript())) {
            return true;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    private static LanguageEnum findLanguage(String name) {
        for (LanguageEnum value : LanguageEnum.values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * True when the device locale is written right to left (Arabic, Hebrew, Persian...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The date moved by whole days, keeping the clock time. calculateByDate(now, -6) is six days
     * ago.
     */
    public static Date calculateByDate(Date date, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    /**
     * Shifts a time text by offsetMillis and writes it back with the same pattern. Example:
     * ("2024-05-01 12:00:03", "yyyy-MM-dd HH:mm:ss", 2000) gives "2024-05-01 12:00:05". Text that
     * does not parse gives "".
     */
    public static String calculateByMilliSecond(String dateTime, String pattern, long offsetMillis) {
        SimpleDateFormat format = newFormat(pattern);
        try {
            Date date = format.parse(dateTime);
            return format.format(new Date(date.getTime() + offsetMillis));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String date2String(String pattern, Date date) {
        return newFormat(pattern).format(date);
    }

    /**
     * Re-writes a time text from one pattern to another, for example "2024-05-01 12:34:56" from
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" gives "2024-05-01". Text that does not parse gives "".
     */
    public static String dateString2dateString(String dateStr, String fromPattern, String toPattern) {
        try {
            Date date = newFormat(fromPattern).parse(dateStr);
            return newFormat(toPattern).format(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Whole calendar days from start to end, ignoring the clock time: yesterday 23:59 to today
     * 00:01 is 1, and a start after the end gives a negative count.
     */
    public static long getTimeDistance(Date start, Date end) {
        long startDay = startOfDay(start);
        long endDay = startOfDay(end);
        // Rounding absorbs the hour gained or lost across a daylight-saving change.
        return Math.round((endDay - startDay) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The current time written with the pattern, for example "HH:mm:ss" gives "14:05:09".
     */
    public static String parseTimeFormater(String pattern) {
        return newFormat(pattern).format(new Date());
    }

    /**
     * The clock time HH:mm:ss of a frame timestamp in seconds. Timestamps below one day are seconds
     * since midnight of the played day (3725 gives "01:02:05"); larger ones are Unix seconds and
     * are read in the device's time zone.
     */
    public static String generateTime(long seconds) {
        long secondOfDay;
        if (seconds >= DAY_MILLIS / 1000) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(seconds * 1000);
            secondOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600L
                    + calendar.get(Calendar.MINUTE) * 60L + calendar.get(Calendar.SECOND);
        } else {
            secondOfDay = Math.max(0, seconds);
        }
        return String.format(Locale.US, "%02d:%02d:%02d",
                secondOfDay / 3600, (secondOfDay / 60) % 60, secondOfDay % 60);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /**
     * These texts are exchanged with the native layer and used as map keys, so they are always
     * written with ASCII digits whatever the device locale.
     */
    private static SimpleDateFormat newFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
