package com.evlevio.smarthome.viewer.constant;

/**
 * Ways a device can be given Wi-Fi credentials. The codes are bits of the device's ability mask.
 */
public enum SetWiFiAbilityEnum {
    AP(0x01), // AP配网
    QRCODE(0x02); // 二维码配网

    private final int value;

    SetWiFiAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
