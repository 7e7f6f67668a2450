/*
 * Converts a raw integer IoT type code into the SDK's AIIoTTypeEnum constant so callers can work
 * with the enum instead of bare numbers. The singleton instance holds no state, and getIoTType
 * compares the input against each constant's intValue() in a fixed order. Codes that match no
 * constant come back as UNKNOWN instead of null or an exception, so callers always get a usable
 * value.
 */
package com.torrelia.framwork.manager

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import kotlin.LazyThreadSafetyMode

class IOTManager {
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            IOTManager()
        }
    }
    /**
     * Comparisons run top to bottom and the first match wins. If two constants ever shared an
     * intValue, the one listed earlier would be returned. A new enum constant needs its own branch
     * here, or its code falls through to UNKNOWN.
     */
    fun getIoTType(iotType: Int): AIIoTTypeEnum {
        if (iotType == AIIoTTypeEnum.AIRFLOW_SENSOR.intValue()) {
            return  AIIoTTypeEnum.AIRFLOW_SENSOR
        }else if (iotType == AIIoTTypeEnum.ALARM_BEER.intValue()) {
            return  AIIoTTypeEnum.ALARM_BEER
        }else if (iotType == AIIoTTypeEnum.BATTERY_VALVE.intValue()) {
            return  AIIoTTypeEnum.BATTERY_VALVE
        }else if (iotType == AIIoTTypeEnum.BUZZER.intValue()) {
            return  AIIoTTypeEnum.BUZZER
        }else if (iotType == AIIoTTypeEnum.CAMERA.intValue()) {
            return  AIIoTTypeEnum.CAMERA
        }else if (iotType == AIIoTTypeEnum.CLOUD_RECORD.intValue()) {
            return  AIIoTTypeEnum.CLOUD_RECORD
        }else if (iotType == AIIoTTypeEnum.CLOUD_SNAP.intValue()) {
            return  AIIoTTypeEnum.CLOUD_SNAP
        }else if (iotType == AIIoTTypeEnum.CO_SENSOR.intValue()) {
            return  AIIoTTypeEnum.CO_SENSOR
        }else if (iotType == AIIoTTypeEnum.CURTAIN.intValue()) {
            return  AIIoTTypeEnum.CURTAIN
        }else if (iotType == AIIoTTypeEnum.DOORBELL.intValue()) {
            return  AIIoTTypeEnum.DOORBELL
        }else if (iotType == AIIoTTypeEnum.DOOR_SWITCH.intValue()) {
            return  AIIoTTypeEnum.DOOR_SWITCH
        }else if (iotType == AIIoTTypeEnum.ERG.intValue()) {
            return  AIIoTTypeEnum.ERG
        }else if (iotType == AIIoTTypeEnum.EVENT.intValue()) {
            return  AIIoTTypeEnum.EVENT
        }else if (iotType == AIIoTTypeEnum.GAS_SENSOR.intValue()) {
            return  AIIoTTypeEnum.GAS_SENSOR
        }else if (iotType == AIIoTTypeEnum.GLASS_BROKEN_SENSOR.intValue()) {
            return  AIIoTTypeEnum.GLASS_BROKEN_SENSOR
        }else if (iotType == AIIoTTypeEnum.INFRARED_SENSOR.intValue()) {
            return  AIIoTTypeEnum.INFRARED_SENSOR
        }else if (iotType == AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
            return  AIIoTTypeEnum.INNER_DOORBELL
        }else if (iotType == AIIoTTypeEnum.INNER_LAMP.intValue()) {
            return  AIIoTTypeEnum.INNER_LAMP
        }else if (iotType == AIIoTTypeEnum.INNER_PIR.intValue()) {
            return  AIIoTTypeEnum.INNER_PIR
        }else if (iotType == AIIoTTypeEnum.INNER_STATE_LAMP.intValue()) {
            return  AIIoTTypeEnum.INNER_STATE_LAMP
        }else if (iotType == AIIoTTypeEnum.INTEL_LOCK.intValue()) {
            return  AIIoTTypeEnum.INTEL_LOCK
        }else if (iotType == AIIoTTypeEnum.JACK.intValue()) {
            return  AIIoTTypeEnum.JACK
        }else if (iotType == AIIoTTypeEnum.JCAK_HVAC.intValue()) {
            return  AIIoTTypeEnum.JCAK_HVAC
        }else if (iotType == AIIoTTypeEnum.LIGHT_SWITCH.intValue()) {
            return  AIIoTTypeEnum.LIGHT_SWITCH
        }else if (iotType == AIIoTTypeEnum.MOTION.intValue()) {
            return  AIIoTTypeEnum.MOTION
        }else if (iotType == AIIoTTypeEnum.MULTI_CTR.intValue()) {
            return  AIIoTTypeEnum.MULTI_CTR
        }else if (iotType == AIIoTTypeEnum.MULTI_SWITCH.intValue()) {
            return  AIIoTTypeEnum.MULTI_SWITCH
        }else if (iotType == AIIoTTypeEnum.PIR.intValue()) {
            return  AIIoTTypeEnum.PIR
        }else if (iotType == AIIoTTypeEnum.PTZ.intValue()) {
            return  AIIoTTypeEnum.PTZ
        }else if (iotType == AIIoTTypeEnum.RECORD.intValue()) {
            return  AIIoTTypeEnum.RECORD
        }else if (iotType == AIIoTTypeEnum.REMOTE_CTRLER.intValue()) {
            return  AIIoTTypeEnum.REMOTE_CTRLER
        }else if (iotType == AIIoTTypeEnum.SHUTTER_MOTOR.intValue()) {
            return  AIIoTTypeEnum.SHUTTER_MOTOR
        }else if (iotType == AIIoTTypeEnum.SMOKE_TRANSDUCER.intValue()) {
            return  AIIoTTypeEnum.SMOKE_TRANSDUCER
        }else if (iotType == AIIoTTypeEnum.SNAP_SHORT.intValue()) {
            return  AIIoTTypeEnum.SNAP_SHORT
        }else if (iotType == AIIoTTypeEnum.UNKNOWN.intValue()) {
            return  AIIoTTypeEnum.UNKNOWN
        }else if (iotType == AIIoTTypeEnum.VOICE_ALARM_DETECT.intValue()) {
            return  AIIoTTypeEnum.VOICE_ALARM_DETECT
        }else if (iotType == AIIoTTypeEnum.WATER.intValue()) {
            return  AIIoTTypeEnum.WATER
        }else{
            return  AIIoTTypeEnum.UNKNOWN
        }
    }
}
