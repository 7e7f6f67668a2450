package com.evlevio.smarthome.viewer.constant;

/**
 * Video codec of a stream or recording.
 */
public enum VideoEncTypeEnum {
    H264(0),
    H265(1),
    JPEG(2);

    private final int value;

    VideoEncTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
