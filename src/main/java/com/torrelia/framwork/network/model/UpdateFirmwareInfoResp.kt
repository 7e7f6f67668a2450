package com.torrelia.framwork.network.model

/**
 * Reply of GET /update/updateinfo for a device: code/desc and the newest firmware version with
 * its release notes (one entry per note).
 */
data class UpdateFirmwareInfoResp(
    var code: String? = null,
    var desc: String? = null,
    var data: FirmwareData = FirmwareData()
) {
    data class FirmwareData(
        var version: String = "",
        var updateinfo: List<UpdateInfoItem>? = null
    )

    /** One release note line. */
    data class UpdateInfoItem(
        var content: String? = null
    )
}
