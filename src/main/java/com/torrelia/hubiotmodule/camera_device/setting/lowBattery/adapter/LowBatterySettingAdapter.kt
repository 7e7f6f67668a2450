/*
 * Binds a list of PublicLayoutBean rows into one shared item layout and uses isTitle to choose
 * between the title view and the content group. The list is fixed in the constructor. ViewHolder
 * looks up the child views once, and onBindViewHolder only toggles their visibility and text.
 */
package com.torrelia.hubiotmodule.camera_device.setting.lowBattery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.hubiotmodule.R

class LowBatterySettingAdapter(data: List<PublicLayoutBean>) :
    RecyclerView.Adapter<LowBatterySettingAdapter.ViewHolder>() {
    private var list: List<PublicLayoutBean>? = null

    init {
        this.list = data
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list gives a null item and nothing is bound, though getItemCount already reports
        // 0 in that case.
        val item: PublicLayoutBean? = if (list == null) null else list!!.get(position)
        if (null != item) {
            // Holders are recycled between title and content rows, so each branch sets the
            // visibility of every view it depends on.
            if (item.isTitle()) {
                holder.titleView!!.setVisibility(View.VISIBLE)
                holder.contentGroup!!.setVisibility(View.GONE)
                holder.divider!!.setVisibility(View.GONE)
            } else {
                holder.contentGroup!!.setVisibility(View.VISIBLE)
                holder.titleView!!.setVisibility(View.GONE)
                holder.itemText!!.setText(item.getItemName())
                holder.selectImage!!.setVisibility(if (item.isSelect()) View.VISIBLE else View.GONE)
                // The last row hides its divider. For example, in the five-row low-battery list
                // that is position 4.
                if (list != null && position == list!!.size - 1) {
                    holder.divider!!.setVisibility(View.GONE)
                } else {
                    holder.divider!!.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.low_battery_setting_item_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Returns 0 for both a null list and an empty list.
        return if (list != null && !list!!.isEmpty()) list!!.size else 0
    }


    /**
     * Binding dereferences these fields with !!, so the item layout must contain title_view,
     * content_group, item_text, select_img and line1.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: View?
        var contentLayout: View?
        var contentGroup: View?
        var itemText: TextView?
        var selectImage: View?
        var divider: View?

        init {
            titleView = itemView.findViewById(R.id.title_view)
            contentLayout = itemView.findViewById(R.id.content_layout)
            itemText = itemView.findViewById(R.id.item_text)
            selectImage = itemView.findViewById(R.id.select_img)
            contentGroup = itemView.findViewById(R.id.content_group)
            divider = itemView.findViewById(R.id.line1)
        }
    }
}
