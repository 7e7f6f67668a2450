package com.evlevio.smarthome.viewer.constant;

/**
 * Kind of locally stored snapshot.
 */
public enum SnapTypeEnum {
    AUTO(1), // 定时抓图
    EVENT(2), // 事件抓图
    FACE(3); // 人脸抓图

    private final int value;

    SnapTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
