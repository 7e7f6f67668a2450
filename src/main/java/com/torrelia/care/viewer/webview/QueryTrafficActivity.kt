/*
 * Shows one web page, named by the "web_url" extra, in a WebView driven by WebViewController, and
 * mirrors its load state on screen. The activity passes itself to the controller and implements
 * the load-status and progress callbacks. The status callbacks switch between the WebView and a
 * failure panel whose refresh button reloads the same URL, and the progress callback drives the
 * progress bar. onCreate sets the layout before initView, which wires the buttons and starts the
 * load. fullScreenAlert is off from onCreate to onDestroy, as in QueryFlowActivity.
 */
package com.torrelia.care.viewer.webview

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.login.LoginOrRegisterActivity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.WebViewLoadStatusLisener
import com.torrelia.framwork.jsbridge.BaseJsBridgeWebChromeClient
import com.torrelia.framwork.manager.WebViewController
import com.torrelia.framwork.push.BasicNotificationManager

class QueryTrafficActivity : BasicActivity(), WebViewLoadStatusLisener,
        BaseJsBridgeWebChromeClient.LoadingProgressCallback {

    /**
     * Hides the failure panel as a new load begins; the WebView's own visibility is left to the
     * other callbacks.
     */
    override fun onStartLoading() {
        findViewById<LinearLayout>(R.id.loading_faild_layout).visibility = View.GONE
    }

    override fun onLoadingSuccess() {
        findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.loading_faild_layout).visibility = View.GONE
    }

    override fun onLoadingFailed() {
        findViewById<TextView>(R.id.refresh_loading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.loading_faild_layout).visibility = View.VISIBLE
        // INVISIBLE keeps the WebView's layout space while the failure panel and its refresh
        // button are shown.
        findViewById<WebView>(R.id.webview).visibility = View.INVISIBLE
    }

    override fun reLoginToActivity() {
        val loginIntent = Intent()
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        loginIntent.setClass(this@QueryTrafficActivity, LoginOrRegisterActivity::class.java)
        startActivity(loginIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        BasicNotificationManager.fullScreenAlert = false
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.query_traffic_activity)
        // initView must follow setContentView, since each findViewById in it and in the load
        // callbacks needs the query_traffic_activity layout.
        initView()
    }

    override fun onDestroy() {
        BasicNotificationManager.fullScreenAlert = true
        super.onDestroy()
    }

    override fun onLoadingProgress(newProgress: Int) {
        val webviewPb = findViewById<ProgressBar>(R.id.webview_pb)
        webviewPb.progress = newProgress
        // For example, 40 sets the bar to 40 and shows it, while 100 sets it and hides it.
        if (newProgress >= 100) {
            webviewPb.visibility = View.GONE
        } else {
            webviewPb.visibility = View.VISIBLE
        }
    }

    fun initView() {
        findViewById<ImageView>(R.id.zanwei).setOnClickListener {
            val intent = Intent()
            intent.putExtra("finish", true)
            // A caller sees result 6301 with "finish" = true only if it started this screen for a
            // result; QueryFlowActivity opens it with plain startActivity.
            setResult(6301, intent)
            finish()
        }
        val webview = findViewById<WebView>(R.id.webview)
        val webViewController = WebViewController(this, webview)
        webViewController.configure(this, this)
        webViewController.bindProgressView(findViewById<TextView>(R.id.title_content))

        val webUrl = intent.getStringExtra(
                "web_url"
        )
        // With a missing or empty "web_url" nothing is loaded, and the refresh button below does
        // nothing either.
        if (!TextUtils.isEmpty(webUrl)) {
            webViewController.loadUrl(webUrl!!)
        }
        findViewById<TextView>(R.id.refresh_loading).setOnClickListener {
            if (!TextUtils.isEmpty(webUrl)) {
                // Refresh reloads the URL from the intent, not whatever page the user has
                // navigated to since.
                webViewController.reload(webUrl!!)
            }
        }
        findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        // back_layout leaves back handling to the controller, while right_layout closes the screen
        // without setting a result.
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener {
            webViewController.handleBack(this)
        }
        findViewById<LinearLayout>(R.id.right_layout).setOnClickListener {
            finish()
        }
    }
}
