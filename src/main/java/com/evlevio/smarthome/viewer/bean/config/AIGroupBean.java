package com.evlevio.smarthome.viewer.bean.config;

/**
 * One face-library group (AI group) of a device, as listed by IZJViewerAI.getAIGroupList.
 */
public class AIGroupBean {

    private String groupId; // 分组ID
    private String groupName; // 分组名称，默认分组为"default"

    public AIGroupBean() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AIGroupBean{");
        sb.append("groupId='").append(groupId).append('\'');
        sb.append(", groupName='").append(groupName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
