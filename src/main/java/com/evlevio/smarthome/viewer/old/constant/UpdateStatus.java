package com.evlevio.smarthome.viewer.old.constant;

/**
 * State of a firmware upgrade on an old device (IUpdateListener.onUpdateStatus).
 */
public enum UpdateStatus {
    SUCCESS(0), // 升级成功
    UPDATING(1), // 升级中
    FAILED(2); // 升级失败

    private final int value;

    UpdateStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
