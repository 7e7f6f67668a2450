package com.torrelia.care.network.bean;

/** Server reply to joining a shared device's group: code (1000 = the device is shared) and desc. */
public class ShareToGroupResp {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
