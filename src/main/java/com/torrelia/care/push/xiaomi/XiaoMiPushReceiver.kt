/*
 * Adapts the Xiaomi push receiver to app-owned message types. Each of the four SDK callbacks skips
 * null input, copies the SDK message into a XiaomiCommandMessage or XiaomiNotificationMessage, and
 * calls the matching abstract overload. Command results and registration results share one
 * mapping, and arrived and clicked notifications share another, so a subclass implements only the
 * four overloads and never touches Xiaomi's MiPushCommandMessage or MiPushMessage.
 */
package com.torrelia.care.push.xiaomi

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.torrelia.care.push.xiaomi.XiaomiCommandMessage
import com.torrelia.care.push.xiaomi.XiaomiNotificationMessage

abstract class XiaoMiPushReceiver : PushMessageReceiver() {

    /**
     * Copies result code, arguments, command name and reason; subclasses read resultCode to learn
     * whether the command succeeded.
     */
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        if (message != null) {
            val xiaomiCommandMessage = XiaomiCommandMessage()
            xiaomiCommandMessage.resultCode = message.resultCode
            xiaomiCommandMessage.commandArguments = message.commandArguments
            xiaomiCommandMessage.command = message.command
            xiaomiCommandMessage.reason = message.reason
            onCommandResult(context, xiaomiCommandMessage)
        }
    }

    /**
     * Only content, title and description are copied; no raw text of the SDK message is kept,
     * unlike the OPPO and vivo wrappers.
     */
    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        if (message != null) {
            val xiaomiNotificationMessage = XiaomiNotificationMessage()

            xiaomiNotificationMessage.content = message.content
            xiaomiNotificationMessage.title = message.title
            xiaomiNotificationMessage.description = message.description
            onNotificationMessageArrived(context, xiaomiNotificationMessage)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (message != null) {
            val xiaomiNotificationMessage = XiaomiNotificationMessage()
            xiaomiNotificationMessage.content = message.content
            xiaomiNotificationMessage.title = message.title
            xiaomiNotificationMessage.description = message.description
            onNotificationMessageClicked(context, xiaomiNotificationMessage)
        }
    }

    /**
     * Registration results use the same field mapping as onCommandResult but go to their own
     * overload.
     */
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (message != null) {
            val xiaomiCommandMessage = XiaomiCommandMessage()
            xiaomiCommandMessage.resultCode = message.resultCode
            xiaomiCommandMessage.commandArguments = message.commandArguments
            xiaomiCommandMessage.command = message.command
            xiaomiCommandMessage.reason = message.reason
            onReceiveRegisterResult(context, xiaomiCommandMessage)
        }
    }

        /**
         * Subclass hooks; from this class they are reached only with a non-null message.
         */
        abstract fun onCommandResult(context: Context?, message: XiaomiCommandMessage?)

        abstract fun onNotificationMessageArrived(
            context: Context?,
            message: XiaomiNotificationMessage?
        )

        abstract fun onNotificationMessageClicked(
            context: Context?,
            message: XiaomiNotificationMessage?
        )

        abstract fun onReceiveRegisterResult(context: Context?, message: XiaomiCommandMessage?)

    }
