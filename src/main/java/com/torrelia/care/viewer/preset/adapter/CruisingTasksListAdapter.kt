/*
 * Binds a list of IntelligentCruiseModel items to cards inflated from cruising_task_item_layout.
 * onCreateViewHolder hands the binding to the holder through setBinding before any bind. bind then
 * fills the card, rebuilds its action row through CruisingTaskScrollingView and connects the
 * switch to the shared viewModel. setData replaces the whole list and redraws every row.
 */
package com.torrelia.care.viewer.preset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.CruisingTaskItemLayoutBinding
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BaseViewHolder
import com.torrelia.framwork.manager.DeviceManager

class CruisingTasksListAdapter(requireContext: Context, private var viewModel: CruisingTaskViewModel?) : RecyclerView.Adapter<CruisingTasksListAdapter.PresetTaskViewHolder>() {
    private var cruiseModels: MutableList<IntelligentCruiseModel> = mutableListOf()
    private var context: Context? = null
    init {
        this.context = context
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetTaskViewHolder {
        val binding: CruisingTaskItemLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.cruising_task_item_layout, parent,false)
        val view = binding.root
        // bind relies on setBinding having run here; with no binding, the holder's safe calls
        // leave the card unfilled.
        val holder =  PresetTaskViewHolder(view)
        holder.setBinding(binding)
        return holder
    }
    override fun onBindViewHolder(holder: PresetTaskViewHolder, i: Int) {
        val model = cruiseModels[i]
        holder.bind(model)
    }
    override fun getItemCount(): Int {
        return  cruiseModels.size
    }
    inner class PresetTaskViewHolder(view: View) : BaseViewHolder<IntelligentCruiseModel>(view) {
        private var binding : CruisingTaskItemLayoutBinding? = null
        override fun bind(t: IntelligentCruiseModel) {
            binding?.model = t
            binding?.viewModel = viewModel
            binding?.cruiseActionView?.setCruisingTask(viewModel, t)
            val cruiseCount = t.cruiseActionList.size
            // The string resource is used as a format pattern, with the action count as its one
            // argument.
            binding?.cruiseCountText?.text = String.format(
                BaseApplication.getInstance().getString(R.string.preset_function_intelligent_task),
                cruiseCount
            )
            binding?.cruisingTaskSwitch?.isChecked = t.openFlag
            // The status icon is hidden when DeviceManager reports the model's device as shared.
            val isShared: Boolean = DeviceManager.getInstance().isSharedDevice(t.deviceID)
            binding?.statusIcon?.visibility = if (isShared) View.GONE else View.VISIBLE
            // The listener is set again on each bind so that a reused holder reports its current
            // model. The isChecked value is ignored, and the switch itself is passed to
            // onCruiseViewClick.
            binding?.cruisingTaskSwitch?.setmOnCheckedChangeListener { isChecked ->
                viewModel?.onCruiseViewClick(binding!!.cruisingTaskSwitch, t)
            }
            if(t.openFlag){
                binding?.cruiseItemRoot?.setBackgroundResource(R.drawable.cruising_task_item_blue_bg)
            }else{
                binding?.cruiseItemRoot?.setBackgroundResource(R.drawable.cruising_task_item_bg)
            }
        }
        fun setBinding(dataBinding: CruisingTaskItemLayoutBinding) {
            binding = dataBinding
        }
    }
    fun setData(data: MutableList<IntelligentCruiseModel>){
        // Copying into the adapter's own list means later changes to the caller's list do not
        // reach the adapter until setData is called again.
        cruiseModels.clear()
        cruiseModels.addAll(data)
        notifyDataSetChanged()
    }
}
