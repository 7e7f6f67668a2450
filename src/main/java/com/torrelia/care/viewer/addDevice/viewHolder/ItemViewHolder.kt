/*
 * Caches the icon, type label and model label views of one device-type row, so binding does not
 * search the view tree each time. rootView is kept so the row can take the click listener.
 */
package com.torrelia.care.viewer.addDevice.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R

/****************************************************
 * Description : 列表中每个分类的holder
 *****************************************************/
class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val iconView: ImageView = rootView.findViewById(R.id.device_type_icon)
    val typeView: TextView = rootView.findViewById(R.id.device_type_text)
    val modelView: TextView = rootView.findViewById(R.id.iot_type)
}
