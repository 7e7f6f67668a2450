/*
 * Shows a timeline of device events in a RecyclerView, one row per EventBean, with an icon, title,
 * device or sensor name, time of day and an optional thumbnail. setData replaces the list and
 * redraws it. onBindViewHolder and onViewAttachedToWindow both pass the row's event to bindEvent,
 * which picks the texts by event type and calls loadEventImage for the types that carry a picture.
 * Glide loads are cleared when a row leaves the window and made again when it comes back.
 * setSingleDevice switches both the device id used for names and the image source, so it should be
 * called before the rows are bound.
 */
package com.torrelia.care.viewer.message

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.EventType
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.glide.ApImageLoader
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The constructor's context is kept for reading resources and for every Glide and image-loader
 * call, so it must stay valid for as long as the adapter is in use.
 */
class NewMessageListAdapter(context: Context) : RecyclerView.Adapter<NewMessageListAdapter.ViewHolder>() {
    /**
     * This field stays null until setOnItemClickListener is called; until then, row clicks do
     * nothing.
     */
    private var clickCallback: OnClickCallback<EventBean>? = null
    /**
     * This list is owned by the adapter. setData copies the caller's list into it, so later
     * changes to the caller's list do not show until setData is called again.
     */
    private val eventList: ArrayList<EventBean> = ArrayList()
    private lateinit var context: Context
    // When set, all events belong to singleDeviceId and images are loaded from the local event id
    private var singleDeviceMode = false
    /**
     * This id is read only while singleDeviceMode is true; in that mode it replaces every event's
     * own deviceId for name lookup and image loading.
     */
    private var singleDeviceId: String = ""

    init {
        this.context = context
    }

    /**
     * Clears the list and redraws every row. An empty list leaves the view with no rows.
     */
    fun setData(list: List<EventBean>) {
        eventList.clear()
        eventList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only stores the mode and does not redraw. Rows that are already bound keep their old names
     * and images until they are bound again, so call this before setData.
     */
    fun setSingleDevice(deviceId: String) {
        singleDeviceMode = true
        singleDeviceId = deviceId
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    /**
     * The event is stored as the thumbnail's tag so that onViewAttachedToWindow can bind the same
     * event again. It is also stored as the row's tag so that the click listener reads the event
     * now shown in the row, not the one captured when the listener was made.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = eventList[position]
        holder.thumbnail.tag = event
        bindEvent(event, holder)
        updateTopMargin(holder, position)
        holder.itemView.tag = event
        holder.itemView.setOnClickListener { v ->
            val tag = v.tag as EventBean
            clickCallback?.onClick(tag)
        }
    }

    /**
     * Binds again when a row returns to the window. This restarts the image load that
     * onViewDetachedFromWindow cleared. It relies on onBindViewHolder having set the thumbnail tag
     * first.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val event = holder.thumbnail.tag as EventBean
        bindEvent(event, holder)
    }

    /**
     * Cancels any pending Glide request for the thumbnail, so a late image cannot land in a row
     * that has been recycled for another event.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        Glide.with(context).clear(holder.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_message_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each branch sets every view the row uses, because holders are recycled and still show what
     * the last event set. The branches are checked in order by eventType. The last branch checks
     * ioTType instead, so it applies only when no event type matched.
     */
    private fun bindEvent(event: EventBean, holder: ViewHolder) {
        val type = event.eventType
        val time = event.createTime
        val imageTime = extractTime(time)
        // In single-device mode the adapter's id replaces event.deviceId, both for the name lookup
        // and for loadEventImage.
        val deviceId = if (singleDeviceMode) singleDeviceId else event.deviceId
        var name = DeviceManager.getInstance().getDeviceName(deviceId)
        // If the device has no name, the row falls back to the default device-name string.
        if (TextUtils.isEmpty(name)) {
            name = context.resources.getString(R.string.default_new_device_name)
        }
        // This branch does not set thumbnail or detailsText itself. loadEventImage decides whether
        // they are shown.
        if (type == EventType.MOTION.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_motion_detection)
            holder.typeText.text = context.resources.getString(R.string.alarm_motion_detect_label)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.HUMAN_DETECT.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_human_detection)
            holder.typeText.text = context.resources.getString(R.string.push_body_detected_alert_title)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.DEVICE_ONLINE.intValue()) {
            holder.typeIcon.setImageResource(R.drawable.message_online)
            holder.typeText.text = context.resources.getString(R.string.message_type_online_label)
            // The online and offline rows name the hub sensor (device id, ioTId, ioTType), not the
            // device. The formatted string is parsed as HTML, so markup in the resource shows as
            // styled text.
            val info = String.format(context.resources.getString(R.string.messgae_device_online_tips), DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType))
            holder.infoText.text = Html.fromHtml(info)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.DEVICE_OFFLINE.intValue()) {
            holder.typeIcon.setImageResource(R.drawable.message_offline)
            holder.typeText.text = context.resources.getString(R.string.message_type_offline_label)
            val info = String.format(context.resources.getString(R.string.message_device_offline_tips), DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType))
            holder.infoText.text = Html.fromHtml(info)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.HUMAN_ALARM.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_human_infrared)
            holder.typeText.text = context.resources.getString(R.string.setting_body_sensor_label)
            holder.infoText.text = DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.EBIKE.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_non_motor_vehicle)
            holder.typeText.text = context.resources.getString(R.string.non_motor_vehicle_detection)
            // This row reads the device name directly and does not use the default-name fallback
            // held in name.
            holder.infoText.text = DeviceManager.getInstance().getDeviceName(deviceId)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
            loadEventImage(event, holder, deviceId)
        } else if (type == EventType.DOOR_ALARM.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_ate_sensor)
            holder.typeText.text = context.resources.getString(R.string.setting_gate_sensor_label)
            holder.infoText.text = DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.SMOKE_ALARM.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_smoke)
            holder.typeText.text = context.resources.getString(R.string.setting_smoke_sensor_label)
            holder.infoText.text = DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.GAS_ALARM.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_gas)
            holder.typeText.text = context.resources.getString(R.string.setting_gas_sensor_label)
            holder.infoText.text = DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.FACE.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.face_message_icon)
            holder.typeText.text = context.resources.getString(R.string.face_alert)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
            loadEventImage(event, holder, deviceId)
        } else if (type == EventType.INNER_DOORBELL.intValue() ) {
            holder.typeIcon.setImageResource(R.mipmap.message_doorbell_alert)
            holder.typeText.setText(R.string.rings_alarm)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.thumbnail.visibility = View.VISIBLE
            holder.detailsText.visibility = View.VISIBLE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.VISIBLE
            // Example: isAnswered true gives the text "(" + the answer string + ")".
            val isAnswered = event.isAnswered
            val resIdResult = if (isAnswered) {
                R.string.alarm_type_result_answer
            } else {
                R.string.alarm_type_result_missed
            }
            holder.answerStatus.text = "(" + context.getString(resIdResult) + ")"
        } else if (type == EventType.FORCE_REMOVE.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_doorbell_damage)
            holder.typeText.setText(R.string.setting_anti_theft_alarm)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.thumbnail.visibility = View.VISIBLE
            holder.detailsText.visibility = View.VISIBLE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.STAY.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_doorbell_stay)
            holder.typeText.setText(R.string.stay_alarm)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.thumbnail.visibility = View.VISIBLE
            holder.detailsText.visibility = View.VISIBLE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.DOORBELL.intValue() || type == EventType.INNER_DOORBELL.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_doorbell)
            holder.typeText.text = context.resources.getString(R.string.doorbell_label)
            holder.infoText.text = DeviceManager.getInstance().getHubIoTName(deviceId, event.ioTId, event.ioTType)
            holder.timeText.text = imageTime
            holder.detailsText.visibility = View.GONE
            holder.thumbnail.visibility = View.GONE
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        } else if (type == EventType.LOW_POWER_ALARM.intValue()) {
            holder.lowBatteryTip.visibility = View.VISIBLE
            val lowPowerTip =  String.format(BaseApplication.getInstance().getString(R.string.low_battery_reminder_tips),name)
            holder.lowBatteryTip.text =lowPowerTip
            holder.typeText.setText(R.string.low_battery_reminder)
            holder.typeIcon.setImageResource(R.mipmap.message_doorbell_low_power)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            holder.thumbnail.visibility = View.GONE
            holder.detailsText.visibility =  View.GONE
            holder.answerStatus.visibility = View.GONE
        }else if (event.ioTType == AIIoTTypeEnum.PTZ.intValue()) {
            holder.typeIcon.setImageResource(R.mipmap.message_photograph)
            holder.typeText.text = context.resources.getString(R.string.photo_event_name)
            holder.infoText.text = name
            holder.timeText.text = imageTime
            loadEventImage(event, holder, deviceId)
            holder.lowBatteryTip.visibility = View.GONE
            holder.answerStatus.visibility = View.GONE
        }
        // Posted so that alignLine runs after layout, when leftLayout and verticalLine have real
        // widths. Run right away, the widths could still be zero.
        holder.leftLayout.post{
            alignLine(holder)
        }
    }

    // Returns the part after the first space (the time of day), or the input if there is none
    private fun extractTime(time: String): String {
        var startTime = time
        try {
            startTime = time.split(" ".toRegex()).toTypedArray()[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return startTime
    }

    /**
     * Sets whether the thumbnail and details text are shown, and starts the image load. In
     * single-device mode, a row without a localEid shows no image.
     */
    private fun loadEventImage(event: EventBean, holder: ViewHolder, deviceId: String) {
        if (singleDeviceMode) {
            if (TextUtils.isEmpty(event.localEid)) {
                holder.detailsText.visibility = View.GONE
                holder.thumbnail.visibility = View.GONE
            } else {
                holder.detailsText.visibility = View.VISIBLE
                holder.thumbnail.visibility = View.VISIBLE
                // The local event id and the cloud event id are both passed to the loader, with
                // the default icon as the fallback.
                ApImageLoader.getInstance().loadLocalEventImage(context, deviceId, event.localEid, event.cloudEid, holder.thumbnail,
                        R.drawable.message_default_icon)
            }
        } else {
            val time = event.createTime
            // The image name is looked up by the event's own deviceId and its createTime, even in
            // the branch where deviceId was not replaced.
            val imageName = EventImageNameProvider.getInstance(context).getImageName(event.deviceId, time)
            // && binds tighter than ||, so this reads (old device with a valid package) or (a
            // known image name). Either case starts a cloud image request.
            if (ZJViewerSdk.getInstance().oldInstance.isOldDevice(deviceId)
                && ChargePackageManager.getInstance().hasValidPackage(deviceId)
                || !TextUtils.isEmpty(imageName)
            ) {
                holder.detailsText.visibility = View.VISIBLE
                holder.thumbnail.visibility = View.VISIBLE
                GlideImageManager.getInstance().requestCloudEventImage(context, deviceId, imageName, time,holder.thumbnail, R.drawable.message_default_icon)

            } else {
                // The default icon is loaded before hiding, so if the thumbnail is shown again it
                // does not keep an image from a recycled row.
                Glide.with(context).load(R.drawable.message_default_icon).into(holder.thumbnail)
                holder.detailsText.visibility = View.GONE
                holder.thumbnail.visibility = View.GONE
            }
            ZJLog.d("requestMessageListImg", "imageName = " + imageName
                + "  imageTime = " + time + "  deviceID = " + deviceId + ", LocalEid = " + event.localEid + ", event.getCloudEid() = " + event.cloudEid)
        }
    }

    /**
     * Only the first row gets a 16dp top margin on its vertical line. Every other row is set back
     * to 0, because a recycled holder may carry the 16dp margin from an earlier first row.
     */
    private fun updateTopMargin(holder: ViewHolder, i: Int) {
        val llp = holder.verticalLine.layoutParams as RelativeLayout.LayoutParams
        if (i == 0) {
            llp.topMargin = DensityUtils.dp2px(context, 16f)
            holder.verticalLine.layoutParams = llp
        } else {
            llp.topMargin = DensityUtils.dp2px(context, 0f)
            holder.verticalLine.layoutParams = llp
        }
    }


    // Centres the line under the left layout, offset by half the vertical line's width
    private fun alignLine(viewHolder: ViewHolder) {
        // Sets the line's left margin to leftLayout.x plus half of leftLayout's width minus half
        // of verticalLine's width. For example, x = 10, width 40 and line width 2 give 10 + (20 -
        // 1) = 29. Integer division drops odd halves, so a width of 41 counts as 20.
        val layoutParams = viewHolder.line.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = viewHolder.leftLayout.x.toInt() + (viewHolder.leftLayout.width / 2 - viewHolder.verticalLine.width / 2)
        viewHolder.line.layoutParams = layoutParams
    }

    /**
     * Looks up every child view once, when the holder is made, so bindEvent can change them
     * without searching again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var typeIcon: ImageView = itemView.findViewById(R.id.message_type_iv)
        var thumbnail: RoundedImageView = itemView.findViewById(R.id.message_thumbnail_iv)
        var verticalLine: TextView = itemView.findViewById(R.id.vertical_line_tv)
        var typeText: TextView = itemView.findViewById(R.id.message_type_tv)
        var infoText: TextView = itemView.findViewById(R.id.message_info_tv)
        var detailsText: TextView = itemView.findViewById(R.id.message_details_tv)
        var lowBatteryTip: TextView = itemView.findViewById(R.id.low_battery_tip)
        var answerStatus: TextView = itemView.findViewById(R.id.answer_status_tv)
        var timeText: TextView = itemView.findViewById(R.id.message_time_tv)
        /**
         * This id comes from com.torrelia.care.R, unlike the other ids, which come from this
         * module's R.
         */
        var line : View = itemView.findViewById(com.torrelia.care.R.id.line)
        var leftLayout : View = itemView.findViewById(R.id.left_rl)
    }

    /**
     * Replaces any earlier callback. The callback receives the EventBean of the clicked row.
     */
    fun setOnItemClickListener(lisener: OnClickCallback<EventBean>) {
        clickCallback = lisener
    }
}
