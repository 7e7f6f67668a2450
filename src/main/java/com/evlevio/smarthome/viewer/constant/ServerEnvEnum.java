package com.evlevio.smarthome.viewer.constant;

/**
 * Server environment the SDK signs in to; TEST selects the test sign server.
 */
public enum ServerEnvEnum {
    TEST(1); // 测试环境

    private final int value;

    ServerEnvEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
