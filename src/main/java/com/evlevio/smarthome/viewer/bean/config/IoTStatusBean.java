/*
 * Reports one IoT unit's type code, id and on/off state as raw numbers, with no enum conversion
 * and no setters.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * Current status of one IoT unit of a device (IAIIoTStatusCallback.onGetIoTStatus).
 */
public class IoTStatusBean {

    private int IoTType; // IoT类型(AIIoTTypeEnum的int值)
    /**
     * This is a long, unlike the int codes beside it, so keep it long when storing or comparing
     * ids.
     */
    private long IoTId; // IoT ID
    private int status; // 状态，1为开

    public IoTStatusBean() {
    }

    public int getIoTType() {
        return IoTType;
    }

    public long getIoTId() {
        return IoTId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IoTStatusBean{");
        sb.append("IoTType=").append(IoTType);
        sb.append(", IoTId=").append(IoTId);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
