package com.evlevio.smarthome.viewer.constant;

/**
 * Kind of notice about a device's 4G data package.
 */
public enum I4GNoticeType {
    EXPIRING(1), // 即将到期
    EXPIRED(2), // 已到期
    INSUFFICIENT(3), // 流量不足
    DEPLETED(4); // 流量用完

    private final int value;

    I4GNoticeType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
