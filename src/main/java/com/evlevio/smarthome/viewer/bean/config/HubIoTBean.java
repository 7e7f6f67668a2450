/*
 * Holds one sensor attached to a hub: type code, ID, name, enabled and open flags, power level,
 * join time, and a JSON string of property values. writeToParcel and the Parcel constructor move
 * the fields in the same order, with each boolean stored as one byte. The type is stored as an int
 * but read back as an AIIoTTypeEnum. Properties are kept as text and parsed into a Map only when
 * getPropMap is called.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.Map;

public class HubIoTBean implements Parcelable, Cloneable {

    private int IoTType; // IoT传感器类型
    private long IoTId;  // 传感器ID
    private String IoTName; // 传感器名
    private boolean enableFlag; // 启用标志
    private boolean openFlag; // 开启标志
    private int powerLevel; // 电量级别
    private long joinTime; // 加入时间
    /**
     * Starts as an empty string rather than null, though setProp can still store null.
     */
    private String prop = ""; // 各属性值

    public static final Creator<HubIoTBean> CREATOR = new Creator<HubIoTBean>() {
        @Override
        public HubIoTBean createFromParcel(Parcel in) {
            return new HubIoTBean(in);
        }

        @Override
        public HubIoTBean[] newArray(int size) {
            return new HubIoTBean[size];
        }
    };

    public HubIoTBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        dest.writeString(this.IoTName);
        // Booleans go into the parcel as one byte each (1 or 0), and the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.enableFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.powerLevel);
        dest.writeLong(this.joinTime);
        // Last field written; the Parcel constructor must read it last as well.
        dest.writeString(this.prop);
    }

    protected HubIoTBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.IoTName = in.readString();
        this.enableFlag = in.readByte() != 0;
        this.openFlag = in.readByte() != 0;
        this.powerLevel = in.readInt();
        this.joinTime = in.readLong();
        this.prop = in.readString();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getEnableFlag() {
        return enableFlag;
    }

    public long getIoTId() {
        return IoTId;
    }

    public String getIoTName() {
        return IoTName;
    }

    /**
     * The setter takes the raw int, but this getter converts it on every call, so the int itself
     * is reachable only through the parcel and toString.
     */
    public AIIoTTypeEnum getIoTType() {
        return AIIoTTypeEnum.valueOfInt(IoTType);
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean getOpenFlag() {
        return openFlag;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public String getProp() {
        return prop;
    }

    /**
     * Parses prop anew on every call into a raw Map; changes to the returned map are not written
     * back to prop.
     */
    public Map getPropMap() {
        return JsonUtil.fromJson(prop, Map.class);
    }

    public void setEnableFlag(boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTName(String IoTName) {
        this.IoTName = IoTName;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HubIoTBean{");
        sb.append("IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", IoTName='").append(IoTName).append('\'');
        sb.append(", enableFlag=").append(enableFlag);
        sb.append(", openFlag=").append(openFlag);
        sb.append(", powerLevel=").append(powerLevel);
        // joinTime is printed wrapped in quotes even though it is a long.
        sb.append(", joinTime='").append(joinTime).append('\'');
        sb.append(", prop='").append(prop).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
