package com.torrelia.framwork.bean;

/**
 * Posted when a device's online state changes; deviceState is the SDK status enum's int value
 * (DeviceStatusEnum: 0 = offline).
 */
public class DeviceStateEvent {
    private final String groupId;
    private final String deviceId;
    private final int deviceState;

    public DeviceStateEvent(String groupId, String deviceId, int deviceState) {
        this.groupId = groupId;
        this.deviceId = deviceId;
        this.deviceState = deviceState;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceState() {
        return deviceState;
    }
}
