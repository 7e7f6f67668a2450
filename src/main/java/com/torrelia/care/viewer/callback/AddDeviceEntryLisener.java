package com.torrelia.care.viewer.callback;

/**
 * The rows of the add-device popup: add group, add device, scan and AP direct connection.
 */
public interface AddDeviceEntryLisener {
    void onAddGroup();

    void onSelectDeviceType();

    void onScanAdd();

    void onApAdd();
}
