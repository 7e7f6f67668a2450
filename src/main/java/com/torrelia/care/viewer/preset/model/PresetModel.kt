/*
 * Holds one preset position of a device, stored through LitePal and passed between Android
 * components as a Parcelable. Equality and hashing look only at fileID and deviceID.
 */
package com.torrelia.care.viewer.preset.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import org.litepal.crud.LitePalSupport

@Keep
@Parcelize
data class PresetModel(
    var fileID: String = "", var deviceID: String = "", var name: String = "",
    var isBeingPerformed: Boolean = false, var presetID: Int = 0, var focalLength: String = ""
) : LitePalSupport(), Parcelable {
    /**
     * Two presets with the same fileID and deviceID are equal even if name, presetID, focalLength
     * or isBeingPerformed differ; hashCode uses the same two fields, so hashed collections keep
     * one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as PresetModel
        if (fileID != other.fileID)
            return false
        if (deviceID != other.deviceID)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileID.hashCode()
        result = 31 * result + deviceID.hashCode()
        return result
    }

    override fun toString(): String {
        return "PresetModel(fileID=$fileID, deviceID=$deviceID, name=$name, isBeingPerformed=$isBeingPerformed, presetID=$presetID, focalLength=$focalLength)"
    }
}
