/*
 * Handles OPPO push messages by parsing their content as either the old or the new media-push
 * format. A missing message, a failed parse or an UNKNOWN type sends the user to the splash
 * screen. Any other message gets the OPPO title and body copied in and is passed to
 * PushHandler.handlePushMessage. Unlike NotifacationClickManager, there is no push-mode or GIF
 * check here, so every known type goes through.
 */
package com.torrelia.care.viewer.push.oppo

import android.content.Context
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.torrelia.care.push.oppo.OppoMessage
import com.torrelia.care.push.oppo.OppoPushMessageService
import com.torrelia.care.viewer.push.mediapush.MediaPushBean
import com.torrelia.care.viewer.push.mediapush.PushHandler
import com.torrelia.care.viewer.push.mediapush.old.OldMediaPushBean
import com.torrelia.framwork.network.JsonSerializer

/**
 * 处理 OPPO 推送透传消息
 */
class AppPushMessageService : OppoPushMessageService() {

    override fun processMessage(context: Context?, sptDataMessage: OppoMessage?) {

        // A null message still opens the splash screen, so the user lands somewhere in the app.
        if (sptDataMessage == null) {
            PushHandler.getInstance().startSplashActivity()
            return
        }

        "processMessage: sptDataMessage:$sptDataMessage"

        val content = sptDataMessage.getContent()

        // 老数据的消息推送，mediaPushBean 会解析成功，AIIoTType = -1 ,需要跳转 logo 界面
        if (PushHandler.getInstance().isOldPush(content)) {
            val oldMediaPushBean: OldMediaPushBean? = JsonSerializer.fromJson(content, OldMediaPushBean::class.java)
            if (oldMediaPushBean != null) {
                if (oldMediaPushBean.getMedia_info().getType() == PushHandler.OldIoTTypeEnum.UNKNOWN.intValue()) {
                    PushHandler.getInstance().startSplashActivity()
                } else {
                    oldMediaPushBean.getMedia_info().setTitle(sptDataMessage.getTitle())
                    oldMediaPushBean.getMedia_info().setBody(sptDataMessage.getBody())
                    // 证明是老的，跳转新的展示方式
                    PushHandler.getInstance().handlePushMessage(true, oldMediaPushBean.getMedia_info(), null, true)
                }
            } else {
                PushHandler.getInstance().startSplashActivity()
            }

        } else {
            // 新的的消息推送，mediaPushBean 会解析成功，AIIoTType = -1 ,需要跳转 logo 界面
            val mediaPushBean:MediaPushBean? = JsonSerializer.fromJson(content, MediaPushBean::class.java)
            // JsonSerializer.fromJson returning null on unparsable content is handled the same as
            // an UNKNOWN type.
            if (mediaPushBean != null) {
                if (mediaPushBean.getMedia_info().getAIIoTType() == AIIoTTypeEnum.UNKNOWN.intValue()) {
                    PushHandler.getInstance().startSplashActivity()
                } else {
                    mediaPushBean.getMedia_info().setTitle(sptDataMessage.getTitle())
                    mediaPushBean.getMedia_info().setBody(sptDataMessage.getBody())
                    // false selects the new format, so the old-info slot is null and the new info
                    // goes third.
                    PushHandler.getInstance().handlePushMessage(false, null, mediaPushBean.getMedia_info(), true)
                }
            } else {
                PushHandler.getInstance().startSplashActivity()
            }
        }
    }

}
