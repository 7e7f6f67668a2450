package com.torrelia.carepro.model

import java.io.Serializable

/**
 * One ad ready for display: a server ad record (network.model.ListBean) flattened with one of its
 * images (Imglist). adcode names the slot, adsource the provider ("zzy" = own ad with an image,
 * otherwise a third-party SDK whose unit id is adsourcecode). clickUrl/jumpType say where a tap
 * goes ("1" = external browser, "2" = in-app web page); dowload is whether the image is cached.
 * Serializable so it can travel in an Intent.
 */
class ImageTitleBean : Serializable {
    var adcode: String = ""
    var adsource: String = ""
    var adsourcecode: String = ""
    var adtype: Int = 0
    var skip: Int = 0
    var skip_type: Int = 0
    var click: Int = 0
    var clickUrl: String = ""
    var imageUrl: String = ""
    var imageId: Int = 0
    var jumpType: String = ""
    var show_time_length: Int = 0
    var dowload: Boolean = false

    override fun toString(): String {
        return "ImageTitleBean(adcode='$adcode', adsource='$adsource', adsourcecode='$adsourcecode', " +
                "adtype=$adtype, skip=$skip, skip_type=$skip_type, click=$click, clickUrl='$clickUrl', " +
                "imageUrl='$imageUrl', imageId=$imageId, jumpType='$jumpType', " +
                "show_time_length=$show_time_length, dowload=$dowload)"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
