package com.torrelia.care.network.bean;

/**
 * What the cloud web page hands over to redeem a cloud service card: the device, the card's code
 * and its verification code. The field names are the page's JSON keys.
 */
public class CardPayInfo {
    private String did;
    private String coupon;
    private String verifycode;

    public String getDid() {
        return did;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getVerifycode() {
        return verifycode;
    }
}
