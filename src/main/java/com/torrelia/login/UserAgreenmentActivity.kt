/*
 * Shows a web page whose address comes from the "web_url" intent extra. A back button finishes the
 * activity, and the title bar follows the page's own title.
 */
package com.torrelia.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torrelia.framwork.base.BasicActivity

class UserAgreenmentActivity : BasicActivity() {

    private fun initView() {
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        val webView = findViewById<WebView>(R.id.webview)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Pages are always fetched from the network rather than the cache, with JavaScript and DOM
        // storage enabled.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webView.setSaveEnabled(false)
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(
                view: WebView?,
                title: String?
            ) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.title_text).text = title
            }
        })
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(WebViewClient())
        val url = intent.getStringExtra("web_url")
        // A missing or empty extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.webview).loadUrl(url!!)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_agreenment_activity)
        initView()
    }
}
