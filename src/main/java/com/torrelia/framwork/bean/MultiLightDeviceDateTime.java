package com.torrelia.framwork.bean;

/**
 * The clock of one device as last reported: time of day ("HH:mm"), day of week and device id.
 */
public class MultiLightDeviceDateTime {
    private String differenceTime;
    private int weekDay;
    private String deviceID;

    public MultiLightDeviceDateTime(String differenceTime, int weekDay, String deviceID) {
        this.differenceTime = differenceTime;
        this.weekDay = weekDay;
        this.deviceID = deviceID;
    }

    public String getDifferenceTime() {
        return differenceTime;
    }

    public void setDifferenceTime(String differenceTime) {
        this.differenceTime = differenceTime;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
