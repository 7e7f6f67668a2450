package com.evlevio.smarthome.viewer.constant;

/**
 * Whether the user follows the WeChat official account, and if so whether its push is on.
 */
public enum WeChatPushStatusEnum {
    NOT_FOLLOW(0), // 未关注
    FOLLOW_OPEN(1), // 已关注且开启推送
    FOLLOW_CLOSE(2); // 已关注但关闭推送

    private final int value;

    WeChatPushStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
