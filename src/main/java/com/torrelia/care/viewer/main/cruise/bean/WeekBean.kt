package com.torrelia.care.viewer.main.cruise.bean

/** A weekday row of the cruise week picker (index 1 = Monday … 7 = Sunday). */
data class WeekBean(val index: Int, val weekName: String, var isCheck: Boolean)
