package com.evlevio.smarthome.viewer.constant;

/**
 * Which part of a user's configuration changed (IUserCfgUpdateListener, IOwnerCfgUpdateListener).
 */
public enum UserCfgItemEnum {
    UNKNOWN(0), // 未知
    ALL(1); // 全部配置

    private final int value;

    UserCfgItemEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
