/*
 * Shows the user's devices and multi-screen groups as a list, loading devices from DeviceManager
 * on a worker thread, placing group tiles built by AddGroupingViewModel in front, and handing the
 * result to DevicesListAdapter, or showing an empty layout when nothing comes back. A
 * pull-to-refresh asks the SDK to refresh device status and sets the shared refreshing flag, which
 * blocks item taps. refreshComplete clears that flag after five seconds, or at once when every
 * device is already usable. Item taps arrive as adapter action codes and open settings, sharing,
 * playback, cloud purchase, live video or group screens. EventBus messages, Rx bus events and an
 * SDK 4G notice listener keep rows, banners and a system notice in step.
 */
package com.torrelia.care.viewer.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.I4GNoticeType
import com.evlevio.smarthome.viewer.constant.LanguageEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.torrelia.care.umeng.UMManager
import com.torrelia.care.view.AddDevicePopupwindow
import com.torrelia.care.view.CHSAlertDialog
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.adapter.DevicesListAdapter
import com.torrelia.care.viewer.add.ap.ApAddSelectWiFiActivity
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity
import com.torrelia.care.viewer.alibc.AdViewManager
import com.torrelia.care.viewer.alibc.NoticeManager
import com.torrelia.care.viewer.callback.AddDeviceEntryLisener
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity
import com.torrelia.care.viewer.feedback.HelpAndFeedbackActivity
import com.torrelia.care.viewer.login.OtherLoginHandler
import com.torrelia.care.viewer.push.mediapush.PushHandler
import com.torrelia.care.viewer.setting.DeviceSettingActivity
import com.torrelia.care.viewer.share.ShareDeviceMainActivity
import com.torrelia.care.viewer.upgrade.CheckVersionActivity
import com.torrelia.care.viewer.webview.WebViewActivity
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.resourcesmodule.TaskExecutor
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.custommodule.model.PageFunctionModel
import com.torrelia.framwork.addDevice.QrAddDeviceManage
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.bean.DeviceStateEvent
import com.torrelia.framwork.callback.AdVertisingCallback
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent
import com.torrelia.framwork.manager.AdvertisingManager
import com.torrelia.framwork.manager.AppConfig
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.SnapshotImageCache
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.timeLine.TimerLineActivity
import com.torrelia.framwork.utiles.TimeUtil as DateUtils
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.FastClickChecker
import com.torrelia.framwork.utiles.NetworkUtils
import com.torrelia.framwork.view.banner.MyBannerView
import com.torrelia.grouping.base.AppViewModelFactory
import com.torrelia.grouping.data.bean.VideoStateBean
import com.torrelia.grouping.ui.MoreScreenGroupActivity
import com.torrelia.grouping.ui.add_grouping.AddGroupingViewModel
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlertSettingActivity
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity
import com.torrelia.hubiotmodule.visual_doorbell.DoorbellMessageActivity
import com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity
import com.torrelia.login.MainLoginActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import app.config.IntentKeys
import app.config.ServerUrls
import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.eventBus.bean.EventMessage
import app.device2.EventNotifyMessage
import com.torrelia.custommodule.model.PageFunctionLoader
import com.torrelia.framwork.utiles.PermissionHelper
import com.torrelia.framwork.manager.LocalDataCleaner

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.functions.Action1

@BindEventBus
class DeviceListFragment : BaseFragment(), DevicesListAdapter.OnClickLisener {
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var rootView: LinearLayout? = null
    private var feedbackImg: RelativeLayout? = null
    private var notDeviceLayout: View? = null
    private var deviceManager: DeviceManager? = null
    /**
     * Main-looper handler that carries every delayed step here (refresh timeout, network checks,
     * bus registration, notice focus, debounce resets); onDestroy removes all of its pending
     * callbacks and messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created lazily on the first onClick(View) and then reused as the add-device popup's
     * callback.
     */
    private var addDeviceCallback: AddDeviceEntryHandler? = null
    private lateinit var mViewModel: AddGroupingViewModel
    /**
     * Assigned in registerBus, which runs one second after onAttach, so it stays null until then;
     * onDestroy unregisters it from Bus only when it was set.
     */
    private var observer: DeviceStateObserver? = null
    /**
     * Screen size captured in onAttach; deleteGroup sizes its dialog from the width, e.g. 1080 px
     * gives 1080 * 3 / 4 = 810 px.
     */
    private var mDisplayWidth: Int = 0
    private var mDisplayHeight: Int = 0
    private var networkInfo: View? = null
    private var noticeRl: View? = null
    private var noticeClose: View? = null
    private var noticeIv: ImageView? = null
    private var noticeBody: TextView? = null
    private var addDeviceImg: View? = null
    private var adapter: DevicesListAdapter? = null
    private var relativeLayout5: View? = null
    /**
     * 5000 ms, used both as the pull-to-refresh timeout in smartRefresh and as the delay before
     * the notice text requests focus.
     */
    private val DELAY_MILLIS = 5 * 1000
    private var logo: ImageView? = null; //标题区
    private var addIconIv: View? = null
    /**
     * Set when a pull starts; refreshComplete subtracts it from the current time to report the
     * pull duration.
     */
    private var refreshStart: Long = 0
    /**
     * Filled on a worker thread by readAdCahche and read on the main thread by addHeaderImageSlide
     * and setAdapterADItem, so both may still be null when initView first builds the banners.
     */
    private var mAdvertisingBannerOne: ArrayList<ImageTitleBean>? = null
    private var mAdvertisingBannerTwo: ArrayList<ImageTitleBean>? = null
    private var mAdView: AdView? = null
    private var bannerTitleView: MyBannerView? = null
    private var relayoutOpt: View? = null
    private var serverCellCamera: RoundedImageView? = null
    /**
     * Gate for refreshListView: false while a reload is pending, so a burst of status changes
     * yields at most one reload per second.
     */
    private var canRefresh = true
    private val BANNER_ONE = 1
    private val BANNER_TWO = 2
    private var isAdClick = false
    /**
     * Read once when the fragment is constructed; its flags decide whether the network tutorial
     * banner is visible and whether readAdCahche loads any ad data.
     */
    private var pageFunctionModel: PageFunctionModel =
        PageFunctionLoader.getPageFunctionModel(BaseApplication.getInstance())

    companion object {
        // Static and volatile, so every instance and thread sees one value. It starts true, so
        // item taps are ignored until the first refreshComplete; onClick, gotoLiveVideo and the 4G
        // DEPLETED handler all check it.
        @Volatile
        @JvmStatic
        var refreshing: Boolean = true

        // Preview mode shows every device as usable; nothing in the app turns it on.
        @JvmStatic
        var isPreviewMode: Boolean = false
    }

    /**
     * Kept as one instance so removeCallbacks can cancel exactly this pending timeout before it is
     * reposted or after refreshComplete runs.
     */
    private var refreshRunnable = Runnable { refreshComplete() }

    /** The status listener of the latest pull; the next pull and destroy remove it. */
    private var refreshStatusListener: IDeviceStatusListener? = null

    /**
     * DeviceStateObserver's debounce flag: set when a reload is scheduled and cleared when that
     * reload runs three seconds later.
     */
    private var isRefresh = false
    /**
     * Debounce for message 1013: set on the first message and cleared three seconds later, so
     * repeats inside that window do nothing.
     */
    private var isGroupStatu = false
    private var noMoreAlert = false
    /**
     * Cleared and refilled on the executor thread inside getDeviceListData's lock, then passed to
     * the adapter on the main thread; the same list instance is handed over on every load.
     */
    private val currentDeviceList: MutableList<Device> = ArrayList()

    /**
     * Builds a three-button dialog: the neutral button only sets noMoreAlert, cancel only
     * dismisses, and OK opens an alert-settings screen for deviceId.
     */
    private fun openMotionDialog(deviceId: String, title: Int, message: Int) {

        val builder = CHSAlertDialog.Builder(requireContext())
        builder.setTitle(title)
            .setMessage(message)
            .setNeutralButton(R.string.no_longer_remind) { dialog, which ->
                dialog.dismiss()
                noMoreAlert = true
            }
            .setPositiveButton(R.string.ok_btn) { dialog, which ->
                dialog.dismiss()
                // The device type is read from a new SDK device instance when OK is tapped; both
                // doorbell types open AlertSettingActivity and every other type opens
                // CameraAlertSettingActivity, each with the same "deviceId" extra.
                val deviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceType
                if (deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT) {
                    val intent = Intent(requireContext(), AlertSettingActivity::class.java)
                    intent.putExtra("deviceId", deviceId)
                    startActivity(intent)
                } else {
                    val intent = Intent(requireContext(), CameraAlertSettingActivity::class.java)
                    intent.putExtra("deviceId", deviceId)
                    startActivity(intent)
                }

            }
            .setNegativeButton(R.string.cancel_btn) { dialog, which ->
                dialog.dismiss()
            }
        builder.show()
    }


    /**
     * First list load; by this point onCreateView has built the adapter and views that the posted
     * UI update from getDeviceListData will use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshDeviceList()
    }

    /**
     * Request code 1801 comes from gotoChangeGroupName and always reloads; 8015 comes from the QR
     * scan launches and reloads only on RESULT_OK with an adapter; codes 3 and 200 used elsewhere
     * fall through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1801) {
            refreshDeviceList()
        } else if (requestCode == 8015 && resultCode == Activity.RESULT_OK && adapter != null) {
            updateDeviceList()
        }
    }

    /**
     * Rx bus subscriptions are not made here but posted one second later through the main handler,
     * so BusNotifyEvent and DeviceStateEvent posts during that first second are not seen by this
     * fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        deviceManager = DeviceManager.getInstance()
        val metrics = resources.displayMetrics
        mDisplayWidth = metrics.widthPixels
        mDisplayHeight = metrics.heightPixels
        handler.postDelayed({
            registerBus()
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel comes from the application-wide factory; getDeviceListData uses it to
        // build group tiles and deleteGroup uses it to remove a group.
        mViewModel = ViewModelProviders.of(this, AppViewModelFactory.getInstance(BaseApplication.getInstance()))
            .get(AddGroupingViewModel::class.java)
        // Starts loading ad data on the executor; this races with initView's banner setup, which
        // may therefore build its banners from null lists.
        readAdCahche()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.devices_list_fragment, container, false)
        contentView.findViewById<View>(R.id.device_list_title).findViewById<View>(R.id.device_list_title).setBackgroundResource(R.color.color_f7f7f7)
        contentView.findViewById<View>(R.id.device_list_title).findViewById<View>(R.id.relayout_opt).setBackgroundResource(R.color.color_f7f7f7)

        // Before attachment, getRootView of the freshly inflated view returns that view itself, so
        // this is the layout's top element and the cast requires it to be a LinearLayout.
        rootView = contentView.rootView as LinearLayout
        val deviceListTitleLayout = contentView.findViewById<View>(R.id.device_list_title)
        // Pads the title bar down by the status bar height so the title sits below it; skipped
        // when the host activity is already finishing.
        if (!requireActivity().isFinishing)
            deviceListTitleLayout.setPadding(0, DensityUtils.getStatusBarHeight(requireContext()), 0, 0)
        initView(contentView)
        initEvent()
        return contentView
    }

    private fun initView(contentView: View) {
        serverCellCamera = contentView.findViewById(R.id.server_cell_camera)
        // Any language other than simplified or traditional Chinese swaps in the English
        // empty-list banner image.
        if (ZJUtil.getCurLanguage() != LanguageEnum.zh_CN.intValue() && ZJUtil.getCurLanguage() != LanguageEnum.zh_TW.intValue()) {
            serverCellCamera?.setImageResource(R.mipmap.devices_list_not_device_banner_en)
        }

        feedbackImg = contentView.findViewById(R.id.feedback_rl)
        relayoutOpt = contentView.findViewById(R.id.relayout_opt)
        addIconIv = contentView.findViewById(R.id.add_icon_iv)
        smartRefreshLayout = contentView.findViewById(R.id.smartRefreshLayout)
        recyclerView = contentView.findViewById(R.id.device_list_rv)
        recyclerView?.itemAnimator = null
        notDeviceLayout = contentView.findViewById(R.id.none_device_view)
        noticeRl = contentView.findViewById(R.id.notice_rl)
        networkInfo = contentView.findViewById(R.id.network_info_txt)
        noticeBody = contentView.findViewById(R.id.notice_body)
        noticeIv = contentView.findViewById(R.id.notice_iv)
        noticeClose = contentView.findViewById(R.id.notice_close)
        addDeviceImg = contentView.findViewById(R.id.add_device_img)
        relativeLayout5 = contentView.findViewById(R.id.relativeLayout5)
        // The network tutorial banner is visible only when the page-function model enables it;
        // tapping relativeLayout5 opens the tutorial URL in WebViewActivity.
        serverCellCamera?.setVisibility(if (pageFunctionModel.me.help.dNetTutorial) View.VISIBLE else View.GONE);
        relativeLayout5?.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("web_url", ServerUrls.distributionNetworkTutorialUrl())
            intent.putExtra("title", resources.getString(R.string.more_controller_help_cell_label))
            startActivity(intent)
        }
        logo = contentView.findViewById(R.id.logo)
        if (ZJUtil.getCurLanguage() == LanguageEnum.zh_CN.intValue()) {
            logo?.setImageResource(R.mipmap.carecam_white)
        } else {
            logo?.setImageResource(R.mipmap.carecam_white)
        }
        // Returning here leaves adapter null, so the adapter?. calls elsewhere then do nothing.
        if (recyclerView == null || requireActivity().isFinishing) {
            return
        }
        adapter = DevicesListAdapter(requireActivity())
        // Stable ids require DevicesListAdapter to return a consistent id for each row; with the
        // item animator removed above, full data-set changes redraw rows without animation.
        adapter!!.setHasStableIds(true)
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Banner one is added before banner two, both before the adapter is attached to the
        // RecyclerView; their ad lists may still be loading at this point.
        addHeaderImageSlide(BANNER_ONE)
        addHeaderImageSlide(BANNER_TWO)
        adapter?.setClickListener(this)
        recyclerView!!.adapter = adapter
    }


    /**
     * smartRefresh, called here, also triggers autoRefresh, so the first pull starts as soon as
     * the view is built.
     */
    private fun initEvent() {
        feedbackImg?.setOnClickListener {
            gotoHelpFeedBack()
        }
        addDeviceImg?.setOnClickListener(this)
        relayoutOpt?.setOnClickListener(this)
        smartRefresh()
        // The SDK callback only logs for most notice types; DEPLETED redraws all rows, but only
        // when no pull is in progress.
        ZJViewerSdk.getInstance().register4GPackageNoticeListener { _, _, noticeType ->
            ZJLog.d("on4GPackageNotice", "noticeType = $noticeType")
            when (noticeType) {
                I4GNoticeType.EXPIRING -> {

                }
                I4GNoticeType.EXPIRED -> {

                }
                I4GNoticeType.INSUFFICIENT -> {

                }
                I4GNoticeType.DEPLETED -> {
                    if (!refreshing) {
                        adapter?.notifyDataSetChanged()
                    }
                }
                else -> {
                }
            }

        }
    }

    /**
     * Both add views open the add-device flow: with the new entry enabled, a popup anchored at
     * addIconIv routes choices to AddDeviceEntryHandler; otherwise the device-type picker opens
     * directly. addIconIv must have been set by initView.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (addDeviceCallback == null)
            addDeviceCallback = AddDeviceEntryHandler()
        when (v?.id) {
            R.id.add_device_img, R.id.relayout_opt -> {
                if(AppConfig.getInstance(requireContext()).isNewAddedEntry()){
                    AddDevicePopupwindow.getInstances().addedDevicePopupWindow(
                        requireContext(),
                        addIconIv!!,
                        addDeviceCallback!!
                    )
                }else{
                    startActivity(Intent(requireContext(),AddSelectDeviceTypeActivity::class.java))
                }
            }
        }
    }

    /**
     * 添加banner
     */
    private fun addHeaderImageSlide(index: Int) {
        // First records in the adapter which banner is being prepared, then builds its header
        // view.
        when (index) {
            BANNER_ONE -> {
                adapter?.markAdBannerReady()
            }

            BANNER_TWO -> {
                adapter?.markAdLoaded()
            }
        }
        // Only banner two can use the placeholder path. E.g. mAdvertisingBannerTwo = [bean with
        // adsource "Topon"] adds an empty View tagged with that bean; a null or empty list,
        // another source, or BANNER_ONE goes through setAdapterADItem instead.
        val isTopOnSource = if (index == BANNER_TWO) {
            val list = mAdvertisingBannerTwo
            list != null && list.isNotEmpty() && "Topon" == list[0].adsource
        } else {
            false
        }
        if (isTopOnSource) {
            val topOnView = View(requireContext())
            topOnView.tag = mAdvertisingBannerTwo?.get(0)
            adapter?.addTwoBanner(topOnView)
        } else {
            setAdapterADItem(null, index)
        }
        // Setting the adapter again makes the RecyclerView drop its current views and rebind every
        // row, including the new header.
        recyclerView?.adapter = adapter
    }


    /**
     * Teardown: Rx subscriptions for this fragment and its observer are released, all pending
     * handler callbacks are removed, and the last pull's status listener is unregistered from the
     * SDK.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Reset so that a refreshComplete that still runs does not start a snapshot refresh.
        isManualRefresh = false
        mAdView?.destroy()
        Bus.unregister(this)
        if (this.observer != null) {
            Bus.unregister(this.observer!!)
        }
        handler.removeCallbacksAndMessages(null)
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(refreshStatusListener)
        // Every task still waiting in the shared TaskExecutor queue is removed, whatever submitted
        // it; tasks already running are not stopped.
        val queue = TaskExecutor.getInstance().executor.queue
        if (queue != null && queue.size > 0) {
            queue.forEach {
                TaskExecutor.getInstance().executor.remove(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Ends the analytics page started in onResume and dismisses any device dialog the adapter
     * holds, so it does not stay open over another screen.
     */
    override fun onPause() {
        super.onPause()
        UmengManager.onPageEnd("我的设备")
        UmengManager.onPause(requireContext())
        if (adapter != null && adapter?.deviceDialog != null) {
            adapter?.deviceDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        UmengManager.onPageStart("我的设备")
        UmengManager.onResume(requireContext())
    }

    /**
     * Runs on each return to the screen: redraws rows, closes the add-device popup, and checks the
     * network two seconds later.
     */
    override fun onStart() {
        super.onStart()
        ZJLog.i("refreshing = $refreshing")
        handler.postDelayed({ checkNetWork() }, 2000)
        adapter?.notifyDataSetChanged()
        AddDevicePopupwindow.getInstances().dismissPopup()
        isAdClick = false
    }

    /**
     * Dispatches EventBus messages by numeric type on the main thread; types not listed are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMessageEvent(messageEvent: EventMessage<*>) {
        when (messageEvent.type) {
            // The payload for 1000 must be a String device id; any other type makes the cast
            // throw.
            1000 -> {
                val deviceId = messageEvent.data as String
                QrAddDeviceManage.getInstance().scheduleDoorbellCheck(deviceId)
            }
            1013 -> {
                if (isGroupStatu) return
                isGroupStatu = true
                refreshDeviceList()
                handler.postDelayed({
                    isGroupStatu = false
                }, 3000)
            }
            // These message types only redraw rows from the data the adapter already has.
            1020, 1028, 1031, 1043, 1052 -> {
                adapter?.notifyDataSetChanged()
                ZJLog.d("DAC_CONFIG_UPDATE  messageType = ${messageEvent.type}")
            }
            1022 -> {
                // updateDeviceList only schedules a reload, so the emptiness check below reads
                // DevicesListAdapter.allDevices as it stands before that reload finishes.
                updateDeviceList()
                if (DevicesListAdapter.allDevices.size == 0) {
                    recyclerView?.visibility = View.GONE
                    notDeviceLayout?.visibility = View.VISIBLE
                }
            }
            1034 -> {
                handler.postDelayed({ checkNetWork() }, 2000)
            }
            1053 -> {
                // Setting refreshing here blocks item taps until the next refreshComplete clears
                // it.
                refreshing = true
            }
            1054 -> {
                // Scrolls to the top before autoRefresh so the pull header is visible; autoRefresh
                // then runs the listener set in smartRefresh.
                recyclerView?.smoothScrollToPosition(0)
                recyclerView?.scrollToPosition(0)
                smartRefreshLayout?.autoRefresh()
            }
            1057 -> showSystemAnnounce()
            1063 -> refreshAllImage()
            1066 -> refreshDeviceList()
            // Same reload as 1066 but posted two seconds later on the main handler.
            2021 -> handler.postDelayed({ refreshDeviceList() }, 2000)
        }
    }

    /**
     * 刷新所有摄像机缩略图
     */
    private fun refreshAllImage() {
        //刷新所有摄像机缩略图
        if (DevicesListAdapter.allDevices.size > 0) {
            try {
                // Asks the snapshot cache to refresh each device's image; any exception while
                // iterating ends the loop and is only printed.
                for (device in DevicesListAdapter.allDevices) {
                    SnapshotImageCache.getInstance().refreshSnapshot(device.deviceId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun getDeviceListData() {
        // Loads the list on the shared executor; the UI update is posted back to the main handler
        // afterwards.
        TaskExecutor.getInstance().executor.execute {
            // Returns when the screen is already gone. The fragment may still be detached while
            // the list loads, so the cache below is written through the application.
            if (activity == null || activity?.isFinishing == true) {
                return@execute
            }
            // The lock is the class object, so loads from any instance run one at a time and one
            // load cannot clear currentDeviceList while another is filling it.
            synchronized(DeviceListFragment::class.java) {
                // A copy: the group tiles put in front below must stay out of DeviceManager's own
                // list, whose lookups (getGroupIdByDevice, containsDevice) read each deviceId.
                val deviceLists = ArrayList(deviceManager!!.refreshDeviceList(false))
                // sorts a copy only; the comparator keeps the order unchanged
                val devices = deviceLists.toTypedArray()
                // Sorting runs only when there are at least two devices.
                if (devices.isNotEmpty() && devices.size > 1) {
                    devices.sortWith { o1, o2 ->
                        if (o1 != null)
                            DateUtils.parseTime(o1.joinTime)
                        if (o2 != null)
                            DateUtils.parseTime(o2.joinTime)
                        "".compareTo("")
                    }
                }
                // The cache is written before group tiles are added, so it holds only real
                // devices.
                DeviceUtils.cacheDevices(BaseApplication.getInstance(), deviceLists)
                val createdGroupList = mViewModel.buildGroupList(deviceLists)
                // Reversed then inserted at index 0: e.g. groups [G1, G2] and devices [d1, d2]
                // give [G2, G1, d1, d2].
                createdGroupList.reverse()
                deviceLists.addAll(0, createdGroupList)
                currentDeviceList.clear()
                currentDeviceList.addAll(deviceLists)
                // Adapter updates and visibility changes must happen on the main thread, so they
                // are posted through handler.
                handler.post {
                    adapter?.setListData(currentDeviceList)
                    getDeviceListRefreshUI(currentDeviceList)
                }
            }
        }
    }

    /**
     * 刷新设备列表
     */
    private fun refreshDeviceList() {
        // Every reload path here (messages, results, pulls, observers) funnels into this one
        // asynchronous load.
        getDeviceListData()
    }

    /**
     * Throttle: the first call closes the gate and schedules one updateDeviceList after 1000 ms.
     * E.g. ten status changes within that second produce one reload; the next change after it
     * opens a new window.
     */
    private fun refreshListView() {
        if (!canRefresh) return
        canRefresh = false
        handler.postDelayed({
            canRefresh = true
            if (adapter != null) {
                updateDeviceList()
            }
        }, 1000)
    }

    /**
     * Local data cleanup runs only when the list is non-empty. An empty list hides both the
     * RecyclerView and the refresh layout, so pull-to-refresh is unavailable until another path
     * reloads a non-empty list.
     */
    private fun getDeviceListRefreshUI(deviceList: MutableList<Device>) {
        if (!deviceList.isNullOrEmpty()) {
            LocalDataCleaner.getInstance(context).clean()
        }
        ZJLog.d("DeviceListFragment456", "deviceSize = " + DevicesListAdapter.allDevices.size + "   deviceList = " + deviceList.size)
        adapter?.notifyDataSetChanged()
        if (deviceList.isEmpty()) {
            recyclerView?.visibility = View.GONE
            smartRefreshLayout?.visibility = View.GONE
            notDeviceLayout?.visibility = View.VISIBLE
        } else {
            notDeviceLayout?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            smartRefreshLayout?.visibility = View.VISIBLE
            relayoutOpt?.visibility = View.VISIBLE
        }

    }

    /**
     * Reloads the list and also posts EventMessage 1029 so other EventBus subscribers can react.
     */
    private fun updateDeviceList() {
        refreshDeviceList()
        EventBus.getDefault().post(EventMessage<Any>(1029))
    }


    /**
     * Rx subscriber for DeviceStateEvent: each event schedules a reload three seconds later unless
     * one is already pending; the event's contents are not read.
     */
    private class DeviceStateObserver(fragment: DeviceListFragment) : Action1<DeviceStateEvent> {

        private var s: DeviceListFragment? = WeakReference(fragment).get()

        override fun call(state: DeviceStateEvent?) {
            // The !! here throws when s is null, before the null-safe checks below.
            ZJLog.d("isRefresh ${s!!.isRefresh}")
            if (s?.isRefresh == false) {
                // The flag is set before posting so further events within the three seconds are
                // ignored; the posted block clears it after reloading.
                s?.isRefresh = true
                s?.handler?.postDelayed({
                    s?.refreshDeviceList()
                    s?.isRefresh = false
                }, 3000)
            }
        }
    }

    /**
     * Receives the choices from AddDevicePopupwindow; every path first confirms the host activity
     * is not finishing before starting a screen.
     */
    private inner class AddDeviceEntryHandler : AddDeviceEntryLisener {
        override fun onSelectDeviceType() {
            startActivity(Intent(activity, AddSelectDeviceTypeActivity::class.java))
        }

        override fun onApAdd() {
            if (requireActivity().isFinishing) {
                return
            }
            UmengManager.onEventClick(requireContext(), "AP热点添加")
            // AP mode reuses QRAddMainActivity, selected by the "add_device_type" extra.
            val i = Intent(requireContext(), QRAddMainActivity::class.java)
            i.putExtra("add_device_type", "ap_direct_connection_mode")
            startActivity(i)
        }

        override fun onScanAdd() {
            if (activity != null && activity!!.isFinishing) {
                return
            }
            // The camera permission text is placed in BaseActivity.content before the request; the
            // scanner itself starts only inside PermissionHelper's callback, with request code
            // 8015 so onActivityResult reloads on success.
            BaseActivity.content = getString(R.string.permission_camera)
            PermissionHelper.requestPermission(activity!!, Manifest.permission.CAMERA) {
                if (!requireActivity().isFinishing) {
                    UmengManager.onEventClick(requireContext(), "扫一扫")
                    val intent = Intent()
                    intent.setClass(requireContext(), CaptureOneActivity::class.java)
                    intent.putExtra("qrcode_type", 3)
                    startActivityForResult(intent, 8015)
                }
            }
        }

        override fun onAddGroup() {
            if (activity != null && activity!!.isFinishing) {
                return
            }
            UmengManager.onEventClick(activity, "多屏分组添加")
            // Started with request code 200, which onActivityResult does not handle; new groups
            // show up through the other reload paths.
            startActivityForResult(Intent(activity, MoreScreenGroupActivity::class.java), 200)
        }
    }


    /**
     * pos is an action code, not a row index: it is compared in order with the adapter's code
     * constants and only the first match acts. All taps are ignored while a pull is in progress.
     */
    override fun onClick(pos: Int, device: Device) {
        if (refreshing) {
            ZJLog.i("refreshing = $refreshing")
            return
        }
        // adapter!! throws if initView returned before creating the adapter.
        if (pos == adapter!!.rechargeCode) {
            gotoSDCard(device)
        } else if (pos == adapter!!.cloudCode) {
            gotoCloudService(device)
        } else if (pos == adapter!!.settingCode) {//点击了设置按钮
            gotoSetting(device)
        } else if (pos == adapter!!.shareCode) {//点击了分享按钮
            gotoShare(device)
        } else if (pos == adapter!!.offlineHelpCode) {
            // offlineHelpCode opens the group delete dialog and listIndex opens group renaming;
            // both expect a VideoStateBean group tile.
            deleteGroup(device)
        } else if (pos == adapter!!.listIndex) {
            gotoChangeGroupName(device)
        } else if (pos == adapter!!.groupItemCode) {
            gotoGroupLiveVideo(device)
        } else if (pos == adapter!!.screenshotCode) {
            // screenshotCode routes by configured type: doorbells open their message screen only
            // when online (offline taps do nothing), picture doorbells always open their video
            // screen, and every other type goes through gotoLiveVideo's checks.
            val deviceBean = DeviceConfigManager.getInstance().getDeviceConfig(device.deviceId).deviceInfo
            if (DeviceTypeEnum.DOORBELL_SINGLE == deviceBean.deviceType || DeviceTypeEnum.DOORBELL_SPLIT == deviceBean.deviceType) {
                if (DeviceManager.getInstance().isDeviceOnline(device.deviceId)) {
                    val intent = Intent(requireContext(), DoorbellMessageActivity::class.java)
                    intent.putExtra("groupId", device.groupId)
                    intent.putExtra("deviceId", device.deviceId)
                    startActivity(intent)
                }
            } else if (DeviceTypeEnum.PICTURE_DOORBELL == deviceBean.deviceType) {
                val intent = Intent(requireContext(), com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity::class.java)
                intent.putExtra("groupId", device.groupId)
                intent.putExtra("deviceId", device.deviceId)
                startActivity(intent)
            } else {
                gotoLiveVideo(device)
            }

        } else if (pos == adapter?.alarmCode) {
            gotoAlarmMessage(device)

        } else if (pos == adapter?.backSeeCode) {
            gotoCardCloudPlayback(device)
        }
    }


    /**
     * 点击设置按钮
     *
     * @param device
     */
    private fun gotoSetting(device: Device) {
        // Request code 3 is not handled in onActivityResult; an analytics event is sent after the
        // launch.
        val intent = Intent(requireContext(), DeviceSettingActivity::class.java)
        intent.putExtra("groupId", device.groupId)
        intent.putExtra("deviceId", device.deviceId)
        startActivityForResult(intent, 3)
        UmengManager.onEvent(requireContext(), "设置")
    }

    /**
     * 点击分享按钮
     *
     * @param device
     */
    private fun gotoShare(device: Device) {
        val intent = Intent(requireContext(), ShareDeviceMainActivity::class.java)
        intent.putExtra("groupId", device.groupId)
        intent.putExtra("deviceId", device.deviceId)
        startActivity(intent)
    }

    /**
     * 点击SD卡查询时
     *
     * @param device
     */
    private fun gotoSDCard(device: Device) {
        // The checks run in order: offline shows a toast, a missing SD card logs a failed result
        // and shows a toast, and only then is the timeline opened in mode 1002.
        UmengManager.onEvent(requireContext(), "SD卡查询")
        if (!DeviceManager.getInstance().isDeviceOnline(device.deviceId)) {
            showToast(R.string.devicelist_click_offline_tips)
            return
        } else {
            if (!DeviceManager.getInstance().hasSdCard(device.deviceId)) {
                UmengManager.onEventResult(requireContext(), "Failed：无TF卡")
                showToast(R.string.warnning_sd_card_not_found)
                return
            } else {
                UmengManager.onEventResult(requireContext(), "Successful")
                val deviceType = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceType
                // Doorbells take groupId and name from DeviceManager lookups; other devices take
                // groupId from the Device and name from the SDK device info.
                if (deviceType == DeviceTypeEnum.DOORBELL_SPLIT || deviceType == DeviceTypeEnum.DOORBELL_SINGLE) {
                    val intent = Intent()
                    intent.setClass(requireContext(), TimerLineActivity::class.java)

                    intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(device.deviceId))
                    intent.putExtra("deviceId", device.deviceId)
                    intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(device.deviceId))
                    intent.putExtra("time_line_mode", 1002)
                    intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(device.deviceId))
                    startActivity(intent)
                } else {
                    val name = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceName
                    val intent = Intent(requireContext(), TimerLineActivity::class.java)

                    intent.putExtra("groupId", device.groupId)
                    intent.putExtra("deviceId", device.deviceId)
                    intent.putExtra("device_name", name)
                    intent.putExtra("time_line_mode", 1002)
                    intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(device.deviceId))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Opens the timeline in mode 1003, the same mode gotoTimeLineActivity uses, with groupId, name
     * and lens flag looked up through DeviceManager; no online or package check is made.
     */
    private fun gotoCardCloudPlayback(device: Device) {
        val intent = Intent()
        intent.setClass(requireContext(), TimerLineActivity::class.java)
        intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(device.deviceId))
        intent.putExtra("deviceId", device.deviceId)
        intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(device.deviceId))
        intent.putExtra("time_line_mode", 1003)
        intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(device.deviceId))
        startActivity(intent)
    }

    /**
     * 云服务
     */
    private fun gotoCloudService(device: Device) {
        // A valid charge package or an active paid cloud service opens the timeline; otherwise the
        // cloud purchase page opens with its source and page-type extras.
        val deviceId = device.deviceId
        UmengManager.onEvent(requireContext(), "云录制")
        //根据设备Id查询云服务是否正在使用中
        if (ChargePackageManager.getInstance().hasValidPackage(deviceId) || ChargePackageManager.getInstance().isPaidCloudActive(requireContext(), deviceId)) {
            //正在使用中
            gotoTimeLineActivity(device, deviceId)
        } else {
            //没有服务
            val intent = Intent(requireContext(), CloudServiceOrderActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("source_page", "云录制")
            intent.putExtra("purchase_page_type", "purchase_page_type_cloud")
            startActivity(intent)
        }
    }

    /**
     * Same split as gotoSDCard but with mode 1003, and the device type comes from
     * DeviceConfigManager rather than the SDK instance.
     */
    private fun gotoTimeLineActivity(device: Device, deviceId: String) {
        val deviceType = DeviceConfigManager.getInstance().getDeviceConfig(device.deviceId).deviceInfo.deviceType
        if (deviceType == DeviceTypeEnum.DOORBELL_SPLIT || deviceType == DeviceTypeEnum.DOORBELL_SINGLE) {
            val intent = Intent()
            intent.setClass(requireContext(), TimerLineActivity::class.java)
            intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(deviceId))
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(deviceId))
            intent.putExtra("time_line_mode", 1003)
            intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(deviceId))
            startActivity(intent)
        } else {
            val name = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceName
            val intent = Intent(requireContext(), TimerLineActivity::class.java)

            intent.putExtra("groupId", device.groupId)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("device_name", name)
            intent.putExtra("time_line_mode", 1003)
            intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(device.deviceId))
            startActivity(intent)
        }
    }

    /**
     * 点击直播
     * @param device
     */
    private fun gotoLiveVideo(device: Device) {
        ZJLog.i("refreshing = $this")
        // A rapid repeat tap, checked through FastClickChecker, is dropped, as is any tap while a
        // pull is in progress.
        if (refreshing || FastClickChecker.isRapidClick()) {
            ZJLog.i("refreshing = $refreshing")
            return
        }
        // No active connection (NetworkUtils.TYPE_NONE) gets the no-internet toast.
        if (NetworkUtils.getNetworkType(requireContext()) == NetworkUtils.TYPE_NONE) {
            Toast.makeText(requireContext(), R.string.warnning_no_internet_connection, Toast.LENGTH_SHORT).show()
        } else {
            if (DeviceManager.getInstance().isDeviceOnline(device.deviceId)) {

                // An online device with an empty id is removed from the adapter's shared list
                // instead of being opened.
                if (!TextUtils.isEmpty(device.deviceId)) {
                    val intent = Intent(requireContext(), LiveVideoActivity::class.java)

                    val info = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).camInfo
                    // When the first stream is taller than wide, e.g. 1080x1920, the target
                    // switches to DoorbellVideoActivity with "9:16"; a square or landscape stream,
                    // or no stream info, keeps LiveVideoActivity.
                    if (info != null && info.streamerList.size > 0) {
                        val bean = info.streamerList[0]
                        if (bean.videoParam.videoHeight > bean.videoParam.videoWidth) {
                            intent.setClass(requireContext(), DoorbellVideoActivity::class.java)
                            intent.putExtra("from_live_video", "9:16");
                        }
                    }
                    intent.putExtra("groupId", device.groupId)
                    intent.putExtra("deviceId", device.deviceId)
                    startActivity(intent)
                } else {
                    DevicesListAdapter.allDevices.remove(device)
                    adapter?.notifyDataSetChanged()
                }
            } else {
                // Offline devices get a toast that depends on whether their config reports 4G
                // support.
                val config = DeviceConfigManager.getInstance().getDeviceConfig(device.deviceId)
                if (config.deviceInfo.isSupport4G) {
                    showToast(R.string.warnning_4gdevice_offline)
                } else {
                    showToast(R.string.warnning_streamer_offline)
                }
            }

        }
    }

    /**
     * 点击报警
     *
     * @param device
     */
    private fun gotoAlarmMessage(device: Device) {
        (requireContext() as CareMainActivity).jumpToMessage(device.deviceId)
        UmengManager.onEvent(requireContext(), "报警")
    }

    /**
     * 点击多屏分组名字对跳转
     *
     * @param device
     */
    private fun gotoChangeGroupName(device: Device) {
        // The cast requires a group tile (VideoStateBean); the group screen is started with
        // request code 1801, so returning from it reloads the list.
        val videoStateBean = device as VideoStateBean
        val intent = Intent(requireContext(), MoreScreenGroupActivity::class.java)
        intent.putExtra("uuid", videoStateBean.uuid)
        intent.putExtra("groupName", videoStateBean.groupName)
        startActivityForResult(intent, 1801)
    }

    /**
     * 点击某个多屏分组对跳转
     *
     * @param device
     */
    private fun gotoGroupLiveVideo(device: Device) {
        // Also requires a group tile; opens live video for the group by its uuid and name.
        val videoStateBean = device as VideoStateBean
        val intent = Intent(requireContext(), GroupLiveVideoActivity1::class.java)
        intent.putExtra("uuid", videoStateBean.uuid)
        intent.putExtra("groupName", videoStateBean.groupName)
        startActivity(intent)
    }

    /**
     * For a test account the feedback view instead offers logout; otherwise it opens the help and
     * feedback screen.
     */
    private fun gotoHelpFeedBack() {
        if (CareViewerApplication.getInstance().isTestAccount) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.logout_message)
            builder.setPositiveButton(R.string.ok_btn) { dialog, which ->
                val umengTag = EasySP.getInstance(requireContext()).getString(IntentKeys.UMENG_ALIAS)
                // The push alias is read from EasySP and removed before EasySP.clear() below wipes
                // stored values.
                UMManager.removeAlias(requireContext(), umengTag)
                builder.create().dismiss()
                ApAddSelectWiFiActivity.mGroupId = ""
                progressDialogs()
                // Logout order: SDK logout, EventMessage 1005 to other subscribers, then device
                // config, cache, push and preferences are cleared before the login screen opens
                // and the host activity finishes.
                ZJViewerSdk.getInstance().userInstance.logout()
                val eventMessage = EventMessage<Any>(1005)
                EventBus.getDefault().post(eventMessage)
                dismissDialog()
                DeviceConfigManager.getInstance().clearDevices()
                DeviceConfigManager.getInstance().clearConfig()
                OtherLoginHandler.getInstance().logout()
                LocalDataCleaner.getInstance(requireContext()).clearCache()
                PushHandler.getInstance().unregisterPush(requireContext() as Activity)
                EasySP.getInstance(requireContext()).clear()
                DevicesListAdapter.allDevices.clear()
                ZJLog.d("login", "gotoHelpFeedBack")

                val intent = Intent()
                intent.setClass(requireContext(), MainLoginActivity::class.java)
                startActivity(intent)
                (requireContext() as Activity).finish()
            }
            builder.setNeutralButton(R.string.cancel_btn) { dialog, which -> builder.create().dismiss() }
            builder.show()
        } else {
            startActivity(Intent(requireContext(), HelpAndFeedbackActivity::class.java))
        }
    }

    /**
     * Public entry that shows a non-cancelable upgrade prompt; it returns at once when the host
     * activity is destroyed.
     */
    fun showUpdateDialog(deviceId: String) {
        if (isActivityDestroy()) return
        val builder = CHSAlertDialog.Builder(requireContext())
        builder.setTitle(R.string.upgrade_title)
            .setMessage(getString(R.string.upgrade_body))
            .setCancelable(false)
            .setPositiveButton(R.string.ok_btn) { dialog, which ->
                dialog.dismiss()
                val intent = Intent()
                // INTENT_IS_NEW_DEVICE is the inverse of the SDK's old-device check for this
                // deviceId.
                if (ZJViewerSdk.getInstance().oldInstance.isOldDevice(deviceId)) {
                    intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false)
                } else {
                    intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true)
                }
                intent.setClass(requireContext(), CheckVersionActivity::class.java)
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("upgrade_old_device", false)
                startActivity(intent)
            }
            .setNegativeButton(R.string.cancel_btn) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Shows the stored system notice only inside its time window, hiding the bar when the subject
     * is empty.
     */
    @SuppressLint("SetTextI18n")
    private fun showSystemAnnounce() {
        val noticeStr = EasySP.getInstance(requireContext()).getString("SystemNotice")
        if (TextUtils.isEmpty(noticeStr)) return
        // The stored value must parse as a SystemNoticeBean; otherwise Gson's exception reaches
        // the caller.
        val bean = Gson().fromJson<SystemNoticeBean>(noticeStr, SystemNoticeBean::class.java)
        // Times are compared as formatted strings, so getCurrentTime and formatTime must produce
        // the same fixed-width format for string order to match time order.
        val curTime = TimeUtils.getCurrentTime()
        val startTimeStr = bean.startTime
        when {
            // A notice whose start is still ahead is cleared from storage, not kept for later.
            curTime.compareTo(startTimeStr) < 0 -> {
                EasySP.getInstance(requireContext()).putString("SystemNotice", "")
                return
            }
            else -> {
                // End time is start plus duration seconds; e.g. a duration of 3600 adds 3,600,000
                // ms. Past that end the stored notice is cleared.
                val e = TimeUtils.parseTimeMillis(startTimeStr) + bean.duration * 1000
                val endTimeStr = TimeUtils.formatTime(e)
                when {
                    curTime.compareTo(endTimeStr) > 0 -> {
                        EasySP.getInstance(requireContext()).putString("SystemNotice", "")
                        return
                    }
                }
            }
        }
        val noticeStrTitle = bean.subject
        if (TextUtils.isEmpty(noticeStrTitle)) {
            noticeRl?.visibility = View.GONE
            return
        } else {
            noticeRl?.visibility = View.VISIBLE
            val dm = resources.displayMetrics
            val width = dm.widthPixels
            // Text wider than the screen minus 120 dp gets trailing spaces appended; after
            // DELAY_MILLIS the text view is made focusable and requests focus.
            val msgLen = noticeBody?.paint?.measureText(noticeStrTitle)
            if ((msgLen ?: 0f) > width - DensityUtils.dp2px(requireContext(), 120f)) {
                noticeBody?.text = "$noticeStrTitle                                                       "
            } else {
                noticeBody?.text = noticeStrTitle
            }
            handler.postDelayed({
                noticeBody?.isFocusable = true
                noticeBody?.isFocusableInTouchMode = true
                noticeBody?.requestFocus()
            }, DELAY_MILLIS.toLong())
            // NoticeManager's cancel callback may run on any thread, so hiding the bar is posted
            // to the main handler.
            NoticeManager.getInstance().setCancelCallback {
                handler.post {
                    noticeRl?.visibility = View.GONE
                }
            }
        }
        // Flag 1 shows an arrow and, when a URL is present, makes the whole bar open it in
        // CloudServiceOrderActivity; any other flag shows a close icon and leaves the body text
        // clickable.
        if (bean.flag == 1) {
            noticeIv?.setImageResource(R.drawable.notice_arrow)
            noticeBody?.isClickable = false
            if (!TextUtils.isEmpty(bean.url)) {
                noticeRl?.setOnClickListener { view ->
                    val intent = Intent(requireContext(), CloudServiceOrderActivity::class.java)
                    intent.putExtra("title", BaseApplication.getInstance().getString(R.string.home_away_notification))
                    intent.putExtra("web_url", bean.url)
                    startActivity(intent)
                }
            }
        } else {
            noticeIv?.setImageResource(R.drawable.notice_close)
            noticeBody?.isClickable = true
        }
    }

    /**
     * Installs the pull listener and immediately triggers one pull.
     */
    private fun smartRefresh() {
        smartRefreshLayout?.setOnRefreshListener {
            refreshing = true
            handler.removeCallbacks(refreshRunnable)
            // The first pull only sets twoBannerLoaded; every later pull removes any existing
            // second banner and builds it again.
            if (twoBannerLoaded) {
                if (adapter?.twoBanner != null) {
                    adapter?.removeTwoHeader()
                    adapter?.resetTwoHeaderBound()
                }
                addHeaderImageSlide(BANNER_TWO)
            } else {
                twoBannerLoaded = true
            }
            refreshStart = System.currentTimeMillis()
            ZJViewerSdk.getInstance().userInstance.refreshDeviceStatus(object : IResultCallback {
                override fun onSuccess() {
                }

                override fun onError(p0: Int) {
                }

            })
            // The five-second timeout is posted before the usability check, so refreshComplete
            // runs even when the SDK never reports a status change.
            handler.postDelayed(refreshRunnable, DELAY_MILLIS.toLong())
            // When every device is already usable the pull finishes at once and no status listener
            // is registered.
            if (DeviceManager.getInstance().areAllDevicesUsable()) {
                refreshComplete()
                return@setOnRefreshListener
            }
            // The previous pull's listener is removed first, so this fragment has at most one
            // status listener registered.
            ZJViewerSdk.getInstance().unregisterDeviceStatusListener(refreshStatusListener)
            refreshStatusListener = object : IDeviceStatusListener {
                override fun onDeviceStatusChange(groupId: String, deviceId: String, deviceStatus: DeviceStatusEnum) {
                    // Every status change requests a throttled reload; the listener removes itself
                    // once a device known to DeviceManager reports CANUSE or ONLINE, while unknown
                    // ids never remove it.
                    refreshListView();
                    if (deviceManager!!.containsDevice(deviceId)) {
                        if (deviceStatus == DeviceStatusEnum.CANUSE || deviceStatus == DeviceStatusEnum.ONLINE) {
                            ZJViewerSdk.getInstance().unregisterDeviceStatusListener(this);
                            ZJLog.d("devicelistfraglll", "kkkkkk");
                        }

                    }
                }
            }
            ZJViewerSdk.getInstance().registerDeviceStatusListener(refreshStatusListener)
        }
        // Cleared so the completion of this automatic pull skips the snapshot refresh;
        // refreshComplete sets it back to true.
        isManualRefresh = false
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * May run from the timeout, from the all-usable check, or both; removing refreshRunnable stops
     * the timeout from calling it a second time after an early finish.
     */
    private fun refreshComplete() {
        refreshing = false
        handler.removeCallbacks(refreshRunnable)
        val startTime = System.currentTimeMillis()
        ZJLog.d("devicelistfragment", "startTime =" + startTime)
        ZJLog.i("refreshing = $refreshing")
        refreshDeviceList()
        smartRefreshLayout?.finishRefresh()
        onDeviceListRefreshEvent(System.currentTimeMillis() - refreshStart)
        // Snapshots are refreshed on the executor only when isManualRefresh is true, which it is
        // unless smartRefresh, shareDeviceToGroup or onDestroy cleared it since the last
        // completion.
        if (isManualRefresh) TaskExecutor.getInstance().executor.execute { refreshAllImage() }
        isManualRefresh = true
        ZJLog.i("startTime =" + (System.currentTimeMillis() - startTime))
    }

    private var isManualRefresh = false

    private fun registerBus() {
        // BusNotifyEvent handling: "refrensh_doobell_image" redraws rows and "1057" shows the
        // system notice.
        var subscription = Bus.observe<BusNotifyEvent>()
            .subscribe { s ->
                when (s.eventType) {
                    "refrensh_doobell_image" -> {
                        adapter?.notifyDataSetChanged()
                    }

                    "1057" -> {
                        showSystemAnnounce()
                    }


                }
                // Every event type except "1057" also goes to refreshDeleteDeviceList, which acts
                // only on "1022".
                if ("1057" != s.eventType) {
                    refreshDeleteDeviceList(s)
                }


            }
        // Registering the subscriptions under this and under observer lets Bus.unregister in
        // onDestroy release them.
        subscription.registerInBus(this)
        observer = DeviceStateObserver(this)
        subscription = Bus.observe<DeviceStateEvent>().subscribe(observer!!)
        subscription.registerInBus(observer!!)
    }

    /**
     * Same handling as EventBus message 1022: reload, then show the empty layout if the shared
     * list is already empty.
     */
    private fun refreshDeleteDeviceList(busNotifyEvent: BusNotifyEvent?) {
        if (busNotifyEvent?.eventType == "1022") {
            updateDeviceList()
            if (DevicesListAdapter.allDevices.size == 0) {
                recyclerView?.visibility = View.GONE
                notDeviceLayout?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * With no connection every listed device is marked offline in DeviceConfigManager, a state
     * kept outside this screen, and the network banner is shown.
     */
    private fun checkNetWork() {
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            setAllStateOffline()
            networkInfo?.visibility = View.VISIBLE
        } else {
            networkInfo?.visibility = View.GONE
        }
    }

    private fun setAllStateOffline() {
        for (device in DevicesListAdapter.allDevices) {
            val deviceId = device.deviceId
            DeviceConfigManager.getInstance().setDeviceStatus(deviceId, DeviceStatusEnum.OFFLINE.intValue())
        }
        adapter?.notifyDataSetChanged()
    }


    private fun onDeviceListRefreshEvent(duration: Long) {
        var dur = duration
        if (!isAdded || requireActivity().isFinishing) return
        // Durations from 1 ms to 999 ms round up to one second. E.g. 450 ms reports "1", 4999 ms
        // reports "4", and 0 ms reports "0".
        if (1 <= dur && dur < 1000) {
            dur = 1000
        }
        // Reports the pull duration in seconds along with whether any listed device has a paid
        // package.
        UmengManager.onRefreshDuration(requireContext(), (dur / 1000).toString(), hasPaidDevice())
    }

    private fun hasPaidDevice(): Boolean {
        if (DevicesListAdapter.allDevices.isNullOrEmpty()) {
            return false
        }
        // Iterates an array copy, so changes to the shared list during the loop do not affect it;
        // devices with an empty id or no packages are skipped.
        for (device in DevicesListAdapter.allDevices.toTypedArray()) {
            if (device == null || TextUtils.isEmpty(device.deviceId)) continue
            val packages = ChargePackageManager.getInstance().getDevicePackages(device.deviceId) ?: continue
            if (packages.isEmpty()) continue
            for (pkg in packages) {
                if (pkg == null) continue
                // Any package whose status value is 1, 2 or 3 makes the result true.
                if (pkg.status.intValue() in 1..3) {
                    return true
                }
            }
        }
        Log.e("childChargeMag", "hasPaidDevice")
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewEventNotify(newCloudEventNotifyEvent: EventNotifyMessage) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Public reload: without an adapter it only blocks item taps for five seconds by setting
     * refreshing.
     */
    fun refreshList() {
        if (adapter != null) {
            refreshDeviceList()
        } else {
            refreshing = true
            handler.postDelayed({ refreshing = false }, 5000)
        }
    }

    /**
     * Starts a pull that skips the snapshot refresh when it completes.
     */
    fun shareDeviceToGroup() {
        isManualRefresh = false
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * Opens the scanner like onScanAdd, but without the permission request; the result comes back
     * as request code 8015.
     */
    fun startAddDevice() {
        val intent = Intent()
        intent.setClass(requireContext(), CaptureOneActivity::class.java)
        intent.putExtra("qrcode_type", 3)
        startActivityForResult(intent, 8015)
    }

    fun readAdCahche() {
        // Runs on the executor; the four results are written from that thread and read later on
        // the main thread.
        TaskExecutor.getInstance().executor.execute {
            if (!pageFunctionModel.ad.isBanner) {
                return@execute
            }
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when this task runs.
            if (requireActivity().isFinishing)
                return@execute
            val oneAlias = AdvertisingManager.getInstance(requireContext()).getAdKeyForPosition(AdvertisingManager.LIST_POSITION_BANNER)
            val twoAlias = AdvertisingManager.getInstance(requireContext()).getAdKeyForPosition(AdvertisingManager.LIST_POSITION_NATIVE)
            // Both lists are fetched by their placement keys: the list-banner key for banner one
            // and the native key for banner two.
            mAdvertisingBannerOne = AdvertisingManager.getInstance(requireActivity()).getImageTitles(requireActivity(), oneAlias)
            mAdvertisingBannerTwo = AdvertisingManager.getInstance(requireActivity()).getImageTitles(requireActivity(), twoAlias)
        }

    }

    /**
     * False until the first pull; smartRefresh rebuilds banner two only on later pulls.
     */
    private var twoBannerLoaded = false
    /**
     * Builds an ad view from the matching ad list and adds it as header one or two; when
     * AdViewManager returns null nothing is added.
     */
    private fun setAdapterADItem(headerView: View?, type: Int) {
        val argumentAdImageTitleList = if (type == BANNER_ONE) {
            mAdvertisingBannerOne
        } else {
            mAdvertisingBannerTwo
        }
        // Callbacks: exposure marks the banner layout shown and redraws, and close marks the
        // banner closed and removes its header.
        val view = AdViewManager.instances.createAdView(requireActivity(), argumentAdImageTitleList, object : AdVertisingCallback {
            override fun onADExposure() {
                if (type == BANNER_ONE) {
                    adapter?.updateOneBannerLayout(true)
                } else {
                    adapter?.updateTwoBannerLayout(true)
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onADClosed() {
                if (type == BANNER_ONE) {
                    adapter?.markOneAdClosed()
                    adapter?.removeOneHeader()

                } else {
                    adapter?.markTwoAdClosed()
                    adapter?.removeTwoHeader()
                }
            }

            override fun onADClick(p0: Int, clickBean: ImageTitleBean?) {
                if (clickBean == null)
                    return
                // Only click code 6033 is handled, and only when the bean's click value is
                // non-zero. jumpType "1" opens the URL in an external viewer; any other type opens
                // it in CloudServiceOrderActivity if it is non-empty. Failures, such as no
                // activity for the URL, are only logged.
                if (p0 == 6033) {
                    if (clickBean.click == 0)
                        return
                    try {
                        if ("1" == clickBean.jumpType) {
                            val uri = Uri.parse(clickBean.clickUrl)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } else {
                            if (!TextUtils.isEmpty(clickBean.clickUrl)) {
                                val intent = Intent(requireContext(), CloudServiceOrderActivity::class.java)
                                intent.putExtra("title", "广告跳转")
                                intent.putExtra("web_url", clickBean.clickUrl)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        ZJLog.d("imageSlideshow", "image to actvitiy failed  e = $e")
                    }
                }
            }

            override fun onError(p0: Int) {

            }
        }) ?: return
        if (type == BANNER_ONE) {
            adapter?.addOneBanner(view)
        } else if (type == BANNER_TWO) {
            adapter?.addTwoBanner(view)
        }
    }

    private fun deleteGroup(device: Device) {
        val stateBean = device as VideoStateBean
        // The prompt uses a custom layout and a no-background dialog style; cancel only dismisses.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.delete_group_prompt, null)
        val acDialog = AlertDialog.Builder(requireContext(), R.style.dialogNoBg).create()
        view.findViewById<View>(R.id.delete_group_cancel).setOnClickListener {
            acDialog.dismiss()
        }
        view.findViewById<View>(R.id.delete_group).setOnClickListener {
            // Deletes the group through the ViewModel, then reloads the list so its tile
            // disappears.
            mViewModel.deleteGroup(stateBean.uuid)
            adapter?.notifyDataSetChanged()
            refreshDeviceList()
            acDialog.dismiss()
        }
        // The content view is set only after show, since the window must exist first, and the
        // width is then set to three quarters of the screen width captured in onAttach.
        acDialog.show()
        val dialogWindow = acDialog.window!!
        // 自定义布局应该在这里添加，要在dialog.show()的后面
        dialogWindow.setContentView(view)

        // 改变window属性，宽度为屏幕的3/4
        val lp = dialogWindow.attributes
        lp.width = mDisplayWidth * 3 / 4
        dialogWindow.attributes = lp


    }
}
