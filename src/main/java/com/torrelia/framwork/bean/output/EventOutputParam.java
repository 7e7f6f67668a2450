/*
 * Holds an event's push settings as strings and converts them at the edges: getters parse the text
 * into ints, booleans or a PushTypeEnum, and setters format values back into text. Parse failures
 * never throw; they print the stack trace and fall back to 0, or to PushTypeEnum.CLOSE for the
 * push flag. Equality and hashing use the stored strings, so two instances match only when their
 * text matches field for field.
 */
package com.torrelia.framwork.bean.output;

import com.evlevio.smarthome.viewer.constant.PushTypeEnum;

import java.util.Objects;

public class EventOutputParam {
    private String PushFlag = "7";    //推送类型
    private String SMSFlag = "1";    //短信开关
    private String EmailFlag = "1";    //邮件开关
    private String Interval = "0";    //时间间隔
    private String StartTime = "0";    //开始时间
    private String EndTime = "86400"; //结束时间
    private String Week = "127";    //循环类型
    private String SpanFlag = "0";    //是否跨天 默认不跨天

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventOutputParam that = (EventOutputParam) obj;
        // Compares the raw strings field by field, so setWeek(127) on one instance yields "127"
        // and equals another instance still holding the default.
        return PushFlag.equals(that.PushFlag) &&
                SMSFlag.equals(that.SMSFlag) &&
                EmailFlag.equals(that.EmailFlag) &&
                Interval.equals(that.Interval) &&
                StartTime.equals(that.StartTime) &&
                EndTime.equals(that.EndTime) &&
                Week.equals(that.Week) &&
                SpanFlag.equals(that.SpanFlag);
    }

    /**
     * Returns 0 when the stored text is not a valid int.
     */
    public int getEndTime() {
        try {
            return Integer.parseInt(EndTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getInterval() {
        try {
            return Integer.parseInt(Interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Starts from CLOSE so that an unparseable flag still yields a value; the result for a number
     * the enum does not know depends on vauleOfInt.
     */
    public PushTypeEnum getPushFlag() {
        PushTypeEnum pushTypeEnum = PushTypeEnum.CLOSE;
        try {
            pushTypeEnum = PushTypeEnum.vauleOfInt(Integer.parseInt(PushFlag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushTypeEnum;
    }

    public int getStartTime() {
        try {
            return Integer.parseInt(StartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getWeek() {
        try {
            return Integer.parseInt(Week);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getEmailFlag() {
        return EmailFlag;
    }

    /**
     * Only the exact text "1" counts as on; "0" or anything else reads as off.
     */
    public boolean getSMSFlag() {
        return "1".equals(SMSFlag);
    }

    public boolean getSpanFlag() {
        return "1".equals(SpanFlag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(PushFlag, SMSFlag, EmailFlag, Interval, StartTime, EndTime, Week, SpanFlag);
    }

    public void setEmailFlag(String emailFlag) {
        this.EmailFlag = emailFlag;
    }

    public void setEndTime(int endTime) {
        // Clamps into 0..86400 before storing: -5 becomes 0, 90000 becomes 86400 and 3600 is kept.
        endTime = endTime < 0 ? 0 : endTime;
        this.EndTime = String.valueOf(endTime > 86400 ? 86400 : endTime);
    }

    /**
     * Unlike the start and end times, interval, push flag and week are stored without any range
     * check.
     */
    public void setInterval(int interval) {
        this.Interval = String.valueOf(interval);
    }

    public void setPushFlag(int pushFlag) {
        this.PushFlag = String.valueOf(pushFlag);
    }

    public void setSMSFlag(boolean SMSFlag) {
        this.SMSFlag = SMSFlag ? "1" : "0";
    }

    public void setSpanFlag(boolean spanFlag) {
        this.SpanFlag = spanFlag ? "1" : "0";
    }

    public void setStartTime(int startTime) {
        startTime = startTime < 0 ? 0 : startTime;
        this.StartTime = String.valueOf(startTime > 86400 ? 86400 : startTime);
    }

    public void setWeek(int week) {
        this.Week = String.valueOf(week);
    }
}
