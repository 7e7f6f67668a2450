/*
 * Drives the auto-input face switch. Turning it on sends the flag to the device at once. Turning
 * it off first asks for confirmation in a dialog, whose answer goes to AutoInputCloseCallback. The
 * device's reply to either request goes to AutoInputSetResultCallback.
 */
package com.torrelia.face_manage.fragment

import android.widget.CompoundButton
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.pay.R

class AutoInputCheckedListener( private val fragment: FaceManagerFragment): CompoundButton.OnCheckedChangeListener {
    /**
     * Shows the fragment's shared loading dialog before sending the flag;
     * AutoInputSetResultCallback or openFaceDetect dismisses it later.
     */
    fun setAutoInputFaceFlag(enabled: Boolean) {
        fragment.loadingDialog.showLoading(fragment.activity!!)
        fragment.izjViewerAI.setAutoInputFaceFlag(enabled, AutoInputSetResultCallback(enabled,fragment))
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // only react to changes made by the user, not to programmatic setChecked calls
        if (!buttonView.isPressed()) {
            return
        }
        if (isChecked) {
            setAutoInputFaceFlag(true)
        } else {
            // While this dialog is open the switch already shows off, so cancelling must turn it
            // back on.
            val dialog = DialogHelper.getInstance()
            dialog.showDefaultDialog(fragment.activity!!, AutoInputCloseCallback(dialog,fragment,this@AutoInputCheckedListener))
            dialog.setTitle(fragment.getString(R.string.close_auto_add_face_title))
            dialog.setRightButtonText(fragment.getString(R.string.ok_btn))
            dialog.setRightButtonTextColor(R.color.theme_color)
            dialog.setContent(fragment.getString(R.string.close_auto_add_face_tips))
        }
    }
}
