/*
 * Holds a face sample's id, the cloud file id of its picture and its label id, all as strings, and
 * carries them across Parcel boundaries. The three fields are parcelled by position, with no tags.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face sample (a captured face picture) and the face label it belongs to. Parcelable,
 * because the face-management screens keep it in a parcelled model.
 */
public class FaceSampleBean implements Parcelable {

    private String faceID; // 人脸ID
    private String faceFileID; // 人脸图片的云端文件ID
    private String faceLabelID; // 所属标签ID，未归类时为空

    /**
     * Android rebuilds parcelled instances through this CREATOR field, which must keep this name.
     */
    public static final Creator<FaceSampleBean> CREATOR = new Creator<FaceSampleBean>() {
        @Override
        public FaceSampleBean createFromParcel(Parcel in) {
            return new FaceSampleBean(in);
        }

        @Override
        public FaceSampleBean[] newArray(int size) {
            return new FaceSampleBean[size];
        }
    };

    public FaceSampleBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected FaceSampleBean(Parcel in) {
        // Parcel.readString returns null where writeString wrote null, so a null label id comes
        // back as null after the round trip.
        this.faceID = in.readString();
        this.faceFileID = in.readString();
        this.faceLabelID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay faceID, faceFileID, faceLabelID to match the constructor. All three
        // are strings, so swapping two writes would silently swap the values read back.
        dest.writeString(this.faceID);
        dest.writeString(this.faceFileID);
        dest.writeString(this.faceLabelID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFaceFileID() {
        return faceFileID;
    }

    public String getFaceID() {
        return faceID;
    }

    public String getFaceLabelID() {
        return faceLabelID;
    }

    public void setFaceFileID(String faceFileID) {
        this.faceFileID = faceFileID;
    }

    public void setFaceID(String faceID) {
        this.faceID = faceID;
    }

    public void setFaceLabelID(String faceLabelID) {
        this.faceLabelID = faceLabelID;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FaceSampleBean{");
        sb.append("faceID='").append(faceID).append('\'');
        sb.append(", faceFileID='").append(faceFileID).append('\'');
        sb.append(", faceLabelID='").append(faceLabelID).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
