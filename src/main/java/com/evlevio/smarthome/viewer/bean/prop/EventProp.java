package com.evlevio.smarthome.viewer.bean.prop;

/**
 * JSON prop of the built-in EVENT IoT: push and SMS switches, the minimum interval between
 * pushes (seconds) and the daily time window. Values are kept as strings like
 * EventOutputParam's, and the field names are the JSON keys.
 */
public class EventProp {

    private String PushFlag = "0"; // 推送类型(PushTypeEnum的int值) 0:关闭
    private String SMSFlag = "0"; // 短信开关
    private String Interval = "0"; // 推送间隔(秒)
    /**
     * StartTime and EndTime both 0 mean no window was set (NoticeHelper then uses its
     * default).
     */
    private String StartTime = "0"; // 开始时间(秒)
    private String EndTime = "0"; // 结束时间(秒)
    private String Week = "127"; // 星期标志
    private String SpanFlag = "0"; // 是否跨天

    public EventProp() {
    }

    /**
     * The stored push flag as it is, a PushTypeEnum int value in string form.
     */
    public String getSystemPushFlag() {
        return PushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.PushFlag = String.valueOf(pushFlag);
    }

    /**
     * True only for exactly "1".
     */
    public boolean getSMSFlag() {
        return "1".equals(SMSFlag);
    }

    public void setSMSFlag(boolean smsFlag) {
        this.SMSFlag = smsFlag ? "1" : "0";
    }

    /**
     * The int getters return 0 when the stored string does not parse.
     */
    public int getInterval() {
        return parse(Interval);
    }

    public void setInterval(int interval) {
        this.Interval = String.valueOf(interval);
    }

    public int getStartTime() {
        return parse(StartTime);
    }

    /**
     * Clamped to 0..86400, as EventOutputParam does.
     */
    public void setStartTime(int startTime) {
        this.StartTime = String.valueOf(Math.max(0, Math.min(86400, startTime)));
    }

    public int getEndTime() {
        return parse(EndTime);
    }

    public void setEndTime(int endTime) {
        this.EndTime = String.valueOf(Math.max(0, Math.min(86400, endTime)));
    }

    public int getWeek() {
        return parse(Week);
    }

    public void setWeek(int week) {
        this.Week = String.valueOf(week);
    }

    public boolean getSpanFlag() {
        return "1".equals(SpanFlag);
    }

    public void setSpanFlag(boolean spanFlag) {
        this.SpanFlag = spanFlag ? "1" : "0";
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventProp{");
        sb.append("PushFlag='").append(PushFlag).append('\'');
        sb.append(", SMSFlag='").append(SMSFlag).append('\'');
        sb.append(", Interval='").append(Interval).append('\'');
        sb.append(", StartTime='").append(StartTime).append('\'');
        sb.append(", EndTime='").append(EndTime).append('\'');
        sb.append(", Week='").append(Week).append('\'');
        sb.append(", SpanFlag='").append(SpanFlag).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
