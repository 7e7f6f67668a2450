package com.evlevio.smarthome.viewer.callback;

/**
 * Result of creating a device group.
 */
public interface ICreateGroupCallback extends IBaseCallback {
    void onSuccess(String groupId, String groupToken);
}
