package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The IoT hub of a device and the sub-devices (sensors) paired with it
 * (NativeDevice.getIoTHubInfo).
 */
public class IoTHubInfo {

    private boolean supportHub; // 是否支持IoT Hub
    private boolean hubConnect; // Hub是否已连接
    private List<HubIoTBean> ioTList = new ArrayList<>(); // Hub下的IoT列表

    public IoTHubInfo() {
    }

    public boolean isSupportHub() {
        return supportHub;
    }

    public boolean isHubConnect() {
        return hubConnect;
    }

    /**
     * Starts empty rather than null. CaptureOneActivity adds to it in place, so a setter value
     * should be a mutable list.
     */
    public List<HubIoTBean> getIoTList() {
        return ioTList;
    }

    public void setIoTList(List<HubIoTBean> ioTList) {
        this.ioTList = ioTList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IoTHubInfo{");
        sb.append("supportHub=").append(supportHub);
        sb.append(", hubConnect=").append(hubConnect);
        sb.append(", ioTList=").append(ioTList);
        sb.append('}');
        return sb.toString();
    }
}
