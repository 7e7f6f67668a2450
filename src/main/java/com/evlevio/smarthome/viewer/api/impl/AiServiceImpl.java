/*
 * Gives one device's AI and face-recognition operations; the device id is fixed when the object is
 * built. getAIInfo reads its result at once from NativeDevice. Every other method follows the same
 * pattern: wrap one native call in a NativeCall, hand it to a new BaseTask with the caller's
 * callback, and return that task. BaseTask.execute runs the call at once on the calling thread, so
 * the returned task already holds the request id or has already reported an error. The native
 * layer delivers the later results through the task registry.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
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
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

import java.util.List;

public class AiServiceImpl implements IZJViewerAI {

    /**
     * Passed as the first argument to every native call except delPeerAllAIData. It is assigned
     * only in the constructor.
     */
    private String deviceId;

    /**
     * Package-private, so callers get instances through SdkServiceFactoryImpl.createAI, which
     * builds a new one on each call.
     */
    AiServiceImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public AIInfoBean getAIInfo() {
        // A synchronous call with no task or callback. It returns exactly what NativeDevice gives
        // for this device.
        return NativeDevice.getInstance().getAIInfo(deviceId);
    }

    @Override
    public ITask getAIGroupList(final IGetAIGroupListCallback callback) {
        // The task stays at its default type TYPE_USER, so cancelRequest on it is routed to
        // NativeUser.cancelRequest. If the native call returns a negative id and the callback is
        // set, the callback gets ErrorEnum.ERR and the task is not registered. The task is still
        // returned either way.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getAIGroupList(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask createAIGroup(final String groupName, final ICreateAIGroupCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // groupName is captured as a final local so the anonymous NativeCall can use it
                // when execute invokes call().
                return NativeUser.getInstance().createAIGroup(deviceId, groupName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteAIGroup(final String groupId, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().deleteAIGroup(deviceId, groupId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIGroupInfo(final String groupId, final String groupInfo, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().setAIGroupInfo(deviceId, groupId, groupInfo);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask createFaceLabel(final String groupId, final String labelName, final int labelType, final String faceImageId, final String imageId, final ICreateFaceLabelCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Every argument goes to the native layer unchanged; labelType and both image ids
                // are not checked here.
                return NativeUser.getInstance().createFaceLabel(deviceId, groupId, labelName, labelType, faceImageId, imageId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setFaceLabel(final FaceLabelBean label, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The whole label bean goes to the native layer, which picks the fields to update.
                return NativeUser.getInstance().setFaceLabel(deviceId, label);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask mergeFaceLabel(final List<String> labelIds, final String newLabelId, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The list of source ids and the target id are passed through as given; an empty
                // list is not handled here.
                return NativeUser.getInstance().mergeFaceLabel(deviceId, labelIds, newLabelId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteFaceLabels(final List<FaceLabelBean> labelList, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().deleteFaceLabels(deviceId, labelList);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getFaceLabelList(final int pageIndex, final int labelType, final String groupId, final IFaceLabelCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // pageIndex and labelType are forwarded unchanged, so paging is done entirely by
                // the native layer.
                return NativeUser.getInstance().getFaceLabelList(deviceId, pageIndex, labelType, groupId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getFaceSampleList(final String groupId, final String labelId, final IFaceSampleCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Maps to the native lookup keyed by both group and label.
                return NativeUser.getInstance().getFaceSampleListByLabel(deviceId, groupId, labelId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask addFaceSampleToLabel(final String imageId, final String faceId, final String labelId, final IAddFaceSampleCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().addFaceSampleToLabel(deviceId, imageId, faceId, labelId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setFaceSamplesLabel(final List<FaceSampleBean> sampleList, final String labelId, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().setFaceSamplesLabel(deviceId, sampleList, labelId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteFaceSamples(final List<FaceSampleBean> sampleList, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().deleteFaceSamples(deviceId, sampleList);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deployFaceSamples(final List<FaceSampleBean> sampleList, IDeployFaceSampleCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().deployFaceSamples(deviceId, sampleList);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getFaceImage(final String imageId, IFaceImageCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The native download call takes a third string argument; this method always
                // passes an empty string for it.
                return NativeUser.getInstance().downloadFaceImage(deviceId, imageId, "");
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getFaceLabelInfo(final String faceId, IFaceLabelInfoCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().getFaceLabelInfo(deviceId, faceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask delPeerAllAIData(final String peerId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Only peerId is passed here; the device id bound to this object plays no part in
                // this request.
                return NativeUser.getInstance().delPeerAllAIData(peerId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAutoInputFaceFlag(final boolean flag, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Sent through NativeCommand rather than NativeUser, but the task keeps type
                // TYPE_USER. Cancelling it therefore still calls NativeUser.cancelRequest with
                // this id.
                return NativeCommand.getInstance().setAutoInputFaceFlag(deviceId, flag);
            }
        }, callback);
        return task;
    }

}
