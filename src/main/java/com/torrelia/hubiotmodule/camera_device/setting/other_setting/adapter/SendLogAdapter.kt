/*
 * Feeds a RecyclerView with send-log rows, where rows with viewType 0 act as a header with the
 * download and status views hidden and all other rows show them. Each row binds its
 * SendLogListModel and the owning activity into the item layout, and the select icon follows
 * isSelectStatus. The activity queries the same list through findModelByDeviceId, hasSelection and
 * hasDownloadedSelection to find rows and decide whether sending is allowed. The list the adapter
 * holds is therefore the same one the activity changes in place.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.torrelia.framwork.base.BaseApplication
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.model.SendLogListModel
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.SendLogActivity
import com.torrelia.hubiotmodule.databinding.SendLogItemLayoutBinding

class SendLogAdapter(activity: SendLogActivity?, models: List<SendLogListModel>?) : RecyclerView.Adapter<SendLogViewHolder>() {
    private var models: List<SendLogListModel>? = null
    private var context: Context? = null
    private var activity: SendLogActivity?
    private var binding: SendLogItemLayoutBinding? = null
    private var inflater: LayoutInflater? = LayoutInflater.from(BaseApplication.getInstance())
    private fun getSelectIcon(isSelect: Boolean): Int {
        return if (isSelect)
            R.mipmap.confirm_download
        else
            R.drawable.sendlog_shape_nomal
    }

    override fun getItemCount(): Int {
        return if (models != null) models!!.size else 0
    }
     /**
      * Linear scan that returns the first row whose non-null deviceId equals deviceID, or null if
      * none does; the list must be non-null.
      */
     fun findModelByDeviceId(deviceID:String): SendLogListModel?{
          models!!.forEach {
                if (it.deviceId!=null&&it.deviceId==deviceID){
                    return it
                }
          }
         return null
    }
    fun hasSelection():Boolean{
        models!!.forEach {
            if (it.isSelectStatus){
                return true
            }
        }
        return false
    }

    fun hasDownloadedSelection():Boolean{
        models!!.forEach {
            // A row counts only once its download status equals the success text that the activity
            // writes in downloadUIRefresh; this needs a non-null context, which init takes from
            // the activity.
            if (it.isSelectStatus&&context!!.getString(R.string.success)==it.downloadStatus){
                return true
            }
        }
        return false
    }
    override fun getItemViewType(position: Int): Int {
        return models!![position].viewType
    }

    override fun onBindViewHolder(viewHolder: SendLogViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val model = models!![position]
        val binding = viewHolder.binding
        if (viewType == 0) {
            binding.downloadView.visibility = View.GONE
            binding.statusView.visibility = View.GONE
        } else if (binding.downloadView.visibility == View.GONE) {
            binding.downloadView.visibility = View.VISIBLE
            binding.statusView.visibility = View.VISIBLE
        }
        binding.model = model
        binding.activity = activity
        binding.selectIcon.setBackgroundResource(getSelectIcon(model.isSelectStatus))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SendLogViewHolder {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.send_log_item_layout, viewGroup, false)
        return SendLogViewHolder(binding!!)
    }

    init {
        context = activity
        this.activity = activity
        this.models = models
    }
}
