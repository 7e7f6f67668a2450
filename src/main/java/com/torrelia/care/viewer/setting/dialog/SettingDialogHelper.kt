/*
 * Shows a confirm dialog through the shared DialogHelper, with a fixed alert title and cancel
 * button plus a message and confirm label chosen by the caller. The choice reaches the caller only
 * after all dialogs are dismissed. The helper itself is a lazily created singleton.
 */
package com.torrelia.care.viewer.setting.dialog

import android.app.Activity
import com.torrelia.care.viewer.R
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper

class SettingDialogHelper {

    /**
     * message and btnLabel are string resource ids; the texts are set after showDefaultDialog, on
     * the dialog it just opened.
     */
    fun showConfirmDialog(activity: Activity, message: Int, btnLabel: Int, callBack: DialogUtilCallBack) {
        val dialogHelper = DialogHelper.getInstance()
        dialogHelper.showDefaultDialog(activity, DialogCallbackWrapper(dialogHelper, callBack))
        dialogHelper.setTitle(activity.getString(R.string.alert_title))
        dialogHelper.setContent(activity.getString(message))
        dialogHelper.setCancelable2(true)
        dialogHelper.setLeftButtonText(activity.getString(R.string.cancel_btn))
        dialogHelper.setRightButtonText(activity.getString(btnLabel))
    }

    // 关闭对话框后再回调给调用方
    class DialogCallbackWrapper(private val dialogHelper: DialogHelper, private val callBack: DialogUtilCallBack) : DialogUtilCallBack {
        override fun onConfirm() {
            // Dismissing first means a dialog the caller opens from its handler is not closed
            // straight away.
            dialogHelper.dismissAll()
            callBack.onConfirm()
        }

        override fun onCancel() {
            dialogHelper.dismissAll()
            callBack.onCancel()
        }
    }

    companion object {
        private var instance: SettingDialogHelper? = null

        @JvmStatic
        fun getInstance(): SettingDialogHelper {
            // The outer check avoids locking once the instance exists; the inner check stops two
            // threads that both passed the outer check from each creating one.
            if (instance == null) {
                synchronized(SettingDialogHelper::class.java) {
                    if (instance == null) {
                        instance = SettingDialogHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
