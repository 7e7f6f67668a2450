package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a live snapshot request; gives the image bytes.
 */
public interface ILiveImageCallback extends IBaseCallback {
    void onSuccess(byte[] bytes);
}
