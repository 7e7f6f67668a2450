/*
 * Wraps vivo's notification-click callback so subclasses receive the app's VivoMessage instead of
 * the SDK's UPSNotificationMessage; the SDK calls the override, which copies the fields across and
 * calls the abstract overload.
 */
package com.torrelia.care.push.vivo

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.torrelia.care.push.vivo.VivoMessage

abstract class MyOpenClientPushMessageReceiver : OpenClientPushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        // A null message is dropped here, so this path never calls the abstract overload with
        // null, even though its parameter is nullable.
        if (message != null) {
            val vivoMessage = VivoMessage()
            vivoMessage.rawMessage = message.toString()
            vivoMessage.title = message.title
            vivoMessage.content = message.content
            // skipContent is copied unchanged; it is the only field the other vendors' wrappers do
            // not carry.
            vivoMessage.skipContent = message.skipContent
            onNotificationMessageClicked(context, vivoMessage)
        }
    }

    abstract fun onNotificationMessageClicked(context: Context?, message: VivoMessage?)
}
