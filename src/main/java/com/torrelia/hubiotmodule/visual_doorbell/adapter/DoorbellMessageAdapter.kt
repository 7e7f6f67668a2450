/*
 * Shows doorbell events as a vertical timeline in a RecyclerView. setData replaces the adapter's
 * own list and triggers a full rebind. Each bind fills the row's icon, title, dot and answered
 * label from the event type, loads the event image through CloudImageManager, and shows the time
 * part of createTime. Row clicks go to messageClickCallback. The connector lines are hidden at the
 * first and last rows. Glide clears a row's image when the row is detached, and the image is
 * loaded again when the row is reattached.
 */
package com.torrelia.hubiotmodule.visual_doorbell.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.EventType
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.OnMessageClickCallback
import com.torrelia.framwork.manager.CloudImageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.hubiotmodule.R

/**
 * The context is kept for CloudImageManager image loads and for Glide clearing.
 */
class DoorbellMessageAdapter(private val context: Context) : RecyclerView.Adapter<DoorbellMessageAdapter.DoorbellViewholder>() {
    /**
     * Holds a copy of the elements most recently passed to setData, and each index matches an
     * adapter position.
     */
    private val eventBeans = mutableListOf<EventBean>()
    /**
     * When this is null, row clicks have no effect.
     */
    var messageClickCallback: OnMessageClickCallback<EventBean>? = null


    /**
     * Looks up each child view once per inflated row, so rebinding does no findViewById calls.
     */
    class DoorbellViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var startGrayPoint: View = itemView.findViewById(R.id.start_gray_point)
        var eventCreateTime: TextView = itemView.findViewById(R.id.event_create_time_tv)
        var eventTypeImage: ImageView = itemView.findViewById(R.id.event_type_img_iv)
        var eventNameText: TextView = itemView.findViewById(R.id.event_name_tv)
        var answeringStateText: TextView = itemView.findViewById(R.id.answering_state_tv)
        var eventImage: ImageView = itemView.findViewById(R.id.event_img_iv)
        /**
         * The line above and the line below the dot join neighbouring rows into one continuous
         * timeline.
         */
        var verticalLine0: View = itemView.findViewById(R.id.vertical_line0)
        var verticalLine1: View = itemView.findViewById(R.id.vertical_line1)
    }

    /**
     * Picks the icon, title and dot drawable by comparing eventType with the int value of each
     * EventType constant.
     */
    private fun bindEventInfo(bean: EventBean, viewholder: DoorbellViewholder) {
        DeviceManager.getInstance().getDeviceName(bean.deviceId)
        // Only ring events show the answered label, in green when answered and in red when missed.
        if (bean.eventType == EventType.INNER_DOORBELL.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_doorbell_alert)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.rings_alarm)
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_gray_point)
            viewholder.answeringStateText.setText(
                if (bean.isAnswered) R.string.alarm_type_result_answer else R.string.alarm_type_result_missed
            )
            viewholder.answeringStateText.visibility = View.VISIBLE
            if (bean.isAnswered) {
                viewholder.answeringStateText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.color_37B211))
            } else {
                viewholder.answeringStateText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.color_EA0000))
            }
        } else if (bean.eventType == EventType.LOW_POWER_ALARM.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_doorbell_low_power)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.low_battery_reminder)
            // Low power, force remove and stay events use a red dot, while ring, motion and human
            // events use a gray one.
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_red_point)
            // The label is set to GONE because a recycled row may have shown it for a ring event.
            viewholder.answeringStateText.visibility = View.GONE
        } else if (bean.eventType == EventType.FORCE_REMOVE.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_doorbell_damage)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.setting_anti_theft_alarm)
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_red_point)
            viewholder.answeringStateText.visibility = View.GONE
        }else if (bean.eventType == EventType.STAY.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_doorbell_stay)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.staying_alarm)
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_red_point)
            viewholder.answeringStateText.visibility = View.GONE
        }else if (bean.eventType == EventType.MOTION.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_motion_detection)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.alarm_motion_detect_label)
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_gray_point)
            viewholder.answeringStateText.visibility = View.GONE
        }else if (bean.eventType == EventType.HUMAN_DETECT.intValue()) {
            viewholder.eventTypeImage.setImageResource(R.mipmap.message_human_detection)
            viewholder.eventNameText.text =
                BaseApplication.getInstance().getString(R.string.push_body_detected_alert_title)
            viewholder.startGrayPoint.setBackgroundResource(R.drawable.message_start_gray_point)
            viewholder.answeringStateText.visibility = View.GONE
        }
    }

    /**
     * Gives the size of the last list passed to setData, which is 0 before the first call.
     */
    override fun getItemCount(): Int {
        if (eventBeans.isEmpty()) {
            return 0
        }
        return eventBeans.size
    }

    override fun onBindViewHolder(holder: DoorbellViewholder, position: Int) {
        val bean = eventBeans[position]
        bindEventInfo(bean, holder)
        // The image is looked up by device id and creation time and drawn into eventImage.
        CloudImageManager.getInstance().loadImage(
            context, bean.deviceId, bean.createTime, holder.eventImage
        )
        // 判断创建时间是否为空
        if (!TextUtils.isEmpty(bean.createTime)) {
            // 截取创建时间
            val createTime = bean.createTime.substring(11)
            holder.eventCreateTime.text = createTime
        } else {
            // Clearing the text stops a recycled row from showing the previous event's time.
            holder.eventCreateTime.text = ""
        }

        // The listener captures the position and bean from this bind, and it is replaced whenever
        // the row is rebound.
        holder.itemView.setOnClickListener {
            dispatchItemClick(position, bean, it)
        }
        // For example, with 3 items row 0 hides its top line, row 2 hides its bottom line and row
        // 1 shows both lines; a single item hides both.
        if (position == 0)holder.verticalLine0.visibility= View.INVISIBLE else holder.verticalLine0.visibility= View.VISIBLE

        if (position == eventBeans.size-1)holder.verticalLine1.visibility= View.INVISIBLE else holder.verticalLine1.visibility= View.VISIBLE
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorbellViewholder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            com.torrelia.hubiotmodule.R.layout.doorbell_message_item_layout, parent, false
        )
        return DoorbellViewholder(itemView)
    }

    /**
     * Copies the elements, so later changes to the caller's list stay hidden until setData is
     * called again; notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(list: List<EventBean>) {
        eventBeans.clear()
        eventBeans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Passes the position and the bean on, and does nothing when no callback is set.
     */
    private fun dispatchItemClick(position: Int, eventBean: EventBean, view: View) {
        messageClickCallback?.onMessageClick(position, eventBean)
    }

    override fun onViewDetachedFromWindow(holder: DoorbellViewholder) {
        // Cancels any pending Glide load and frees the image while the row is off screen.
        Glide.with(context).clear(holder.eventImage)
    }

    override fun onViewAttachedToWindow(holder: DoorbellViewholder) {
        val position = holder.adapterPosition
        // The image is reloaded because detaching cleared it; the guard skips holders with no
        // position and positions past the end of a list that has shrunk.
        if (position != RecyclerView.NO_POSITION && position < eventBeans.size) {
            val bean = eventBeans[position]
            CloudImageManager.getInstance().loadImage(
                context, bean.deviceId, bean.createTime, holder.eventImage
            )
        }
    }

    /**
     * Does the same as assigning messageClickCallback directly, so the last callback set replaces
     * any earlier one.
     */
    fun setOnMessageClickCallback(messageClickCallback: OnMessageClickCallback<EventBean>) {
        this.messageClickCallback = messageClickCallback

    }
}
