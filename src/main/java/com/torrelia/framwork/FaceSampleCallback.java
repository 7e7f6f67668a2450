/*
 * Handles the result of adding a face sample to a label. On success it deploys that sample. On
 * failure it dismisses the loading dialog and, when the label was just created, deletes the label.
 * DeployFaceSampleCallback reuses its delete helpers to roll back a failed deploy.
 */
package com.torrelia.framwork;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.torrelia.framwork.utiles.KdToast;

import java.util.ArrayList;
import java.util.List;

class FaceSampleCallback implements IAddFaceSampleCallback {
    final String faceFileId;
    final String labelId;
    final FaceAddHandler handler;
    FaceSampleCallback(FaceAddHandler handler,String faceFileId, String labelId) {
        this.handler = handler;
        this.faceFileId = faceFileId;
        this.labelId = labelId;

    }

    final void deleteSamples(List<FaceSampleBean> findFaceSample) {
        handler.aiInstance.deleteFaceSamples(findFaceSample, new DeleteFaceSampleCallback(this));
    }
    public void onError(int i) {
        handler.loadingDialog.dismissAll();
        KdToast.showFaildToast(R.string.warnning_request_failed);
        if (handler.mode == FaceAddHandler.MODE_CREATE_LABEL) {
            deleteLabel(labelId);
        }
    }

    final void deleteLabel(String labelID) {
        // The bean carries only the label id; description, file id and name are set to empty
        // strings.
        ArrayList label = new ArrayList();
        FaceLabelBean labelBean = new FaceLabelBean();
        labelBean.setFaceLabelID(labelID);
        labelBean.setFaceLabelDesc("");
        labelBean.setFaceLabelFileId("");
        labelBean.setFaceLabelName("");
        label.add(labelBean);
        handler. aiInstance.deleteFaceLabels(label, new DeleteFaceLabelCallback(this));

    }

    @Override
    public void onSuccess(String faceId) {
        // A one-item list describes the new sample by face id, file id and label id. The same list
        // goes to DeployFaceSampleCallback so that a failed deploy can delete it.
        List findFaceSample = new ArrayList();
        FaceSampleBean bean = new FaceSampleBean();
        bean.setFaceID(faceId);
        bean.setFaceFileID(faceFileId);
        bean.setFaceLabelID(labelId);
        findFaceSample.add(bean);
        handler. aiInstance.deployFaceSamples(findFaceSample, new DeployFaceSampleCallback(this,findFaceSample));
    }
}
