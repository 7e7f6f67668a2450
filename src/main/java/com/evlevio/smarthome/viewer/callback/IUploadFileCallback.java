package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a file upload to the cloud; gives the cloud file id.
 */
public interface IUploadFileCallback extends IBaseCallback {
    void onSuccess(String fileId);
}
