package com.torrelia.framwork.network.bean;

/**
 * Body of the group-server request for a device's ownership-transfer / share link: group id,
 * device id and the user's token. The field names are the JSON keys.
 */
public class HumanOwnerReq {
    private String gid;
    private String did;
    private String utoken;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    @Override
    public String toString() {
        return "HumanOwnerReq{gid='" + gid + "', did='" + did + "'}";
    }
}
