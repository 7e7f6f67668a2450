/*
 * Completes a save started by TimeSlotSettingActivity. On success it marks the slot open and
 * returns it with result code 2020 and delete false. On failure it flags the activity, so the next
 * save resends even unchanged values, and shows a toast.
 */
package com.torrelia.care.viewer.setting

import android.content.Intent
import android.os.Bundle
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.callback.OpenLightCallBack
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast

class SaveLightCallback(private val dialog: DialogHelper, var activity: TimeSlotSettingActivity) : OpenLightCallBack {
    override fun onSuccess() {
        dialog.dismissAll()
        val intent = Intent()
        val bundle = Bundle()
        activity.multiLightBean?.openFlag = true
        bundle.putParcelable("MultiLight", activity.multiLightBean)
        intent.putExtra("bundle", bundle)
        intent.putExtra("timerEdit", activity.editFlag)
        intent.putExtra("delete", false)
        activity.setResult(2020, intent)
        activity.finish()
    }

    override fun onError() {
        activity.isSetWhiteLightFaild = true
        KdToast.showToast(R.string.save_faild)
        dialog.dismissAll()
    }
}
