/*
 * Turns the payload of a tapped push notification into the screen the user lands on. Each handler
 * first asks PushHandler whether the content is in the old format, then parses it into
 * OldMediaPushBean or MediaPushBean. A failed parse or an UNKNOWN type leads to the splash screen,
 * while a GIF-mode message gets the notification's title and body copied in and is handed to
 * PushHandler.handlePushMessage. handlePushClickWithAd also covers the remaining new-format
 * messages: it checks the app state and then opens the advertising screen or the alarm reminder.
 * All callers share one lazily created instance.
 */
package com.torrelia.care.viewer.push.manager

import android.content.ComponentName
import android.content.Intent
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.torrelia.care.viewer.ad.AdvertisingActivity
import com.torrelia.care.viewer.main.CareViewerApplication
import com.torrelia.care.viewer.push.mediapush.MediaPushBean
import com.torrelia.care.viewer.push.mediapush.PushHandler
import com.torrelia.care.viewer.push.mediapush.old.OldMediaPushBean
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.tools.AppInstallUtils
import com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity
import kotlin.LazyThreadSafetyMode

/**
 * 推送通知点击 跳关广告管理对象
 */
class NotifacationClickManager() {

    /**
     * Variant without the advertising path. A parsed message whose push mode is not GIF opens
     * nothing. A new-format message that parses to null or has UNKNOWN type also opens nothing, so
     * only the old-format branch ever falls back to the splash screen.
     */
    fun handlePushClick(content: String, title: String, body: String) {

        // The format check decides which bean class the JSON is parsed into, because the two
        // formats keep type and push mode under different getters (getType/getPushmode versus
        // getAIIoTType/getPushFlag).
        if (PushHandler.getInstance().isOldPush(content)) {
            val oldMediaPushBean: OldMediaPushBean? = JsonSerializer.fromJson(content,
                OldMediaPushBean::class.java)
            if (oldMediaPushBean != null) {
                if (oldMediaPushBean.getMedia_info().getType() == PushHandler.OldIoTTypeEnum.UNKNOWN.intValue()) {
                    PushHandler.getInstance().startSplashActivity()
                } else {
                    val media_info: OldMediaPushBean.MediaInfoBean = oldMediaPushBean.getMedia_info()
                    if (media_info.getPushmode() == PushTypeEnum.PUSH_GIF.intValue()) {
                        // The visible notification's title and body replace the ones in the
                        // payload before it is handed on, so the opened screen shows what the user
                        // tapped.
                        media_info.setTitle(title)
                        media_info.setBody(body)
                        PushHandler.getInstance().handlePushMessage(true, oldMediaPushBean.getMedia_info(), null, true)
                    }
                }
            } else {
                PushHandler.getInstance().startSplashActivity()
            }

        } else {
            val mediaPushBean: MediaPushBean? = Gson().fromJson(content,
                MediaPushBean::class.java)
            // The logged boolean is true exactly when the message will be dropped by the check on
            // the next line.
            ZJLog.d("NotifacationClick1", "mediaPushBean = " + (mediaPushBean == null || mediaPushBean.getMedia_info().getAIIoTType() == AIIoTTypeEnum.UNKNOWN.intValue()))
            if (mediaPushBean != null && mediaPushBean.getMedia_info().getAIIoTType() != AIIoTTypeEnum.UNKNOWN.intValue()) {
                val media_info: MediaPushBean.MediaInfoBean = mediaPushBean.getMedia_info()
                ZJLog.d("NotifacationClick2", "mediaPushBean = " + (media_info.getPushFlag() == PushTypeEnum.PUSH_GIF.intValue()))
                if (media_info.getPushFlag() == PushTypeEnum.PUSH_GIF.intValue()) {
                    media_info.setTitle(title)
                    media_info.setBody(body)
                    PushHandler.getInstance().handlePushMessage(false, null, mediaPushBean.getMedia_info(), true)
                }
            }
        }
    }


    /**
     * Same routing as handlePushClick, except that no parsed message is left unhandled: unparsable
     * or UNKNOWN content goes to the splash screen, and a new-format message that is not GIF, or
     * is an inner doorbell event, goes through the advertising or alarm path.
     */
    fun handlePushClickWithAd(content: String, title: String, body: String) {

        if (PushHandler.getInstance().isOldPush(content)) {
            val oldMediaPushBean: OldMediaPushBean? = JsonSerializer.fromJson(content,
                OldMediaPushBean::class.java)
            if (oldMediaPushBean != null) {
                if (oldMediaPushBean.getMedia_info().getType() == PushHandler.OldIoTTypeEnum.UNKNOWN.intValue()) {
                    PushHandler.getInstance().startSplashActivity()
                } else {
                    val media_info: OldMediaPushBean.MediaInfoBean = oldMediaPushBean.getMedia_info()
                    if (media_info.getPushmode() == PushTypeEnum.PUSH_GIF.intValue()) {
                        media_info.setTitle(title)
                        media_info.setBody(body)
                        PushHandler.getInstance().handlePushMessage(true, oldMediaPushBean.getMedia_info(), null, true)
                    } else {
                        // Here an old-format message that is not GIF still opens the splash screen
                        // instead of doing nothing.
                        PushHandler.getInstance().startSplashActivity()
                    }
                }
            } else {
                PushHandler.getInstance().startSplashActivity()
            }

        } else {
            val mediaPushBean: MediaPushBean? = try {
                Gson().fromJson(content, MediaPushBean::class.java)
            } catch (e: JsonParseException) {
                null
            }
            ZJLog.d("NotifacationClick1", "mediaPushBean = " + (mediaPushBean == null || mediaPushBean.getMedia_info() == null || mediaPushBean.getMedia_info().getAIIoTType() == AIIoTTypeEnum.UNKNOWN.intValue()))
            // media_info is checked for null too, because Gson can build a bean whose media_info
            // key was absent.
            if (mediaPushBean != null && mediaPushBean.getMedia_info() != null && mediaPushBean.getMedia_info().getAIIoTType() != AIIoTTypeEnum.UNKNOWN.intValue()) {
                val media_info: MediaPushBean.MediaInfoBean = mediaPushBean.getMedia_info()
                ZJLog.d("NotifacationClick2", "mediaPushBean = " + (media_info.getPushFlag() == PushTypeEnum.PUSH_GIF.intValue()))
                // An inner doorbell event never takes the direct GIF route, even when its flag is
                // GIF; it falls through to the app-state branch below.
                if (media_info.getPushFlag() == PushTypeEnum.PUSH_GIF.intValue() && AIIoTTypeEnum.INNER_DOORBELL.intValue() != media_info.getAIIoTType()) {
                    media_info.setTitle(title)
                    media_info.setBody(body)
                    PushHandler.getInstance().handlePushMessage(false, null, mediaPushBean.getMedia_info(), true)
                } else {
                    // The state is compared with 0 and with 2; any other value takes the last
                    // branch, which opens AdvertisingActivity with active_launch set to false.
                    val state = AppInstallUtils.getAppState(CareViewerApplication.getInstance().context)
                    "dkjfkldsjfkl = ${media_info}    $state"
                    if (state == 0) {
                        val intent = Intent()
                        val packageName = CareViewerApplication.getInstance().context.packageName
                        val componentName = ComponentName(packageName,
                            "com.torrelia.care.viewer.ad.AdvertisingActivity")
                        intent.component = componentName
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                        // application context, not from an Activity.
                        intent.flags =
                            (Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("intent_launch_content", media_info)
                        CareViewerApplication.getInstance().context.startActivity(intent)
                    } else {
                        // For state 2 the existing task is brought forward first, so the alarm
                        // reminder opens on top of it rather than behind it.
                        if (AppInstallUtils.getAppState(CareViewerApplication.getInstance().context) == 2) {
                            AppInstallUtils.moveAppToFront(CareViewerApplication.getInstance().context)
                            openAlarmReminder(media_info)
                        } else {
                            val intent = Intent(CareViewerApplication.getInstance().context, AdvertisingActivity::class.java)
                            intent.putExtra("active_launch", false)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("intent_launch_content", media_info)
                            CareViewerApplication.getInstance().startActivity(intent)
                        }
                    }
                }
            } else {
                PushHandler.getInstance().startSplashActivity()
            }
        }
    }


    /**
     * A tapped push handed on by a relay screen or a deep link (HWPushTranslateActivity,
     * CareMainActivity): handlePushClickWithAd, a missing message counting as one that does not
     * parse.
     */
    fun handleClick(content: String?, title: String, body: String) =
        handlePushClickWithAd(content ?: "", title, body)

    companion object {
        @JvmStatic
        val instance: NotifacationClickManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NotifacationClickManager() }
    }

    /**
     * Copies the device, IoT id, IoT type, time and event id into a fresh EventBean for
     * AlarmStrongReminderActivity. eventType is not set here, so the "eventType" extra carries
     * whatever value EventBean starts with.
     */
    fun openAlarmReminder(content: MediaPushBean.MediaInfoBean) {
        val eventBean = EventBean()
        eventBean.deviceId = content.did
        eventBean.ioTId = content.getAIIoTID()
        eventBean.ioTType = content.getAIIoTType()
        eventBean.createTime = content.time
        eventBean.eventId = content.eventID
        val intent =
            Intent(CareViewerApplication.getInstance().context, AlarmStrongReminderActivity::class.java)
        intent.putExtra("deviceId", eventBean.deviceId)
        intent.putExtra("eventType", eventBean.eventType)
        intent.putExtra("intent_event_bean", eventBean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        CareViewerApplication.getInstance().context.startActivity(intent)
    }
}
