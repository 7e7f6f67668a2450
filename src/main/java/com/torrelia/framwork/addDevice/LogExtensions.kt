package com.torrelia.framwork.addDevice

import com.evlevio.smarthome.viewer.api.ZJLog

/** Writes the string to the debug log: `"state = $state".d` */
val String.d: Unit
    get() = ZJLog.d("AddDevice", this)
