package com.torrelia.hubiotmodule.visual_doorbell.viewModle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.visual_doorbell.adapter.DoorbellMessageAdapter
import java.text.DateFormatSymbols

/**
 * What the doorbell screens share: the 30-day strip and the day's events and calendar of the
 * message screen, the quick-reply and voice-changer bottom dialogs, and the stored stream quality.
 */
class DoorbellMessageViewModel {
    private var messageListView: RecyclerView? = null
    private var bottomDialog: BottomDialog? = null

    /** The last 30 days, oldest first (DateListAdapter turns it round), today checked. */
    fun createDateList(): ArrayList<DateListItemBean> {
        val days = ArrayList<DateListItemBean>()
        for (offset in -29..0) {
            val day = TimeUtil.getOffsetDay(offset)
            val split = day.split("-")
            days.add(DateListItemBean(split[1], split[2], day, isChecked = offset == 0, isToday = offset == 0))
        }
        return days
    }

    /** "03" → the month's name in the phone's language. */
    fun formatMonth(month: String): String {
        val index = month.toIntOrNull() ?: return month
        return if (index in 1..12) DateFormatSymbols.getInstance().months[index - 1] else month
    }

    fun getToday(): String = TimeUtil.formatDay(System.currentTimeMillis())

    /** Keeps the list (its adapter is cleared by resetEventList) and sets the pull labels. */
    fun initMessageListView(activity: Activity, listView: RecyclerView?) {
        messageListView = listView
        ClassicsHeader.REFRESH_HEADER_PULLING = activity.getString(R.string.refresh_header_pulling_today_label)
        ClassicsHeader.REFRESH_HEADER_RELEASE = activity.getString(R.string.refresh_header_release_label)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = activity.getString(R.string.refresh_header_refreshing_label)
        ClassicsFooter.REFRESH_FOOTER_PULLING = activity.getString(R.string.refresh_footer_pulling_label)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = activity.getString(R.string.refresh_footer_release_label)
        ClassicsFooter.REFRESH_FOOTER_LOADING = activity.getString(R.string.refresh_footer_loading_label)
    }

    fun resetEventList() {
        (messageListView?.adapter as? DoorbellMessageAdapter)?.setData(emptyList())
    }

    fun requestEventList(deviceId: String, day: String, callback: IEventListCallback) {
        ZJViewerSdk.getInstance().newMessageInstance(deviceId).getCloudEventList(day, callback)
    }

    /** The days with events, from the first day of the strip on. */
    fun requestEventCalendar(deviceId: String, callback: IEventCalendarCallback) {
        ZJViewerSdk.getInstance().newMessageInstance(deviceId).getCloudEventCalender(TimeUtil.getOffsetDay(-29), callback)
    }

    /** The stream runs only while the camera is switched on. */
    fun canStartStream(deviceId: String): Boolean =
        DeviceConfigManager.getInstance().getDeviceConfig(deviceId).cameraInfo.isCameraOpenFlag

    /** The quality picked last on this device (1 HD, 0 standard). */
    fun getVideoStreamIndex(deviceId: String): Int =
        maxOf(0, EasySP.getInstance(BaseApplication.getInstance()).getInt(deviceId + "one_video_stream", 0))

    /** A bottom dialog of the layout; a tap on any of its views with an id goes to the listener. */
    fun initBottomDialog(activity: Activity, layoutId: Int, listener: View.OnClickListener) {
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        setClickListener(view, listener)
        bottomDialog = BottomDialog(activity, view, null)
    }

    private fun setClickListener(view: View, listener: View.OnClickListener) {
        if (view.id != View.NO_ID) view.setOnClickListener(listener)
        if (view is ViewGroup) for (i in 0 until view.childCount) setClickListener(view.getChildAt(i), listener)
    }

    fun showBottomDialog() {
        bottomDialog?.show()
    }

    fun showBottomDialog(activity: Activity, layoutId: Int, listener: View.OnClickListener) {
        initBottomDialog(activity, layoutId, listener)
        showBottomDialog()
    }

    fun dismissDialog() {
        bottomDialog?.dismiss()
    }

    /** The quick-reply rows get the texts of the fast_reply array. */
    fun setFastReplyItems() {
        val view = bottomDialog?.contentView ?: return
        val replies = view.resources.getStringArray(R.array.fast_reply)
        listOf(R.id.item1_tv, R.id.item2_tv, R.id.item3_tv).forEachIndexed { i, id ->
            view.findViewById<TextView>(id)?.text = replies.getOrNull(i)
        }
    }

    /** Marks voice 1..5 as the one in use. */
    fun setVoiceSelected(index: Int) {
        val view = bottomDialog?.contentView ?: return
        listOf(R.id.select1_icon, R.id.select2_icon, R.id.select3_icon, R.id.select4_icon, R.id.select5_icon)
            .forEachIndexed { i, id -> view.findViewById<View>(id)?.isSelected = i + 1 == index }
    }

    fun saveVoiceType(index: Int) {
        EasySP.getInstance(BaseApplication.getInstance()).putInt("doorbell_voice_type", index)
    }
}
