package com.torrelia.framwork.bean

/**
 * One 4G device as reported to the data-plan web page: display name, Base64 thumbnail, online
 * flag (1 online, 0 offline), SIM card number (IMSI) and device id. Serialized with Gson, so the
 * property names are the JSON keys.
 */
data class Data(
    var name: String?,
    var pic: String?,
    var isOnLine: Int,
    var cardNumber: String?,
    var deviceId: String?
)
