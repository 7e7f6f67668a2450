/*
 * Holds one sensor built into the device: its type code, ID, open flag and a JSON string of
 * property values. It travels through Parcel, with writeToParcel and the Parcel constructor kept
 * in the same field order. The type is stored as an int and read back as an AIIoTTypeEnum, and the
 * properties are parsed into a Map only on request.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.Map;

// 内置传感器
public class InnerIoTBean implements Parcelable, Cloneable {
    private int IoTType; // IoT传感器类型
    private long IoTId; // 传感器ID
    private boolean openFlag; // 开启标志
    /**
     * Unlike HubIoTBean, this starts as null until setProp or the parcel gives it a value.
     */
    private String prop; // 各属性值

    public static final Creator<InnerIoTBean> CREATOR = new Creator<InnerIoTBean>() {
        @Override
        public InnerIoTBean createFromParcel(Parcel in) {
            return new InnerIoTBean(in);
        }

        @Override
        public InnerIoTBean[] newArray(int size) {
            return new InnerIoTBean[size];
        }
    };

    public InnerIoTBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        // The flag is written as one byte, 1 or 0, between the ID and prop; the constructor reads
        // it at the same point.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.prop);
    }

    protected InnerIoTBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.openFlag = in.readByte() != 0;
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

    public long getIoTId() {
        return IoTId;
    }

    /**
     * Converts the stored int on every call; setIoTType takes the raw int, so a setter call
     * followed by this getter goes through valueOfInt.
     */
    public AIIoTTypeEnum getIoTType() {
        return AIIoTTypeEnum.valueOfInt(IoTType);
    }

    public boolean getOpenFlag() {
        return openFlag;
    }

    public String getProp() {
        return prop;
    }

    /**
     * Parses prop on every call into a raw Map; editing that map does not change prop.
     */
    public Map getPropMap() {
        return JsonUtil.fromJson(prop, Map.class);
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InnerIoTBean{");
        sb.append("IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", openFlag=").append(openFlag);
        sb.append(", prop='").append(prop).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
