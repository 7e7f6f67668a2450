package com.torrelia.care.network.bean;

/**
 * What the purchase web page hands over to buy a package: the device, the payment platform, the
 * package id (poid), its price and currency symbol, the Google Play product id, the SIM number of
 * a 4G/SMS package and the page to show after a web payment. The field names are the page's JSON
 * keys.
 */
public class PayInfoBean {
    private String did;
    private String platform;
    private String poid;
    private String price;
    private String currency_symbol;
    private String google_key;
    private String phoneNo;
    private String show_url;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPoid() {
        return poid;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public String getGoogle_key() {
        return google_key;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getShow_url() {
        return show_url;
    }
}
