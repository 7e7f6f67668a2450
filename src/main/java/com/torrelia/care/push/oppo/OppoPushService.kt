/*
 * Same adapter as OppoPushMessageService, but built on CompatibleDataMessageCallbackService: each
 * DataMessage is handed to the base class, then copied into an OppoMessage and passed to the
 * subclass.
 */
package com.torrelia.care.push.oppo

import android.content.Context
import com.torrelia.care.push.oppo.OppoMessage
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

abstract class OppoPushService :CompatibleDataMessageCallbackService(){
    abstract fun processMessage(context: Context?, message: OppoMessage?)
    override fun processMessage(context: Context, dataMessage: DataMessage) {
        // The base class gets the application context, while the subclass overload below gets the
        // context exactly as received.
        super.processMessage(context.applicationContext, dataMessage)
        val oppoMessage = OppoMessage()
        oppoMessage.title = dataMessage.title
        oppoMessage.content = dataMessage.content
        oppoMessage.description = dataMessage.description
        oppoMessage.rawMessage = dataMessage.toString()
        processMessage(context, oppoMessage)
    }
}
