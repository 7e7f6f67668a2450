/*
 * Turns JavaScript prompt() calls that use a bridge URL into native calls. It also reports page
 * load progress and can copy page titles into a bound TextView. onJsPrompt splits the prompt text
 * into a function id, a method name and a JSON payload. dispatchJsMethod then routes known names
 * to the shared JSBridge, and subclasses may override that routing. Console messages and alerts
 * are only logged before the default handling runs.
 */
package com.torrelia.framwork.jsbridge

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.jsbridge.callBack.JavaCallJS
import com.torrelia.framwork.utiles.DeviceUtils

open class BaseJsBridgeWebChromeClient(private val loadingProgressCallback: LoadingProgressCallback) :
    WebChromeClient() {
    private val tag = BaseJsBridgeWebChromeClient::class.java.simpleName
    private var titleView: TextView? = null
    /**
     * Becomes true once bindTitleView has run; onReceivedTitle checks it before writing titles.
     */
    var titleBound = false
    fun bindTitleView(textView: TextView) {
        titleView = textView
        titleBound = true
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        ZJLog.d(
            tag,
            "onConsoleMessage:" + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId()
        )

        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult?): Boolean {
        Log.e(tag, "onJsAlert: message:$message")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        ZJLog.d("onJsPrompt", message)
        try {
            if (DeviceUtils.isNotEmpty(message)) {
                if (message.startsWith("https://jsbridge/")) {
                    val regex = Regex("[?]")
                    val methodAndId = message.replace("https://jsbridge/", "")
                        .split(regex,2)
                    val arr = methodAndId[0].split("/")
                    val functionId = arr[0]
                    val method = arr[1]
                    val jsonInfo = methodAndId[1]
                    dispatchJsMethod(method, functionId, jsonInfo)
                    result.confirm("result")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse or dispatch exception is reported to the page as failure code -3 under
            // function id "-1".
            JavaCallJS.getInstance().sendFailure(view!!, "-1", -3, "")
        }
        // Every prompt is confirmed and true is returned, so the client handles it and the page
        // sees "result" instead of a dialog.
        result.confirm("result")
        return true
    }

    /**
     * Dispatches a bridge call to JSBridge by method name.
     */
    protected open fun dispatchJsMethod(methodName: String, functionId: String, jsonInfo: String) {
        ZJLog.i(tag, "distribute methodname:$methodName,functionId:$functionId,jsonInfo:$jsonInfo")
        // Names not listed here are logged and otherwise ignored.
        when(methodName){
            "toFlowDetails"->{
                JSBridge.getInstance().toFlowDetails(functionId, jsonInfo)
            }
            "get4GDeviceListInfo"->{
                JSBridge.getInstance().get4GDeviceListInfo(functionId, jsonInfo)
            }
            "gotoCloudBuy"->{
                JSBridge.getInstance().gotoCloudBuy(functionId, jsonInfo)
            }
            "buyCloudServiceByMoney"->{
                JSBridge.getInstance().buyCloudServiceByMoney(functionId, jsonInfo)
            }
        }
    }

    private fun doNothing() {}

    override fun onProgressChanged(view: WebView?, progress: Int) {
        loadingProgressCallback.onLoadingProgress(progress)
        super.onProgressChanged(view, progress)
    }

    interface LoadingProgressCallback {
        fun onLoadingProgress(progress: Int)
    }

    override fun onReceivedTitle(view: WebView, s: String?) {
        super.onReceivedTitle(view, s)
        // Skips titles that appear inside the current URL, so an address-like title is not shown.
        if (titleBound && s != null && view.url  != null && !view.url!!.contains(s)) {
            titleView?.setText(s)
        }
    }
}
