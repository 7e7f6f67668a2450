/*
 * Holds a user's nick name, mobile, e-mail and profile photo as plain strings; each getter returns
 * what is stored, null when never set, and toString lists all four for logging.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * A user's card: nick name, bound mobile and e-mail, and profile photo.
 */
public class UserVCardBean {

    private String nickName; // 昵称
    private String mobile; // 手机号
    /**
     * Unlike the other three fields it has no setter, so this class can only read it.
     */
    private String email; // 邮箱
    private String photoProfile; // 头像

    public UserVCardBean() {
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoProfile() {
        return photoProfile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhotoProfile(String photoProfile) {
        this.photoProfile = photoProfile;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserVCardBean{");
        sb.append("nickName='").append(nickName).append('\'');
        sb.append(", mobile='").append(mobile).append('\'');
        // A null field prints as the text null between quotes, because StringBuilder.append writes
        // null that way.
        sb.append(", email='").append(email).append('\'');
        sb.append(", photoProfile='").append(photoProfile).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
