package com.evlevio.smarthome.viewer.constant;

/**
 * Night-vision mode of a camera. The code is also the CtrlType of a DNSET policy output.
 */
public enum IRModeEnum {
    AUTO(0), // 自动
    IR(1), // 红外
    FULLCOLOR(2), // 全彩
    AUTO_NOLAMP(3); // 自动(不开白光灯)

    private final int value;

    IRModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; AUTO for a code no constant has.
     */
    public static IRModeEnum vauleOfInt(int value) {
        for (IRModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return AUTO;
    }
}
