/*
 * createGroup builds a new GroupApi for the given group id on each call. getGroupManager returns
 * the one shared GroupManagerImpl instance.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.api.factory.GroupServiceFactory;

public class GroupServiceFactoryImpl implements GroupServiceFactory {
    @Override
    public IZJViewerGroup createGroup(String groupId) {
        return new GroupApi(groupId);
    }

    @Override
    public IZJViewerGroupManager getGroupManager() {
        return GroupManagerImpl.getInstance();
    }
}
