package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a PTZ request; gives the status the device reports.
 */
public interface IPTZStatusCallback extends IBaseCallback {
    void onSuccess(int status);
}
