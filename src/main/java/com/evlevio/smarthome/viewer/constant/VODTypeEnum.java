package com.evlevio.smarthome.viewer.constant;

/**
 * State change of a media stream channel.
 */
public enum VODTypeEnum {
    CLOSE(0), // 关闭
    CREATE(1); // 创建

    private final int value;

    VODTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
