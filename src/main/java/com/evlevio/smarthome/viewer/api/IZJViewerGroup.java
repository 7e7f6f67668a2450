/*
 * Declares operations on one group obtained through ZJViewerSdk.newGroupInstance: adding and
 * removing devices, inviting and removing users, and setting their roles with a GroupRightEnum.
 * Each returns a cancellable ITask and reports through its callback, except getGroupBean, which
 * returns the group's bean at once.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;
import java.util.Map;

/**
 * One group: its devices, users and rights.
 */
public interface IZJViewerGroup {

    ITask addDevice(String deviceId, IResultCallback resultCallback);

    ITask createOrModifyRole(String targetUserId, GroupRightEnum right, String roleName, IResultCallback resultCallback);

    ITask deleteGroup(IResultCallback resultCallback);

    ITask deleteRole(String targetUserId, IResultCallback resultCallback);

    GroupBean getGroupBean();

    ITask inviteUserByAccount(String account, AccountTypeEnum accountType, String header, IResultCallback resultCallback);

    ITask inviteUserByUserId(String userId, String header, IResultCallback resultCallback);

    ITask removeDevice(String deviceId, IResultCallback resultCallback);

    ITask removeUser(String targetUserId, IResultCallback resultCallback);

    ITask updateGroup(String groupName, Map groupProp, IResultCallback resultCallback);

    /**
     * Takes a groupId of its own, as changeUserRole does, while the other calls act on the
     * instance's group.
     */
    ITask userJoinGroup(String groupId, IResultCallback resultCallback);

    ITask userExitGroup(IResultCallback resultCallback);

    ITask changeUserRole(String targetUserId, String groupId, IResultCallback resultCallback);
}
