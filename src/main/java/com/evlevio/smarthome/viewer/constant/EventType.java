package com.evlevio.smarthome.viewer.constant;

/**
 * Type of an event. Each type is one bit, so types combine into filter masks
 * ({@code DOORBELL | INNER_DOORBELL}); bit 0 is unused and ALL (-1) means no filter.
 */
public enum EventType {
    ALL(-1), // 全部
    MOTION(1 << 1), // 移动侦测
    HUMAN_DETECT(1 << 2), // 人形侦测
    FACE(1 << 3), // 人脸
    DOORBELL(1 << 4), // 门铃
    INNER_DOORBELL(1 << 5), // 室内机门铃
    DEVICE_ONLINE(1 << 6), // 设备上线
    DEVICE_OFFLINE(1 << 7), // 设备离线
    DOOR_ALARM(1 << 8), // 门磁告警
    HUMAN_ALARM(1 << 9), // 人体红外告警
    SMOKE_ALARM(1 << 10), // 烟感告警
    GAS_ALARM(1 << 11), // 燃气告警
    LOW_POWER_ALARM(1 << 12), // 低电量告警
    LOW_POWER_SHUTDOWN(1 << 13), // 低电关机
    FORCE_REMOVE(1 << 14), // 强拆告警
    STAY(1 << 15), // 逗留
    EBIKE(1 << 16); // 电动车

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
