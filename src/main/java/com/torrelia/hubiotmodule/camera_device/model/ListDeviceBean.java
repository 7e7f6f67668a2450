/*
 * Holds one listed device's ids, owner, name, online flag, shown state text and pick state, and
 * carries it three ways: as a LitePal row through LitePalSupport, by Java serialization, and in a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together. equals and hashCode use deviceID alone, so sets and list lookups
 * treat two beans with one deviceID as one device whatever their name or selection.
 */
package com.torrelia.hubiotmodule.camera_device.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Objects;

/**
 * One device as the device pickers list it (send-log list, multi-screen grouping), stored with
 * LitePal so that a picker can restore its selection. Two beans are the same device when their
 * deviceID matches. Parcelable, as the multi-screen group hands its pickable devices to the device
 * picker in an Intent.
 */
public class ListDeviceBean extends LitePalSupport implements Serializable, Parcelable {
    private String deviceID;
    private String groupID;
    private String uuid;
    private int selectNum;
    private boolean isOwner;
    private String ownerID;
    private String deviceName;
    private boolean deviceStatus;
    private String deviceSateText;
    /**
     * Whether the row is ticked in a picker; like the other booleans it travels in a Parcel as
     * byte 1 or 0.
     */
    private boolean selectStatu;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceSateText() {
        return deviceSateText;
    }

    public void setDeviceSateText(String deviceSateText) {
        this.deviceSateText = deviceSateText;
    }

    public boolean isSelectStatu() {
        return selectStatu;
    }

    public void setSelectStatu(boolean selectStatu) {
        this.selectStatu = selectStatu;
    }

    /**
     * Leaves every field at null, 0 or false; callers fill it through the setters.
     */
    public ListDeviceBean() {
    }

    /**
     * Reads string, string, string, int, byte, string, string, byte, string, byte, the order
     * writeToParcel uses; any nonzero byte reads as true. Reading one field out of order would
     * shift every later one.
     */
    protected ListDeviceBean(Parcel in) {
        deviceID = in.readString();
        groupID = in.readString();
        uuid = in.readString();
        selectNum = in.readInt();
        isOwner = in.readByte() != 0;
        ownerID = in.readString();
        deviceName = in.readString();
        deviceStatus = in.readByte() != 0;
        deviceSateText = in.readString();
        selectStatu = in.readByte() != 0;
    }

    /**
     * Writes the ten fields in the order the Parcel constructor reads them; a null string goes
     * through writeString and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceID);
        dest.writeString(groupID);
        dest.writeString(uuid);
        dest.writeInt(selectNum);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeString(ownerID);
        dest.writeString(deviceName);
        dest.writeByte((byte) (deviceStatus ? 1 : 0));
        dest.writeString(deviceSateText);
        dest.writeByte((byte) (selectStatu ? 1 : 0));
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intent extras and Parcel readers rebuild beans; newArray backs typed arrays of them.
     */
    public static final Creator<ListDeviceBean> CREATOR = new Creator<ListDeviceBean>() {
        @Override
        public ListDeviceBean createFromParcel(Parcel in) {
            return new ListDeviceBean(in);
        }

        @Override
        public ListDeviceBean[] newArray(int size) {
            return new ListDeviceBean[size];
        }
    };

    /**
     * Only deviceID counts: beans with deviceID "a" are equal even if one is ticked and one is
     * not; a null deviceID equals only another null one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ListDeviceBean && Objects.equals(deviceID, ((ListDeviceBean) o).deviceID);
    }

    /**
     * Hashes deviceID alone to stay consistent with equals; a null deviceID hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(deviceID);
    }
}
