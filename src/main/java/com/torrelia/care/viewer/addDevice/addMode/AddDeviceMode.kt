/*
 * Holds three resource ids for one add-mode row: image, title and content.
 */
package com.torrelia.care.viewer.addDevice.addMode

data class AddDeviceMode(
    var addModeImgRes: Int = 0,
    var addDeviceModeTitleRes: Int = 0,
    var addDeviceModeContentRes: Int = 0
)
