/*
 * Holds one recorded event of a device with its optional face detections, and carries it between
 * Android components through Parcel. The deleted and answered flags live in two places: as boolean
 * fields and inside the customMsg JSON string. isAnswered/isDeleted re-read the JSON and refresh
 * the field, and setAnswered/setDeleted write both. writeToParcel and the Parcel constructor must
 * stay in step field for field. clone copies the face list deeply, and equals/hashCode compare
 * every field, including the cached flags and the raw customMsg text.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.internal.bean.EventCustomMsg;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 事件bean
 */
public class EventBean implements Parcelable, Cloneable {

    private int eventType; // 事件类型
    private int eventId; // 事件ID

    private int IoTType;
    private long IoTId;

    /**
     * Start and end times are kept as plain strings; nothing in this class parses or checks their
     * format.
     */
    private String createTime; // 事件开始时间
    private String endTime; // 事件结束时间

    private String cloudEid; // 云端事件ID
    private String localEid; // 本地事件ID
    private String deviceId; // 设备ID

    private int customType; // 扩展字段类型
    /**
     * A value of 0 means "not set": getDuration replaces it with 30 on first read.
     */
    private int duration; // 事件持续时间

    /**
     * This JSON is what isAnswered/isDeleted read, so it outranks the deleted/answered fields
     * whenever the two disagree.
     */
    private String customMsg; // 扩展字段 json对象，保存删除和接听状态

    /**
     * 人脸信息列表
     */
    private List<FaceInfo> faceInfoList;

    /**
     * Cached copies of the flags in customMsg. They change only through the setters, the Parcel
     * constructor, or a call to isDeleted/isAnswered that gets a non-null parse.
     */
    private boolean deleted; // 是否已经被删除了
    private boolean answered; // 是否已接听

    /**
     * Parcel uses this to rebuild beans, and to size arrays when reading arrays of beans.
     */
    public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
        @Override
        public EventBean createFromParcel(Parcel in) {
            return new EventBean(in);
        }

        @Override
        public EventBean[] newArray(int size) {
            return new EventBean[size];
        }
    };

    /**
     * Leaves every field at its default: faceInfoList and customMsg are null, and duration is 0
     * until getDuration turns it into 30.
     */
    public EventBean() {
    }

    /**
     * Deep copy: each FaceInfo is cloned, so changing a face in the copy leaves the original
     * untouched. A null faceInfoList stays null in the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        EventBean copy = (EventBean) super.clone();
        if (faceInfoList != null) {
            List<FaceInfo> copyList = new ArrayList<>();
            for (FaceInfo faceInfo : faceInfoList) {
                copyList.add((FaceInfo) faceInfo.clone());
            }
            copy.setFaceInfoList(copyList);
        }
        return copy;
    }

    /**
     * 两个对象所有字段均相等则相等
     *
     * @param obj 另一个对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventBean)) {
            return false;
        }
        EventBean eventBean = (EventBean) obj;
        // The cached deleted/answered fields are compared as stored, not re-read from customMsg.
        // Two beans with the same customMsg can still differ if only one of them has had isDeleted
        // or isAnswered called. faceInfoList is compared by List.equals, so the faces must match
        // in order.
        return eventBean.eventType == eventType &&
                eventBean.eventId == eventId &&
                eventBean.IoTType == IoTType &&
                eventBean.IoTId == IoTId &&
                eventBean.customType == customType &&
                eventBean.duration == duration &&
                eventBean.deleted == deleted &&
                eventBean.answered == answered &&
                Objects.equals(eventBean.createTime, createTime) &&
                Objects.equals(eventBean.endTime, endTime) &&
                Objects.equals(eventBean.cloudEid, cloudEid) &&
                Objects.equals(eventBean.localEid, localEid) &&
                Objects.equals(eventBean.deviceId, deviceId) &&
                Objects.equals(eventBean.faceInfoList, faceInfoList) &&
                Objects.equals(eventBean.customMsg, customMsg);
    }

    /**
     * Reading has a side effect. For example, a bean built from a parcel with duration 0 returns
     * 30 and now holds 30, which then shows up in equals, hashCode and the next parcel. Negative
     * values pass through unchanged.
     */
    public int getDuration() {
        // 未设置时默认30
        if (duration == 0) {
            duration = 30;
        }
        return duration;
    }

    public boolean isAnswered() {
        // Parses customMsg on every call; if the parse yields null, the result is false and the
        // cached field is left as it was.
        EventCustomMsg eventCustomMsg = JsonUtil.fromJson(customMsg, EventCustomMsg.class);
        if (eventCustomMsg == null) {
            return false;
        }
        // Refreshes the cached field so that equals, hashCode and writeToParcel see the value from
        // the JSON.
        answered = eventCustomMsg.getAns();
        return answered;
    }

    public boolean isDeleted() {
        EventCustomMsg eventCustomMsg = JsonUtil.fromJson(customMsg, EventCustomMsg.class);
        if (eventCustomMsg == null) {
            return false;
        }
        // Same refresh as in isAnswered, here for the deletion flag.
        deleted = eventCustomMsg.getDel();
        return deleted;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
        // Read-modify-write keeps the other flag stored in the JSON. Example: with customMsg null,
        // setDeleted(true) builds a new message with del=true. A later setAnswered(true) parses
        // that message, sets ans, and re-serializes, so both flags survive.
        EventCustomMsg eventCustomMsg = JsonUtil.fromJson(customMsg, EventCustomMsg.class);
        if (eventCustomMsg == null) {
            eventCustomMsg = new EventCustomMsg();
        }
        eventCustomMsg.setAns(answered);
        // customMsg is replaced with a fresh serialization, so any text in the old string that
        // EventCustomMsg does not model is lost.
        customMsg = JsonUtil.toJson(eventCustomMsg);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        // If parsing yields null, a fresh message holding only this flag is created; otherwise the
        // answered state already in the JSON is kept.
        EventCustomMsg eventCustomMsg = JsonUtil.fromJson(customMsg, EventCustomMsg.class);
        if (eventCustomMsg == null) {
            eventCustomMsg = new EventCustomMsg();
        }
        eventCustomMsg.setDel(deleted);
        customMsg = JsonUtil.toJson(eventCustomMsg);
    }

    /**
     * The field order must match EventBean(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeInt(eventId);
        dest.writeInt(IoTType);
        dest.writeLong(IoTId);
        dest.writeString(createTime);
        dest.writeString(endTime);
        dest.writeString(cloudEid);
        dest.writeString(localEid);
        dest.writeString(deviceId);
        dest.writeInt(customType);
        dest.writeInt(duration);
        // writeTypedList handles a null list, and createTypedArrayList reads it back as null, so a
        // bean with no faces round-trips without error.
        dest.writeTypedList(faceInfoList);
        dest.writeString(customMsg);
        // Parcel has no boolean write in this form, so each flag takes one byte, 1 or 0, and is
        // read back as "not zero".
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (answered ? 1 : 0));
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, and duration keeps its raw value, so a
     * 0 is not turned into 30 here.
     */
    protected EventBean(Parcel in) {
        eventType = in.readInt();
        eventId = in.readInt();
        IoTType = in.readInt();
        IoTId = in.readLong();
        createTime = in.readString();
        endTime = in.readString();
        cloudEid = in.readString();
        localEid = in.readString();
        deviceId = in.readString();
        customType = in.readInt();
        duration = in.readInt();
        // Each face is rebuilt through FaceInfo.CREATOR, which reads the fields in the order
        // FaceInfo.writeToParcel wrote them.
        faceInfoList = in.createTypedArrayList(FaceInfo.CREATOR);
        customMsg = in.readString();
        deleted = in.readByte() != 0;
        answered = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getCloudEid() {
        return cloudEid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCustomType() {
        return customType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public List<FaceInfo> getFaceInfoList() {
        return faceInfoList;
    }

    public long getIoTId() {
        return IoTId;
    }

    public int getIoTType() {
        return IoTType;
    }

    public String getLocalEid() {
        return localEid;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping beans that are equal in the same
        // hash bucket.
        return Objects.hash(eventType, eventId, IoTType, IoTId, createTime, endTime, cloudEid, localEid,
                deviceId, customType, duration, faceInfoList, customMsg, deleted, answered);
    }

    public void setCloudEid(String cloudEid) {
        this.cloudEid = cloudEid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this bean;
     * only clone makes a separate copy.
     */
    public void setFaceInfoList(List<FaceInfo> faceInfoList) {
        this.faceInfoList = faceInfoList;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setLocalEid(String localEid) {
        this.localEid = localEid;
    }

    @Override
    public String toString() {
        // The output leaves out customMsg, deleted and answered, so two beans that differ only in
        // those fields print the same.
        final StringBuilder sb = new StringBuilder("EventBean{");
        sb.append("eventType=").append(eventType);
        sb.append("eventId=").append(eventId);
        sb.append(", IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append(", cloudEid='").append(cloudEid).append('\'');
        sb.append(", localEid='").append(localEid).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", customType=").append(customType);
        sb.append(", duration=").append(duration);
        sb.append(", faceInfoList[").append(faceInfoList);
        sb.append("]}");
        return sb.toString();
    }

    /**
     * 人脸信息
     */
    public static class FaceInfo implements Parcelable, Cloneable {
        /**
         * The fields below are all strings or doubles, which is why the shallow clone below gives
         * a copy that setters on the original cannot touch.
         */
        private String faceFileID; // 人脸图片云端文件ID
        private double pointX; // 人脸框坐标X
        private double pointY; // 人脸框坐标Y
        private double width; // 人脸框宽
        private double height; // 人脸框高
        private String faceLabelId; // 标签ID
        private String labelName; // 标签名称
        private String AIGroupId;

        /**
         * Only the object itself is copied; its strings are shared, which is harmless since a
         * String cannot change.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String getAIGroupId() {
            return AIGroupId;
        }

        public String getFaceFileID() {
            return faceFileID;
        }

        public String getFaceLabelId() {
            return faceLabelId;
        }

        public double getHeight() {
            return height;
        }

        public String getLabelName() {
            return labelName;
        }

        public double getPointX() {
            return pointX;
        }

        public double getPointY() {
            return pointY;
        }

        public double getWidth() {
            return width;
        }

        public void setAIGroupId(String AIGroupId) {
            this.AIGroupId = AIGroupId;
        }

        public void setFaceFileID(String faceFileID) {
            this.faceFileID = faceFileID;
        }

        public void setFaceLabelId(String faceLabelId) {
            this.faceLabelId = faceLabelId;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setPointX(double pointX) {
            this.pointX = pointX;
        }

        public void setPointY(double pointY) {
            this.pointY = pointY;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("FaceInfo{");
            sb.append("faceFileID='").append(faceFileID).append('\'');
            sb.append(", pointX=").append(pointX);
            sb.append(", pointY=").append(pointY);
            sb.append(", width=").append(width);
            sb.append(", height=").append(height);
            sb.append(", faceLabelId='").append(faceLabelId).append('\'');
            sb.append(", labelName='").append(labelName).append('\'');
            sb.append(", AIGroupId='").append(AIGroupId).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FaceInfo)) {
                return false;
            }
            FaceInfo other = (FaceInfo) obj;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // keeps equals in line with the boxed doubles hashed below.
            return Double.compare(other.pointX, pointX) == 0 &&
                    Double.compare(other.pointY, pointY) == 0 &&
                    Double.compare(other.width, width) == 0 &&
                    Double.compare(other.height, height) == 0 &&
                    Objects.equals(other.faceFileID, faceFileID) &&
                    Objects.equals(other.faceLabelId, faceLabelId) &&
                    Objects.equals(other.labelName, labelName) &&
                    Objects.equals(other.AIGroupId, AIGroupId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(faceFileID, pointX, pointY, width, height, faceLabelId, labelName, AIGroupId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four doubles must stay between faceFileID and faceLabelId, because
            // FaceInfo(Parcel) reads them in that position.
            dest.writeString(this.faceFileID);
            dest.writeDouble(this.pointX);
            dest.writeDouble(this.pointY);
            dest.writeDouble(this.width);
            dest.writeDouble(this.height);
            dest.writeString(this.faceLabelId);
            dest.writeString(this.labelName);
            dest.writeString(this.AIGroupId);
        }

        public FaceInfo() {
        }

        protected FaceInfo(Parcel in) {
            this.faceFileID = in.readString();
            this.pointX = in.readDouble();
            this.pointY = in.readDouble();
            this.width = in.readDouble();
            this.height = in.readDouble();
            this.faceLabelId = in.readString();
            this.labelName = in.readString();
            this.AIGroupId = in.readString();
        }

        /**
         * Used by EventBean's Parcel constructor through createTypedArrayList to rebuild each
         * face.
         */
        public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
            @Override
            public FaceInfo createFromParcel(Parcel source) {
                return new FaceInfo(source);
            }

            @Override
            public FaceInfo[] newArray(int size) {
                return new FaceInfo[size];
            }
        };
    }
}
