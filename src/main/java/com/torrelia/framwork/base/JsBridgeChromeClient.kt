/*
 * WebChromeClient that turns JavaScript prompt calls into bridge calls. A prompt whose message
 * starts with the jsbridge prefix is parsed into a function id, a method name and a JSON string,
 * and these are handed to the callback's distribute. Load progress goes to the same callback.
 */
package com.torrelia.framwork.base

import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.callback.WebViewLoadingCallback
import com.torrelia.framwork.utiles.DeviceUtils

/**
 * @Description WebView js 调用监听的WebChromeClient
 */
class JsBridgeChromeClient : WebChromeClient {
    var callBack: WebViewLoadingCallback

    constructor(callBack: WebViewLoadingCallback){
        this.callBack = callBack
    }

   override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        if (DeviceUtils.isNotEmpty(message)){
            ZJLog.i("storeTaobao", message!!)
            if (message.startsWith("https://jsbridge/")){
                try {
                    var newMessage = message.replace("https://jsbridge/","")
                    // "functionId/methodname?jsonInfo"
                    var retlist = newMessage.split("[?]".toRegex(),2)
                    var pathList = retlist[0].split("/")
                    var functionId = pathList[0]
                    var methodname = pathList[1]
                    dispatch(methodname,functionId,retlist[1])
                    result!!.confirm("result")
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        // Every prompt is confirmed and true is returned, so the page gets a result instead of a
        // native prompt dialog.
        result!!.confirm("result")
        return true
    }
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        callBack.onLoadingProgress(newProgress)
        super.onProgressChanged(view, newProgress)
    }

    fun dispatch(methodname: String, functionId: String, jsonInfo: String) {
        callBack.distribute(methodname,functionId,jsonInfo)
    }
}
