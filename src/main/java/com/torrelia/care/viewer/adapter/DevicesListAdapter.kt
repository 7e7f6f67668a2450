/*
 * Shows the device list as a RecyclerView with three kinds of rows: device cards, group cards with
 * up to four thumbnails, and up to two ad header rows. setListData fills the two static companion
 * lists, and getItemViewType reads each displayDevices entry to pick a row type. Header rows come
 * from placeholder Device entries whose deviceId is "oneHeaderView" or "twoHeaderView".
 * onBindViewHolder hands each row to bind helpers that read DeviceConfigManager, DeviceManager and
 * ZJViewerSdk state. Network signal data is cached in deviceInfoMap and refreshed through
 * requestNetworkInfo and DeviceNetworkCallback, which compares the holder's tag with its device so
 * that a reply for a recycled row is dropped. Taps go through DeviceClickListener to the
 * OnClickLisener from setClickListener as action codes, and the ad flags and banners must be set
 * before setListData for header rows to appear.
 */
package com.torrelia.care.viewer.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.bean.DeviceListInfoBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.view.BottomDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.torrelia.care.ad.topOnAD.TopOnAdLoader
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.deviceList.DeviceOfflineHelp
import com.torrelia.care.viewer.main.CareMainActivity
import com.torrelia.care.viewer.main.CareViewerApplication
import com.torrelia.care.viewer.main.DeviceListFragment
import com.torrelia.care.viewer.webview.GPRSWebViewActivity
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AlertDialogCallback
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.SnapshotImageCache
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.OfflineTimeFormat
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.BatteryView
import com.torrelia.framwork.view.RoundRectLayout
import com.torrelia.framwork.view.banner.MyBannerView
import com.torrelia.grouping.data.bean.VideoStateBean
import com.torrelia.grouping.data.entity.DeviceVideoStatus
import com.torrelia.hubiotmodule.camera_device.help.CameraProtectionHelper
import com.torrelia.hubiotmodule.camera_device.help.CameraSettingPanel
import com.torrelia.scene_mode.manager.ProtectionDialogHelper
import com.torrelia.scene_mode.manager.ProtectionHandler
import kotlinx.coroutines.runBlocking
import com.torrelia.framwork.manager.LocalDataCleaner
import com.torrelia.framwork.manager.DeviceConfigManager
import app.config.ServerUrls
import java.util.Collections

/**
 * Passed to TopOnAdLoader.showAd when a header whose ad source is "Topon" is bound. A successful
 * load makes that header's ad container visible. Closing the ad goes to closeAd, which marks
 * banner two closed and removes the trailing header row, whichever header holder this callback was
 * created for.
 */
class AdLoadCallback(
    private val holder: DevicesListAdapter.HeaderViewHolder,
    private val testDeviceAdapter: DevicesListAdapter
) : LoadADCallback {

    override fun onLoadStart() = Unit

    override fun onLoadSuccess() {
        holder.adLayout.visibility = View.VISIBLE
    }

    /**
     * A failed load leaves the container's visibility as it was, and no header row is removed.
     */
    override fun onLoadError(errorMsg: String) {
    }

    override fun onAdClose() {
        testDeviceAdapter.closeAd()
    }
}

/**
 * Receives the reply to getCurNetworkInfo started by requestNetworkInfo. RecyclerView may rebind
 * the holder to another device before the reply arrives. For that reason both callbacks compare
 * the holder's wifiForceSignalIcon tag, which onBindViewHolder sets to the bound device id, with
 * dev's id before drawing.
 */
class DeviceNetworkCallback(
    private val holder: DevicesListAdapter.DeviceListViewHolder,
    private val dev: DeviceConfig,
    private val testDeviceAdapter: DevicesListAdapter,
) : ICurNetWorkCallback {
    /**
     * On failure nothing is stored. The cached entry is redrawn only when the map holds the tagged
     * id, an entry exists for dev, and the holder still shows dev.
     */
    override fun onError(errorCode: Int) {
        val beanDevice: DeviceListInfoBean?
        ZJLog.d("newDeviceInstance", "devcieID " + holder.wifiForceSignalIcon.tag + " errorCode = " + errorCode)
        beanDevice = testDeviceAdapter!!.getDeviceInfoMap()?.get(dev.deviceInfo.deviceId)
        // Keyed on the holder's tag, not on dev's id. The equality check on the next line makes
        // both refer to the same device before anything is drawn.
        val first: Boolean = testDeviceAdapter.getDeviceInfoMap()?.containsKey(holder.wifiForceSignalIcon.tag) ?: false
        if (first && beanDevice != null && holder.wifiForceSignalIcon.tag == dev.deviceInfo.deviceId) {
            testDeviceAdapter.updateSignalStrength(dev, holder, first, beanDevice)
        }
    }

    /**
     * A null bean is ignored. Otherwise the cached entry is updated in place, or a new one is
     * created when the id is absent. It is stamped with requestTime, which bindNetworkInfo uses to
     * skip refetching for 3000 ms, then stored and drawn.
     */
    override fun onSuccess(bean: NetworkBean?) {
        if (bean != null) {
            val diviceId: Any = holder.wifiForceSignalIcon.tag
            // the holder has been bound to another device in the meantime
            if (diviceId != dev.deviceInfo.deviceId) {
                return
            }
            // Tells bindSignalStrength whether the id was cached before this reply. For example,
            // the first reply for a device gives false, and every later reply gives true.
            val first: Boolean = testDeviceAdapter!!.getDeviceInfoMap()?.containsKey(diviceId) ?: false
            // A cached entry is reused and mutated in place, so other readers of the shared map
            // see the new values too.
            val beanDevice: DeviceListInfoBean? = if (first) testDeviceAdapter!!.getDeviceInfoMap()?.get(diviceId) else DeviceListInfoBean()

            beanDevice?.apply {
                requestTime = System.currentTimeMillis()
                devcieID = diviceId.toString()
                signalStrength = bean.signalStrength
                simCard = bean.simCard
                signalType = bean.signalType
                networkType = bean.netType.toString()
            }
            // The key is the tag's string form, which equals dev's id after the check at the top
            // of this method.
            testDeviceAdapter!!.getDeviceInfoMap()?.put(diviceId.toString(), beanDevice!!)
            testDeviceAdapter.updateSignalStrength(dev, holder, first, beanDevice!!)
        }
    }
}
/**
 * The item lists live in the companion object, so every instance of this adapter reads and writes
 * the same lists. Header ad state and the network request throttle are kept per instance in the
 * fields below.
 */
class DevicesListAdapter(context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set through setClickListener. Any click, screenshot, cloud or group tap before that throws,
     * because the property is lateinit.
     */
    private lateinit var lisener: OnClickLisener
    /**
     * Together with adLoaded, oneAdClosed and twoAdClosed, decides in setListDataTask whether each
     * header placeholder is inserted. adBannerReady gates the leading header and adLoaded gates
     * the trailing one.
     */
    var adBannerReady = false
    var adLoaded = false
    var oneAdClosed = false
    var twoAdClosed = false
    /**
     * The header views and holders are inflated once in onCreateViewHolder. The same holder is
     * returned each time that header type is requested.
     */
    var oneHeaderLayout: View? = null
    var twoHeaderLayout: View? = null
    var oneHeaderHolder: HeaderViewHolder? = null
    var twoHeaderHolder: HeaderViewHolder? = null
    /**
     * Incremented by addOneBanner and addTwoBanner. Decremented on every removeOneHeader and
     * removeTwoHeader call, whether or not a placeholder was removed.
     */
    private var headerCount = 0
    /**
     * adOpened is reset before each AdMob load and set when the ad opens an overlay. adHidden is
     * set once a banner is closed without an overlay, and from then on every rebind leaves the ad
     * container empty.
     */
    private var adOpened = false
    private var adHidden = false
    private var headerBindCount = 0
    /**
     * Each header's ad is loaded only once per flag. resetTwoHeaderBound clears the second flag so
     * the trailing header can load again; the first flag is not cleared by any method here.
     */
    private var oneHeaderBound = false
    private var twoHeaderBound = false
    /**
     * Supplied by addOneBanner and addTwoBanner. If the view's tag is set, onBindViewHolder casts
     * it to ImageTitleBean to decide the ad source.
     */
    private var oneBanner: View? = null
    private var oneBannerShown = false
    private var twoBannerShown = false
    var twoBanner: View? = null
        private set
    /**
     * View type 0 marks group rows, kept apart from the device type (1) and the two header types
     * (2 and 3).
     */
    private var groupViewType = 0
    /**
     * Always 0 in this class. ShareItemClickListener compares dialog item ids against it.
     */
    var listIndex = 0
        private set
    /**
     * Created lazily on the first move_select tap and reused for every later group.
     */
    var moreDialog: BottomDialog? = null
    var deviceDialog: BottomDialog? = null
    var context: Activity? = context

    private val DEVICE_VIEW_TYPE = 1
    private val ONE_HEADER_VIEW_TYPE = 2
    private val TWO_HEADER_VIEW_TYPE = 3
    private val TYPE_ONE = 1
    private val TWO_TYPE = 2
    private val cameraLabel = "camera"
    private val doorbellLabel = "doorbell"

    /**
     * Action codes passed as the first argument of OnClickLisener.onClick, each naming the control
     * that was tapped. offlineHelpCode is also matched against item ids coming from the group
     * dialog.
     */
    val offlineHelpCode = 1
    val rechargeCode = 2
    val cloudCode = 3
    val shareCode = 4
    val settingCode = 5
    val alarmCode = 6
    val groupItemCode = 7
    val screenshotCode = 8
    val backSeeCode = 9

    private var stringMap = HashMap<String, String>()
    /**
     * Maps a device id to the time its last getCurNetworkInfo request started. requestNetworkInfo
     * uses it to drop repeats within 10000 ms.
     */
    private var requestStartTimes = HashMap<String, Long>()
    /**
     * The same map object as DeviceManager.deviceListInfoMap, so entries written here are visible
     * wherever that map is read. Keys are device ids, and values hold the latest signal data with
     * its requestTime.
     */
    private var deviceInfoMap: HashMap<String, DeviceListInfoBean>? = DeviceManager.deviceListInfoMap

    /**
     * One class serves both header rows. adLayout is the container the ad view is added to, and
     * closeAdButton gets a listener only for skippable banners.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adLayout: RoundRectLayout =
            itemView.findViewById<RoundRectLayout>(R.id.ad_layout)
        val closeAdButton: ImageView =
            itemView.findViewById<ImageView>(R.id.close_ad)
    }

    /**
     * Both lists are synchronized wrappers shared by all adapter instances. allDevices holds only
     * real devices. displayDevices holds the same devices plus any header placeholders, in the
     * order RecyclerView shows them.
     */
    companion object {
        @JvmStatic
        var allDevices: MutableList<Device> = Collections.synchronizedList(ArrayList())
        var displayDevices: MutableList<Device> = Collections.synchronizedList(ArrayList())

        /** The devices without the header placeholders. */
        @JvmStatic
        fun getDeviceList(): MutableList<Device> = allDevices
    }

    /**
     * Finds every view of a device card once, when the holder is created. The views from
     * trafficSignalsLayout to wifiSignalImage are looked up inside doorbellStatusLayout, so they
     * must be children of that layout.
     */
    class DeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var screenshotView: AppCompatImageView // 设备截图视图
        var deviceStateLayout: View // 设备状态覆盖层
        var deviceStateText: TextView // 设备状态文本
        var rechargeButton: View // 充值按钮
        var deviceName: TextView // 设备名称
        var alarmLayout: View // 报警信息布局
        var alarmBadge: TextView // 报警角标文本
        var cloudIcon: AppCompatImageView // 云服务图标
        var aiCloudIcon: AppCompatImageView // AI图标
        var moveSettingView: View // 移动设置视图
        var settingLayout: View // 设置布局
        var wifiForceSignalIcon: ImageView // WIFI信号强度图标
        var backSeeLayout: LinearLayoutCompat // 回看布局
        var shareLayout: LinearLayoutCompat // 分享布局
        var sharePromptText: AppCompatTextView // 分享提示文本
        var doorbellStatusLayout: View // 门铃状态布局
        var trafficSignalsLayout: View // 流量信号布局
        var trafficText: TextView // 流量文本
        var networkTypeText: TextView // 网络类型文本
        var netIcon: ImageView // 网络图标
        var batteryView: BatteryView // 电池图标
        var noPowerIcon: ImageView // 无电供应图标
        var noSimText: View // 无卡文本
        var dormancyIcon: ImageView // 休眠图标
        var wifiSignalImage: ImageView // WIFI信号图标
        var offlineTimeText: TextView // 离线文本
        var screenshotTimeText: TextView // 截屏更新时间文本
        var seeHelpButton: Button // 查看帮助按钮
        /**
         * Checked when the device is usable, online or sleeping, and unchecked for offline and any
         * other state.
         */
        var statusRadio: AppCompatRadioButton

        init {
            screenshotView = itemView.findViewById(R.id.device_screenshot)
            deviceStateLayout = itemView.findViewById(R.id.device_state_ll)
            deviceStateText = itemView.findViewById(R.id.device_state_tv)
            rechargeButton = itemView.findViewById(R.id.to_recharge_btn)
            deviceName = itemView.findViewById(R.id.device_name)
            alarmLayout = itemView.findViewById(R.id.alarm_message_layout)
            alarmBadge = itemView.findViewById(R.id.red_icon)
            cloudIcon = itemView.findViewById(R.id.open_cloud_icon)
            aiCloudIcon = itemView.findViewById(R.id.device_ai_cloud_service_icon)
            moveSettingView = itemView.findViewById(R.id.device_move_settign)
            settingLayout = itemView.findViewById(R.id.setting_layout)
            wifiForceSignalIcon = itemView.findViewById(R.id.wifi_force_du_signal)
            backSeeLayout = itemView.findViewById(R.id.back_see_layout)
            shareLayout = itemView.findViewById(R.id.share_device_layout)
            sharePromptText = itemView.findViewById(R.id.share_device_prompt)
            doorbellStatusLayout = itemView.findViewById(R.id.visual_doorbell_status)
            trafficSignalsLayout = doorbellStatusLayout.findViewById(R.id.traffic_and_signals)
            trafficText = doorbellStatusLayout.findViewById(R.id.traffic_tv)
            networkTypeText = doorbellStatusLayout.findViewById(R.id.network_type)
            netIcon = doorbellStatusLayout.findViewById(R.id.net_icon)
            batteryView = doorbellStatusLayout.findViewById(R.id.batteryView3)
            noPowerIcon = doorbellStatusLayout.findViewById(R.id.not_electricity)
            noSimText = doorbellStatusLayout.findViewById(R.id.no_sim_tv)
            dormancyIcon = doorbellStatusLayout.findViewById(R.id.dormancy_iv)
            wifiSignalImage = doorbellStatusLayout.findViewById(R.id.wifi_signal_iv)
            offlineTimeText = itemView.findViewById(R.id.device_offline_time)
            screenshotTimeText = itemView.findViewById(R.id.screenshot_Update_Time)
            seeHelpButton = itemView.findViewById(R.id.see_help)
            statusRadio = itemView.findViewById(R.id.device_status_icon)
        }
    }

    /**
     * Each of the four thumbnail slots is an included layout that reuses the same child ids. The
     * image and the overlay are therefore looked up inside each include, because a search from
     * itemView would return the first slot's views every time.
     */
    class GroupDeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupImage1: ImageView
        var deviceStateLayout1: View
        var groupImage2: ImageView
        var deviceStateLayout2: View
        var groupImage3: ImageView
        var deviceStateLayout3: View
        var groupImage4: ImageView
        var deviceStateLayout4: View
        var groupNameText: TextView
        var moveSelectView: View

        init {
            val groupImage1Layout =
                itemView.findViewById<View>(R.id.added_group_image1)
            groupImage1 = groupImage1Layout.findViewById(R.id.image_view)
            deviceStateLayout1 = groupImage1Layout.findViewById(R.id.device_state_ll)
            val groupImage2Layout =
                itemView.findViewById<View>(R.id.added_group_image2)
            groupImage2 = groupImage2Layout.findViewById(R.id.image_view)
            deviceStateLayout2 = groupImage2Layout.findViewById(R.id.device_state_ll)
            val groupImage3Layout =
                itemView.findViewById<View>(R.id.added_group_image3)
            groupImage3 = groupImage3Layout.findViewById(R.id.image_view)
            deviceStateLayout3 = groupImage3Layout.findViewById(R.id.device_state_ll)
            val groupImage4Layout =
                itemView.findViewById<View>(R.id.added_group_image4)
            groupImage4 = groupImage4Layout.findViewById(R.id.image_view)
            deviceStateLayout4 = groupImage4Layout.findViewById(R.id.device_state_ll)
            groupNameText = itemView.findViewById(R.id.group_name)
            moveSelectView = itemView.findViewById(R.id.move_select)
            // Rounds all corners of the thumbnail grid by the dp_12 dimension, converted to whole
            // pixels.
            val layout = itemView.findViewById<RoundRectLayout>(R.id.image_layout)
            layout.setCornerRadius(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp_12).toInt()
            )
            layout.setRoundMode(RoundRectLayout.ROUND_ALL)
        }
    }

    /**
     * A new instance is created on each bind and holds that bind's device and holder. Several
     * child views share it, and onClick branches on the clicked view's id.
     */
    inner class DeviceClickListener : View.OnClickListener {
        var device: Device? = null
        var viewHolder: RecyclerView.ViewHolder? = null

        fun setDeviceAndHolder(holder: RecyclerView.ViewHolder, device: Device) {
            this.device = device
            this.viewHolder = holder
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.back_see_layout -> {
                    lisener.onClick(backSeeCode, device!!)
                }
                R.id.share_device_layout -> {
                    lisener.onClick(shareCode, device!!)
                }
                // Test accounts get no alarm navigation. For other accounts the red badge is
                // hidden at once, before the listener runs.
                R.id.alarm_message_layout -> {
                    if (CareViewerApplication.getInstance().isTestAccount) {
                        return
                    }
                    (viewHolder as DeviceListViewHolder).alarmBadge.visibility = View.INVISIBLE
                    lisener.onClick(alarmCode, device!!)
                }
                R.id.device_move_settign -> {
                    // No panel is shown when the activity is gone or already finishing.
                    if (context == null) {
                        return
                    }
                    if (!context!!.isFinishing) {
                        var moreSetup: CameraSettingPanel
                        moreSetup = CameraSettingPanel(context!!)
                        moreSetup.bind(device)
                        // The panel's arming row opens the protection helper, and its
                        // device-settings row the device's settings (settingCode) below.
                        val deviceSettingLayout =
                            moreSetup.fortificationLayout
                        if (deviceSettingLayout != null) {
                            deviceSettingLayout.setOnClickListener { v: View? ->
                                val protectionHelper =
                                    CameraProtectionHelper(context!!, device!!)
                                protectionHelper.onClick()
                                // Each panel row closes the panel after starting its action.
                                moreSetup.dismissDialog()
                            }
                        }
                        val fortificationLayout =
                            moreSetup.deviceSettingLayout
                        if (fortificationLayout != null) {
                            fortificationLayout.setOnClickListener { v: View? ->
                                lisener.onClick(
                                    settingCode,
                                    device!!
                                )
                                moreSetup.dismissDialog()
                            }
                        }
                    }
                }
                R.id.setting_layout -> {
                    lisener.onClick(settingCode, device!!)
                }
                R.id.move_select -> {
                    // Group rows share one BottomDialog. Each tap sets the tapped group device and
                    // rebuilds the dialog view, and show is skipped if the dialog is already open.
                    if (moreDialog == null) {
                        moreDialog = BottomDialog(
                            context, R.layout.group_more_layout,
                            ShareItemClickListener(this@DevicesListAdapter)
                        )
                    }
                    moreDialog?.setDeviceBean(device)
                    moreDialog?.initGroupMoreView()
                    if (!moreDialog!!.isShowing) {
                        moreDialog?.show()
                    }
                }
                R.id.open_cloud_layout -> {
                    lisener.onClick(cloudCode, device!!)
                }
                R.id.to_recharge_btn -> {
                    // Opens the data top-up web page. The URL is built from the device name, or
                    // the default new-device name when it is empty, and the working SIM value from
                    // getWorkSimImsi, which is also passed as phone_number.
                    val config = DeviceConfigManager.getInstance().getDeviceConfig(
                        device?.deviceId
                    )
                    val info: DeviceBean = config.deviceInfo
                    val intent = Intent(context, GPRSWebViewActivity::class.java)
                    //缴费时缴纳的设备名称
                    var deviceName = BaseApplication.getInstance()
                        .getString(R.string.default_new_device_name)
                    if (!TextUtils.isEmpty(info.deviceName)) {
                        deviceName = info.deviceName
                    }
                    intent.putExtra(
                        "web_url",
                        ServerUrls.charge4GUrl(
                            deviceName,
                            DeviceManager.getInstance().getWorkSimImsi(info.deviceId)
                        )
                    )
                    intent.putExtra(
                        "title",
                        BaseApplication.getInstance()
                            .getString(R.string.camera_data_recharge)
                    )
                    intent.putExtra(
                        "phone_number",
                        DeviceManager.getInstance().getWorkSimImsi(info.deviceId)
                    )
                    intent.putExtra("deviceId", info.deviceId)
                    context!!.startActivity(intent)
                }
                R.id.see_help -> {
                    val helpIntent = Intent(context, DeviceOfflineHelp::class.java)
                    helpIntent.putExtra("deviceId", device?.deviceId)
                    val deviceInfo = DeviceConfigManager.getInstance()
                        .getDeviceConfig(device?.deviceId).deviceInfo
                    // The help page type is checked in order: single doorbell first, then 4G
                    // support, then wifi. For example, a DOORBELL_SINGLE device with 4G support
                    // still gets Visual_doorbell_device.
                    if (DeviceTypeEnum.DOORBELL_SINGLE == deviceInfo.deviceType) {
                        helpIntent.putExtra(
                            "device_type",
                            "Visual_doorbell_device"
                        )
                    } else {
                        if (deviceInfo.isSupport4G) {
                            helpIntent.putExtra("device_type", "4g_device")
                        } else {
                            helpIntent.putExtra("device_type", "wifi_device")
                        }
                    }
                    context!!.startActivity(helpIntent)
                }
                R.id.mode_rl -> {
                    val isOnline = DeviceManager.getInstance().isDeviceOnline(
                        device?.deviceId
                    )
                    // Offline devices get an alert with only a right button, which closes it, and
                    // no mode dialog opens.
                    if (!isOnline) {
                        val dialogHelper = DialogHelper.getInstance()
                        dialogHelper.showDialog(context as Activity,
                            object : AlertDialogCallback {
                                override fun dialogCallback(which: Int) {
                                    if (which == AlertDialogCallback.BUTTON_RIGHT) {
                                        dialogHelper.dismissDialog()
                                    }
                                }
                            })
                            .setTitle(BaseApplication.getInstance().getString(R.string.alert_title))
                            .setContent(
                                BaseApplication.getInstance()
                                    .getString(R.string.devicelist_click_offline_tips)
                            ).setCancelable(false)
                            .setTitleTextColor(R.color.theme_color)
                            .setRightButtonText(
                                BaseApplication.getInstance().getString(R.string.ok_btn)
                            )
                        return
                    }
                    val manager = ZJViewerSdk.getInstance()
                        .getSystemService("protection_service") as ProtectionManager
                    val curModeParam = manager.getProtectionModeParam(device?.deviceId)
                    // The dialog starts on CLOSE unless a mode param exists with openFlag 1, in
                    // which case it starts on the SDK's current mode.
                    val curMode = if (curModeParam != null && curModeParam.openFlag == 1) {
                        manager.getCurProtectionMode(device?.deviceId)
                    } else {
                        ProtectionModeEnum.CLOSE
                    }
                    ProtectionDialogHelper.showModeSwitchDialog(
                        context,
                        device?.deviceId,
                        curMode,
                        object : ItemClickListener<ProtectionModeEnum>() {
                            override fun onItemClick(item: ProtectionModeEnum?) {
                                val modeManager = ZJViewerSdk.getInstance()
                                    .getSystemService("protection_service") as ProtectionManager
                                var modeParam = modeManager.getProtectionModeParam(device?.deviceId)
                                val handler = ProtectionHandler(
                                    context as Activity,
                                    device?.deviceId
                                )
                                // A missing param is replaced by the handler's default. openFlag
                                // is set to 1 whichever item was chosen, before the switch is
                                // requested.
                                if (modeParam == null) {
                                    modeParam = handler.createDefaultModeParam()
                                }
                                modeParam!!.openFlag = 1
                                handler.switchProtectionMode(
                                    item,
                                    modeParam,
                                    false,
                                    ProtectionModeCallback(this@DeviceClickListener, item)
                                )
                            }
                        })
                }
            }
        }

        /**
         * Receives the result of switchProtectionMode. onSuccess derives HOME, AWAY or REMOVAL
         * from the chosen mode, and any other value, null included, gives REMOVAL. Neither
         * callback changes the card's views.
         */
        internal inner class ProtectionModeCallback(holder: DeviceClickListener, mode: ProtectionModeEnum?) :
            IResultCallback {
            private val holder: DeviceClickListener
            private val mode: ProtectionModeEnum?

            init {
                this.holder = holder
                this.mode = mode
            }

            override fun onSuccess() {
                // The cast holds because mode_rl gets this listener only from
                // setItemClickListeners, which is called for device cards only.
                val deviceHolder = this.holder.viewHolder as DevicesListAdapter.DeviceListViewHolder
                val newMode = if (mode == ProtectionModeEnum.HOME) {
                    ProtectionModeEnum.HOME
                } else if (mode == ProtectionModeEnum.AWAY) {
                    ProtectionModeEnum.AWAY
                } else {
                    ProtectionModeEnum.REMOVAL
                }
            }

            override fun onError(errorCode: Int) {
            }
        }

        /**
         * Receives item ids from the group BottomDialog. Since listIndex is 0, id 0 forwards code
         * 0 and id 1 forwards offlineHelpCode, each with the dialog's current device. Any other id
         * is ignored.
         */
        private inner class ShareItemClickListener(adapter: DevicesListAdapter) : BottomDialog.ShareOnClickListener {
            private val adapter: DevicesListAdapter

            init {
                this.adapter = adapter
            }

            override fun onShareClick(id: Int) {
                if (id == this.adapter.listIndex) {
                    this.adapter.lisener.onClick(this.adapter.listIndex, this.adapter.moreDialog?.getDevice()!!)
                } else if (id == this.adapter.offlineHelpCode) {
                    this.adapter.lisener.onClick(this.adapter.offlineHelpCode, this.adapter.moreDialog?.getDevice()!!)
                }
            }

        }

        /**
         * Confirm closes every dialog of the DialogHelper held in the Ref, and cancel does
         * nothing.
         */
        private inner class DialogDismissCallback(private val dialogHelper: Ref.ObjectRef<DialogHelper>) :
            DialogUtilCallBack {

            override fun onConfirm() {
                dialogHelper.element.dismissAll()
            }

            override fun onCancel() {}
        }
    }

    fun addTwoBanner(twoBanner: View) {
        // Only stores the trailing banner view. Its row appears after markAdLoaded has been called
        // and setListData runs again, since setListDataTask inserts the placeholder.
        headerCount++
        this.twoBanner = twoBanner
    }

    fun setClickListener(lisener: OnClickLisener) {
        this.lisener = lisener
    }

    fun setListData(deviceLists: List<Device>) {
        // Blocks the caller until both lists are rebuilt on the IO dispatcher. It does not notify
        // the adapter itself, so callers notify after it returns.
        runBlocking {
            setListDataTask(deviceLists)
        }
    }

    /**
     * Both static lists are rebuilt from deviceLists. The oneHeaderView placeholder goes to index
     * 0 and twoHeaderView to the end, each only when the list is non-empty and that banner was not
     * closed. For example, 3 devices with both flags set and no closes give 5 entries: header, 3
     * devices, header.
     */
    private suspend fun setListDataTask(deviceLists: List<Device>) {
        withContext(Dispatchers.IO) {
            allDevices.clear()
            displayDevices.clear()
            allDevices.addAll(deviceLists)
            displayDevices.addAll(deviceLists)
            // placeholder entries that stand for the header rows
            if (adBannerReady && displayDevices.size > 0 && !oneAdClosed) {
                val device = Device()
                device.deviceId = "oneHeaderView"
                displayDevices.add(0, device)
            }
            if (adLoaded && displayDevices.size > 0 && !twoAdClosed) {
                val device = Device()
                device.deviceId = "twoHeaderView"
                displayDevices.add(device)
            }
        }
    }

    /** Closing the TopOn ad removes banner two, as the list's own close does. */
    fun closeAd() {
        // Marking the banner closed first keeps a later setListData from adding the trailing
        // placeholder again.
        markTwoAdClosed()
        removeTwoHeader()
    }

    /**
     * Returns the shared map itself, not a copy, and it may be null.
     */
    fun getDeviceInfoMap(): HashMap<String, DeviceListInfoBean>? = deviceInfoMap

    /**
     * Public entry used by DeviceNetworkCallback that delegates to bindSignalStrength. The private
     * updateSignalStrength further down has different parameters and is a separate overload.
     */
    fun updateSignalStrength(
        curDeviceConfig: DeviceConfig,
        viewHolder: DeviceListViewHolder,
        isContainsId: Boolean,
        deviceListInfoBean: DeviceListInfoBean
    ) = bindSignalStrength(curDeviceConfig, viewHolder, isContainsId, deviceListInfoBean)

    /**
     * The first argument is an action code from the constants above, or an id from the group
     * dialog, not an adapter position.
     */
    interface OnClickLisener {
        fun onClick(position: Int, device: Device)
    }

    /**
     * A non-empty group name takes priority over the header ids. Out-of-range positions and plain
     * devices give DEVICE_VIEW_TYPE. For example, a placeholder with an empty groupName and
     * deviceId twoHeaderView gives 3.
     */
    override fun getItemViewType(position: Int): Int {
        var device: Device? = null
        if (position != -1 && displayDevices.size > position) {
            device = displayDevices[position]
        }
        if (!TextUtils.isEmpty(device?.groupName)) {
            return groupViewType
        } else if ("oneHeaderView" == device?.deviceId) {
            return ONE_HEADER_VIEW_TYPE
        } else if ("twoHeaderView" == device?.deviceId) {
            return TWO_HEADER_VIEW_TYPE
        }
        return DEVICE_VIEW_TYPE
    }

    fun addOneBanner(oneBanner: View) {
        // Only stores the leading banner view. Its row needs markAdBannerReady and a later
        // setListData.
        headerCount++
        this.oneBanner = oneBanner
    }

    override fun getItemCount(): Int {
        // Counts header placeholders as rows, so the count can be up to two more than
        // allDevices.size.
        return if (displayDevices != null && !displayDevices.isEmpty()) displayDevices.size else 0
    }

    /**
     * Each header type returns a single cached holder, inflated on first use. This relies on each
     * placeholder appearing at most once in displayDevices, which setListDataTask ensures. Group
     * and device rows get a new holder on every call.
     */
    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View? = null
        when (viewType) {
            groupViewType -> {
                itemView =
                    LayoutInflater.from(p0.context)
                        .inflate(R.layout.group_device_list_layout, p0, false)
                return GroupDeviceListViewHolder(itemView)
            }
            ONE_HEADER_VIEW_TYPE -> {
                if (oneHeaderLayout == null) {
                    oneHeaderLayout = LayoutInflater.from(p0.context)
                        .inflate(R.layout.advertising_two_layout, p0, false)
                    oneHeaderHolder = HeaderViewHolder(oneHeaderLayout!!)
                }
                return oneHeaderHolder!!
            }
            TWO_HEADER_VIEW_TYPE -> {
                if (twoHeaderLayout == null) {
                    twoHeaderLayout = LayoutInflater.from(p0.context)
                        .inflate(R.layout.advertising_layout, p0, false)
                    twoHeaderHolder = HeaderViewHolder(twoHeaderLayout!!)
                }
                return twoHeaderHolder!!
            }
            else -> {
                itemView =
                    LayoutInflater.from(p0.context)
                        .inflate(R.layout.device_list_item_layout, p0, false)
                return DeviceListViewHolder(itemView)
            }
        }
    }

    /**
     * Records whether banner one is shown. If the banner's current height is over 10 px, that
     * height is fixed into its layout params; for example, a banner at 180 px keeps 180 px. At 10
     * px or less, or with no layout params, only the flag changes.
     */
    fun updateOneBannerLayout(state: Boolean) {
        oneBannerShown = state
        if (oneBanner != null) {
            val layoutParams = oneBanner!!.layoutParams
            if (oneBanner!!.height > 10 && layoutParams != null) {
                layoutParams.height = oneBanner!!.height
                oneBanner!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * Same as updateOneBannerLayout, for the trailing banner and its shown flag.
     */
    fun updateTwoBannerLayout(state: Boolean) {
        twoBannerShown = state
        if (twoBanner != null) {
            val layoutParams = twoBanner!!.layoutParams
            if (twoBanner!!.height > 10 && layoutParams != null) {
                layoutParams.height = twoBanner!!.height
                twoBanner!!.layoutParams = layoutParams
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clears Glide's request for the screenshot when a device card leaves the window, so a
        // late image load does not land in a view that is reused for another device.
        if (context != null && holder is DeviceListViewHolder) {
            Glide.with(context!!).clear(holder.screenshotView)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    fun removeOneHeader() {
        // Removes the leading placeholder if present, drops the banner view and redraws every row.
        // It does not set oneAdClosed, so callers set it to stop setListData from inserting the
        // header again.
        headerCount--
        val device = Device()
        device.deviceId = "oneHeaderView"
        if (displayDevices.contains(device)) {
            displayDevices.remove(device)
            val index = displayDevices.indexOf(device)
            if (index != -1) {
                notifyItemRemoved(index)
            }
            oneBanner = null
            twoBannerShown = false
            this.notifyDataSetChanged()
        }
    }

    fun removeTwoHeader() {
        // Removes the trailing placeholder if present, drops the banner and redraws every row.
        // twoAdClosed must be set separately, as closeAd and the close button do, or the next
        // setListData brings the header back.
        headerCount--
        val device = Device()
        device.deviceId = "twoHeaderView"
        if (displayDevices.contains(device)) {
            displayDevices.remove(device)
            val index = displayDevices.indexOf(device)
            if (index != -1) {
                notifyItemRemoved(index)
            }
            twoBanner = null
            twoBannerShown = false
            this.notifyDataSetChanged()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Guards against a bind racing a list rebuild that shrank displayDevices.
        if (i >= displayDevices.size) {
            return
        }
        val device = displayDevices[i]
        if (viewHolder is GroupDeviceListViewHolder) {
            val holder: GroupDeviceListViewHolder = viewHolder
            holder.groupNameText.text = device.groupName
            setGroupClickListeners(holder, device)
            bindGroupVideos(holder, device)
        } else if (viewHolder is DeviceListViewHolder) {
            val holder: DeviceListViewHolder = viewHolder
            // Both tags carry the device id. wifiForceSignalIcon's tag must be set before
            // bindNetworkInfo, which keys deviceInfoMap lookups on it, and DeviceNetworkCallback
            // checks it to drop stale replies.
            holder.trafficSignalsLayout.tag = device.deviceId
            val deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(device.deviceId)
            setItemClickListeners(holder, device)
            holder.wifiForceSignalIcon.tag = deviceConfig.deviceInfo.deviceId
            bindNetworkInfo(holder, deviceConfig)
            bindDeviceItem(holder, device)
        } else if (viewHolder is HeaderViewHolder) {
            // Position 0 stands for the first header and any other position for the second. The
            // bind stops when that banner view is missing or the header was already bound, so each
            // ad loads once until its flag is reset.
            if ((i == 0 && oneBanner == null) || (i != 0 && twoBanner == null)) {
                return
            }
            if ((i == 0 && oneHeaderBound) || (i != 0 && twoHeaderBound)) {
                return
            }
            if (i == 0) {
                oneHeaderBound = true
            }
            if (i != 0) {
                twoHeaderBound = true
            }
            headerBindCount++
            val headerView: View?
            headerView = if (device.deviceId == "oneHeaderView") {
                oneBanner
            } else {
                twoBanner
            }
            if (headerView == null) {
                return
            }
            val holder: HeaderViewHolder = viewHolder
            // Without a tag the header stays empty. An adsource of "Topon" goes to TopOnAdLoader
            // with a 10 dp corner. Other sources first wire the close button for a skippable
            // MyBannerView (skip == 1). AdMob then builds an AdView, and any other source shows
            // the banner view itself.
            if (headerView.tag != null) {
                val item = headerView.tag as ImageTitleBean
                if ("Topon" == item.adsource) {
                    TopOnAdLoader.showAd(
                        context!!,
                        holder.adLayout,
                        DensityUtils.toPx(context, 10f),
                        item,
                        AdLoadCallback(holder, this)
                    )
                } else {
                    if (item.skip == 1 && headerView is MyBannerView) {
                        holder.closeAdButton.setOnClickListener { v: View? ->
                            if (device.deviceId == "oneHeaderView") {
                                oneAdClosed = true
                                removeOneHeader()
                                this.notifyDataSetChanged()
                                if (item.skip_type == 1) {
                                    EasySP.getInstance(context)
                                        .putString(
                                            "list_one_ad_akip_time",
                                            TimeUtils.nowString()
                                        )
                                }
                            } else {
                                markTwoAdClosed()
                                removeTwoHeader()
                                if (item.skip_type == 1) {
                                    EasySP.getInstance(context)
                                        .putString(
                                            "list_two_ad_akip_time",
                                            TimeUtils.nowString()
                                        )
                                }
                            }
                        }
                    }
                    if ("AdMob" == item.adsource) {
                        // The width comes from computeAdSize with an automatic height. The context
                        // must be a CareMainActivity for the cast to pass, and any exception while
                        // building the view is only logged.
                        try {
                            val adView = AdView(context!!)
                            //通过设置自定义宽度适应行广告尺寸，最小宽度为全类宽度。
                            val adSize = computeAdSize(context as CareMainActivity)
                            adView.setAdSize(AdSize(adSize.width, AdSize.AUTO_HEIGHT))
                            adView.setBackgroundColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.white
                                )
                            )
                            adView.adListener = object : AdListener() {
                                override fun onAdLoaded() {
                                }

                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    // Code to be executed when an ad request fails.
                                    super.onAdFailedToLoad(adError)
                                    "onAdFailedToLoad message = " + adError.message + "  code = " + adError.code + "   info = " + adError.responseInfo
                                }

                                override fun onAdOpened() {
                                    // Code to be executed when an ad opens an overlay that
                                    // covers the screen.
                                    adOpened = true
                                }

                                override fun onAdClicked() {
                                    // Code to be executed when the user clicks on an ad.
                                    super.onAdClicked()
                                }

                                override fun onAdClosed() {
                                    // Code to be executed when the user is about to return
                                    // to the app after tapping on an ad.
                                    if (!adOpened) {
                                        adHidden = true
                                        markTwoAdClosed()
                                        removeTwoHeader()
                                        if (item.skip_type == 1) {
                                            EasySP.getInstance(context)
                                                .putString(
                                                    "list_two_ad_akip_time",
                                                    TimeUtils.nowString()
                                                )
                                        }
                                    }
                                }
                            }
                            // Reset before each load so that onAdClosed judges only this load.
                            adOpened = false
                            //广告位id:
                            adView.adUnitId = item.adsourcecode

                            // Create an ad request.
                            val adRequest = AdRequest.Builder().build()
                            // Start loading the ad in the background.
                            adView.loadAd(adRequest)
                            // The container is emptied first so a rebind does not stack ad views.
                            // While adHidden is set it stays empty.
                            holder.adLayout.removeAllViews()
                            if (!adHidden) {
                                holder.adLayout.addView(adView)
                            }
                        } catch (exception: Exception) {
                            ZJLog.d("admob广告", exception.message)
                        }
                    } else {
                        // Other sources show the supplied banner view directly, after removing
                        // whatever the container held before.
                        holder.adLayout.removeAllViews()
                        holder.adLayout.addView(headerView)
                    }
                }
            }
        }
    }

    // Width of an inline adaptive banner that fills the list row
    private fun computeAdSize(context: Activity): AdSize {
        // The width in dp is the screen width in px minus twice dp_7, divided by density. For
        // example, 1080 px at density 3 with dp_7 at 21 px gives (1080 - 42) / 3 = 346 dp.
        val defaultDisplay = context.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        val density = metrics.density
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
            context,
            ((metrics.widthPixels - context.resources.getDimension(R.dimen.dp_7) * 2) / density).toInt()
        )
    }

    /**
     * Gates the leading header placeholder and must be set before setListData runs.
     */
    fun markAdBannerReady() {
        adBannerReady = true
    }

    /**
     * Gates the trailing header placeholder and must be set before setListData runs.
     */
    fun markAdLoaded() {
        adLoaded = true
    }

    /**
     * Lets the next bind of the trailing header load its ad again.
     */
    fun resetTwoHeaderBound() {
        twoHeaderBound = false
    }

    private fun bindGroupVideos(
        groupHolder: GroupDeviceListViewHolder,
        device: Device
    ) {
        // Only VideoStateBean rows carry thumbnails. Other group rows leave the four slots as they
        // were.
        if (device is VideoStateBean) {
            val bean = device
            val video1 = bean.video1
            val video2 = bean.video2
            val video3 = bean.video3
            val video4 = bean.video4
            refreshVideoStatus(video1)
            refreshVideoStatus(video2)
            refreshVideoStatus(video3)
            refreshVideoStatus(video4)
            bindVideoThumbnails(groupHolder, bean)
        }
    }

    /**
     * Sets the slot's deviceStatus flag from the live status: false for CANUSE or ONLINE, true for
     * OFFLINE, and unchanged for any other state. An empty slot or empty id is skipped. The flag
     * being true is what shows the slot's offline overlay.
     */
    private fun refreshVideoStatus(status: ObservableField<DeviceVideoStatus>) {
        val currentStatus = status.get()
        if (currentStatus == null || TextUtils.isEmpty(currentStatus.getDeviceId())) return
        val deviceManager = DeviceManager.getInstance()
        val onlineStatus = deviceManager.getDeviceStatus(currentStatus.getDeviceId())
        if (onlineStatus == DeviceStatusEnum.CANUSE.intValue() || onlineStatus == DeviceStatusEnum.ONLINE.intValue()) {
            currentStatus.setDeviceStatus(false)
        } else if (onlineStatus == DeviceStatusEnum.OFFLINE.intValue()) {
            currentStatus.setDeviceStatus(true)
        }
        status.set(currentStatus)
    }

    private fun bindVideoThumbnails(
        groupHolder: GroupDeviceListViewHolder,
        bean: VideoStateBean
    ) {
        // Each slot follows the same steps. A filled slot gets its device id as the image tag and
        // a placeholder image before SnapshotImageCache loads the snapshot, and its overlay
        // follows isDeviceStatus. An empty slot clears the image and hides the overlay, so a
        // reused holder keeps no thumbnail from a previous group.
        if (bean.video1.get() != null) {
            groupHolder.groupImage1.tag = bean.video1.get()!!.deviceId
            groupHolder.groupImage1.setImageResource(R.mipmap.demo_video_thumbnail)
            SnapshotImageCache.getInstance().loadSnapshot(
                bean.video1.get()!!.deviceId, groupHolder.groupImage1
            )
            val overlayVisibility =
                bean.video1.get()!!.isDeviceStatus
            groupHolder.deviceStateLayout1.visibility = (if (overlayVisibility) View.VISIBLE else View.GONE)
        } else {
            groupHolder.groupImage1.setImageDrawable(null)
            groupHolder.deviceStateLayout1.visibility = View.GONE
        }

        if (bean.video2.get() != null) {
            groupHolder.groupImage2.tag = bean.video2.get()!!.deviceId
            groupHolder.groupImage2.setImageResource(R.mipmap.demo_video_thumbnail)
            SnapshotImageCache.getInstance().loadSnapshot(
                bean.video2.get()!!.deviceId, groupHolder.groupImage2
            )
            val overlayVisibility =
                bean.video2.get()!!.isDeviceStatus
            groupHolder.deviceStateLayout2.visibility = (if (overlayVisibility) View.VISIBLE else View.GONE)
        } else {
            groupHolder.groupImage2.setImageDrawable(null)
            groupHolder.deviceStateLayout2.visibility = View.GONE
        }

        if (bean.video3.get() != null) {
            groupHolder.groupImage3.tag = bean.video3.get()!!.deviceId
            groupHolder.groupImage3.setImageResource(R.mipmap.demo_video_thumbnail)
            SnapshotImageCache.getInstance().loadSnapshot(
                bean.video3.get()!!.deviceId, groupHolder.groupImage3
            )
            val overlayVisibility =
                bean.video3.get()!!.isDeviceStatus
            groupHolder.deviceStateLayout3.visibility = (if (overlayVisibility) View.VISIBLE else View.GONE)
        } else {
            groupHolder.groupImage3.setImageDrawable(null)
            groupHolder.deviceStateLayout3.visibility = View.GONE
        }

        if (bean.video4.get() != null) {
            groupHolder.groupImage4.tag = bean.video4.get()!!.deviceId
            groupHolder.groupImage4.setImageResource(R.mipmap.demo_video_thumbnail)
            SnapshotImageCache.getInstance().loadSnapshot(
                bean.video4.get()!!.deviceId, groupHolder.groupImage4
            )
            val overlayVisibility =
                bean.video4.get()!!.isDeviceStatus
            groupHolder.deviceStateLayout4.visibility = (if (overlayVisibility) View.VISIBLE else View.GONE)
        } else {
            groupHolder.groupImage4.setImageDrawable(null)
            groupHolder.deviceStateLayout4.visibility = View.GONE
        }
    }

    private fun bindDeviceItem(
        holder: DeviceListViewHolder,
        device: Device
    ) {
        // The status bar is hidden only when the device is not awakeable, has no battery and has
        // no 4G. An OutOfMemoryError anywhere in this bind is printed, and the remaining steps are
        // skipped for this row.
        try {
            val deviceConfig =
                DeviceConfigManager.getInstance().getDeviceConfig(device.deviceId)
            if (!DeviceManager.getInstance()
                    .isAwakeable(deviceConfig.deviceInfo.deviceId)
                && !deviceConfig.deviceInfo.isHasBattery
                && !deviceConfig.deviceInfo.isSupport4G
            ) {
                holder.doorbellStatusLayout.visibility = View.GONE
            } else {
                holder.doorbellStatusLayout.visibility = View.VISIBLE
            }
            var onlineState: Int = DeviceManager.getInstance().getDeviceStatus(
                device.deviceId
            )
            // Preview mode forces the usable state. A REMOTE_AWAKE device reported OFFLINE is
            // drawn as SLEEP, so it shows the dormancy icon and a checked radio instead of the
            // offline overlay.
            if (DeviceListFragment.isPreviewMode) {
                onlineState = DeviceStatusEnum.CANUSE.intValue()
            } else if (ZJViewerSdk.getInstance()
                    .newDeviceInstance(device.deviceId).deviceInfo.awakeAbility == AwakeAbilityEnum.REMOTE_AWAKE
                && onlineState == DeviceStatusEnum.OFFLINE.intValue()
            ) {
                onlineState = DeviceStatusEnum.SLEEP.intValue()
            }

            holder.screenshotView.tag = device.deviceId
            ZJLog.d(
                "listAdapter",
                "deviceID = " + device.deviceId + "  deviceOnLine = " + onlineState
            )
            // A usable or online device has both overlays hidden. syncDeviceName only acts when
            // the state is CANUSE.
            if (onlineState == DeviceStatusEnum.CANUSE.intValue() || onlineState == DeviceStatusEnum.ONLINE.intValue()) {
                holder.dormancyIcon.visibility = View.GONE
                holder.deviceStateLayout.visibility = View.GONE
                holder.statusRadio.isChecked = true
                syncDeviceName(device, onlineState)
            } else if (onlineState == DeviceStatusEnum.SLEEP.intValue()) {
                holder.deviceStateLayout.visibility = View.GONE
                holder.dormancyIcon.visibility = View.VISIBLE
                holder.statusRadio.isChecked = true
            } else {
                if (!TextUtils.isEmpty(device.lastOfflineTime)) {
                    val timeText = OfflineTimeFormat.format(device.lastOfflineTime)
                    holder.offlineTimeText.text =
                        String.format(
                            BaseApplication.getInstance().getString(
                                R.string.device_offline_time
                            ), timeText
                        )
                    holder.offlineTimeText.visibility = View.VISIBLE
                } else {
                    holder.offlineTimeText.visibility = View.GONE
                }
                holder.deviceStateLayout.visibility = View.VISIBLE
                holder.rechargeButton.visibility = View.GONE
                holder.deviceStateText.text =
                    BaseApplication.getInstance().getString(R.string.device_offline)
                holder.dormancyIcon.visibility = View.GONE
                holder.wifiForceSignalIcon.visibility = View.GONE
                holder.statusRadio.isChecked = false
            }
            val deviceInfo: InnerIoTInfo =
                ZJViewerSdk.getInstance().newIoTInstance(device.deviceId).innerIoTInfo
            // The alarm entry is shown when the device supports motion detection or the doorbell.
            if (!deviceInfo.isSupportMotion && !deviceInfo.isSupportDoorBell) {
                holder.alarmLayout.visibility = View.GONE
            } else {
                holder.alarmLayout.visibility = View.VISIBLE
            }
            bindOwnership(device, holder)
            loadDeviceThumbnail(holder, deviceConfig, device)
            bindDeviceName(deviceConfig, holder)
            bindProtectionMode(device, deviceConfig, holder)
            bindCloudIcon(holder, device)
            bindEventBadge(device, holder)
            val bean: DeviceBean = deviceConfig.deviceInfo
            bindBattery(device, bean, holder)
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
        }
    }

    /**
     * A placeholder image is set by device type first. Devices that are not awakeable and are
     * neither single nor split doorbells load a snapshot, and all others only show the cached
     * image. The two conditions are exact complements, so exactly one of them runs.
     */
    private fun loadDeviceThumbnail(
        holder: DeviceListViewHolder,
        deviceConfig: DeviceConfig,
        device: Device
    ) {
        val deviceType =
            ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceType
        if (DeviceTypeEnum.PICTURE_DOORBELL == deviceType) {
            holder.screenshotView.setImageResource(R.mipmap.list_doorbell_default_img)
        } else {
            holder.screenshotView.setImageResource(R.mipmap.demo_video_thumbnail)
        }
        if (!DeviceManager.getInstance().isAwakeable(device.deviceId)
            && DeviceTypeEnum.DOORBELL_SINGLE != deviceConfig.deviceInfo.deviceType
            && DeviceTypeEnum.DOORBELL_SPLIT != deviceConfig.deviceInfo.deviceType
        ) {
            SnapshotImageCache.getInstance().loadSnapshot(
                device.deviceId, holder.screenshotView
            )
        }
        if (DeviceManager.getInstance().isAwakeable(device.deviceId)
            || DeviceTypeEnum.DOORBELL_SINGLE == deviceConfig.deviceInfo.deviceType
            || DeviceTypeEnum.DOORBELL_SPLIT == deviceConfig.deviceInfo.deviceType
        ) {
            SnapshotImageCache.getInstance().showCachedImage(
                device.deviceId, holder.screenshotView
            )
        }
    }

    private fun bindDeviceName(
        curDeviceConfig: DeviceConfig,
        holder: DeviceListViewHolder
    ) {
        var deviceName = curDeviceConfig.deviceInfo.deviceName
        // An empty name shows the default new-device name.
        holder.deviceName.text =
            if (TextUtils.isEmpty(deviceName)) context!!.getString(
                R.string.default_new_device_name
            ).also { deviceName = it } else deviceName
    }

    private fun bindProtectionMode(
        device: Device?,
        curDeviceConfig: DeviceConfig,
        holder: DeviceListViewHolder
    ) {
        val deviceInfo = curDeviceConfig.deviceInfo
        // mode_rl is hidden first, so a reused card never keeps it. It is shown only when
        // sdkVersion reaches the value below and the device is an unshared CAMERA whose ioTHubInfo
        // supports a hub.
        holder.itemView.findViewById<View>(R.id.mode_rl).visibility = View.GONE
        if (deviceInfo.sdkVersion >= 50462721) {
            if (!DeviceManager.getInstance().isSharedDevice(device?.deviceId)
                && deviceInfo.deviceType == DeviceTypeEnum.CAMERA && curDeviceConfig.ioTHubInfo.isSupportHub
            ) {
                holder.itemView.findViewById<View>(R.id.mode_rl).visibility = View.VISIBLE
                val manager = ZJViewerSdk.getInstance()
                    .getSystemService("protection_service") as ProtectionManager
                // The current mode is read the same way as in the mode_rl click handler, with
                // CLOSE unless openFlag is 1.
                val modeINfo = manager.getProtectionModeParam(device?.deviceId)
                val curMode = if (modeINfo != null && modeINfo.openFlag == 1) {
                    manager.getCurProtectionMode(device?.deviceId)
                } else {
                    ProtectionModeEnum.CLOSE
                }
                // no list icon is set for any mode
                when (curMode) {
                    ProtectionModeEnum.HOME -> {}
                    ProtectionModeEnum.AWAY -> {}
                    ProtectionModeEnum.REMOVAL -> {}
                    else -> {}
                }
            }
        }
    }

    // 状态和设置图标显示逻辑
    private fun bindOwnership(device: Device?, holder: DeviceListViewHolder) {
        // A device shared in by someone else hides the share entry and shows a "shared by" text
        // with the owner's name, and always uses settingLayout. For the user's own devices the
        // share entry is shown, doorbells and offline devices use settingLayout, and all others
        // use moveSettingView, which opens CameraSettingPanel.
        if (device == null) return
        val deviceInfo =
            ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo
        val isDoorbell = (deviceInfo.deviceType == DeviceTypeEnum.DOORBELL_SINGLE
                || deviceInfo.deviceType == DeviceTypeEnum.DOORBELL_SPLIT
                || deviceInfo.deviceType == DeviceTypeEnum.PICTURE_DOORBELL)
        val isOffline = DeviceManager.getInstance().getDeviceStatus(
            device.deviceId
        ) == DeviceStatusEnum.OFFLINE.intValue()
        if ((!device.isOwner) && DeviceManager.getInstance().isSharedDevice(device.deviceId)) {
            holder.shareLayout.visibility = View.GONE
            holder.sharePromptText.visibility = View.VISIBLE
            holder.sharePromptText.text = String.format(
                context!!.getString(
                    R.string.share_by_other_people_label
                ), LocalDataCleaner.getInstance(context).getOwnerName(
                    device.ownerId
                )
            )
            holder.moveSettingView.visibility = View.GONE
            holder.settingLayout.visibility = View.VISIBLE
        } else {
            holder.shareLayout.visibility = View.VISIBLE
            if (isDoorbell || isOffline) {
                holder.settingLayout.visibility = View.VISIBLE
                holder.moveSettingView.visibility = View.GONE
            } else {
                holder.settingLayout.visibility = View.GONE
                holder.moveSettingView.visibility = View.VISIBLE
            }
            holder.sharePromptText.visibility = View.GONE
        }
    }

    private fun bindNetworkInfo(
        viewHolder: DeviceListViewHolder,
        curDeviceConfig: DeviceConfig
    ) {
        // Offline devices only hide the screenshot time and make no network request.
        val deviceState = DeviceManager.getInstance().getDeviceStatus(
            curDeviceConfig.deviceInfo.deviceId
        )
        if (DeviceStatusEnum.OFFLINE.intValue() == deviceState) {
            viewHolder.screenshotTimeText.visibility = View.GONE
            return
        }
        // 4G devices draw their signal from the cache when the tagged id is present, and otherwise
        // hide the force-signal icon.
        if (curDeviceConfig.deviceInfo.isSupport4G) {
            viewHolder.screenshotTimeText.visibility = View.GONE
            if (deviceInfoMap != null) {
                val isContainsId = deviceInfoMap!!.containsKey(
                    viewHolder.wifiForceSignalIcon.tag
                )
                if (isContainsId) {
                    val deviceListInfoBean =
                        deviceInfoMap!![viewHolder.wifiForceSignalIcon.tag]
                    if (deviceListInfoBean != null) {
                        bindSignalStrength(
                            curDeviceConfig,
                            viewHolder,
                            isContainsId,
                            deviceListInfoBean
                        )
                    }
                } else {
                    viewHolder.wifiForceSignalIcon.visibility = View.GONE
                }
            }
        } else if (curDeviceConfig.deviceInfo.deviceType == DeviceTypeEnum.CAMERA) {
            viewHolder.screenshotTimeText.visibility = View.GONE
        } else if (curDeviceConfig.deviceInfo.deviceType == DeviceTypeEnum.DOORBELL_SINGLE
            || curDeviceConfig.deviceInfo.deviceType == DeviceTypeEnum.DOORBELL_SPLIT || curDeviceConfig.deviceInfo.deviceType == DeviceTypeEnum.PICTURE_DOORBELL
        ) {
            viewHolder.netIcon.visibility = View.GONE
            viewHolder.networkTypeText.visibility = View.GONE
            viewHolder.wifiForceSignalIcon.visibility = View.GONE
            viewHolder.trafficSignalsLayout.visibility = View.GONE
            val updateTime = getScreenshotTimeText(
                curDeviceConfig.deviceInfo?.deviceId
            )
            if (!TextUtils.isEmpty(updateTime)) {
                viewHolder.screenshotTimeText.text = updateTime
                viewHolder.screenshotTimeText.visibility = View.VISIBLE
            }
        } else {
            viewHolder.screenshotTimeText.visibility = View.GONE
            viewHolder.netIcon.visibility = View.GONE
            viewHolder.networkTypeText.visibility = View.GONE
            viewHolder.trafficSignalsLayout.visibility = View.GONE
        }
        // For every type that gets here, the wifi or wired icon is drawn from the cache, or hidden
        // when the device has no entry.
        if (deviceInfoMap != null) {
            val isContains = deviceInfoMap!!.containsKey(viewHolder.wifiForceSignalIcon.tag)
            if (isContains) {
                bindWifiIcon(
                    deviceInfoMap?.get(viewHolder.wifiForceSignalIcon.tag),
                    viewHolder,
                    cameraLabel
                )
            } else {
                viewHolder.wifiForceSignalIcon.visibility = View.GONE
            }
        }
        val deviceInfoBean =
            if (deviceInfoMap != null) deviceInfoMap!![viewHolder.wifiForceSignalIcon.tag] else null
        // A request is made when there is no entry or the entry is older than 3000 ms. For
        // example, an entry stamped 5 s ago calls requestNetworkInfo, which may still skip it
        // under its own 10 s limit.
        if (deviceInfoBean == null ||
            System.currentTimeMillis() - deviceInfoBean.requestTime > 3000
        ) {
            requestNetworkInfo(curDeviceConfig, viewHolder)
        }
    }

    // Text telling how long ago the screenshot was taken
    private fun getScreenshotTimeText(deviceId: String?): String {
        // On the first call for a device, the current time is stored as the screenshot time and
        // the minutes text is returned with 1.
        val updateTime = EasySP.getInstance(context).getString("get_screenshot_time" + deviceId)
        if (TextUtils.isEmpty(updateTime)) {
            EasySP.getInstance(BaseApplication.getInstance())
                .putString("get_screenshot_time" + deviceId, System.currentTimeMillis().toString())
            return String.format(
                context!!.getString(R.string.device_list_img_screenshots_m), "1"
            )
        }
        val days = TimeUtil.getDayDiff(updateTime)
        if (context == null) {
            return ""
        }
        // A day difference above zero gives the days text. Otherwise index 1 of getTimeDiff gives
        // hours, and index 2 gives minutes, with 0 or a null result shown as 1. For example, a
        // screenshot taken 2 h 30 min ago gives the hours text with 2.
        if (days > 0.0f) {
            return String.format(
                context!!.getString(R.string.device_list_img_screenshots_day), days.toString()
            )
        }
        val now = TimeUtils.formatTime(System.currentTimeMillis())
        val timeDiff = TimeUtil.getTimeDiff(TimeUtils.formatTime(updateTime.toLong()), now)
        val hours = if (timeDiff == null) 0L else timeDiff[1]
        return if (hours > 0L) {
            String.format(
                context!!.getString(R.string.device_list_img_screenshots_h), hours.toString()
            )
        } else {
            val diffMinutes = if (timeDiff == null) 1L else timeDiff[2]
            val minutes = if (diffMinutes != 0L) diffMinutes else 1L
            String.format(
                context!!.getString(R.string.device_list_img_screenshots_m), minutes.toString()
            )
        }
    }

    private fun bindSignalStrength(
        curDeviceConfig: DeviceConfig,
        viewHolder: DeviceListViewHolder,
        isContainsId: Boolean,
        deviceListInfoBean: DeviceListInfoBean
    ) {
        val logMessage =
            "signalStrength = " + deviceListInfoBean.signalStrength + " deviceid  " + curDeviceConfig.deviceInfo.deviceId + "  deviceid tag = " + viewHolder.wifiForceSignalIcon.tag
        // Awakeable devices hide the force-signal icon. Others show it only while the status bar
        // is not visible.
        if (DeviceManager.getInstance().isAwakeable(
                curDeviceConfig.deviceInfo.deviceId
            )
        ) {
            viewHolder.wifiForceSignalIcon.visibility = View.GONE
        } else {
            if (viewHolder.doorbellStatusLayout.visibility != View.VISIBLE) {
                viewHolder.wifiForceSignalIcon.visibility = View.VISIBLE
            }
        }
        // In effect, any network type other than "SIM" hides the traffic layout and lets
        // bindWifiIcon draw the wifi or wired icon. "SIM" shows the traffic layout instead.
        if ((!isContainsId && "WIRED" == deviceListInfoBean.networkType) || "SIM" != deviceListInfoBean.networkType || "WIFI" == deviceListInfoBean.networkType) {
            viewHolder.trafficSignalsLayout.visibility = View.GONE
            bindWifiIcon(deviceListInfoBean, viewHolder, cameraLabel)
        } else {
            viewHolder.wifiForceSignalIcon.visibility = View.GONE
            viewHolder.trafficSignalsLayout.visibility = View.VISIBLE
        }
        if (curDeviceConfig.deviceInfo.isSupport4G) {
            val netType = deviceListInfoBean.signalType
            // signalType 2, 3 and 4 set the matching network text. A value of 1 or less hides the
            // text.
            when (netType) {
                2 -> viewHolder.networkTypeText.text =
                    BaseApplication.getInstance().getString(R.string.network_type2)

                3 -> viewHolder.networkTypeText.text =
                    BaseApplication.getInstance().getString(R.string.network_type3)

                4 -> viewHolder.networkTypeText.text =
                    BaseApplication.getInstance().getString(R.string.network_type4)

                else -> viewHolder.networkTypeText.visibility = View.GONE
            }
            if (netType > 1) {
                viewHolder.networkTypeText.visibility = View.VISIBLE
            }
            val signalStrength = deviceListInfoBean.signalStrength
            // The signal level is bucketed: for example, 65 gives network_4 and 20 gives
            // network_1, while 0 or less hides the icon.
            if (signalStrength > 80) {
                viewHolder.netIcon.setImageResource(R.mipmap.network_5)
            } else if (signalStrength > 60) {
                viewHolder.netIcon.setImageResource(R.mipmap.network_4)
            } else if (signalStrength > 40) {
                viewHolder.netIcon.setImageResource(R.mipmap.network_3)
            } else if (signalStrength > 20) {
                viewHolder.netIcon.setImageResource(R.mipmap.network_2)
            } else if (signalStrength > 0) {
                viewHolder.netIcon.setImageResource(R.mipmap.network_1)
            } else {
                viewHolder.netIcon.visibility = View.GONE
            }
            if (signalStrength > 0) {
                viewHolder.netIcon.visibility = View.VISIBLE
            }
            ZJLog.d(
                "isSupport4G",
                "deviceID =" + curDeviceConfig.deviceInfo.deviceId + "  simNetType = " + netType + "   simSignalStrength = " + signalStrength + "   simCard = " + deviceListInfoBean.simCard
            )
            updateSignalStrength(deviceListInfoBean, viewHolder, curDeviceConfig)
        }
    }

    private fun updateSignalStrength(
        deviceListInfoBean: DeviceListInfoBean,
        viewHolder: DeviceListViewHolder,
        curDeviceConfig: DeviceConfig
    ) {
    }

    /**
     * Only logs, then throttles. A device requested within the last 10000 ms is skipped; for
     * example, with requests at 0 s, 8 s and 12 s, the one at 8 s is skipped. The start time is
     * recorded before the SDK call, so a request that fails still blocks repeats for 10 s.
     */
    private fun requestNetworkInfo(
        curDeviceConfig: DeviceConfig,
        viewHolder: DeviceListViewHolder
    ) {
        val isDoorbell = (DeviceTypeEnum.DOORBELL_SINGLE == curDeviceConfig.deviceInfo.deviceType
                || DeviceTypeEnum.DOORBELL_SPLIT == curDeviceConfig.deviceInfo.deviceType)
        if (curDeviceConfig.deviceInfo.deviceId != null) {
            if (isDoorbell) {
                if (!deviceInfoMap!!.containsKey(curDeviceConfig.deviceInfo.deviceId)) {
                    ZJLog.d(
                        "DevicesListAdapter",
                        "request cur device netwrok " + curDeviceConfig.deviceInfo.deviceId
                    )
                }
            } else {
                ZJLog.d(
                    "DevicesListAdapter",
                    "request cur device netwrok " + curDeviceConfig.deviceInfo.deviceId
                )
            }
        }
        if (requestStartTimes.containsKey(curDeviceConfig.deviceInfo.deviceId)) {
            if (requestStartTimes.containsKey(
                    curDeviceConfig.deviceInfo.deviceId
                ) &&
                System.currentTimeMillis() -
                requestStartTimes[curDeviceConfig.deviceInfo.deviceId]!! <= 10000
            ) {
                return
            }
        }
        requestStartTimes[curDeviceConfig.deviceInfo.deviceId] =
            System.currentTimeMillis()
        ZJViewerSdk.getInstance()
            .newDeviceInstance(curDeviceConfig.deviceInfo.deviceId)
            .getCurNetworkInfo(DeviceNetworkCallback(viewHolder, curDeviceConfig, this))
    }

    @SuppressLint("SetTextI18n")
    private fun bindBattery(
        device: Device,
        bean: DeviceBean,
        holder: DeviceListViewHolder
    ) {
        // Power icons are drawn only for awakeable or battery devices. Others hide both the
        // battery and the no-power icon.
        if (DeviceManager.getInstance().isAwakeable(
                device.deviceId
            ) || bean.isHasBattery
        ) {
            bindPowerIcon(bean, holder)
        } else {
            holder.noPowerIcon.visibility = View.GONE
            holder.batteryView.visibility = View.GONE
        }
    }

    private fun bindPowerIcon(localDeviceInfo: DeviceBean?, holder: DeviceListViewHolder) {
        // A device not on mains power, or any picture doorbell, shows the battery level when it
        // has a battery and powerLevel is 0 or more, and the no-power icon otherwise. For example,
        // powerLevel -1 shows the no-power icon. A mains-powered device of any other type always
        // shows the no-power icon, and INVISIBLE keeps the hidden icon's space.
        if (localDeviceInfo != null) {
            val deviceType = localDeviceInfo.deviceType
            if (!localDeviceInfo.isPowerSupply || DeviceTypeEnum.PICTURE_DOORBELL == deviceType) {
                if (!localDeviceInfo.isHasBattery) {
                    holder.noPowerIcon.visibility = View.VISIBLE
                    holder.batteryView.visibility = View.INVISIBLE
                } else {
                    if (localDeviceInfo.powerLevel >= 0) {
                        holder.batteryView.visibility = View.VISIBLE
                        holder.batteryView.setPower(localDeviceInfo.powerLevel)
                        holder.noPowerIcon.visibility = View.INVISIBLE
                    } else {
                        holder.batteryView.visibility = View.INVISIBLE
                        holder.noPowerIcon.visibility = View.VISIBLE
                    }
                }
            } else {
                holder.noPowerIcon.visibility = View.VISIBLE
                holder.batteryView.visibility = View.INVISIBLE
            }
        } else {
            holder.noPowerIcon.visibility = View.GONE
            holder.batteryView.visibility = View.GONE
        }
    }

    private fun bindWifiIcon(
        deviceListInfoBean: DeviceListInfoBean?,
        holder: DeviceListViewHolder,
        label: String
    ) {
        if (null == deviceListInfoBean) {
            return
        }
        // The device comes from the bean's devcieID, not the holder's tag. Awakeable or battery
        // devices draw into the status-bar wifi image, and others into the force-signal icon.
        val deviceBean =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceListInfoBean.devcieID)
        val isBattery = deviceBean.deviceInfo.isHasBattery
        val wifiSignalImage: ImageView
        if (DeviceManager.getInstance().isAwakeable(deviceListInfoBean.devcieID) ||
            isBattery
        ) {
            wifiSignalImage = holder.wifiSignalImage
        } else {
            wifiSignalImage = holder.wifiForceSignalIcon
        }
        when (deviceListInfoBean.networkType) {
            "WIFI" -> {
                val signalStrength = deviceListInfoBean.signalStrength
                // Wifi strength of 68 or more gives three bars, 34 or more two, above 0 one, and
                // anything else hides the icon. For example, 50 gives wifi_two.
                if (signalStrength > 0) {
                    wifiSignalImage.visibility = View.VISIBLE
                }
                if (signalStrength >= 68) {
                    wifiSignalImage.setImageResource(R.drawable.wifi_there)
                } else if (signalStrength >= 34) {
                    wifiSignalImage.setImageResource(R.drawable.wifi_two)
                } else if (signalStrength > 0) {
                    wifiSignalImage.setImageResource(R.drawable.wifi_one)
                } else {
                    wifiSignalImage.visibility = View.GONE
                }
            }

            "WIRED" -> wifiSignalImage.setImageResource(R.drawable.cable_line)
            else -> wifiSignalImage.visibility = View.GONE
        }
    }

    // Pushes a locally stored device name to the device once it is usable
    private fun syncDeviceName(
        device: Device,
        status: Int
    ) {
        val deviceName =
            EasySP.getInstance(context).getString("device_name" + device.deviceId)
        // Only the CANUSE state sends the name. On success the stored name is replaced by an empty
        // string so later binds skip it. On error it stays and is sent again on each later bind in
        // the CANUSE state.
        if (status == DeviceStatusEnum.CANUSE.intValue() && !TextUtils.isEmpty(
                deviceName
            )
        ) {
            ZJViewerSdk.getInstance()
                .newDeviceInstance(device.deviceId)
                .setDeviceName(deviceName, object : IResultCallback {
                    override fun onSuccess() {
                        EasySP.getInstance(context).putString(
                            "device_name" + device.deviceId, ""
                        )
                    }

                    override fun onError(error: Int) {}
                })
        }
    }

    private fun bindEventBadge(device: Device?, holder: DeviceListViewHolder) {
        // The count comes from EasySP under deviceId + "Event", defaulting to 0. Above 99 the
        // badge shows the alarm_message_num text, 1 to 99 shows the number, and 0 or less hides
        // the badge while keeping its space.
        val eventCount = EasySP.getInstance(context).getInt(device?.deviceId + "Event", 0)
        if (eventCount > 0) {
            holder.alarmBadge.visibility = View.VISIBLE
            if (eventCount > 9) {
                holder.alarmBadge.setBackgroundResource(R.drawable.red_icon)
            } else {
                holder.alarmBadge.setBackgroundResource(R.drawable.red_icon)
            }
            if (eventCount > 99) {
                holder.alarmBadge.text =
                    BaseApplication.getInstance().getString(R.string.alarm_message_num)
            } else {
                holder.alarmBadge.text = eventCount.toString()
            }
        } else {
            holder.alarmBadge.visibility = View.INVISIBLE
        }
    }

    private fun setItemClickListeners(
        holder: DeviceListViewHolder,
        device: Device
    ) {
        // A new listener per bind captures this device and holder, so a reused card never acts on
        // the device it showed before. The screenshot tap skips it and sends screenshotCode
        // directly.
        val clickListener = DeviceClickListener()
        clickListener.setDeviceAndHolder(holder, device)
        holder.moveSettingView.setOnClickListener(clickListener)
        holder.settingLayout.setOnClickListener(clickListener)
        holder.alarmLayout.setOnClickListener(clickListener)
        holder.screenshotView.setOnClickListener { v: View? ->
            lisener.onClick(
                screenshotCode,
                device
            )
        }
        holder.rechargeButton.setOnClickListener(clickListener)
        holder.seeHelpButton.setOnClickListener(clickListener)
        holder.backSeeLayout.setOnClickListener(clickListener)
        holder.shareLayout.setOnClickListener(clickListener)
        holder.itemView.findViewById<View>(R.id.mode_rl).setOnClickListener(clickListener)
    }

    private fun setGroupClickListeners(
        holder: GroupDeviceListViewHolder,
        device: Device
    ) {
        // The group's more button goes through DeviceClickListener to the shared BottomDialog, and
        // a tap anywhere else on the row sends groupItemCode.
        val clickListener = DeviceClickListener()
        clickListener.setDeviceAndHolder(holder, device)
        holder.moveSelectView.setOnClickListener(clickListener)
        holder.itemView.setOnClickListener { v: View? ->
            lisener.onClick(
                groupItemCode,
                device
            )
        }
    }

    fun markOneAdClosed() {
        oneAdClosed = true
    }

    fun markTwoAdClosed() {
        twoAdClosed = true
    }

    private fun bindCloudIcon(holder: DeviceListViewHolder, curdevice: Device) {
        val isSupportCloud =
            ZJViewerSdk.getInstance().newIoTInstance(curdevice.deviceId).innerIoTInfo.isSupportCloud
        val isSupport4G = ZJViewerSdk.getInstance().newDeviceInstance(
            curdevice.deviceId
        ).deviceInfo.isSupport4G
        // The icon is shown only for cloud-capable devices without 4G. Package ids 1 to 3 pick the
        // cloud_event icons and 5 to 7 the all_day icons; any other id, such as 4 or 0, shows
        // not_cloud_service.
        if (isSupportCloud && !isSupport4G) {
            val curPackageID: Int = ChargePackageManager.getInstance().getCurChargePackageId(
                context,
                curdevice.deviceId
            )
            ZJLog.d("selectCloudIcon", "selectCloudIcon curPackageID = " + curPackageID)
            holder.cloudIcon.visibility = View.VISIBLE
            holder.cloudIcon.setOnClickListener { v1: View? ->
                lisener.onClick(
                    cloudCode, curdevice
                )
            }
            when (curPackageID) {
                1 -> holder.cloudIcon.setImageResource(R.mipmap.cloud_event_3)
                2 -> holder.cloudIcon.setImageResource(R.mipmap.cloud_event_7)
                3 -> holder.cloudIcon.setImageResource(R.mipmap.cloud_event_30)
                5 -> holder.cloudIcon.setImageResource(R.mipmap.all_day_3)
                6 -> holder.cloudIcon.setImageResource(R.mipmap.all_day_37)
                7 -> holder.cloudIcon.setImageResource(R.mipmap.all_day_330)
                else -> holder.cloudIcon.setImageResource(R.mipmap.not_cloud_service)
            }
        } else {
            holder.cloudIcon.visibility = View.GONE
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they shift whenever a header row is added or removed.
        return position.toLong()
    }
}
