/*
 * Loads one device's motion alarm policy into editable fields and writes the edited fields back to
 * the device. On construction it looks up the cached policy with the motion IoT type and
 * motion-alarm policy id, or takes a factory default. It then reads the first event's outputs and
 * the JSON prop into flags, sensitivity, schedule and record duration. UI code reads and changes
 * the public fields and setters. saveAlarmSetting copies them back into the policy bean,
 * re-serializes MotionProp, patches each event's output params and sends the policy; on success it
 * updates and persists the cached device config.
 */
package com.torrelia.hubiotmodule.camera_device.setting.alertSetting

import android.content.Context
import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.bean.output.BuzzerOutputParam
import com.torrelia.framwork.bean.output.LampOutputParam
import com.torrelia.framwork.bean.output.RecordOutputParam
import com.torrelia.framwork.bean.prop.MotionProp
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.AlarmSoundManager
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.prompttone.bean.PromptToneBean
import com.torrelia.framwork.manager.DeviceConfigManager
import org.json.JSONObject
import org.litepal.LitePal

/**
 * With a null or empty deviceId and no matching cached policy, alarmPolicy stays null,
 * parseAlarmPolicy does nothing, and every field keeps its default until saveAlarmSetting creates
 * a policy for the id it is given.
 */
class MotionAlarmSettings(deviceId: String?) {

    /**
     * Policy being edited. It is replaced by a factory default in init when no cached match
     * exists, in parseAlarmPolicy when its prop is null, and in saveAlarmSetting when it is still
     * null.
     */
    private var alarmPolicy: AlarmPolicyBean? = null
        private set
    /**
     * Config snapshot taken once at construction. parseAlarmPolicy dereferences it with !!, so a
     * found or created policy needs a non-null config here.
     */
    private var deviceConfig: DeviceConfig? = null
    /**
     * The config's policy list. After a successful save it is written back to the config, with
     * this policy appended if it holds no motion alarm policy.
     */
    private var alarmPolicyList: MutableList<AlarmPolicyBean>? = null
    /**
     * Per-detector beans (motion, human, face, eBike) read from the policy's JSON prop.
     * saveAlarmSetting creates it when null and serializes it back into the prop.
     */
    private var motionProp: MotionProp? = null
    /**
     * These status flags mirror the beans' status values. saveAlarmSetting writes motion, human
     * and face back; eBikeStatus is only read from the eBike bean.
     */
    private var motionStatus = false
    private var humanStatus = false
    private var faceStatus = false
    private var eBikeStatus = false
    /**
     * One level written as the sensitive value of the motion, human and face beans on save. It is
     * read back only from the motion bean.
     */
    var sensitivity: Sensitivity = Sensitivity.LOW
    var eBikeSensitivity: Sensitivity = Sensitivity.LOW
    /**
     * Seconds of the day. The default end 86399 is 23:59:59, so the default range covers the whole
     * day.
     */
    var startTime = 0
    var endTime = 86399
    /**
     * Bitmask of days, bit 0 Monday to bit 6 Sunday. 127 sets all seven bits, which means every
     * day. Save turns values <= 0 into 127, and parse caps values above 127 at 127.
     */
    var weekFlag = 127
    /**
     * parseAlarmPolicy does not load this from the bean, so it starts false until a caller sets
     * it. isAlarmOpen reads the bean instead.
     */
    var isOpenFlag = false
    /**
     * Loaded from the Duration of a RECORD output in the first event, and written to every RECORD
     * output on save.
     */
    var recordDuration = 30
    /**
     * When set, formatTimeRange appends the next-day tip; the value is copied to and from the
     * policy bean.
     */
    var isSpanFlag = false
    /**
     * Loaded from the human bean. Save clears it when human detection is off and sends it only on
     * PTZ devices.
     */
    private var human_trace = false
    var remark = ""
    /**
     * Set by parseAlarmPolicy from which beans the prop holds. isHumanSupported is then overridden
     * by the device's MOTION inner IoT prop when that prop exists.
     */
    var isMotionSupported = false
    var isHumanSupported = false
    var isEBikeSupported = false
    var isFaceSupported = false
    /**
     * Becomes true only when the human bean carries a non-empty trace string and the device
     * reports PTZ support.
     */
    var isPtzSupported = false
    var isBuzzerSupported = false
    var isBuzzerOn = false
    /**
     * Set from whether the config has an ALARM_LAMP inner IoT bean. completeOutputs reads it to
     * decide whether to add an alarm lamp output.
     */
    var isAlarmLampSupported = false
    var isLampOn = false
    var isAlarmLampOn = false

    /**
     * Weekday labels are resolved from application resources once, at construction, for use by
     * getWeekDaysText.
     */
    private val everydayText = BaseApplication.getInstance().getString(R.string.motion_setting_dayly_schedule_everyday_text)
    private val monText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_mon)
    private val tueText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_tue)
    private val wedText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_wed)
    private val thuText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_thu)
    private val friText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_fri)
    private val satText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_sat)
    private val sunText = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_sun)
    private val logTag = MotionAlarmSettings::class.java.simpleName

    /**
     * Order matters: parseAlarmPolicy reads both deviceConfig and alarmPolicy, so the lookup and
     * fallback must run first.
     */
    init {
        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId)
        alarmPolicyList = deviceConfig?.alarmPolicyInfo
        if (!alarmPolicyList.isNullOrEmpty()) {
            for (temp in alarmPolicyList!!) {
                // A match needs both the MOTION IoT type and the MOTION_ALARM policy id; break
                // keeps the first match. The match is the list element itself, so edits to
                // alarmPolicy also change the list entry.
                if (AIIoTTypeEnum.MOTION.intValue() == temp.ioTType && DefaultPolicyIDEnum.MOTION_ALARM.intValue() == temp.policyId) {
                    alarmPolicy = temp
                    break
                }
            }
        }
        // The SDK factory default is used only when an id is present; otherwise alarmPolicy stays
        // null.
        if (alarmPolicy == null && !TextUtils.isEmpty(deviceId)) {
            alarmPolicy = ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(deviceId).alarmPolicyBean
        }
        parseAlarmPolicy()
    }

    fun getSoundName(context: Context, deviceId: String): String = AlarmSoundManager.getInstance(context, deviceId).getSoundName(deviceId)

    /**
     * Any value other than HIGH's or MIDDLE's int becomes LOW. It also overwrites
     * eBikeSensitivity, so call setEBikeSensitivityLevel afterwards to keep a separate eBike
     * level.
     */
    fun setSensitivityLevel(sensitivity_level: Int) {
        sensitivity = when (sensitivity_level) {
            Sensitivity.HIGH.intValue() -> Sensitivity.HIGH
            Sensitivity.MIDDLE.intValue() -> Sensitivity.MIDDLE
            else -> Sensitivity.LOW
        }
        eBikeSensitivity = sensitivity
    }

    fun setEBikeSensitivityLevel(sensitivity_level: Int) {
        eBikeSensitivity = when (sensitivity_level) {
            Sensitivity.HIGH.intValue() -> Sensitivity.HIGH
            Sensitivity.MIDDLE.intValue() -> Sensitivity.MIDDLE
            else -> Sensitivity.LOW
        }
    }

    /**
     * A stored loop count of 0 is returned as 1, so the buzzer plays at least once. Any other
     * value is returned as stored.
     */
    fun getLoopCount(context: Context, deviceId: String): Int {
        if (AlarmSoundManager.getInstance(context, deviceId).getLoopCount(deviceId, null) == 0) {
            return 1
        }
        return AlarmSoundManager.getInstance(context, deviceId).getLoopCount(deviceId, null)
    }

    /**
     * Seconds are dropped by integer division. Example: startTime 30600 gives 30600/3600 = 8 and
     * 30600/60 - 480 = 30, so 08:30. endTime 86399 gives 23 and 1439 - 1380 = 59, so 23:59.
     */
    fun formatTimeRange(): String {
        val startHour = startTime / 3600
        val startMin = startTime / 60 - startHour * 60
        val endHour = endTime / 3600
        val endMin = endTime / 60 - endHour * 60
        val startStr = String.format("%02d:%02d", startHour, startMin)
        val endStr = String.format("%02d:%02d", endHour, endMin)
        val timeStr = "$startStr-$endStr"
        return if (isSpanFlag) {
            // The next-day tip has its colons removed and is wrapped in full-width parentheses
            // after the range.
            timeStr + "（" + BaseApplication.getInstance().getString(R.string.client_next_day_tips).replace(":", "") + "）"
        } else {
            timeStr
        }
    }

    /**
     * The same string goes into the motion, human and face beans; null beans are skipped and the
     * eBike bean is untouched. Nothing reaches the device until saveAlarmSetting serializes
     * motionProp.
     */
    fun setInterval(v: Int) {
        motionProp?.motion?.interval = v.toString()
        motionProp?.human?.interval = v.toString()
        motionProp?.face?.interval = v.toString()
    }

    fun setHumanTrace(humantrace: Boolean) {
        this.human_trace = humantrace
    }

    /**
     * Each non-null bean overwrites the previous result, so face wins over human and human wins
     * over motion. Example: motion "30" and face "60" returns "60". Returns an empty string when
     * no bean exists.
     */
    fun getInterval(): String {
        var interval = ""
        if (motionProp?.motion != null) {
            interval = motionProp?.motion?.interval ?: ""
        }
        if (motionProp?.human != null) {
            interval = motionProp?.human?.interval ?: ""
        }
        if (motionProp?.face != null) {
            interval = motionProp?.face?.interval ?: ""
        }
        return interval
    }

    /**
     * Text for the current sensitivity field; getSensitivityTipsFor gives the same text for any
     * level, such as eBikeSensitivity.
     */
    fun getSensitivityTips(): String = when (sensitivity) {
        Sensitivity.HIGH -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_high_tips)
        Sensitivity.MIDDLE -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_middle_tips)
        else -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_low_tips)
    }

    fun getSensitivityTipsFor(sensitivity: Sensitivity): String = when (sensitivity) {
        Sensitivity.HIGH -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_high_tips)
        Sensitivity.MIDDLE -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_middle_tips)
        else -> BaseApplication.getInstance().getString(R.string.alarm_sensitivity_level_low_tips)
    }

    fun getMotionStatus(): Boolean = motionStatus

    fun setMotionStatus(motionStatus: Boolean) {
        this.motionStatus = motionStatus
    }

    fun setHumanStatus(enabled: Boolean) {
        humanStatus = enabled
    }

    fun getHumanStatus(): Boolean = humanStatus

    fun getHuman_trace(): Boolean = human_trace

    fun setFaceStatus(enabled: Boolean) {
        faceStatus = enabled
    }

    fun getFaceStatus(): Boolean = faceStatus

    fun setEBikeStatus(enabled: Boolean) {
        eBikeStatus = enabled
    }

    fun getEBikeStatus(): Boolean = eBikeStatus

    /**
     * Reads the policy bean, not the isOpenFlag field; the two differ until saveAlarmSetting
     * copies the field into the bean.
     */
    fun isAlarmOpen(): Boolean = alarmPolicy?.isOpenFlag ?: false

    /**
     * Applies all edited fields to the policy and its outputs in place, then sends it
     * asynchronously. callback fires from the SDK result, after the config is saved on success.
     */
    fun saveAlarmSetting(deviceId: String, callback: RequestCallBack<*>) {
        if (alarmPolicy == null) {
            alarmPolicy = ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(deviceId).alarmPolicyBean
        }
        alarmPolicy?.apply {
            startTime = this@MotionAlarmSettings.startTime
            endTime = this@MotionAlarmSettings.endTime
            // A mask of zero or below would select no day, so 127 (every day) is stored instead.
            weekFlag = if (this@MotionAlarmSettings.weekFlag <= 0) 127 else this@MotionAlarmSettings.weekFlag
            isSpanFlag = this@MotionAlarmSettings.isSpanFlag
            isOpenFlag = this@MotionAlarmSettings.isOpenFlag
        }

        if (motionProp == null) motionProp = MotionProp()
        var motionBean = motionProp!!.motion
        var humanBean = motionProp!!.human
        var faceBean = motionProp!!.face
        motionProp!!.eBike

        // The motion bean is always created if missing, and its status and sensitivity are always
        // written.
        if (motionBean == null) motionBean = MotionProp.MotionBean().also { motionProp!!.motion = it }.also { motionBean = it }
        motionBean.status = motionStatus
        motionBean.setSensitive(sensitivity.intValue().toString())

        // Human and face beans are created only when that detector is supported; an unsupported
        // detector without a bean gets none.
        if (humanBean == null && isHumanSupported) {
            humanBean = MotionProp.HumanBean().also { motionProp!!.human = it }.also { humanBean = it }
            motionProp?.human?.setSensitive(sensitivity.intValue().toString())
        }
        if (isFaceSupported && faceBean == null) {
            faceBean = MotionProp.FaceBean().also { motionProp!!.face = it }.also { faceBean = it }
            motionProp?.face?.setSensitive(sensitivity.intValue().toString())
        }
        // Face settings are written only when face detection is supported. The discern flag is 1
        // when face status is on and 0 when it is off.
        if (isFaceSupported) {
            faceBean!!.status = faceStatus
            faceBean!!.setDiscernFlag(if (faceStatus) 1 else 0)
            faceBean!!.setSensitive(sensitivity.intValue().toString())
        }
        // Applies to a human bean from the prop or the one just created. Trace is forced off when
        // human detection is off and is sent only on PTZ devices.
        if (humanBean != null) {
            humanBean!!.status = humanStatus
            if (!humanStatus) human_trace = false
            if (isPtzSupported) humanBean!!.setTrace(human_trace)
            humanBean!!.setSensitive(sensitivity.intValue().toString())
        }
        // The prop must be serialized after every bean edit above and before setAlarmPolicy, or
        // those edits are not sent.
        alarmPolicy!!.prop = JsonSerializer.serialize(motionProp)

        var policyEventList: List<PolicyEventBean>? = alarmPolicy!!.policyEventList
        // An empty event list is replaced by the default events of a fresh factory policy.
        if (policyEventList.isNullOrEmpty()) {
            ZJLog.i(logTag, "policyEventList is null, so add default events")
            policyEventList = ZJViewerSdk.getInstance().policyFactoryInstance
                .createMotionAlarmPolicy(deviceId).alarmPolicyBean.policyEventList
        }

        if (!policyEventList.isNullOrEmpty()) {
            for (temp in policyEventList) {
                var outputList = temp.outputList
                // An event without outputs gets the factory default outputs and skips the patch
                // loop. Its buzzer, lamp and record params are sent as defaults, not from these
                // fields.
                if (outputList.isNullOrEmpty()) {
                    outputList = ZJViewerSdk.getInstance().policyFactoryInstance
                        .createMotionAlarmPolicy(deviceId).defaultOutputList
                    temp.outputList = outputList
                    continue
                } else {
                    // Appends default outputs for supported types that are missing, in place. The
                    // loop below then patches the appended outputs too.
                    completeOutputs(deviceId, outputList)
                }
                for (output in outputList) {
                    val iotType = output.ioTType
                    if (iotType == AIIoTTypeEnum.BUZZER.intValue()) {
                        // ctrlType is "1" when the buzzer is on and "0" when it is off. The loop
                        // count follows getLoopCount, so a stored 0 becomes "1".
                        val buzzerOutputParam = JsonSerializer.deSerialize(output.param, BuzzerOutputParam::class.java) as BuzzerOutputParam
                        buzzerOutputParam.ctrlType = if (isBuzzerOn) "1" else "0"
                        buzzerOutputParam.setLoopCnt(getLoopCount(BaseApplication.getInstance(), deviceId).toString())
                        val soundName = AlarmSoundManager.getInstance(BaseApplication.getInstance(), deviceId).getSoundName()
                        if (soundName != null && soundName != buzzerOutputParam.soundName) {
                            val promptToneList = LitePal.where(
                                "account = ?",
                                EasySP.getInstance(BaseApplication.getInstance()).getString("account")
                            ).find(PromptToneBean::class.java)
                            // An empty name, "b1" or "c1" is written directly. Any other name is
                            // written only when a prompt tone of the current account has that file
                            // name; otherwise the stored name stays.
                            if ("" == soundName || "b1" == soundName || "c1" == soundName) {
                                buzzerOutputParam.soundName = soundName
                            } else {
                                for (prompt in promptToneList) {
                                    if (soundName == prompt.fileName) {
                                        buzzerOutputParam.soundName = prompt.fileName
                                    }
                                }
                            }
                        }
                        output.param = JsonSerializer.serialize(buzzerOutputParam)
                    }
                    // Rewritten only when the config has an ALARM_LAMP inner IoT bean. The param
                    // is rebuilt by hand, so any earlier Duration is replaced. Example: lamp on
                    // gives {"CtrlType":"1","Duration":"30"}.
                    if (deviceConfig?.getInnerIoTBean(AIIoTTypeEnum.ALARM_LAMP) != null && iotType == AIIoTTypeEnum.ALARM_LAMP.intValue()) {
                        isAlarmLampSupported = true
                        output.param = "{\"CtrlType\":\"" + (if (isAlarmLampOn) 1 else 0) + "\",\"Duration\":\"30\"}"
                    }
                    if (iotType == AIIoTTypeEnum.INNER_LAMP.intValue()) {
                        val lampOutputParam = JsonSerializer.deSerialize(output.param, LampOutputParam::class.java) as LampOutputParam
                        lampOutputParam.ctrlType = if (isLampOn) "1" else "0"
                        output.param = JsonSerializer.serialize(lampOutputParam)
                    }
                    // The record duration field replaces the Duration in each RECORD output.
                    if (iotType == AIIoTTypeEnum.RECORD.intValue()) {
                        val recordOutputParam = JsonSerializer.deSerialize(output.param, RecordOutputParam::class.java) as RecordOutputParam
                        recordOutputParam.setDuration(recordDuration.toString())
                        output.param = JsonSerializer.serialize(recordOutputParam)
                    }
                }
            }
        }

        ZJLog.d("set Alarm Policy start", alarmPolicy.toString())
        // The events must be written back before the send so that defaults chosen above reach the
        // device.
        alarmPolicy!!.policyEventList = policyEventList
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId).setAlarmPolicy(alarmPolicy, object : IResultCallback {
            override fun onSuccess() {
                // With face detection off, automatic face input is also turned off; its result is
                // ignored and the callback does not wait for it.
                if (!faceStatus) {
                    ZJViewerSdk.getInstance().newAIInstance(deviceId)
                        .setAutoInputFaceFlag(false, object : IResultCallback {
                            override fun onError(errorCode: Int) {}
                            override fun onSuccess() {}
                        })
                }
                ZJLog.d("set Alarm Policy success", ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.toString())
                // A new list is made when the cached list was null. This policy is added when the
                // list holds no motion alarm policy yet.
                if (alarmPolicyList == null) {
                    alarmPolicyList = ArrayList()
                }
                if (alarmPolicyList?.none { AIIoTTypeEnum.MOTION.intValue() == it.ioTType && DefaultPolicyIDEnum.MOTION_ALARM.intValue() == it.policyId } == true) {
                    alarmPolicyList?.add(alarmPolicy!!)
                }
                // The config is fetched again by id rather than through deviceConfig, then
                // persisted before the caller is told of success.
                DeviceConfigManager.getInstance().getDeviceConfig(deviceId).alarmPolicyInfo = alarmPolicyList
                DeviceConfigManager.getInstance().saveDeviceConfig(deviceId)
                callback.onSuccess(null)
            }

            // Only the error code is forwarded. The bean edits made above stay in place even when
            // the device rejects the policy.
            override fun onError(errorCode: Int) {
                ZJLog.d("set Alarm Policy onError", "errorCode = $errorCode")
                callback.onError(errorCode)
            }
        })
    }

    /**
     * Only the first event's outputs set the buzzer, lamp, record and alarm lamp fields; other
     * events are ignored.
     */
    private fun parseAlarmPolicy() {
        alarmPolicy?.let { bean ->
            val eventList = bean.policyEventList
            if (!eventList.isNullOrEmpty()) {
                val outputList = eventList[0].outputList
                if (!outputList.isNullOrEmpty()) {
                    for (output in outputList) {
                        val iotType = output.ioTType
                        if (iotType == AIIoTTypeEnum.BUZZER.intValue()) {
                            val buzzerOutputParam = JsonSerializer.deSerialize(output.param, BuzzerOutputParam::class.java) as BuzzerOutputParam
                            isBuzzerOn = "1" == buzzerOutputParam.ctrlType
                        }
                        if (iotType == AIIoTTypeEnum.INNER_LAMP.intValue()) {
                            val lampOutputParam = JsonSerializer.deSerialize(output.param, LampOutputParam::class.java) as LampOutputParam
                            isLampOn = "1" == lampOutputParam.ctrlType
                        }
                        if (iotType == AIIoTTypeEnum.RECORD.intValue()) {
                            val recordOutputParam = JsonSerializer.deSerialize(output.param, RecordOutputParam::class.java) as RecordOutputParam
                            recordDuration = recordOutputParam.duration
                        }
                        if (iotType == AIIoTTypeEnum.ALARM_LAMP.intValue()) {
                            // Bad JSON or a missing key is logged and leaves isAlarmLampOn
                            // unchanged.
                            try {
                                val jsonObject = JSONObject(output.param)
                                isAlarmLampOn = ("1" == jsonObject.getString("CtrlType"))
                                jsonObject.getString("Duration")
                            } catch (e: Exception) {
                                ZJLog.d(logTag, "AIIoTTypeEnum.ALARM_LAMP exception e = ${e.message}")
                            }
                        }
                    }
                    // Runs only when the first event has outputs; otherwise isAlarmLampSupported
                    // keeps its earlier value.
                    isAlarmLampSupported = deviceConfig?.getInnerIoTBean(AIIoTTypeEnum.ALARM_LAMP) != null
                }
            }

            ZJLog.d("inifAlarmSetting", "prop = ${bean.prop}")
            // A policy without a prop is swapped for the factory default of the config's device.
            // The outputs above were already read from the old bean, while the schedule below
            // comes from the new one.
            if (bean.prop == null) {
                deviceConfig?.deviceInfo?.deviceId?.let { deviceId ->
                    alarmPolicy = ZJViewerSdk.getInstance().policyFactoryInstance
                        .createMotionAlarmPolicy(deviceId)
                        .alarmPolicyBean
                }
            }

            motionProp = JsonSerializer.deSerialize(alarmPolicy!!.prop, MotionProp::class.java) as MotionProp?
            motionProp?.let {
                if (it.motion != null) {
                    isMotionSupported = true
                    setMotionStatus(it.motion!!.status)
                    // Only the motion bean supplies sensitivity; the human and face beans'
                    // sensitive values are not read.
                    sensitivity = it.motion!!.sensitive
                }
                if (it.human != null) {
                    isHumanSupported = true
                    setHumanStatus(it.human!!.status)
                    setHumanTrace(it.human!!.trace)
                }
                if (it.face != null) {
                    // Face support comes from the device's AI info, not from the bean's presence
                    // alone.
                    isFaceSupported = DeviceConfigManager.getInstance().getDeviceConfig(deviceConfig!!.deviceInfo.deviceId).aiInfo.isSupportAIFace
                    setFaceStatus(it.face!!.status)
                }
                if (it.eBike != null) {
                    isEBikeSupported = true
                    setEBikeStatus(it.eBike!!.status)
                    eBikeSensitivity = it.eBike!!.sensitive
                }
            }

            // When the device's MOTION inner IoT has a prop, human support is true only if that
            // prop contains a human bean.
            val innerIoTBean = deviceConfig!!.getInnerIoTBean(AIIoTTypeEnum.MOTION)
            if (innerIoTBean?.prop != null) {
                val json = JsonSerializer.deSerialize(innerIoTBean.prop, MotionProp::class.java) as MotionProp
                isHumanSupported = json.human != null
            }

            alarmPolicy?.let {
                startTime = it.startTime
                endTime = it.endTime
                weekFlag = it.weekFlag
                if (weekFlag > 127) weekFlag = 127
                isSpanFlag = it.isSpanFlag
            }

            val innerIoTInfo = deviceConfig!!.innerIoTInfo
            isBuzzerSupported = innerIoTInfo.isSupportBuzzer

            // PTZ support is checked only when the human bean carries a non-empty trace string;
            // otherwise isPtzSupported stays false and save never sends trace.
            if (!motionProp?.human?.getHumanTrace().isNullOrEmpty()) {
                isPtzSupported = innerIoTInfo.isSupportPtz
            }
        }
    }

    /**
     * Existing outputs are indexed by IoT type, so duplicates collapse to one key. The device's
     * inner IoT capabilities decide which output types to add. Alarm lamp depends on the
     * isAlarmLampSupported field, which the save loop may set while earlier events are processed.
     */
    private fun completeOutputs(deviceId: String, outputBeans: MutableList<OutputBean>) {
        val innerIoTInfo = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).innerIoTInfo
        val outputBeanMap = HashMap<Int, OutputBean>()
        for (output in outputBeans) {
            outputBeanMap[output.ioTType] = output
        }
        val policy = ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(deviceId)
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.BUZZER.intValue()) && innerIoTInfo.isSupportBuzzer) {
            ZJLog.i(logTag, "completeOutput add buzzer")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.BUZZER))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.RECORD.intValue()) && innerIoTInfo.isSupportRecord) {
            ZJLog.i(logTag, "completeOutput add record")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.RECORD))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.SNAP_SHORT.intValue()) && innerIoTInfo.isSupportSnapJpg) {
            ZJLog.i(logTag, "completeOutput add snap")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.EVENT.intValue()) && innerIoTInfo.isSupportEvent) {
            ZJLog.i(logTag, "completeOutput add event")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.EVENT))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.CLOUD_SNAP.intValue()) && innerIoTInfo.isSupportCloudSnap) {
            ZJLog.i(logTag, "completeOutput add cloud_snap")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.CLOUD_RECORD.intValue()) && innerIoTInfo.isSupportCloudRecord) {
            ZJLog.i(logTag, "completeOutput add cloud_record")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.INNER_LAMP.intValue()) && innerIoTInfo.isSupportWhiteLamp) {
            ZJLog.i(logTag, "completeOutput add cloud_record")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.INNER_LAMP))
        }
        if (!outputBeanMap.containsKey(AIIoTTypeEnum.ALARM_LAMP.intValue()) && isAlarmLampSupported) {
            ZJLog.i(logTag, "completeOutput add cloud_record")
            outputBeans.add(policy.getDefaultOutput(AIIoTTypeEnum.ALARM_LAMP))
        }
    }

    /**
     * Full-day times, 0 to 86399 or 0 to 86340 (23:59:00), give the all-day label for an empty or
     * full mask. Other times give the everyday text.
     */
    fun getWeekDaysText(weekFlag: Int): String {
        var weekFlag = weekFlag
        if (weekFlag == 0 || weekFlag == 127) {
            if ((startTime == 0 && endTime == 86399) || (startTime == 0 && endTime == 86340)) {
                return BaseApplication.getInstance().getString(R.string.client_alarm_setting_time_all_day_label)
            }
            return everydayText
        }
        if (weekFlag == 0) weekFlag = 127

        // Bit 0 is Monday up to bit 6 for Sunday
        val weekdaySb = StringBuffer()
        // Example: weekFlag 5 sets bits 0 and 2, which gives the Monday and Wednesday labels. Bits
        // above bit 6 are ignored, so a mask such as 128 appends nothing and falls through to the
        // everyday text.
        if (weekFlag and 1 > 0) {
            weekdaySb.append(monText).append(",")
        }
        if (weekFlag and 2 > 0) {
            weekdaySb.append(tueText).append(",")
        }
        if (weekFlag and 4 > 0) {
            weekdaySb.append(wedText).append(",")
        }
        if (weekFlag and 8 > 0) {
            weekdaySb.append(thuText).append(",")
        }
        if (weekFlag and 16 > 0) {
            weekdaySb.append(friText).append(",")
        }
        if (weekFlag and 32 > 0) {
            weekdaySb.append(satText).append(",")
        }
        if (weekFlag and 64 > 0) {
            weekdaySb.append(sunText).append(",")
        }

        // The last character, the trailing comma, is cut from the joined labels.
        if (DeviceUtils.isNotEmpty(weekdaySb.toString())) {
            return weekdaySb.substring(0, weekdaySb.length - 1)
        }
        return everydayText
    }
}
