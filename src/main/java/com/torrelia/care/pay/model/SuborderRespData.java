package com.torrelia.care.pay.model;

/**
 * The order part of a suborder reply: the order number, the payment channel's order string and
 * the nonce that the order check sends back.
 */
public class SuborderRespData {
    private String orderno;
    private String packageValue;
    private String noncestr;

    public String getOrderno() {
        return orderno;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    @Override
    public String toString() {
        return "SuborderRespData{orderno='" + orderno + "', packageValue='" + packageValue + "', noncestr='" + noncestr + "'}";
    }
}
