/*
 * Shows a doorbell device's event messages one day at a time: a horizontal date strip sits above a
 * vertical message list inside a pull-to-refresh layout. onCreate reads the device and group ids.
 * initVeiw then builds the views, the date list, the battery display and the calendar of days that
 * have events, and initEvent wires up the date strip and loads the first day. The chosen day is
 * kept in selectDay as "yyyy-MM-dd" and the checked strip item in lastLabelIndex. Date taps,
 * pull-down (one day later) and pull-up (one day earlier) all change these two values and then
 * call onGetEventList, which fetches images and events for selectDay.
 */
package com.torrelia.hubiotmodule.visual_doorbell

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.State
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.adapter.DateListAdapter
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.callback.OnMessageClickCallback
import com.torrelia.framwork.manager.CenterLayoutManager
import com.torrelia.framwork.manager.CloudImageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.BatteryView
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity
import com.torrelia.hubiotmodule.visual_doorbell.adapter.DoorbellMessageAdapter
import com.torrelia.hubiotmodule.visual_doorbell.viewModle.DoorbellMessageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.torrelia.framwork.manager.DeviceConfigManager as DeviceCache
import app.device2.EventNotifyMessage

class DoorbellMessageActivity : BasicActivity() {
    private var backBtn: View? = null
    private var titleContent: TextView? = null
    private var message_content_view: View? = null
    private var not_device_message_layout: View? = null
    private var deviceID: String? = null
    private var groupId: String? = null
    private var rightImg: ImageView? = null
    private var message_listview: RecyclerView? = null
    private var messageListAdapter: DoorbellMessageAdapter? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var titleLayout: View? = null
    private var dateListAdapter: DateListAdapter? = null

    private var month_in_tv: TextView? = null
    /**
     * Index in dateList of the item currently shown as checked. Higher indices are earlier days,
     * because moving selectDay back one day moves this index up by one.
     */
    private var lastLabelIndex = 0
    private var dateListView: RecyclerView? = null
    private lateinit var centerLayoutManager: CenterLayoutManager
    private var video_btn_layout: View? = null
    /**
     * The day whose events are listed, in "yyyy-MM-dd" form, as expected by
     * TimeUtils.calculateByDate and by the split("-") month lookups below.
     */
    private var selectDay: String = ""
    private var viewModel: DoorbellMessageViewModel? = null
    private var deviceCalendarMap: Map<String, List<String>>? = null
    private var dateList: ArrayList<DateListItemBean>? = null
    /**
     * Days reported by the event calendar as having events. While it is empty, onGetEventList
     * skips its membership check.
     */
    private val mSchemeDates: MutableList<DateListItemBean> = ArrayList()
    private var batteryView: BatteryView? = null

    private var electricityIconIv: ImageView? = null
    private var electricityPercentage: TextView? = null
    private var electricity_percentage: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(
            this,
            true,
            com.torrelia.framwork.R.color.color_555555
        )
        setContentView(true, R.layout.doorbell_message_activity)
        // deviceID must be read before initVeiw, because the title, the battery display and the
        // calendar request all use it there.
        deviceID = intent.getStringExtra("deviceId")
        groupId = intent.getStringExtra("groupId")
        viewModel = DoorbellMessageViewModel()

        // initVeiw runs first because initEvent needs dateList, dateListView, month_in_tv and
        // video_btn_layout to be set already.
        initVeiw()
        initEvent()

        // Reloads the current day's events whenever an EventNotifyMessage is posted. The
        // subscription is registered in the bus under this activity.
        Bus.observe<EventNotifyMessage>()
            .subscribe {
                onGetEventList()
            }
            .registerInBus(this)
    }

    /**
     * Finishes a day change started by a pull gesture once the strip's smooth scroll settles. The
     * tag records the direction, and clearing it afterwards makes later idle events do nothing.
     */
    val dateScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val position: Int = lastLabelIndex + 0
            val tag = recyclerView.tag as String
            // "day_before" means the day moved one earlier, so the check moves from index n to n +
            // 1. For example, lastLabelIndex 3 unchecks item 3, checks item 4 and stores 4.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(tag) && tag == "day_before") {//向前滚动
                dateList!![position].isChecked = false
                // The select payload asks the adapter for a partial rebind of just the selection
                // state.
                dateListAdapter?.notifyItemChanged(position, DateListAdapter.getSelectPayload())
                dateList!![position + 1].isChecked = true
                dateListAdapter?.notifyItemChanged(position + 1, DateListAdapter.getSelectPayload())
                lastLabelIndex = position + 1
                recyclerView.tag = ""
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(tag) && tag == "day_after") {//向后滚动
                dateList!![position].isChecked = false
                dateListAdapter?.notifyItemChanged(position, DateListAdapter.getSelectPayload())
                dateList!![position - 1].isChecked = true
                dateListAdapter?.notifyItemChanged(position - 1, DateListAdapter.getSelectPayload())
                lastLabelIndex = position - 1
                recyclerView.tag = ""
            }
        }
    }

    /**
     * Selects the first date item, hooks up taps on the strip, loads that day's events and wires
     * the video button. If dateList is null or empty, selectDay keeps its initial value.
     */
    private fun initEvent() {
        if (dateList != null) {
            dateListAdapter = DateListAdapter(this, dateList!!)
            if (dateList!!.size > 0) {
                // Item 0 is the starting selection. Its month label fills month_in_tv.
                val lastDateBean: DateListItemBean? = dateList!![0]
                selectDay = lastDateBean!!.preciseTime
                month_in_tv?.text = viewModel?.formatMonth(lastDateBean.itemMonth)
            }

            dateListAdapter?.setMessageClickCallback(object : OnMessageClickCallback<DateListItemBean> {
                override fun onMessageClick(position: Int, data: DateListItemBean) {
                    not_device_message_layout?.visibility = View.VISIBLE
                    selectDay = data.preciseTime
                    // Tapping the already-checked item skips the re-check and scroll but still
                    // reloads that day.
                    if (position != lastLabelIndex) {
                        // The old item is unchecked first so that only one item stays checked.
                        dateList!![lastLabelIndex].isChecked = false
                        dateListAdapter?.notifyItemChanged(lastLabelIndex, DateListAdapter.getSelectPayload())
                        centerLayoutManager.smoothScrollToPosition(dateListView, State(), position)
                        data.isChecked = true
                        // Tells the adapter which date is selected, in addition to setting the
                        // bean's own flag.
                        dateListAdapter?.setSelectedDate(data.preciseTime)
                        dateListAdapter?.notifyItemChanged(position, DateListAdapter.getSelectPayload())
                    }
                    lastLabelIndex = position

                    onGetEventList()
                }
            })
            dateListView?.adapter = dateListAdapter
        }
        // Runs even when there is no date strip, so the list is always requested once at startup.
        onGetEventList()
        video_btn_layout?.setOnClickListener {
            val intent = Intent(this, DoorbellVideoActivity::class.java)
            intent.putExtra("deviceId", deviceID)
            startActivity(intent)
        }
    }

    /**
     * Pull-down moves selectDay one day later and pull-up moves it one day earlier. Each handler
     * does its work one second after the gesture.
     */
    private fun initRefreshListener() {
        // 设置下拉刷新的监听事件
        smartRefreshLayout?.setOnRefreshListener {
            it.layout.postDelayed({
                ZJLog.i("DoorbellMessageActivity", "setOnRefreshListener, selectDay:$selectDay")
                //判断是否到了当天
                if (selectDay == viewModel?.getToday()) {//当前选中当天
                    // REFRESH_HEADER_PULLING is assigned on the ClassicsHeader class, not on this
                    // screen's header instance.
                    ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling_today_label)
                    onGetEventList() //加载选中当天的数据
                    centerLayoutManager.smoothScrollToPosition(dateListView, State(), lastLabelIndex)
                } else {
                    // Advances the day by +1 in the same "yyyy-MM-dd" format.
                    selectDay = TimeUtils.calculateByDate(selectDay, "yyyy-MM-dd", 1)

                    onGetEventList() //加载选中日期的数据
                    val bLabels = selectDay?.split("-")
                    // Index 1 of the split is the month part, for example "03".
                    month_in_tv?.text = viewModel?.formatMonth(bLabels!![1])

                    // Once the new day is today, the header shows the today label for the next
                    // pull.
                    if (selectDay == viewModel?.getToday()) {//当这一天是当天
                        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling_today_label)
                    } else {
                        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling_label)
                    }
                    // One day later means one index lower in the strip. The checked flag and
                    // lastLabelIndex are updated by dateScrollListener when the scroll ends.
                    val position = lastLabelIndex - 1
                    dateListView?.addOnScrollListener(dateScrollListener)
                    dateListView?.tag = "day_after"
                    centerLayoutManager.smoothScrollToPosition(dateListView, State(), position)
                }
            }, 1000)
        }
        // 设置上拉加载的监听事件
        smartRefreshLayout?.setOnLoadMoreListener { layout ->
            smartRefreshLayout?.layout?.postDelayed({
                // Stops stepping back once selectDay equals the date that TimeUtil returns for
                // offset -29. At that point the same day is reloaded instead.
                val isLastDay = selectDay == TimeUtil.getDateByDayOffset(-29)
                if (isLastDay) {
                    ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling_label)
                    onGetEventList()
                    centerLayoutManager.smoothScrollToPosition(dateListView, State(), lastLabelIndex)
                } else {
                    ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling_label)
                    // Steps the day back by one, that is -1 in calculateByDate.
                    selectDay = TimeUtils.calculateByDate(selectDay, "yyyy-MM-dd", -1)
                    ZJLog.i("DoorbellMessageActivity", "setOnLoadMoreListener, selectDay:$selectDay")
                    onGetEventList()

                    val bLabels = selectDay?.split("-")
                    month_in_tv?.text = viewModel?.formatMonth(bLabels!![1])
                    dateListView?.tag = "day_before"
                    dateListView?.addOnScrollListener(dateScrollListener)
                    // One day earlier means one index higher in the strip.
                    val position = lastLabelIndex + 1
                    centerLayoutManager.smoothScrollToPosition(dateListView, State(), position)
                }
            }, 1000)
        }
    }

    /**
     * Builds the date list, binds the views and adapters, shows the battery state and starts the
     * calendar request. It depends on deviceID already being set.
     */
    private fun initVeiw() {
        dateList = viewModel?.createDateList() //获取准备数据
        dateListView = findViewById(R.id.date_list_rv)

        findViewById<View>(R.id.right_btn).setOnClickListener {
            val deviceName = DeviceCache.getInstance().getDevice(deviceID).deviceInfo.deviceName
            // The settings screen is loaded by class name. Its result comes back through
            // onActivityResult with request code 1000.
            val settingClass = Class.forName("com.torrelia.care.viewer.setting.DeviceSettingActivity")
            val intent = Intent(this, settingClass)
            intent.putExtra("deviceId", deviceID)
            intent.putExtra("groupId", groupId)
            intent.putExtra("device_name", deviceName)
            startActivityForResult(intent, 1000)
        }
        message_content_view = findViewById(R.id.message_content_view)
        // 设置消息列表控制器
        message_listview = message_content_view?.findViewById(R.id.message_listview)
        message_listview?.setBackgroundResource(R.color.white)
        viewModel?.initMessageListView(this, message_listview)

        // 设置下拉刷新以及上拉加载的监听
        smartRefreshLayout = message_content_view?.findViewById(R.id.refreshLayout)
        // Load-more only runs on an explicit pull-up, not automatically at the end of the list.
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        titleLayout = findViewById(R.id.doorbell_title_layout)
        video_btn_layout = findViewById(R.id.video_btn_layout)
        backBtn = findViewById(R.id.back_btn)
        backBtn?.setOnClickListener {
            finish()
        }
        not_device_message_layout = findViewById(R.id.not_device_message_layout)
        not_device_message_layout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        titleContent = findViewById(R.id.title_content)
        month_in_tv = findViewById(R.id.month_in_tv)
        electricity_percentage = findViewById(R.id.electricity_percentage)
        batteryView = findViewById(R.id.batteryView)
        electricityIconIv = findViewById(R.id.electricity_icon_iv)
        electricityPercentage = findViewById(R.id.electricity_percentage)
        setPowerLevelUI()
        rightImg = findViewById(R.id.right_img)
        titleContent?.text = DeviceManager.getInstance().getDeviceName(deviceID)
        rightImg?.setImageResource(R.mipmap.doorbell_setting)
        backBtn?.visibility = View.VISIBLE
        rightImg?.visibility = View.VISIBLE

        // The third argument reverses the layout, so item 0 is drawn at the far end of the
        // horizontal strip.
        centerLayoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
        dateListView?.layoutManager = centerLayoutManager

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        message_listview?.layoutManager = linearLayoutManager
        messageListAdapter = DoorbellMessageAdapter(this)

        // Tapping a message opens the timeline screen in mode 1003 at that event's createTime.
        messageListAdapter?.messageClickCallback = object : OnMessageClickCallback<EventBean> {
            override fun onMessageClick(position: Int, data: EventBean) {
                val intent = Intent()
                val timeLineClass = Class.forName("com.torrelia.framwork.timeLine.TimerLineActivity")
                intent.setClass(this@DoorbellMessageActivity, timeLineClass)
                intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(deviceID))
                intent.putExtra("deviceId", deviceID)
                intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(deviceID))
                intent.putExtra("time_line_mode", 1003)
                intent.putExtra("given_time", data.createTime)
                intent.putExtra("isfisheyecamera",DeviceManager.getInstance().isPanoramicLens(deviceID))
                startActivity(intent)
            }
        }
        message_listview?.adapter = messageListAdapter
        initRefreshListener()
        setAllSpecialDay()
    }

    /**
     * Fills mSchemeDates with the days on which the device has events and hands them to the date
     * adapter for marking. onGetEventList also reads this list.
     */
    private fun setAllSpecialDay() {
        if (!TextUtils.isEmpty(deviceID)) {
            viewModel?.requestEventCalendar(deviceID!!,
                object : IEventCalendarCallback {
                    override fun onSuccess(strings: MutableList<String>) {
                        // With no days returned, mSchemeDates stays empty, and the empty-day check
                        // in onGetEventList then relies only on the event list itself.
                        if (strings.isEmpty()) {
                            return
                        }
                        for (s in strings) {
                            // Each date is split into year, month and day and rebuilt as
                            // "year-MM-dd", so itemTime has the same shape as selectDay.
                            val year = TimeUtils.dateString2dateString(s, "yyyy-MM-dd", "yyyy").toInt()
                            val month = TimeUtils.dateString2dateString(s, "yyyy-MM-dd", "MM").toString()
                            val day = TimeUtils.dateString2dateString(s, "yyyy-MM-dd", "dd").toString()
                            val itemTime = "$year-$month-$day"
                            val bean: DateListItemBean = DateListItemBean(month, day, itemTime)
                            mSchemeDates.add(bean)
                        }

                        // Passes the whole accumulated list each time. Entries are only ever
                        // appended.
                        dateListAdapter?.setSchemeDates(mSchemeDates)
                    }

                    override fun onError(errorCode: Int) {
                        ZJLog.d("DoorbellMessageActivity", "request All Special Day errorCode $errorCode")
                    }
                }
            )
        }
    }

    /**
     * Reads the device's power level and supply flag from a new SDK device instance. It runs from
     * initVeiw and again in every onStart, so the display refreshes whenever the screen becomes
     * visible.
     */
    private fun setPowerLevelUI() {
        val device = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        val deviceBean: DeviceBean = device.deviceInfo

        val batteryLevel = deviceBean.powerLevel.toString()

        val format = String.format(getString(R.string.battery_reminder_num), batteryLevel)
        // A percent sign is appended after the formatted reminder text.
        electricityPercentage?.text = "$format%"
        if (deviceBean.isPowerSupply) { //有电
            electricityIconIv?.visibility = View.VISIBLE
            batteryView?.setPower(deviceBean.powerLevel)
        } else { //无电
            // INVISIBLE keeps the icon's space in the layout, so the battery view does not shift.
            electricityIconIv?.visibility = View.INVISIBLE
            batteryView?.visibility = View.VISIBLE
            batteryView?.setPower(deviceBean.powerLevel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 with data is handled, and the request code is not checked. The new
        // device name replaces the title, and the same data is passed back to this screen's
        // caller.
        if (resultCode == 1) {
            if (data != null) {
                val deviceName = data.getStringExtra("device_name")
                titleContent?.text = deviceName
                setResult(1, data)
            }
        }
    }

    /**
     * Reloads the message list for selectDay. It clears the view model's event list, requests the
     * day's cloud images, then requests events. Events 3 and 4 are filtered out, the rest are
     * sorted newest first, and either the list or the empty-state layout is shown.
     */
    fun onGetEventList() {
        viewModel?.resetEventList()
        if (TextUtils.isEmpty(deviceID)) {
            return
        }
        CloudImageManager.getInstance().fetchImageList(deviceID!!, selectDay,
            object : IImageListCallback {
                override fun onSuccess(imageList: MutableList<ImageBean>?) {
                    // A successful image fetch only triggers a full rebind of the message adapter.
                    messageListAdapter?.notifyDataSetChanged()
                }

                override fun onError(errorCode: Int) {

                }
            }
        )
        val sb = StringBuilder()
        sb.append("deviceID = ").append(deviceID).append("   selectDay = ")
            .append(selectDay)

        if (TextUtils.isEmpty(deviceID)) {
            return
        }

        viewModel?.requestEventList(deviceID!!, selectDay, object :
            IEventListCallback {
            override fun onSuccess(eventList: MutableList<EventBean>) {
                ZJLog.d("DoorbellMessageActivity", "request message list list = ${eventList.size}")
                // Removal goes through the iterator so the list can be changed while it is being
                // walked.
                val iter = eventList.iterator()
                while (iter.hasNext()) {
                    val event: EventBean = iter.next()
                    if (event.eventId == 3 || event.eventId == 4) {
                        iter.remove()
                    }
                }
                // Both indicators are finished because the call may have come from either a
                // pull-down or a pull-up.
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                // Builds a bean for selectDay only to test membership in mSchemeDates. That
                // contains() check uses DateListItemBean's equality.
                val itemDateBean = DateListItemBean(selectDay)
                itemDateBean.preciseTime = selectDay

                // The && binds tighter than the ||. The empty view shows when no events are left,
                // or when the calendar is known and does not list this day, even if events came
                // back.
                if (eventList.isEmpty() || mSchemeDates.isNotEmpty() && !mSchemeDates.contains(itemDateBean)) {
                    val currentDay: String = TimeUtil.formatDay(System.currentTimeMillis())
                    // On today the text says no event was triggered; on other days it shows the
                    // general no-message tip.
                    if (currentDay == selectDay) {
                        val noMessageTv = not_device_message_layout?.findViewById<TextView>(R.id.none_message_tv)
                        noMessageTv?.text = getString(R.string.no_event_triggered)
                    } else {
                        val noMessageTv = not_device_message_layout?.findViewById<TextView>(R.id.none_message_tv)
                        noMessageTv?.text = getString(R.string.message_no_message_tips)
                    }
                    not_device_message_layout?.visibility = View.VISIBLE
                } else {
                    not_device_message_layout?.visibility = View.GONE
                    compareEventList(eventList)
                    messageListAdapter?.setData(eventList)
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.d("DoorbellMessageActivity", "request message list error $errorCode")
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
            }
        }
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs again on every return to the screen, as does the battery refresh.
        toggleStatusBarTextColor(true)
        setPowerLevelUI()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the image names held by the CloudImageManager singleton, which fetchImageList
        // uses for each day here.
        CloudImageManager.getInstance().clearImageNames()
    }

    /**
     * Sorts in place by createTime with o2 before o1, so the newest comes first. For example,
     * createTimes 5, 9, 7 become 9, 7, 5.
     */
    private fun compareEventList(eventList: MutableList<EventBean>) {
        eventList.sortWith(Comparator { o1, o2 ->
            o2.createTime.compareTo(o1.createTime)
        })
    }
}
