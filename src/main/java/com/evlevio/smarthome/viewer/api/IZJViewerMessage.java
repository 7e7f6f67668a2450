/*
 * Declares event queries for one device, each by date: a calendar call and a list call for cloud
 * and for local events, plus setCloudEventInfo to write event data back to the cloud. Each returns
 * a cancellable ITask.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import java.util.List;

/**
 * A device's events: calendars and lists.
 */
public interface IZJViewerMessage {

    ITask getCloudEventCalender(String date, IEventCalendarCallback resultCallback);

    ITask getLocalEventCalender(String date, IEventCalendarCallback resultCallback);

    ITask getCloudEventList(String date, IEventListCallback callback);

    ITask getLocalEventList(String date, IEventListCallback callback);

    ITask setCloudEventInfo(EventBean eventBean, IResultCallback callback);

    /**
     * Batch form: several events sent together under one createDate.
     */
    ITask setCloudEventInfo(String createDate, List<EventBean> events, IResultCallback callback);
}
