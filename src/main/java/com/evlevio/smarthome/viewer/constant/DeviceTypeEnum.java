package com.evlevio.smarthome.viewer.constant;

/**
 * Product type of a device.
 */
public enum DeviceTypeEnum {
    CAMERA(0), // 摄像头
    GATEWAY(1), // 网关
    DOORBELL_SPLIT(2), // 分体门铃
    DOORBELL_SINGLE(3), // 一体门铃
    PICTURE_DOORBELL(4); // 图片门铃

    private final int value;

    DeviceTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
