/*
 * Menu entry for a device event type. Equality and hashing use only eventTypeCode and deviceId.
 * Entries that differ only in name, deviceType or isSelect therefore compare equal, which matters
 * for list lookups and sets.
 */
package com.torrelia.care.modelBean

data class MenuSelectTypeBean(
    var deviceType: Int = 0,
    var eventTypeCode: Int = 0,
    var name: String = "",
    var deviceId: String = "",
    var isSelect: Boolean = false,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MenuSelectTypeBean

        if (eventTypeCode != other.eventTypeCode) return false
        if (deviceId != other.deviceId) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, eventTypeCode 2 gives 62 plus the hash of deviceId.
        return 31 * eventTypeCode + deviceId.hashCode()
    }
}
