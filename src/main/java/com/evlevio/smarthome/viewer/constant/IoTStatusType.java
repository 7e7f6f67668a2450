package com.evlevio.smarthome.viewer.constant;

/**
 * Special value of an IoT item's status; real statuses are 0 (off) and 1 (on).
 */
public enum IoTStatusType {
    UNAVAILABLE(-1); // 无法获取

    private final int value;

    IoTStatusType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
