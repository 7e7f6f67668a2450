package com.evlevio.smarthome.viewer.bean.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.JsonUtil;

/**
 * One output of a policy or cruise: the IoT unit to drive (buzzer, record, push, PTZ...) and its
 * settings as a JSON param (e.g. RecordOutputParam). Parcelable, because cruise models that hold
 * lists of outputs travel in Intents.
 */
public class OutputBean implements Parcelable {

    private int IoTType; // 输出IoT类型(AIIoTTypeEnum的int值)
    private long IoTId; // 输出IoT ID，内置输出为0
    private String param; // 输出参数 json

    public static final Creator<OutputBean> CREATOR = new Creator<OutputBean>() {
        @Override
        public OutputBean createFromParcel(Parcel in) {
            return new OutputBean(in);
        }

        @Override
        public OutputBean[] newArray(int size) {
            return new OutputBean[size];
        }
    };

    public OutputBean() {
    }

    public OutputBean(int IoTType, long IoTId, String param) {
        this.IoTType = IoTType;
        this.IoTId = IoTId;
        this.param = param;
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected OutputBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        dest.writeString(this.param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getIoTId() {
        return IoTId;
    }

    public int getIoTType() {
        return IoTType;
    }

    public String getParam() {
        return param;
    }

    /**
     * Parses param into the given type on every call; null when param is empty or does not parse.
     * Changing the returned object does not change param: write it back with setParam.
     */
    public <T> T getParamObj(Class<T> clazz) {
        return JsonUtil.fromJson(param, clazz);
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OutputBean{");
        sb.append("IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", param='").append(param).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
