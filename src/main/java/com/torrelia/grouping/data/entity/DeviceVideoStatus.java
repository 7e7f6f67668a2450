package com.torrelia.grouping.data.entity;

/**
 * One tile of a video group as the device list shows it: which device sits in the tile and whether
 * its offline overlay is shown ({@code deviceStatus == true} means offline, as
 * DevicesListAdapter reads it).
 */
public class DeviceVideoStatus {
    private String deviceId;
    private String deviceName;
    private int selectNum;
    private boolean deviceStatus;

    public DeviceVideoStatus() {
    }

    public DeviceVideoStatus(String deviceId, String deviceName, int selectNum, boolean deviceStatus) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.selectNum = selectNum;
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    /** True when the device is offline and the tile's offline overlay is to be shown. */
    public boolean isDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
