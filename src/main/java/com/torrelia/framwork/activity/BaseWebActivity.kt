package com.torrelia.framwork.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.net.http.SslError
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.jsbridge.BaseJsBridgeWebChromeClient

/**
 * Base of a screen that shows one web page in a layout of its own.
 *
 * Lifecycle: onCreate sets [getLayoutResId] under the custom title bar, then calls [initData]
 * (read the extras), [initView] (find the views; it must pass its WebView to [webSettings]) and
 * [loading] (load the URL). [webSettings] configures the WebView and installs the clients that
 * report back: [onLoadingProgress] (0-100), the page title into [getTitleView],
 * [onReLoadSuccess] when a load ends without a main-frame error and [onWebLoadingError] when one
 * fails. The finish flag (Java-style get/setFinsh_flag) is 0 while a load is fine and 1 after an
 * error; set it back to 0 before a reload.
 *
 * It has the same hooks as BasicWebViewActivity but does not extend it: that class's
 * `layoutResId` property and `finsh_flag` setter take the JVM names getLayoutResId()/
 * setFinsh_flag(int) that the subclasses (face_manage.WebViewActivity) declare as functions.
 */
abstract class BaseWebActivity : BasicActivity(), BaseJsBridgeWebChromeClient.LoadingProgressCallback {

    private var finishFlag = 0

    abstract fun getLayoutResId(): Int

    /** The page finished loading without a main-frame error. */
    abstract fun onReLoadSuccess()

    /** The main frame failed to load. */
    abstract fun onWebLoadingError()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(true, getLayoutResId())
        initData()
        initView()
        loading()
    }

    open fun initData() {}

    open fun initView() {}

    /** Loads the page; called after [initView]. */
    open fun loading() {}

    /** The TextView that shows the page title, or null for none. */
    open fun getTitleView(): TextView? = null

    override fun onLoadingProgress(progress: Int) {}

    fun getFinsh_flag(): Int = finishFlag

    fun setFinsh_flag(flag: Int) {
        finishFlag = flag
    }

    /**
     * Enables JavaScript, DOM storage and wide viewport, disables caching, and installs this
     * screen's WebChromeClient (progress, title, JS bridge) and WebViewClient (success/error).
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun webSettings(webView: WebView) {
        val settings = webView.settings
        webView.clearCache(true)
        settings.builtInZoomControls = false
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = false
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "utf-8"
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        val chromeClient = BaseJsBridgeWebChromeClient(this)
        getTitleView()?.let { chromeClient.bindTitleView(it) }
        webView.webChromeClient = chromeClient
        webView.webViewClient = LoadStateClient()
    }

    private inner class LoadStateClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            finishFlag = 0
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (finishFlag == 0 && !isFinishing) {
                onReLoadSuccess()
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request == null || request.isForMainFrame) {
                finishFlag = 1
                if (!isFinishing) {
                    onWebLoadingError()
                }
            }
        }

        /** Google Play builds let the user decide; other builds refuse invalid certificates. */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (handler == null) {
                return
            }
            if (BaseApplication.isGooglePlayVersion() && !isFinishing) {
                AlertDialog.Builder(this@BaseWebActivity)
                    .setMessage("ssl cert invalid")
                    .setPositiveButton("continue") { _, _ -> handler.proceed() }
                    .setNegativeButton("cancel") { _, _ -> handler.cancel() }
                    .create()
                    .show()
            } else {
                handler.cancel()
            }
        }
    }
}
