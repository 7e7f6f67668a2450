package com.evlevio.smarthome.viewer.callback;

/**
 * Callback of a face image download; only its failure (onError) is named by the SDK.
 */
public interface IFaceImageCallback extends IBaseCallback {
}
