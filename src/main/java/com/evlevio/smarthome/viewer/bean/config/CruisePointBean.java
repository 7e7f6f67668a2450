/*
 * Wraps a single preset id so a cruise stop can be parcelled; the parcel holds just that one int.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a PTZ cruise: the preset it moves to. Parcelable, because cruise models that hold
 * these points travel in Intents.
 */
public class CruisePointBean implements Parcelable {

    private int presetId; // 预置位ID

    /**
     * Android rebuilds parcelled instances through this static CREATOR field, which must keep this
     * exact name.
     */
    public static final Creator<CruisePointBean> CREATOR = new Creator<CruisePointBean>() {
        @Override
        public CruisePointBean createFromParcel(Parcel in) {
            return new CruisePointBean(in);
        }

        @Override
        public CruisePointBean[] newArray(int size) {
            return new CruisePointBean[size];
        }
    };

    public CruisePointBean() {
    }

    /**
     * Reads the one int that writeToParcel writes. Any new field must be written and read at the
     * same position in both.
     */
    protected CruisePointBean(Parcel in) {
        this.presetId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    @Override
    public String toString() {
        return "CruisePointBean{presetId=" + presetId + '}';
    }
}
