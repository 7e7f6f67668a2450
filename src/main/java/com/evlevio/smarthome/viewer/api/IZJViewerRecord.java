package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;

/**
 * Video records of one device, in the cloud and on the device's own storage: which days have
 * records, and the records of a day.
 */
public interface IZJViewerRecord {

    ITask getCloudRecordCalendar(String date, IRecordCalendarCallback callback);

    ITask getCloudRecordList(String date, IRecordListCallback callback);

    ITask getLocalRecordCalendar(String date, IRecordCalendarCallback callback);

    ITask getLocalRecordList(String startTime, int count, IRecordListCallback callback);
}
