package com.evlevio.smarthome.viewer.api;

/**
 * A request sent to the native library, which can be cancelled.
 */
public interface ITask {

    void cancelRequest();

    int getTaskId();
}
