package com.evlevio.smarthome.viewer.old.callback;

import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;

/**
 * Progress of the version check, download and update of an old device.
 */
public interface IUpdateListener {
    void onCheckVersion(String deviceId, OldUpdateModeEnum updateMode, String newVersion, int packageSize, int error);

    void onDownloadStatus(String deviceId, int percent, int error);

    void onUpdateStatus(String deviceId, UpdateStatus status, int percent, int error);
}
