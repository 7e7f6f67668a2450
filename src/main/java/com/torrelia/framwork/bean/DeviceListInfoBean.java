/*
 * Holds one device's network readings as plain mutable fields, each set and read on its own
 * through a getter and setter, with no checks or logic between them.
 */
package com.torrelia.framwork.bean;

/**
 * Cached network state of one device for the device list (network type, signal, SIM card).
 * requestTime is when the state was last fetched, in milliseconds.
 */
public class DeviceListInfoBean {
    private String devcieID;
    private String networkType;
    /**
     * Both int readings default to 0 when never set, which cannot be told apart from a reported
     * value of 0.
     */
    private int signalStrength;
    private int signalType;
    private String simCard;
    /**
     * Stays 0 until setRequestTime is called, so an unfilled bean looks as if it was fetched at
     * time zero.
     */
    private long requestTime;

    public String getDevcieID() {
        return devcieID;
    }

    public void setDevcieID(String devcieID) {
        this.devcieID = devcieID;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getSignalType() {
        return signalType;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
