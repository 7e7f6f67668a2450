/*
 * Shows a list of DoorbellSettingItem rows, each displaying the item's name, and hands the tapped
 * item to a click callback set from outside.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.model.DoorbellSettingItem

class DoorbellSettingAdapter(data: MutableList<DoorbellSettingItem>) : RecyclerView.Adapter<DoorbellSettingAdapter.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up once the
     * adapter is notified.
     */
    private var items: MutableList<DoorbellSettingItem> = data
    private var clickCallback: OnClickCallback<DoorbellSettingItem>? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameText: TextView = itemView.findViewById<TextView>(R.id.item_name)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.doorbell_setting_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = items[position]
        holder.nameText.text = entity.name
        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows. Until setClickCallback is called, taps do nothing.
        holder.itemView.setOnClickListener {
            clickCallback?.onClick(entity)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The callback is read only when a row is tapped, so setting it after rows are bound still
     * takes effect.
     */
    fun setClickCallback(clickCallback: OnClickCallback<DoorbellSettingItem>) {
        this.clickCallback = clickCallback
    }

}
