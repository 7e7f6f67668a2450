package com.evlevio.smarthome.viewer.callback;

/**
 * Common supertype of the task callbacks: a BaseTask reports a failed request through it.
 */
public interface IBaseCallback {
    void onError(int code);
}
