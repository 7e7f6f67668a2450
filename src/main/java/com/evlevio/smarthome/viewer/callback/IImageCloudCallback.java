package com.evlevio.smarthome.viewer.callback;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Result of a cloud image download; gives the decoded images.
 */
public interface IImageCloudCallback extends IBaseCallback {
    void onSuccess(List<Bitmap> imageList);
}
