/*
 * Drives a single-choice list of MenuSelectTypeBean rows, each showing a name and, when present, a
 * device id. The choice lives in selectedBean and selectedDeviceId. Clicks, selectDevice and
 * setSelectedBean write these two fields. onBindViewHolder reads them to set each row's isSelect
 * flag and its styling. Every change to the choice or the data refreshes the whole list, except
 * setSelectedBean, which shows only on the next bind, and a click also reports the chosen bean to
 * the registered callback.
 */
package com.torrelia.care.viewer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.constant.EventType
import com.torrelia.care.modelBean.MenuSelectTypeBean
import com.torrelia.care.viewer.R
import com.torrelia.framwork.callback.OnClickCallback

class SelectTypeMenuAdapter(private val context: Context) :
    RecyclerView.Adapter<SelectTypeMenuAdapter.SelectTypeViewHolder>() {
    /**
     * Optional listener; when it is unset, clicks still change the selection.
     */
    private var clickCallback: OnClickCallback<MenuSelectTypeBean>? = null
    private var selectedBean: MenuSelectTypeBean? = null
    /**
     * Device id of the current choice; a selected row found while binding overwrites it.
     */
    private var selectedDeviceId: String? = null

    class SelectTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceIdTv: TextView
        var deviceNameTv: TextView
        var selectStatus: ImageView

        init {
            this.deviceNameTv = itemView.findViewById(R.id.device_name_tv)
            this.deviceIdTv = itemView.findViewById(R.id.device_id_tv)
            this.selectStatus = itemView.findViewById(R.id.select_status)
        }
    }

    /**
     * Adapter-owned copy of the rows, replaced as a whole by setData.
     */
    private val data = ArrayList<MenuSelectTypeBean>()

    @SuppressLint("NotifyDataSetChanged")
    private fun onItemClick(view: View?) {
        // Clears the flag on the previous choice before the clicked row is marked, so the old row
        // loses its highlight.
        selectedBean?.isSelect = false
        // The tag is the bean that onBindViewHolder attached to this row.
        selectedBean = view?.tag as MenuSelectTypeBean
        selectedDeviceId = selectedBean?.deviceId
        selectedBean?.isSelect = true
        // Full refresh, because both the old and the new row must redraw.
        notifyDataSetChanged()
        if (null != clickCallback) {
            clickCallback?.onClick(selectedBean!!)
        }
    }

    /**
     * Returns the choice; with none it falls back to the first row, or to a new bean carrying the
     * ALL event type code when the list is empty.
     */
    fun getSelectedBean(): MenuSelectTypeBean? {
        if (selectedBean != null) {
            return selectedBean!!
        } else {
            if (data.size == 0) {
                val bean = MenuSelectTypeBean()
                bean.eventTypeCode = EventType.ALL.intValue()
                return bean
            } else {
                return data[0]
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(viewHolder: SelectTypeViewHolder, position: Int) {
        val bean = data[position]
        // Rows are decided by event type when no device id is chosen or when their id differs from
        // the chosen one; a row whose id matches a non-empty chosen id is always selected.
        if (TextUtils.isEmpty(selectedDeviceId) || (selectedDeviceId != null && selectedDeviceId != bean.deviceId)) {
            // A chosen event type code above 1 selects every row with the same code, e.g. chosen
            // code 3 marks each row whose code is 3.
            if (selectedBean != null && selectedBean!!.eventTypeCode > 1 && selectedBean!!.eventTypeCode == bean.eventTypeCode) {
                bean.isSelect = true
            } else if (TextUtils.isEmpty(selectedDeviceId) && selectedBean != null && selectedBean!!.eventTypeCode > 1) {
                bean.isSelect = false
            } else if (TextUtils.isEmpty(selectedDeviceId) && selectedBean != null && selectedBean!!.eventTypeCode != EventType.ALL.intValue() && bean.eventTypeCode == EventType.ALL.intValue()) {
                bean.isSelect = false
            } else if (!TextUtils.isEmpty(selectedDeviceId)) {
                bean.isSelect = false
            }
        } else {
            bean.isSelect = true
        }
        if (bean.isSelect) {
            // Binding a selected row moves selectedDeviceId to that row's id, so rows bound later
            // are compared against it and the outcome can depend on bind order.
            selectedDeviceId = bean.deviceId
            viewHolder.selectStatus.visibility = View.VISIBLE
            viewHolder.deviceNameTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
            viewHolder.deviceIdTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
        } else {
            viewHolder.selectStatus.visibility = View.GONE
            viewHolder.deviceNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
            viewHolder.deviceIdTv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        }
        viewHolder.deviceNameTv.text = bean.name
        // Rows without a device id hide the id line.
        if (TextUtils.isEmpty(bean.deviceId)) {
            viewHolder.deviceIdTv.visibility = View.GONE
        } else {
            viewHolder.deviceIdTv.visibility = View.VISIBLE
            viewHolder.deviceIdTv.text = bean.deviceId
        }
        // The tag lets the shared click handler find this row's bean.
        viewHolder.itemView.tag = bean
        viewHolder.itemView.setOnClickListener { onItemClick(it) }
    }

    override fun onCreateViewHolder(groupPrent: ViewGroup, viewType: Int): SelectTypeViewHolder {
        val view =
            LayoutInflater.from(groupPrent.context).inflate(R.layout.select_type_menu_item, groupPrent, false)
        return SelectTypeViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectDevice(device: MenuSelectTypeBean) {
        // The id is stored even if the bean is not in the list, so rows matching that id are still
        // highlighted.
        selectedDeviceId = device.deviceId
        // contains relies on the bean's equals; if no equal bean is found, the previous
        // selectedBean stays in place.
        if (data.contains(device)) {
            selectedBean = device
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<MenuSelectTypeBean>) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * No refresh here; the new choice appears when rows are next bound.
     */
    fun setSelectedBean(bean: MenuSelectTypeBean?) {
        selectedBean = bean
        selectedDeviceId = bean?.deviceId
    }

    fun setOnClickCallback(callBack: OnClickCallback<MenuSelectTypeBean>) {
        this.clickCallback = callBack
    }
}
