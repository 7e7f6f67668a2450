/*
 * Data holder for a cloud-service device and its list of Info entries, with hand-written equality.
 * Devices are equal when all eight fields match, including the info list, whose elements are
 * compared with Info.equals. Info entries are equal when their packageID matches, so entries that
 * differ only in name or times compare and hash alike.
 */
package com.torrelia.framwork.bean

data class CloudServiceDeviceBean(
    var DID: String,
    var deviceName: String,
    var img: String,
    var sareFrom: String,
    var online: String,
    var deviceType: String,
    var sdkVersion: String,
    var info: List<Info> ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudServiceDeviceBean)return false
        val that = other as CloudServiceDeviceBean
        if (DID != that.DID) return false
        if (deviceName != that.deviceName) return false
        if (img != that.img) return false
        if (sareFrom != that.sareFrom) return false
        if (online != that.online) return false
        if (deviceType != that.deviceType) return false
        if (sdkVersion != that.sdkVersion) return false
        return if (info != that.info) false else true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, using a factor of 31, so equal devices
        // get equal hashes.
        var result = DID.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + img.hashCode()
        result = 31 * result + sareFrom.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + info.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only id, name, image and info; online state, type, sharing source and SDK version
        // are left out.
        return "CloudServiceDeviceBean(DID='$DID', deviceName='$deviceName', img='$img', info=$info)"
    }
    data class Info(
        var name: String,
        var overtime: String,
        var packageID: String,
        var default: String = "0",
        var effectiveTime: String){
        override fun equals(other: Any?): Boolean {
            return packageID == (other as Info?)!!.packageID
        }

        override fun hashCode(): Int {
            // packageID is mixed in three times, so the hash depends on packageID alone, the same
            // field equals compares.
            var result = 17
            result = 31 * result + packageID.hashCode()
            result = 31 * result + packageID.hashCode()
            result = 31 * result + packageID.hashCode()
            return result
        }

        override fun toString(): String {
            return "Info(name='$name', overtime='$overtime', packageID='$packageID', default='$default', effectiveTime='$effectiveTime')"
        }
    }

}
