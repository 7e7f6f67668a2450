package com.evlevio.smarthome.viewer.constant;

/**
 * Right a member is given in a group (IZJViewerGroup.createOrModifyRole).
 */
public enum GroupRightEnum {
    MEMBER(1), // 普通成员
    ADMIN(2); // 管理员

    private final int value;

    GroupRightEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
