/*
 * Adapts one titled group of add-device types to a sectioned RecyclerView. The section inflates
 * device_type_item rows under an add_device_type_grouping_title header. It binds the title into
 * HeaderViewHolder and each AddDeviceTypeModle into an ItemViewHolder, and passes row taps to the
 * ClickListener given by the owner. The row count comes from the models list, so the library's
 * in-section position for a row indexes that list directly.
 */
package com.torrelia.care.viewer.addDevice.section

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.addDevice.modle.AddDeviceTypeModle
import com.torrelia.care.viewer.addDevice.viewHolder.HeaderViewHolder
import com.torrelia.care.viewer.addDevice.viewHolder.ItemViewHolder
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class AddDeviceTypeSection(
    var title: String,
    private var models: List<AddDeviceTypeModle>,
    private var listener: ClickListener
) : Section(
    SectionParameters
        .builder()
        .itemResourceId(R.layout.device_type_item)
        .headerResourceId(R.layout.add_device_type_grouping_title)
        .build()
) {
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as HeaderViewHolder
        viewHolder.nameView.text = title
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val itemModel = models[position]
        itemViewHolder.iconView.setImageResource(itemModel.imgRes)
        itemViewHolder.typeView.text = itemModel.name
        // Rows are recycled, so both branches set text and visibility. An empty or null
        // deviceModel hides the line and clears any text left from an earlier binding.
        if (!TextUtils.isEmpty(itemModel.deviceModel)) {
            itemViewHolder.modelView.text = itemModel.deviceModel
            itemViewHolder.modelView.visibility = View.VISIBLE
        } else {
            itemViewHolder.modelView.text = ""
            itemViewHolder.modelView.visibility = View.GONE
        }

        itemViewHolder.rootView.setOnClickListener {
            // adapterPosition is read at tap time and counts across the whole adapter, headers
            // included. It therefore differs from the in-section position used to pick itemModel.
            listener.onItemRootViewClicked(itemModel, itemViewHolder.adapterPosition)
        }
    }

    override fun getContentItemsTotal(): Int {
        return models.size
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    interface ClickListener {
        fun onHeaderMoreButtonClicked(section: AddDeviceTypeSection, position: Int)

        fun onItemRootViewClicked(itemModel: AddDeviceTypeModle, itemAdapterPosition: Int)
    }
}
