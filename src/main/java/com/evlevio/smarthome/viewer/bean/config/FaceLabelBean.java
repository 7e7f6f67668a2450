package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A face label (a known person) in a device's AI group, with the ids of labels merged into it.
 * Parcelable, because the face-management screens keep it in a parcelled model.
 */
public class FaceLabelBean implements Parcelable {

    private String AIGroupId; // 所属AI分组ID
    private String faceLabelID; // 标签ID
    private String faceLabelName; // 标签名称
    private String faceLabelDesc; // 标签描述
    private String faceLabelFileId; // 标签头像的云端文件ID
    private int faceLabelCapacity; // 标签最多可容纳的人脸样本数
    /**
     * Labels merged into this one: an event tagged with any of these ids shows this label's name.
     */
    private List<String> subLabelIDList = new ArrayList<>(); // 子标签ID列表

    public static final Creator<FaceLabelBean> CREATOR = new Creator<FaceLabelBean>() {
        @Override
        public FaceLabelBean createFromParcel(Parcel in) {
            return new FaceLabelBean(in);
        }

        @Override
        public FaceLabelBean[] newArray(int size) {
            return new FaceLabelBean[size];
        }
    };

    public FaceLabelBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected FaceLabelBean(Parcel in) {
        this.AIGroupId = in.readString();
        this.faceLabelID = in.readString();
        this.faceLabelName = in.readString();
        this.faceLabelDesc = in.readString();
        this.faceLabelFileId = in.readString();
        this.subLabelIDList = in.createStringArrayList();
        this.faceLabelCapacity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AIGroupId);
        dest.writeString(this.faceLabelID);
        dest.writeString(this.faceLabelName);
        dest.writeString(this.faceLabelDesc);
        dest.writeString(this.faceLabelFileId);
        dest.writeStringList(this.subLabelIDList);
        dest.writeInt(this.faceLabelCapacity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAIGroupId() {
        return AIGroupId;
    }

    public String getFaceLabelID() {
        return faceLabelID;
    }

    public String getFaceLabelFileId() {
        return faceLabelFileId;
    }

    /** How many face samples the label can hold. */
    public int getFaceLabelCapacity() {
        return faceLabelCapacity;
    }

    public String getFaceLabelName() {
        return faceLabelName;
    }

    public List<String> getSubLabelIDList() {
        return subLabelIDList;
    }

    public void setFaceLabelDesc(String faceLabelDesc) {
        this.faceLabelDesc = faceLabelDesc;
    }

    public void setFaceLabelFileId(String faceLabelFileId) {
        this.faceLabelFileId = faceLabelFileId;
    }

    public void setFaceLabelID(String faceLabelID) {
        this.faceLabelID = faceLabelID;
    }

    public void setFaceLabelName(String faceLabelName) {
        this.faceLabelName = faceLabelName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FaceLabelBean{");
        sb.append("AIGroupId='").append(AIGroupId).append('\'');
        sb.append(", faceLabelID='").append(faceLabelID).append('\'');
        sb.append(", faceLabelName='").append(faceLabelName).append('\'');
        sb.append(", faceLabelDesc='").append(faceLabelDesc).append('\'');
        sb.append(", faceLabelFileId='").append(faceLabelFileId).append('\'');
        sb.append(", subLabelIDList=").append(subLabelIDList);
        sb.append('}');
        return sb.toString();
    }
}
