package com.evlevio.smarthome.viewer.callback;

import java.util.List;

/**
 * Result of a record calendar query; gives the days that have records.
 */
public interface IRecordCalendarCallback extends IBaseCallback {
    void onSuccess(List<String> dayList);
}
