/*
 * Wraps one ScheduleInfo time slot as an element of InnerDACOption's schedule list. It holds no
 * other state, and toString prints the wrapped slot.
 */
package com.evlevio.smarthome.viewer.old.bean;

/**
 * One schedule entry of an InnerDACOption.
 */
public class OptionSchedule {

    private ScheduleInfo scheduleInfo; // 时间段

    public OptionSchedule() {
    }

    public ScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    public void setScheduleInfo(ScheduleInfo scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OptionSchedule{");
        sb.append("scheduleInfo=").append(scheduleInfo);
        sb.append('}');
        return sb.toString();
    }
}
