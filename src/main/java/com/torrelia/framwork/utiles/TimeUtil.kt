package com.torrelia.framwork.utiles

import android.content.Context
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date/time helpers of the framework (also reached as DateUtils through a Kotlin import alias and
 * through the Java facade [DateUtil]).
 *
 * Conventions: a "time of day" is either "HH:mm" text or seconds since midnight (0..86400); a
 * "date" is "yyyy-MM-dd" text; date-times are "yyyy-MM-dd HH:mm:ss" in the phone's time zone.
 * Week days follow the device convention 0 = Sunday, 1 = Monday .. 6 = Saturday (7 is also read
 * as Sunday).
 */
class TimeUtil {

    /** Formats times of day for the push-time screens; remembers the current end time. */
    object TimeFormatHelper {
        private var endTime: Int = -1

        /** The end of the range being shown; an end of 86400 is then written "24:00". */
        @JvmStatic
        fun updateEndTime(endTime: Int) {
            this.endTime = endTime
        }

        /** Seconds since midnight as "HH:mm". */
        @JvmStatic
        fun formatTime(seconds: Int): String {
            if (seconds >= SECONDS_PER_DAY && seconds == endTime && seconds % SECONDS_PER_DAY == 0) {
                return "24:00"
            }
            return secondsToTime(seconds)
        }

        /** End of a range that starts at "HH:mm" and lasts durationHours, as "HH:mm". */
        @JvmStatic
        fun getEndTime(startTime: String?, durationHours: Int): String = addDuration(startTime, durationHours)

        /** Localised short name of a week day (0/7 = Sunday, 1 = Monday ..). */
        @JvmStatic
        fun getWeekDayText(context: Context?, week: Int): String = weekDayName(week)
    }

    companion object {
        const val SECONDS_PER_DAY = 86400
        private const val DAY_MS = 24L * 60 * 60 * 1000

        @JvmField
        val timeFormatHelper: TimeFormatHelper = TimeFormatHelper

        /** Region id of the phone's current time zone, refreshed by [updateCurrentArea]. */
        @JvmStatic
        var currentArea: String = TimeZone.getDefault().id
            private set

        @JvmStatic
        fun updateCurrentArea() {
            TimeZone.setDefault(null)
            currentArea = TimeZone.getDefault().id
        }

        // ---- times of day ----

        /** "HH:mm" or "HH:mm:ss" to seconds since midnight; 0 for unreadable text. */
        @JvmStatic
        fun timeToSeconds(time: String?): Long {
            if (time.isNullOrBlank()) return 0L
            val parts = time.trim().split(":")
            return try {
                val h = parts[0].trim().toLong()
                val m = if (parts.size > 1) parts[1].trim().toLong() else 0L
                val s = if (parts.size > 2) parts[2].trim().toLong() else 0L
                h * 3600 + m * 60 + s
            } catch (e: NumberFormatException) {
                0L
            }
        }

        /** "HH:mm" in milliseconds since midnight. */
        @JvmStatic
        fun toMillis(time: String?): Long = timeToSeconds(time) * 1000

        /** Seconds since midnight as "HH:mm" (wraps past midnight). */
        @JvmStatic
        fun secondsToTime(seconds: Int): String {
            val s = ((seconds % SECONDS_PER_DAY) + SECONDS_PER_DAY) % SECONDS_PER_DAY
            return String.format(Locale.US, "%02d:%02d", s / 3600, s % 3600 / 60)
        }

        /** Same as [secondsToTime]. */
        @JvmStatic
        fun formatTime(seconds: Int): String = secondsToTime(seconds)

        /** "HH:mm" plus durationHours, as "HH:mm" (wraps past midnight). */
        @JvmStatic
        fun addDuration(startTime: String?, durationHours: Int): String =
            secondsToTime((timeToSeconds(startTime) + durationHours * 3600L).toInt())

        /** Whole hours from start to end seconds, across midnight when end <= start. */
        @JvmStatic
        fun computeDuration(startTime: Int, endTime: Int): Int {
            var diff = endTime - startTime
            if (diff <= 0) diff += SECONDS_PER_DAY
            return diff / 3600
        }

        /** true when an end given in seconds since the start day's midnight runs into the next day. */
        @JvmStatic
        fun isMoreThanDay(endTime: Int): Boolean = endTime > SECONDS_PER_DAY

        /**
         * "HH:mm[:ss]" to seconds since midnight; a full date or date-time to epoch milliseconds;
         * 0 when unreadable.
         */
        @JvmStatic
        fun parseTime(text: String?): Long {
            if (text.isNullOrBlank()) return 0L
            val t = text.trim()
            if (Regex("\\d{1,2}:\\d{1,2}(:\\d{1,2})?").matches(t)) return timeToSeconds(t)
            return parseDate(t)?.time ?: 0L
        }

        // ---- dates ----

        private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.US)

        /** Reads epoch seconds/millis digits, ISO-8601, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd ..", "yyyy-MM-dd". */
        @JvmStatic
        fun parseDate(text: String?): Date? {
            if (text.isNullOrBlank()) return null
            val t = text.trim()
            if (Regex("\\d{10,13}").matches(t)) {
                val v = t.toLong()
                return Date(if (t.length <= 10) v * 1000 else v)
            }
            val patterns = arrayOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
                "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd"
            )
            for (p in patterns) {
                try {
                    val f = fmt(p)
                    f.isLenient = false
                    if (p.endsWith("XXX") || t.endsWith("Z")) f.timeZone = TimeZone.getTimeZone("UTC")
                    return f.parse(t) ?: continue
                } catch (e: ParseException) {
                    // next pattern
                } catch (e: IllegalArgumentException) {
                    // next pattern
                }
            }
            return null
        }

        /** Normalises a date or date-time text to local "yyyy-MM-dd HH:mm:ss"; unreadable text is returned as is. */
        @JvmStatic
        fun formatTime(text: String?): String {
            val d = parseDate(text) ?: return text ?: ""
            return fmt("yyyy-MM-dd HH:mm:ss").format(d)
        }

        @JvmStatic
        fun formatDate(millis: Long): String = fmt("yyyy-MM-dd").format(Date(millis))

        @JvmStatic
        fun formatDay(millis: Long): String = formatDate(millis)

        @JvmStatic
        fun getCurrentDate(millis: Long): String = formatDate(millis)

        /** Today plus offset days as "yyyy-MM-dd" (negative = past). */
        @JvmStatic
        fun getOffsetDay(offset: Int): String {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_MONTH, offset)
            return formatDate(c.timeInMillis)
        }

        @JvmStatic
        fun getDateByDayOffset(offset: Int): String = getOffsetDay(offset)

        private fun startOfDay(d: Date): Long {
            val c = Calendar.getInstance()
            c.time = d
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.timeInMillis
        }

        /** Calendar days from start to end (negative when end is earlier); 0 when unreadable. */
        @JvmStatic
        fun daysBetween(start: String?, end: String?): Int {
            val s = parseDate(start) ?: return 0
            val e = parseDate(end) ?: return 0
            return Math.round((startOfDay(e) - startOfDay(s)).toDouble() / DAY_MS).toInt()
        }

        @JvmStatic
        fun getDaysBetween(start: String?, end: String?): Int = daysBetween(start, end)

        /** Days (with fraction) from now until expireTime; negative once expired, 0 when unreadable. */
        @JvmStatic
        fun getRemainingDays(expireTime: String?): Float {
            val e = parseDate(expireTime) ?: return 0f
            return (e.time - System.currentTimeMillis()).toFloat() / DAY_MS
        }

        /** Whole days elapsed since time (epoch millis text or a date-time), as a float; 0 when unreadable. */
        @JvmStatic
        fun getDayDiff(time: String?): Float {
            val d = parseDate(time) ?: return 0f
            val diff = System.currentTimeMillis() - d.time
            return if (diff <= 0) 0f else (diff / DAY_MS).toFloat()
        }

        /** [days, hours, minutes, seconds] from start to end (hours..seconds are remainders); null when unreadable. */
        @JvmStatic
        fun getTimeDiff(start: String?, end: String?): LongArray? {
            val s = parseDate(start) ?: return null
            val e = parseDate(end) ?: return null
            val diff = Math.abs(e.time - s.time) / 1000
            return longArrayOf(diff / 86400, diff % 86400 / 3600, diff % 3600 / 60, diff % 60)
        }

        // ---- week days ----

        /** Localised short week-day name: 0/7 = Sunday, 1 = Monday .. 6 = Saturday. */
        @JvmStatic
        fun getWeekDayName(context: Context?, index: Int): String = weekDayName(index)

        internal fun weekDayName(index: Int): String {
            val day = ((index % 7) + 7) % 7 // 0 = Sunday
            val names = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
            return names[Calendar.SUNDAY + day] ?: ""
        }
    }
}
