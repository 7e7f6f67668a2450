/*
 * Parcelable item holding month, day and precise-time strings plus three flags. Equality and hash
 * use only the date fields, so flags such as isChecked never make two items differ.
 */
package com.torrelia.framwork.bean

import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class DateListItemBean(var itemMonth: String="",
                            var itemDay: String="",
                            var preciseTime: String="",
                            var isDate: Boolean = false,
                            var isChecked: Boolean = false,
                            var isToday: Boolean = false
                            ) : Parcelable {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other?.javaClass != DateListItemBean::class.java) {
            false
        } else if (preciseTime == (other as DateListItemBean).preciseTime) {
            preciseTime.isNotEmpty() || itemMonth == other.itemMonth && itemDay == other.itemDay
        } else if (itemMonth != other.itemMonth) {
            false
        } else {
            itemDay == other.itemDay
        }
    }

    override fun hashCode(): Int {
        // Only month and day are hashed.
        var result = itemMonth.hashCode()
        result = result * 31 + itemDay.hashCode()
        return result
    }

    override fun toString(): String {
        return "DateListItemBean(itemMonth=$itemMonth, itemDay=$itemDay, preciseTime=$preciseTime, isDate=$isDate, isChecked=$isChecked, isToday=$isToday)"
    }
}
