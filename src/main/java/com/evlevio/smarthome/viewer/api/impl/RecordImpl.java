package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

/**
 * Record queries of one device, bound to its deviceId for its lifetime. "Cloud" records are the
 * ones stored on the server, "local" ones those on the device's storage card. Each query is one
 * NativeUser request wrapped in a BaseTask of the default user type, so cancelling it goes back to
 * NativeUser.
 */
public class RecordImpl implements IZJViewerRecord {

    private String deviceId;

    /**
     * Package-private, so instances come from MediaServiceFactoryImpl.createRecord.
     */
    RecordImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask getCloudRecordCalendar(final String date, IRecordCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getCloudRecordCalendar(deviceId, date);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getCloudRecordList(final String date, IRecordListCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getCloudRecordList(deviceId, date);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalRecordCalendar(final String date, IRecordCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getLocalRecordCalendar(deviceId, date);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalRecordList(final String startTime, final int count, IRecordListCallback callback) {
        // Paged: at most count records from startTime on; the caller asks for the next page from
        // the end time of the last record it got.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getLocalRecordList(deviceId, startTime, count);
            }
        }, callback);
        return task;
    }
}
