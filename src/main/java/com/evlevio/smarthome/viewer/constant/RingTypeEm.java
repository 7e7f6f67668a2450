package com.evlevio.smarthome.viewer.constant;

/**
 * Kind of sound list asked of a device.
 */
public enum RingTypeEm {
    PROMPT_TONE(1); // 提示音

    private final int value;

    RingTypeEm(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
