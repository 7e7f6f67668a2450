package com.evlevio.smarthome.viewer.constant;

/**
 * Result codes of SDK calls, as passed to onError(int). SUCCESS is 0 and ERR (-1) is what a
 * native request returns when it could not be sent; every code is distinct.
 */
public enum ErrorEnum {
    SUCCESS(0), // 成功
    ERR(-1), // 失败
    TIME_OUT(1), // 请求超时
    ERR_SUPPORT(2), // 设备不支持
    ERR_TRYAGAIN(3), // 请重试
    ERR_TIMEOUT(4), // 命令执行超时
    ERR_CLOSE(5), // 已关闭
    ERR_EXIST(6), // 已存在
    ERR_SPEAK_LIMIT(7), // 对讲人数已满
    CANT_SHARE_SELF(8), // 不能分享给自己
    DEVICE_IS_IN_GROUP(9), // 设备已被添加
    UTOKEN_NOT_EXIST(10), // 用户token失效
    USER_ACCOUNT_PWD_ERR(11), // 账号或密码错误
    ACCOUNT_NOT_EXIST(12), // 账号不存在
    ACCOUNT_IS_EXIST(13), // 账号已存在
    VERIFICATION_CODE_NOT_EXIST(14); // 验证码错误

    private final int value;

    ErrorEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; ERR for a code no constant has.
     */
    public static ErrorEnum valueOfInt(int value) {
        for (ErrorEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return ERR;
    }
}
