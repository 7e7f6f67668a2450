/*
 * Handles the result of deploying a newly added face sample. On success it finishes the add flow;
 * on failure it rolls back the samples and, in create mode, the label.
 */
package com.torrelia.framwork;

import android.app.Activity;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.torrelia.framwork.utiles.KdToast;

import java.util.List;

class DeployFaceSampleCallback implements IDeployFaceSampleCallback {
    final FaceSampleCallback sampleCallback;
    /**
     * The same list that was deployed, kept so that a failed deploy deletes exactly those samples.
     */
    final List faceSamples;

    DeployFaceSampleCallback(FaceSampleCallback sampleCallback, List list) {
        this.sampleCallback = sampleCallback;
        this.faceSamples = list;
    }

    public void onSuccess(List<FaceSampleBean> samples) {
        sampleCallback.handler.loadingDialog.dismissAll();
        // Adding to an existing label ends the screen with RESULT_OK. In the other mode, the
        // optional rename callback gets the uploaded file id and the label id.
        if (sampleCallback.handler.mode == FaceAddHandler.MODE_ADD_TO_LABEL) {
            sampleCallback.handler.activity.setResult(Activity.RESULT_OK);
            sampleCallback.handler.activity.finish();
        }else{
            if(sampleCallback.handler.renameCallback!=null){
                sampleCallback.handler.renameCallback.onFaceSampleAdded(sampleCallback.faceFileId,sampleCallback.labelId);
            }
        }
    }

    public void onError(int i) {
        sampleCallback.handler.loadingDialog.dismissAll();
        KdToast.showFaildToast(R.string.warnning_request_failed);
        sampleCallback.deleteSamples(faceSamples);
        // In create mode the label made for this sample is deleted along with the samples.
        if (sampleCallback.handler.mode == FaceAddHandler.MODE_CREATE_LABEL) {
            sampleCallback.deleteLabel(sampleCallback.labelId);

        }

    }
}
