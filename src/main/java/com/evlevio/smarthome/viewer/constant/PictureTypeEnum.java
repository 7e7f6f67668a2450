package com.evlevio.smarthome.viewer.constant;

/**
 * Kind of picture taken from the live stream.
 */
public enum PictureTypeEnum {
    NORMAL(0); // 普通截图

    private final int value;

    PictureTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
