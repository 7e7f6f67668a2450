package com.torrelia.framwork.bean;

import java.util.Objects;

/**
 * One entry of the bundled time zone list used by newer devices: display name, zone area id
 * (e.g. "Asia/Shanghai"), the device's zone string and the offset text. Two items are equal
 * when their areas are equal, so a probe with only the area set finds the entry.
 */
public class TimeZoneModelItem {
    private String name;
    private String area;
    private String timezone;
    private String time;

    public TimeZoneModelItem() {
    }

    public TimeZoneModelItem(String area, String name, String timezone) {
        this.area = area;
        this.name = name;
        this.timezone = timezone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeZoneModelItem)) {
            return false;
        }
        return Objects.equals(area, ((TimeZoneModelItem) o).area);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(area);
    }
}
