/*
 * Binds cruise schedule entries to rows that show the time, the selected weekdays and an on/off
 * switch. convert fills the views and reattaches the switch listener on every bind. Switch changes
 * go through dispatchCheckChanged to the listener set by setItemClickListener.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.CruiseTimeSettingActivity.Companion.TIME_PERIOD_TYPE
import com.torrelia.care.viewer.main.cruise.CruiseTimeSettingActivity.Companion.TIME_POINT_TYPE
import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.SwitchButton

class TimeCruiseAdapter(data: MutableList<CruiseTimeSetBean>) :
    BaseQuickAdapter<CruiseTimeSetBean, BaseViewHolder>(R.layout.item_cruise_time, data) {
    /**
     * Joins the day texts with "、" and trims the trailing separator found by lastIndexOf. A list
     * of exactly seven entries prints the every-day text instead, and an empty list gives an empty
     * string because no separator is found.
     */
    private fun formatWeekDays(context: Context, item: CruiseTimeSetBean): String {
        val weekDay = StringBuffer()
        val weekList = item.weekList
        if (weekList.size == 7) {
            weekDay.append(context.getString(R.string.motion_setting_dayly_schedule_everyday_text) + "、")
        } else {
            for (week in weekList) {
                weekDay.append(TimeUtil.TimeFormatHelper.getWeekDayText(context, week) + "、")
            }
        }
        val lastIndex = weekDay.lastIndexOf("、")
        if (lastIndex < 0) {
            return weekDay.toString()
        }
        return weekDay.substring(0, lastIndex)
    }

    private var itemClickListener: ItemClickListener<CruiseTimeSetBean>? = null

    override fun convert(holder: BaseViewHolder, item: CruiseTimeSetBean) {
        // A time point shows only the start time. A time period shows start and end, with the end
        // derived from the duration. Any other type leaves the text as last bound.
        when (item.timeType) {
            TIME_POINT_TYPE -> {
                val tvTime = holder.getView<AppCompatTextView>(R.id.tv_time_duration)
                tvTime.text = item.startTime
            }

            TIME_PERIOD_TYPE -> {
                val tvTime = holder.getView<AppCompatTextView>(R.id.tv_time_duration)
                tvTime.text = "%s-%s".format(
                        item.startTime,
                    TimeUtil.TimeFormatHelper.getEndTime(
                            item.startTime,
                            item.duration
                        )
                    )
            }
        }
        holder.getView<AppCompatTextView>(R.id.tv_week).text = formatWeekDays(context, item)
        holder.getView<SwitchButton>(R.id.switch_time).isChecked = item.isCheck
        // A new listener is set on each bind, so a toggle reports the item now shown in this row
        // rather than one bound earlier.
        holder.getView<SwitchButton>(R.id.switch_time)
            .setmOnCheckedChangeListener(object :
                SwitchButton.OnCheckedChangeListener{
                override fun onCheckedChanged(z: Boolean) {
                    dispatchCheckChanged(item, z)
                }
            })
    }

    /**
     * Only forwards the new state. item.isCheck is not changed here, so keeping it in step is up
     * to the listener, and toggles are dropped while no listener is set.
     */
    private fun dispatchCheckChanged(item: CruiseTimeSetBean, z: Boolean) {
        if (itemClickListener != null) {
            itemClickListener!!.onItemToggle(z, item)
        }
    }

    fun setItemClickListener(listener: ItemClickListener<CruiseTimeSetBean>) {
        this.itemClickListener = listener
    }
}
