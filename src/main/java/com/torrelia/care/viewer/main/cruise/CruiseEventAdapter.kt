/*
 * Binds each cruise event bean to a row with its name, detail and an on/off switch, and writes
 * every toggle straight back into that bean, so the list passed to the constructor always holds
 * the user's current choices.
 */
package com.torrelia.care.viewer.main.cruise

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.bean.CruiseEventBean
import com.torrelia.framwork.view.SwitchButton

class CruiseEventAdapter(data: MutableList<CruiseEventBean>) : BaseQuickAdapter<CruiseEventBean,BaseViewHolder>(R.layout.item_cruise_event, data) {


    override fun convert(holder: BaseViewHolder, item: CruiseEventBean) {
        holder.getView<AppCompatTextView>(R.id.tv_event_name).text = item.name
        holder.getView<AppCompatTextView>(R.id.tv_event_detail).text = item.detail
        holder.getView<SwitchButton>(R.id.switch_event).isChecked = item.isCheck
        // A new listener is set on each bind, so a recycled row's switch always writes into the
        // item it is currently showing.
        holder.getView<SwitchButton>(R.id.switch_event).setmOnCheckedChangeListener { isChecked ->
            run {
                updateCheck(item, isChecked)
            }
        }
    }

    /**
     * Changes the bean in place, and the adapter's data list holds that same instance, so no
     * notify call or copy is needed for the caller to see the change.
     */
    private fun updateCheck(item: CruiseEventBean, checkType: Boolean) {
        item.isCheck = checkType
    }

}
