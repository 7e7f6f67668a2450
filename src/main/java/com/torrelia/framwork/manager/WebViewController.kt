/*
 * Wraps an Android WebView for an Activity: configure applies the settings and installs a
 * progress-reporting chrome client and a load-status view client, and loadUrl, reload and
 * handleBack then drive navigation. The inner client shares pageState with the controller: it
 * resets the state when a page starts, sets it on main-frame errors, and reads it when the page
 * finishes to decide whether to report success. configure should run before bindProgressView,
 * because the chrome client is created there and the bind is skipped while it is still null.
 */
package com.torrelia.framwork.manager

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.WebViewLoadStatusLisener
import com.torrelia.framwork.jsbridge.BaseJsBridgeWebChromeClient

class WebViewController(private val activity: Activity, private val webView: WebView) {

    // 0 成功， 1 失败
    private var pageState = 0

    private lateinit var client: LoadStatusWebViewClient

    /**
     * Back walks the WebView's own history first and finishes the given activity only when there
     * is no page to go back to.
     */
    fun handleBack(activity: Activity) {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            activity.finish()
        }
    }

    /**
     * Returns this so calls like bindProgressView can be chained onto it.
     */
    fun configure(
            progressCallback: BaseJsBridgeWebChromeClient.LoadingProgressCallback,
            statusLisner: WebViewLoadStatusLisener
    ): WebViewController {
        val webSettings = webView.settings
        // Together with LOAD_NO_CACHE below, this makes every load go to the network rather than
        // to stored copies.
        webView.clearCache(true)
        webSettings.builtInZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.blockNetworkImage = false
        webSettings.setGeolocationEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.useWideViewPort = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.loadWithOverviewMode = true
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.allowFileAccess = true
        webSettings.setAllowFileAccessFromFileURLs(false)

        // mixedContentMode exists only from Lollipop on, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        chromeClient = BaseJsBridgeWebChromeClient(progressCallback)
        webView.webChromeClient = chromeClient
        client = LoadStatusWebViewClient(activity, statusLisner)
        webView.webViewClient = client
        return this
    }

    private var chromeClient: BaseJsBridgeWebChromeClient? = null

    fun loadUrl(urlPath: String) {
        webView.loadUrl(urlPath)
    }

    fun reload(urlPath: String) {
        webView.reload()
    }

    fun bindProgressView(textView: TextView): WebViewController {
        chromeClient?.bindTitleView(textView)
        return this
    }

    inner class LoadStatusWebViewClient(val activity: Activity, val statusListener: WebViewLoadStatusLisener) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // Success is reported only if no main-frame error arrived since onPageStarted; for
            // example, a start sets 0, an error sets 1, and this finish then stays silent.
            if (pageState == 0) {
                statusListener.onLoadingSuccess()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Reset here so that an error from an earlier page does not suppress success for this
            // one.
            pageState = 0
            statusListener.onStartLoading()
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(
                webview: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
        ) {
            super.onReceivedError(webview, request, error)
            // Only failures of the main document count, so failed subresources such as images
            // leave the state at success.
            if (request!!.isForMainFrame) {
                pageState = 1
                statusListener.onLoadingFailed()
            }
        }

        override fun onReceivedSslError(webview: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Google Play builds let the user decide whether to continue
            if (BaseApplication.isGooglePlayVersion()) {
                val alertBuilder = AlertDialog.Builder(activity)
                alertBuilder.setMessage("ssl cert invalid")
                alertBuilder.setPositiveButton("continue") { dialog: DialogInterface, which: Int ->
                    handler!!.proceed()
                }
                alertBuilder.setNegativeButton("cancel") { dialog: DialogInterface, which: Int ->
                    handler!!.cancel()
                }
                alertBuilder.create().show()
            } else {
                // Non-Google-Play builds fall back to the base WebViewClient handling without
                // asking the user.
                super.onReceivedSslError(webview, handler, error)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val hit = view!!.hitTestResult
            // Returning true stops the WebView from loading a non-empty URL when there is no
            // hit-test result; in every other case the base decision applies.
            if (!TextUtils.isEmpty(url) && hit == null) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // From Marshmallow on, the request-based overload reports the error, so this one
            // returns early to avoid a second onLoadingFailed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
            }
            pageState = 1
            statusListener.onLoadingFailed()
        }
    }
}
