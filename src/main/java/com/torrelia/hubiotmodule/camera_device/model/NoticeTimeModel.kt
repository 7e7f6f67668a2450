/*
 * Parcelable notification time window with a weekday bitmask and a cross-day flag, compared and
 * hashed on all four fields.
 */
package com.torrelia.hubiotmodule.camera_device.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NoticeTimeModel(
    var startTime: Int = 0,         //关注人脸时间段开始时间戳，单位秒
    var endTime: Int = 86400,           //关注人脸时间段结束时间戳，单位秒
    var weekFlag: Int = 0x7f,           //关注人脸时间段星期标志:
                                        //0x01-周一；0x02-周二；0x04-周三
                                        //0x08-周四；0x10-周五；0x20-周六
                                        //0x40-周日；0x7F-全周。
    var spanFlag: Boolean = false,      //跨天标志，0表示非跨天，1表示跨天。
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NoticeTimeModel

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (weekFlag != other.weekFlag) return false
        if (spanFlag != other.spanFlag) return false

        return true
    }

    /**
     * With the defaults, 0 becomes 86400, then 86400*31+127 = 2678527, then 2678527*31+1237
     * (false's hash) = 83035574.
     */
    override fun hashCode(): Int {
        var result = startTime
        result = 31 * result + endTime
        result = 31 * result + weekFlag
        result = 31 * result + spanFlag.hashCode()
        return result
    }
}
