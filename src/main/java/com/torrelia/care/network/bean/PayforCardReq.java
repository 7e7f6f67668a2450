package com.torrelia.care.network.bean;

/**
 * Body of the request to redeem a cloud service card for a device: the device and user, the app
 * and company ids, the language code, the card code and its verification code. The field names
 * are the JSON keys.
 */
public class PayforCardReq {
    private String did;
    private String uid;
    private String app_id;
    private String company_id;
    private String language;
    private String coupon;
    private String verifycode;

    public void setDid(String did) {
        this.did = did;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
