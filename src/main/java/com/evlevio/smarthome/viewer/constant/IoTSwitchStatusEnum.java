package com.evlevio.smarthome.viewer.constant;

/**
 * Switch state of an IoT item.
 */
public enum IoTSwitchStatusEnum {
    CLOSE(0), // 关闭
    NOTENABLE(-1); // 未启用

    private final int value;

    IoTSwitchStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
