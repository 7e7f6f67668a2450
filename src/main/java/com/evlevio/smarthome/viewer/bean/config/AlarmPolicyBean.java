package com.evlevio.smarthome.viewer.bean.config;

import java.util.List;

/**
 * An alarm policy of a device: when one IoT unit (e.g. MOTION) triggers, inside the weekly time
 * window, each policy event runs its list of outputs (buzzer, record, push...). prop holds the
 * trigger unit's detection settings as JSON (e.g. MotionProp).
 */
public class AlarmPolicyBean {

    private int policyId; // 策略ID(DefaultPolicyIDEnum的int值)
    private String policyName; // 策略名称
    private int IoTType; // 触发IoT类型(AIIoTTypeEnum的int值)
    private long IoTId; // 触发IoT ID
    private boolean openFlag; // 策略开关
    private boolean spanFlag; // 时间段是否跨天
    private int weekFlag; // 星期标志 bit0周一..bit6周日，0x7F全周
    private int startTime; // 一天内开始时间(秒)
    private int endTime; // 一天内结束时间(秒)
    private String prop; // 触发IoT的属性 json
    private List<PolicyEventBean> policyEventList; // 策略事件及其输出

    public AlarmPolicyBean() {
    }

    public int getPolicyId() {
        return policyId;
    }

    public int getIoTType() {
        return IoTType;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public boolean isSpanFlag() {
        return spanFlag;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getProp() {
        return prop;
    }

    /**
     * Null until set or filled; callers check for null or empty and fall back to the
     * factory default events.
     */
    public List<PolicyEventBean> getPolicyEventList() {
        return policyEventList;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setSpanFlag(boolean spanFlag) {
        this.spanFlag = spanFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public void setPolicyEventList(List<PolicyEventBean> policyEventList) {
        this.policyEventList = policyEventList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlarmPolicyBean{");
        sb.append("policyId=").append(policyId);
        sb.append(", policyName='").append(policyName).append('\'');
        sb.append(", IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", openFlag=").append(openFlag);
        sb.append(", spanFlag=").append(spanFlag);
        sb.append(", weekFlag=").append(weekFlag);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", prop='").append(prop).append('\'');
        sb.append(", policyEventList=").append(policyEventList);
        sb.append('}');
        return sb.toString();
    }
}
