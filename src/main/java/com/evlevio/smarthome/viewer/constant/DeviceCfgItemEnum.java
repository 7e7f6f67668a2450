package com.evlevio.smarthome.viewer.constant;

/**
 * Which part of a device's configuration changed (IDeviceCfgUpdateListener).
 */
public enum DeviceCfgItemEnum {
    UNKNOWN(0), // 未知
    ALL(1), // 全部配置
    DEVICE(2), // 设备配置
    CAMERA(3), // 相机配置
    IN_IOT(4), // 内置IoT
    IOT_HUB(5), // IoTHub配置
    TIME_POLICY(6), // 时间策略
    ALARM_POLICY(7), // 告警策略
    AI(8); // AI配置

    private final int value;

    DeviceCfgItemEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
