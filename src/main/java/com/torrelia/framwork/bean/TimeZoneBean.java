package com.torrelia.framwork.bean;

import java.util.Objects;

/**
 * One UTC offset entry for older devices: display name, region id, offset text ("GMT+8:00",
 * no leading zero for positive offsets) and the raw offset in milliseconds as a string. Two
 * beans are equal when their offset texts are equal, so a probe with only time set finds the
 * entry.
 */
public class TimeZoneBean {
    private String name;
    private String area;
    private String time;
    private String rawoffset;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRawoffset() {
        return rawoffset;
    }

    public void setRawoffset(String rawoffset) {
        this.rawoffset = rawoffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeZoneBean)) {
            return false;
        }
        return Objects.equals(time, ((TimeZoneBean) o).time);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(time);
    }
}
