/*
 * Declares image requests for one device, split between pictures on the device (local) and in the
 * cloud, each with a calendar call and a list call for a date. Each returns a cancellable ITask
 * and sends its result to the callback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

/**
 * A device's images: live snapshots, local and cloud pictures.
 */
public interface IZJViewerImage {

    ITask getLocalImageList(SnapTypeEnum snapType, String date, int count, IImageListCallback resultCallback);

    ITask getLocalImageCalendar(String date, IImageCalendarCallback resultCallback);

    ITask getCloudImageList(String date, IImageListCallback resultCallback);

    ITask getCloudImageCalendar(String date, IImageCalendarCallback resultCallback);

    ITask getLiveStreamImage(PictureTypeEnum pictureType, ILiveImageCallback resultCallback);

    /**
     * Only the cloud download takes a target path; the two local-download calls take just the file
     * id.
     */
    ITask downloadCloudImage(String fileId, String path, IImageCloudCallback resultCallback);

    ITask downloadImageByFileId(String fileId, IImageLocalCallback resultCallback);

    ITask downloadLocalImage(String fileId, IImageLocalCallback resultCallback);
}
