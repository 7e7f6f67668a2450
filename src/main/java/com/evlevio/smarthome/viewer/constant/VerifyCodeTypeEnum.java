package com.evlevio.smarthome.viewer.constant;

/**
 * Purpose of a verification code.
 */
public enum VerifyCodeTypeEnum {
    REGIST(1), // 注册
    RESETPSWD(2); // 重置密码

    private final int value;

    VerifyCodeTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
