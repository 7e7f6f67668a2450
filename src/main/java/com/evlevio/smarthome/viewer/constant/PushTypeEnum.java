package com.evlevio.smarthome.viewer.constant;

/**
 * How event notices are pushed: off, as text, or with a GIF.
 */
public enum PushTypeEnum {
    CLOSE(0), // 关闭推送
    PUSH_TXT(1), // 文本推送
    PUSH_GIF(2); // GIF推送

    private final int value;

    PushTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; PUSH_TXT (push on, the default kind) for a code no
     * constant has, such as the 7 the default policy writes.
     */
    public static PushTypeEnum vauleOfInt(int value) {
        for (PushTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return PUSH_TXT;
    }
}
