/*
 * Shows the page from the web_url extra in a ProgressWebView through the base web activity's
 * hooks. initData reads the extras, initView wires the back button, the retry button and the JS
 * bridge, and loading starts the page load. The progress and error callbacks switch between the
 * web view and a failure layout, and both hide the progress bar. Through the JS bridge, the page
 * can open the cloud service purchase for the same device.
 */
package com.torrelia.face_manage

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity
import com.torrelia.care.viewer.webview.ProgressWebView
import com.torrelia.framwork.activity.BaseWebActivity
import com.torrelia.framwork.jsbridge.JSBridge
import com.torrelia.framwork.jsbridge.callBack.AiCloudJsCallBack

class WebViewActivity : BaseWebActivity(), AiCloudJsCallBack {

    private var loaderUrl: String? = null
    private var deviceId: String? = null

    override fun onReLoadSuccess() {
        findViewById<LinearLayout>(R.id.loading_faild_layout).visibility = View.GONE
        findViewById<ProgressWebView>(R.id.webView).visibility = View.VISIBLE
        findViewById<ProgressWebView>(R.id.webView).progressbar.visibility=View.GONE

    }

    override fun onWebLoadingError() {
        findViewById<LinearLayout>(R.id.loading_faild_layout).visibility = View.VISIBLE
        findViewById<ProgressWebView>(R.id.webView).visibility = View.GONE
        findViewById<ProgressWebView>(R.id.webView).progressbar.visibility=View.GONE
    }

    override fun getLayoutResId() = com.torrelia.pay.R.layout.web_view_activity

    override fun getTitleView() = findViewById<TextView>(R.id.title_content)

    override fun onLoadingProgress(process: Int) {
        this@WebViewActivity.findViewById<ProgressWebView>(R.id.webView).progressbar.progress = process
    }

    override fun initData() {
        if (intent != null) {
            loaderUrl = intent.getStringExtra("web_url")
            deviceId = intent.getStringExtra("deviceId")
        }
    }

    override fun loading() {
        findViewById<ProgressWebView>(R.id.webView).progressbar.visibility=View.VISIBLE
        // An empty or missing URL leaves the view blank while the progress bar shown above stays
        // visible.
        if (!TextUtils.isEmpty(loaderUrl)) {
            findViewById<ProgressWebView>(R.id.webView).loadUrl(loaderUrl!!)
        }
    }

    override fun initView() {
        // Registers this activity on the shared bridge instance so that page scripts can reach
        // gotoCloudBuy.
        JSBridge.getInstanceLazy().setAiCloudCallback(this)
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener {
            finish()
        }
        webSettings(findViewById<ProgressWebView>(R.id.webView))
        findViewById<TextView>(R.id.refresh_loading).setOnClickListener {
            setFinsh_flag(0)
            findViewById<ProgressWebView>(R.id.webView).progressbar.visibility=View.VISIBLE
            findViewById<ProgressWebView>(R.id.webView).reload()
        }
    }

    override fun gotoCloudBuy() {
        val intent = Intent(this, CloudServiceOrderActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        // source_page tells the order screen which page started the purchase.
        intent.putExtra("source_page", "设置页面ai人脸")
        startActivityForResult(intent, 8010)
    }
}
