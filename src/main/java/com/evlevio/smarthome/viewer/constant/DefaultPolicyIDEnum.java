package com.evlevio.smarthome.viewer.constant;

/**
 * Ids of the policies the app creates itself. Cruise timer policies take ids from
 * TIME_INTELLIGENT_CRUISE upwards, so that id must stay above every other one here.
 */
public enum DefaultPolicyIDEnum {
    MOTION_ALARM(1), // 移动侦测告警策略
    TIME_RECORD_1(2), // 定时录像1
    TIME_RECORD_2(3), // 定时录像2
    TIME_DNSET_1(4), // 日夜切换定时1
    TIME_DNSET_2(5), // 日夜切换定时2
    TIME_WHITE_LAMP_CTRL_1(6), // 白光灯时间段1
    TIME_WHITE_LAMP_CTRL_2(7), // 白光灯时间段1跨天部分
    TIME_WHITE_LAMP_CTRL_3(8), // 白光灯时间段2
    TIME_WHITE_LAMP_CTRL_4(9), // 白光灯时间段2跨天部分
    TIME_INTELLIGENT_CRUISE(100); // 智能巡航(起始id)

    private final int value;

    DefaultPolicyIDEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
