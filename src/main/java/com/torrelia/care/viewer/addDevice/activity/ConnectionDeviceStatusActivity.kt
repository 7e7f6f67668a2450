/*
 * Runs the waiting screen of the add-device flow. It starts one of three pairing paths, chosen by
 * the add_device_type extra: QR activation, AP network config or AP direct connection. It animates
 * the device-to-Wi-Fi and Wi-Fi-to-cloud steps and counts down 120 seconds. The activity is itself
 * the callback for the QR activator, while the AP paths use anonymous callbacks; each ends in
 * DeviceNamingActivity on success or in showFailView, whose retry button relaunches
 * QRAddMainActivity. One main-thread Handler carries the countdown, the overall timeout and the
 * animation switch, and onDestroy clears it, stops both activation managers and unregisters the
 * connectivity receiver.
 */
package com.torrelia.care.viewer.addDevice.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity
import com.torrelia.care.viewer.add.wifi.WifiConnector
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity
import com.torrelia.care.viewer.addDevice.dialog.AddDeviceDialogs
import com.torrelia.care.viewer.addDevice.viewModel.AddDeviceViewModel
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.care.viewer.push.mediapush.NotificationManager
import com.torrelia.framwork.addDevice.ApAddDeviceManage
import com.torrelia.framwork.addDevice.QrAddDeviceManage
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.AddDeviceSuccessCallback
import com.torrelia.framwork.callback.ApDirectCallback
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.WifiHelper
import com.torrelia.framwork.utiles.WifiInfoUtil
import com.torrelia.framwork.utiles.wifi.ConnectWifiManager
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity

import java.lang.ref.WeakReference

class ConnectionDeviceStatusActivity : BasicActivity(), AddDeviceSuccessCallback {
    /**
     * Main-looper handler shared by the countdown, the timeout and the animation switch; onDestroy
     * drops every pending callback on it.
     */
    private val hander = Handler(Looper.getMainLooper())
    /**
     * Set only by timeoutRunnable; once true, a late success on the AP network config path no
     * longer opens DeviceNamingActivity.
     */
    var isRequestTimeout = false
    /**
     * Seconds left on screen. CountdownRunnable decrements it before showing it, so the first tick
     * shows 119s and the fail view appears on the tick that reaches 0.
     */
    private var time = 120
    /**
     * Filled only on the AP network config path, after the device reports config success; the
     * retry button then goes straight to naming instead of restarting.
     */
    var deviceId: String? = null

    private var mGroupID: String? = null
    private var qrActivator: IZJQRActivator? = null
    private var ssid: String? = null
    private var password: String? = null
    private var apssid: String? = null
    private var viewModel: AddDeviceViewModel? = null
    private var addDeviceType: String? = null
    private var receiver: MyBroadcastReceiver? = null
    private var deviceType: String? = ""
    /**
     * Gate for MyBroadcastReceiver. addDeviceByAP opens it and the receiver closes it after acting
     * once, so only the first connectivity change off the device hotspot triggers a reconnect.
     */
    private var listenBroadcast = false

    private var deviceConnectWifiAnim: AnimationDrawable? = null
    private var networkToCloudAnim: AnimationDrawable? = null
    private var mCountdownRunnable: CountdownRunnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with setWeakNotice(false) in onDestroy, so the weak notice mode lasts exactly as
        // long as this screen.
        NotificationManager.getInstance().setWeakNotice(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ssid = intent.getStringExtra("ssid")
        deviceType = intent.getStringExtra("device_type")
        addDeviceType = intent.getStringExtra("add_device_type")
        if ("qr_add_device_type" == addDeviceType) {
            // The QR activator starts before super.onCreate and reports to this activity's own
            // callback methods; it is given 60000 ms, half of the 120 s the countdown shows.
            qrActivator = QrAddDeviceManage.getInstance().startQrActivator(60000L, this)
        }
        super.onCreate(savedInstanceState)
        mGroupID = intent.getStringExtra("groupId")
        apssid = intent.getStringExtra("intent_apssid")
        viewModel = AddDeviceViewModel.getInstance()
        setContentView(true, R.layout.connection_device_status_activity)
        deviceType = intent.getStringExtra("device_type")
        if ("Visual_doorbell_device" == deviceType) {
            findViewById<ImageView>(R.id.device_img).setImageResource(R.mipmap.add_doorbell_connection)
        } else if ("picture_doorbell" == deviceType) {
            findViewById<ImageView>(R.id.device_img).setImageResource(R.mipmap.connection_doorbell_icon)
        }
        // initView must run before any failure path, because it creates mCountdownRunnable, which
        // those paths dereference with !!.
        initView()
        // The overall timeout is armed 1.5 s after creation for another 120 s, so it fires at
        // about 121.5 s, just after the countdown has reached zero at about 120 s.
        hander.postDelayed({ hander.postDelayed(timeoutRunnable, (120 * 1000).toLong()) }, 1500)
        initData()
    }

    private fun initData() {
        // The password comes from the extra here; addDeviceByAP requires it to be non-null, while
        // the network config path accepts null.
        password = intent.getStringExtra("wifi_pwd")
        // Only the two AP modes start here. QR mode already started in onCreate, and any other
        // value starts nothing beyond the countdown and timeout.
        if ("ap_net_config_mode" == addDeviceType) {
            initApDirectActivator(ssid!!, password)
        } else if ("ap_direct_connection_mode" == addDeviceType) {
            // The receiver is created before configuration starts so it can see the phone leave
            // the device hotspot.
            receiver = MyBroadcastReceiver(this, ssid!!, password)
            run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above, when the model string passes all three checks, the
                    // receiver goes to the local broadcast manager instead of the context;
                    // onDestroy repeats the same test to unregister from the matching place.
                    if (Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && (Build.MODEL.contains("A6000"))) {
                        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!,
                                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                        // Returning from the run block skips the context registration, so the
                        // receiver is registered in only one place.
                        return@run
                    }
                }
                this.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            }
            addDeviceByAP()
        }
    }

    private fun addDeviceByAP() {
        ZJLog.e(BaseActivity.TAG, "addDeviceByAP")
        // Opens the receiver gate before configuration starts, so the next connectivity change to
        // a network not named -AP reconnects the phone to the home Wi-Fi.
        listenBroadcast = true
        ApAddDeviceManage.instance.startConfig(this.ssid!!, this.password!!,
                object : AddDeviceSuccessCallback {
                    override fun addDeviceSuccess(deviceID: String) {
                        // Success is ignored once the activity is finishing, so a late callback
                        // cannot open naming twice.
                        if (!this@ConnectionDeviceStatusActivity.isFinishing) {
                            // Disconnects the new device and clears DeviceManager.currentDeviceId
                            // before passing the id to DeviceNamingActivity with the add flag set.
                            DeviceManager.getInstance().disconnectDevice(deviceID)
                            UmengManager.onAddDeviceEvent(this@ConnectionDeviceStatusActivity, "AP", "成功")
                            DeviceManager.currentDeviceId = ""
                            val intent = Intent(this@ConnectionDeviceStatusActivity, DeviceNamingActivity::class.java)
                            intent.putExtra("deviceId", deviceID)
                            intent.putExtra("intent_is_add_device", true)
                            this@ConnectionDeviceStatusActivity.startActivity(intent)
                            showSuccessToast(R.string.add_success_tips)
                            finish()
                        }
                    }

                    override fun onError(i: Int) {
                        UmengManager.onAddDeviceEvent(this@ConnectionDeviceStatusActivity, "AP", "失败")
                        showFailView()
                    }

                    override fun onAddedByOther(deviceID: String, ownerId: String) {
                        // Fetches the owner's card so the prompt can name the other account. If
                        // the refresh fails, it falls back to the cached shared card, so
                        // getOtherAccount runs in both cases.
                        ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(ownerId, object : IRefreshVcardCallback {
                            override fun onError(i: Int) {
                                val bean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerId)
                                this@ConnectionDeviceStatusActivity.getOtherAccount(bean)
                            }

                            override fun onGetUserVcardInfo(userVCardBean: UserVCardBean) {
                                this@ConnectionDeviceStatusActivity.getOtherAccount(userVCardBean)
                            }
                        })

                    }

                    override fun onAddedBySelf(deviceID: String, ownerId: String) {
                        // On the AP path, an already-added device shows an alert whose confirm
                        // returns to the main screen; cancel does nothing and the page stays.
                        AddDeviceDialogs.shared().showAlertDialog(this@ConnectionDeviceStatusActivity, R.string.add_device_failed_already_added_tips, object : DialogUtilCallBack {
                            override fun onConfirm() {
                                backToMainActivity()
                            }

                            override fun onCancel() {

                            }
                        })
                    }
                })
    }

    /**
     * Entry point for network config mode; it only forwards to addDevice.
     */
    private fun initApDirectActivator(ssid: String, password: String?) {
        addDevice(ssid, password)
    }

    /**
     * Two-stage pairing: startDirect first links to the device by group id, and only after that
     * succeeds are the home ssid and password sent with startConfig.
     */
    private fun addDevice(ssid: String, password: String?) {
        val groupId = intent.getStringExtra("groupId")
        ZJLog.d("initApDirectActivator", "ssid = $ssid   groupId = $groupId")
        // Without a groupId extra nothing starts, so only the countdown and timeout can end the
        // screen.
        if (TextUtils.isEmpty(groupId)) return
        ApAddDeviceManage.instance.startDirect(groupId!!, object : ApDirectCallback {
            override fun onDirectSuccess(deviceId: String) {
                ApAddDeviceManage.instance.startConfig(ssid, password, object : AddDeviceSuccessCallback {
                    override fun addDeviceSuccess(subDeviceID: String) {
                        // Stores the id from the direct stage, not the config callback's id; this
                        // is the id the retry button later passes to naming.
                        this@ConnectionDeviceStatusActivity.deviceId = deviceId
                        // After the timeout has fired, the fail view stays and naming is not
                        // opened; the retry button can still use deviceId.
                        if (!this@ConnectionDeviceStatusActivity.isRequestTimeout) {
                            gotoDeviceNamingActivity(subDeviceID)
                        }
                    }

                    override fun onError(errorCode: Int) {

                    }

                    override fun onAddedByOther(deviceID: String, ownerId: String) {

                    }

                    override fun onAddedBySelf(deviceID: String, ownerId: String) {

                    }
                })
                // Three seconds after the direct link succeeds, the Wi-Fi connection is dropped
                // through ConnectWifiManager, whether or not the config stage has finished.
                handler.postDelayed({ stopWifiConnect() }, 3000)
            }

            override fun onError(errorCode: Int) {

            }
        })
    }

    /**
     * QR activator error: shows the fail view and records the failure, then addQrDeviceFailed
     * cancels the timeout and countdown and shows the fail view again.
     */
    override fun onError(errorCode: Int) {
        showFailView()
        UmengManager.onAddDeviceEvent(this, "二维码", "失败")
        addQrDeviceFailed()
    }

    /**
     * Requires the QR path, because qrActivator is set only in that mode; configuration stops
     * before the owner's card is looked up.
     */
    override fun onAddedByOther(deviceID: String, ownerId: String) {
        qrActivator!!.stopConfig()
        ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(ownerId, object : IRefreshVcardCallback {
            override fun onError(i: Int) {
                val bean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerId)
                this@ConnectionDeviceStatusActivity.getOtherAccount(bean)
            }

            override fun onGetUserVcardInfo(userVCardBean: UserVCardBean) {
                this@ConnectionDeviceStatusActivity.getOtherAccount(userVCardBean)
            }
        })
    }

    /**
     * Shared end point for both already-added-by-another-account paths. It shows the account
     * prompt built by the view model, marks the cloud step as not successful and switches to the
     * fail view; mCountdownRunnable must already be set.
     */
    internal fun getOtherAccount(bean: UserVCardBean) {
        val text = viewModel?.buildAccountPrompt(this, bean)
        viewModel?.showAccountPrompt(this, text!!)
        stopNetworkToCloudAnim(false)
        addQrDeviceFailed()
        // Zeroes the remaining seconds once the countdown is cancelled.
        time = 0
        hander.removeCallbacks(mCountdownRunnable!!)
    }

    private fun initView() {
        if ("ap_net_config_mode" == addDeviceType) {
            // In network config mode, tells the SDK the network type is the wired value before any
            // pairing starts.
            ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
        }
        setTitleContent(R.string.device_connect_service)
        // 4g devices have no Wi-Fi step, so their own layout is shown and the cloud animation
        // starts at once.
        if ("4g_device" == deviceType) {
            findViewById<RelativeLayout>(R.id.animator_layout).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.gprs_device_animator_layout).visibility = View.VISIBLE
            startNetworkToCloudAnim()
        } else {
            startDeviceConnectWifiAnim()
        }
        // After 2 s, the Wi-Fi step is marked done and the cloud animation runs for every device
        // type; for 4g devices the Wi-Fi animation never started, so only its images change.
        hander.postDelayed({
            stopDeviceConnectWifiAnim()
            startNetworkToCloudAnim()
        }, 2000)

        mCountdownRunnable = CountdownRunnable(this)
        // The first tick comes one second after the view is ready; each tick re-posts itself until
        // time reaches 0.
        hander.postDelayed(mCountdownRunnable!!, 1000)
        val deviceImg = findViewById<View>(com.rtp2p.weihome.R.id.device_img) as ImageView

        // Opening device type selection does not finish this screen.
        findViewById<TextView>(R.id.select_other_tv).setOnClickListener {
            startActivity(Intent(this, AddSelectDeviceTypeActivity::class.java))
        }
    }

    /**
     * Reads and writes the activity's private time, hander and mCountdownRunnable directly, so it
     * runs on the main looper it is posted to.
     */
    class CountdownRunnable(val activity: ConnectionDeviceStatusActivity) : Runnable {
        override fun run() {
            --activity.time
            activity.findViewById<TextView>(R.id.countdown).text = activity.time.toString() + "s"
            // Reaching 0 stops re-posting and shows the fail view.
            if (activity.time == 0) {
                activity.showFailView()
            } else {
                activity.hander.postDelayed(activity.mCountdownRunnable!!, 1000)
            }
        }
    }


    /**
     * Listens for connectivity changes during AP direct connection; once the phone has left the
     * device hotspot, it reconnects to the network named by the activity's ssid.
     */
    private class MyBroadcastReceiver(activity: ConnectionDeviceStatusActivity, private var ssid1: String, private var password1: String?) : BroadcastReceiver() {

        private var activity: ConnectionDeviceStatusActivity? = null

        init {
            this.activity = WeakReference(activity).get()
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val current = activity
            // A null activity falls through the gate; a closed gate means the reconnect was
            // already tried or AP configuration has not started.
            if (current != null && !current.listenBroadcast) {
                return
            }
            val action = intent?.action ?: return
            if (action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val currentWifiInfo = WifiInfoUtil().updateWifiInfo(activity)
                ZJLog.e(BaseActivity.TAG, "onReceive: currentWifiInfo:$currentWifiInfo")
                val ssid = currentWifiInfo.ssid
                // Still on a network whose name contains -AP, taken here as the device hotspot, so
                // it waits for the next change.
                if (ssid.contains("-AP")) {
                    return
                }
                // Closes the gate before connecting, so connectivity changes caused by the
                // reconnect itself are ignored.
                activity?.listenBroadcast = false
                ZJLog.i(BaseActivity.TAG, "connectSpecificWifi ssid:$ssid")
                activity?.let { it.connectSpecificWifi(it.ssid!!) }
            }
        }

    }

    /**
     * 连接到指定wi-fi
     */
    private fun connectSpecificWifi(ssid: String) {
        val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val scanResults = WifiHelper(this).scanResults
        // Only the first scan result with an exactly matching non-empty SSID is used; if none
        // matches, nothing happens, and the connect result is only logged.
        for (result in scanResults) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID == ssid) {
                val secure = WifiConnector.getSecurityType(result)
                // Try to locate an existing similar configuration. This will find even non-active configurations
                val config = WifiConnector.findConfiguration(wm, result, secure)
                var isConnectResult = false
                if (config == null) { // Configuration not found for this AP, so create a new one with default settings
                    // A new configuration uses the activity's password and the system setting for
                    // how many open networks to keep, defaulting to 10 when unset.
                    isConnectResult = WifiConnector.connectNewNetwork(this, wm, result, password, Settings.Secure.getInt(contentResolver, Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10))
                    ZJLog.i(BaseActivity.TAG, "connectSpecificWifi result:$isConnectResult")
                } else { // We already have this AP in a configuration, but maybe its credentials are different?
                    // Or this configuration is disabled?
                    // We don't know, but let's try to enable this configuration again
                    isConnectResult = WifiConnector.connectExistingNetwork(this, wm, config, true)
                    ZJLog.i(BaseActivity.TAG, "connectSpecificWifi config:$config,result:$isConnectResult")
                }
                break
            }
        }

    }

    private fun startDeviceConnectWifiAnim() {

        // The ImageView background must be an AnimationDrawable; otherwise the cast throws.
        deviceConnectWifiAnim = findViewById<ImageView>(R.id.device_connect_wifi).background as AnimationDrawable

        deviceConnectWifiAnim?.start()
    }

    private fun stopDeviceConnectWifiAnim() {
        if (deviceConnectWifiAnim != null) {
            deviceConnectWifiAnim!!.stop()
        }
        // Replaces the animated background with the success icon and highlights the Wi-Fi icon,
        // marking the device-to-Wi-Fi step done.
        findViewById<ImageView>(R.id.device_connect_wifi).clearAnimation()

        findViewById<ImageView>(R.id.device_connect_wifi).setBackgroundResource(R.mipmap.device_link_success_icon)
        findViewById<ImageView>(R.id.wifi_img).setImageResource(R.mipmap.wifi_select_img)
    }

    private fun startNetworkToCloudAnim() {

        // Picks the view from the layout visible for this device type and starts it only when its
        // background is an AnimationDrawable; the one started is kept for stopNetworkToCloudAnim.
        if ("4g_device" == deviceType) {
            if (findViewById<ImageView>(R.id.gprs_wifi_to_cloud).background is AnimationDrawable) {
                findViewById<ImageView>(R.id.gprs_wifi_to_cloud).visibility = View.VISIBLE
                networkToCloudAnim = findViewById<ImageView>(R.id.gprs_wifi_to_cloud).background as AnimationDrawable
                networkToCloudAnim?.start()
            }
        } else {
            if (findViewById<ImageView>(R.id.wifi_to_cloud).background is AnimationDrawable) {
                findViewById<ImageView>(R.id.wifi_to_cloud).visibility = View.VISIBLE
                networkToCloudAnim = findViewById<ImageView>(R.id.wifi_to_cloud).background as AnimationDrawable
                networkToCloudAnim?.start()
            }
        }

        // The prompt changes to the connecting-to-server text whether or not an animation started.
        findViewById<TextView>(R.id.connect_prompt).setText(R.string.connection_with_server)
    }

    /**
     * Stops the cloud animation and, only on success, swaps the icons in both the Wi-Fi and 4g
     * layouts; on failure the icons are left for showFailView to set.
     */
    private fun stopNetworkToCloudAnim(isSuccess: Boolean) {
        if (networkToCloudAnim != null) {
            networkToCloudAnim!!.stop()
        }

        if (findViewById<ImageView>(R.id.wifi_to_cloud) != null) {
            findViewById<ImageView>(R.id.wifi_to_cloud).clearAnimation()
            findViewById<ImageView>(R.id.gprs_wifi_to_cloud).clearAnimation()
            if (isSuccess) {
                findViewById<ImageView>(R.id.wifi_to_cloud).setBackgroundResource(R.mipmap.device_link_success_icon)
                findViewById<ImageView>(R.id.gprs_wifi_to_cloud).setBackgroundResource(R.mipmap.device_link_success_icon)
                findViewById<ImageView>(R.id.cloud_img).setImageResource(R.mipmap.add_device_cloud2)
                findViewById<ImageView>(R.id.gprs_cloud_img).setImageResource(R.mipmap.add_device_cloud2)
            }
        }

    }

    /**
     * Can run more than once (countdown end, timeout, error callbacks); each call sets the same
     * views and rebinds the retry listener, so repeated calls leave the same state.
     */
    private fun showFailView() {
        findViewById<ImageView>(R.id.gprs_wifi_to_cloud).setBackgroundResource(R.drawable.connect_cloud_faild_img)
        findViewById<ImageView>(R.id.wifi_to_cloud).setBackgroundResource(R.drawable.connect_cloud_faild_img)
        if ("4g_device" == deviceType) {
            findViewById<TextView>(R.id.add_device_faild_propmt).setText(R.string.connect_fail_tips)
        }
        findViewById<TextView>(R.id.add_device_faild_propmt).visibility = View.VISIBLE
        findViewById<TextView>(R.id.camera_connecting_tv).text = this.getString(R.string.camera_connected_failed)
        // Choosing another device type is offered only for types other than visual doorbell and
        // 4g.
        if ("Visual_doorbell_device" != deviceType && "4g_device" != deviceType) {
            findViewById<TextView>(R.id.select_other_tv).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.countdown).visibility = View.GONE
        findViewById<ImageView>(R.id.sountdwn_img).visibility = View.GONE
        findViewById<TextView>(R.id.connect_prompt).visibility = View.GONE
        stopNetworkToCloudAnim(false)

        findViewById<Button>(R.id.retry_btn).visibility = View.VISIBLE

        findViewById<Button>(R.id.retry_btn).setOnClickListener {

            // Retry in network config mode skips re-pairing when deviceId is already set and goes
            // straight to naming.
            if ("ap_net_config_mode" == addDeviceType) {
                if (TextUtils.isEmpty(deviceId)) {
                    // Reuses this activity's own intent, so all original extras carry over to
                    // QRAddMainActivity; the re-put extras are read from that same intent.
                    val intent = intent
                    intent.setClass(this@ConnectionDeviceStatusActivity, QRAddMainActivity::class.java)
                    intent.putExtra("groupId", intent.getStringExtra("groupId"))
                    intent.putExtra("intent_apssid", intent.getStringExtra("intent_apssid"))
                    intent.putExtra("add_device_type", intent.getStringExtra("add_device_type"))
                    startActivity(intent)
                } else {
                    gotoDeviceNamingActivity(deviceId!!)
                }
            } else {
                val intent = intent
                intent.setClass(this@ConnectionDeviceStatusActivity, QRAddMainActivity::class.java)
                // Other modes restart QR adding with the Wi-Fi setup flag off, plus the current
                // device type and AP ssid.
                intent.putExtra("qr_setwifi", false)
                intent.putExtra("device_type", deviceType)
                intent.putExtra("intent_apssid", apssid)
                intent.putExtra("add_device_type", intent.getStringExtra("add_device_type"))
                startActivity(intent)
            }
            // Every retry branch finishes this screen.
            finish()
        }


    }

    /**
     * QR activator success. The naming handoff runs through addQrDeviceSuccess, which does nothing
     * if the screen is already finishing.
     */
    override fun addDeviceSuccess(deviceId: String) {

        if (findViewById<TextView>(R.id.connect_prompt) != null) {
            findViewById<TextView>(R.id.connect_prompt).text = getString(R.string.connection_succeeded)
        }
        DeviceManager.getInstance().disconnectDevice(deviceId)// 扫描二维码添加的设备
        UmengManager.onAddDeviceEvent(this, "二维码", "成功")
        addQrDeviceSuccess(deviceId)
    }

    /**
     * Posted from onCreate. It marks the request as timed out, which blocks AP network config
     * success from opening naming, then cancels the countdown and shows the fail view.
     */
    var timeoutRunnable: Runnable = Runnable {
        isRequestTimeout = true
        ZJLog.e(BaseActivity.TAG, "add device time out!")
        addQrDeviceFailed()
    }

    /**
     * Removing the callbacks first stops a later tick or timeout from running the fail path again;
     * requires mCountdownRunnable from initView.
     */
    private fun addQrDeviceFailed() {
        hander.removeCallbacks(timeoutRunnable)
        hander.removeCallbacks(mCountdownRunnable!!)
        showFailView()
    }

    private fun addQrDeviceSuccess(deviceId: String) {
        if (isFinishing) {
            return
        }
        hander.removeCallbacks(timeoutRunnable)
        if (mCountdownRunnable != null) {
            hander.removeCallbacks(mCountdownRunnable!!)
        }
        // Marks the cloud step successful before leaving, so the success icons show while the next
        // screen opens.
        stopNetworkToCloudAnim(true)
        val intent = Intent(this, DeviceNamingActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("intent_is_add_device", true)
        // Unlike the AP paths, this handoff passes device_type and shows a success toast with an
        // icon.
        intent.putExtra("device_type", deviceType)
        startActivity(intent)
        KdToast.showToast(R.string.add_success_tips, R.mipmap.success_icon)
        finish()
    }

    /**
     * Used by the AP network config path; it passes only the id and the add flag, then finishes.
     */
    internal fun gotoDeviceNamingActivity(deviceId: String) {
        val intent = Intent(this, DeviceNamingActivity::class.java).putExtra("deviceId", deviceId)
        intent.putExtra("intent_is_add_device", true)
        startActivity(intent)
        finish()
    }


    private fun stopWifiConnect() {
        ConnectWifiManager.obtainInstance().disconnect()
    }

    /**
     * Stops both activation managers whichever mode ran, and removes every pending callback on
     * hander, so no countdown tick or timeout touches the destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationManager.getInstance().setWeakNotice(false)
        qrActivator?.stopConfig()
        ApAddDeviceManage.instance.stopActivation()
        // The receiver exists only in AP direct connection mode; unregistration uses the same API
        // level and model test as registration.
        if (!TextUtils.isEmpty(ssid) && receiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && (Build.MODEL.contains("A6000"))) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
                } else {
                    unregisterReceiver(receiver)
                }
            } else {
                unregisterReceiver(receiver)
            }
        }
        hander.removeCallbacksAndMessages(null)

    }

    /**
     * Shows the default dialog first, then sets its title, single right button and message;
     * confirm dismisses all dialogs and returns to the main screen.
     */
    protected fun showAddDeviceFailDialog(message: Int) {
        val dialog = DialogHelper.getInstance()
        dialog.showDefaultDialog(this@ConnectionDeviceStatusActivity, object : DialogUtilCallBack {
            override fun onConfirm() {
                dialog.dismissAll()
                backToMainActivity()
            }

            override fun onCancel() {

            }
        })
        dialog.setTitle(getString(R.string.alert_title))
        dialog.setLeftButtonVisible(false)
        dialog.setRightButtonText(getString(R.string.ok_btn))
        dialog.setRightButtonTextColor(R.color.theme_color)
        dialog.setContent(getString(message))
    }

    /**
     * Already-added-by-self case on the QR path; unlike the AP path, it uses the DialogHelper
     * dialog.
     */
    override fun onAddedBySelf(deviceID: String, ownerId: String) {
        showAddDeviceFailDialog(R.string.add_device_failed_already_added_tips)
    }
}
