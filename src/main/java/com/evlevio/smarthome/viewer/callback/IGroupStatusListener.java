package com.evlevio.smarthome.viewer.callback;

/**
 * Notice that the groups or devices of the account changed.
 */
public interface IGroupStatusListener {
    void onGroupStatusChange();
}
