package com.torrelia.hubiotmodule.camera_device.model;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Objects;

/**
 * One device as the device pickers list it (send-log list, multi-screen grouping), stored with
 * LitePal so that a picker can restore its selection. Two beans are the same device when their
 * deviceID matches.
 */
public class ListDeviceBean extends LitePalSupport implements Serializable {
    private String deviceID;
    private String groupID;
    private String uuid;
    private int selectNum;
    private boolean isOwner;
    private String ownerID;
    private String deviceName;
    private boolean deviceStatus;
    private String deviceSateText;
    private boolean selectStatu;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceSateText() {
        return deviceSateText;
    }

    public void setDeviceSateText(String deviceSateText) {
        this.deviceSateText = deviceSateText;
    }

    public boolean isSelectStatu() {
        return selectStatu;
    }

    public void setSelectStatu(boolean selectStatu) {
        this.selectStatu = selectStatu;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListDeviceBean && Objects.equals(deviceID, ((ListDeviceBean) o).deviceID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceID);
    }
}
