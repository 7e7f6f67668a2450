package com.torrelia.care.viewer.addDevice

/**
 * 产品类型
 */
enum class AddDeviceTypeEnum() {
    /**
     * Only WIFI_CAMERA, CAMERA_4G, LOW_POWER_CAMERA, VISUAL_DOORBELL and PICTURE_DOORBELL open a
     * page when tapped.
     */
    WIFI_CAMERA,            //Wi-Fi摄像头
    CAMERA_4G,              //4G摄像头
    LOW_POWER_CAMERA,       //低功耗摄像头
    VISUAL_DOORBELL,        //视频门铃
    MAGNETIC_DOOR,          //磁性门窗
    DOORBELL,               //无线门铃
    SMOKE_SENSOR,           //烟雾传感器
    BODY_INFRARED_SENSOR,   //人体传感器
    GAS_SENSOR              //可燃气体传感器
    ,PICTURE_DOORBELL       //图片门铃
}
