package com.evlevio.smarthome.viewer.callback;

import java.util.List;

/**
 * Result of an event calendar query; gives the days that have events.
 */
public interface IEventCalendarCallback extends IBaseCallback {
    void onSuccess(List<String> dateList);
}
