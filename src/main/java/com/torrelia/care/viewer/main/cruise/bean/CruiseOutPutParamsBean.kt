package com.torrelia.care.viewer.main.cruise.bean

/**
 * The PTZ output param of a cruise time policy, as JSON: which cruise to run and the delay
 * between runs in seconds.
 */
data class CruiseOutPutParamsBean(val cruiseID: String = "", val delayTime: String = "")
