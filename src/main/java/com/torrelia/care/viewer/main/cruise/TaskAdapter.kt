/*
 * Binds each cruise task to a row with an icon, a title and a detail line, all chosen by taskType.
 * Only linger and photo tasks are handled; a row of any other type keeps the texts and icon it was
 * last bound with.
 */
package com.torrelia.care.viewer.main.cruise

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.bean.CruiseTaskBean

class TaskAdapter(data: MutableList<CruiseTaskBean>) :
    BaseQuickAdapter<CruiseTaskBean, BaseViewHolder>(R.layout.item_task, data) {
    override fun convert(holder: BaseViewHolder, item: CruiseTaskBean) {
        val imageView = holder.getView<AppCompatImageView>(R.id.img_task_type)
        val tvTaskName = holder.getView<AppCompatTextView>(R.id.tv_task_name)
        val tvTaskDetail = holder.getView<AppCompatTextView>(R.id.tv_task_detail)
        val taskType = item.taskType
        if (taskType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) {
            imageView.setImageResource(R.mipmap.cruise_delay)
            tvTaskName.text = context.getString(R.string.preset_function_intelligent_linger_time)
            tvTaskDetail.text = "${item.taskDelay}${context.getString(R.string.task_photo_interval_unit)}"
        } else if (taskType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue()) {
            imageView.setImageResource(R.mipmap.cruise_photo)
            tvTaskName.text = context.getString(R.string.preset_function_intelligent_task_photos)
            // Shows the count, its unit and the interval in seconds; a task with taskCount 3 and
            // taskInterval 10 reads as 3, the times unit, then /10s.
            tvTaskDetail.text = "${item.taskCount}${context.getString(R.string.preset_function_intelligent_times_unit)}/${item.taskInterval}s"
        }
    }

}
