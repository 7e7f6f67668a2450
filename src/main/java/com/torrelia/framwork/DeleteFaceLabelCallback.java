package com.torrelia.framwork;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * Result of deleting the label that a failed "create label" flow had created. The user has
 * already been told about the failure, so the outcome is only logged.
 */
class DeleteFaceLabelCallback implements IResultCallback {
    private static final String TAG = "DeleteFaceLabel";
    final FaceSampleCallback sampleCallback;

    DeleteFaceLabelCallback(FaceSampleCallback sampleCallback) {
        this.sampleCallback = sampleCallback;
    }

    @Override
    public void onSuccess() {
        ZJLog.d(TAG, "rolled back label " + sampleCallback.labelId);
    }

    @Override
    public void onError(int errCode) {
        ZJLog.e(TAG, "rollback of label " + sampleCallback.labelId + " failed: " + errCode);
    }
}
