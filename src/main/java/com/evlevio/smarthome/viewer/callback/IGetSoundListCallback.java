package com.evlevio.smarthome.viewer.callback;

/**
 * Callback of a device sound list query; only its failure (onError) is named by the SDK.
 */
public interface IGetSoundListCallback extends IBaseCallback {
}
