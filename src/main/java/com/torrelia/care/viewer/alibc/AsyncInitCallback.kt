package com.torrelia.care.viewer.alibc

import com.alibaba.alibcprotocol.callback.AlibcTradeInitCallback
import com.evlevio.smarthome.viewer.api.ZJLog

/**
 * Result of starting the Alibaba trade SDK (AliBcTradeManager.init); it is only logged.
 */
class AsyncInitCallback : AlibcTradeInitCallback {
    companion object {
        /** Whether the last start of the SDK succeeded (AlibcHelper.isAvailable). */
        @JvmStatic
        var started = false
    }

    override fun onSuccess() {
        started = true
        ZJLog.d(AliBcTradeManager.TAG, "alibc init success")
    }

    override fun onFailure(code: Int, msg: String?) {
        started = false
        ZJLog.d(AliBcTradeManager.TAG, "alibc init fail: code = $code, msg = $msg")
    }
}
