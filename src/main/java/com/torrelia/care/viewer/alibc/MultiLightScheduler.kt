/*
 * Writes white-light on/off timer schedules for one device through a policy object from
 * ZJViewerSdk, and splits a schedule that runs past midnight into two timer policies.
 * setWhiteLightTimer is the entry point. It fills in defaults, checks whether the span crosses
 * midnight, and then either sends one policy or hands off to setNewDeviceMultiLight, which sends
 * the second half only after the first succeeds. Each request's task is kept so that cancelTasks
 * can cancel it. A successful policy write is merged into the device's cached timePolicyInfo held
 * by DeviceConfigManager. deleteWhiteLightPolicy removes a schedule using the same pairing, and
 * the InnerDACOption helpers send timers through the SDK's old instance and save the input in
 * preferences.
 */
package com.torrelia.care.viewer.alibc

import android.content.Context
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption
import com.evlevio.smarthome.viewer.old.bean.OptionSchedule
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo
import com.torrelia.care.viewer.callback.OpenLightCallBack
import com.torrelia.framwork.bean.MultiLightDeviceDateTime
import com.torrelia.framwork.dataBase.MultilightTimeDataBase
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.manager.DeviceConfigManager

/**
 * Each scheduler is bound to one deviceID. Its policy instance and task list belong to that
 * scheduler alone.
 */
class MultiLightScheduler(
    private val context: Context,
    private val deviceID: String
) {

    /**
     * Created once, at construction. Every policy set and delete in this class goes through it,
     * except InnerDACOption timers, which use the SDK's old instance.
     */
    private val izjViewerPolicy: IZJViewerPolicy = ZJViewerSdk.getInstance().newPolicyInstance(deviceID)
    /**
     * Tasks are only appended and never removed in this class, so cancelTasks reaches every
     * request sent since construction.
     */
    private val tasks = mutableListOf<ITask>()

    fun cancelTasks() {
        tasks.forEach { it.cancelRequest() }
    }

    /**
     * A null dataBean does nothing, and callBack is never called. hourAndMinute must be non-null,
     * and duration, once defaulted, must parse as an integer, or the !! and toInt calls throw.
     */
    fun setWhiteLightTimer(dataBean: MultilightTimeDataBase?, callBack: OpenLightCallBack) {
        dataBean?.let { base ->
            val outputList = base.outputList
            // A null or empty outputList is replaced by the single inner-lamp output from
            // defaultOutputList.
            val finalOutputList = if (outputList.isNullOrEmpty()) defaultOutputList() else outputList

            // The default is written back into base, so the caller's object changes and later
            // reads of base.duration see "1".
            if (base.duration.isNullOrEmpty()) {
                base.duration = "1"
            }

            val isMoreThanDay = isMoreThanDay(base.hourAndMinute!!, if (!base.duration.isNullOrEmpty()) base.duration!!.toInt() else 0)
            val bean1: TimePolicyBean

            if (isMoreThanDay) {
                // Only TIME_WHITE_LAMP_CTRL_1 keeps the 1/2 pair. Any other incoming policyId is
                // written as the 3/4 pair.
                val first = base.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
                val id1 = if (first) DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()
                val id2 = if (first) DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue() else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue()
                setNewDeviceMultiLight(id1, base, finalOutputList, id2, callBack)
            } else {
                val id1 = if (base.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
                } else {
                    DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()
                }

                // If timePolicyInfo is null, a fresh empty list is used, so there is nothing to
                // remove.
                val deviceInfo = DeviceConfigManager.getInstance().getDeviceInfo(deviceID)
                val timeInfo: MutableList<TimePolicyBean> = deviceInfo.timePolicyInfo ?: mutableListOf()
                val id2 = pairedOvernightId(id1)
                // When the schedule fits in one day, any cached entry for the paired overnight id
                // (TIME_WHITE_LAMP_CTRL_2 or TIME_WHITE_LAMP_CTRL_4) is deleted from the device and
                // the cache. The device delete is not awaited. This runs only when more than one
                // policy is cached.
                if (timeInfo.size > 1) {
                    val iterator = timeInfo.iterator()
                    while (iterator.hasNext()) {
                        val policy = iterator.next()
                        if (policy.policyId == id2) {
                            izjViewerPolicy.deleteTimerPolicy(id2, null)
                            // Removing through the iterator rather than the list avoids a
                            // ConcurrentModificationException during the walk.
                            iterator.remove()
                        }
                    }
                }

                // createTimePolicy sets openFlag to true first. setOpenFlag below then overrides
                // it with base.isOpenFlag.
                bean1 = createTimePolicy(id1, "${AIIoTTypeEnum.INNER_LAMP}_$id1").apply {
                    setWeekFlag(base.weekCode)
                    setOutputList(finalOutputList)
                    setOpenFlag(base.isOpenFlag)

                    val startTimeParts = base.hourAndMinute!!.split(":")
                    var startHourSeconds = 0L
                    // A failed parse is caught and the minute part becomes 0, but the hour already
                    // stored is kept. "8" has no second part, so it gives 28800. "xx:30" gives 0.
                    val startMinuteSeconds = try {
                        startHourSeconds = (startTimeParts[0].toInt() * 60 * 60).toLong()
                        (startTimeParts[1].toInt() * 60).toLong()
                    } catch (e: Exception) {
                        ZJLog.d("setWhiteLightTimerPeriod", " e = $e")
                        0L
                    }
                    // For example, "08:30" gives 28800 + 1800 = 30600 seconds after midnight.
                    val startSeconds = startHourSeconds + startMinuteSeconds
                    startTime = startSeconds.toInt()

                    // For example, 30600 plus a duration of "2" gives 30600 + 7200 = 37800.
                    // Because the schedule ends no later than midnight on this path, the end
                    // is at most 86400.
                    val durationSeconds = if (base.duration.isNullOrEmpty()) 0L else (base.duration!!.toInt() * 60 * 60).toLong()
                    endTime = (startSeconds + durationSeconds).toInt()

                    // Only this single-policy path sets day to an empty string. The split path
                    // never calls setDay.
                    loopType = 0
                    setDay("")
                    policyId = id1
                }

                // The caller's callBack is passed straight through, so it hears the device result
                // of this one write.
                setTimePolicy(bean1, callBack)
            }
        }
    }

    /**
     * Sends the part before midnight as id1 and the part after as id2, chained so that id2 is
     * written only after id1 succeeds. An error in either write reaches callBack.onError once. The
     * first half runs from the start to 86400, so "20:30" gives 73800 to 86400.
     */
    private fun setNewDeviceMultiLight(
        id1: Int,
        base: MultilightTimeDataBase,
        finalOutputList: List<OutputBean>,
        id2: Int,
        callBack: OpenLightCallBack
    ) {
        val bean1 = createTimePolicy(id1, "${AIIoTTypeEnum.INNER_LAMP}_$id1").apply {
            setWeekFlag(base.weekCode)
            setOutputList(finalOutputList)

            val hourMinute = base.hourAndMinute?.split(":")
            var hour = 0L
            var minute = 0L
            try {
                // A missing hour or minute stays 0. A string without ":" throws on hourMinute[1],
                // which is caught, and the hour already parsed is kept.
                hour = if (hourMinute != null && hourMinute[0].isNotEmpty()) hourMinute[0].toInt().toLong() else 0L
                if (hourMinute != null && hourMinute[1].isNotEmpty()) {
                    minute = hourMinute[1].toInt().toLong()
                }
            } catch (e: Exception) {
                ZJLog.d("setNewDeviceMultiLight", "e = $e")
            }
            this.setStartTime((hour * 3600 + minute * 60).toInt())
            this.setEndTime(24 * 3600)
            this.setLoopType(0)
            this.setPolicyId(id1)
            this.setOpenFlag(base.isOpenFlag)
        }

        val secondBean = createTimePolicy(id2, "${AIIoTTypeEnum.INNER_LAMP}_$id2").apply {
            setWeekFlag(convertWeekFlag(base.weekCode))
            setOutputList(finalOutputList)
            // The second half begins at second 1 of the day and ends at the overflow past midnight
            // returned by computeEndTime. duration must be non-null here.
            setStartTime(1)
            setEndTime(computeEndTime(base.hourAndMinute!!, base.duration!!))
            setLoopType(0)
            setOpenFlag(base.isOpenFlag)
            setPolicyId(id2)
        }

        // Each write gets its own TimePolicyResultCallback, so each half is merged into the cache
        // on its own success. If the first write fails, the second is never sent and its cached
        // entry is left as it was.
        setTimePolicy(bean1, object : OpenLightCallBack {
            override fun onSuccess() {
                setTimePolicy(secondBean, callBack)
            }

            override fun onError() {
                callBack.onError()
            }
        })
    }

    /**
     * Every policy built here starts enabled with the given id and name. Callers override openFlag
     * and fill in the times afterwards.
     */
    private fun createTimePolicy(policyId: Int, name: String): TimePolicyBean {
        return TimePolicyBean().apply {
            setOpenFlag(true)
            setPolicyId(policyId)
            setPolicyName(name)
        }
    }

    /**
     * Used whenever a schedule has no outputs. It holds one inner-lamp output with IoT id 0 and a
     * fixed JSON parameter.
     */
    private fun defaultOutputList(): ArrayList<OutputBean> = arrayListOf(
        OutputBean().apply {
            setIoTType(AIIoTTypeEnum.INNER_LAMP.intValue())
            setIoTId(0L)
            setParam("{\"CtrlType\":\"1\"}")
        }
    )

    private fun isMoreThanDay(startTime: String, duration: Int): Boolean {
        // The check works in minutes of the day. An empty start, or one without ":", returns
        // false. A minute that fails to parse counts as 0.
        if (!startTime.isNullOrEmpty() && startTime.contains(":")) {
            val startHour = try {
                startTime.split(":")[0].toLong()
            } catch (e: Exception) {
                ZJLog.d("isMoreThanDay", "e = $e")
                return false
            }
            val startMinute = startTime.split(":").getOrNull(1)?.toLongOrNull() ?: 0L
            // Duration is in hours. "20:30" with 4 ends at 24:30, past midnight, so it splits.
            // "20:00" with 4 ends exactly at midnight and "19:59" with 4 ends at 23:59, so they
            // stay a single policy. An unparseable hour returns false.
            return startHour * 60 + startMinute + duration * 60L > 24 * 60
        }
        return false
    }

    // Moves each weekday bit to the following day, for the part of a schedule that runs past midnight.
    private fun convertWeekFlag(flag: Int): Int {
        // 0x7F has all seven bits set, and shifting would map it onto itself, so it is returned
        // unchanged.
        if (flag == 0x7F) return flag
        var result = 0
        // Each bit moves up one place, and 0x40 wraps to 0x01. For example, 0x41 becomes 0x02 |
        // 0x01 = 0x03. Bits above 0x40 are dropped.
        if (flag and 0x01 > 0) result = result or 0x02
        if (flag and 0x02 > 0) result = result or 0x04
        if (flag and 0x04 > 0) result = result or 0x08
        if (flag and 0x08 > 0) result = result or 0x10
        if (flag and 0x10 > 0) result = result or 0x20
        if (flag and 0x20 > 0) result = result or 0x40
        if (flag and 0x40 > 0) result = result or 0x01
        return result
    }

    /**
     * The result goes to TimePolicyResultCallback, which notifies back before it updates the cache
     * with timePolicyBean. back may be null.
     */
    private fun setTimePolicy(timePolicyBean: TimePolicyBean, back: OpenLightCallBack?) {
        val task = izjViewerPolicy.setTimerPolicy(timePolicyBean, TimePolicyResultCallback(back, this, timePolicyBean))
        tasks.add(task)
    }

    private fun setInnerDacTimer(option: InnerDACOption, back: OpenLightCallBack) {
        // Uses the SDK's old instance instead of izjViewerPolicy, but the task is still tracked,
        // so cancelTasks covers it.
        val task = ZJViewerSdk.getInstance().oldInstance.setInnerDacTimer(deviceID, option, TimerResultCallback(back))
        tasks.add(task)
    }

    /**
     * Builds one InnerDACOption schedule from base, copies its start and end into bean1 with id i,
     * and sends it. On success, SaveNewLightCallback saves base and puts bean1 into the cache,
     * plus bean2 when z is true.
     */
    private fun setNewDeviceSingleLight(
        base: MultilightTimeDataBase,
        bean1: TimePolicyBean,
        i: Int,
        z: Boolean,
        bean2: TimePolicyBean,
        back: OpenLightCallBack
    ) {
        val option = InnerDACOption().apply {
            dacType = AIIoTTypeEnum.INNER_LAMP.intValue()
            optType = 1
            val scheduleInfo = ScheduleInfo().apply {
                setEnable(base.isOpenFlag)
                weekFlag = base.weekCode
                val startTimeParts = base.hourAndMinute!!.split(":")
                val startSeconds = ((startTimeParts[0].let { if (it.isNotEmpty()) it.toInt() else 0 }) +
                        (startTimeParts[0].let { if (it.isNotEmpty()) startTimeParts[1].toInt() else 0 })).toLong()
                startSecond = startSeconds.toInt()
                endSecond = (startSeconds + (base.duration.let { if (!it.isNullOrEmpty()) it.toInt() else 0 })).toInt()
            }
            optionScheduleList = arrayListOf(
                OptionSchedule().apply {
                    this.scheduleInfo = scheduleInfo
                }
            )
        }

        bean1.policyId = i
        bean1.setOpenFlag(base.isOpenFlag)
        bean1.setStartTime(option.optionScheduleList[0].scheduleInfo.startSecond)
        bean1.setEndTime(option.optionScheduleList[0].scheduleInfo.endSecond)
        bean1.setWeekFlag(base.weekCode)

        setInnerDacTimer(option, SaveNewLightCallback(base, this, i, z, bean1, bean2, back))
    }

    /**
     * Returns how far the schedule runs past midnight: the duration in seconds minus the seconds
     * left between the start and 86400. With a start of 73800 and a duration of "4", this is 14400
     * - 12600 = 1800. A duration that fails to parse counts as 0.
     */
    private fun computeEndTime(hourAndMinute: String, duration: String): Int {
        val startSeconds = TimeUtil.toMillis(hourAndMinute) / 1000
        val durationSeconds = try {
            if (duration.isNotEmpty()) duration.toLong() * 3600 else 0L
        } catch (e: Exception) {
            ZJLog.d("getEndTime", " e = $e")
            0L
        }
        val endTime = (durationSeconds - (86400 - startSeconds)).toInt()
        return endTime
    }

    /**
     * Describes a midnight-crossing schedule as one InnerDACOption with two entries, one from the
     * start to 86400 and one from 0 to the overflow, and sends it in a single timer call. The two
     * entries are mirrored into bean1 and bean2 under ids i and i2, but SaveOldLightCallback does
     * not put either bean into the policy cache.
     */
    private fun setOldDeviceMultiLight(
        base: MultilightTimeDataBase,
        bean1: TimePolicyBean,
        i: Int,
        bean2: TimePolicyBean,
        i2: Int,
        back: OpenLightCallBack
    ) {
        val option = InnerDACOption().apply {
            dacType = AIIoTTypeEnum.INNER_LAMP.intValue()
            // optType follows the open flag: 1 when open and 0 when closed.
            // setNewDeviceSingleLight always uses 1.
            optType = if (base.isOpenFlag) 1 else 0

            val startTimeParts = base.hourAndMinute!!.split(":")
            var startHour = 0L
            var startMinute = 0L
            // Parse failures are caught, and any part not yet parsed stays 0.
            try {
                startHour = (if (startTimeParts[0].isNotEmpty()) startTimeParts[0].toInt() else 0).toLong()
                startMinute = (if (startTimeParts[1].isNotEmpty()) startTimeParts[1].toInt() else 0).toLong()
            } catch (e: Exception) {
                ZJLog.d("setOldDeviceMultiLight", "e = $e")
            }
            val startSeconds = (startHour + startMinute).toInt()

            optionScheduleList = arrayListOf(
                OptionSchedule().apply {
                    scheduleInfo = ScheduleInfo().apply {
                        setEnable(base.isOpenFlag)
                        weekFlag = base.weekCode
                        this.startSecond = startSeconds
                        endSecond = 86400
                    }
                },
                OptionSchedule().apply {
                    scheduleInfo = ScheduleInfo().apply {
                        setEnable(base.isOpenFlag)
                        weekFlag = base.weekCode
                        this.startSecond = 0
                        endSecond = computeEndTime(base.hourAndMinute!!, base.duration!!)
                    }
                }
            )
        }

        bean1.setPolicyId(i)
        bean1.setOpenFlag(base.isOpenFlag)
        bean1.setStartTime(option.optionScheduleList[0].scheduleInfo.startSecond)
        bean1.setEndTime(option.optionScheduleList[0].scheduleInfo.endSecond)
        bean1.setWeekFlag(base.weekCode)

        bean2.setPolicyId(i2)
        bean2.setOpenFlag(base.isOpenFlag)
        bean2.setStartTime(option.optionScheduleList[1].scheduleInfo.startSecond)
        bean2.setEndTime(option.optionScheduleList[1].scheduleInfo.endSecond)
        bean2.setWeekFlag(base.weekCode)

        setInnerDacTimer(option, SaveOldLightCallback(base, this, back))
    }

    /**
     * Same as setWhiteLightTimer, except that the bean must be non-null.
     */
    fun setWhiteLight(dataBean: MultilightTimeDataBase, callBack: OpenLightCallBack) {
        setWhiteLightTimer(dataBean, callBack)
    }

    /**
     * Returns 105 when the device's current IR work mode is AUTO_NOLAMP and 104 otherwise. The
     * deviceID parameter shadows the scheduler's own deviceID.
     */
    fun getLightInterval(deviceID: String?): Int {
        val switchFlag = if (DeviceConfigManager.getInstance().getDeviceInfo(deviceID).cameraInfo.curIRWorkMode == IRModeEnum.AUTO_NOLAMP)
            105
        else
            104

        return switchFlag
    }

    /**
     * Returns 105 when the device's current IR work mode is IR and 104 otherwise. The mode is read
     * from the deviceID argument.
     */
    fun resolveLightInterval(deviceID: String, mCurrentMultiLightTime: ArrayList<MultilightTimeDataBase>, value: MultiLightDeviceDateTime): Int {
        val lightInterval = if (DeviceConfigManager.getInstance().getDeviceInfo(deviceID).cameraInfo.curIRWorkMode == IRModeEnum.IR)
            105
        else
            104

        return lightInterval
    }

    // The overnight half of a white-light schedule: TIME_WHITE_LAMP_CTRL_1 pairs with
    // TIME_WHITE_LAMP_CTRL_2, and any other id with TIME_WHITE_LAMP_CTRL_4.
    private fun pairedOvernightId(policyId: Int): Int =
        if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue()
        else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue()

    fun deleteWhiteLightPolicy(policy: MultilightTimeDataBase, callBack: IResultCallback) {
        // The main policy is deleted first. Only if that succeeds and the schedule crosses
        // midnight is the paired overnight policy deleted, and callBack then gets the result of
        // that second delete.
        izjViewerPolicy.deleteTimerPolicy(policy.policyId, object : IResultCallback {
            override fun onSuccess() {
                // Whether the schedule was split is recomputed from the policy's own start and
                // duration, not from the cache, so hourAndMinute must be non-null here.
                if (isMoreThanDay(policy.hourAndMinute!!, if (!policy.duration.isNullOrEmpty()) policy.duration!!.toInt() else 0)) {
                    // Uses the same pairing as setWhiteLightTimer, so a schedule written as CTRL_3
                    // deletes CTRL_4.
                    izjViewerPolicy.deleteTimerPolicy(pairedOvernightId(policy.policyId), callBack)
                } else {
                    callBack.onSuccess()
                }
            }

            override fun onError(errorCode: Int) {
                callBack.onError(errorCode)
            }
        })
    }

    /**
     * Runs after a single setTimerPolicy call. back is notified before the cache is touched, so a
     * caller that reads timePolicyInfo inside its onSuccess still sees the old entry.
     */
    class TimePolicyResultCallback(private val back: OpenLightCallBack?, private val scheduler: MultiLightScheduler, private val bean: TimePolicyBean) : IResultCallback {

        override fun onSuccess() {
            ZJLog.d("MuitiLightViewModle", " setTimePolicy onSuccess")
            back?.onSuccess()

            var policies: MutableList<TimePolicyBean>? = DeviceConfigManager.getInstance().getDeviceInfo(scheduler.deviceID).timePolicyInfo
            // A null or empty cached list is replaced by a new list, which becomes the device's
            // list through setTimePolicyInfo below.
            if (policies == null || policies.isEmpty()) {
                policies = mutableListOf()
            }

            // Cached entries with the same policyId are updated. A new id is added to the list.
            if (policies.none { it.policyId == bean.policyId }) {
                policies.add(bean)
            }
            // When the id was just added, this loop copies bean onto itself. For an existing
            // entry, every field shown is taken from bean.
            policies.forEach { policy ->
                if (bean.policyId == policy.policyId) {
                    policy.setWeekFlag(bean.weekFlag)
                    policy.setEndTime(bean.endTime)
                    policy.setStartTime(bean.startTime)
                    policy.setDay(bean.day)
                    policy.setOpenFlag(bean.isOpenFlag)
                    policy.setLoopType(bean.loopType)
                    policy.setOutputList(bean.outputList)
                    policy.policyId = bean.policyId
                    policy.policyName = bean.policyName
                }
            }

            // The list is written back even when it is the cached object itself. This is what
            // stores a newly created list.
            DeviceConfigManager.getInstance().getDeviceInfo(scheduler.deviceID).setTimePolicyInfo(policies)
        }

        override fun onError(errorCode: Int) {
            ZJLog.d("MuitiLightViewModle", " setTimePolicy errorCode = $errorCode")
            back?.onError()
        }
    }

    /**
     * Used for InnerDACOption timers. It only logs and forwards to back, with no cache update.
     */
    class TimerResultCallback(private val back: OpenLightCallBack?) : IResultCallback {

        override fun onSuccess() {
            ZJLog.d("MuitiLightViewModle1", " setTimePolicy onSuccess")
            back?.onSuccess()
        }

        override fun onError(errorCode: Int) {
            ZJLog.d("MuitiLightViewModle1", " setTimePolicy onSuccess")
            back?.onError()
        }
    }

    /**
     * On success, it saves base as JSON in preferences and then replaces every cached entry whose
     * id is policyId with bean1. secondBean is added as well when hasSecondPolicy is true.
     */
    class SaveNewLightCallback(
        private val base: MultilightTimeDataBase,
        private val scheduler: MultiLightScheduler,
        private val policyId: Int,
        private val hasSecondPolicy: Boolean,
        private val bean1: TimePolicyBean,
        private val secondBean: TimePolicyBean,
        private val back: OpenLightCallBack
    ) : OpenLightCallBack {

        override fun onSuccess() {
            val serialize = JsonSerializer.serialize(base)
            // SaveOldLightCallback writes the same preference key, so whichever write succeeded
            // last is kept.
            EasySP.init(scheduler.context).putString("oldWhiteLight${scheduler.deviceID}", serialize)

            val policies: MutableList<TimePolicyBean> = DeviceConfigManager.getInstance().getDeviceInfo(scheduler.deviceID).timePolicyInfo ?: ArrayList()

            policies.removeAll { it.policyId == policyId }

            if (hasSecondPolicy) {
                policies.add(bean1)
                policies.add(secondBean)
            } else {
                policies.add(bean1)
            }

            DeviceConfigManager.getInstance().getDeviceInfo(scheduler.deviceID).timePolicyInfo = policies
            // Here back is called after the cache update, whereas TimePolicyResultCallback calls
            // it before.
            back.onSuccess()
        }

        override fun onError() {
            back.onError()
        }
    }

    /**
     * Saves base under the shared preference key and forwards the result. It does not change
     * timePolicyInfo.
     */
    class SaveOldLightCallback(
        private val base: MultilightTimeDataBase,
        private val scheduler: MultiLightScheduler,
        private val back: OpenLightCallBack
    ) : OpenLightCallBack {

        override fun onSuccess() {
            val serialize = JsonSerializer.serialize(base)
            EasySP.init(scheduler.context).putString("oldWhiteLight${scheduler.deviceID}", serialize)
            back.onSuccess()
        }

        override fun onError() {
            back.onError()
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, deviceID: String): MultiLightScheduler {
            return MultiLightScheduler(context, deviceID)
        }
    }
}
