/*
 * Abstract Huawei HMS message service that overrides the new-token, message-received, send-error
 * and token-error callbacks; of these, only onNewToken hands the call on to the base
 * HmsMessageService implementation.
 */
package com.torrelia.care.push.huawei

import android.os.Bundle
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

abstract class MyHWPushReceiver : HmsMessageService() {

    val TAG: String = MyHWPushReceiver::class.java.simpleName

    override fun onNewToken(p0: String?) {
        super.onNewToken(p0)
        "RemoteMessage : token:$p0"
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        "RemoteMessage : token:$message"
    }

    override fun onSendError(p0: String?, p1: Exception?) {
        "onSendError : p0:$p0  p1 = $p1 "
    }

    override fun onTokenError(p0: Exception?, p1: Bundle?) {
        "onSendError : p0:$p0  p1 = $p1 "
    }
}
