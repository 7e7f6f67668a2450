/*
 * Carries device details loaded from the native layer and is mostly read-only. Only the name and
 * the two time-zone strings have setters, so these are the fields the app edits in place. Three
 * raw int codes become enums through their getters, each with a fixed default for unknown values,
 * while the bitmask and the other ints are handed out unchanged.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic information of a device (NativeDevice.getDeviceInfo): identity, type and versions,
 * power, network and SIM details, time zone and abilities.
 */
public class DeviceBean {

    private String deviceId; // 设备ID
    private String deviceName; // 设备名称
    private int deviceType; // 设备类型(DeviceTypeEnum的int值)
    private String deviceModel; // 设备型号
    private String deviceVersion; // 固件版本
    /**
     * One byte per version part, as the example shows. For 0x03060000, (sdkVersion >> 24) & 0xFF
     * gives 3 and (sdkVersion >> 16) & 0xFF gives 6.
     */
    private int sdkVersion; // 设备SDK版本，如0x03060000表示3.6.0.0
    private String appId; // 设备所属appId
    private String groupId; // 所在分组ID
    private int osType; // 设备系统类型
    private String macAddr; // MAC地址
    private String wifiSSid; // 连接的WiFi名称
    /**
     * Several abilities can be set at once, so test one with a bitwise AND against its flag value
     * rather than with equality.
     */
    private int setWiFiAbility; // 配网能力 SetWiFiAbilityEnum位掩码
    private int awakeAbility; // 唤醒能力(AwakeAbilityEnum的int值)
    private int powerLevel; // 电量
    private boolean hasBattery; // 是否有电池
    private boolean powerSupply; // 是否外接电源
    private boolean support4G; // 是否4G设备
    private String simCard; // 工作SIM卡号
    /**
     * Starts as an empty list. There is no setter, and the getter returns this same list object.
     */
    private List<SimBean> simList = new ArrayList<>(); // SIM卡列表
    private int workSimSlotId; // 工作卡槽ID
    private boolean supportLogCollect; // 是否支持日志收集
    private int curLedStatus; // 状态灯 1:开
    private int timeMode; // 时间制式 0:24小时制 1:12小时制
    private String dst; // 时区
    private String dstArea; // 时区区域

    public DeviceBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Falls back to CAMERA when the stored int matches no constant.
     */
    public DeviceTypeEnum getDeviceType() {
        // Linear scan over the enum constants, comparing each one's code. A field left unset stays
        // 0 and goes through the same scan.
        for (DeviceTypeEnum value : DeviceTypeEnum.values()) {
            if (value.intValue() == deviceType) {
                return value;
            }
        }
        // Returning a default instead of null means callers need no null check, but through this
        // getter an unknown code cannot be told apart from a real camera.
        return DeviceTypeEnum.CAMERA;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getOsType() {
        return osType;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getWifiSSid() {
        return wifiSSid;
    }

    public int getSetWiFiAbility() {
        return setWiFiAbility;
    }

    /**
     * Falls back to LOCAL_AWAKE when the stored int matches no constant.
     */
    public AwakeAbilityEnum getAwakeAbility() {
        for (AwakeAbilityEnum value : AwakeAbilityEnum.values()) {
            if (value.intValue() == awakeAbility) {
                return value;
            }
        }
        // As with the device type, an unrecognised code reads as LOCAL_AWAKE, so callers of this
        // getter never see the raw value.
        return AwakeAbilityEnum.LOCAL_AWAKE;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public boolean isHasBattery() {
        return hasBattery;
    }

    public boolean isPowerSupply() {
        return powerSupply;
    }

    public boolean isSupport4G() {
        return support4G;
    }

    public String getSimCard() {
        return simCard;
    }

    public List<SimBean> getSimList() {
        return simList;
    }

    public int getWorkSimSlotId() {
        return workSimSlotId;
    }

    public boolean isSupportLogCollect() {
        return supportLogCollect;
    }

    public int getCurLedStatus() {
        return curLedStatus;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public String getDst() {
        return dst;
    }

    public String getDstArea() {
        return dstArea;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setDstArea(String dstArea) {
        this.dstArea = dstArea;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceBean{");
        sb.append("deviceId='").append(deviceId).append('\'');
        sb.append(", deviceName='").append(deviceName).append('\'');
        // Logs the raw int rather than the enum, so the stored code stays visible even when
        // getDeviceType would substitute CAMERA.
        sb.append(", deviceType=").append(deviceType);
        sb.append(", deviceModel='").append(deviceModel).append('\'');
        sb.append(", deviceVersion='").append(deviceVersion).append('\'');
        sb.append(", sdkVersion=").append(sdkVersion);
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", groupId='").append(groupId).append('\'');
        sb.append(", osType=").append(osType);
        sb.append(", macAddr='").append(macAddr).append('\'');
        sb.append(", wifiSSid='").append(wifiSSid).append('\'');
        sb.append(", setWiFiAbility=").append(setWiFiAbility);
        // Logs the raw code here too, for the same reason as deviceType.
        sb.append(", awakeAbility=").append(awakeAbility);
        sb.append(", powerLevel=").append(powerLevel);
        sb.append(", hasBattery=").append(hasBattery);
        sb.append(", powerSupply=").append(powerSupply);
        sb.append(", support4G=").append(support4G);
        sb.append(", simCard='").append(simCard).append('\'');
        sb.append(", simList=").append(simList);
        sb.append(", workSimSlotId=").append(workSimSlotId);
        sb.append(", supportLogCollect=").append(supportLogCollect);
        sb.append(", curLedStatus=").append(curLedStatus);
        sb.append(", timeMode=").append(timeMode);
        sb.append(", dst='").append(dst).append('\'');
        sb.append(", dstArea='").append(dstArea).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
