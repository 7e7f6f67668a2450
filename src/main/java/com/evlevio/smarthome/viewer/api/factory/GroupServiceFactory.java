/*
 * createGroup is keyed by a groupId, while getGroupManager takes no argument, so its manager is
 * not tied to one group.
 */
package com.evlevio.smarthome.viewer.api.factory;

import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;

/**
 * Makes the group services.
 */
public interface GroupServiceFactory {

    IZJViewerGroup createGroup(String groupId);

    IZJViewerGroupManager getGroupManager();
}
