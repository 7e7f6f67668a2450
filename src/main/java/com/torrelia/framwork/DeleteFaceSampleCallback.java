package com.torrelia.framwork;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * Result of undoing an added face sample after a later step of the add flow failed. The user has
 * already been told about the failure, so the outcome is only logged.
 */
class DeleteFaceSampleCallback implements IResultCallback {
    private static final String TAG = "DeleteFaceSample";
    final FaceSampleCallback sampleCallback;

    DeleteFaceSampleCallback(FaceSampleCallback sampleCallback) {
        this.sampleCallback = sampleCallback;
    }

    @Override
    public void onSuccess() {
        ZJLog.d(TAG, "rolled back sample of file " + sampleCallback.faceFileId);
    }

    @Override
    public void onError(int errCode) {
        ZJLog.e(TAG, "rollback of sample of file " + sampleCallback.faceFileId + " failed: " + errCode);
    }
}
