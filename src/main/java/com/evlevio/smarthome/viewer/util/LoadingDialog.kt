/*
 * Shows a non-cancelable 96dp square loading dialog over an Activity and hides it again. Each
 * instance keeps at most one dialog, and show() replaces any that is still visible.
 */
package com.evlevio.smarthome.viewer.util

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.evlevio.smarthome.viewer.R

class LoadingDialog {
    private var dialog: AlertDialog? = null
    private var dialogView: View? = null

    fun show(ac: Activity): LoadingDialog {
        dialogView = LayoutInflater.from(ac).inflate(R.layout.loading_dialog_layout, null, false)
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = AlertDialog.Builder(ac,R.style.dialogNoBg).create()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // The content view and size are set on the window after show(), so the inflated loading
        // view replaces the builder's default layout.
        dialog?.window?.apply {
            setContentView(dialogView)
            val lp = attributes
            lp.width = DensityUtil.dp2px(ac,96f)
            lp.height = DensityUtil.dp2px(ac,96f)
            attributes = lp
        }
        return this
    }

    fun dismiss() {

        // Errors from dismissing are swallowed, and the reference is cleared only if the dialog
        // was showing.
        try {
            dialog?.run {
                if (isShowing) {
                    dismiss()
                    dialog = null
                }
            }
        } catch (e: Exception) {
        }
    }
}
