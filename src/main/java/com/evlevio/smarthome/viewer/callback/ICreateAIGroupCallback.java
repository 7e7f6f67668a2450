package com.evlevio.smarthome.viewer.callback;

/**
 * Result of creating an AI group; gives the id of the new group.
 */
public interface ICreateAIGroupCallback extends IBaseCallback {
    void onSuccess(String groupId);
}
