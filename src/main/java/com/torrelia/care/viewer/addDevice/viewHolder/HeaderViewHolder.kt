/*
 * Holds the header row's TextView, found once by R.id.device_name, which the section fills with
 * its title.
 */
package com.torrelia.care.viewer.addDevice.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val nameView: TextView = view.findViewById(R.id.device_name)
}
