/*
 * Gives each PTZ move direction a fixed int code, read through intValue().
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * Direction of a PTZ move.
 */
public enum PTZCtrlTypeEnum {
    /**
     * Codes run 1 to 4, so each is its ordinal plus one.
     */
    UP(1),
    DOWN(2),
    LEFT(3),
    RIGHT(4);

    private final int value;

    PTZCtrlTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
