/*
 * Parcelable, shrink-kept data holder for a WeChat push binding: an open ID, a follow status
 * defaulting to NOT_FOLLOW and optional content, with a toString that prints all three.
 */
package com.torrelia.hubiotmodule.camera_device.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class WeChatInfoBean(
    var weChatOpenID: String = "",
    var status: WeChatPushStatusEnum=WeChatPushStatusEnum.NOT_FOLLOW,
    var content: String? = ""
) : Parcelable {

    override fun toString(): String {
        return "WeChatInfoBean(weChatOpenID='$weChatOpenID', status=$status, content='$content')"
    }
}
