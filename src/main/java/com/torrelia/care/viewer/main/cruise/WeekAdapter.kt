/*
 * Shows the days of the week as checkable rows and keeps at least one day selected. A tap on a row
 * goes through onCheckRowClick, which counts checked items across the whole data list before it
 * decides what the tap does. WeekBean.isCheck holds the state, and each bind redraws the checkbox
 * from it.
 */
package com.torrelia.care.viewer.main.cruise

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.bean.WeekBean

class WeekAdapter(data: MutableList<WeekBean>) :
    BaseQuickAdapter<WeekBean, BaseViewHolder>(R.layout.item_cruise_week, data) {

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every WeekAdapter;
         * selectedCount reads and writes it directly.
         */
        private var lastCheckedCount = 0
        var selectedCount: Int
            get() = lastCheckedCount
            set(value) {
                lastCheckedCount = value
            }
    }

    override fun convert(holder: BaseViewHolder, item: WeekBean) {
        val checkBox = holder.getView<AppCompatCheckBox>(R.id.checkbox)
        val weekName = holder.getView<AppCompatTextView>(R.id.tv_week_name)
        weekName.text = item.weekName
        checkBox.isChecked = item.isCheck
        val layout = holder.getView<LinearLayoutCompat>(R.id.lin_con)
        // The click is taken on the whole row, not the checkbox. Each bind sets a new listener, so
        // the captured item always matches the row's current data.
        layout.setOnClickListener {
            onCheckRowClick(checkBox, item, it)
        }
    }

    // At least one day must stay checked: with a single checked day it can't be unchecked.
    private fun onCheckRowClick(checkBox: AppCompatCheckBox, item: WeekBean, view: View) {
        // Example: with Mon and Tue checked, the count is 2, so tapping either one unchecks it.
        // With only Mon checked, the count is 1, so tapping any row leaves that row checked. With
        // no day checked, a tap does nothing.
        val currentChecked = countChecked()
        if (currentChecked >= 2) {
            checkBox.isChecked = !checkBox.isChecked
            item.isCheck = checkBox.isChecked
        } else if (currentChecked == 1) {
            checkBox.isChecked = true
            item.isCheck = checkBox.isChecked
        }
    }

    /**
     * Scans the full data list on every click, not just the visible rows.
     */
    private fun countChecked(): Int {
        var total = 0
        for (currentWeekBean in data) {
            if (currentWeekBean.isCheck) {
                total += 1
            }
        }
        return total
    }
}
