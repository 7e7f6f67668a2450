package com.evlevio.smarthome.viewer.constant;

/**
 * Two-way talk ability of a device, ordered: callers test {@code intValue() > NOT_SUPPORT.intValue()}.
 */
public enum VoicePlayAbilityEnum {
    NOT_SUPPORT(0), // 不支持
    HALF_DUPLEX(1), // 半双工
    DUPLEX(2); // 全双工

    private final int value;

    VoicePlayAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
