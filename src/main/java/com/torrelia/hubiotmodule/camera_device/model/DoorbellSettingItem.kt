package com.torrelia.hubiotmodule.camera_device.model

/**
 * One row of the doorbell settings list: the text shown ([name]) and the key the fragment
 * dispatches the click on ([key], e.g. "picture_settings"). Also reached as SettingItem through a
 * Kotlin import alias.
 */
data class DoorbellSettingItem(
    var name: String,
    var key: String
)
