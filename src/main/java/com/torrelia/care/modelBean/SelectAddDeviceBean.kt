/*
 * Row of an add-device list; position -1 and isTitle false are defaults, without value equality.
 */
package com.torrelia.care.modelBean

class SelectAddDeviceBean(
    var addedIcon: Int = 0,
    var addedName: String,
    var content: String,
    var isTitle: Boolean = false,
    var position: Int = -1,
)
