package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.List;

/**
 * A timer policy of a device: inside the time window on the flagged weekdays (or on one day, by
 * loop type) it runs its outputs, e.g. record, white lamp or PTZ cruise. Times are seconds of the
 * day. The policy fields are protected because subclasses (TimeRecordPolicyBean) fill their own
 * defaults. Parcelable, because cruise models that hold their timer policies travel in Intents.
 */
public class TimePolicyBean implements Parcelable {

    protected int policyId; // 策略ID(DefaultPolicyIDEnum的int值)
    protected String policyName; // 策略名称
    protected boolean openFlag; // 策略开关
    protected int loopType; // 循环类型 0:单次 2:按星期循环
    protected String day; // 单次执行的日期
    protected int weekFlag; // 星期标志 bit0周一..bit6周日，0x7F全周
    protected int startTime; // 开始时间(一天中的秒)
    protected int endTime; // 结束时间(一天中的秒)
    protected List<OutputBean> outputList; // 策略输出

    public static final Creator<TimePolicyBean> CREATOR = new Creator<TimePolicyBean>() {
        @Override
        public TimePolicyBean createFromParcel(Parcel in) {
            return new TimePolicyBean(in);
        }

        @Override
        public TimePolicyBean[] newArray(int size) {
            return new TimePolicyBean[size];
        }
    };

    public TimePolicyBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A subclass's own fields are not
     * parcelled, so a subclass comes back as a plain TimePolicyBean.
     */
    protected TimePolicyBean(Parcel in) {
        this.policyId = in.readInt();
        this.policyName = in.readString();
        this.openFlag = in.readByte() != 0;
        this.loopType = in.readInt();
        this.day = in.readString();
        this.weekFlag = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.outputList = in.createTypedArrayList(OutputBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.policyId);
        dest.writeString(this.policyName);
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.loopType);
        dest.writeString(this.day);
        dest.writeInt(this.weekFlag);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeTypedList(this.outputList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDay() {
        return day;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getLoopType() {
        return loopType;
    }

    /**
     * Null until set or filled by the device.
     */
    public List<OutputBean> getOutputList() {
        return outputList;
    }

    public int getPolicyId() {
        return policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    /**
     * The list is kept as given, not copied. TimeRecordPolicyBean adds to it, so it should be
     * mutable.
     */
    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        sb.append("policyId=").append(policyId);
        sb.append(", policyName='").append(policyName).append('\'');
        sb.append(", openFlag=").append(openFlag);
        sb.append(", loopType=").append(loopType);
        sb.append(", day='").append(day).append('\'');
        sb.append(", weekFlag=").append(weekFlag);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", outputList=").append(outputList);
        sb.append('}');
        return sb.toString();
    }
}
