package com.evlevio.smarthome.viewer.constant;

/**
 * Ids of the events of the motion-detection alarm policy.
 */
public enum MotionEventIDEnum {
    MOTION(1), // 移动侦测
    HUMAN(2), // 人形
    FACE(3), // 人脸
    EBIKE(4); // 电动车

    private final int value;

    MotionEventIDEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
