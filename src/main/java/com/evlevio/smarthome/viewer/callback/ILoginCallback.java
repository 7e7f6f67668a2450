package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a login; gives the user id.
 */
public interface ILoginCallback extends IBaseCallback {
    void onSuccess(String userId);
}
