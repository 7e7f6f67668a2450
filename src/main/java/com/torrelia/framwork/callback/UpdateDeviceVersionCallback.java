package com.torrelia.framwork.callback;

/**
 * The update button of DialogHelper's firmware-update dialog was pressed.
 */
@FunctionalInterface
public interface UpdateDeviceVersionCallback {

    void onUpdate();
}
