/*
 * Implements group operations for one group whose id is fixed at construction. Each mutating call
 * wraps one NativeUser request for that id in a NativeCall, hands it with the caller's callback to
 * a new BaseTask, and returns that task. getGroupBean is the synchronous read here, searching the
 * group list held by NativeDevice. inviteUserByUserId checks the current SDK user first and can
 * fail before any task is created.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 组操作具体实现类
 */
public class GroupApi implements IZJViewerGroup {

    /**
     * Id of the group that every call in this class targets; each NativeUser request receives it
     * as its first argument.
     */
    private String groupId = "";

    GroupApi(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public ITask addDevice(final String deviceId, IResultCallback resultCallback) {
        // Each call gets its own BaseTask, and both the native call and resultCallback are handed
        // to it in execute.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().addDeviceByDeviceId(groupId, deviceId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask createOrModifyRole(final String targetUserId, final GroupRightEnum right, final String roleName, final IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The role right is reduced to its int value before crossing into the native
                // layer, as accountType is in inviteUserByAccount.
                return NativeUser.getInstance().createRole(groupId, targetUserId, right.intValue(), roleName);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask deleteGroup(IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Deleting is sent to the native layer as exitGroup for this group, the same
                // request that userExitGroup makes.
                return NativeUser.getInstance().exitGroup(groupId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask deleteRole(final String targetUserId, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().deleteRole(groupId, targetUserId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public GroupBean getGroupBean() {
        // Reads the group list from NativeDevice on every call and returns the first entry whose
        // id equals this group's id. A null or empty list gives null, and so does a list with no
        // match.
        List<GroupBean> groupBeans = NativeDevice.getInstance().getGroupList();
        if (groupBeans == null || groupBeans.size() == 0) {
            return null;
        }
        for (GroupBean groupBean : groupBeans) {
            if (groupBean.getGroupId().equals(groupId)) {
                return groupBean;
            }
        }
        return null;
    }

    @Override
    public ITask inviteUserByAccount(final String account, final AccountTypeEnum accountType,
                                     String header, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().inviteUserByAccount(groupId, account, accountType.intValue(), header);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask inviteUserByUserId(final String userId, String header, IResultCallback resultCallback) {
        // 不能把组分享给自己
        if (ZJViewerSdk.getInstance().getUserInstance().getUserId().equals(userId)) {
            // This check runs on the caller's thread before any task exists. The error therefore
            // reaches resultCallback synchronously, and the caller receives null instead of an
            // ITask.
            resultCallback.onError(ErrorEnum.CANT_SHARE_SELF.intValue());
            return null;
        }
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().inviteUserByUserId(groupId, userId, header);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask removeDevice(final String deviceId, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().removeDevice(groupId, deviceId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask removeUser(final String targetUserId, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().removeUser(groupId, targetUserId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask updateGroup(final String groupName, final Map groupProp, IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // groupProp is converted to JSON inside call(), so the native setGroupInfo
                // receives a string rather than the map.
                return NativeUser.getInstance().setGroupInfo(groupId, groupName, JsonUtil.toJson(groupProp));
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask userJoinGroup(String groupId, IResultCallback resultCallback) {
        return null;
    }

    @Override
    public ITask userExitGroup(IResultCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().exitGroup(groupId);
            }
        }, resultCallback);
        return task;
    }

    @Override
    public ITask changeUserRole(String targetUserId, String groupId, IResultCallback resultCallback) {
        return null;
    }
}
