/*
 * Asks the camera SDK to write one device's log files into a folder under the app's root path, and
 * reports the outcome per device id through a DownLoadCallBack. sendLog is the entry point. It
 * reads the device's SDK version from DeviceConfigManager, and when the device is online and
 * DeviceUtils.supportsSendLog accepts that version, collectLog starts the SDK task. An online
 * device that is not supported gets requestFail and a toast instead. setCallBack must be called
 * before sendLog, because that branch and both SDK callbacks dereference callBack. The started
 * task is kept so cancel can stop it, and equality and hashing rest on deviceId alone.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.task;

import android.app.Application;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.callback.DownLoadCallBack;

import java.io.File;

import com.torrelia.framwork.manager.DeviceConfigManager;

/**
 * Collects the log files of one device.
 */
public class DeviceLogCollector {
    /**
     * Stays null until collectLog runs, which is why cancel checks it first.
     */
    private ITask task;
    private String deviceId;
    private Application application;
    private DownLoadCallBack callBack;
    /**
     * Set by collectLog and read by startUpload, so it is null if no collection has started.
     */
    private String logPath;

    public DeviceLogCollector(Application application, String deviceId) {
        this.application = application;
        this.deviceId = deviceId;
    }


    /**
     * Asks the device to write its log files into a per-device folder below the given path.
     */
    private void collectLog(String path, String deviceId) {
        // For example, root "/data/app" and id "cam1" give "/data/app/log/deviceLog/cam1", so each
        // device gets its own folder.
        logPath = path + "/log/deviceLog/" + deviceId;
        File destinationPath = new File(logPath);
        if (!destinationPath.exists()) {
            // mkdirs also creates missing parent folders, and its boolean result is not checked.
            destinationPath.mkdirs();
        }
        task = ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
                .collectLogFile(destinationPath.getAbsolutePath(), new IResultCallback() {
                    @Override
                    public void onError(int i) {
                        // The SDK error code in i is not passed on; only the device id reaches the
                        // callback.
                        callBack.requestFail(deviceId);
                    }

                    @Override
                    public void onSuccess() {
                        callBack.requestSuccess(deviceId);
                    }
                });
    }

    public void cancel() {
        if (task != null) {
            task.cancelRequest();
        }
    }

    public DeviceBean getDeviceBean(String deviceId) {
        return DeviceConfigManager.getInstance().getDevice(deviceId).getDeviceInfo();
    }


    @Override
    public boolean equals(Object o) {
        DeviceLogCollector otherDevUpgradeTask = (DeviceLogCollector) o;
        return deviceId.equals(otherDevUpgradeTask.getDeviceId());
    }

    public void sendLog(String deviceId) {
        int sdkVersion = getSdkVersion(deviceId);
        String parentPath = AppInstallUtils.getRootPath(application);
        // When the device is offline, no task starts and the callback is not called.
        if (!DeviceManager.getInstance().isDeviceOnline(deviceId)) {
            DeviceUtils.supportsSendLog(sdkVersion, deviceId);
        } else {
            boolean isUpGrade = DeviceUtils.supportsSendLog(sdkVersion, deviceId);
            if (isUpGrade) {
                collectLog(parentPath, deviceId);
            } else {
                // Failure is reported to the callback before the toast is shown.
                callBack.requestFail(deviceId);
                ToastUtils.show(application.getString(R.string.device_not_send_log));
            }
        }
    }

    private void uploadLog(String logPath, String deviceId) {

    }
    private int getSdkVersion(String deviceId) {
       return getDeviceBean(deviceId).getSdkVersion();
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void startUpload(){
        uploadLog(logPath,deviceId);
    }

    @Override
    public int hashCode() {
        // This adds 527 (17 * 31) to the id's hash, so it uses the same single field as equals.
        return 17 * 31 + deviceId.hashCode();
    }


    public void setCallBack(DownLoadCallBack callBack) {
        this.callBack = callBack;
    }
}
