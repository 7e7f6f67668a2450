package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.ImageBean;

import java.util.List;

/**
 * Result of an image list query.
 */
public interface IImageListCallback extends IBaseCallback {
    void onSuccess(List<ImageBean> imageList);
}
