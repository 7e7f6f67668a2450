package com.evlevio.smarthome.viewer.constant;

/**
 * Mounting of the image. The codes are bits: a position (VERTICAL_UP or VERTICAL_DOWN) may be
 * combined with MIRROR_ENABLE.
 */
public enum InversionTypeEnum {
    VERTICAL_UP(0x01), // 正装
    VERTICAL_DOWN(0x02), // 倒装
    MIRROR_ENABLE(0x04); // 镜像

    private final int value;

    InversionTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
