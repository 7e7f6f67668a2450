/*
 * Reads a device's alarm policies from DeviceConfigManager at construction, reports whether its
 * motion alarm is enabled, and sends a changed face-detection setting to the SDK.
 * isMotionAlarmEnabled and isFaceAlarmEnabled share a lazily found motion policy and decode its
 * JSON prop into MotionProp on every call. getPushType reads the event output of the first policy
 * in the list. setFaceDetectionEnabled starts from the SDK factory's motion policy, not from the
 * cached one.
 */
package com.torrelia.framwork.manager

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.bean.output.EventOutputParam
import com.torrelia.framwork.bean.prop.MotionProp
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.manager.DeviceConfigManager

class MotionAlarmHelper(private val deviceId: String) {

    private val deviceConfig: DeviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId)
    private val alarmPolicies: List<AlarmPolicyBean> = deviceConfig.alarmPolicyInfo

    /**
     * Holds the result of findMotionPolicy. When no policy matches it stays null, so the list is
     * searched again on the next call.
     */
    private var motionPolicy: AlarmPolicyBean? = null

    private fun findMotionPolicy(): AlarmPolicyBean? {
        if (alarmPolicies.isNotEmpty()) {
            for (policy in alarmPolicies) {
                if (policy.ioTType == AIIoTTypeEnum.MOTION.intValue() &&
                    policy.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    return policy
                }
            }
        }
        return null
    }

    /**
     * True when any of the motion, human or face parts has status true. A missing policy, a prop
     * that deserializes to null, or missing parts all count as off.
     */
    fun isMotionAlarmEnabled(): Boolean {
        if (motionPolicy == null) {
            motionPolicy = findMotionPolicy()
        }
        val policy = motionPolicy
        return policy?.let {
            val motionProp = JsonSerializer.deSerialize(it.prop, MotionProp::class.java)
            motionProp?.let { prop ->
                prop.motion?.status == true || prop.human?.status == true || prop.face?.status == true
            } ?: false
        } ?: false
    }

    fun getPushType(): PushTypeEnum {
        var pushType = PushTypeEnum.PUSH_TXT
        if (alarmPolicies.isNotEmpty()) {
            // Only the first policy and its first event policy are examined, whatever their type.
            // The first output of EVENT type decides the result; if there is none, PUSH_TXT is
            // returned.
            val eventPolicies = alarmPolicies[0].policyEventList
            if (eventPolicies != null && eventPolicies.size > 0) {
                val outputs = eventPolicies[0].outputList
                for (output in outputs) {
                    if (output.ioTType == AIIoTTypeEnum.EVENT.intValue()) {
                        val outputParam = JsonSerializer.deSerialize(output.param, EventOutputParam::class.java)
                        pushType = outputParam.pushFlag
                        break
                    }
                }
            }
        }
        return pushType
    }

    fun isFaceAlarmEnabled(): Boolean {
        if (motionPolicy == null) {
            motionPolicy = findMotionPolicy()
        }
        val policy = motionPolicy
        return policy?.let {
            val motionProp = JsonSerializer.deSerialize(it.prop, MotionProp::class.java)
            motionProp?.face?.status == true
        } ?: false
    }

    /**
     * Uses the deviceId argument rather than the constructor's. A null motion part is filled with
     * an empty MotionBean so the saved prop carries both sections, and discernFlag mirrors the
     * status as 1 or 0. The SDK call gets a null callback, so its outcome is not reported back.
     */
    fun setFaceDetectionEnabled(deviceId: String, enabled: Boolean) {
        val alarmPolicy: AlarmPolicyBean = ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(deviceId).alarmPolicyBean
        var motionProp = JsonSerializer.deSerialize(alarmPolicy.prop, MotionProp::class.java)
        if (motionProp == null) motionProp = MotionProp()
        val motion = motionProp.motion
        val face = motionProp.face ?: MotionProp.FaceBean().also { motionProp.face = it }
        if (motion == null) {
            motionProp.motion = MotionProp.MotionBean()
        }
        face.status = enabled
        face.discernFlag = if (enabled) 1 else 0
        alarmPolicy.prop = JsonSerializer.serialize(motionProp)
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId).setAlarmPolicy(alarmPolicy, null)
    }

    companion object {
        @JvmStatic
        fun forDevice(deviceId: String): MotionAlarmHelper {
            return create(deviceId)
        }

        @JvmStatic
        fun create(deviceId: String): MotionAlarmHelper {
            return MotionAlarmHelper(deviceId)
        }
    }
}
