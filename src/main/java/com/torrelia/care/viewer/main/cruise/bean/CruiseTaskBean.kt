package com.torrelia.care.viewer.main.cruise.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A task done at each cruise point: linger (PTZ_CRUISE_GARRISON, taskDelay seconds) or capture
 * (PTZ_CRUISE_CAPTURE, taskCount photos taskInterval seconds apart).
 */
@Parcelize
data class CruiseTaskBean(
    var taskType: Int,
    var taskDelay: Int = 0,
    var taskCount: Int = 0,
    var taskInterval: Int = 0
) : Parcelable
