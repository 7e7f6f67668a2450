package com.evlevio.smarthome.viewer.constant;

/**
 * State of a purchased cloud package.
 */
public enum ChargeStatusEnum {
    UNUSED(1), // 未使用
    IN_EFFECT(2), // 生效中
    PAUSE(3), // 暂停
    EXPIRED(4); // 已过期

    private final int value;

    ChargeStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
