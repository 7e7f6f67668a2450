/*
 * Holds an event type string and an optional EventBean as a Parcelable data class, kept by @Keep
 * from shrinking or renaming.
 */
package com.torrelia.framwork.eventBus.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.bean.config.EventBean
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BusNotifyEvent(
    var eventType: String,
    var event: EventBean?
) : Parcelable {
    /**
     * Overrides the data-class default to quote eventType.
     */
    override fun toString(): String {
        return "BusNotifyEvent(eventType='$eventType', event=$event)"
    }
}
