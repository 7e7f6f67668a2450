package com.evlevio.smarthome.viewer.constant;

/**
 * NAT type of a peer, as reported with the P2P status of a device.
 */
public enum NatTypeEnum {
    UNKNOWN(0),
    PUBLIC(1), // 公网
    FULL_CONE(2),
    RESTRICTED_CONE(3),
    PORT_RESTRICTED_CONE(4),
    SYMMETRIC(5);

    private final int value;

    NatTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
