/*
 * Binds each WeekItem to a row showing its name and a checkbox, and flips the item when its row is
 * tapped. The list is held by reference, so the state written back into the items is what the
 * caller later reads.
 */
package com.torrelia.hubiotmodule.camera_device.setting.time_select.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.model.WeekItem

class TimeWeekAdapter(datas:List<WeekItem>) : RecyclerView.Adapter<TimeWeekAdapter.TimeWeekHolder>(){

    private var weeks:List<WeekItem>? = datas

    class TimeWeekHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: View = itemView.findViewById(R.id.lin_con)
        var weekName: AppCompatTextView = itemView.findViewById(R.id.tv_week_name)
        var checkBox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
    }
    override fun onBindViewHolder(holder: TimeWeekHolder, position: Int) {
        // A null list or item leaves the row's views unbound, but the row still gets a click
        // listener.
        val item : WeekItem? = weeks?.get(position)
        item?.let {
            holder.checkBox.isChecked = item.isChecked
            holder.weekName.text = item.name
        }
        // The listener is set again on every bind and captures this position's item, so a recycled
        // row acts on the item it currently shows.
        holder.container.setOnClickListener {onItemClicked(holder,item,it)}
    }

    private fun onItemClicked(holder: TimeWeekHolder, item: WeekItem?,view :View) {
        // Flips the checkbox first, then copies its new state into the item. With a null item,
        // only the checkbox changes.
        holder.checkBox.isChecked = !holder.checkBox.isChecked
        item?.isChecked = holder.checkBox.isChecked
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeWeekHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_week,parent,false)
        return  TimeWeekHolder(view)
    }

    override fun getItemCount(): Int = weeks?.size ?: 0
}
