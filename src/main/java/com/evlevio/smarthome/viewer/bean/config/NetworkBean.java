package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;

/**
 * The network a device is currently on (ICurNetWorkCallback): type, addresses, Wi-Fi SSID,
 * or for a SIM the card, signal type (2/3/4G) and signal strength in percent.
 */
public class NetworkBean {

    private int netType; // 网络类型(NetWorkTypeEnum的int值)
    private String ipAddress; // IP地址
    private String macAddress; // MAC地址
    private String wifiSSID; // WiFi名称
    private String simCard; // SIM卡号(ICCID)
    private int signalType; // 信号类型 2:2G 3:3G 4:4G
    private int signalStrength; // 信号强度百分比

    public NetworkBean() {
    }

    /**
     * Falls back to UNKNOWN when the stored int matches no constant.
     */
    public NetWorkTypeEnum getNetType() {
        for (NetWorkTypeEnum value : NetWorkTypeEnum.values()) {
            if (value.intValue() == netType) {
                return value;
            }
        }
        return NetWorkTypeEnum.UNKNOWN;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getSimCard() {
        return simCard;
    }

    public int getSignalType() {
        return signalType;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NetworkBean{");
        sb.append("netType=").append(netType);
        sb.append(", ipAddress='").append(ipAddress).append('\'');
        sb.append(", macAddress='").append(macAddress).append('\'');
        sb.append(", wifiSSID='").append(wifiSSID).append('\'');
        sb.append(", simCard='").append(simCard).append('\'');
        sb.append(", signalType=").append(signalType);
        sb.append(", signalStrength=").append(signalStrength);
        sb.append('}');
        return sb.toString();
    }
}
