package com.torrelia.framwork.bean;

/**
 * A doorbell ring id paired with the device that answers it; stored as a JSON list in the
 * "sp_pair_info" preferences.
 */
public class PairInfo {
    private String deviceId;
    private long ringId;

    public PairInfo() {
    }

    public PairInfo(String deviceId, long ringId) {
        this.deviceId = deviceId;
        this.ringId = ringId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getRingId() {
        return ringId;
    }

    public void setRingId(long ringId) {
        this.ringId = ringId;
    }
}
