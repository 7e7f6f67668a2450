package com.evlevio.smarthome.viewer.constant;

/**
 * Kind of account a user signs in or is invited with: a third-party platform, or UNKNOWN.
 */
public enum AccountTypeEnum {
    UNKNOWN(0),
    WEIXIN(1), // 微信
    QQ(2),
    WEIBO(3), // 微博
    FB(4), // Facebook
    TWITER(5), // Twitter
    GOOGLE(6);

    private final int value;

    AccountTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
