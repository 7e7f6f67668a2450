/*
 * Handles the device's reply to a zone-and-time request. It takes the time of day cut to minutes
 * and the weekday from the reported timestamp. It caches them in DeviceConfigManager, where
 * isActiveNow reads them, then passes the same record to the optional callback.
 */
package com.torrelia.framwork.viewModle

import app.device.DeviceSettings
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback
import com.torrelia.framwork.bean.MultiLightDeviceDateTime
import com.torrelia.framwork.utiles.WeekUtil
import com.torrelia.framwork.manager.DeviceConfigManager

class ZoneTimeResultCallback(private val deviceID: String, private val callback: DeviceSettings?) :
    IGetTimeZoneCallback {
    override fun onSuccess(
        autoSync: Boolean,
        time: String,
        timeZone: Int,
        extra1: String?,
        extra2: String?
    ) {
        if (time.isNotEmpty()) {
            // 取出时间部分，保留到分钟
            val timeStr = time.substring(time.indexOf(" "), time.length).trim()
            val horuTime = timeStr.substring(0, timeStr.lastIndexOf(":"))
            val weekOfDate = WeekUtil.getDayOfWeek(time)
            val dateTime = MultiLightDeviceDateTime(horuTime, weekOfDate, deviceID)
            // The record is cached before the callback runs, so code the callback triggers can
            // already read it through isActiveNow.
            DeviceConfigManager.getInstance().putDeviceDateTime(dateTime)
            callback?.setDateTime(dateTime)
            "weekOfDate = $weekOfDate    horuTime = $horuTime    time = $time autoSync = $autoSync timeZone = $timeZone"
        }
    }

    override fun onError(errorCode: Int) {
        "error = $errorCode"
    }
}
