/*
 * Keeps the motion-alarm notification settings of the device loaded last in one process-wide
 * object and writes changed settings back through the SDK. loadForDevice fills the public fields
 * from the cached motion alarm policy and from the device's inner EVENT IoT properties. If no
 * motion policy is cached, it creates a default one. saveAlarmPolicy resets the policy's event and
 * cloud-snap outputs to defaults and, if anything changed, uploads the policy and continues
 * through SetAlarmPolicyCallback; otherwise it calls saveEventIoT directly. Because state is
 * shared, loadForDevice must run for the same device before saving.
 */
package com.torrelia.hubiotmodule.camera_device.help

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.bean.prop.EventProp
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.torrelia.framwork.bean.output.EventOutputParam
import com.torrelia.framwork.bean.output.SnapOutputParam
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel
import com.torrelia.framwork.manager.DeviceConfigManager

object NoticeHelper {
    /**
     * saveAlarmPolicy edits and uploads this object, so loading another device in between changes
     * which policy is saved.
     */
    var motionAlarmPolicy: AlarmPolicyBean? = null
        private set
    private var alarmPolicyList: MutableList<AlarmPolicyBean>? = null
    var noticeTime: NoticeTimeModel = NoticeTimeModel()
    var isPushEnabled: Boolean = false
    /**
     * Minutes as shown to the user, never below 1; the device stores seconds, with 0 for the
     * 1-minute case.
     */
    var interval: Int = 1
    var pushType: Int = PushTypeEnum.PUSH_TXT.intValue()
    var isSmsEnabled: Boolean = false

    /**
     * Returns this for chaining. A null or empty id returns at once and leaves the fields from the
     * previous load untouched.
     */
    fun loadForDevice(deviceID: String?): NoticeHelper {
        if (deviceID == null || deviceID.isEmpty()) return this

        // 1. 获取决策策略
        alarmPolicyList = DeviceConfigManager.getInstance()
            .getDeviceConfig(deviceID)
            .getAlarmPolicyInfo()

        // Cleared first so a policy from another device is never reused. The first policy with
        // MOTION type and the MOTION_ALARM id wins.
        motionAlarmPolicy = null
        alarmPolicyList?.let {
            for (alarmPolicyBean in it) {
                if (alarmPolicyBean.ioTType == AIIoTTypeEnum.MOTION.intValue() && alarmPolicyBean.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    motionAlarmPolicy = alarmPolicyBean
                    break
                }
            }
        }
        // A factory-made policy is not in alarmPolicyList until an upload succeeds.
        if (motionAlarmPolicy == null) {
            motionAlarmPolicy = ZJViewerSdk.getInstance().getPolicyFactoryInstance()
                .createMotionAlarmPolicy(deviceID).alarmPolicyBean
        }


        // 2. 解析 innerIoT 事件（通知相关）
        val blazeIot = ZJViewerSdk.getInstance().newIoTInstance(deviceID)
        val innerIoTBean = blazeIot.getInnerIoTInfo()
        val ioTList: List<InnerIoTBean>? = innerIoTBean.getIoTList()
        // Throws if the device has no IoT list. Every EVENT entry whose prop parses overwrites the
        // fields, so with several entries the last one decides.
        for (innerIoTBean1 in ioTList!!) {
            if (innerIoTBean1.getIoTType() == AIIoTTypeEnum.EVENT) {
                val eventProp: EventProp? =
                    JsonSerializer.deSerialize(innerIoTBean1.getProp(), EventProp::class.java)
                if (null != eventProp) {
                    ZJLog.d("getInIoTProp", "innerIoTBeanProp = " + innerIoTBean1.getProp())
                    pushType = eventProp.getSystemPushFlag().toInt()
                    isSmsEnabled = eventProp.getSMSFlag()
                    // Seconds become whole minutes, floored to at least 1: 0 gives 1, 30 gives 1,
                    // 300 gives 5.
                    this.interval =
                        if (eventProp.getInterval() == 0) 1 else if (eventProp.getInterval() / 60 == 0) 1 else eventProp.getInterval() / 60
                    // Start and end both 0 mean no time window, shown as a default
                    // NoticeTimeModel.
                    noticeTime = if (eventProp.getStartTime() == 0 && eventProp.getEndTime() == 0) {
                        NoticeTimeModel()
                    } else {
                        NoticeTimeModel(
                            eventProp.getStartTime(),
                            eventProp.getEndTime(),
                            eventProp.getWeek(),
                            eventProp.getSpanFlag()
                        )
                    }
                }
            }
        }

        // Push counts as enabled for every push type except CLOSE, text push included.
        isPushEnabled = (this.pushType != PushTypeEnum.CLOSE.intValue())
        return this
    }

    /**
     * Rewrites every EVENT entry's prop with the given settings and sends the last EVENT entry to
     * the device; the result reaches iResultCallback through SetInIoTCallback.
     */
    fun saveEventIoT(
        deviceId: String,
        pushType: PushTypeEnum,
        smsEnabled: Boolean,
        noticeTimeModel: NoticeTimeModel,
        interval: Int,
        iResultCallback: IResultCallback
    ) {
        val iBlazeVisionSdk = ZJViewerSdk.getInstance()
        val blazeIot = iBlazeVisionSdk.newIoTInstance(deviceId)
        val innerIoTBean = blazeIot.getInnerIoTInfo()
        val ioTList: List<InnerIoTBean>? = innerIoTBean.getIoTList()
        var eventIoT: InnerIoTBean? = null
        for (innerIoT: InnerIoTBean in ioTList!!) {
            if (innerIoT.getIoTType() == AIIoTTypeEnum.EVENT) {
                //事件触发 innerIoT
                val eventProp: EventProp? =
                    JsonSerializer.deSerialize(innerIoT.getProp(), EventProp::class.java)
                if (null != eventProp) {
                    eventProp.setStartTime(noticeTimeModel.startTime)
                    eventProp.setEndTime(noticeTimeModel.endTime)
                    eventProp.setWeek(noticeTimeModel.weekFlag)
                    eventProp.setSpanFlag(noticeTimeModel.spanFlag)
                    eventProp.setSMSFlag(smsEnabled)
                    // CLOSE stores 0; any other push type stores 7.
                    eventProp.setPushFlag(if (pushType.intValue() == PushTypeEnum.CLOSE.intValue()) 0 else 7)
                    // Inverse of the load conversion: 1 minute is stored as 0 and 5 minutes as 300
                    // seconds.
                    eventProp.setInterval(if (interval == 1) 0 else interval * 60)
                    innerIoT.setProp(JsonSerializer.serialize(eventProp))
                }
                // Taken even when the prop does not parse, in which case its old prop is sent
                // unchanged.
                eventIoT = innerIoT
            }
        }
        if (null != eventIoT) {
            ZJLog.d(
                "setInIoTProp",
                "iotType = " + eventIoT.getIoTType() + "  ioTId = " + eventIoT.getIoTId() + "  eventIoT = " + eventIoT
            )
            ZJViewerSdk.getInstance().newIoTInstance(deviceId).setInIoTProp(
                eventIoT.getIoTType(),
                eventIoT.getIoTId(),
                eventIoT.getProp(),
                SetInIoTCallback(iResultCallback)
            )
        } else {
            // With no EVENT entry nothing is sent and the caller gets error code 99999.
            iResultCallback.onError(99999)
        }
    }

    /**
     * With no motionAlarmPolicy there are no outputs to check, so it goes straight to
     * saveEventIoT.
     */
    fun saveAlarmPolicy(
        deviceID: String, pushType: PushTypeEnum, smsEnabled: Boolean, interval: Int,
        noticeTimeModel: NoticeTimeModel, iResultCallback: IResultCallback
    ) {
        //策略输出设置
        var needUpdateOutput = false
        val policyEventBeanList = motionAlarmPolicy?.policyEventList
        if (policyEventBeanList != null) {
            for (policyEventBean: PolicyEventBean in policyEventBeanList) {
                val outputBeanList = policyEventBean.outputList
                for (outputBean: OutputBean in outputBeanList) {
                    if (outputBean.ioTType == AIIoTTypeEnum.EVENT.intValue()) {
                        var eventOutputParam = JsonSerializer.deSerialize(
                            outputBean.param,
                            EventOutputParam::class.java
                        ) as EventOutputParam
                        val dfEventOutputParam =
                            EventOutputParam()
                        // Compared through equals; an output differing from a fresh default is
                        // replaced and flags an upload, and the param is reserialized in both
                        // cases.
                        if (dfEventOutputParam != eventOutputParam) {
                            eventOutputParam = dfEventOutputParam
                            needUpdateOutput = true
                        }
                        outputBean.param =
                            JsonSerializer.serialize(eventOutputParam)
                    } else if (outputBean.ioTType == AIIoTTypeEnum.CLOUD_SNAP.intValue()) {
                        var snapOutputParam = JsonSerializer.deSerialize(
                            outputBean.param,
                            SnapOutputParam::class.java
                        ) as SnapOutputParam
                        val defSnapOutputParam =
                            SnapOutputParam()
                        if (snapOutputParam != defSnapOutputParam) {
                            snapOutputParam = defSnapOutputParam
                            needUpdateOutput = true
                        }
                        outputBean.param =
                            JsonSerializer.serialize(snapOutputParam)
                    }
                }
            }
        }
        // The upload goes first and the IoT write follows from its callback, so a failed upload
        // stops before the IoT properties change.
        if (needUpdateOutput) {
            val iBlazeVisionSdk = ZJViewerSdk.getInstance()
            val alarmPolicyInstance = iBlazeVisionSdk.newPolicyInstance(deviceID)
            alarmPolicyInstance.setAlarmPolicy(
                motionAlarmPolicy,
                SetAlarmPolicyCallback(iResultCallback, deviceID, pushType, smsEnabled, noticeTimeModel, interval)
            )
        } else {
            saveEventIoT(deviceID, pushType, smsEnabled, noticeTimeModel, interval, iResultCallback)
        }
    }

    fun getSmsPackage(iGetSMSPackageCallback: IGetSMSPackageCallback) {
        ZJViewerSdk.getInstance().getChargeInstance().getSMSPackage(iGetSMSPackageCallback)
    }

    /**
     * 设置策略回调
     */
    private class SetAlarmPolicyCallback constructor(
        private val callback: IResultCallback,
        private val deviceId: String,
        private val pushType: PushTypeEnum,
        private val smsEnabled: Boolean, private val timeModel: NoticeTimeModel,
        private val interval: Int
    ) : IResultCallback {
        override fun onError(errorCode: Int) {
            ZJLog.d("NoticeHelp", "setAlarmPolicy errorCode = " + errorCode)
            callback.onError(errorCode)
        }

        override fun onSuccess() {

            // The uploaded policy is appended to the cached list if not already in it, and the list
            // is written back to the device config.
            if (alarmPolicyList?.any { it === motionAlarmPolicy } == false) alarmPolicyList?.add(motionAlarmPolicy!!)
            DeviceConfigManager.getInstance().getDeviceConfig(deviceId).setAlarmPolicyInfo(alarmPolicyList)
            // Old devices finish here after the policy upload. Others also get the EVENT IoT
            // write, and its result is what reaches the caller.
            val isOldDevice =
                ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)
            if (!isOldDevice) {
                saveEventIoT(deviceId, pushType, smsEnabled, timeModel, interval, callback)
            } else {
                callback.onSuccess()
            }
        }
    }

    /**
     * Passes the SDK result on unchanged, logging error codes first.
     */
    private class SetInIoTCallback constructor(private val callback: IResultCallback) :
        IResultCallback {
        override fun onError(errorCode: Int) {
            ZJLog.d("NoticeHelp", " setInIoTProp = " + errorCode)
            callback.onError(errorCode)
        }

        override fun onSuccess() {
            callback.onSuccess()
        }
    }
}
