package com.evlevio.smarthome.viewer.constant;

/**
 * Result of a firmware version check on an old device. Same codes as UpdateModeEnum, since both
 * reach CheckVersionListener as one int.
 */
public enum OldUpdateModeEnum {
    NO_UPDATE(0), // 无需升级
    NEED_UPDATE(1); // 需要升级

    private final int value;

    OldUpdateModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
