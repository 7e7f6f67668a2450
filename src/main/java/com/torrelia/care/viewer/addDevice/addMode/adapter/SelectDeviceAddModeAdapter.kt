/*
 * Shows a fixed list of AddDeviceMode entries as RecyclerView rows, each with an image, a title
 * and a content text taken from the mode's resource ids. onCreateViewHolder inflates the row
 * layout, and the holder looks up its three views once. onBindViewHolder then fills those views
 * and reports row taps to the listener passed to setClickListener.
 */
package com.torrelia.care.viewer.addDevice.addMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.addDevice.addMode.AddDeviceMode
import com.torrelia.framwork.callback.ItemClickListener

class SelectDeviceAddModeAdapter(private val addModeList: List<AddDeviceMode>) :
    RecyclerView.Adapter<SelectDeviceAddModeAdapter.SelectDeviceAddModeHelper>() {
    private var clickListener: ItemClickListener<AddDeviceMode>? = null

    override fun getItemCount(): Int {
        return addModeList.size
    }

    /**
     * The adapter keeps a reference to the list and holds no copy of it, so a change to the list
     * shows only after the adapter is notified.
     */
    override fun onBindViewHolder(holder: SelectDeviceAddModeHelper, position: Int) {
        val addDeviceMode: AddDeviceMode = addModeList[position]
        // The click handler keeps the mode bound at this position and reads clickListener only
        // when a tap happens. The listener may therefore be set after rows are bound, and taps do
        // nothing while it is null.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(addDeviceMode)
        }
        holder.imageView.setImageResource(addDeviceMode.addModeImgRes)
        holder.titleView.setText(addDeviceMode.addDeviceModeTitleRes)
        holder.contentView.setText(addDeviceMode.addDeviceModeContentRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectDeviceAddModeHelper {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.device_add_mode_item, parent, false)
        return SelectDeviceAddModeHelper(itemView)
    }

    fun setClickListener(callBack: ItemClickListener<AddDeviceMode>) {
        this.clickListener = callBack
    }

    /**
     * The views are looked up once per inflated row, so rebinding a recycled row does not search
     * the layout again.
     */
    class SelectDeviceAddModeHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.add_mode_img_iv)
        val titleView: TextView = itemView.findViewById(R.id.add_device_mode_title_tv)
        val contentView: TextView = itemView.findViewById(R.id.add_device_mode_content_tv)
    }
}
