/*
 * Sends bridge results back to the page by loading javascript: URLs. These call torrelia.success
 * or torrelia.failure with the function id and one single-quoted string, using one lazily created
 * shared instance.
 */
package com.torrelia.framwork.jsbridge.callBack

import com.torrelia.framwork.jsbridge.callBack.JsFailureResponse
import android.webkit.WebView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.network.JsonSerializer

class JavaCallJS private constructor() {
    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JavaCallJS() }

        fun getInstance() = INSTANCE
    }

    fun sendFailure(webView: WebView, functionId: String, code: Int, message: String?) {
        var response = JsFailureResponse(code, message)
        webView.loadUrl("javascript:torrelia.failure($functionId, '${JsonSerializer.toJson(response)}');")
    }

    fun sendSuccess(view: WebView?, functionId: String, deviceList: String) {
        val url = "javascript:torrelia.success($functionId, '${escapeJsString(deviceList)}');"
        ZJLog.i("get4GDeviceListInfo", "url:$url")
        view!!.loadUrl(url)
    }

    /**
     * Backslashes are escaped first so the escapes added afterwards are not doubled. Quotes, line
     * breaks and U+2028/U+2029 would otherwise end the JavaScript string literal early.
     */
    private fun escapeJsString(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
}
