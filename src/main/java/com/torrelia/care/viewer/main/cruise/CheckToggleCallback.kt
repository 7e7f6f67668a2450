/*
 * Handles the two buttons of a confirmation dialog for one cruise time entry: either button closes
 * every dialog through the shared helper reference, sets the entry's check flag (left true, right
 * false) and redraws only that row of the activity's time adapter.
 */
package com.torrelia.care.viewer.main.cruise

import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import kotlin.jvm.internal.Ref

class CheckToggleCallback(
    private val dialogHelper: Ref.ObjectRef<DialogHelper>,
    private val bean: CruiseTimeSetBean?,
    private val activity: IntelligentCruiseActivity
) : DialogUtilCallBack {


    override fun onLeftClick() {
        dialogHelper.element.dismissAll()
        bean?.isCheck = true
        // The row is found by equality at click time; -1, when the entry is no longer listed or
        // the bean is null, skips the refresh.
        val indexOf = activity.mTimeAdapter.data.indexOf(bean)
        if (indexOf != -1) {
            activity.mTimeAdapter.notifyItemChanged(indexOf)
        }
    }

    override fun onRightClick() {
        dialogHelper.element.dismissAll()
        bean?.isCheck = false
        val indexOf = activity.mTimeAdapter.data.indexOf(bean)
        if (indexOf != -1) {
            activity.mTimeAdapter.notifyItemChanged(indexOf)
        }
    }
}
