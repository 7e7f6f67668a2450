package com.evlevio.smarthome.viewer.constant;

/**
 * Lens of a camera; the panoramic ones (LENS_360, LENS_720, NO_CROP360) are played as fisheye.
 */
public enum CamLensTypeEnum {
    NORMAL(0), // 普通镜头
    LENS_360(1),
    LENS_720(2),
    NO_CROP360(3); // 未裁剪的360

    private final int value;

    CamLensTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; NORMAL for a code no constant has.
     */
    public static CamLensTypeEnum valueOfInt(int value) {
        for (CamLensTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return NORMAL;
    }
}
