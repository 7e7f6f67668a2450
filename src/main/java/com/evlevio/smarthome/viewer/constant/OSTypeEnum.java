package com.evlevio.smarthome.viewer.constant;

/**
 * Operating system of the client, as told to the native layer.
 */
public enum OSTypeEnum {
    ANDROID(1);

    private final int value;

    OSTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
