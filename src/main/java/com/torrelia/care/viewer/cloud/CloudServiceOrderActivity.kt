/*
 * Shows a purchase web page, picked from the launch intent's extras, in a WebView that CloudBase
 * drives. onCreate calls initView. initView picks the URL and gives CloudBase the WebView, a
 * CurrencyHandler that reports back to handleMsg, and a callback that shows and hides the loading
 * dialog. handleMsg turns the load messages into changes to the progress bar, failure layout and
 * title line. The hardware back key and the title back button step back through the WebView's
 * history first. The title back button calls destory() once the screen is closing, and finish()
 * may also open the main screen.
 */
package com.torrelia.care.viewer.cloud

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.base.CurrencyHandler
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.custommodule.model.PageFunctionLoader
import app.config.ServerUrls

@BindEventBus
class CloudServiceOrderActivity : BasicActivity(), CurrencyHandler.HandleMsgListener {
    /**
     * Modal spinner: initView makes it non-cancelable by the back key and by outside touches, so
     * only CloudBase's dismiss callback closes it.
     */
    private var loadingDialog: ProgressDialog? = null
    private var cloudBase: CloudBase? = null
    /**
     * The starting URL chosen in initView; onClick later checks this value, not the page currently
     * shown.
     */
    private var cloudUrl: String? = null

    private fun initView() {
        (findViewById<View>(R.id.cloud_buy_layout)
            .findViewById<View>(R.id.title_layout)).visibility = View.GONE
        cloudBase = CloudBase()
        // CloudBase receives this handler, and its messages come back through handleMsg below.
        val currencyHandlerInstance = CurrencyHandler()
        currencyHandlerInstance.setHandleMsgListener(this)
        loadingDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)

        // Callers name the device, the page type, or the SMS count of an SMS purchase; a page of
        // their own (web_url) comes first, else the buy type decides the page.
        val deviceId = intent.getStringExtra("deviceId") ?: ""
        // Just having the sms_num extra makes this an SMS purchase, whatever its value; setMsgNum
        // below reads it with a default of 0.
        val buyType = if (intent.hasExtra("sms_num")) CloudBase.BUY_TYPE_SMS else CloudBase.BUY_TYPE_CLOUD
        // Example: no web_url and sms_num=50 gives smsPurchaseUrl() and a message count of 50; no
        // web_url, no sms_num and purchase_page_type_ai gives aiPurchaseUrl(deviceId).
        cloudUrl = intent.getStringExtra("web_url") ?: when {
            buyType == CloudBase.BUY_TYPE_SMS -> ServerUrls.smsPurchaseUrl()
            intent.getStringExtra("purchase_page_type") == "purchase_page_type_ai" -> ServerUrls.aiPurchaseUrl(deviceId)
            else -> ServerUrls.cloudPurchaseUrl(deviceId)
        }
        intent.getStringExtra("title")?.let { setTitleContent(it) }
        // The redemption button appears only when the exchange feature is on and the URL is the
        // order-list page.
        if (PageFunctionLoader.getInstance(this).getMe().getExchange() && !TextUtils.isEmpty(cloudUrl) && cloudUrl!!.contains(
                "wap/careProcloud/orderList")
        ) {
            setRightText(R.string.activation_code_redemption)
        }
        ZJLog.d("CloudServiceOrderActivity", "cloudUrl = $cloudUrl")
        cloudBase?.setMsgNum(intent.getIntExtra("sms_num", 0))
        cloudBase?.setCloudBase(this, deviceId, currencyHandlerInstance, cloudUrl, buyType,
            findViewById<WebView>(R.id.cloud_buy_webview),
            object : CloudBase.ProgressDialogCallback {
                override fun showProgressDialog() {
                    // Show and dismiss are skipped once the activity is finishing, because its
                    // window is being torn down.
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
        cloudBase?.initWebView(titleContentView)

        // Back key-down with WebView history goes back one page and uses up the event. Any other
        // key, or no history, returns false, so the activity handles back as usual.
        findViewById<WebView>(R.id.cloud_buy_webview).setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                val webView = findViewById<WebView>(R.id.cloud_buy_webview)
                if (webView.canGoBack()) {
                    webView.goBack() // goBack()表示返回WebView的上一页面
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    override fun handleMsg(msg: Message) {
        // Messages that arrive while the screen is closing are dropped, so the views are no longer
        // touched.
        if (!isFinishing) {
            when (msg.what) {
                -1 -> {
                    // -1 marks a failed load and shows the failure layout.
                    findViewById<LinearLayout>(R.id.load_fail_layout).visibility = View.VISIBLE
                }
                0 -> {
                    // arg1 holds the load progress. For example, 40 shows the bar at 40, and 100
                    // or more hides both the bar and the failure layout.
                    val progress: Int = msg.arg1
                    findViewById<ProgressBar>(R.id.webview_pb).progress = progress
                    if (progress >= 100) {
                        findViewById<ProgressBar>(R.id.webview_pb).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.load_fail_layout).visibility = View.GONE
                    } else {
                        findViewById<ProgressBar>(R.id.webview_pb).visibility = View.VISIBLE
                    }
                }
                2 -> {

                }
                5 -> {

                }
                7 -> {

                }
                8 -> {

                }
                10 -> {
                    // Hides the failure layout and shows the line under the title.
                    findViewById<LinearLayout>(R.id.load_fail_layout).visibility = View.GONE
                    findViewById<ImageView>(R.id.title_line).visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    /**
     * A URL containing "payment", or no URL at all, closes the screen instead of stepping back.
     * destory() runs only when the screen is closing, not in the goBack case.
     */
    override fun onClick(v: View) {
        val webview = findViewById<WebView>(R.id.cloud_buy_webview)
        if (webview.canGoBack()) {
            cloudUrl?.let {
                if (!(it.contains("payment"))) {
                    findViewById<WebView>(R.id.cloud_buy_webview).goBack() // goBack()表示返回WebView的上一页面
                } else {
                    finish()
                }
            } ?: run {
                finish()
            }
        } else {
            finish()
        }
        // isFinishing is true here only if one of the finish() calls above ran.
        if (isFinishing) {
            cloudBase?.destory()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.cloud_order_activity)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so CloudBase's callback is set again each time the screen comes
        // back into view.
        cloudBase?.setCallback()
    }

    /** Opened from the launch ad (adType), whose screen is gone: leaving goes to the main screen. */
    override fun finish() {
        if (intent.getStringExtra("adType") != null) {
            backToMainActivity()
        }
        super.finish()
    }

    companion object {
        /**
         * Held in the companion, so its value is shared by every instance of this activity.
         */
        private var isGotoExchange = false
    }

    override fun rightClick(view: View) {
        // When set, tapping the right button hides it instead of calling into the page.
        if (isGotoExchange) {
            setRightBtnVisible(false)
        } else {
            // Calls torrelia.comfunction in the loaded page through a javascript: URL.
            findViewById<WebView>(R.id.cloud_buy_webview).loadUrl(
                "javascript:torrelia.comfunction('${""}', '${""}');"
            )
        }
    }
}
