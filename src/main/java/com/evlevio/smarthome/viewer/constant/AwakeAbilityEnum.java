package com.evlevio.smarthome.viewer.constant;

/**
 * How a sleeping (battery) device can be woken. The codes are bits: callers test
 * {@code intValue() & LOCAL_AWAKE.intValue()}; NONE is a device that never sleeps.
 */
public enum AwakeAbilityEnum {
    NONE(0), // 不支持唤醒
    LOCAL_AWAKE(0x01), // 本地唤醒
    REMOTE_AWAKE(0x02); // 远程唤醒

    private final int value;

    AwakeAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
