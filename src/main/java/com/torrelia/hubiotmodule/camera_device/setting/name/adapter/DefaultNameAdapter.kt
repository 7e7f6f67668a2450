/*
 * Shows a list of SceneNameBean entries in a RecyclerView, one row per entry with its name, and
 * passes the tapped entry to whichever OnClickCallback is registered. The adapter keeps the list
 * it was given and never copies or changes it, and the callback can be set at any time because
 * each click reads the current listener.
 */
package com.torrelia.hubiotmodule.camera_device.setting.name.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.hubiotmodule.R

import com.torrelia.framwork.bean.SceneNameBean

class DefaultNameAdapter(items: MutableList<SceneNameBean>) :
    RecyclerView.Adapter<DefaultNameAdapter.DefaultNameHolder>() {
    private var listener: OnClickCallback<SceneNameBean>? = null
    private var items: MutableList<SceneNameBean> = items

    override fun onBindViewHolder(holder: DefaultNameHolder, position: Int) {
        val nameInfo = items[position]
        // nameView is looked up once in the holder's init, so a row layout without item_name makes
        // this !! throw.
        holder.nameView!!.text = nameInfo.getName()
        // The listener is read when the tap happens, so taps before setOnClickCallback do nothing
        // and later registration still takes effect.
        holder.itemView.setOnClickListener {
            listener?.onClick(nameInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultNameHolder {
        return DefaultNameHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.scene_name_item_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnClickCallback(listener: OnClickCallback<SceneNameBean>) {
        this.listener = listener
    }

    class DefaultNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.item_name)
        }
    }
}
