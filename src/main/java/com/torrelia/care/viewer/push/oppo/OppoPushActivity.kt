/*
 * Relay activity for a tapped OPPO notification. It takes the "message" string extra, passes it to
 * handlePushClickWithAd with empty title and body, and closes itself at once; with no extra it
 * only closes.
 */
package com.torrelia.care.viewer.push.oppo

import android.app.Activity
import android.os.Bundle
import com.torrelia.care.viewer.push.manager.NotifacationClickManager

/**
 * OPPO 点击通知栏消息的中转activity(弹出推送跳关广告的时候 需要用到)
 */
class OppoPushActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        "intent = " + intent.dataString + "  intent = " + intent
        val stringExtra: String? = intent.extras?.getString("message")
        "stringExtra = $stringExtra"

        if( stringExtra != null ){
            NotifacationClickManager.instance.handlePushClickWithAd(stringExtra, "", "")
        }
        finish()
    }

}
