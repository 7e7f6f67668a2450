/*
 * Describes one device's membership in a group as delivered. The class has no setters and does no
 * conversion.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * One device as a member of a group (GroupBean.getDeviceList).
 */
public class GroupDeviceBean {

    private String deviceId; // 设备ID
    private String license; // 设备license
    /**
     * Parse this with the same pattern before doing time arithmetic. Plain string order matches
     * time order only for this zero-padded layout.
     */
    private String joinTime; // 加入分组时间 yyyy-MM-dd HH:mm:ss
    private String lastOfflineTime; // 最后离线时间
    /**
     * Kept as the raw int. No enum lookup or default is applied here, so getCacheDevState returns
     * whatever code arrived.
     */
    private int cacheDevState; // 缓存的设备状态(DeviceStatusEnum的int值)

    public GroupDeviceBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLicense() {
        return license;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public int getCacheDevState() {
        return cacheDevState;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupDeviceBean{");
        sb.append("deviceId='").append(deviceId).append('\'');
        sb.append(", license='").append(license).append('\'');
        sb.append(", joinTime='").append(joinTime).append('\'');
        sb.append(", lastOfflineTime='").append(lastOfflineTime).append('\'');
        sb.append(", cacheDevState=").append(cacheDevState);
        sb.append('}');
        return sb.toString();
    }
}
