package com.evlevio.smarthome.viewer.constant;

/**
 * Audio codec. The codes are single bits, because a device reports the codecs it can decode as a
 * mask of them (CameraBean audio decode ability).
 */
public enum AudioEncTypeEnum {
    G711A(0x01),
    G711U(0x02),
    PCM16(0x04);

    private final int value;

    AudioEncTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
