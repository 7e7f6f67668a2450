/*
 * RecyclerView adapter that lists hub IoT devices from a `HubIoTBean` list, with one data-bound
 * row per entry. `setData` replaces the list and refreshes the whole view, while `setItems`
 * replaces it without notifying. `onBindViewHolder` fills each row from its bean: an entry whose
 * `ioTId` is -8 shows only an add-sensor label, and every other entry shows its name, open or off
 * status, and type label. A click on a row passes that row's bean to the registered
 * `IotItemClickCallback`.
 */
package com.torrelia.scene_mode.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.scene_mode.R
import com.torrelia.scene_mode.callback.IotItemClickCallback
import com.torrelia.scene_mode.databinding.HubiotListItemLayoutBinding

/**
 * IotItems list adapter
 */
class HubIotListAdapter(context: Activity) :
    RecyclerView.Adapter<HubIotListAdapter.HubIotListHelper>() {

    /**
     * Used only to look up display strings; while it is null, the affected labels become null
     * text.
     */
    var context: Activity? = context

    private var datas: List<HubIoTBean>? = null

    private var itemClickCallback: IotItemClickCallback<HubIoTBean>? = null

    /**
     * The inflater comes from the application instance rather than from `context`.
     */
    private var inflater: LayoutInflater =
        LayoutInflater.from(BaseApplication.getInstance())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HubIotListHelper {
        // Inflating through `DataBindingUtil` attaches the binding to the root view, which lets
        // `onBindViewHolder` get it back with `getBinding`.
        val viewBinding: ViewDataBinding =
            DataBindingUtil.inflate(inflater, R.layout.hubiot_list_item_layout, parent, false)
        val viewRoot = (viewBinding as HubiotListItemLayoutBinding?)?.root!!
        return HubIotListHelper(viewRoot)
    }

    class HubIotListHelper(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    override fun getItemCount(): Int {
        /**
         * A null or empty list both give 0 rows.
         */
        return if (datas.isNullOrEmpty()) 0 else datas!!.size
    }

    fun setData(datas: List<HubIoTBean>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: HubIotListHelper, position: Int) {
        val binding = DataBindingUtil.getBinding<HubiotListItemLayoutBinding?>(holder.itemView)
        if (binding != null) {
            // With no list, `data` is null and the row is left as it was.
            val data = if (datas == null) null else datas!![position]
            if (data != null) {
                // The listener is set again on every bind, so a recycled view reports the bean it
                // currently shows.
                holder.itemView.setOnClickListener { itemClickCallback?.onItemClick(data) }
                // This entry gets the add-sensor layout instead of device info, with an ellipsis
                // appended to the localized label.
                if (data.ioTId == -8L) {
                    binding.iotInfoLayout.visibility = View.GONE
                    binding.addSensorText.visibility = View.VISIBLE
                    binding.addSensorText.text =
                        context?.getString(R.string.setting_add_sensor_label)?.plus("…")
                } else {
                    binding.iotInfoLayout.visibility = View.VISIBLE
                    binding.addSensorText.visibility = View.GONE
                    // A true `openFlag` shows the open label; false shows the off label.
                    binding.statusText.text =
                        if (data.openFlag) context?.getString(R.string.scenes_peripherals_open)
                        else context?.getString(R.string.off_label)
                    val strStatusUnknown = binding.typeText.text
                    // A null ioTType becomes 0. typeText is set for the six listed types, and
                    // any other type clears it.
                    val iotType = data.ioTType?.intValue() ?: 0
                    binding.nameText.text = data.ioTName
                    if (iotType == AIIoTTypeEnum.PIR.intValue()) {
                        binding.typeText.text = context?.getString(R.string.setting_body_sensor_label)
                    } else if (iotType == AIIoTTypeEnum.SMOKE_TRANSDUCER.intValue()) {
                        binding.typeText.text = context?.getString(R.string.setting_smoke_sensor_label)
                    } else if (iotType == AIIoTTypeEnum.DOOR_SWITCH.intValue()) {
                        binding.typeText.text = context?.getString(R.string.setting_gate_sensor_label)
                    } else if (iotType == AIIoTTypeEnum.GAS_SENSOR.intValue()) {
                        binding.typeText.text = context?.getString(R.string.setting_gas_sensor_label)
                    } else if (iotType == AIIoTTypeEnum.DOORBELL.intValue()) {
                        binding.typeText.text = context?.getString(R.string.doorbell_label)
                    } else if (iotType == AIIoTTypeEnum.JACK.intValue()) {
                        binding.typeText.text = context?.getString(R.string.outlet_base_type_label)
                    } else {
                        binding.typeText.text = ""
                    }
                }
            }
        }
    }

    fun setItemClickCallback(callback: IotItemClickCallback<HubIoTBean>) {
        itemClickCallback = callback
    }

    /**
     * Returns the same list reference the adapter reads, not a copy.
     */
    fun getItems(): List<HubIoTBean>? {
        return datas
    }

    /**
     * Unlike `setData`, this does not notify the adapter, so the caller has to trigger a refresh
     * before the rows change.
     */
    fun setItems(data: List<HubIoTBean>?) {
        datas = data
    }

}
