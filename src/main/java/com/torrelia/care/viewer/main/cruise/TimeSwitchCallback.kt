/*
 * Handles a dialog about one time entry's switch: either button closes all dialogs, then calls the
 * activity's openTimeSwitch with true for the left button or false for the right, passing the same
 * bean.
 */
package com.torrelia.care.viewer.main.cruise

import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import kotlin.jvm.internal.Ref

class TimeSwitchCallback(
    private val dialogHelper: Ref.ObjectRef<DialogHelper>,
    private val activity: IntelligentCruiseActivity,
    private val bean: CruiseTimeSetBean
) : DialogUtilCallBack {

    override fun onLeftClick() {
        dialogHelper.element.dismissAll()
        activity.openTimeSwitch(true, bean)
    }

    override fun onRightClick() {
        dialogHelper.element.dismissAll()
        activity.openTimeSwitch(false, bean)
    }
}
