package com.torrelia.hubiotmodule.camera_device.help

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.hubiotmodule.R

/** Tells the user whether the protection mode picked in CameraProtectionHelper's dialog was applied. */
class ProtectionResultCallback : IResultCallback {
    override fun onSuccess() {
        KdToast.showSuccessToast(R.string.warnning_save_successfully)
    }

    override fun onError(errorCode: Int) {
        KdToast.showFaildToast(R.string.setting_fail)
    }
}
