/*
 * Queries and edits device events for one device id fixed at construction. NativeMedia serves the
 * cloud and local event calendars, the event lists, and cloud event custom messages. Each call
 * builds a BaseTask around one native request. The list queries wrap the caller's callback, so
 * every returned EventBean carries this device id before the caller sees it. Both
 * setCloudEventInfo overloads end in the same setCloudEventCustomMsg request; the single-event
 * form derives the date from the event itself.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: 消息接口实现类
 */
public class MessageApi implements IZJViewerMessage {

    private String deviceId = "";
    /**
     * Log tag: the interface's simple name, IZJViewerMessage, rather than this class's name.
     */
    private String tag = IZJViewerMessage.class.getSimpleName();

    MessageApi(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask getCloudEventCalender(final String date, IEventCalendarCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getCloudEventCalender(deviceId, date);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getLocalEventCalender(final String date, IEventCalendarCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getLocalEventCalender(deviceId, date);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getCloudEventList(final String date, final IEventListCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getCloudEventList(deviceId, date);
            }
        }, new IEventListCallback() {
            @Override
            public void onSuccess(List<EventBean> data) {
                // 给每条事件补上设备ID
                for (EventBean event : data) {
                    // setDeviceId changes the returned beans in place, and the same list object is
                    // then passed on to the caller.
                    event.setDeviceId(deviceId);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
        return task;
    }

    @Override
    public ITask getLocalEventList(final String date, final IEventListCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getLocalEventList(deviceId, date);
            }
        }, new IEventListCallback() {
            @Override
            public void onSuccess(List<EventBean> data) {
                // 给每条事件补上设备ID
                for (EventBean event : data) {
                    event.setDeviceId(deviceId);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
        return task;
    }

    @Override
    public ITask setCloudEventInfo(final EventBean eventBean, IResultCallback callback) {
        // A null event throws NullPointerException here, with this message, before any task is
        // built.
        Objects.requireNonNull(eventBean, "eventBean cant be null!");
        // The single event is placed in a one-element list so it can share the native call made by
        // the list overload.
        final List<EventBean> events = new ArrayList<>();
        events.add(eventBean);
        String date;
        // For a creation time of the form "D T", splitting on a space gives ["D", "T"], and index
        // 0 yields "D"; a string with no space is used whole.
        try {
            // 取创建时间中的日期部分
            date = eventBean.getCreateTime().split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
            // split returns at least one element for any non-null string, so this branch is
            // reached when getCreateTime returns null or throws, and the date then becomes empty.
            date = "";
        }
        // date is assigned in two branches, so it is not effectively final; this final copy is
        // what the anonymous NativeCall can capture.
        final String createDate = date;
        ZJLog.i(tag, "setCloudEventCustomMsg eventBean:" + eventBean.toString());
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().setCloudEventCustomMsg(deviceId, createDate, events);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCloudEventInfo(final String createDate, final List<EventBean> events, IResultCallback callback) {
        // Only the list is checked here; createDate is passed to the native call as given.
        Objects.requireNonNull(events, "eventList cant be null!");
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().setCloudEventCustomMsg(deviceId, createDate, events);
            }
        }, callback);
        return task;
    }

}
