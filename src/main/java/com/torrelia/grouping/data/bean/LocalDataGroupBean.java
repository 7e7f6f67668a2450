/*
 * Holds one device's entry in a saved group as a LitePal row: the device, its group and uuid, its
 * slot number, ownership, display name and status. copyDataBean fills the entry from a
 * ListDeviceBean. equals and hashCode both key on deviceID alone, so lists and sets treat two
 * beans with the same device as one entry.
 */
package com.torrelia.grouping.data.bean;

import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class LocalDataGroupBean extends LitePalSupport implements Serializable{//需要存储到本地sqlife的group
    private long createTime;
    private String deviceID;
    private String groupID;
    private String uuid;
    /**
     * GroupVideoViewModel.findBeanBySelectNum matches on this value to find the bean for a given
     * slot.
     */
    private int selectNum;
    private boolean isOwner;
    private String ownerID;
    private String deviceName;
    private boolean deviceStatus;
    private String groupName;

    /**
     * Copies eight fields and returns this, so it can be chained after new. createTime and
     * groupName keep whatever they held before.
     */
    public LocalDataGroupBean copyDataBean(ListDeviceBean listDeviceBean){
        this.deviceID = listDeviceBean.getDeviceID();
        this.deviceStatus = listDeviceBean.isDeviceStatus();
        this.groupID = listDeviceBean.getGroupID();
        this.selectNum = listDeviceBean.getSelectNum();
        this.uuid = listDeviceBean.getUuid();
        this.ownerID = listDeviceBean.getOwnerID();
        this.isOwner = listDeviceBean.isOwner();
        this.deviceName = listDeviceBean.getDeviceName();
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean equals(Object obj) {
        LocalDataGroupBean second = (LocalDataGroupBean) obj;
        // Two beans that both lack a deviceID count as equal.
        if(this.getDeviceID()==null&&second.getDeviceID()==null){
            return true;
        }
        // When this bean's deviceID is null, it is replaced by an empty string and stored back, so
        // the comparison changes the bean. For example, this bean null and the other "A" compares
        // "" with "A" and returns false.
        String firstStr=this.getDeviceID()==null?"":this.getDeviceID();
        this.deviceID=firstStr;
        return firstStr.equals(second.getDeviceID());
    }

    /**复写HashCode方法*/
    @Override
    public int hashCode()
    {
        // Hashes on deviceID only, matching equals, which also compares deviceID only.
        return getDeviceID().hashCode();
    }
}
