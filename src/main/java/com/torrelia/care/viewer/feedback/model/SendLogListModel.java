/*
 * Holds one row of a send-log device list as an observable data-binding model. Each setter of a
 * bindable property stores the value and then notifies listeners with that property's binding id,
 * so bound views refresh. viewType and uiDeviceID have no bindable getter and change without
 * notifying. Two rows are equal when their deviceId matches, and hashCode uses the same field, so
 * lists and sets treat rows for the same device as one row whatever their selection or download
 * state.
 */
package com.torrelia.care.viewer.feedback.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.Objects;

public class SendLogListModel  extends BaseObservable {

    private int viewType;
    private String uiDeviceID;
    private String downloadStatus;
    private String deviceId;
    private String firmwareVersion;
    private String name;
    private boolean selectStatus;
    private boolean downloadVisible;
    private boolean downloadStatusVisible;

    /**
     * No notification is sent, so a bound view does not redraw when this value changes.
     */
    public void setUiDeviceID(String uiDeviceID) {
        this.uiDeviceID = uiDeviceID;
    }

    public String getUiDeviceID() {
        return uiDeviceID;
    }

    @Bindable
    public String getDownloadStatus() {
        return downloadStatus;
    }

    public int getViewType() {
        return viewType;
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

    // The numbers are the generated data binding ids of the bindable properties.
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        notifyPropertyChanged(16);
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
        notifyPropertyChanged(20);
    }

    public void setDownloadStatusVisible(boolean downloadStatusVisible) {
        this.downloadStatusVisible = downloadStatusVisible;
        notifyPropertyChanged(21);
    }

    public void setDownloadVisible(boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
        notifyPropertyChanged(22);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        notifyPropertyChanged(25);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(31);
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        notifyPropertyChanged(42);
    }

    @Bindable
    public String getDeviceId() {
        return deviceId;
    }

    @Bindable
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Bindable
    public String getName() {
        return name;
    }

    /**
     * Changes no binding, so a list that shows rows by view type must refresh them itself.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(obj instanceof SendLogListModel)) {
            return false;
        }
        SendLogListModel model = ((SendLogListModel) obj);
        // Only deviceId is compared, and Objects.equals makes a null deviceId equal only to
        // another row whose deviceId is null.
        return Objects.equals(this.deviceId, model.getDeviceId());
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: hashing any other field would break lookups of equal rows
        // in hash sets. Objects.hashCode gives 0 for a null deviceId.
        return Objects.hashCode(deviceId);
    }
}
