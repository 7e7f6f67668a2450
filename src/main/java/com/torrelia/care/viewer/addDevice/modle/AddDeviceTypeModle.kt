/*
 * Data for one device type choice: a name, an image resource, a type enum and a model, which may
 * be omitted.
 */
package com.torrelia.care.viewer.addDevice.modle

import androidx.annotation.Keep

import com.torrelia.care.viewer.addDevice.AddDeviceTypeEnum

@Keep
data class AddDeviceTypeModle(
    var name: String,
    var imgRes: Int,
    var deviceType: AddDeviceTypeEnum,
    var deviceModel: String = "",
)
