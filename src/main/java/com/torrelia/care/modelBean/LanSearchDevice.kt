package com.torrelia.care.modelBean

import com.evlevio.smarthome.viewer.constant.OSTypeEnum

/**
 * A camera that answered a LAN search: its licence, id, address on the LAN and system type.
 */
class LanSearchDevice {
    var license: String? = null
    var deviceId: String = ""
    var deviceIp: String? = null
    var osType: OSTypeEnum? = null
}
