/*
 * Declares account-level group creation, top-level or under a parent group id, with results
 * through ICreateGroupCallback; getGroupList returns the groups directly without a task.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import java.util.List;
import java.util.Map;

/**
 * The account's groups: create, list, remove.
 */
public interface IZJViewerGroupManager {

    ITask createChildGroup(String parentGroupId, String groupName, Map groupProp, ICreateGroupCallback resultCallback);

    ITask createGroup(String groupName, Map groupProp, ICreateGroupCallback resultCallback);

    List<GroupBean> getGroupList();
}
