/*
 * Observable state for one device row in a log-sending list. Each notifying setter stores its
 * value and then calls notifyPropertyChanged with the BR id of the matching @Bindable getter, so
 * bound views re-read only that property. Identity rests on deviceId alone: equals and hashCode
 * ignore every other field, so two rows for the same device with different names or statuses are
 * equal. uiDeviceID and viewType have plain setters that send no notification.
 */
package com.torrelia.hubiotmodule.camera_device.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.torrelia.hubiotmodule.BR;

import java.util.Objects;

public class SendLogListModel extends BaseObservable {
    private String deviceId;
    private String name;
    private String firmwareVersion;
    private String downloadStatus;
    private String uiDeviceID;
    private boolean downloadStatusVisible;
    private boolean downloadVisible;
    private boolean selectStatus;
    private int viewType;

    public String getUiDeviceID() {
        return uiDeviceID;
    }

    public void setUiDeviceID(String uiDeviceID) {
        this.uiDeviceID = uiDeviceID;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false here. Two models whose deviceId
        // values are both null compare equal through Objects.equals.
        if (!(obj instanceof SendLogListModel)) {
            return false;
        }
        SendLogListModel sendLogListModel = (SendLogListModel) obj;
        return Objects.equals(this.deviceId, sendLogListModel.getDeviceId());
    }

    /**
     * Matches equals by hashing deviceId only; a null deviceId hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId);
    }

    /**
     * Because deviceId drives equals and hashCode, change it only while the model is not held in a
     * hash-based set or used as a map key.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        notifyPropertyChanged(BR.deviceId);
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
        notifyPropertyChanged(BR.downloadStatus);
    }

    public void setDownloadStatusVisible(boolean downloadStatusVisible) {
        this.downloadStatusVisible = downloadStatusVisible;
        notifyPropertyChanged(BR.downloadStatusVisible);
    }

    public void setDownloadVisible(boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
        notifyPropertyChanged(BR.downloadVisible);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        notifyPropertyChanged(BR.firmwareVersion);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        notifyPropertyChanged(BR.selectStatus);
    }

    @Bindable
    public String getDeviceId() {
        return deviceId;
    }

    @Bindable
    public String getDownloadStatus() {
        return downloadStatus;
    }

    @Bindable
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public boolean isDownloadStatusVisible() {
        return downloadStatusVisible;
    }

    @Bindable
    public boolean isDownloadVisible() {
        return downloadVisible;
    }

    @Bindable
    public boolean isSelectStatus() {
        return selectStatus;
    }

}
