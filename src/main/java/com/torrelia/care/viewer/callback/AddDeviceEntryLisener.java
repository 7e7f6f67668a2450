package com.torrelia.care.viewer.callback;

/**
 * The rows of the add-device popup. The popup calls a() (add group), b() (add device), c() (scan)
 * and d() (AP direct connection); implementers override the named methods they hand on to.
 */
public interface AddDeviceEntryLisener {
    void onAddGroup();

    void onSelectDeviceType();

    void onScanAdd();

    void onApAdd();

    default void a() {
        onAddGroup();
    }

    default void b() {
        onSelectDeviceType();
    }

    default void c() {
        onScanAdd();
    }

    default void d() {
        onApAdd();
    }
}
