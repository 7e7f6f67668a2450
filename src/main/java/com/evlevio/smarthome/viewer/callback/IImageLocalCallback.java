package com.evlevio.smarthome.viewer.callback;

/**
 * Result of an image download to a local file; gives the local path.
 */
public interface IImageLocalCallback extends IBaseCallback {
    void onSuccess(String localPath);
}
