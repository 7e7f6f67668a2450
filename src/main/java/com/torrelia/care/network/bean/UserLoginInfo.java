package com.torrelia.care.network.bean;

/**
 * The signed-in user as handed to the cloud web page: user id, name, avatar of a third-party
 * sign-in, app version and the app and company ids. The field names are the page's JSON keys.
 */
public class UserLoginInfo {
    private String uid;
    private String name;
    private String face;
    private String appVersion;
    private String app_id;
    private String company_id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
