package com.evlevio.smarthome.viewer.callback;

/**
 * Callback of an image calendar query; only its failure (onError) is named by the SDK.
 */
public interface IImageCalendarCallback extends IBaseCallback {
}
