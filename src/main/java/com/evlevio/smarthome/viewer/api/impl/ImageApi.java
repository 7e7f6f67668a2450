/*
 * Fetches image lists, image calendars, live snapshots and image downloads for one device id fixed
 * at construction. Each method wraps a single NativeMedia request in a NativeCall, passes it with
 * the caller's typed callback to a new BaseTask, and returns that task. Only the download methods
 * tag the task with a type, and only the local download sets a timeout; the other methods keep
 * BaseTask's defaults.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

/**
 * @Description: 图片操作实现类
 */
public class ImageApi implements IZJViewerImage {

    /**
     * Device id passed as the first argument to every NativeMedia call in this class.
     */
    private String deviceId = "";

    ImageApi(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask getLocalImageList(final SnapTypeEnum snapType, final String date, final int count,
                                   IImageListCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The local list, local calendar, live image and local download calls all take a
                // fixed 0 as their second argument; the cloud calls have no such argument.
                return NativeMedia.getInstance().getLocalImageList(deviceId, 0, snapType.intValue(), date, count);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getLocalImageCalendar(final String date, IImageCalendarCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getLocalImageCalendar(deviceId, 0, date);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getCloudImageList(final String date, IImageListCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getCloudImageList(deviceId, date);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getCloudImageCalendar(final String date, IImageCalendarCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().getCloudImageCalendar(deviceId, date);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask getLiveStreamImage(final PictureTypeEnum pictureType, ILiveImageCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The picture type crosses to the native layer as its int value, as snapType does
                // in getLocalImageList.
                return NativeMedia.getInstance().getLiveStreamImage(deviceId, 0, pictureType.intValue());
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask downloadCloudImage(final String fileId, final String path, IImageCloudCallback resultCallback) {
        BaseTask task = new BaseTask();
        // Both cloud downloads mark their task TYPE_CLOUD_IMAGE; this one also passes the caller's
        // target path to the native call.
        task.setTaskType(BaseTask.TYPE_CLOUD_IMAGE);
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().downloadCloudImage(deviceId, fileId, path);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask downloadImageByFileId(final String fileId, IImageLocalCallback resultCallback) {
        BaseTask task = new BaseTask();
        // This call is tagged as a cloud image task, like downloadCloudImage, even though it takes
        // only a file id and reports through an IImageLocalCallback.
        task.setTaskType(BaseTask.TYPE_CLOUD_IMAGE);
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().downloadImageByFileId(deviceId, fileId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask downloadLocalImage(final String fileId, IImageLocalCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.setTaskType(BaseTask.TYPE_LOCAL_IMAGE);
        // This is the only explicit timeout in this class: a value of 5 in BaseTask's own units,
        // set before execute just as the task type is.
        task.setTimeout(5);
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().downloadLocalImage(deviceId, 0, fileId);
            }
        }, resultCallback);
        return task;
    }
}
