package com.evlevio.smarthome.viewer.old.bean;

/**
 * One daily time slot of an old device's timer: enabled flag, weekdays and the start and end
 * second of the day.
 */
public class ScheduleInfo {

    private boolean enable; // 是否启用
    private int weekFlag; // 星期标志 bit0周一..bit6周日
    private int startSecond; // 开始时间(一天中的秒)
    private int endSecond; // 结束时间(一天中的秒)

    public ScheduleInfo() {
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ScheduleInfo{");
        sb.append("enable=").append(enable);
        sb.append(", weekFlag=").append(weekFlag);
        sb.append(", startSecond=").append(startSecond);
        sb.append(", endSecond=").append(endSecond);
        sb.append('}');
        return sb.toString();
    }
}
