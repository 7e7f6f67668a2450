package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

/**
 * Notice of a new cloud event on a device, with the event itself.
 */
public interface IEventNoticeListener1 {
    void onNewEventNotify(String deviceId, EventBean eventInfo);
}
