package com.torrelia.care.push.vivo

/**
 * A clicked vivo push notification copied out of the SDK's UPSNotificationMessage: title,
 * content, skipContent (the payload the notification opens) and the SDK message's toString text.
 */
class VivoMessage {
    var title: String? = null
    var content: String? = null
    var skipContent: String? = null
    var rawMessage: String? = null

    override fun toString(): String =
        "VivoMessage(title=$title, content=$content, skipContent=$skipContent, rawMessage=$rawMessage)"
}
