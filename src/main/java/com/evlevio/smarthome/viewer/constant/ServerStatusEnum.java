package com.evlevio.smarthome.viewer.constant;

/**
 * State of the SDK's link to the server: CONNECT once connected, SUCCESS once signed in.
 */
public enum ServerStatusEnum {
    SUCCESS(0), // 登录成功
    CONNECT(1), // 已连接
    DISCONNECT(2); // 已断开

    private final int value;

    ServerStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
