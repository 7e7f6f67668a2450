package com.evlevio.smarthome.viewer.constant;

/**
 * Type of an AI IoT item: a sensor under the hub, a built-in detector or output of the camera, or
 * a cloud output of a policy. Hub sensors keep the codes of the old push format (0x00..0x28, below
 * MOTION); built-in items start at MOTION (100), so range checks such as MOTION..INNER_LAMP hold.
 */
public enum AIIoTTypeEnum {
    UNKNOWN(-1), // 未知
    REMOTE_CTRLER(0x00), // 遥控器
    DOOR_SWITCH(0x01), // 门磁
    SMOKE_TRANSDUCER(0x02), // 烟感
    GAS_SENSOR(0x03), // 燃气
    LIGHT_SWITCH(0x04), // 灯开关
    CURTAIN(0x05), // 窗帘
    JACK(0x06), // 插座
    PIR(0x07), // 人体红外
    WATER(0x08), // 水浸
    ERG(0x09), // 紧急按钮
    ALARM_BEER(0x0a), // 声光报警器
    JCAK_HVAC(0x0b), // 空调插座
    MULTI_SWITCH(0x0c), // 多路开关
    SHUTTER_MOTOR(0x0d), // 卷帘电机
    GLASS_BROKEN_SENSOR(0x14), // 玻璃破碎
    INFRARED_SENSOR(0x17), // 红外对射
    BATTERY_VALVE(0x18), // 电池阀门
    AIRFLOW_SENSOR(0x19), // 气流
    MULTI_CTR(0x20), // 多路控制器
    INTEL_LOCK(0x21), // 智能门锁
    DOORBELL(0x22), // 门铃
    CO_SENSOR(0x28), // CO传感器
    MOTION(100), // 移动侦测
    INNER_PIR(101), // 内置人体感应
    INNER_DOORBELL(102), // 室内机门铃
    DNSET(103), // 日夜切换(红外灯)
    INNER_LAMP(104), // 白光灯
    SNAP_SHORT(105), // 抓拍
    RECORD(106), // 本地录像
    BUZZER(107), // 蜂鸣器
    EVENT(108), // 事件推送
    CAMERA(109), // 摄像头
    PTZ(110), // 云台
    ALARM_LAMP(111), // 警示灯
    INNER_STATE_LAMP(112), // 状态指示灯
    VOICE_ALARM_DETECT(113), // 声音报警侦测
    PTZ_CRUISE_CAPTURE(114), // 巡航截图
    PTZ_CRUISE_GARRISON(115), // 巡航守望
    CLOUD_RECORD(116), // 云录像
    CLOUD_SNAP(117); // 云抓图

    private final int value;

    AIIoTTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * The constant with this code; UNKNOWN for a code no constant has.
     */
    public static AIIoTTypeEnum valueOfInt(int value) {
        for (AIIoTTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
