package com.evlevio.smarthome.viewer.constant;

/**
 * Corner of the picture where the OSD text is drawn.
 */
public enum OSDPositionEnum {
    LEFT_TOP(1),
    RIGHT_TOP(2),
    LEFT_BOTTOM(3),
    RIGHT_BOTTOM(4);

    private final int value;

    OSDPositionEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
