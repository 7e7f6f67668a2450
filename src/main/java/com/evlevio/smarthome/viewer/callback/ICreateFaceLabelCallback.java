package com.evlevio.smarthome.viewer.callback;

/**
 * Result of creating a face label; gives the id of the new label.
 */
public interface ICreateFaceLabelCallback extends IBaseCallback {
    void onSuccess(String labelId);
}
