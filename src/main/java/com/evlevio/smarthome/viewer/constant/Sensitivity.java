package com.evlevio.smarthome.viewer.constant;

/**
 * Detection sensitivity, on the 0-100 scale of the device's Sensitive prop.
 */
public enum Sensitivity {
    LOW(25), // 低
    MIDDLE(50), // 中
    HIGH(75); // 高

    private final int value;

    Sensitivity(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; a code no constant has gives the nearest level, so 0 is LOW and
     * the 80 of the top seek-bar stop is HIGH.
     */
    public static Sensitivity valueOfInt(int value) {
        if (value < (LOW.value + MIDDLE.value) / 2) {
            return LOW;
        }
        if (value < (MIDDLE.value + HIGH.value) / 2) {
            return MIDDLE;
        }
        return HIGH;
    }
}
