/*
 * Handles an exit confirmation dialog: both buttons close all dialogs, and only the left button
 * then finishes the activity, while the right one leaves the user on the screen.
 */
package com.torrelia.care.viewer.main.cruise

import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import kotlin.jvm.internal.Ref

class ExitDialogCallback(
    private val dialogHelper: Ref.ObjectRef<DialogHelper>,
    private val activity: IntelligentCruiseActivity
) : DialogUtilCallBack {

    override fun onLeftClick() {
        dialogHelper.element.dismissAll()
        activity.finish()
    }

    override fun onRightClick() {
        dialogHelper.element.dismissAll()
    }
}
