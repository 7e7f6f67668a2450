/*
 * Holds one camera preset of a device as a Parcelable bean, with equality keyed on device, preset
 * number and name.
 */
package com.evlevio.smarthome.viewer.internal.dataModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 预置点bean
 */
@Keep
@Parcelize
data class PresetModel(var fileID:String = "",
        var deviceID:String = "",
        var name:String = "",
        var presetID:Int = 0,
        var focalLength:String = "",
        var isSyncCloud:Int = 0,
        var isSyncDeviceFileIDFlag:Int = 0,
        var isDeleteCloudImagFlag: Int = 1):Parcelable{

    /**
     * Two presets are equal when deviceID, presetID and name all match, so fileID, focalLength and
     * the sync flags are ignored. Otherwise it falls back to Any's reference check.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is PresetModel){
            if(this.deviceID == other.deviceID && this.presetID == other.presetID && this.name == other.name ){
                true
            }else{
                super.equals(other)
            }
        }else{
            super.equals(other)
        }
    }

    /**
     * Hashes the same three fields that equals compares, so equal presets share a hash. For
     * example, presetID 2 gives 31*17+2 = 529 before deviceID and name are folded in.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + presetID.hashCode()
        result = 31 * result + deviceID.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "PresetModel(fileID='$fileID', deviceID='$deviceID', name='$name', presetID=$presetID, focalLength='$focalLength', isSyncCloud=$isSyncCloud, isSyncDeviceFileIDFlag=$isSyncDeviceFileIDFlag, isDeleteCloudImagFlag=$isDeleteCloudImagFlag)"
    }

}
