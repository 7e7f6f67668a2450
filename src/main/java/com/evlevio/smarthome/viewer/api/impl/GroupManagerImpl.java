/*
 * Creates groups and lists them through one lazily built singleton. Child groups go through a
 * single BaseTask call. Top-level groups use a RetryTask: once a request succeeds, the task is
 * registered with NativeInternal under the returned code so a later result can reach the
 * ICreateGroupCallback, and if the retries fail the callback gets TIME_OUT. The group list is read
 * directly from NativeDevice.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.internal.call.TaskListener;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 组管理
 */
public class GroupManagerImpl implements IZJViewerGroupManager {

    /**
     * 创建Group内子Group
     *
     * @param parentGroupId 父ID
     * @param groupName 组名称
     * @param groupProp 组属性
     * @param resultCallback 结果回调
     * @return 任务
     */
    @Override
    public ITask createChildGroup(final String parentGroupId, final String groupName,
                                  final Map groupProp, ICreateGroupCallback resultCallback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().createNewGroup(parentGroupId, groupName, JsonUtil.toJson(groupProp));
            }
        }, resultCallback);
        return task;
    }

    /**
     * 创建组
     *
     * @param groupName 组名称
     * @param groupProp 组属性
     * @param resultCallback 结果回调
     * @return 任务
     */
    @Override
    public ITask createGroup(final String groupName, final Map groupProp,
                             final ICreateGroupCallback resultCallback) {
        final RetryTask task = new RetryTask();
        task.startWithRetry(new TaskListener() {
            // Holds the code from the most recent request() call, so onSuccess registers the task
            // under that same value.
            int resultCode;

            @Override
            public int request() {
                // An empty parent id is passed here, where createChildGroup passes the caller's
                // parentGroupId to the same native method.
                resultCode = NativeUser.getInstance().createNewGroup("", groupName, JsonUtil.toJson(groupProp));
                return resultCode;
            }

            @Override
            public void onSuccess() {
                // 按请求结果码登记任务，等待异步结果
                task.setCallback(resultCallback);
                // The callback is attached before registration, so the task is already complete
                // when NativeInternal can find it by resultCode.
                NativeInternal.getInstance().addTask(resultCode, task);
            }

            @Override
            public void onFailure() {
                // Reached from RetryTask's failure path; the creation callback receives TIME_OUT.
                resultCallback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });

        return task;
    }

    /**
     * 私有的构造方法，保证外界无法直接实例化
     */
    private GroupManagerImpl() {
    }

    /**
     * 获取单例
     */
    synchronized static GroupManagerImpl getInstance() {
        // SingletonHolder is loaded, and INSTANCE built, only on the first call here, and JVM
        // class initialization makes that creation happen once.
        return GroupManagerImpl.SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类，实现线程安全的单例模式
     */
    private static class SingletonHolder {
        private static final GroupManagerImpl INSTANCE = new GroupManagerImpl();
    }

    /**
     * 获取组列表
     *
     * @return 组列表
     */
    @Override
    public List<GroupBean> getGroupList() {
        return NativeDevice.getInstance().getGroupList();
    }

}
