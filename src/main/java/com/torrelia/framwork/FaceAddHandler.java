/*
 * Adds a face image from a device snapshot to a face library. It can first create a default group,
 * then it prepares and uploads the image and either adds it as a sample to a given label or
 * creates a label for it first. startAddFace starts the chain and shows a loading dialog, and each
 * step starts the next one from its success callback. Failures dismiss the dialog and show a
 * toast. The bitmap must be supplied through setBitmap beforehand, and FaceSampleCallback and
 * DeployFaceSampleCallback read the package-visible fields to finish or roll back the flow.
 */
package com.torrelia.framwork;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.FileUtil;
import com.torrelia.framwork.utiles.KdToast;

public class FaceAddHandler {
    Activity activity;
    public static final int MODE_CREATE_LABEL = 0;
    public static final int MODE_ADD_TO_LABEL = 1;
    private String deviceId;
    private String groupId;
    private String labelId;
    /**
     * MODE_ADD_TO_LABEL adds to the labelId given at construction, while MODE_CREATE_LABEL creates
     * a new label first. The mode also decides how the sample callbacks complete the flow or roll
     * it back.
     */
    int mode;
    RenameLabelCallback renameCallback;
    private GetBitmapDegreeCallback degreeCallback;
    /**
     * Snapshot set by setBitmap. The upload thread may replace it with a rotated and cropped copy.
     */
    private Bitmap bitmap;

    IZJViewerAI aiInstance;
    DialogHelper loadingDialog;

    public FaceAddHandler(Activity activity, String deviceId, String groupId, int mode, String labelId, RenameLabelCallback renameCallback, GetBitmapDegreeCallback degreeCallback) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.mode = mode;
        this.labelId = labelId;
        this.renameCallback = renameCallback;
        this.degreeCallback = degreeCallback;

        aiInstance = ZJViewerSdk.getInstance().newAIInstance(deviceId);
        loadingDialog = DialogHelper.getInstance();

    }


    /**
     * Builds a path from a generated file name plus .jpg inside the /Face directory provided by
     * FileUtil.
     */
    private String createImagePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppInstallUtils.createFileName());
        sb.append(".jpg");
        String dirPath = FileUtil.Companion.getDirPath("/Face");
        return dirPath + "/" + sb.toString();
    }
    private void uploadFaceImage(boolean isCropBitmap ){

        // The path is fixed before the worker thread starts, so the save, the upload and the later
        // delete all use the same file.
        String filePath =  createImagePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When isCropBitmap is false, the image is rotated by the callback's degree (0 if
                // there is no callback) and then cropped. When it is true, the bitmap is saved
                // unchanged.
                if(!isCropBitmap){
                    int degree = degreeCallback != null ? degreeCallback.getDegree() :0;
                    bitmap = DeviceUtils.rotateBitmap(degree, bitmap);
                    bitmap = DeviceUtils.cropBitmap(bitmap);
                }
                DeviceUtils.saveBitmap(bitmap, filePath);
                ZJViewerSdk.getInstance().getUserInstance().uploadFaceImageToCloud(deviceId, filePath, new IUploadFileCallback() {
                    @Override
                    public void onError(int i) {
                        // A destroyed activity stops the chain here, without dismissing the dialog
                        // or showing a toast.
                        if (activity.isDestroyed()) {
                            return;
                        }

                        loadingDialog.dismissAll();
                        KdToast.showFaildToast(R.string.warnning_request_failed);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (activity.isDestroyed()) {
                            return;
                        }
                        // The local JPEG is needed only for the upload, so it is removed once the
                        // cloud returns the file id s.
                        FileUtil.Companion.deleteFile(filePath);
                        if (mode == MODE_ADD_TO_LABEL) {
                            addFaceSample(labelId, s);
                        } else {
                            //第一个添加的人脸，需要新建标签
                            createFaceLabel(s);
                        }
                    }
                });
            }
        }).start();

    }
    public void startAddFace(boolean isCropBitmap) {
        loadingDialog.showLoading(activity);


        //初始化人脸库
        if (TextUtils.isEmpty(groupId)) {
            // The group id must be stored before uploading, because addFaceSample and
            // createFaceLabel read the field rather than this parameter.
            aiInstance.createAIGroup("default", new ICreateAIGroupCallback() {
                @Override
                public void onSuccess(final String groupId) {
                    FaceAddHandler.this.groupId = groupId;
                    uploadFaceImage(isCropBitmap);
                }
                @Override
                public void onError(int i) {
                    loadingDialog.dismissAll();
                    //提示人脸库创建失败
                    KdToast.showFaildToast(R.string.warnning_request_failed);
                }
            });
        } else {
            uploadFaceImage(isCropBitmap);
        }
    }

    private void addFaceSample(String labelId, String s) {
        // The callback carries the uploaded file id and the label id so it can deploy the sample
        // and, on failure, roll it back.
        aiInstance.addFaceSampleToLabel(groupId, labelId, s, new FaceSampleCallback(this,s,labelId));
    }

    private void createFaceLabel(String s) {
        IZJViewerAI ai = ZJViewerSdk.getInstance().newAIInstance(deviceId);
        // The new label gets the uploaded file id s. Its returned id, not the labelId field, is
        // what gets passed to addFaceSample.
        ai.createFaceLabel(groupId,"",20, "", s, new ICreateFaceLabelCallback() {
            public void onError(int i) {
                loadingDialog.dismissAll();
                KdToast.showFaildToast(R.string.warnning_request_failed);
            }
            public void onSuccess(final String labelId) {
                addFaceSample(labelId, s);
            }
        });
    }

    // 设置设备图像的截图
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so any earlier snapshot stays in place.
        if (null == bitmap ) {
            return ;
        }
        this.bitmap = bitmap ;

    }
    public interface GetBitmapDegreeCallback {
        // 横竖屏对应的设备角度
        int getDegree();
    }

    // 人脸识别修改标签接口
    public interface RenameLabelCallback {
        void onFaceSampleAdded(String faceFileId, String labelId);
    }
}
