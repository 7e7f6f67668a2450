/*
 * Builds the display list of white-lamp schedules for one device and decides whether a schedule is
 * running now. getTimePolicyList reads the device's time policies and merges policies 1+2 and 3+4
 * into at most two list entries. Each entry gets an "HH:mm" start time, a duration in whole hours
 * and a weekday mask. Old devices that have no policy 1 can fall back to JSON stored in shared
 * preferences. syncZoneAndTime asks legacy devices for their clock, and the reply is cached
 * through ZoneTimeResultCallback. isActiveNow reads that cached clock, or the phone clock if none
 * is cached, and checks it against the weekday mask and the time window.
 */
package com.torrelia.framwork.viewModle

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.device.DeviceSettings
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.bean.MultiLightDeviceDateTime
import com.torrelia.framwork.dataBase.MultilightTimeDataBase
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.utiles.WeekUtil
import com.torrelia.framwork.manager.DeviceConfigManager

/**
 * @des 多灯定时的ViewModel
 **/
open class MultiLightViewModle(private val deviceID: String) : ViewModel() {

    companion object {
        /**
         * 基准年份
         */
        const val  baseYear = 2020;
        /**
         * 选中的星期
         */
        const val weekFlagKey = "week_flag"
        /**
         * 被选中的uuid
         */
        const val uuidKey = "uuid"
        /**
         * 选中的小时
         */
        const val selectHourKey = "selectHour"
        /**
         * 删除的
         */
        const val deleteKey = "delete"

        /**
         * 编辑定时器
         */
        const val timerEditKey = "timerEdit"

        /**
         * 定时器
         */
        const val timerKey = "timer"
        /**
         * 星期转文字
         */
        @JvmStatic
        fun weekFlagToText(weekFlag: Int): String {
            // Each weekday label is a localized string resource, so the text follows the app's
            // language.
            val everyDayString =
                BaseApplication.getInstance()
                    .getString(R.string.motion_setting_dayly_schedule_everyday_text)
            val mon = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_mon)
            val tuesday =
                BaseApplication.getInstance().getString(R.string.motion_setting_schedule_tue)
            val wednesday =
                BaseApplication.getInstance().getString(R.string.motion_setting_schedule_wed)
            val thursday =
                BaseApplication.getInstance().getString(R.string.motion_setting_schedule_thu)
            val friday =
                BaseApplication.getInstance().getString(R.string.motion_setting_schedule_fri)
            val satday =
                BaseApplication.getInstance().getString(R.string.motion_setting_schedule_sat)
            val sunday = BaseApplication.getInstance().getString(R.string.motion_setting_schedule_sun)

            val weekFlagSB = StringBuffer()
            // 127 has all seven day bits set, so it returns the "every day" text before any day
            // names are added.
            if (weekFlag == 127) return everyDayString
            // Bit 1 is Monday, and each higher bit is the next day up to 64 for Sunday; for
            // example, 5 (1+4) gives the Monday and Wednesday labels joined by a comma.
            if (weekFlag and 1 > 0) {
                weekFlagSB.append(mon).append(",")
            }

            if (weekFlag and 2 > 0) {
                weekFlagSB.append(tuesday).append(",")
            }

            if (weekFlag and 4 > 0) {
                weekFlagSB.append(wednesday).append(",")
            }

            if (weekFlag and 8 > 0) {
                weekFlagSB.append(thursday).append(",")
            }

            if (weekFlag and 16 > 0) {
                weekFlagSB.append(friday).append(",")
            }

            if (weekFlag and 32 > 0) {
                weekFlagSB.append(satday).append(",")
            }

            if (weekFlag and 64 > 0) {
                weekFlagSB.append(sunday).append(",")
            }

            // 去掉末尾的逗号
            if (weekFlagSB.isNotEmpty()) {
                // Drops the trailing comma; a mask of 0 returns an empty string.
                weekFlagSB.delete(weekFlagSB.length - 1, weekFlagSB.length)
            }

            "weekFlag = $weekFlagSB"
            return weekFlagSB.toString()
        }
        /**
         * 标签
         */
        const val logTag = "MultiLight"
    }
    /**
     * Looked up once when the view model is created; every later call to getTimePolicyList reads
     * policies from this object.
     */
    private val deviceConfig: DeviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceID)
    /**
     * 获取时间策略列表
     */
    fun getTimePolicyList(): ArrayList<MultilightTimeDataBase>{
        //构建 时间策略的列表数据
        var timePolicyList = ArrayList<MultilightTimeDataBase>()
        //白灯策略1
        var whiteLampCtrl1: TimePolicyBean? = null

        //白灯策略2
        var whiteLampCtrl2: TimePolicyBean? = null
        //白灯策略3
        var whiteLampCtrl3: TimePolicyBean? = null
        //白灯策略4
        var whiteLampCtrl4: TimePolicyBean? = null
        // 获取sdk里保存的时间策略列表
        val timePolicies = deviceConfig.getTimePolicyInfo()

        // Only the four white-lamp policy ids are kept; if an id appears twice, the later bean
        // replaces the earlier one.
        for (bean in timePolicies) {

            when (bean.policyId) {
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() -> {
                    whiteLampCtrl1 = bean
                }
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue() -> {
                    whiteLampCtrl2 = bean
                }
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue() -> {
                    whiteLampCtrl3 = bean
                }
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue() -> {
                    whiteLampCtrl4 = bean
                }
                else -> {}
            }
        }

        //白灯策略1、2
        if (whiteLampCtrl1 != null) {

            // Start and end times are seconds of the day, so dividing by 3600 truncates to whole
            // hours; for example, 79200 to 86400 gives 2.
            var duration = (whiteLampCtrl1.endTime - whiteLampCtrl1.startTime) / 60 / 60
            // Policy 2's span is rounded up to whole hours before it is added; for example, a span
            // of 3601 seconds gives 3600/3600+1 = 2.
            if (whiteLampCtrl2 != null) duration += (((whiteLampCtrl2.endTime - whiteLampCtrl2.startTime) - 1) / 60 / 60 + 1)
            val weekFlag = weekFlagToText(whiteLampCtrl1.weekFlag)
            val hour: Int = whiteLampCtrl1.startTime / 60 / 60
            val minute: Int = whiteLampCtrl1.startTime / 60 % 60
            val bean = MultilightTimeDataBase()
            bean.deviceID= deviceID
            bean.weekText= weekFlag
            bean.duration= duration.toString()
            bean.hourAndMinute= (if (hour < 10) "0$hour" else hour.toString()) + ":" + if (minute < 10) "0$minute" else minute.toString()
            bean.weekCode= whiteLampCtrl1.weekFlag
            bean.isOpenFlag= (whiteLampCtrl1.isOpenFlag)
            bean.outputList= (whiteLampCtrl1.outputList as ArrayList)
            // The merged entry always carries policy 1's id, weekday mask and on/off flag, even
            // when policy 2 added to its duration.
            bean.policyId= (DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue())
            timePolicyList.add(bean)
        } else {
            // Reached only when the device reports no policy 1.
            val isOld = ZJViewerSdk.getInstance().oldInstance.isOldDevice(deviceID)
            if (isOld) {
                //旧设备，兼容旧SP的内容
                val easySP = EasySP.getInstance(BaseApplication.getInstance())
                val oldWhiteLight =
                    easySP.getString("oldWhiteLight$deviceID")
                "oldWhiteLight = $oldWhiteLight"
                if (!TextUtils.isEmpty(oldWhiteLight)) {
                    val bean: MultilightTimeDataBase? =
                        JsonSerializer.fromJson(oldWhiteLight, MultilightTimeDataBase::class.java)
                    // The legacy entry is added only if the JSON parses and has a start time; if
                    // the bean is null, the empty check fails and nothing is added.
                    if (!TextUtils.isEmpty(bean?.hourAndMinute)) timePolicyList.add(bean!!)
                }
            }
        }

        //白灯策略3、4
        if (whiteLampCtrl3 != null) {

            var duration = (whiteLampCtrl3.endTime - whiteLampCtrl3.startTime) / 60 / 60
            if (whiteLampCtrl4 != null) duration += (whiteLampCtrl4.endTime - whiteLampCtrl4.startTime) / 60 / 60
            val weekFlag = weekFlagToText(whiteLampCtrl3.weekFlag)
            val minute: Int = whiteLampCtrl3.startTime / 60 % 60
            val hour: Int = whiteLampCtrl3.startTime / 60 / 60
            val bean = MultilightTimeDataBase()
            bean.deviceID= deviceID
            bean.weekText= weekFlag

            bean.duration= duration.toString()
            bean.hourAndMinute= (if (hour < 10) "0$hour" else hour.toString()) + ":" + if (minute < 10) "0$minute" else minute.toString()
            bean.weekCode= whiteLampCtrl3.weekFlag
            bean.isOpenFlag= (whiteLampCtrl3.isOpenFlag)
            bean.outputList= (whiteLampCtrl3.outputList as ArrayList)
            bean.policyId= (DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue())
            timePolicyList.add(bean)
        }
        // Holds zero, one or two entries: the policy 1/2 entry (or the legacy one) first, then the
        // policy 3/4 entry.
        return timePolicyList;
    }

    /**
     * 同步设备的时区和时间
     * @param deviceId 设备ID
     * @param callback 获取到设备时间后的回调
     */
    open fun syncZoneAndTime(deviceId: String?, callback: DeviceSettings?) {
        // A null or empty id returns without calling the callback.
        if(TextUtils.isEmpty(deviceId)) return;
        // Only legacy devices are queried. The reply arrives later on ZoneTimeResultCallback,
        // which caches the time and forwards it to the callback; for other devices the callback is
        // never called.
        if( isLegacyDevice(deviceId!!))
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(ZoneTimeResultCallback(deviceId, callback))
    }

    /**
     * 是否是旧SDK
     * @param deviceID 设备ID
     * @return
     */
    open fun isLegacyDevice(deviceID: String): Boolean {
        val deviceInfo =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).deviceInfo
        // sdkVersion is compared as a single integer, so any version numerically below this
        // constant counts as legacy.
        return deviceInfo.sdkVersion < 0x02020203
    }

    /**
     * 组合星期的策略
     * @param weekFlags 星期数组
     */

    fun combineWeekFlags(weekFlags:ArrayList<Int>): Int {
        // ORs every mask together, so [1, 4, 64] gives 69; an empty list gives 0.
        var weekFlag = 0
        if (weekFlags.size > 0) {
            weekFlag = weekFlags[0]
            for (i in 1 until weekFlags.size) {

                weekFlag = weekFlag or weekFlags[i]
            }
           "weekFlag = $weekFlag"
           return weekFlag
        }

        return 0
    }

    /**
     * 是否启用星期策略
     * @param deviceWeek 设备的星期
     * @param timeSolt 星期策略
     */
    fun isWeekDayEnabled(deviceWeek: Int, timeSolt: Int): Boolean {
        // deviceWeek uses 0 for Sunday and 1 to 6 for Monday to Saturday, while the mask stores
        // Sunday at 64; so mask 64 with deviceWeek 0 is true.
        if (timeSolt == 127) return true
        if (timeSolt and 1 > 0 && deviceWeek == 1) return true
        if (timeSolt and 2 > 0 && deviceWeek == 2) return true
        if (timeSolt and 4 > 0 && deviceWeek == 3) return true
        if (timeSolt and 8 > 0 && deviceWeek == 4) return true
        if (timeSolt and 16 > 0 && deviceWeek == 5) return true
        if (timeSolt and 32 > 0 && deviceWeek == 6) return true
        return (timeSolt and 64 > 0) && deviceWeek == 0
    }

    /**
     * 是否启用今天的时间策略
     * @param value
     */
    open fun isActiveNow(value: MultilightTimeDataBase): Boolean {
        // Uses the device time cached by syncZoneAndTime when there is one, otherwise the phone's
        // clock; that fallback needs value.deviceID to be non-null.
        val dateTime = DeviceConfigManager.getInstance().getDeviceDateTime(value.deviceID) ?: MultiLightDeviceDateTime(
            TimeUtils.parseHourMin(System.currentTimeMillis()),
            WeekUtil.getDayOfWeek(TimeUtils.getCurrentTime()),
            value.deviceID!!
        )
        weekFlagToText(value.weekCode)
        // Returns false if there is no start time, the schedule is switched off, or today is not
        // in its weekday mask.
        if (TextUtils.isEmpty(value.hourAndMinute) || !value.isOpenFlag
            || !isWeekDayEnabled(dateTime.weekDay, value.weekCode)
        ) return false

        // hourAndMinute must be "HH:mm" and duration an integer string, or parsing throws.
        val timeData = value.hourAndMinute!!.split(":")
        val hours = timeData[0].toInt()
        val afterHours = hours + value.duration!!.toInt()
        val endTime = (hours + value.duration!!.toInt()).toString() + ":" + timeData[1]
        //获取当前时间
        val curTime = TimeUtil.timeToSeconds(dateTime.differenceTime)
        val startTime: Long =
            TimeUtil.timeToSeconds(value.hourAndMinute!!)
        // Start "08:00" with duration 3 gives afterHours 11, so the window is the inclusive range
        // 08:00 to 11:00.
        if (afterHours <= 23) {
            //结束时间未跨天
            val endSeconds: Long =
                TimeUtil.timeToSeconds(endTime)
            if (curTime in startTime..endSeconds) return true
        } else if (afterHours > 23) {
            //结束时间跨天
            val endSeconds: Long =
                TimeUtil.timeToSeconds("${afterHours % 24}:" + timeData[1])
            // Start "22:00" with duration 4 gives afterHours 26 and an end of "2:00". So 01:30
            // matches the after-midnight part, and 23:00 matches the start-to-midnight part on the
            // next line.
            if (curTime in 0L..endSeconds) return true
            //一天的秒数
            if (curTime in startTime..86400L) return true
        }

        return false
    }
}
