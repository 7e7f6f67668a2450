package com.torrelia.framwork.callback;

/**
 * Result of DeviceManager.requestZoneAndTime: automatic sync flag, raw offset in seconds, the
 * device's date (yyyy-MM-dd) and time (HH:mm:ss), the time-zone label, and the DST area and zone.
 * DeviceManager calls {@link #onTimeZoneResult}, implementers override {@link #onResult}.
 */
public interface TimeZoneCallBack {

    void onResult(boolean autoSync, int rawOffset, String date, String time, String timeZone,
                  String dstArea, String dstZone);

    void onError(int errCode);

    default void onTimeZoneResult(boolean autoSync, int rawOffset, String date, String time,
                                  String timeZone, String dstArea, String dstZone) {
        onResult(autoSync, rawOffset, date, time, timeZone, dstArea, dstZone);
    }
}
