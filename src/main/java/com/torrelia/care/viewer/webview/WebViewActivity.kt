/*
 * Opens a general web page given by the "web_url" extra on BasicWebViewActivity, with the "title"
 * extra as its first title. initView shows the title bar, keeps backLayout, and reads "adType" to
 * set isBanner before running the base's own initView. loading() applies the WebView settings,
 * hooks the back key and back_layout, and loads loaderUrl. Both back paths walk the web history
 * first and then call backToMainActivity. goBack leaves only for launch-ad pages, and
 * reLoginToActivity replaces the task with the login screen.
 */
package com.torrelia.care.viewer.webview

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.OnKeyListener
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.login.LoginOrRegisterActivity
import com.torrelia.framwork.activity.BasicWebViewActivity
import com.torrelia.framwork.eventBus.BindEventBus

// On the bus so that an expired session (1016) reaches reLoginToActivity
@BindEventBus
class WebViewActivity : BasicWebViewActivity() {
    private lateinit var backLayout: View
    var isBanner = false

    override val layoutResId: Int get() {
        return R.layout.web_view_activity
    }

    override fun getTitleView(): TextView? {
        return findViewById(R.id.title_content)
    }

    override fun initData() {
        // the 4G device list that the page's bridge asks for (get4GDeviceListInfo)
        super.initData()
        // loaderUrl is null when the extra is missing, and loading() then loads nothing.
        loaderUrl = intent.getStringExtra("web_url")
        // Callers (joined here from ShowWebViewActivity) name the page in "title"; the page's own title replaces it once loaded.
        getTitleView()?.text = intent.getStringExtra("title")
    }

    override fun initView() {
        // title_layout is shown and zanwei hidden, so this screen has no zanwei close button as
        // the two query screens do.
        val banner = findViewById<View>(R.id.title_layout)
        val title = findViewById<View>(R.id.zanwei)
        // webSettings sets backLayout's click listener, so this assignment must happen before
        // loading() runs, or the lateinit read throws UninitializedPropertyAccessException.
        backLayout = findViewById(R.id.back_layout)
        banner.visibility =
            View.VISIBLE
        title.visibility = View.GONE
        // For an "adType" such as "launch_screen_x", isBanner becomes true; a missing or empty
        // value leaves it false.
        if (null != intent.getStringExtra("adType")) {
            val link = intent.getStringExtra("adType")
            if (!TextUtils.isEmpty(link)) {
                // opened from the launch-screen ad
                isBanner = link?.contains("launch_screen") == true
            }
        }
        super.initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun loading() {
        val faildLayout = findViewById<View>(R.id.refresh_loading)
        val webview = findViewById<WebView>(R.id.webview)
        val faild = findViewById<View>(R.id.loading_faild_layout)
        webSettings(webview)
        // Refresh reloads the WebView's current page and swaps the failure panel for the WebView
        // at once, before the reload has finished.
        faildLayout.setOnClickListener {
            webview.reload()
            webview.visibility = View.VISIBLE
            faild.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(loaderUrl)) {
            webview.loadUrl(loaderUrl!!)
        }
    }

    private fun webSettings(webview: WebView) {
        val setting: WebSettings = webview.settings
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes each load fetch from
        // the network.
        webview.clearCache(true)
        setting.builtInZoomControls = false
        setting.javaScriptEnabled = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.blockNetworkImage = false
        setting.setGeolocationEnabled(true)
        setting.domStorageEnabled = true
        setting.databaseEnabled = true
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.useWideViewPort = true
        setting.defaultTextEncodingName = "utf-8"
        setting.loadWithOverviewMode = true
        // File access stays on, but pages loaded from file URLs may not use script to read other
        // files or other origins.
        setting.allowUniversalAccessFromFileURLs = false
        setting.allowFileAccess = true
        setting.allowFileAccessFromFileURLs = false
        // mixedContentMode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // back key walks the web history first, then returns to the main activity
        webview.setOnKeyListener(OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Only key-down events are handled here; key-up events and other keys return false
                // and go on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack()
                    return@OnKeyListener true
                }
                // Once the history is empty the back key is consumed here; unlike back_layout
                // below, this path does not call finish itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backToMainActivity()
                    return@OnKeyListener true
                }
            }
            false
        })
        backLayout.setOnClickListener {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                backToMainActivity()
                this.finish()
            }
        }
    }


    override fun reLoginToActivity() {
        val loginIntent = Intent()
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        loginIntent.setClass(this, LoginOrRegisterActivity::class.java)
        startActivity(loginIntent)
    }

    /**
     * goBack acts only for launch-screen-ad pages; otherwise it does nothing, and the base
     * implementation is not called.
     */
    override fun goBack() {
        if (isBanner) {
            backToMainActivity()
        }
    }
}
