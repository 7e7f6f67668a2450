package com.evlevio.smarthome.viewer.constant;

/**
 * Whether the alarm ringtone of a device can be chosen.
 */
public enum RingtoneSetAbilityEnum {
    NOT_SUPPORT(0), // 不支持
    SUPPORT(1); // 支持

    private final int value;

    RingtoneSetAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
