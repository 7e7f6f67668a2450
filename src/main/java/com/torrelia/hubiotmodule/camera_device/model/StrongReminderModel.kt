/*
 * Per-device strong-reminder settings, stored through LitePal and passed as a Parcelable; deviceId
 * is required and every switch defaults to false.
 */
package com.torrelia.hubiotmodule.camera_device.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import org.litepal.crud.LitePalSupport

@Keep
@Parcelize
data class StrongReminderModel(
    var deviceId: String,
    var strongReminderSwitch: Boolean = false,     //是否开启强提醒
    var voiceSwitch: Boolean = false,              //是否开启声音提醒
    var vibrationSwitch: Boolean = false,          //是否开启震动提醒
    var bannersRemindRadio: Boolean = false,         //是否使用横幅提醒
    var fullScreenRemindRadio: Boolean = false     //是否使用全屏提醒
) : LitePalSupport(), Parcelable {

    /**
     * Labels the switches with snake_case names rather than their Kotlin property names.
     */
    override fun toString(): String {
        return "StrongReminderModel(deviceId='$deviceId', strong_reminder_switch=$strongReminderSwitch, voice_switch=$voiceSwitch, vibration_switch=$vibrationSwitch, banners_remind_radio=$bannersRemindRadio, full_screen_remind_radio=$fullScreenRemindRadio)"
    }
}
