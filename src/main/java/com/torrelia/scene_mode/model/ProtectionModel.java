/*
 * Holds the state of one protection list item. Data binding observes it through BaseObservable.
 * Only the alarmed, armed and opened setters call notifyPropertyChanged, so only those three
 * properties refresh bound views on their own. All other setters just assign the field. The switch
 * dialog reads active, then rewrites active and pending when the user makes a choice.
 */
package com.torrelia.scene_mode.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.torrelia.scene_mode.ModelPropertyIds;

public class ProtectionModel extends BaseObservable {
    private long modelId;
    /**
     * name and detail start as empty strings, while description starts as null, so callers should
     * check description for null before using it.
     */
    private String name = "";
    private AIIoTTypeEnum iotType;
    private int count;
    private String detail = "";
    private String description;
    private boolean alarmed;
    private boolean enabled;
    private boolean opened;
    private boolean armed;
    private boolean checked;
    private boolean active = true;    // default true
    private boolean pending = false;  // default false

    @Bindable
    public boolean isAlarmed() {
        return alarmed;
    }

    public void setAlarmed(boolean alarmed) {
        this.alarmed = alarmed;
        notifyPropertyChanged(ModelPropertyIds.alarmed);
    }

    @Bindable
    public boolean isArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
        notifyPropertyChanged(ModelPropertyIds.armed);
    }

    @Bindable
    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        notifyPropertyChanged(ModelPropertyIds.opened);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long id) {
        this.modelId = id;
    }

    public AIIoTTypeEnum getIotType() {
        return iotType;
    }

    public void setIotType(AIIoTTypeEnum iotType) {
        this.iotType = iotType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Read when the switch dialog opens to decide which marker to show, and to record the state
     * before any change.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when the last dialog choice flipped active away from its state when the dialog
     * opened.
     */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
