/*
 * Declares the face-recognition service of one device: AI groups hold face labels, and face labels
 * hold face samples. Each request method returns an ITask, whose cancelRequest can stop it, and
 * reports its outcome to the callback passed last. Labels and samples are named either by id or as
 * FaceLabelBean and FaceSampleBean lists, so batch calls such as deleteFaceLabels,
 * setFaceSamplesLabel and deployFaceSamples act on many items in one task. getAIInfo is the one
 * method that answers at once.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import java.util.List;

/**
 * AI faces: face labels, samples and AI groups.
 */
public interface IZJViewerAI {

    /**
     * Returns the bean directly, with no task to cancel and no callback to wait for.
     */
    AIInfoBean getAIInfo();

    ITask getAIGroupList(IGetAIGroupListCallback callback);

    ITask createAIGroup(String groupName, ICreateAIGroupCallback callback);

    ITask deleteAIGroup(String groupId, IResultCallback callback);

    ITask setAIGroupInfo(String groupId, String groupInfo, IResultCallback callback);

    ITask createFaceLabel(String groupId, String labelName, int labelType, String faceImageId, String imageId, ICreateFaceLabelCallback callback);

    ITask setFaceLabel(FaceLabelBean label, IResultCallback callback);

    /**
     * Takes the labels to fold together as ids plus the id of the label they go into, unlike
     * deleteFaceLabels, which takes whole beans.
     */
    ITask mergeFaceLabel(List<String> labelIds, String newLabelId, IResultCallback callback);

    ITask deleteFaceLabels(List<FaceLabelBean> labelList, IResultCallback callback);

    /**
     * Paged by pageIndex and filtered by labelType and groupId; labelType is the same kind of int
     * that createFaceLabel takes.
     */
    ITask getFaceLabelList(int pageIndex, int labelType, String groupId, IFaceLabelCallback callback);

    ITask getFaceSampleList(String groupId, String labelId, IFaceSampleCallback callback);

    ITask addFaceSampleToLabel(String imageId, String faceId, String labelId, IAddFaceSampleCallback callback);

    ITask setFaceSamplesLabel(List<FaceSampleBean> sampleList, String labelId, IResultCallback callback);

    ITask deleteFaceSamples(List<FaceSampleBean> sampleList, IResultCallback callback);

    ITask deployFaceSamples(List<FaceSampleBean> sampleList, IDeployFaceSampleCallback callback);

    ITask getFaceImage(String imageId, IFaceImageCallback callback);

    ITask getFaceLabelInfo(String faceId, IFaceLabelInfoCallback callback);

    ITask delPeerAllAIData(String peerId, IResultCallback callback);

    ITask setAutoInputFaceFlag(boolean flag, IResultCallback callback);
}
