/*
 * Wraps the SDK's old-device firmware update interface in a lazily created singleton that
 * registers itself as the SDK's update listener once, in its constructor. A caller starts a
 * version check, download or install with a device ID and a callback, and the SDK's later listener
 * events are logged and passed on to whatever callback is stored for that stage. Only one callback
 * per stage is held, so a second request made before the first one answers takes over delivery of
 * its result. Callbacks are never cleared, so a stored callback keeps receiving every later event
 * for that stage, from any device.
 */
package com.torrelia.care.viewer.upgrade.oldDevice;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;

public class UpdateManager implements IUpdateListener {
    /**
     * Shared instance built on the first getInstance call, so registering as listener happens once
     * per process.
     */
    private static UpdateManager instance;

    private final String tag = UpdateManager.class.getSimpleName();

    private IZJViewerOld oldViewer;

    private CheckVersionCallback checkVersionCallback;

    private DownloadStatusCallback downloadStatusCallback;

    private UpdateStatusCallback updateStatusCallback;

    /**
     * Private so every caller shares the single listener registration with the old-viewer SDK.
     */
    private UpdateManager() {
        oldViewer = ZJViewerSdk.getInstance().getOldInstance();
        oldViewer.addUpdateListener(this);
    }

    /**
     * Synchronized so two threads calling at the same time cannot each build an instance and
     * register two listeners.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    /**
     * The callback is stored before the SDK call so that an answer arriving at once still finds
     * it; the result comes back through onCheckVersion.
     */
    public void checkVersion(String deviceId, CheckVersionCallback callback) {
        this.checkVersionCallback = callback;
        oldViewer.checkVersion(deviceId);
    }

    /**
     * Progress comes back through onDownloadStatus, possibly many times per download.
     */
    public void downloadVersion(String deviceId, DownloadStatusCallback callback) {
        this.downloadStatusCallback = callback;
        oldViewer.downVersion(deviceId);
    }

    /**
     * Status changes come back through onUpdateStatus.
     */
    public void updateVersion(String deviceId, UpdateStatusCallback callback) {
        this.updateStatusCallback = callback;
        oldViewer.updateVersion(deviceId);
    }

    @Override
    public void onCheckVersion(String deviceId, OldUpdateModeEnum updateMode, String newVersion,
                               int packageSize, int error) {
        ZJLog.i(tag, "onCheckVersionNotice: deviceId:" + deviceId + ",updateMode:" + updateMode
                + ",newVersion:" + newVersion + ",packageSize:" + packageSize + ",error:" + error);
        // The update mode enum is turned into its int value because the callback interface takes a
        // plain int.
        if (checkVersionCallback != null)
            checkVersionCallback.onVersionChecked(deviceId, updateMode.intValue(), newVersion, packageSize, error);
    }

    @Override
    public void onDownloadStatus(String deviceId, int percent, int error) {
        ZJLog.i(tag, "onDownloadVersionStatus: deviceId:" + deviceId + ",percent:" + percent
                + ",error:" + error);
        if (downloadStatusCallback != null) {
            downloadStatusCallback.onDownloadStatus(deviceId, percent, error);
        }
    }

    @Override
    public void onUpdateStatus(String deviceId, UpdateStatus status, int percent, int error) {
        ZJLog.i(tag, "onUpdateVersionStatus: deviceId:" + deviceId + ",status:" + status + ",value:" + percent +
                ",error:" + error);
        if (updateStatusCallback != null) {
            updateStatusCallback.onUpdateStatus(deviceId, status, percent, error);
        }
    }

    /**
     * The stored download callback is kept, so any further download events still reach it.
     */
    public void cancelDownload(String deviceId) {
        oldViewer.cancelDownVersion(deviceId);
    }

    public interface CheckVersionCallback {
        /**
         * 检查版本之后的回调
         *
         * @param deviceId    设备ID
         * @param updateMode  固件版本升级方式
         * @param newVersion  新的固件版本号
         * @param packageSize 固件包大小
         * @param error       错误码
         */
        void onVersionChecked(String deviceId, int updateMode, String newVersion,
                              int packageSize, int error);
    }

    public interface DownloadStatusCallback {
        /**
         * 下载固件之后的回调
         *
         * @param deviceId 设备ID
         * @param percent  下载百分比
         * @param error    错误码
         */
        void onDownloadStatus(String deviceId, int percent, int error);
    }

    public interface UpdateStatusCallback {
        /**
         * 升级固件
         *
         * @param deviceId 设备ID
         * @param status   升级状态
         * @param value    状态值
         * @param errorId  错误码
         */
        void onUpdateStatus(String deviceId, UpdateStatus status, int value, int errorId);
    }

}
