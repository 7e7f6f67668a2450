/*
 * Binds a list of PublicLayoutBean rows into RecyclerView items, each showing a title, an end text
 * and an optional divider line. onCreateViewHolder inflates the row layout, and the ViewHolder
 * looks up its three views once; onBindViewHolder then writes one bean's fields into those views.
 */
package com.torrelia.hubiotmodule.camera_device.setting.networkInfo.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.hubiotmodule.R

class NetWorkInfoAdapter(list: MutableList<PublicLayoutBean>) :
    RecyclerView.Adapter<NetWorkInfoAdapter.ViewHolder>() {
    /**
     * Kept nullable; getItemCount and onBindViewHolder both treat null the same as an empty list.
     */
    private var items: MutableList<PublicLayoutBean>? = list

    override fun getItemCount(): Int =
        if (items.isNullOrEmpty()) 0 else items!!.size

    /**
     * Each bind sets the color and the line visibility in both branches, because a recycled holder
     * still carries the values of the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val item = items?.get(i)
        item?.let {
            holder.getTitleView().text = it.itemName
            holder.getEndTextView().text = it.endText
            // A color of 0 means no custom color, so the end text shows the layout's default
            // color.
            if (it.endTextColor != 0) {
                holder.getEndTextView().setTextColor(it.endTextColor)
            } else {
                holder.getEndTextView().setTextColor(holder.defaultEndTextColors)
            }
            if (!it.isLine) {
                holder.getLineView().visibility = View.GONE
            } else
                holder.getLineView().visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.network_info_item_layout, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView = itemView.findViewById(R.id.item_title_tv)
        private var endTextView: TextView = itemView.findViewById(R.id.endText)
        private var lineView: View = itemView.findViewById(R.id.line)
        /**
         * Read right after inflation, before any bind can change it, so a recycled row can go back
         * to the layout's own colors when endTextColor is 0.
         */
        val defaultEndTextColors: ColorStateList = endTextView.textColors
        fun getEndTextView(): TextView {
            return endTextView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getLineView(): View {
            return lineView
        }

        /**
         * Swaps the view used for binding; defaultEndTextColors keeps the colors read from the
         * view that was first inflated.
         */
        fun setEndTextView(endTextView: TextView) {
            this.endTextView = endTextView
        }

        fun setTitleView(titleView: TextView) {
            this.titleView = titleView
        }

        fun setLineView(lineView: View) {
            this.lineView = lineView
        }
    }
}
