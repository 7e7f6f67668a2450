package com.torrelia.care.network.bean;

/**
 * Body of the request to create an order for a package: the device and user, the package id
 * (poid), the app and company ids, the language code, the payment platform, the trade type and
 * page of a web payment, and the SIM number (iccid) of a 4G/SMS package. The field names are the
 * JSON keys.
 */
public class SuborderReqBean {
    private String did;
    private String uid;
    private String poid;
    private String app_id;
    private String company_id;
    private String language;
    private String platform;
    private String trade_type;
    private String show_url;
    private String iccid;

    public void setDid(String did) {
        this.did = did;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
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

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
