package com.evlevio.smarthome.viewer.constant;

/**
 * Result of a firmware version check.
 */
public enum UpdateModeEnum {
    NO_UPDATE(0), // 无需升级
    NEED_UPDATE(1); // 需要升级

    private final int value;

    UpdateModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
