/*
 * Handler that passes each message it handles to the listener set through setHandleMsgListener, if
 * one is set. After clearListener it still receives messages but forwards none, and no longer
 * holds the listener.
 */
package com.torrelia.framwork.base

import android.os.Handler
import android.os.Message

/**
 * 自定义的handler  避免内存泄露
 */
class CurrencyHandler : Handler(){
    private var handleMsgListener: HandleMsgListener? = null

    interface HandleMsgListener{
        fun handleMsg(msg: Message)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        handleMsgListener?.handleMsg(msg)
    }

    /**
     * 清除handler监听，防止出现内存泄露的状况
     */

    fun clearListener() {
        handleMsgListener = null
    }
    fun setHandleMsgListener(listener: HandleMsgListener){
        handleMsgListener = listener
    }
}
