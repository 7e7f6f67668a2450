package com.torrelia.scene_mode.model;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

/**
 * One row of the protection-mode editor (EditHubIoTViewModel): either the list's title row
 * (title = true) or a hub IoT (doorbell or jack): name = its kind's label, id = its index in the
 * device's hub IoT list, ioTId/ioTName/ioTType from the HubIoTBean, status = armed in the mode
 * being edited.
 */
public class EditHubIotModel {
    private int id;
    private String name;
    private boolean title;
    private long ioTId;
    private String ioTName;
    private AIIoTTypeEnum ioTType;
    private boolean status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public long getIoTId() {
        return ioTId;
    }

    public void setIoTId(long ioTId) {
        this.ioTId = ioTId;
    }

    public String getIoTName() {
        return ioTName;
    }

    public void setIoTName(String ioTName) {
        this.ioTName = ioTName;
    }

    public AIIoTTypeEnum getIoTType() {
        return ioTType;
    }

    public void setIoTType(AIIoTTypeEnum ioTType) {
        this.ioTType = ioTType;
    }

    /** Armed in the row's mode. */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
