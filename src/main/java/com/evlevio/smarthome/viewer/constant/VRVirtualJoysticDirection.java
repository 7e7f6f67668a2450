package com.evlevio.smarthome.viewer.constant;

/**
 * Move of the virtual joystick on a fisheye view: pan, or zoom in (ScalePlus) and out (ScaleSub).
 */
public enum VRVirtualJoysticDirection {
    Up(0),
    Down(1),
    Left(2),
    Right(3),
    ScalePlus(4),
    ScaleSub(5);

    private final int value;

    VRVirtualJoysticDirection(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
