package com.evlevio.smarthome.viewer.bean.config;

/**
 * One continuous local recording on the device timeline; times are yyyy-MM-dd HH:mm:ss
 * strings, so they compare in time order.
 */
public class RecordBean {

    private String startTime; // 开始时间
    private String endTime; // 结束时间

    public RecordBean() {
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RecordBean{");
        sb.append("startTime='").append(startTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
