package com.torrelia.care.network.bean;

/**
 * Server reply to redeeming a cloud service card: code (1000 = redeemed) and desc. It is handed
 * back to the web page as JSON.
 */
public class PayforCardResp {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
