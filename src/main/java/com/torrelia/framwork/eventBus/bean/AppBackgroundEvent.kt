package com.torrelia.framwork.eventBus.bean

import androidx.annotation.Keep

/**
 * Rx bus payload: the app went to the background ([isBackground] true) or came back to the
 * foreground (false). Screens that must stop when the app leaves the foreground observe it.
 */
@Keep
class AppBackgroundEvent(val isBackground: Boolean) {

    /** Same as [isBackground]. */
    fun is_background(): Boolean = isBackground

    override fun toString(): String = "AppBackgroundEvent(isBackground=$isBackground)"
}
