package com.torrelia.care.viewer.preset.model.task

/**
 * The param of a cruise action, as the device reads it in JSON: linger time (dWell, seconds) or
 * capture count (snapCnt) and interval (seconds).
 */
open class BaseCruiseTaskModel(var dWell: Int = 0, var interval: Int = 0, var snapCnt: Int = 0)
