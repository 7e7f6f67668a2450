/*
 * Hosts a WebView page for buying and managing 4G data plans, loaded from the "web_url" intent
 * extra through a CloudBase helper. onCreate creates the handler, then initData (device JSON and
 * intent extras), then initView, which finds the views and calls loadWebview; this order matters
 * because CloudBase needs the handler, URL and WebView. CloudBase reports page state back as
 * messages to GprsHandler, which toggles the progress bar and failure layout. The title bar's
 * back, jump and placeholder views are switched by inspecting the WebView back/forward history.
 * The screen finishes when the app goes to the background, when history runs out on back, or when
 * the charge-history screen returns its finish result.
 */
package com.torrelia.care.viewer.webview

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebHistoryItem
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.gson.Gson
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.cloud.CloudBase
import com.torrelia.care.viewer.login.LoginOrRegisterActivity
import com.torrelia.care.viewer.main.CareMainActivity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.Data
import com.torrelia.framwork.bean.GPRSQuerydata
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.push.BasicNotificationManager
import com.torrelia.framwork.utiles.BitmapUtils
import com.torrelia.framwork.utiles.DeviceParamsUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.eventBus.bean.AppBackgroundEvent
import com.torrelia.framwork.manager.DeviceConfigManager as DeviceParamsInterface
import app.config.ServerUrls
import java.lang.ref.WeakReference
import java.util.ArrayList
import org.json.JSONObject
import rx.functions.Action1

class GPRSWebViewActivity : BasicActivity() {
    private var deviceId: String? = null
    private var isShowOrder = false

    private var webview: WebView? = null
    private var loadingDialog: ProgressDialog? = null
    private var loaderUrl: String? = null
    private lateinit var deviceList: String
    private var titleText1: String? = null
    /**
     * Read by the jump button's click listener at click time, so setting it later in initView
     * still takes effect.
     */
    private var isWhetherBuy = false
    private var deviceCardNumber: String? = null
    private lateinit var webviewPb: ProgressBar
    private lateinit var loadingFaildLayout: View
    private lateinit var gprsHandler: GprsHandler
    private lateinit var cloudBase: CloudBase
    private lateinit var titleContent: TextView
    /**
     * Set to true once any device qualifies in gprsDeviceJson; the getter never sets it back to
     * false.
     */
    private var is4GDevice = false
    private var purchaseHistory: ImageView ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Kept false while this screen exists; onDestroy sets it back to true.
        BasicNotificationManager.fullScreenAlert = false
        setContentView(true, R.layout.base_web_view_activity)
        deviceId = intent.getStringExtra("deviceId")
        isShowOrder = intent.getBooleanExtra("is_show_order", false)
        loadingDialog = ProgressDialog(this)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        // Created before initView because loadWebview hands this handler to CloudBase.
        gprsHandler = GprsHandler(this)
        // initData must run first: initView sets the title from titleText1 and loadWebview reads
        // loaderUrl.
        initData()
        initView()
        // Closes the screen whenever an AppBackgroundEvent reports the app went to the background;
        // the subscription is tied to this activity and removed in onDestroy.
        Bus.observe<AppBackgroundEvent>()
            .subscribe(Action1 { event: AppBackgroundEvent ->
                if (event.is_background()) {
                    ZJLog.d("GPRSWebViewActivity12", "finish2")
                    finish()
                }
            }).registerInBus(this)
    }


    private fun loadWebview() {
        cloudBase = CloudBase()
        // Both dialog callbacks skip the dialog once the activity is finishing, since showing or
        // dismissing a dialog on a dying window can fail.
        cloudBase.setCloudBase(this, "", gprsHandler, loaderUrl, 1000, webview, object : CloudBase.ProgressDialogCallback{
            override fun showProgressDialog() {
                if (!isFinishing) {
                    loadingDialog?.show()
                }
            }

            override fun onDismissProgressDialog() {
                if (!isFinishing) {
                    loadingDialog?.dismiss()
                }
            }
        })
        cloudBase.initWebView(findViewById(com.torrelia.pay.R.id.title_content))
    }

    /**
     * 处理网页加载状态的消息
     */
    class GprsHandler(context: GPRSWebViewActivity) : Handler() {
        private lateinit var activity: GPRSWebViewActivity

        init {
            this.activity = WeakReference(context).get()!!
        }

        override fun handleMessage(msg: Message) {
            // Messages that arrive after finish() are ignored, so no view is touched on a closing
            // screen.
            if (activity.isFinishing) {
                return
            }
            // Drops any queued messages with the same code, so only this one takes effect. Progress
            // updates (code 0) are kept, so the newest queued value is applied last.
            if (msg.what != 0) {
                activity.gprsHandler.removeMessages(msg.what)
            }
            // 10 hides the failure layout and -1 shows it. 0 carries the load progress (0..100) in
            // arg1. 2 calls torrelia.failure() in the page, and 10000 opens the main screen.
            when (msg.what) {
                10 -> activity.loadingFaildLayout.visibility = View.GONE
                10000 -> {
                    activity.startActivity(Intent(activity, CareMainActivity::class.java))
                }
                -1 -> activity.loadingFaildLayout.visibility = View.VISIBLE
                0 -> {
                    activity.webviewPb.progress = msg.arg1
                    // Example: arg1 = 57 shows the bar at 57; arg1 = 100 sets it full and hides
                    // it.
                    if (msg.arg1 >= 100) {
                        activity.webviewPb.visibility = View.GONE
                    } else {
                        activity.webviewPb.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    ZJLog.i("get4GDeviceListInfo", "url:" + "javascript:torrelia.failure();")
                    activity.webview!!.loadUrl("javascript:torrelia.failure();")
                }
                else -> {

                }
            }
        }

    }


    private fun toMainActivity() {
        // The charge URL is built with empty arguments; backToMainActivity runs only when that URL
        // contains the init path, otherwise nothing happens.
        val url = ServerUrls.firstCharge4GUrl("", "", "")
        if (url.contains("4G/init/basic.html")) {
            backToMainActivity()
        }
    }

    /**
     * 设置WebView
     */
    private fun webSettings(webview1: WebView) {
        val webviewSettings = webview1.settings
        // DOM storage is the only setting changed here; the rest is left to CloudBase.initWebView.
        webviewSettings.domStorageEnabled = true

    }

    /**
     * Before stepping back, if the previous history entry is the init page, the title bar is
     * switched to its init-page form (jump shown, back, placeholder and purchase history hidden).
     * With no history left, the activity finishes instead. lastIndex is only logged.
     */
    override fun goBack() {
        val lastIndex = webview!!.copyBackForwardList().size
        val backPageUrl = myLastUrl()
        if (!TextUtils.isEmpty(backPageUrl) && backPageUrl.contains("websvr.vendor.example/4G/init/basic.html")) {
            findViewById<View>(com.torrelia.pay.R.id.back_layout).visibility = View.GONE
            findViewById<View>(com.torrelia.pay.R.id.zanwei).visibility = View.GONE
            findViewById<View>(R.id.jump).visibility = View.VISIBLE
            findViewById<View>(R.id.back_img).visibility = View.GONE
            purchaseHistory?.visibility = View.GONE
        }

        Log.e("gobakcList", "canGoBack = $lastIndex")
        if (webview!!.canGoBack()) {
            webview!!.goBack()
        } else {
            ZJLog.d("GPRSWebViewActivity12", "finish1")
            finish()
        }
    }


    /**
     * Does nothing unless the first history entry is the init page. Example: history [init,
     * details] at index 1 gives two entries and a previous entry on the init page, so back
     * controls are shown and jump hidden. With at most three entries and a previous entry
     * elsewhere, the init-page layout is restored.
     */
    fun canGoBack(position: Int) {
        val backPageUrl = myLastUrl()
        val list = webview?.copyBackForwardList()
        val lastIndex = list?.size ?: 0
        Log.e("gobakcList12", "canGoBack = $lastIndex")
        if (lastIndex > 0) {
            val item: WebHistoryItem? = list?.getItemAtIndex(0)
            if (item != null) {
                if (!item.url.contains("websvr.vendor.example/4G/init/basic.html")) { //首页
                    return
                }
            }
            if (lastIndex == 2 && backPageUrl.contains("websvr.vendor.example/4G/init/basic.html")) {
                findViewById<View>(com.torrelia.pay.R.id.back_layout)?.visibility = View.VISIBLE
                findViewById<View>(com.torrelia.pay.R.id.zanwei)?.visibility = View.VISIBLE
                findViewById<View>(R.id.back_img)?.visibility = View.VISIBLE
                findViewById<View>(R.id.jump)?.visibility = View.GONE
            } else if (lastIndex <= 3 && !backPageUrl.contains("websvr.vendor.example/4G/init/basic.html")) {
                findViewById<View>(com.torrelia.pay.R.id.back_layout)?.visibility = View.GONE
                findViewById<View>(com.torrelia.pay.R.id.zanwei)?.visibility = View.GONE
                findViewById<View>(R.id.back_img)?.visibility = View.GONE
                findViewById<View>(R.id.jump)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 获取4G流量卡的设备
     */
    val gprsDeviceJson: String ?
        get() {
            // Builds the JSON list of devices the page can offer plans for. A device is kept only
            // when its info reports 4G support and its working SIM IMSI is non-empty and lacks the
            // run of zeros. Each kept device gets a Base64 thumbnail, status 1 if online else 0, a
            // name, the IMSI and the id. With no device kept, the JSON still carries an empty
            // list.
            val unBindDeviceList = DeviceManager.getInstance().refreshDeviceList(false)
            val gson = Gson()
            val list: MutableList<Data> = ArrayList()
            for (device in unBindDeviceList) {
                val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo
                val workSimImsi = DeviceManager.getInstance().getWorkSimImsi(device.deviceId)
                if (deviceInfo != null && deviceInfo.isSupport4G && !TextUtils.isEmpty(workSimImsi)) {
                    if (!workSimImsi.contains("0000000000000000000")) {
                        val base64Thumbnail = BitmapUtils.getLazyInstance().bitmapToBase64(
                            DeviceParamsUtils.getInstance(this).getThumbnail(
                                device.deviceId
                            )
                        )
                        val deviceParamsBean =
                            DeviceParamsInterface.getInstance().getDeviceParams(device.deviceId)
                        // Both branches give the same result: 1 when the device is online, 0
                        // otherwise.
                        val status: Int = if (deviceParamsBean.deviceInfo.isSupport4G) {
                            if (DeviceManager.getInstance().isDeviceOnline(device.deviceId)) 1 else 0
                        } else {
                            if (DeviceManager.getInstance().isDeviceOnline(device.deviceId)) 1 else 0
                        }
                        val defaultDeviceName = getResources().getString(R.string.default_new_device_name)
                        // An empty device name falls back to the default new-device name string.
                        val deviceName = if (TextUtils.isEmpty(deviceInfo.deviceName)) defaultDeviceName else deviceInfo.deviceName
                        val data = Data(deviceName, base64Thumbnail, status, workSimImsi, device.deviceId)
                        list.add(data)
                        is4GDevice = true
                    }
                }
            }

            return gson.toJson(GPRSQuerydata("1000", list))
        }

    /***
     * 初始化数据
     */
    fun initData() {
        // The getter always returns a JSON string, so the non-null assertion holds.
        deviceList = gprsDeviceJson!!
        deviceCardNumber = intent.getStringExtra("phone_number")
        titleText1 = intent.getStringExtra("title")
        loaderUrl = intent.getStringExtra("web_url")
    }

    fun initView() {
        titleContent = findViewById(com.torrelia.pay.R.id.title_content)
        purchaseHistory = findViewById(R.id.purchase_history)
        purchaseHistory?.visibility = View.GONE
        // The purchase-history icon is shown only when the caller passed is_show_order = true.
        if (isShowOrder) {
            purchaseHistory?.visibility = View.VISIBLE
        } else {
            purchaseHistory?.visibility = View.GONE
        }
        titleContent.text = titleText1
        val zanWei: View = findViewById(com.torrelia.pay.R.id.zanwei)
        // The placeholder view always finishes this screen; toMainActivity may also open the main
        // screen first.
        zanWei.setOnClickListener {
            toMainActivity()
            finish()
        }

        val backLayout = findViewById<View>(com.torrelia.pay.R.id.back_layout)
        backLayout.setOnClickListener(View.OnClickListener { goBack() })
        webview = findViewById(com.torrelia.pay.R.id.webview)
        webSettings(webview!!)

        loadingFaildLayout = findViewById(com.torrelia.pay.R.id.loading_faild_layout)
        webviewPb = findViewById(com.torrelia.pay.R.id.webview_pb)
        val refreshLoading = findViewById<View>(com.torrelia.pay.R.id.refresh_loading)
        // cloudBase is assigned in loadWebview further down; this listener runs only on click,
        // after that assignment.
        refreshLoading.setOnClickListener {
            cloudBase.reSetFaildFlag(true)
            webview!!.reload()
        }
        // Called after webview is found and configured, because CloudBase receives that WebView.
        loadWebview()
        if (loaderUrl != null) {
            // On the init page, back is made INVISIBLE (keeping its space), the placeholder is
            // removed, and the jump button and package-select title are shown.
            if (loaderUrl!!.contains("4G/init/basic.html")) {
                val backView = findViewById<View>(R.id.back_img)
                backView.visibility = View.INVISIBLE
                zanWei.visibility = View.GONE
                val jumps = findViewById<View>(R.id.jump)
                jumps.visibility = View.VISIBLE
                findViewById<TextView>(com.torrelia.pay.R.id.title_content).setText(R.string.package_select_title)
                jumps.setOnClickListener {
                    // When a package purchase is pending, a reminder dialog is shown first:
                    // onCancel leads to toMainActivity, onConfirm only dismisses the dialogs and
                    // stays on the page. Otherwise jump goes straight to toMainActivity.
                    if (isWhetherBuy) {
                        val tips = DialogHelper.getInstance()
                        tips.showDefaultDialog(this, object : DialogUtilCallBack{
                            override fun onCancel() {
                                toMainActivity()
                            }
                            override fun onConfirm() {
                                tips.dismissAll()
                            }
                        })
                        tips.setTitle(getString(R.string.reminder_tips))
                        tips.setContent(getString(R.string.account_reminder))
                        tips.setLeftButtonText(getString(R.string.jump_over))
                        tips.setRightButtonText(getString(R.string.camera_flow_recharge))
                        tips.setLeftButtonTextColor(R.color.color_888888)
                        tips.setRightButtonTextColor(R.color.color_007AFF)
                    } else {
                        toMainActivity()
                    }
                }

                // Read after the listener is attached; the listener checks the field only at click
                // time.
                isWhetherBuy = intent.getBooleanExtra("WHETHER_BUY_PACKAGE", false)
            }
        }
        purchaseHistory?.setOnClickListener {
            val intent2 = Intent(this, QueryTrafficActivity::class.java)
            intent2.putExtra("web_url", ServerUrls.chargeHistory4GUrl(ZJViewerSdk.getInstance().getUserInstance().getUserId()))
            // Request code 3600 is the one onActivityResult checks for the finish result.
            startActivityForResult(intent2, 3600)
        }
    }

    /**
     * 获取上一个页面的URL
     */
    fun myLastUrl(): String {
        if (webview != null) {
            val mWebBackForwardList = webview!!.copyBackForwardList()
            if (mWebBackForwardList.size > 0) {
                // currentIndex - 1 is the entry before the current one; e.g. with three entries
                // and currentIndex 2 it reads entry 1. An empty string is returned when webview is
                // null, the list is empty or no item is found.
                val currentItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.currentIndex - 1)
                if (currentItem != null) {
                    Log.e("gobakcList123", "backPageUrl = " + currentItem.url)
                    return currentItem.url
                }
            }
        }
        return ""
    }

    fun toFlowDetails(jsonInfo: String) {
        val loadingJSON = JSONObject(jsonInfo)
        // getString throws JSONException when "icon" is missing, so the input must carry that key.
        val simNumber = loadingJSON.getString("icon")
        if (TextUtils.isEmpty(simNumber)) {
            return
        }

    }


    override fun reLoginToActivity() {
        val intent = Intent()
        // NEW_TASK together with CLEAR_TASK clears the whole task, so the login screen becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.setClass(this, LoginOrRegisterActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        webview!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null) //清除webview中上一次显示的内容
        // The WebView is blanked, its history cleared, detached from its parent and then
        // destroyed; webview is nulled afterwards, so no later code may dereference it.
        webview!!.clearHistory()

        val parent = webview!!.parent
        (parent as ViewGroup).removeView(webview!!)
        webview!!.destroy()
        webview = null
        // cloudBase is always set here, since onCreate reaches loadWebview through initView.
        cloudBase.destory()
        // Restores the value onCreate set to false for this screen.
        BasicNotificationManager.fullScreenAlert = true
        super.onDestroy()
        // Removes the AppBackgroundEvent subscription registered in onCreate.
        Bus.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 6301 result from the charge-history screen with the boolean extra "finish" = true
        // closes this screen; other results are ignored.
        if (3600 == requestCode && resultCode == 6301) {
            if (data != null && data.getBooleanExtra("finish", false)) {
                ZJLog.d("GPRSWebViewActivity12", "finish3")
                finish()
            }
        }
    }
}
