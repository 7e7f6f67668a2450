package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * Firmware update of one device: ask whether a new version exists, then start the upgrade.
 */
public interface IZJViewerOta {

    ITask checkVersion(ICheckVersionCallback callback);

    ITask startUpgrade(IResultCallback callback);
}
