/*
 * Carries one timer slot between screens and into storage. It extends LitePal's LitePalSupport, so
 * instances can be saved as database rows, and it implements Parcelable, so it can travel in an
 * Intent or Bundle. Every field is plain data with a getter and setter and no checks. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order for the object to
 * survive the trip.
 */
package com.torrelia.framwork.dataBase;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;

/**
 * One white-light timer slot as the screens show it: the time policy it maps to (policyId, a
 * DefaultPolicyIDEnum value), start "HH:mm", duration in whole hours (as text), week mask
 * (weekCode) and its label (weekText), on/off, and the policy's outputs. Built from the device's
 * time policies by MultiLightViewModle, passed between screens as a Parcelable ("MultiLight"),
 * and for old devices stored as JSON. startTime/endTime/day/loopType/weekFlag/policyName mirror
 * the TimePolicyBean fields when a slot is written back.
 */
public class MultilightTimeDataBase extends LitePalSupport implements Parcelable {
    private int policyId;
    private String deviceID;
    private boolean openFlag;
    private String hourAndMinute;
    private String duration;
    private int weekCode;
    private String weekText;
    private ArrayList<OutputBean> outputList;
    private String policyName;
    private int day;
    private int startTime;
    private int endTime;
    private int loopType;
    private int weekFlag;

    public MultilightTimeDataBase() {
    }

    /**
     * Rebuilds a slot from a Parcel by reading the fields in exactly the order and with the same
     * types that writeToParcel writes them. A field added, removed or reordered on one side only
     * makes every later read return the wrong bytes.
     */
    protected MultilightTimeDataBase(Parcel in) {
        policyId = in.readInt();
        deviceID = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        openFlag = in.readByte() != 0;
        hourAndMinute = in.readString();
        duration = in.readString();
        weekCode = in.readInt();
        weekText = in.readString();
        // Pairs with writeTypedList: each OutputBean is rebuilt through its own CREATOR, and a
        // list written as null comes back as null rather than empty.
        outputList = in.createTypedArrayList(OutputBean.CREATOR);
        policyName = in.readString();
        day = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
        loopType = in.readInt();
        weekFlag = in.readInt();
    }

    /**
     * The write order here defines the wire layout that the Parcel constructor reads back, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(policyId);
        dest.writeString(deviceID);
        dest.writeByte((byte) (openFlag ? 1 : 0));
        dest.writeString(hourAndMinute);
        dest.writeString(duration);
        dest.writeInt(weekCode);
        dest.writeString(weekText);
        // Each element is written with its own writeToParcel, so OutputBean must stay Parcelable
        // with a matching CREATOR.
        dest.writeTypedList(outputList);
        dest.writeString(policyName);
        dest.writeInt(day);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(loopType);
        dest.writeInt(weekFlag);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name when it unpacks the slot from an Intent or
     * Bundle; newArray lets it rebuild arrays of slots.
     */
    public static final Creator<MultilightTimeDataBase> CREATOR = new Creator<MultilightTimeDataBase>() {
        @Override
        public MultilightTimeDataBase createFromParcel(Parcel in) {
            return new MultilightTimeDataBase(in);
        }

        @Override
        public MultilightTimeDataBase[] newArray(int size) {
            return new MultilightTimeDataBase[size];
        }
    };

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    /** Same as {@link #isOpenFlag()}; lets Kotlin callers write {@code openFlag}. */
    public boolean getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public String getHourAndMinute() {
        return hourAndMinute;
    }

    public void setHourAndMinute(String hourAndMinute) {
        this.hourAndMinute = hourAndMinute;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getWeekCode() {
        return weekCode;
    }

    public void setWeekCode(int weekCode) {
        this.weekCode = weekCode;
    }

    public String getWeekText() {
        return weekText;
    }

    public void setWeekText(String weekText) {
        this.weekText = weekText;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this slot.
     */
    public ArrayList<OutputBean> getOutputList() {
        return outputList;
    }

    /**
     * Keeps the caller's list reference as given; later edits to that list show up here and in the
     * next parcel write.
     */
    public void setOutputList(ArrayList<OutputBean> outputList) {
        this.outputList = outputList;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }
}
