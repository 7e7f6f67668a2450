package com.torrelia.care.viewer.main.cruise.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A cruise time slot: a time point (timeType 1) or a period (2) starting at startTime ("HH:mm")
 * and lasting duration hours, repeated every cruiseInterval minutes on the weekdays in weekList
 * (1 = Monday … 7 = Sunday). timeId is the time policy's id; isCheck whether the slot is on.
 */
@Parcelize
data class CruiseTimeSetBean(
    var timeType: Int,
    var startTime: String,
    var duration: Int,
    var weekList: ArrayList<Int>,
    var isCheck: Boolean,
    var timeId: Int,
    var cruiseInterval: Int
) : Parcelable
