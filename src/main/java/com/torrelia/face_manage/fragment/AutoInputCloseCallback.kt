/*
 * Answers the close-auto-input dialog: confirming sends the off flag through the listener, and
 * cancelling puts the switch back on.
 */
package com.torrelia.face_manage.fragment

import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper

class AutoInputCloseCallback(private val dialog: DialogHelper,private val fragment: FaceManagerFragment,private val listener: AutoInputCheckedListener) :
    DialogUtilCallBack {
    override fun onConfirm() {
        dialog.dismissAll()
        listener.setAutoInputFaceFlag(false)
    }

    override fun onCancel() {
        dialog.dismissAll()
        fragment.auto_input_switch.setChecked(true)
    }

}
