package com.torrelia.care.network.bean;

/** Server reply to a paid-order request: code (1000 = the payment is confirmed) and desc. */
public class PaidOrderResp {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
