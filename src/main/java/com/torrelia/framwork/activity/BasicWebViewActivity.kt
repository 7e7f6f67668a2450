/*
 * Hosts a WebView page about 4G devices. initData builds a JSON list of the user's 4G devices and
 * reads the card number, title and URL from the intent. initView configures the WebView and its
 * clients and then calls loading(), which shows a notice for eleven-digit card numbers or lets
 * loadWebview choose between the given URL and the no-4G page. This activity is registered with
 * JSBridge, so page scripts call back into goBack and get4GDeviceListInfo. finsh_flag is shared
 * between the client callbacks and onLoadingProgress to keep the failure layout showing after a
 * main-frame error.
 */
package com.torrelia.framwork.activity

import android.annotation.TargetApi
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.evlevio.smarthome.viewer.api.ZJLog
import com.google.gson.Gson
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.Data
import com.torrelia.framwork.bean.GPRSQuerydata
import com.torrelia.framwork.jsbridge.BaseJsBridgeWebChromeClient
import com.torrelia.framwork.jsbridge.JSBridge
import com.torrelia.framwork.jsbridge.callBack.CloudJsCallBack
import com.torrelia.framwork.jsbridge.callBack.JavaCallJS
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.BitmapUtils
import com.torrelia.framwork.utiles.DeviceParamsUtils

import com.torrelia.framwork.manager.DeviceConfigManager as DeviceConfigCache
import app.config.ServerUrls

import kotlinx.android.synthetic.main.base_web_view_activity.*

import java.util.regex.Pattern

/**
 * 通用WebView
 */
open class BasicWebViewActivity : BasicActivity(), BaseJsBridgeWebChromeClient.LoadingProgressCallback, CloudJsCallBack {

    /**
     * Comes from the "phone_number" extra; loading() matches it against an eleven-digit pattern
     * and loadWebview() checks it for the zero run.
     */
    var deviceCardNumber: String? = null
    var titleText: String? = null
    var loaderUrl: String? = null
    lateinit var client: BasicWebViewClient
    /**
     * Built once in initData, so get4GDeviceListInfo always returns the device state from when the
     * activity was created.
     */
    lateinit var deviceList: String
    /**
     * Set true by getGprsDeviceJson when any device passes its filters; nothing here resets it to
     * false.
     */
    var is4GDevice: Boolean = false
    /**
     * Records which branch loadWebview took; it is true only when loaderUrl itself was loaded.
     */
    var isSupport4g: Boolean = false

    /**
     * An override must still supply every view this class reaches through the synthetic imports,
     * such as webview, back_layout and loading_faild_layout.
     */
    open val layoutResId: Int
        get() = R.layout.base_web_view_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(true, layoutResId)
        // initData must run first, because loading() at the end of initView reads deviceCardNumber
        // and is4GDevice.
        initData()
        initView()
    }

    /**
     * 0 means no error since the last page start or refresh, and 1 means an error was reported.
     * onPageFinished and onLoadingProgress hide the failure layout only while it is 0.
     */
    var finsh_flag = 0

    open fun initData() {
        deviceList = getGprsDeviceJson()!!
        val intent = intent
        if (intent != null) {
            deviceCardNumber = intent.getStringExtra("phone_number")
            titleText = intent.getStringExtra("title")
            loaderUrl = intent.getStringExtra("web_url")
        }
    }

    open fun initView() {
        // zanwei closes the activity at once, while back_layout first steps back through the web
        // history.
        zanwei.setOnClickListener { finish() }
        back_layout.setOnClickListener { goBack() }
        webSettings(webview)

        // Passing this as the LoadingProgressCallback routes page progress to onLoadingProgress.
        val mWebChrome = BaseJsBridgeWebChromeClient(this)
        if (getTitleView() != null)
            mWebChrome.bindTitleView(getTitleView()!!)
        webview.webChromeClient = mWebChrome

        client = BasicWebViewClient(this)
        webview.webViewClient = client
        // Runs after both clients are attached, so the first load already reports to them.
        loading()
    }

    private fun webSettings(webview: WebView) {
        val webSetting = webview.settings
        // Registers this activity, so bridge calls from the page reach goBack, get4GDeviceListInfo
        // and the other CloudJsCallBack methods.
        JSBridge.getInstanceLazy().setCloudJsCallBack(this)
        // Together with LOAD_NO_CACHE below, every load is fetched again from the network.
        webview.clearCache(true)
        webSetting.builtInZoomControls = false//设置内置的缩放控件。若为false，则该WebView不可缩放
        // 设置WebView是否允许执行JavaScript脚本，默认false，不允许。
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.blockNetworkImage = false
        webSetting.setGeolocationEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        //不缓存
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        //将图片调整到适合webview的大小
        webSetting.useWideViewPort = true

        webSetting.defaultTextEncodingName = "utf-8"

        //该方法判断是否把网页设置成自适应主窗口。
        webSetting.loadWithOverviewMode = true
        // Pages loaded from file URLs may open, but they can read neither other file URLs nor
        // cross-origin content.
        webSetting.allowUniversalAccessFromFileURLs = false
        webSetting.allowFileAccess = true
        webSetting.allowFileAccessFromFileURLs = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps http subresources off https pages; below Lollipop this setting is not applied.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
    }

    /**
     * 加载webview
     */
    open fun loadWebview() {
        // If the URL is empty or no 4G device was found, the no-4G page loads. For example, with a
        // URL set, is4GDevice true and card number "12345", loaderUrl loads and isSupport4g
        // becomes true.
        if (!TextUtils.isEmpty(loaderUrl) && is4GDevice) {
            if (!TextUtils.isEmpty(deviceCardNumber) && deviceCardNumber!!.contains("0000000000000000000")) {
                webview.loadUrl(ServerUrls.no4GDeviceUrl())
                isSupport4g = false
            } else {
                webview.loadUrl(loaderUrl!!)
                isSupport4g = true
            }
        } else {
            webview.loadUrl(ServerUrls.no4GDeviceUrl())
            isSupport4g = false
        }
    }

    /**
     * The base version returns null, so no title binding happens; a subclass returns a TextView to
     * have page titles written into it.
     */
    open fun getTitleView(): TextView? {
        return null
    }

    override fun buyCloudServiceByMoney(functionId: String, jsonInfo: String) {}

    override fun toFlowDetails(functionId: String, jsonInfo: String) {}

    /**
     * Serves both the back button and bridge calls, finishing only when the WebView has no history
     * left.
     */
    override fun goBack() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            finish()
        }
    }

    override fun get4GDeviceListInfo(functionId: String, jsonInfo: String) {
        ZJLog.i("DeviceListInfo", "deviceList = $deviceList")
        // Answers the bridge call identified by functionId with the JSON snapshot.
        JavaCallJS.getInstance().sendSuccess(webview, functionId, deviceList)
    }

    private fun getGprsDeviceJson(): String? {
        val mDeviceList = DeviceManager.getInstance().refreshDeviceList(false)
        val gson = Gson()
        val list = ArrayList<Data>()
        for (mDeviceBean in mDeviceList) {
            // A device is listed only if its config reports 4G support and its working SIM IMSI
            // lacks the zero run.
            val deviceInfo = DeviceConfigCache.getInstance().getDeviceConfig(mDeviceBean.deviceId).deviceInfo
            val cardNumber = DeviceManager.getInstance().getWorkSimImsi(mDeviceBean.deviceId)
            val isSupport4g = deviceInfo.isSupport4G
            if (isSupport4g) {
                if (!cardNumber.contains("0000000000000000000")) {
                    // The thumbnail is encoded as Base64 so the image travels inside the JSON.
                    val pic = BitmapUtils.getLazyInstance().bitmapToBase64(DeviceParamsUtils.getInstance(this).getThumbnail(mDeviceBean.deviceId))
                    val isOnLine = if (DeviceManager.getInstance().isDeviceOnline(mDeviceBean.deviceId)) 1 else 0
                    val deviceName = resources.getString(R.string.default_new_device_name)
                    // An empty configured name falls back to the default device-name string.
                    val name = if (TextUtils.isEmpty(deviceInfo.deviceName)) deviceName else deviceInfo.deviceName
                    list.add(Data(name, pic, isOnLine, cardNumber, mDeviceBean.deviceId))
                    is4GDevice = true
                }
            }
        }
        // An empty list still serializes under code "1000" and leaves is4GDevice false.
        val commandBean = GPRSQuerydata("1000", list)
        return gson.toJson(commandBean)
    }

    /**
     * Below 100 the bar stays visible. At 100 it hides, but the failure layout hides only when
     * finsh_flag is 0, so after a main-frame error it stays visible.
     */
    override fun onLoadingProgress(progress: Int) {
        webview_pb.progress = progress
        if (progress >= 100) {
            webview_pb.visibility = View.GONE
            if (finsh_flag == 0) {
                loading_faild_layout.visibility = View.GONE
            }
        } else {
            webview_pb.visibility = View.VISIBLE
        }
    }


    inner class BasicWebViewClient(val activity: BasicWebViewActivity) : WebViewClient() {


        override fun onPageFinished(view: WebView?, url: String?) {
            // Skipped after an error, so the failure layout is not covered by the WebView.
            if (activity.finsh_flag == 0) {
                activity.webview.visibility = View.VISIBLE
                activity.loading_faild_layout.visibility = View.GONE
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Clears the error flag at the start of each navigation, including reloads.
            activity.finsh_flag = 0
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // The flag is set for any failed resource, but only main-frame failures swap in the
            // failure layout.
            activity.finsh_flag = 1
            super.onReceivedError(view, request, error)
            if (request!!.isForMainFrame) {
                activity.refresh_loading.visibility = View.VISIBLE
                activity.loading_faild_layout.visibility = View.VISIBLE
                activity.webview.visibility = View.INVISIBLE
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Play builds let the user choose to proceed or cancel, and all other builds cancel
            // the load.
            if (BaseApplication.isGooglePlayVersion()) {
                val builder = AlertDialog.Builder(this@BasicWebViewActivity)
                builder.setMessage("ssl cert invalid")
                builder.setPositiveButton("continue") { _, _ -> handler!!.proceed() }
                builder.setNegativeButton("cancel") { _, _ -> handler!!.cancel() }
                val dialog = builder.create()
                dialog.show()
            } else {
                handler!!.cancel()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // 没有点击结果的跳转直接拦截
            val result = view!!.hitTestResult
            // A load with a non-empty URL and no hit-test result is stopped by returning true, and
            // every other load follows the default handling.
            if (!TextUtils.isEmpty(url) && result == null) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }


        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // From M on, the request-based overload above handles errors. Below M this branch
            // flags every error and shows the failure layout, without a main-frame check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return   // 6.0以上执行
            }
            activity.finsh_flag = 1
            activity.loading_faild_layout.visibility = View.VISIBLE
            activity.webview.visibility = View.INVISIBLE
        }
    }

    open fun loading() {
        title_content.text = if (TextUtils.isEmpty(titleText)) "" else titleText
        // Sets the same listener as initView; assigning it again replaces the earlier one.
        back_layout.setOnClickListener { goBack() }
        // A card number of exactly eleven digits, such as "12345678901", shows the notice and
        // hides the WebView. An empty or null number becomes "" and goes to loadWebview.
        val p = Pattern.compile("^\\d{11}$")
        val m = p.matcher((if (TextUtils.isEmpty(deviceCardNumber)) "" else deviceCardNumber) as String)
        if (m.find()) {
            non_cooperative_tv.text = String.format(getString(R.string.camera_non_cooperative), getString(R.string.app_name_pro))
            card_number_not_operator_layout.visibility = View.VISIBLE
            webview.visibility = View.GONE
        } else {
            loadWebview()
        }
        // The flag is cleared before reload, so a successful retry can hide the failure layout
        // again.
        refresh_loading.setOnClickListener {
            finsh_flag = 0
            webview.reload()
        }
    }

}
