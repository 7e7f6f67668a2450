package com.torrelia.care.network.bean;

/**
 * Body of the paid-order request: the order number, the id the payment channel gave the payment
 * and the channel's platform name. The field names are the JSON keys.
 */
public class PaidOrderReq {
    private String orderno;
    private String payedid;
    private String platform;

    public PaidOrderReq(String orderno, String payedid, String platform) {
        this.orderno = orderno;
        this.payedid = payedid;
        this.platform = platform;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPayedid() {
        return payedid;
    }

    public String getPlatform() {
        return platform;
    }
}
