package com.torrelia.care.modelBean;

import org.litepal.crud.LitePalSupport;

/**
 * A paid order kept on the phone (LitePal) until the server confirms it: order number, the id the
 * payment channel gave the payment and the channel. VerifyOrderTaskService asks the server again
 * about each row at start and deletes the confirmed ones (column orderno).
 */
public class UserOrderBean extends LitePalSupport {
    private String orderno;
    private String payedid;
    private String platform;

    public UserOrderBean() {
    }

    public UserOrderBean(String orderno, String payedid, String platform) {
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
