package com.evlevio.smarthome.viewer.constant;

/**
 * Presence of a device. CANUSE means the link is up and the device answers commands; ONLINE
 * only that the server sees it.
 */
public enum DeviceStatusEnum {
    OFFLINE(0), // 离线
    ONLINE(1), // 在线
    CANUSE(2), // 可用
    SLEEP(3); // 休眠

    private final int value;

    DeviceStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
