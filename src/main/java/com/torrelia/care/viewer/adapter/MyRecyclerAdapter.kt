package com.torrelia.care.viewer.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.care.viewer.R
import com.torrelia.framwork.utiles.ToastUtils
import java.util.Collections

/**
 * The grid of a camera's hub accessories (IoT children) on the live screens. It shows the list the
 * screen owns (the screen refills it and calls refreshList). Tapping an accessory switches it on or
 * off in the hub, but only while control is enabled (the hub is connected: enableRdControl /
 * onHubConnected; onHubDisconnected turns it off again). A long press starts a drag through the
 * screen's ItemTouchHelper, whose onMove calls moveItem / onItemMove.
 */
class MyRecyclerAdapter(
    private var activity: Activity?,
    private val deviceId: String?,
    private val dacInfoList: MutableList<HubIoTBean>
) : RecyclerView.Adapter<MyRecyclerAdapter.DacViewHolder>() {

    private var rdControl = false
    private var recyclerView: RecyclerView? = null

    class DacViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val containerView: View = itemView.findViewById(R.id.container_view)
        val nameTv: TextView = itemView.findViewById(R.id.dac_name_tv)
        val stateTv: TextView = itemView.findViewById(R.id.dac_state_tv)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DacViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dac_recycler_item, parent, false)
        return DacViewHolder(view)
    }

    override fun getItemCount(): Int = dacInfoList.size

    override fun onBindViewHolder(holder: DacViewHolder, position: Int) {
        val bean = dacInfoList[position]
        val context = holder.itemView.context
        holder.nameTv.text = bean.ioTName
        holder.stateTv.text = context.getString(if (bean.openFlag) R.string.scenes_peripherals_open else R.string.off_label)
        holder.containerView.setBackgroundResource(R.drawable.dac_recycler_item_bg)
        holder.containerView.alpha = if (rdControl) 1f else 0.5f
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (rdControl && pos != RecyclerView.NO_POSITION) switchItem(dacInfoList[pos])
        }
        holder.itemView.setOnLongClickListener {
            startDrag(holder)
        }
    }

    /** Asks the hub to switch the accessory the other way; the row shows the new state once it answers. */
    private fun switchItem(bean: HubIoTBean) {
        val open = !bean.openFlag
        ZJViewerSdk.getInstance().newIoTInstance(deviceId)
            .setAIIoTOpenFlagInHub(bean.ioTType, bean.ioTId, open, object : IResultCallback {
                override fun onSuccess() {
                    bean.openFlag = open
                    val index = dacInfoList.indexOf(bean)
                    if (index >= 0) notifyItemChanged(index)
                }

                override fun onError(code: Int) {
                    if (activity != null) ToastUtils.showTopResShort(R.string.operate_dac_failed_tips)
                }
            })
    }

    /** The screen attaches an ItemTouchHelper (with long-press drag off); it is found among the decorations. */
    private fun startDrag(holder: DacViewHolder): Boolean {
        val rv = recyclerView ?: return false
        for (i in 0 until rv.itemDecorationCount) {
            val decoration = rv.getItemDecorationAt(i)
            if (decoration is ItemTouchHelper) {
                decoration.startDrag(holder)
                return true
            }
        }
        return false
    }

    /** Moves an accessory from one place of the grid to another (drag and drop). */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= dacInfoList.size || toPosition >= dacInfoList.size) return
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(dacInfoList, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(dacInfoList, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /** The group screen's name for [moveItem]. */
    fun onItemMove(fromPosition: Int, toPosition: Int) = moveItem(fromPosition, toPosition)

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList() {
        notifyDataSetChanged()
    }

    /** The hub is connected: accessories can be switched from the grid. */
    @SuppressLint("NotifyDataSetChanged")
    fun enableRdControl() {
        rdControl = true
        notifyDataSetChanged()
    }

    fun onHubConnected() = enableRdControl()

    @SuppressLint("NotifyDataSetChanged")
    fun onHubDisconnected() {
        rdControl = false
        notifyDataSetChanged()
    }

    /** The screen is going away: no more answers are shown. */
    fun release() {
        rdControl = false
        activity = null
        recyclerView = null
    }
}
