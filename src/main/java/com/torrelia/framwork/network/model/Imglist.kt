package com.torrelia.framwork.network.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

import org.litepal.crud.LitePalSupport

@Parcelize
@Keep
class Imglist : LitePalSupport(), Parcelable {
    var img_url = ""
    var width = 0
    var lang = 0
    var resolution = ""
    var height = 0
    var jump_url = ""
    var jump_type = ""
    /** The ad these images belong to; the rows are stored apart and found again by it. */
    var adcode = ""
    /**
     * Starts false, so a new record counts as not downloaded.
     */
    var isDownload = false
    override fun toString(): String {
        return "Imglist(img_url='$img_url', width=$width, lang=$lang, resolution='$resolution'," +
                " height=$height, jump_url='$jump_url'," +
                " jump_type='$jump_type', isDownload=$isDownload)"
    }
}
