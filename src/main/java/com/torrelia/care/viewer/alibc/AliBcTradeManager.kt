/*
 * Opens product pages through the trade SDK, choosing native taobao, native tmall or automatic
 * opening from which apps are installed. The companion's init must run once, at application level,
 * before any open call. openTaobao, openTmall and openAuto all end in openTrade. openTrade sets
 * tradeOpened, builds the show and tracking parameters from the product entity, and passes the
 * entity's URL to AlibcTrade.openByUrl. Login and logout go through AlibcLogin and report their
 * outcome only as a toast, and trade results are only logged.
 */
package com.torrelia.care.viewer.alibc

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import android.widget.Toast
import com.alibaba.alibclogin.AlibcLogin
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback
import com.alibaba.alibcprotocol.param.AlibcBizParams
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.baichuan.nb_trade.AlibcTrade
import com.baichuan.nb_trade.core.AlibcTradeSDK
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.JsBridgeChromeClient
import com.torrelia.framwork.bean.ProductDetailsEntity
import com.torrelia.framwork.tools.AppInstallUtils

class AliBcTradeManager(
    private var activity: Activity,
    private var webView: WebView,
    private var pageUrl: JsBridgeChromeClient
) {

    /**
     * Set to true on every open and never reset in this class, so after the first open it stays
     * true for this instance unless other code clears it.
     */
    var tradeOpened = false

    companion object {
        val TAG = "AliBcTradeManager"
        /**
         * Initialization is asynchronous and reports through AsyncInitCallback; the open4GDownload
         * flag is its only extra parameter.
         */
        fun init(application: Application) {
            val exParams: MutableMap<String, Any?> = HashMap()
            exParams["open4GDownload"] = true
            AlibcTradeSDK.asyncInit(BaseApplication.getInstance(), exParams, AsyncInitCallback())

        }
    }

    private val H5Type = "H5"
    private val taobaoType = "taobao"
    private val tmallType = "tmall"
    private val autoType = "auto"


    /**
     * openType is compared by string: "taobao" and "tmall" force the native client, and every
     * other value, "auto" included, uses OpenType.Auto.
     */
    private fun openTrade(
        activity: Activity,
        entity: ProductDetailsEntity,
        openType: String,
    ) {
        tradeOpened = true
        val bizParams = AlibcBizParams()
        bizParams.id = entity.pid
        bizParams.shopId = entity.itemid
        val showParams = AlibcShowParams()
        if (openType == taobaoType) {
            showParams.openType = OpenType.Native
            showParams.clientType = "taobao"
        } else if (openType == tmallType) {
            showParams.openType = OpenType.Native
            showParams.clientType = "tmall"
        } else if (openType == autoType) {
            showParams.openType = OpenType.Auto
        } else {
            showParams.openType = OpenType.Auto
        }

        // The entity's pid fills both of the first two tracking arguments, and the third is null.
        val trackParam = AlibcTaokeParams(entity.pid, entity.pid, null)
        val extParams = HashMap<String, String>()

        AlibcTrade.openByUrl(
            activity,
            entity.url,
            showParams,
            trackParam,
            extParams,
            TradeCallback()
        )
    }


    /**
     * If taobao is installed, its client is used; if only tmall is installed, the tmall client is
     * used. If neither is installed, the taobao client is still requested.
     */
    fun openTaobao(activity: Activity, entity: ProductDetailsEntity) {
        if (AppInstallUtils.isAppInstalled("com.taobao.taobao")) {
            openTrade(activity, entity, taobaoType)
        } else if (AppInstallUtils.isAppInstalled("com.tmall.wireless")) {
            openTrade(activity, entity, tmallType)
        } else {
            openTrade(activity, entity, taobaoType)
        }
    }

    /**
     * If taobao is installed, the tmall client type is requested; if only tmall is installed, Auto
     * is used. If neither is installed, tmall is requested.
     */
    fun openTmall(activity: Activity, entity: ProductDetailsEntity) {
        if (AppInstallUtils.isAppInstalled("com.taobao.taobao")) {
            openTrade(activity, entity, tmallType)
        } else if (AppInstallUtils.isAppInstalled("com.tmall.wireless")) {
            openTrade(activity, entity, autoType)
        } else {
            openTrade(activity, entity, tmallType)
        }
    }

    fun logout() {
        AlibcLogin.getInstance().logout(LogoutCallback())
    }

    fun login() {
        AlibcLogin.getInstance().showLogin(LoginCallback())
    }

    fun openAuto(activity: Activity, entity: ProductDetailsEntity) {
        openTrade(activity, entity, autoType)
    }


    /**
     * Toasts go through the application context, so they do not depend on a live activity.
     */
    private class LoginCallback : AlibcLoginCallback {
        override fun onSuccess(userId: String, userNick: String) {
            Toast.makeText(
                BaseApplication.getInstance(),
                "login success - $userId - $userNick",
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onFailure(code: Int, msg: String) {
            Toast.makeText(
                BaseApplication.getInstance(),
                "login fail: code = $code, msg = $msg",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private class LogoutCallback : AlibcLoginCallback {
        override fun onSuccess(userId: String, userNick: String) {
            Toast.makeText(BaseApplication.getInstance(), "logout success", Toast.LENGTH_SHORT)
                .show()
        }

        override fun onFailure(code: Int, msg: String) {
            Toast.makeText(
                BaseApplication.getInstance(),
                "logout fail: code = $code, msg = $msg",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Results are only logged; nothing reaches the caller, and tradeOpened stays true after a
     * failure.
     */
    private class TradeCallback : AlibcTradeCallback {
        override fun onSuccess(code: Int, data: Any?) {
            ZJLog.d(TAG, "open success: code = $code")
        }

        override fun onFailure(code: Int, msg: String?) {
            ZJLog.d(TAG, "open fail: code = $code, msg = $msg")
        }
    }
}
