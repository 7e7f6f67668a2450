package com.evlevio.smarthome.viewer.callback;

/**
 * Notice of new local (device-stored) events on a device.
 */
public interface ILocalEventNoticeListener {
    void onLocalNewEventNotify(String deviceId, int eventType, String eventTime);
}
