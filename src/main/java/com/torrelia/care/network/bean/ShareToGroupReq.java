package com.torrelia.care.network.bean;

/** Body sent to a device's share link (from its QR code): the user who takes the share. */
public class ShareToGroupReq {
    private String uid;

    public ShareToGroupReq(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
