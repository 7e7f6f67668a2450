package com.torrelia.care.push.xiaomi

/**
 * An arrived or clicked Xiaomi push notification copied out of the SDK's MiPushMessage: title,
 * content and description.
 */
class XiaomiNotificationMessage {
    var title: String? = null
    var content: String? = null
    var description: String? = null

    override fun toString(): String =
        "XiaomiNotificationMessage(title=$title, content=$content, description=$description)"
}
