package com.torrelia.care.viewer.alibc

import com.alibaba.alibcprotocol.callback.AlibcTradeInitCallback
import com.evlevio.smarthome.viewer.api.ZJLog

/**
 * Result of starting the Alibaba trade SDK (AliBcTradeManager.init); it is only logged.
 */
class AsyncInitCallback : AlibcTradeInitCallback {
    override fun onSuccess() {
        ZJLog.d(AliBcTradeManager.TAG, "alibc init success")
    }

    override fun onFailure(code: Int, msg: String?) {
        ZJLog.d(AliBcTradeManager.TAG, "alibc init fail: code = $code, msg = $msg")
    }
}
