package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A device group of the account: its owner, token, member devices and member users.
 */
public class GroupBean {

    private String groupId; // 分组ID
    private String groupToken; // 分组令牌
    private String ownerId; // 分组所有者ID
    private List<GroupDeviceBean> deviceList = new ArrayList<>(); // 分组内设备
    private List<GroupUserBean> userList = new ArrayList<>(); // 分组内用户

    public GroupBean() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupToken() {
        return groupToken;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Starts empty rather than null; callers read size() without a null check.
     */
    public List<GroupDeviceBean> getDeviceList() {
        return deviceList;
    }

    public List<GroupUserBean> getUserList() {
        return userList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupBean{");
        sb.append("groupId='").append(groupId).append('\'');
        sb.append(", groupToken='").append(groupToken).append('\'');
        sb.append(", ownerId='").append(ownerId).append('\'');
        sb.append(", deviceList=").append(deviceList);
        sb.append(", userList=").append(userList);
        sb.append('}');
        return sb.toString();
    }
}
