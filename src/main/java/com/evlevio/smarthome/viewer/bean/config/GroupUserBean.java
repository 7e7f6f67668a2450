package com.evlevio.smarthome.viewer.bean.config;

/**
 * One user as a member of a group (GroupBean.getUserList).
 */
public class GroupUserBean {

    private String userId; // 用户ID

    public GroupUserBean() {
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupUserBean{");
        sb.append("userId='").append(userId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
