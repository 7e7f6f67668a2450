package com.torrelia.hubiotmodule.camera_device.model

/**
 * One weekday row of the repeat picker: [id] 1 = Monday .. 7 = Sunday, the shown [name], the
 * day's bit in the week mask ([bitValue]: 0x01 Monday .. 0x40 Sunday) and whether it is ticked.
 */
data class WeekItem(
    val id: Int,
    val name: String,
    val bitValue: Int,
    var isChecked: Boolean = false
)
