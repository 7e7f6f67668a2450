package com.evlevio.smarthome.viewer.constant;

/**
 * Network a phone or device is on. toString() is the name, which the app stores and compares
 * ("WIFI", "WIRED", "SIM"). WIRED and NONET must not be 0 or 1: ZJViewerSdkImpl.setNetworkType
 * reads those as ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
 */
public enum NetWorkTypeEnum {
    UNKNOWN(0), // 未知
    WIFI(1),
    WIRED(2), // 有线
    SIM(3), // 移动网络
    AP(4), // AP直连
    NONET(5); // 无网络

    private final int value;

    NetWorkTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
