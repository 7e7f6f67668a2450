package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;

/**
 * Result of a device firmware version check.
 */
public interface ICheckVersionCallback extends IBaseCallback {
    void onSuccess(UpdateModeEnum updateMode, String desc, String url);
}
