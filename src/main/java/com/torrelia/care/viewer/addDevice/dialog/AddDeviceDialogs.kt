/*
 * Builds and shows the prompts used while adding a device. showAddedByOtherDialog fills a
 * DialogContentBean for a new PromptDialogUtil and wraps the caller's callback, so the dialog is
 * dismissed before the event is passed on. showAlertDialog sets up the DialogHelper from
 * getInstance with a single OK button, and UtilDismissCallback keeps the same dismiss-then-forward
 * order. DismissCallback only dismisses a PromptDialogUtil dialog. Callers reach the class through
 * the instance returned by shared().
 */
package com.torrelia.care.viewer.addDevice.dialog

import android.app.Activity
import android.text.TextUtils

import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DialogContentBean
import com.torrelia.framwork.callback.DialogCallBack
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.PromptDialogUtil
import com.torrelia.framwork.utiles.DialogHelper

class AddDeviceDialogs {

    fun showAddedByOtherDialog(activity: Activity, account: String?, dialogCallback: DialogCallBack) {
        ZJLog.d("onAddedByOther", "account = $account")

        // The app name fills the format string. A non-empty account is then added straight after
        // the text with no separator, so any spacing or punctuation has to come from the string
        // resource.
        var content =
            String.format(BaseApplication.getInstance().resources.getString(R.string.account_prompt_tips_pro),
                BaseApplication.getInstance().resources.getString(R.string.app_name_pro))
        // TextUtils.isEmpty treats null and an empty account the same way, and both leave the
        // content without an account.
        if (!TextUtils.isEmpty(account)) {
            content = content + account
        }
        ZJLog.d("onAddedByOther", "content = $content")
        val promptDialogUtil = PromptDialogUtil(activity)
        val dialogContentBean =
            DialogContentBean()
        dialogContentBean.title = BaseApplication.getInstance().resources.getString(R.string.prompt)
        dialogContentBean.content = content
        dialogContentBean.isContentTextVisible = true
        dialogContentBean.leftBtnText = BaseApplication.getInstance().resources.getString(R.string.camera_tips_confirm)
        // Resources.getColor turns the resource into a color value here. showAlertDialog, by
        // contrast, passes the color resource id itself to DialogHelper.
        dialogContentBean.leftBtnTextColor =
            BaseApplication.getInstance().resources.getColor(R.color.color_007AFF)
        dialogContentBean.rightBtnText =
            BaseApplication.getInstance().resources.getString(R.string.understanding_details)
        dialogContentBean.rightBtnTextColor =
            BaseApplication.getInstance().resources.getColor(R.color.color_007AFF)

        // Either button dismisses this prompt, then passes the event on to the caller's callback.
        promptDialogUtil.showDialog(activity, dialogContentBean, object : DialogCallBack {
            override fun onCancel() {
                promptDialogUtil.dismissDialog()
                dialogCallback.onCancel()
            }

            override fun onConfirm(content: String?) {
                promptDialogUtil.dismissDialog()
                dialogCallback.onConfirm(content)
            }
        })
    }

    /**
     * Calls dismissAll on the helper before forwarding each event, so the caller's callback always
     * runs after the dismissal.
     */
    class UtilDismissCallback(
        private val dialogHelper: DialogHelper, private val callBack: DialogUtilCallBack,
    ) : DialogUtilCallBack {
        override fun onConfirm() {
            dialogHelper.dismissAll()
            callBack.onConfirm()
        }

        override fun onCancel() {
            dialogHelper.dismissAll()
            callBack.onCancel()
        }
    }

    fun showAlertDialog(activity: Activity, contentRes: Int, callBack: DialogUtilCallBack) {
        val dialogHelper = DialogHelper.getInstance()
        // The caller's callback is wrapped, so the helper dismisses its dialogs before the caller
        // hears of the button press.
        dialogHelper.showDefaultDialog(activity, UtilDismissCallback(dialogHelper, callBack))
        dialogHelper.setTitle(activity.getString(R.string.alert_title))
        dialogHelper.setContent(activity.getString(contentRes))
        // With the dialog not cancelable and the left button hidden, the right OK button is the
        // one way offered to close it.
        dialogHelper.setCancelable2(false)
        dialogHelper.setLeftButtonVisible(false)
        dialogHelper.setRightButtonText(activity.getString(R.string.ok_btn))
        dialogHelper.setRightButtonTextColor(R.color.theme_color)
    }

    /**
     * Closes the prompt on either button and passes no event on.
     */
    class DismissCallback(private val promptDialogUtil: PromptDialogUtil) : DialogCallBack {
        override fun onCancel() {
            promptDialogUtil.dismissDialog()
        }

        override fun onConfirm(content: String?) {
            promptDialogUtil.dismissDialog()
        }
    }

    companion object {
        private var instance: AddDeviceDialogs? = null

        // Lazily created singleton with double-checked locking
        @JvmStatic
        fun shared(): AddDeviceDialogs {
            if (instance == null) {
                synchronized(AddDeviceDialogs::class.java) {
                    // Checked again under the lock, because another thread may have created the
                    // instance while this one waited.
                    if (instance == null) {
                        instance = AddDeviceDialogs()
                    }
                }
            }
            // Non-null at this point, because the branch above assigns instance whenever it was
            // null.
            return instance!!
        }
    }
}
