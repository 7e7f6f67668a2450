package com.evlevio.smarthome.viewer.callback;

/**
 * Result of looking up a user id by account.
 */
public interface IGetUserIdCallback extends IBaseCallback {
    void onSuccess(String userId);
}
