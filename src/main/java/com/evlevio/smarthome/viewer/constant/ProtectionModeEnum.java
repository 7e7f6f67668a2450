package com.evlevio.smarthome.viewer.constant;

/**
 * Protection (arming) mode of a device and its hub sensors.
 */
public enum ProtectionModeEnum {
    CLOSE(0), // 撤防
    HOME(1), // 在家
    AWAY(2), // 离家
    REMOVAL(3); // 防拆

    private final int value;

    ProtectionModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
