package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a query for a device's time zone and time.
 */
public interface IGetTimeZoneCallback extends IBaseCallback {
    void onSuccess(boolean enableDst, String formatTime, int gmtOffset, String zoneId, String zoneInfo);
}
