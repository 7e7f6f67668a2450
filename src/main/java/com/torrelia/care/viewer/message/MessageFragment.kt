/*
 * Shows a device's event messages for one chosen day among the last thirty, with two drop-down
 * filter menus (device and event type) and a horizontal strip of dates. It works in cloud mode or
 * in a local access-point mode set through setApMode. Lifecycle callbacks build the adapters, the
 * date list and the device list. refreshEvent then starts an event or image query, and the results
 * come back through onGetEventList, onGetImageList and onGetEventCalendar, keyed by integer codes,
 * which fill the list, the empty-state view and the day markers. Pull-down and load-more step the
 * selected day forward or back by one day and keep the date strip's checked item in step.
 */
package com.torrelia.care.viewer.message

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.EventType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.care.modelBean.MenuSelectTypeBean
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.adapter.DevicesListAdapter
import com.torrelia.care.viewer.adapter.SelectTypeMenuAdapter
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity
import com.torrelia.care.viewer.push.mediapush.NotificationManager
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.care.viewer.adapter.DateListAdapter
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.bean.prop.MotionProp
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.callback.OnMessageClickCallback
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.manager.CenterLayoutManager
import com.torrelia.framwork.manager.CloudEventManager
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.NotificationUtil
import com.torrelia.framwork.utiles.StatusBarUtil as StatusBarUtils
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.eventBus.bean.EventMessage
import com.torrelia.framwork.network.JsonBeanUtil
import org.greenrobot.eventbus.EventBus
import app.device2.EventNotifyMessage
import java.util.ArrayList
import java.util.Date

@BindEventBus
open class MessageFragment : Fragment(), View.OnClickListener, OnClickCallback<MenuSelectTypeBean> {

    /**
     * Pull-down moves to a later day and load-more to an earlier one; see initRefreshListener.
     */
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var classicHeader: ClassicsHeader
    private lateinit var classicFooter: ClassicsFooter

    /**
     * Created in onCreate, before initView attaches it to messageListRv.
     */
    private lateinit var messageListAdapter: NewMessageListAdapter
    private var dateListAdapter: DateListAdapter? = null
    /**
     * The same SelectTypeMenuAdapter class backs both menus: this one holds the device entries and
     * the other holds event types, and selectTypeList swaps between them.
     */
    private var deviceListAdapter: SelectTypeMenuAdapter? = null
    private var eventTypeAdapter: SelectTypeMenuAdapter? = null

    /**
     * Rebuilt by getEventType whenever the chosen device changes, because the types on offer
     * depend on that device's IoT list.
     */
    private lateinit var eventTypeList: ArrayList<MenuSelectTypeBean>

    private var monthTextTv: TextView? = null
    /**
     * The day being queried, compared against today and stepped with the "yyyy-MM-dd" pattern by
     * the refresh listeners.
     */
    private var selectDay: String? = null
    private var dateBean: DateListItemBean? = null

    private var selectTypeList: RecyclerView? = null
    private var dateListRv: RecyclerView? = null

    private lateinit var messageListRv: RecyclerView
    private var noneMessageTv: TextView? = null
    private var fotoCloudBuy: Button? = null

    private lateinit var noneMessageView: View
    private var maskView: View? = null

    /**
     * Thirty days, with index 0 as today and index k as k days ago; see getDateList.
     */
    private var dateList: ArrayList<DateListItemBean>? = null

    private lateinit var outAnimation: Animation
    private lateinit var inAnimation: Animation
    private lateinit var alphaInAnimation: Animation
    private lateinit var alphaOutAnimation: Animation

    private var menuLayout1: View? = null
    private var menuLayout2: View? = null
    private var menuName1: TextView? = null
    private var menuName2: TextView? = null
    private var menuOpenableIcon1: ImageView? = null
    private var menuOpenableIcon2: ImageView? = null

    /**
     * Whether a filter menu is open; initMenuList reads it as the current state when toggling.
     */
    private var isOpenMenu = false
    /**
     * Which menu was last opened (OPEN_MENU_DEVICE or OPEN_MENU_EVENT_TYPE); 0 until the first one
     * opens.
     */
    private var currentOpenMenu = 0

    // Local Event
    private var apMode = false
    /**
     * In local mode, the id of entry 1 of mDeviceList, since entry 0 is the all-devices row.
     */
    private var apDeviceId: String? = null

    /**
     * Map from device id to that device's list of "yyyy-MM-dd" days that have events, used to mark
     * days in the date strip.
     */
    private var deviceCalendarMap: Map<String, List<String>>? = null
    private var centerLayoutManager: CenterLayoutManager? = null
    private var today: String? = null

    /**
     * Index in dateList of the checked day; 0 means today, and the scroll listener moves it by one
     * after a pull.
     */
    private var lastLabelIndex = 0
    /**
     * Menu rows for the device menu; row 0 is always the all-devices entry from
     * getMenuSelectTypeList.
     */
    private var mDeviceList: List<MenuSelectTypeBean>? = null

    private var mIgnoreEventList: List<Int>? = null
    /**
     * Empty means all devices; set from menu clicks and showSelectedDeviceEvent, and refreshEvent
     * drops a query whose menu selection disagrees with it.
     */
    private var currentDeviceId = ""
    /**
     * A no-argument Handler posts to the looper of the thread that built the fragment, so results
     * posted here run there.
     */
    private var handler = Handler()
    /**
     * Set by refreshEvent before a query and cleared in onGetEventList, so each request's result
     * is consumed at most once.
     */
    private var proactive = false
    private var isRequest = false
    private var sIsScrolling = false

    private lateinit var systemNoticeNotOpenPrompt: View

    private var requestCount = 4

    /**
     * Looks up the display label for a two-digit month, for example "03" gives monthArray[2]; any
     * other string comes back unchanged.
     */
    private fun arabicNumeralsToChinese(itemMonth: String): String {
        val defaultMonth = itemMonth
        // month_array is indexed from 0, so the label for month "MM" sits at MM minus 1.
        val monthArray = resources.getStringArray(R.array.month_array)
        return when (itemMonth) {
            "01" -> {
                monthArray[0]
            }
            "02" -> {
                monthArray[1]
            }
            "03" -> {
                monthArray[2]
            }
            "04" -> {
                monthArray[3]
            }
            "05" -> {
                monthArray[4]
            }
            "06" -> {
                monthArray[5]
            }
            "07" -> {
                monthArray[6]
            }
            "08" -> {
                monthArray[7]
            }
            "09" -> {
                monthArray[8]
            }
            "10" -> {
                monthArray[9]
            }
            "11" -> {
                monthArray[10]
            }
            "12" -> {
                monthArray[11]
            }
            else -> {
                // Keeps odd input such as "3" or an empty string showing as it is rather than
                // failing.
                defaultMonth
            }
        }
    }

    /**
     * Sorts in place, newest first, by comparing bean2 to bean1; a null or empty list is left
     * alone.
     */
    private fun compareEventList(list: ArrayList<EventBean>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        list.sortWith { bean1, bean2 ->
            bean2.createTime.compareTo(bean1.createTime)
        }
    }

    /**
     * 获取支持的事件类型
     */
    private fun getCurrentDeviceEventType(
        deviceId: String,
        integers: ArrayList<Int>,
    ) {
        // With an empty id the caller's default list is kept as given; only a chosen device
        // replaces it.
        if (!TextUtils.isEmpty(deviceId)) {
            // Cleared so the list holds only what this device supports, always led by the ALL
            // code.
            integers.clear()
            // 添加所有事件
            integers.add(EventType.ALL.intValue())
            val ioTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo
            // Each MOTION entry's prop JSON adds one code per detection block present; a prop that
            // fails to parse adds nothing.
            ioTInfo.ioTList.forEach {
                if (it.ioTType == AIIoTTypeEnum.MOTION) {
                    JsonBeanUtil.fromJson(it.prop, MotionProp::class.java)?.apply {
                        if (motion != null) {
                            integers.add(EventType.MOTION.intValue())
                        }
                        if (human != null) {
                            integers.add(EventType.HUMAN_DETECT.intValue())
                        }
                        if (null != face) {
                            integers.add(EventType.FACE.intValue())
                        }
                        if (null != eBike) {
                            integers.add(EventType.EBIKE.intValue())
                        }
                    }
                } else if (it.ioTType.intValue() == AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
                    // The combined doorbell value is the same one getEventType lists and labels,
                    // so the menu entry matches.
                    integers.add(EventType.DOORBELL.intValue() or EventType.INNER_DOORBELL.intValue())
                }
            }

            // 网关下连设备
            val ioTInfo1 = ZJViewerSdk.getInstance().newIoTInstance(deviceId).ioTHubInfo
            // Sensors attached through the hub add one alarm code per matching entry; the list is
            // not deduplicated, so two sensors of one kind give two entries.
            ioTInfo1.ioTList.forEach {
                if (it.ioTType == AIIoTTypeEnum.DOOR_SWITCH) {
                    integers.add(EventType.DOOR_ALARM.intValue())
                } else if (it.ioTType == AIIoTTypeEnum.PIR) {
                    integers.add(EventType.HUMAN_ALARM.intValue())
                } else if (it.ioTType == AIIoTTypeEnum.SMOKE_TRANSDUCER) {
                    integers.add(EventType.SMOKE_ALARM.intValue())
                } else if (it.ioTType == AIIoTTypeEnum.GAS_SENSOR) {
                    integers.add(EventType.GAS_ALARM.intValue())
                } else if (it.ioTType.intValue() ==
                    (EventType.DOORBELL.intValue() or EventType.INNER_DOORBELL.intValue())
                ) {
                    integers.add(EventType.DOORBELL.intValue())
                }
            }
        }
    }

    /**
     * Builds the event-type menu rows: ten codes by default, or the chosen device's supported
     * codes from getCurrentDeviceEventType.
     */
    private fun getEventType(): ArrayList<MenuSelectTypeBean> {
        val arrayList = arrayListOf(
            EventType.ALL.intValue(),
            EventType.MOTION.intValue(),
            EventType.HUMAN_DETECT.intValue(),
            EventType.FACE.intValue(),
            EventType.DOORBELL.intValue() or EventType.INNER_DOORBELL.intValue(),
            EventType.DOOR_ALARM.intValue(),
            EventType.HUMAN_ALARM.intValue(),
            EventType.SMOKE_ALARM.intValue(),
            EventType.EBIKE.intValue(),
            EventType.GAS_ALARM.intValue()
        )
        // Stays empty when "all devices" or nothing is selected, which keeps the default ten
        // codes.
        var deviceId = ""
        if (deviceListAdapter?.getSelectedBean() != null) {
            deviceId = deviceListAdapter?.getSelectedBean()?.deviceId!!
        }
        getCurrentDeviceEventType(deviceId, arrayList)

        val list = ArrayList<MenuSelectTypeBean>()
        arrayList.forEach {
            // Without a context resources would throw, so every code is skipped and the returned
            // list is empty.
            if (context == null) {
                return@forEach
            }
            // A code with no branch below keeps the bean's default name.
            val bean = MenuSelectTypeBean()
            bean.eventTypeCode = it
            when (it) {
                EventType.ALL.intValue() -> {
                    bean.name = resources.getString(R.string.message_all_device_types_label)
                    // ALL starts selected, so the menu opens on it.
                    bean.isSelect = true
                }
                EventType.MOTION.intValue() -> {
                    bean.name = resources.getString(R.string.alarm_motion_detect_label)
                }
                EventType.HUMAN_DETECT.intValue() -> {
                    bean.name = resources.getString(R.string.push_body_detected_alert_title)
                }
                EventType.DOOR_ALARM.intValue() -> {
                    bean.name = resources.getString(R.string.setting_gate_sensor_label)
                }
                EventType.HUMAN_ALARM.intValue() -> {
                    bean.name = resources.getString(R.string.setting_body_sensor_label)
                }
                EventType.SMOKE_ALARM.intValue() -> {
                    bean.name = resources.getString(R.string.setting_smoke_sensor_label)
                }
                EventType.GAS_ALARM.intValue() -> {
                    bean.name = resources.getString(R.string.setting_gas_sensor_label)
                }
                EventType.DOORBELL.intValue() or EventType.INNER_DOORBELL.intValue() -> {
                    bean.name = resources.getString(R.string.doorbell_label)
                }
                EventType.FACE.intValue() -> {
                    bean.name = resources.getString(R.string.alarm_face_detect_label)
                }
                EventType.EBIKE.intValue() -> {
                    bean.name = resources.getString(R.string.non_motor_vehicle_detection)
                }
            }
            // Order follows the code list, so ALL is always first and onClick(type) can take index
            // 0 as the default.
            list.add(bean)
        }
        return list
    }

    /**
     * Turns the device list into device-menu rows: an all-devices row first, then each
     * cloud-capable device.
     */
    private fun getMenuSelectTypeList(deviceList: List<Device>?): List<MenuSelectTypeBean> {
        // Returns nothing while detached or finishing, except in local mode, where setApMode calls
        // this before the fragment is attached.
        if ((null == activity || requireActivity().isFinishing) && !apMode) {
            return ArrayList()
        }

        // Row 0 has an empty device id and is selected when currentDeviceId is empty;
        // refrenshDeviceList and showSelectedDeviceEvent rely on that row being first.
        val menuSelectTypeBeans = ArrayList<MenuSelectTypeBean>()
        menuSelectTypeBeans.add(
            MenuSelectTypeBean(
                OPEN_MENU_DEVICE,
                0,
                BaseApplication.getInstance()
                    .getString(R.string.message_all_devices_label),
                "",
                TextUtils.isEmpty(currentDeviceId))
        )
        // With no devices the menu still has the all-devices row.
        if (deviceList == null || deviceList.isEmpty()) {
            return menuSelectTypeBeans
        }
        for (device in deviceList.toTypedArray()) {
            val cloudSupport = ZJViewerSdk.getInstance().newIoTInstance(device.deviceId).innerIoTInfo.isSupportCloud
            // Ids of ten characters or fewer are skipped, as are devices whose inner IoT info does
            // not report cloud support.
            if (!TextUtils.isEmpty(device.deviceId) && device.deviceId.length > 10) {
                if(cloudSupport) {
                    menuSelectTypeBeans.add(
                        MenuSelectTypeBean(
                            OPEN_MENU_DEVICE,
                            0,
                            DeviceManager.getInstance().getDeviceName(device.deviceId),
                            device.deviceId,
                            !TextUtils.isEmpty(currentDeviceId) && currentDeviceId == device.deviceId)
                    )
                }
            }
        }
        return menuSelectTypeBeans
    }

    /**
     * Only code 1072 is handled: it redraws every row of the message list so loaded images can
     * show.
     */
    open fun onGetImageList(eventType: Int) {
        when (eventType) {
            1072 -> {
                messageListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Handles result codes for event queries: it fills the list or shows an empty or cannot-query
     * state, then always ends the refresh and load-more spinners.
     */
    fun onGetEventList(eventType: Int) {
        when (eventType) {
            // The guard below needs the proactive flag; a 1015 counts in either mode, a 1049 only
            // in local mode.
            1015, 1049 -> {
                // 1049 only counts in local (AP) mode
                if (proactive && (eventType == 1015 || apMode)) {
                    // Cleared first so a second result for the same request is ignored.
                    proactive = false
                    val eventList: ArrayList<EventBean>
                    // Local mode reads LocalEventManager's list; cloud mode reads
                    // EventImageNameProvider's.
                    if (apMode) {
                        // Local Event
                        eventList = LocalEventManager.getInstance().getEventList() as ArrayList<EventBean>
                    } else {
                        eventList = EventImageNameProvider.getInstance(context).getEventList() as ArrayList<EventBean>
                    }

                    ZJLog.d("MessageFragment", "eventList = ${eventList.size}")

                    // An empty result goes straight to the empty-state view on the handler thread.
                    if (!eventList.isNullOrEmpty()) {

                        // Events whose type is not in getIgnoreEventList's result are collected
                        // here and then removed, so only types found in that list stay shown.
                        mIgnoreEventList = NotificationManager.getInstance().getIgnoreEventList()
                        val unusedEventList = ArrayList<EventBean>()
                        eventList.forEach {
                            if (!mIgnoreEventList!!.contains(it.eventType)) {
                                unusedEventList.add(it)
                            }
                        }

                        // Sorted newest first before filtering; removeAll keeps the remaining
                        // order.
                        compareEventList(eventList)
                        eventList.removeAll(unusedEventList.toSet())

                        // Posted so the views change on the handler's thread rather than the
                        // caller's.
                        handler.post {
                            onGetEventListUi(eventList)
                        }
                    } else {
                        handler.post {
                            showNoneMessageView()
                        }
                    }
                }
            }

            // 不能查看消息
            1046 -> {
                // Shows the cannot-query state directly, without the proactive guard.
                showCantQueryView()
            }

            // 没有消息数据
            1041, 1047 -> {
                // Both 1041 and 1047 lead to the same empty-state view; refreshEvent posts 1041
                // itself when it skips a query.
                showNoneMessageView()
            }

        }

        // Runs for every code, including ones not matched above, so the spinners never stay
        // spinning.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    /**
     * Resets each listed device's stored new-event count to 0 in EasySP, then posts code 1043 on
     * EventBus; it does nothing when there is no device list.
     */
    fun clearNewEventCount() {
        if (mDeviceList == null || mDeviceList!!.isEmpty()) {
            return
        }
        mDeviceList?.forEach {
            ZJLog.i(MessageListFragment.TAG, "clearNewEventCount:${it.deviceId}")
            // The stored key is the device id followed by "Event".
            EasySP.init(context).putInt(it.deviceId + "Event", 0)
        }
        EventBus.getDefault().post(EventMessage<Any>(1043))
    }

    /**
     * Shows the list with the given events, or the empty state with the cloud-buy check when the
     * list is empty.
     */
    private fun onGetEventListUi(eventList: ArrayList<EventBean>) {
        noneMessageView.visibility = View.GONE
        messageListRv.visibility = View.VISIBLE

        if (eventList.size == 0) {
            noneMessageView.visibility = View.VISIBLE
            showGotoCloudBuy()
            messageListRv.visibility = View.GONE
            return
        }

        // The adapter gets the filtered, newest-first list built in onGetEventList.
        messageListAdapter.setData(eventList)
    }

    /**
     * Opens MessageDetailsActivity for an event, except for low-power, online and offline events,
     * which have no detail page.
     */
    private fun gotoDetails(eventBean: EventBean) {
        val eventType = eventBean.eventType
        if (isRequest || eventType == EventType.LOW_POWER_ALARM.intValue()
            || eventType == EventType.DEVICE_ONLINE.intValue()
            || eventType == EventType.DEVICE_OFFLINE.intValue()
        ) {
            return
        }
        val time = eventBean.createTime
        // The image name is looked up for the event's device and create time; in cloud mode an
        // empty name means no detail page opens.
        val name = EventImageNameProvider.getInstance(context).getImageName(
            eventBean.deviceId,
            time
        )
        if (apMode || !TextUtils.isEmpty(name)) {
            val intent = Intent(context, MessageDetailsActivity::class.java)
            intent.putExtra("intent_event_bean", eventBean)
            intent.putExtra("ap_mode", apMode)
            intent.putExtra("image_time", time);
            intent.putExtra("image_name", name);
            // Local mode also passes the access-point device id, since the detail page has no
            // cloud lookup to find it.
            if (apMode) {
                intent.putExtra("deviceId", apDeviceId)
            }
            startActivity(intent)
        }
    }

    /**
     * Wires the menu headers and builds the date strip adapter; it must run after getDateList has
     * filled dateList, as initView arranges.
     */
    private fun initEvent() {
        menuLayout1?.setOnClickListener(this)
        menuLayout2?.setOnClickListener(this)

        dateList?.let {
            dateListAdapter = DateListAdapter(requireContext(), it)
            // Item 0 is today, so the initial selected day and month label are today's.
            if (it.size > 0) {
                val dateBean: DateListItemBean? = it.get(0)
                selectDay = dateBean?.preciseTime
                monthTextTv?.text = dateBean?.itemMonth?.let { it1 ->
                    arabicNumeralsToChinese(it1)
                }
            }
            // Tapping a day closes any open menu, moves the check mark from the old index to the
            // new one, centers the new day and queries it.
            dateListAdapter?.setOnItemClickListener(object : OnMessageClickCallback<DateListItemBean> {
                override fun onItemClick(index: Int, item: DateListItemBean) {
                    dateBean = item
                    // With isOpen true, initMenuList closes the menu that is already open.
                    if (isOpenMenu) {
                        initMenuList(currentOpenMenu, isOpenMenu)
                    }
                    selectDay = item.preciseTime
                    monthTextTv?.text = arabicNumeralsToChinese(dateBean!!.itemMonth)
                    // Tapping the already checked day skips the check-mark update but still
                    // refreshes.
                    if (index != lastLabelIndex) {
                        // Only the checked payload is sent, so rows update their check state
                        // without a full rebind.
                        dateList!![lastLabelIndex].isChecked = false
                        dateListAdapter?.notifyItemChanged(
                            lastLabelIndex,
                            DateListAdapter.getPayloadChecked()
                        )
                        centerLayoutManager?.smoothScrollToPosition(
                            dateListRv,
                            RecyclerView.State(),
                            index
                        )
                        item.isChecked = true
                        // Keeps the adapter's selected day in step without a callback of its own.
                        dateListAdapter?.setSelectedDateQuietly(item.preciseTime)
                        dateListAdapter?.notifyItemChanged(
                            index,
                            DateListAdapter.getPayloadChecked()
                        )
                    }
                    // Stored for the pull handlers and the scroll listener, which step from this
                    // index.
                    lastLabelIndex = index
                    refreshEvent(null)
                }
            })
            dateListRv?.adapter = dateListAdapter
        }
    }

    /**
     * Pull-down steps the selected day one day later and load-more steps it one day earlier, each
     * after a 1000 ms delay, inside the range from today back to 29 days ago.
     */
    private fun initRefreshListener() {
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            refreshLayout.layout.postDelayed(
                {
                    // The delayed block is run on the UI thread because it touches views and the
                    // shared header text.
                    activity?.runOnUiThread(Runnable {
                        ZJLog.i(MessageListFragment.TAG, "setOnRefreshListener, selectDay:${selectDay}")
                        // Already on today: the day cannot move forward, so it re-queries today
                        // and re-centers the strip.
                        if (selectDay == today) {
                            ClassicsHeader.REFRESH_HEADER_PULLING =
                                getString(R.string.refresh_header_pulling_today_label)
                            refreshEvent(null)
                            centerLayoutManager?.smoothScrollToPosition(
                                dateListRv,
                                RecyclerView.State(),
                                lastLabelIndex
                            )
                        } else {
                            // Example: with selectDay three days ago at index 3, this gives two
                            // days ago, and the strip scrolls to index 2.
                            selectDay = TimeUtils.getDateAfterDays(selectDay, "yyyy-MM-dd", 1)
                            refreshEvent(null)

                            // Split on "-", index 1 is the month, which feeds the month label.
                            selectDay?.split("-")?.apply {
                                monthTextTv?.text =
                                    arabicNumeralsToChinese(get(1))
                            }

                            // Sets the header prompt for the next pull: the today text once
                            // selectDay reaches today, otherwise the general one.
                            @Suppress("SENSELESS_COMPARISON")
                            if (selectDay == today) {
                                ClassicsHeader.REFRESH_HEADER_PULLING =
                                    getString(R.string.refresh_header_pulling_today_label)
                            } else {
                                ClassicsHeader.REFRESH_HEADER_PULLING =
                                    getString(R.string.refresh_header_pulling_label)
                            }
                            // A later day sits one index lower in the strip, since index 0 is
                            // today.
                            val i = lastLabelIndex - 1
                            // The tag tells dateScrollListener which way to move the check mark
                            // when this scroll settles.
                            dateListRv?.run {
                                addOnScrollListener(dateScrollListener)
                                tag = "day_after"
                            }
                            centerLayoutManager?.smoothScrollToPosition(
                                dateListRv,
                                RecyclerView.State(),
                                i
                            )
                        }
                    })
                },
                1000
            )
        }
        // Load-more walks back a day at a time until selectDay equals the day 29 days ago, the
        // last entry of dateList.
        smartRefreshLayout.setOnLoadMoreListener {
            smartRefreshLayout.layout.postDelayed(
                {
                    activity?.runOnUiThread(Runnable {
                        // At the oldest day it only re-queries and re-centers instead of stepping
                        // further.
                        if (selectDay == TimeUtil.getOffsetDay(-29)) {
                            ClassicsHeader.REFRESH_HEADER_PULLING =
                                getString(R.string.refresh_header_pulling_label)
                            refreshEvent(null)
                            centerLayoutManager?.smoothScrollToPosition(
                                dateListRv,
                                RecyclerView.State(),
                                lastLabelIndex
                            )
                        } else {
                            ClassicsHeader.REFRESH_HEADER_PULLING =
                                getString(R.string.refresh_footer_pulling_label)
                            // Example: from index 3 (three days ago) this gives four days ago, and
                            // the strip scrolls to index 4.
                            selectDay = TimeUtils.getDateAfterDays(selectDay, "yyyy-MM-dd", -1)
                            ZJLog.i(
                                MessageListFragment.TAG,
                                "setOnLoadMoreListener, selectDay:$selectDay"
                            )
                            refreshEvent(null)

                            selectDay?.split("-")?.apply {
                                monthTextTv?.text =
                                    arabicNumeralsToChinese(get(1))
                            }

                            // The "day_before" tag makes the scroll listener move the check one
                            // index higher once scrolling stops.
                            dateListRv?.run {
                                tag = "day_before"
                                this@run.addOnScrollListener(dateScrollListener)
                            }
                            centerLayoutManager?.smoothScrollToPosition(
                                dateListRv,
                                RecyclerView.State(),
                                lastLabelIndex + 1
                            )
                        }
                    })
                },
                1000
            )
        }
    }

    /**
     * Binds the views, attaches the adapters and layout managers, builds the date list and then
     * wires the date and refresh listeners; it needs the adapters that onCreate creates.
     */
    private fun initView(view: View) {
        monthTextTv = view?.findViewById(R.id.month_text_tv)
        dateListRv = view?.findViewById(R.id.date_list_rv)
        menuLayout1 = view?.findViewById(R.id.menu_layout1)
        menuLayout2 = view?.findViewById(R.id.menu_layout2)
        menuName1 = view?.findViewById(R.id.menu_name1)
        menuName2 = view?.findViewById(R.id.menu_name2)
        menuOpenableIcon1 = view?.findViewById(R.id.menu_openable_icon1)
        menuOpenableIcon2 = view?.findViewById(R.id.menu_openable_icon2)
        maskView = view?.findViewById(R.id.mask_view)
        // Tapping the dim mask closes whichever menu is open, since initMenuList with true closes
        // it.
        maskView?.setOnClickListener(View.OnClickListener {
            initMenuList(currentOpenMenu, true)
        })

        smartRefreshLayout = view?.findViewById(R.id.refreshLayout) as SmartRefreshLayout
        // Auto load-more is off, so an earlier day loads only when the user pulls up.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        classicHeader = view?.findViewById(R.id.classic_header) as ClassicsHeader
        classicHeader.setEnableLastTime(false)
        classicFooter = view?.findViewById(R.id.classic_footer) as ClassicsFooter
        selectTypeList = view?.findViewById(R.id.select_list) as RecyclerView?
        messageListRv = view?.findViewById(R.id.message_listview) as RecyclerView
        systemNoticeNotOpenPrompt = view?.findViewById(R.id.system_notice_not_open_prompt) as View

        // Glide requests pause while the list is moving and resume once it is idle.
        messageListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        Glide.with(this@MessageFragment).resumeRequests()
                    }
                    else -> Glide.with(this@MessageFragment).pauseRequests()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        messageListRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A tapped message goes through gotoDetails, which may ignore it depending on its type.
        messageListAdapter.setOnItemClickListener(object : OnClickCallback<EventBean> {
            override fun onClick(t: EventBean) {
                gotoDetails(t)
            }
        })
        messageListRv.adapter = messageListAdapter

        noneMessageView = view?.findViewById(R.id.noneMessageView) as View
        noneMessageTv = view?.findViewById(R.id.none_message_tv)
        fotoCloudBuy = view.findViewById(R.id.foto_cloud_buy)
        // Opens the cloud order page for the selected device.
        fotoCloudBuy?.setOnClickListener { v -> gotoCloudBuy(v) }

        // The date strip uses CenterLayoutManager so smoothScrollToPosition centers a day; the
        // last argument is true.
        centerLayoutManager = CenterLayoutManager(context, CenterLayoutManager.HORIZONTAL, true)
        dateListRv?.layoutManager = centerLayoutManager
        // Filled before initEvent, which builds the date adapter from this list.
        dateList = getDateList()

        selectTypeList?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        selectTypeList?.addItemDecoration(
            RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(context, 1F), ContextCompat.getColor(requireContext(), R.color.color_F7F7F7)
            )
        )

        // Both menus report picks to onClick(type) through this fragment's OnClickCallback.
        deviceListAdapter?.setOnClickCallback(this)
        eventTypeAdapter?.setOnClickCallback(this)

        // Order matters: initEvent reads dateList, set just above.
        initEvent()
        initRefreshListener()
    }

    /**
     * Passes the selected device id, or an empty string when none is selected, to
     * CloudServiceOrderActivity.
     */
    private fun gotoCloudBuy(v: View) {
        val intent = Intent().setClass(requireContext(), CloudServiceOrderActivity::class.java)
        var deviceId = if (deviceListAdapter?.getSelectedBean() != null) {
            deviceListAdapter?.getSelectedBean()?.deviceId!!
        } else {
            ""
        }
        intent.putExtra("deviceId", deviceId)
        startActivity(intent)
    }

    /**
     * Rebuilds the device menu and asks for event calendars; in local mode it only refreshes the
     * access-point device's calendar from the existing list.
     */
    private fun refrenshDeviceList() {
        ZJLog.d(
            "refrenshDeviceList",
            "mDeviceList = ${mDeviceList == null || mDeviceList!!.isEmpty()}deviceList = ${if (mDeviceList != null && !mDeviceList!!.isEmpty()) mDeviceList!!.size else 0}"
        )
        // Local mode keeps mDeviceList as setApMode built it; with at least two rows, row 1 is the
        // device.
        if (apMode) {
            var localDevcieBean: MenuSelectTypeBean?
            if (mDeviceList != null && !mDeviceList!!.isEmpty() && mDeviceList!!.size > 1) {
                localDevcieBean = mDeviceList!!.get(1)
                apDeviceId = localDevcieBean?.deviceId
                // Local Event
                LocalEventManager.getInstance().loadEventCalendar(apDeviceId)
            }
        } else {
            // Cloud mode rebuilds the rows each time from DevicesListAdapter's device list.
            mDeviceList = getMenuSelectTypeList(DevicesListAdapter.getDeviceList())
            // Cloud events: each device's event days, as the local branch loads its calendar
            CloudEventManager.getInstance(context).queryCalendars(DevicesListAdapter.getDeviceList())
        }

        if (mDeviceList != null && !mDeviceList!!.isEmpty()) {
            // The selection is reset only when the row count changes. Example: two cloud devices
            // give three rows, so going from 0 to 3 selects the all-devices row.
            if (deviceListAdapter?.itemCount != mDeviceList?.size) {
                // Local mode selects the device row when one exists; cloud mode selects the
                // all-devices row.
                var menuSelectTypeBean = if (apMode) {
                    if (mDeviceList!!.size > 1) mDeviceList!!.get(1) else mDeviceList!!.get(0)
                } else {
                    mDeviceList?.get(0)
                }
                deviceListAdapter?.setSelectedBean(menuSelectTypeBean)
                menuName1?.text = menuSelectTypeBean?.name
            }
        }

        if (mDeviceList != null && !mDeviceList!!.isEmpty()) {
            // Data is set after the selection so the adapter shows the selected row.
            deviceListAdapter?.setData(mDeviceList!!)
        }
    }

    /**
     * Loads the day-marker map for the current mode, the event-type rows and today's date;
     * onCreate calls it, so apMode must already be set.
     */
    fun initData() {
        if (apMode) {
            // Local Event
            deviceCalendarMap = LocalEventManager.getInstance().getLocalEventCalendars()
        } else {
            // Cloud mode starts from EventImageNameProvider's map; later calendar results replace
            // it in onGetEventCalendar.
            deviceCalendarMap = EventImageNameProvider.getInstance(context).getDeviceCalendarMap()
        }

        // Called before any device is selected, so this holds the default ten types.
        eventTypeList = getEventType()
        // Uses the same "yyyy-MM-dd" pattern as selectDay, so the two compare as strings.
        today = TimeUtils.formatDate(
            "yyyy-MM-dd",
            Date()
        )
    }

    /**
     * Toggles a filter menu: isOpen is the current open state, so passing isOpenMenu opens a
     * closed menu, closes an open one, and switches over when the other menu is open.
     */
    fun initMenuList(currentMenu: Int, isOpen: Boolean) {
        // Example: with the event menu open, tapping the device header greys the event header and
        // then swaps the open panel to the device list.
        if (currentMenu == OPEN_MENU_DEVICE) {
            // Greys the other header first so only one looks active.
            if (currentOpenMenu == OPEN_MENU_EVENT_TYPE) {
                menuName2?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
                menuOpenableIcon2?.setImageResource(R.mipmap.close_menu_window)
            }

            // When switching from the other menu, the panel is already visible, so setAnimation
            // returns at once and only the adapter changes.
            if (!isOpen || currentOpenMenu == OPEN_MENU_EVENT_TYPE) {
                isOpenMenu = true
                currentOpenMenu = OPEN_MENU_DEVICE
                menuOpenableIcon1?.setImageResource(R.mipmap.open_menu_window)
                setAnimation(isOpenMenu)
                selectTypeList?.adapter = deviceListAdapter
                menuName1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color))
            } else {
                // Closes the device menu and resets its header.
                isOpenMenu = false
                setAnimation(isOpenMenu)
                menuName1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
                menuOpenableIcon1?.setImageResource(R.drawable.close_menu_icon)
            }

        } else if (currentMenu == OPEN_MENU_EVENT_TYPE) {
            if (currentOpenMenu == OPEN_MENU_DEVICE) {
                menuName1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
                menuOpenableIcon1?.setImageResource(R.mipmap.close_menu_window)
            }

            // Same toggle as above, for the event-type menu.
            if (!isOpen || currentOpenMenu == OPEN_MENU_DEVICE) {
                isOpenMenu = true
                currentOpenMenu = OPEN_MENU_EVENT_TYPE
                menuOpenableIcon2?.setImageResource(R.mipmap.open_menu_window)
                setAnimation(isOpenMenu)
                // Rows are reset each time the menu opens, since eventTypeList is rebuilt when the
                // device changes.
                eventTypeAdapter?.setData(eventTypeList)
                selectTypeList?.adapter = eventTypeAdapter
                menuName2?.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color))
            } else {
                // Closes the event-type menu and greys its header.
                isOpenMenu = false
                setAnimation(isOpenMenu)
                menuOpenableIcon2?.setImageResource(R.mipmap.close_menu_window)
                menuName2?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
            }

        }
    }

    /**
     * Starts an image-list query and, when allowed, an event query for selectDay; msg is a device
     * id from RxBus, and a non-empty one delays the image query by 3000 ms.
     */
    private fun refreshEvent(msg: String?) {

        if (TextUtils.isEmpty(msg)) {
            refreshImageList()
        } else {
            handler.postDelayed({
                refreshImageList()
            }, 3000)
        }

        // With no event type chosen, the query asks for all types.
        val eventTypeCode: Int = EventType.ALL.intValue()
        var deviceID: String? = ""

        // A missing selection leaves the id empty, which allows the query below.
        if (deviceListAdapter != null && deviceListAdapter?.getSelectedBean() != null) {
            deviceID = deviceListAdapter?.getSelectedBean()?.deviceId ?: ""
        }

        // Local Event
        if (apMode) {
            // Local mode checks the access-point device instead of the menu selection.
            deviceID = apDeviceId
        }

        // The query runs when no device id is set or when ChargePackageManager's
        // isStorageExpiringSoon returns true for this device and day; otherwise a status code is
        // posted.
        if (TextUtils.isEmpty(deviceID) || ChargePackageManager.getInstance().isStorageExpiringSoon(
                deviceID,
                selectDay
            )
        ) {
            // the query uses the device picked in the menu, also in local mode
            val selectedDeviceId = if (deviceListAdapter?.getSelectedBean() != null) {
                deviceListAdapter?.getSelectedBean()!!.deviceId
            } else
                ""
            // The event-type menu's selection picks the type; otherwise ALL is used.
            val localeventTypeCode = if (eventTypeAdapter?.getSelectedBean() != null) {
                eventTypeAdapter?.getSelectedBean()!!.eventTypeCode
            } else
                eventTypeCode

            // Set before the device check below, so the flag is raised even when that check
            // returns early.
            proactive = true

            // A device picked through showSelectedDeviceEvent or a menu click that differs from
            // the menu's selection stops the query here.
            if (!TextUtils.isEmpty(currentDeviceId) && currentDeviceId != selectedDeviceId) {
                return
            }
            ZJLog.d(
                "MessageFragment  refreshEventList",
                "deviceID = $selectedDeviceId  eventTypeCode  $localeventTypeCode      selectDay  = $selectDay"
            )
            // Local mode asks LocalEventManager with apDeviceId; cloud mode asks
            // EventImageNameProvider with the menu's device.
            if (apMode) {
                LocalEventManager.getInstance().loadEventList(
                    apDeviceId,
                    localeventTypeCode, selectDay
                )
            } else {
                EventImageNameProvider.getInstance(context).queryEventList(
                    selectedDeviceId,
                    localeventTypeCode, selectDay
                )
            }
        }else{
                // A package status of 0 posts 1046, which onGetEventList turns into the
                // cannot-query view; any other status posts 1041, the empty view.
                if (ChargePackageManager.getInstance().getPackageStatus(deviceID) == 0) {
                EventBus.getDefault().post(EventMessage<Any>(1046))
            } else {
                EventBus.getDefault().post(EventMessage<Any>(1041))
            }
        }
    }

    /**
     * Asks EventImageNameProvider for the selected device's images on selectDay; an empty id is
     * passed when nothing is selected.
     */
    private fun refreshImageList() {
        var deviceID = if (deviceListAdapter?.getSelectedBean() != null) {
            deviceListAdapter?.getSelectedBean()?.deviceId ?: ""
        } else {
            ""
        }
        EventImageNameProvider.getInstance(context)
            .queryImageList(
                deviceID,
                selectDay,
                null
            )
    }

    /**
     * Builds day markers from every device's calendar when "all devices" is chosen; with one
     * device chosen it hands off to setOneDeviceSpecialDay.
     */
    private fun setAllSpecialDay() {
        val dateListItemBeans = ArrayList<DateListItemBean>()
        // Needs deviceCalendarMap set, which initData does in onCreate; days shared by several
        // devices are added once per device.
        for ((_, value) in deviceCalendarMap!!) {
            value.forEach {
                // Each "yyyy-MM-dd" day is split into year, month and day and joined again in that
                // pattern for the bean.
                val parseInt = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "yyyy").toInt()
                val itemMonth = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "MM").toString()
                val preciseTime = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "dd").toString()
                val dateListItemBean = DateListItemBean(
                    itemMonth,
                    preciseTime,
                    "$parseInt-$itemMonth-$preciseTime"
                )
                dateListItemBeans.add(dateListItemBean)
            }
        }

        val selectedBean = deviceListAdapter?.getSelectedBean()
        // Only the all-devices row has an empty id, so that case shows every device's days.
        if (selectedBean != null && TextUtils.isEmpty(selectedBean.deviceId)) {
            // Posted so the adapter changes on the handler's thread.
            handler.post { dateListAdapter?.setSchemeDates(dateListItemBeans) }
        } else {
            // type 是设备
            setOneDeviceSpecialDay(selectedBean?.deviceId ?: "")
        }
    }

    /**
     * Shows or hides the menu panel and mask with their animations; it returns early when the
     * panel already has the wanted state, so a repeated call does not restart an animation.
     */
    private fun setAnimation(isOpen: Boolean) {
        if (isOpen) {
            // With selectTypeList null the guard is skipped and only the mask is animated.
            if (null != selectTypeList && selectTypeList?.visibility == View.VISIBLE) {
                return
            }
            // 打开选择菜单
            selectTypeList?.visibility = View.VISIBLE
            // Made visible before the animation starts so the slide-in can be seen.
            selectTypeList?.startAnimation(inAnimation)
            maskView?.visibility = View.VISIBLE
            maskView?.startAnimation(alphaInAnimation)
        } else {
            // Same guard for closing: a panel already gone is not animated again.
            if (null != selectTypeList && selectTypeList?.visibility == View.GONE) {
                return
            }
            // 关闭选择菜单
            selectTypeList?.visibility = View.GONE
            selectTypeList?.startAnimation(outAnimation)
            maskView?.visibility = View.GONE
            maskView?.startAnimation(alphaOutAnimation)
        }
    }

    /**
     * Marks the given device's event days on the date strip, or clears all marks when the device
     * has no entry or an empty list.
     */
    private fun setOneDeviceSpecialDay(id: String) {
        // Needs deviceCalendarMap set; an empty id normally has no entry, so it clears the marks.
        if (deviceCalendarMap!!.containsKey(id)) {
            val calendarList = deviceCalendarMap!![id]
            // An empty or null day list clears the marks the same way as a missing key.
            if (!calendarList.isNullOrEmpty()) {
                val calendarItemBeans = ArrayList<DateListItemBean>()
                calendarList.forEach {
                    val parseInt = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "yyyy").toInt()
                    val itemMonth = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "MM").toString()
                    val preciseTime = TimeUtils.dateString2dateString(it, "yyyy-MM-dd", "dd").toString()
                    val dateListItemBean =
                        DateListItemBean(
                            itemMonth,
                            preciseTime,
                            "$parseInt-$itemMonth-$preciseTime"
                        )
                    calendarItemBeans.add(dateListItemBean)
                }
                // Posted so the adapter changes on the handler's thread.
                handler.post {
                    dateListAdapter?.setSchemeDates(calendarItemBeans)
                }
            } else {
                // Posting an empty list removes marks left by an earlier device.
                handler.post {
                    dateListAdapter?.setSchemeDates(ArrayList<DateListItemBean>())
                }
            }
        } else {
            // A missing key also clears old marks.
            handler.post {
                dateListAdapter?.setSchemeDates(ArrayList<DateListItemBean>())
            }
        }
    }

    /**
     * Shows the empty state with a cannot-query or no-message text, chosen from the selected
     * device's cloud and 4G flags.
     */
    private fun showCantQueryView() {
        noneMessageView.visibility = View.VISIBLE
        showGotoCloudBuy()
        messageListRv.visibility = View.GONE
        // Without devices the text says there is no device.
        if (mDeviceList == null || mDeviceList!!.isEmpty()) {
            noneMessageTv?.text = getString(R.string.message_no_device_tips)
        } else {
            // getDeviceId is empty for the all-devices row, and these flags are read for that
            // empty id too.
            val isSupportCloud = ZJViewerSdk.getInstance().newIoTInstance(getDeviceId()).innerIoTInfo.isSupportCloud
            val deviceSupport4G =
                ZJViewerSdk.getInstance().newDeviceInstance(getDeviceId()).deviceInfo.isSupport4G
            // Overrides what showGotoCloudBuy chose above, hiding the buy button for 4G devices.
            if (deviceSupport4G) {
                fotoCloudBuy?.visibility = View.GONE
            }
            // The cannot-query text is used only for a cloud-capable device without 4G.
            if (!deviceSupport4G && isSupportCloud) {
                noneMessageTv?.text = getString(R.string.message_cant_query_tips)
            } else {
                noneMessageTv?.text = getString(R.string.message_no_message_tips)
            }
        }
    }

    /**
     * Decides whether the cloud-buy button shows: hidden for today and otherwise shown only for a
     * non-shared, online, non-4G, cloud-capable device with an id and no valid package.
     */
    private fun showGotoCloudBuy() {
        // Today's events do not lead to the buy button, so it is hidden before any device checks.
        if (selectDay == today) {
            fotoCloudBuy?.visibility = View.GONE
            return
        }
        val deviceId = getDeviceId()
        val isSharedDevice = DeviceManager.getInstance().isSharedDevice(deviceId)
        val deviceSupport4G =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.isSupport4G
        val isSupportCloud =
            ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.isSupportCloud;
        // Any failed check here hides the button.
        if (!isSharedDevice && DeviceManager.getInstance().isDeviceOnline(deviceId)
            && !deviceSupport4G && isSupportCloud
        ) {
            // Inside the outer check, this comes down to a non-empty id and no valid package.
            if (!deviceSupport4G && !TextUtils.isEmpty(deviceId)
                && (TextUtils.isEmpty(deviceId) || !ChargePackageManager.getInstance().hasValidPackage(deviceId))
            ) {
                fotoCloudBuy?.setVisibility(View.VISIBLE);
            } else {
                fotoCloudBuy?.setVisibility(View.GONE);
            }
        } else {
            fotoCloudBuy?.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty state and picks its text from the selected device's 4G flag and package
     * state, or from whether any device exists.
     */
    private fun showNoneMessageView() {
        noneMessageView.visibility = View.VISIBLE
        showGotoCloudBuy()
        messageListRv.visibility = View.GONE
        // The visibility changes above still apply when detached; getString below needs an
        // attached fragment.
        if (null == activity || requireActivity().isFinishing) {
            return
        }
        val deviceBean = deviceListAdapter?.getSelectedBean()
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.deviceId)) {
            val iDeviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceBean.deviceId)
            // For a device without 4G and without a valid package, the text and the buy button
            // point to buying cloud service.
            if (!iDeviceInfo.deviceInfo.isSupport4G) {
                if (ChargePackageManager.getInstance().hasValidPackage(deviceBean.deviceId)) {
                    noneMessageTv?.text = getString(R.string.no_event_triggered)
                } else {
                    noneMessageTv?.text = getString(R.string.message_cant_query_tips)
                    fotoCloudBuy?.visibility = View.VISIBLE
                }
            } else {
                noneMessageTv?.text = getString(R.string.no_event_triggered)
            }
        } else {
            // With the all-devices row selected, the text depends on whether any device exists at
            // all.
            if (mDeviceList != null && !mDeviceList!!.isEmpty()) {
                noneMessageTv?.text = getString(R.string.message_no_message_tips)
            } else {
                noneMessageTv?.text = getString(R.string.message_no_device_tips)
            }
        }
    }

    /**
     * Switches to local mode and builds the device rows; it must be called before onCreate so
     * initData, onCreateView and refrenshDeviceList follow the local branches.
     */
    fun setApMode(deviceList: List<Device>) {
        apMode = true
        // getMenuSelectTypeList skips its attached check in local mode, so this works before
        // attachment.
        mDeviceList = getMenuSelectTypeList(deviceList)
    }

    /**
     * Loads the menu animations and creates all three adapters before the view exists, because
     * initView attaches them; then loads the data for the current mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The four lateinit animations must be loaded here, since setAnimation uses them as soon
        // as a menu opens.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_out)
        alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
        alphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_out)
        // messageListAdapter is lateinit and initView uses it, so onCreate must run first, as the
        // fragment lifecycle ensures.
        messageListAdapter = NewMessageListAdapter(requireContext())
        deviceListAdapter = SelectTypeMenuAdapter(requireContext())

        eventTypeAdapter = SelectTypeMenuAdapter(requireContext())
        // Runs after the adapters exist, since getEventType reads deviceListAdapter.
        initData()
    }

    /**
     * Inflates the fragment layout, adjusts the title and back button for the mode, and binds the
     * views through initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflating with a null parent leaves the root without layout params from the container.
        val layoutInflater = LayoutInflater.from(context)
        val inflate = layoutInflater.inflate(R.layout.message_layout_fragment, null, false) as View
        // Only cloud mode pads the title below the status bar.
        if (!apMode) {
            val titleLayout = inflate.findViewById<RelativeLayout>(R.id.title_layout)
            titleLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        }

        val backImg = inflate.findViewById<ImageView>(R.id.back_img)
        // Local mode shows a back button that finishes the host activity.
        if (apMode) {
            backImg.visibility = View.VISIBLE
            backImg.setOnClickListener {
                activity?.finish()
            }
        } else {
            backImg.visibility = View.GONE
        }
        // Views must be bound before onActivityCreated subscribes to the bus and onStart
        // refreshes.
        initView(inflate)
        return inflate
    }

    /**
     * Moves the date strip's check mark by one once a scroll started by a pull settles; the
     * RecyclerView's tag says which way and is cleared after one use.
     */
    val dateScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The tag is set to "day_before" or "day_after" by the pull handlers and back to ""
            // here.
            val tag = recyclerView.tag as String

            // "day_before" means load-more stepped to an earlier day, so the check moves from
            // lastLabelIndex to lastLabelIndex + 1.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(tag) && tag == "day_before") {
                // Unchecks the old index and refreshes it with the checked payload only.
                dateList!![lastLabelIndex + 0].isChecked = false
                val lastIndex = lastLabelIndex + 0
                dateListAdapter?.notifyItemChanged(lastIndex, DateListAdapter.getPayloadChecked())

                // Example: from index 3 the check moves to index 4, four days ago.
                dateList!![lastLabelIndex + 1].isChecked = true

                val index = lastLabelIndex + 1
                dateListAdapter?.notifyItemChanged(index, DateListAdapter.getPayloadChecked())

                // Keeps lastLabelIndex on the checked day for the next pull or tap.
                lastLabelIndex = index

                // Clearing the tag means only one idle event applies the shift; later idle events
                // see an empty tag and do nothing.
                recyclerView.tag = ""

            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(tag) && tag == "day_after") {
                // "day_after" means pull-down stepped to a later day, so the check moves to
                // lastLabelIndex - 1.
                dateList!![lastLabelIndex + 0].isChecked = false
                val lastIndex = lastLabelIndex + 0
                dateListAdapter?.notifyItemChanged(lastIndex, DateListAdapter.getPayloadChecked())

                // Example: from index 3 the check moves to index 2, two days ago.
                dateList!![lastLabelIndex - 1].isChecked = true

                val index = lastLabelIndex - 1
                dateListAdapter?.notifyItemChanged(index, DateListAdapter.getPayloadChecked())

                lastLabelIndex = index

                // Cleared for the same reason as in the branch above.
                recyclerView.tag = ""

            }
        }
    }

    /**
     * Builds thirty days from today back to 29 days ago, with today first and checked; it also
     * refreshes today.
     */
    fun getDateList(): ArrayList<DateListItemBean> {
        // today is reset here so it matches the list built below.
        today = TimeUtils.formatDate(
            "yyyy-MM-dd",
            Date()
        )
        val daysList = ArrayList<DateListItemBean>()
        // Counts down from 29, so the first day added is the oldest.
        var i = 29
        do {
            // i equal to 0 asks for offset 0, today; other values ask for -i, i days back.
            val day: String = if (i == 0) {
                TimeUtil.getOffsetDay(i)
            } else {
                TimeUtil.getOffsetDay(-i)
            }

            // The day string is split on "-" and parts 1 and 2 give the month and day for the
            // bean.
            val split = day.split("-")
            val bean = DateListItemBean(split[1], split[2], day)
            // Only today starts checked, matching lastLabelIndex 0.
            if (i == 0) {
                bean.isChecked = true
            }
            daysList.add(bean)
            i--
        } while (i >= 0)
        // Reversed so index 0 is today and index 29 is the oldest day; the pull handlers and
        // scroll listener depend on this order.
        daysList.reverse()
        return daysList
    }

    /**
     * When hidden, closes any open menu at once without animation; when shown again with no
     * devices, unchecks item 0.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            // Visibility is set directly, bypassing setAnimation, so the menu is simply gone on
            // return.
            isOpenMenu = false
            selectTypeList?.visibility = View.GONE
            maskView?.visibility = View.GONE
            if (currentOpenMenu == OPEN_MENU_EVENT_TYPE) {
                menuOpenableIcon2?.setImageResource(R.mipmap.close_menu_window)
                menuName2?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
            } else {
                menuName1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
                menuOpenableIcon1?.setImageResource(R.drawable.close_menu_icon)
            }
        } else {
            // With no devices, item 0 of the date adapter is unchecked without a redraw.
            if (DevicesListAdapter.getDeviceList() == null || DevicesListAdapter.getDeviceList().isEmpty()) {
                dateListAdapter?.getItemAt(0)?.isChecked = false
            }
        }
    }

    /**
     * Returns the device-menu selection's id, or an empty string when nothing is selected; the
     * all-devices row also gives an empty id.
     */
    fun getDeviceId(): String {
        // 单设备查看
        return if (deviceListAdapter?.getSelectedBean() != null) {
            deviceListAdapter?.getSelectedBean()?.deviceId!!
        } else {
            ""
        }
    }

    /**
     * Handles taps on the two menu headers; each toggles its menu through initMenuList with the
     * current open state.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.menu_layout1 -> {

                // Before the device menu toggles, the buy button is re-checked for the selected
                // device.
                var deviceId = if (deviceListAdapter?.getSelectedBean() != null) {
                    deviceListAdapter?.getSelectedBean()?.deviceId!!
                } else {
                    ""
                }
                // With the all-devices row selected nothing is checked and the button stays as it
                // was.
                if (!TextUtils.isEmpty(deviceId)) {
                    val isSharedDevice = DeviceManager.getInstance().isSharedDevice(deviceId)
                    val deviceSupport4G =
                        DeviceConfigManager.getInstance().getDeviceConfig(deviceId).deviceInfo.isSupport4G
                    val isSupportCloud =
                        ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.isSupportCloud;
                    // Same rule as showGotoCloudBuy, except that the 4G flag comes from
                    // DeviceConfigManager's stored config.
                    if (selectDay != today && !isSharedDevice && DeviceManager.getInstance()
                            .isDeviceOnline(deviceId) && !deviceSupport4G && isSupportCloud
                    ) {
                        if (!deviceSupport4G && !TextUtils.isEmpty(deviceId)
                            && (TextUtils.isEmpty(deviceId) || !ChargePackageManager.getInstance()
                                .hasValidPackage(deviceId))
                        ) {
                            fotoCloudBuy?.setVisibility(View.VISIBLE);
                        } else {
                            fotoCloudBuy?.setVisibility(View.GONE);
                        }
                    } else {
                        fotoCloudBuy?.setVisibility(View.GONE)
                    }
                }
                // Passing isOpenMenu makes this a toggle.
                initMenuList(OPEN_MENU_DEVICE, isOpenMenu)
            }

            // Opening the event menu reloads its rows from eventTypeList in initMenuList.
            R.id.menu_layout2 -> {
                initMenuList(OPEN_MENU_EVENT_TYPE, isOpenMenu)
            }
        }
    }

    /**
     * Handles a pick in either menu: a device pick rebuilds the event types and resets that menu
     * to its first row, then both kinds refresh and the menu closes.
     */
    override fun onClick(type: MenuSelectTypeBean) {
        // Device rows carry OPEN_MENU_DEVICE from getMenuSelectTypeList, which tells them apart
        // from event-type rows.
        if (type.deviceType == OPEN_MENU_DEVICE) {
            // The type list depends on the selected device, so it is rebuilt for each device pick.
            eventTypeList = getEventType()
            // Row 0 is always ALL, so the event filter resets to all types.
            val defaultEvent = eventTypeList[0]
            menuName2?.text = defaultEvent.name
            menuName1?.text = type.name
            // Updated before the refresh, because refreshEvent checks currentDeviceId against the
            // menu selection.
            currentDeviceId = type.deviceId
            defaultEvent.deviceId = currentDeviceId
            eventTypeAdapter?.setSelectedBean(defaultEvent)
            // Refreshes events and day markers for the new choice.
            showOneDeviceEvent()
        } else {
            // An event-type pick relies on eventTypeAdapter's selection, which refreshEvent reads.
            menuName2?.text = type.name
            showOneDeviceEvent()
        }
        // Passing true closes the menu that is open.
        initMenuList(currentOpenMenu, true)
    }

    /**
     * Queries events for the current choices, then marks event days for all devices or the one
     * chosen.
     */
    private fun showOneDeviceEvent() {
        refreshEvent(null)

        // An empty id, the all-devices row, leads to the union of all calendars.
        val deviceId = getDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            setAllSpecialDay()
        } else {
            setOneDeviceSpecialDay(deviceId)
        }
    }

    /**
     * Shows events for a device chosen from outside the menus: it rebuilds the device list and,
     * for a known device id, selects it, jumps to today and refreshes; an empty id shows all
     * devices.
     */
    fun showSelectedDeviceEvent(deviceId: String) {
        // The rows are rebuilt first so the id can be matched against the current devices.
        refrenshDeviceList()
        val isEmptyDeviceId = TextUtils.isEmpty(deviceId)
        // A non-empty id scrolls the strip back to today at index 0.
        if (!isEmptyDeviceId) {
            lastLabelIndex = 0
            centerLayoutManager?.smoothScrollToPosition(
                dateListRv,
                RecyclerView.State(),
                lastLabelIndex
            )
        }

        dateListAdapter?.getSelectDate()

        // Default text until a query result sets the real one.
        noneMessageTv?.text = getString(R.string.message_no_message_tips)
        // Set before the search below, so an unknown id still blocks refreshEvent's query, since
        // it will not match the menu selection.
        currentDeviceId = deviceId
        // With an empty id the current selection is kept and everything is refreshed.
        if (TextUtils.isEmpty(deviceId)) {
            showOneDeviceEvent()
        } else {
            // Finds the row with this id; the all-devices row is skipped because its id is empty.
            if (mDeviceList != null && !mDeviceList!!.isEmpty()) {
                // 根据DeviceId 从deviceList 比较一致出其他数据
                var menuSelectTypeBean: MenuSelectTypeBean? = null
                for (mMenuSelectTypeBean in mDeviceList!!) {
                    if (!TextUtils.isEmpty(mMenuSelectTypeBean.deviceId) && mMenuSelectTypeBean.deviceId == deviceId) {
                        menuSelectTypeBean = mMenuSelectTypeBean
                        break
                    }
                }
                // An id not in the menu leaves the selection unchanged and makes no query.
                if (menuSelectTypeBean == null) {
                    return
                }
                // Found by object, so the index is the matched row's position.
                val index = mDeviceList!!.indexOf(menuSelectTypeBean)
                if (index != -1) {
                    val deviceName = DeviceManager.getInstance().getDeviceName(deviceId)
                    menuName1?.text = deviceName
                    deviceListAdapter?.setSelectedBean(mDeviceList!!.get(index))

                    // A device shown from outside always starts on today.
                    selectDay = today
                    // today is set in initData and getDateList, so it is not null once the
                    // fragment is created.
                    dateListAdapter?.setSelectDate(today!!)

                    showOneDeviceEvent()

                    // Rebuilt last, so the event menu lists this device's types the next time it
                    // opens.
                    eventTypeList = getEventType()
                }
            }
        }
    }

    /**
     * Subscribes to RxBus device notifications; each one refreshes events and delays the image
     * query by 3000 ms, since refreshEvent gets a non-empty id.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registered against this fragment so onDestroyView can drop it with Bus.unregister.
        Bus.observe<EventNotifyMessage>()
            .subscribe { eventNotifyMessage ->
                refreshEvent(eventNotifyMessage.deviceId)
            }.registerInBus(this@MessageFragment)
    }

    /**
     * Unsubscribes before the view goes, so later notifications do not reach the destroyed views.
     */
    override fun onDestroyView() {
        Bus.unregister(this@MessageFragment)
        super.onDestroyView()
    }

    /**
     * Clears the shared calendar map of the mode's manager, which getInstance keeps after this
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The mode decides which manager's map is cleared, matching where initData read it.
        if (apMode) {
            // Local Event
            LocalEventManager.getInstance().getLocalEventCalendars().clear()
        } else {
            EventImageNameProvider.getInstance(context).getDeviceCalendarMap().clear()
        }
    }

    /**
     * Refreshes the device list while attached, shows or hides the notification-permission prompt,
     * and handles a pending doorbell flag.
     */
    override fun onStart() {
        super.onStart()
        // A detached or finishing host skips the refresh, since getMenuSelectTypeList needs the
        // activity in cloud mode.
        if (null != activity && !requireActivity().isFinishing) {
            refrenshDeviceList()
        }

        // When notifications are off, the prompt is shown and opens the system notification
        // settings when tapped.
        if (!NotificationUtil.isNotificationEnabled(requireContext())) {
            systemNoticeNotOpenPrompt?.visibility = View.VISIBLE
            systemNoticeNotOpenPrompt?.setOnClickListener {
                NotificationUtil.openNotificationSetting(requireContext())
            }
        } else {
            if (systemNoticeNotOpenPrompt?.visibility == View.VISIBLE
                && NotificationUtil.isNotificationEnabled(requireContext())
            ) {
                systemNoticeNotOpenPrompt?.visibility = View.GONE
            }
        }

        // The flag is read once and set back to false so the forced refresh runs only once.
        if (EasySP.init(requireContext()).getBoolean("answerDoorbellEvent", false)) {
            EasySP.init(requireContext()).putBoolean("answerDoorbellEvent", false)
            refreshEvent(null)
        }
    }

    /**
     * Handles calendar result codes: 1014 reloads the map for the current mode, then both 1014 and
     * 1042 redraw the day markers.
     */
    fun onGetEventCalendar(eventType: Int) {
        when (eventType) {
            // In cloud mode 1014 takes CloudEventManager's map, the one refrenshDeviceList asked
            // for.
            1014 -> {
                if (apMode) {
                    // Local Event
                    deviceCalendarMap = LocalEventManager.getInstance().getLocalEventCalendars()
                } else {
                    // This replaces the map initData read from EventImageNameProvider.
                    deviceCalendarMap = CloudEventManager.getInstance(context).getCalendarMap()
                }
                setAllSpecialDay()
            }
            // 1042 redraws with the map already held.
            1042 -> {
                setAllSpecialDay()
            }
        }
    }

    /**
     * Ids for the two filter menus; OPEN_MENU_DEVICE is also the type value on device rows.
     */
    companion object {
        private const val OPEN_MENU_DEVICE = 1
        private const val OPEN_MENU_EVENT_TYPE = 2
    }
}
