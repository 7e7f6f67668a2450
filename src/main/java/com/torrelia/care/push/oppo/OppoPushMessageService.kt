/*
 * Turns HeyTap data-message callbacks into the app's OppoMessage type: the platform delivers a
 * DataMessage, the base service receives it first, and its fields are then copied into a new
 * OppoMessage for the subclass's abstract overload.
 */
package com.torrelia.care.push.oppo

import android.content.Context
import com.torrelia.care.push.oppo.OppoMessage
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

abstract class OppoPushMessageService : DataMessageCallbackService() {
    abstract fun processMessage(context: Context?, message: OppoMessage?)
    override fun processMessage(context: Context, dataMessage: DataMessage) {
        super.processMessage(context.applicationContext, dataMessage)
        val oppoMessage = OppoMessage()
        oppoMessage.title = dataMessage.title
        oppoMessage.content = dataMessage.content
        oppoMessage.description = dataMessage.description
        // rawMessage holds the whole DataMessage as its toString() text, not as a structured copy.
        oppoMessage.rawMessage = dataMessage.toString()
        processMessage(context, oppoMessage)
    }
}
