package com.torrelia.care.viewer.preset.model.task

import com.google.gson.annotations.SerializedName

/**
 * The param of a cruise action, as the device reads it in JSON: linger time (DWell, seconds) or
 * capture count (snapCnt) and interval (seconds).
 */
open class BaseCruiseTaskModel(@SerializedName("DWell") var dWell: Int = 0, var interval: Int = 0, var snapCnt: Int = 0)
