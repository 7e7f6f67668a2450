/*
 * Handles the device's reply to setting the auto-input flag. After enabling, success goes on to
 * openFaceDetect, which closes the loading dialog itself. After an error, the switch is put back
 * to its previous state.
 */
package com.torrelia.face_manage.fragment

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.pay.R

class AutoInputSetResultCallback(private var enabled:Boolean,
    private val fragment: FaceManagerFragment) : IResultCallback {
    override fun onSuccess() {
        if (enabled) {
            fragment.openFaceDetect()
        } else {
            fragment.loadingDialog.dismissAll()
        }
    }

    override fun onError(errorCode: Int) {
        fragment.loadingDialog.dismissAll()
        fragment.auto_input_switch.isChecked = !enabled
        KdToast.showFaildToast(fragment.getString(R.string.warnning_request_failed))
    }

}
