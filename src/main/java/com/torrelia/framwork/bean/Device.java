package com.torrelia.framwork.bean;

import java.util.Objects;

/**
 * One entry of the user's device list, built from the group list: device id, owning group,
 * owner, name, type and times. Two entries are equal when their device ids are equal (list
 * look-ups probe with a Device holding only the id). The adapter also uses placeholder entries
 * whose deviceId is a header marker.
 */
public class Device {
    private String deviceId;
    private String groupId;
    private String groupName;
    private String ownerId;
    private boolean isOwner;
    private String deviceName;
    private int deviceType;
    private String joinTime;
    private String lastOfflineTime;

    public Device() {
    }

    public Device(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Device)) {
            return false;
        }
        return Objects.equals(deviceId, ((Device) o).deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId);
    }

    @Override
    public String toString() {
        return "Device{deviceId='" + deviceId + "', groupId='" + groupId + "', ownerId='" + ownerId
                + "', isOwner=" + isOwner + ", deviceName='" + deviceName + "', deviceType=" + deviceType + "}";
    }
}
