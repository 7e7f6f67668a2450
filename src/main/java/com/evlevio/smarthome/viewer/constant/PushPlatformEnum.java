package com.evlevio.smarthome.viewer.constant;

/**
 * Push channel a token belongs to; same channel codes as the app's PushManager.PushPlatformEnum.
 */
public enum PushPlatformEnum {
    GETUI(1), // 个推
    XIAOMI(4),
    HUAWEI(5),
    OPPO(6),
    FCM(7),
    VIVO(8);

    private final int value;

    PushPlatformEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
