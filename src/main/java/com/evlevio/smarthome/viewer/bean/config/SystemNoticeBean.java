package com.evlevio.smarthome.viewer.bean.config;

/**
 * A system notice pushed by the server (ISystemNoticeListener.onSystemNotice). The app keeps it as
 * Gson JSON and shows the subject from startTime for duration seconds.
 */
public class SystemNoticeBean {

    private String subject; // 公告内容
    private String startTime; // 开始时间 yyyy-MM-dd HH:mm:ss
    private int duration; // 显示时长(秒)
    private int flag; // 1:点击打开url
    private String url; // 公告链接

    public SystemNoticeBean() {
    }

    public String getSubject() {
        return subject;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getFlag() {
        return flag;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SystemNoticeBean{");
        sb.append("subject='").append(subject).append('\'');
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", flag=").append(flag);
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
