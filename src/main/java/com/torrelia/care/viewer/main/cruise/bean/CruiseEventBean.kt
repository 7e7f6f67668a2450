package com.torrelia.care.viewer.main.cruise.bean

/** One switch row of the cruise options (two-way patrol, auto reset): its name, its explanation and whether it is on. */
data class CruiseEventBean(val name: String, val detail: String, var isCheck: Boolean = false)
