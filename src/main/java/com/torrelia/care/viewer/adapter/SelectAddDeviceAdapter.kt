/*
 * Lists the ways to add a device in a RecyclerView made of title rows and option rows. Each bean's
 * isTitle flag selects both the view type and the layout. Binding fills the row's text and toggles
 * two divider lines. A tap stores the row's position in the bean and then calls the listener from
 * setItemClickListener, which must be set before the first tap.
 */
package com.torrelia.care.viewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.modelBean.SelectAddDeviceBean
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.prompttone.callback.ItemClickListener

class SelectAddDeviceAdapter(dataList: ArrayList<SelectAddDeviceBean>) :
    RecyclerView.Adapter<SelectAddDeviceAdapter.SelectAddDeviceViewHolder>() {
    private val dataList: ArrayList<SelectAddDeviceBean>
    /**
     * lateinit, so a tap before setItemClickListener throws.
     */
    private lateinit var itemClick: ItemClickListener<SelectAddDeviceBean>

    init {
        this.dataList = dataList
    }

    override fun onBindViewHolder(viewHolder: SelectAddDeviceViewHolder, i: Int) {
        val item: SelectAddDeviceBean = dataList[i]
        if (getItemViewType(i) == VIEW_TYPE_TITLE) {
            viewHolder.nameView.setText(item.addedName)
            // Title rows always show line2 and hide line1, at position 0 and everywhere else.
            if (i == 0) {
                viewHolder.line1View?.visibility = View.GONE
                viewHolder.line2View?.visibility = View.VISIBLE
            } else {
                viewHolder.line1View?.visibility = View.GONE
                viewHolder.line2View?.visibility = View.VISIBLE
            }
        } else if (getItemViewType(i) == VIEW_TYPE_WAY) {
            viewHolder.iconView!!.setImageResource(item.addedIcon)
            viewHolder.nameView.setText(item.addedName)
            viewHolder.contentView!!.setText(item.content)
            // An option row shows line1 when another option follows it, and line2 when it is last
            // or followed by a title. For example, in [title, A, B, title, C], A gets line1 while
            // B and C get line2.
            if ((dataList.size - 1) != i && getItemViewType(i + 1) != VIEW_TYPE_TITLE) {
                viewHolder.line1View?.visibility = View.VISIBLE
                viewHolder.line2View?.visibility = View.GONE
            } else {
                viewHolder.line1View?.visibility = View.GONE
                viewHolder.line2View?.visibility = View.VISIBLE
            }
        }
        viewHolder.itemView.setOnClickListener { view ->
            item.position = i
            itemClick.onItemClick(item)
        }
    }

    override fun getItemCount(): Int {
        return if (!dataList.isEmpty()) dataList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        val bean: SelectAddDeviceBean = dataList.get(position)
        return if (bean.isTitle) {
            VIEW_TYPE_TITLE
        } else if (!bean.isTitle) {
            VIEW_TYPE_WAY
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): SelectAddDeviceViewHolder {
        // Both layouts are inflated with the application context, so themed attributes come from
        // the application and not from the hosting activity.
        val view: View =
            if (itemType == VIEW_TYPE_TITLE) LayoutInflater.from(BaseApplication.getInstance())
                .inflate(R.layout.added_device_title_item, parent, false) else LayoutInflater.from(
                BaseApplication.getInstance()
            ).inflate(R.layout.added_device_way_item, parent, false)
        return SelectAddDeviceViewHolder(view, itemType)
    }

    class SelectAddDeviceViewHolder(itemView: View, itemType: Int) :
        RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView? = null

        var nameView: TextView

        var contentView: TextView? = null

        var line1View: View?

        var line2View: View?

        init {
            // Title rows have no icon or content view, so those stay null. Binding a title never
            // touches them.
            if (itemType != VIEW_TYPE_TITLE) {
                iconView = itemView.findViewById(R.id.icon)
                contentView = itemView.findViewById(R.id.content_tv)
            }
            line2View = itemView.findViewById(R.id.line2)
            nameView = itemView.findViewById(R.id.name)
            line1View = itemView.findViewById(R.id.line1)
        }
    }

    fun setItemClickListener(itemClick: ItemClickListener<SelectAddDeviceBean>) {
        this.itemClick = itemClick
    }

    companion object {
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_WAY = 1
    }
}
