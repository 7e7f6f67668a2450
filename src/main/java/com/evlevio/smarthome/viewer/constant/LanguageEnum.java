package com.evlevio.smarthome.viewer.constant;

/**
 * Language codes the servers use. Constant names are locale names, because ZJUtil matches them
 * against the device locale; en (2) is also the servers' fallback language.
 */
public enum LanguageEnum {
    zh_CN(1), // 简体中文
    en(2), // 英文
    zh_TW(3); // 繁体中文

    private final int value;

    LanguageEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
