/*
 * Handles the reboot confirmation dialog: cancel just closes every dialog, while confirm closes
 * them, opens the progress dialog and asks the activity to reboot the device.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting

import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper

class ResetDialogCallback(
    private val dialogHelper: DialogHelper,
    private val activity: OtherSettingActivity
) :
    DialogUtilCallBack {
    override fun onConfirm() {
        dialogHelper.dismissAll()
        activity.progressDialogs()
        activity.rebootDevice()
    }

    override fun onCancel() {
        dialogHelper.dismissAll()
    }
}
