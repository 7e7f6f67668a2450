/*
 * Turns device alarm events into user alerts: in-app banners, a full-screen reminder screen or
 * system notifications. alarmMsg filters each event by type list, sharing, the full-screen switch,
 * pairing and the on-screen device, then follows any stored strong-reminder settings to pick a
 * path. In the foreground that path is a bus banner or a direct activity launch. In the background
 * the event is posted to a main-looper Handler, which copies its full-screen flag into a static
 * field and calls localPush. localPush checks the device's push switch, builds a title and body
 * from the event type, and posts either a text or a GIF-style notification; both read that static
 * flag and share the rolling notification id.
 */
package com.torrelia.care.viewer.push.mediapush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.eightbitlab.rxbus.Bus;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.CareViewerApplication;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.PairInfo;
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.MotionAlarmHelper;
import com.torrelia.framwork.push.BasicNotificationManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.WindowUtils;
import com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity;
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel;
import com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;

import com.torrelia.framwork.manager.DeviceConfigManager;

/**
 * <p>Description:用于显示消息中心中报警消息通知 </p>
 */

public class NotificationManager extends BasicNotificationManager {

    private final String TAG = NotificationManager.class.getSimpleName();
    /**
     * Lazily created by getInstance; the Handler also reaches the manager through it.
     */
    private static NotificationManager instance;
    /**
     * Created once in the constructor on the main looper, so every background event is handled on
     * the main thread whatever thread alarmMsg ran on.
     */
    private final PushLocalHandler mPushHandler;
    /**
     * Static and overwritten by every handled message, then read by both notification builders, so
     * the flag of the most recent message is the one in effect.
     */
    private static boolean isFullScreen;
    /**
     * Incremented before each post and reset to 0 once it passes 50. Starting from 1, posts use
     * 2..50, then 0, 1, 2..., so at most 51 of these notifications can be shown at once before an
     * id is reused and the older one is replaced.
     */
    private int NOTIFICATION_ID = 1;
    // 三十秒
    private final long THIRTY = (30 * 1000);
    // 两分钟
    private final long ONE_HUNDRED_AND_TWENTY = 2 * 60 * 1000;
    // 最后一次推送的时间戳
    private long lastPushTime;

    /**
     * Static nested class, so the Handler keeps no reference to a NotificationManager instance and
     * reaches the singleton through getInstance instead.
     */
    private static class PushLocalHandler extends Handler{

        public PushLocalHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null)
                return;
            // Bundle.getBoolean gives false when the key is absent, so a message without the flag
            // produces an ordinary notification rather than a full-screen one.
            isFullScreen = msg.getData().getBoolean("isFullScreen");
            // obj carries the EventBean that backgroundInformNotice packed; it is handed unchanged
            // to localPush.
            EventBean data = (EventBean) msg.obj;
            // Any exception from localPush, for example a bad PushFlag value or a missing device
            // config, is logged here and dropped instead of escaping handleMessage on the main
            // looper.
            try {
                // The handler runs on the main looper, so localPush is called here directly, even
                // when no activity is open.
                NotificationManager.getInstance().localPush(data);
            } catch (Exception e) {
                Log.e("notificationmanager", "s失败");
            }
        }
    }

    /**
     * Private so that getInstance is the only way to create the manager.
     */
    private NotificationManager() {
        mPushHandler = new PushLocalHandler(Looper.getMainLooper());
    }

    /**
     * 用于在后台进程收到事件消息进行通知告知用戶
     *
     * @param value
     */
    private void backgroundInformNotice(EventBean value, boolean isFullScreen) {
        ZJLog.e(TAG, "isForeground:" + BaseApplication.isForeground);
        // Acts only while the app is in the background; in the foreground this call does nothing,
        // so callers must handle foreground cases themselves.
        if (!BaseApplication.isForeground) {
            // The event goes in obj and the full-screen choice in the data bundle, which are
            // exactly the two things handleMessage reads back.
            Message message = new Message();
            message.obj = value;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFullScreen", isFullScreen);
            message.setData(bundle);
            // Queues the message, so localPush runs later on the main thread rather than inside
            // the synchronized alarmMsg call.
            mPushHandler.sendMessage(message);
        }
    }


    /**
     * Synchronized on the class, so two threads calling it at the same time still get a single
     * shared instance.
     */
    public synchronized static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    /**
     * 根据ringId查找配对的deviceId
     *
     * @param ringId
     * @return deviceId
     */
    private static String getPairDeviceId(Context context, String spPairInfoName, long ringId) {
        // Reads a PairInfo list from the "sp_pair_info" preference file under the key given by the
        // caller.
        List<PairInfo> PairDevids = EasySP.init(context, "sp_pair_info").getList(spPairInfoName, PairInfo.class);
        // An empty list gives "" at once, the same result as a search that finds nothing.
        if (PairDevids.size() == 0)
            return "";
        // Linear scan that returns the deviceId of the first entry whose ringId matches; later
        // duplicates with the same ringId are never reached.
        for (PairInfo devids : PairDevids) {
            if (devids.getRingId() == ringId)
                return devids.getDeviceId();
        }
        return "";
    }

    /**
     * 对不同人脸标签的标题和内容进行不同解析
     *
     * @param bean
     * @return
     */
    private Spanned parseFaceInfo(Context context, EventBean bean, String deviceName) {
        Spanned spanned;
        List<EventBean.FaceInfo> faceInfoList = bean.getFaceInfoList();
        // The generic text without labels is used when there is no face list, the list is empty,
        // or the face feature check for this device fails.
        if (faceInfoList == null || faceInfoList.size() == 0 || !ChargePackageManager.getInstance().isFaceChargeActive(context, bean.getDeviceId())) {
            //未开通或已过期  无标签
            spanned = Html.fromHtml(String.format(context.getResources().getString(R.string.face_alert_tips1), deviceName));
        } else {
            // A single face gives a stranger text when it has no label, or a text naming its
            // label.
            if (faceInfoList.size() == 1) {
                EventBean.FaceInfo faceInfo = faceInfoList.get(0);
                if (TextUtils.isEmpty(faceInfo.getLabelName())) {
                    //陌生人
                    spanned = Html.fromHtml(String.format(context.getResources().getString(R.string.face_alert_tips3), deviceName));
                } else {
                    spanned = Html.fromHtml(String.format(context.getResources().getString(R.string.face_alert_tips2),
                            faceInfo.getLabelName(), deviceName));
                }
            } else {
                // With several faces, only the first labelled one is named; the remaining faces
                // are reported as a count.
                EventBean.FaceInfo faceInfo = null;
                for (EventBean.FaceInfo info : faceInfoList) {
                    if (!TextUtils.isEmpty(info.getLabelName())) {
                        faceInfo = info;
                        break;
                    }
                }
                // No face carries a label, so the text reports all of them as strangers, using the
                // list size.
                if (faceInfo == null) {
                    //全是陌生人
                    spanned = Html.fromHtml(String.format(context.getResources().getString(R.string.face_alert_tips5),
                            faceInfoList.size(),
                            deviceName));
                } else {
                    // Names the first labelled face and counts everyone else. With 3 faces where
                    // the second has label L, the string gets L and 2.
                    spanned = Html.fromHtml(String.format(context.getResources().getString(R.string.face_alert_tips4),
                            faceInfo.getLabelName(), faceInfoList.size() - 1,
                            deviceName));
                }
            }
        }
        return spanned;
    }


    /**
     * Returns the part after the first space. For "A B" it returns "B"; for a string with no
     * space, strings[1] throws and the input comes back unchanged. A null input also lands in the
     * catch and returns null.
     */
    private static String praseTime(String creatTime) {
        String[] strings = {};
        try {
            strings = creatTime.split(" ");
            return strings[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return creatTime;
    }

    /**
     * Sends the event on the bus as "doorbell_event" so a foreground screen can show a banner.
     * deviceId picks the device type, while pairDeviceId picks whose motion switch applies.
     */
    private void sendBannerReminder(EventBean bean, String deviceId, int eventType, String pairDeviceId) {
        DeviceTypeEnum deviceType = DeviceManager.getInstance().getDeviceType(deviceId);
        // On single and split doorbells, every event type except MOTION and HUMAN_ALARM is always
        // sent on the bus.
        if (deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT) {
            if (eventType != EventType.MOTION.intValue() && eventType != EventType.HUMAN_ALARM.intValue()) {
                ZJLog.e(TAG, "alarmMsg Doorbell:" + bean.toString());
                Bus.INSTANCE.send(new BusNotifyEvent("doorbell_event", bean));
            } else {
                // On doorbells, motion and human-alarm events depend on the paired device's motion
                // switch, as do all events from other device types.
                if (PushHandler.getInstance().getMotionSwitch(pairDeviceId)) {
                    Bus.INSTANCE.send(new BusNotifyEvent("doorbell_event", bean));
                }
            }
        } else if (PushHandler.getInstance().getMotionSwitch(pairDeviceId)) {
            Bus.INSTANCE.send(new BusNotifyEvent("doorbell_event", bean));
        }
    }

    /**
     * 显示普通的通知栏
     *
     * @param context    上下文
     * @param deviceType 设备类型
     * @param iotType    IoT类型
     * @param pushBean   通知内容
     * @param eventBean  事件
     */
    private void sendCommonNotification(Context context, DeviceTypeEnum deviceType, int iotType, LocalPushBean pushBean, EventBean eventBean) {
        // When the system service is unavailable, nothing is built or posted and the id does not
        // advance.
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        if (mNotificationManager != null) {
            // Pre-increment, so the id used below is already the new value, and the same value
            // serves as the pending-intent request code and the notify id.
            if (++NOTIFICATION_ID > 50) {
                NOTIFICATION_ID = 0;
            }
            // Vibration timings in milliseconds, starting with an off delay: wait 200, vibrate
            // 2000, pause 2000, vibrate 200, pause 200, vibrate 200.
            long[] patte = {200, 2000, 2000, 200, 200, 200};
            Uri soundUri = Uri.parse(
                    "android.resource://" + context.getPackageName() + "/2131755015");

            androidx.core.app.NotificationCompat.Builder builder = null;
            // Inner-doorbell IoT events use the "doorbell" channel; all others use "push".
            if (eventBean.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
                builder = new androidx.core.app.NotificationCompat.Builder(context, "doorbell");
            } else {
                builder = new androidx.core.app.NotificationCompat.Builder(context, "push");
            }
            // Auto-cancel removes the notification when it is tapped. Only-alert-once keeps an
            // update under the same id from sounding again.
            builder.setContentTitle(pushBean.getTitle())
                    .setVibrate(patte)
                    .setContentText(pushBean.getBody())
                    .setSmallIcon(R.mipmap.care_logo)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setTicker(pushBean.getBody());

            // Below Android O the inner-doorbell sound is set on the notification itself; from O
            // on, sound is a property of the channel.
            if (eventBean.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL.intValue() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(soundUri);
            }
            // isFullScreen is the static flag that the Handler set just before calling localPush.
            // The same pending intent is used for both the full-screen launch and a tap, so either
            // way the reminder screen opens.
            if (isFullScreen) {
                // These extras match the ones alarmMsgFromPush puts, so the reminder screen gets
                // the same input whether it opens from a notification or directly.
                Intent fullScreenIntent = new Intent(context, AlarmStrongReminderActivity.class);
                fullScreenIntent.putExtra("deviceId", eventBean.getDeviceId());
                fullScreenIntent.putExtra("eventType", eventBean.getIoTType());
                fullScreenIntent.putExtra("eventID", eventBean.getEventId());
                fullScreenIntent.putExtra("intent_event_create_time", eventBean.getCreateTime());
                fullScreenIntent.putExtra("from_push", true);
                fullScreenIntent.putExtra("intent_event_bean", eventBean);
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code NOTIFICATION_ID keeps each notification's extras apart.
                PendingIntent fulLScreenPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                        fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setCategory(NotificationCompat.CATEGORY_ALARM);
                builder.setFullScreenIntent(fulLScreenPendingIntent, true);
                builder.setContentIntent(fulLScreenPendingIntent);
            } else {
                // Looks up the group id through the SDK device instance for this device and passes
                // it to the opened screen as "groupId".
                String stationName = ZJViewerSdk.getInstance().newDeviceInstance(eventBean.getDeviceId()).getDeviceInfo().getGroupId();
                Intent intent1 = new Intent();
                // Tap target: inner-doorbell events on doorbell types open the reminder screen
                // with the event, other doorbell events and gateways open the main screen, and
                // every other device opens live video.
                if (deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT || deviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
                    // This test uses the event type, whereas the channel choice above uses the IoT
                    // type.
                    if (eventBean.getEventType() == EventType.INNER_DOORBELL.intValue()) {
                        intent1.setClass(context, AlarmStrongReminderActivity.class);
                        intent1.putExtra("eventType", eventBean.getEventType());
                        intent1.putExtra("intent_event_bean", eventBean);
                    } else {
                        intent1.setClass(context, CareMainActivity.class);
                    }
                } else if (deviceType == DeviceTypeEnum.GATEWAY) {
                    intent1.setClass(context, CareMainActivity.class);
                } else {
                    intent1.setClass(context, LiveVideoActivity.class);
                }
                intent1.putExtra("deviceId", eventBean.getDeviceId());
                intent1.putExtra("groupId", stationName);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID,
                        intent1, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // The builder is built here, so only settings made before this line are part of the
            // posted notification.
            Notification notification = builder.build();

            Intent intent = getIntent(context, iotType, pushBean);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (iotType == AIIoTTypeEnum.DOORBELL.intValue() ||
                        iotType == AIIoTTypeEnum.INNER_DOORBELL.intValue()
                ) {
                    builder.setChannelId("doorbell").setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/2131755017"));
                } else {
                    builder.setChannelId("push");
                }
            }
            // Posting under an id that is still on screen replaces that notification instead of
            // adding a new one.
            notificationManagerCompat.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * 显示视频bean消息对象
     *
     * @param context
     * @param deviceType 设备类型
     * @param pushBean   通知内容
     * @param eventBean  事件
     */
    private void sendMediaNotification(Context context, DeviceTypeEnum deviceType, LocalPushBean pushBean, EventBean eventBean) {
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Same rolling id scheme as the common notification, shared through the same field.
            if (++NOTIFICATION_ID > 50) {
                NOTIFICATION_ID = 0;
            }

            long[] patte = {200, 2000, 2000, 200, 200, 200};
            // Media notifications always go to the "push" channel, whatever the device type.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push");
            builder.setContentTitle(pushBean.getTitle())
                    .setVibrate(patte)
                    .setContentText(pushBean.getBody())
                    .setSmallIcon(R.mipmap.care_logo)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
                    .setTicker(pushBean.getBody()).build();

            // Same full-screen choice as the common path, but with a fixed request code of 1000.
            if (isFullScreen) {
                Intent fullScreenIntent = new Intent(context, AlarmStrongReminderActivity.class);
                fullScreenIntent.putExtra("deviceId", eventBean.getDeviceId());
                fullScreenIntent.putExtra("eventType", eventBean.getIoTType());
                fullScreenIntent.putExtra("eventID", eventBean.getEventId());
                fullScreenIntent.putExtra("intent_event_create_time", eventBean.getCreateTime());
                fullScreenIntent.putExtra("from_push", true);
                fullScreenIntent.putExtra("intent_event_bean", eventBean);
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent fulLScreenPendingIntent = PendingIntent.getActivity(context, 1000,
                        fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setCategory(NotificationCompat.CATEGORY_ALARM);
                builder.setFullScreenIntent(fulLScreenPendingIntent, true);
                builder.setContentIntent(fulLScreenPendingIntent);
            } else {
                String stationName = ZJViewerSdk.getInstance().newDeviceInstance(eventBean.getDeviceId()).getDeviceInfo().getGroupId();
                Intent intent1 = new Intent();
                // Doorbells open the doorbell video screen here rather than the reminder screen.
                if (deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT) {
                    intent1.setClass(context, DoorbellVideoActivity.class);
                } else if (deviceType == DeviceTypeEnum.GATEWAY) {
                    intent1.setClass(context, CareMainActivity.class);
                } else {
                    intent1.setClass(context, LiveVideoActivity.class);
                }
                intent1.putExtra("deviceId", eventBean.getDeviceId());
                intent1.putExtra("groupId", stationName);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(context, 1000,
                        intent1, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            Notification notification = builder.build();

            // Carries the push fields, including the cloud image file id, to the GIF viewer.
            Intent intent = new Intent(context, GIFShowActivity.class);
            intent.putExtra("push_did", pushBean.getDid());
            intent.putExtra("push_title", pushBean.getTitle());
            intent.putExtra("push_body", pushBean.getBody());
            intent.putExtra("push_time", pushBean.getTime());
            intent.putExtra("cloudImageFileId", pushBean.getCloudImageFileId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notification that is posted comes from the later builder.build(), so this GIF
            // viewer intent replaces any content intent chosen above, while a full-screen intent
            // set above is kept.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setAutoCancel(true);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posts a fresh build that includes the GIF intent and auto-cancel, using the current
            // rolling id.
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }


    /**
     * Synchronized, so events are filtered and dispatched one at a time and the inherited voice
     * and vibration fields are not written by two events at once.
     */
    public synchronized void alarmMsg(EventBean event) {
        // A null list lets every event type through; a non-null list acts as an allow-list, and
        // any type not in it is dropped.
        if (getEventList() != null && !getEventList().contains(event.getEventType())) {
            ZJLog.e(TAG, "cant show full screen alert eventType:" + event.getEventType());
            return;
        }

        ZJLog.e(TAG, "alarmMsg:" + event.toString());

        String deviceId = event.getDeviceId();
        int eventType = event.getEventType();
        //门铃
        DeviceTypeEnum deviceType = DeviceManager.getInstance().getDeviceType(deviceId);
        if (deviceType != DeviceTypeEnum.PICTURE_DOORBELL) {
            if (DeviceManager.getInstance().isSharedDevice(event.getDeviceId())) return;
        }

        // The switch set by setFullScreenAlert gates every path below, banners and background
        // notifications included.
        if (!fullScreenAlert) return;
        // Resolves the paired device from the device id and the IoT id, falling back to the
        // event's own device. The event is rewritten to that id, so later notifications and the
        // reminder screen use it, while the local deviceId keeps the original for the device-type
        // lookup.
        String pairDeviceId = PushHandler.getInstance().getPairDeviceId(deviceId, event.getIoTId());
        if (TextUtils.isEmpty(pairDeviceId)) pairDeviceId = deviceId;
        event.setDeviceId(pairDeviceId);
        // Only reached when both the pair lookup and the event's own device id are empty.
        if (TextUtils.isEmpty(pairDeviceId)) return;
        //推送屏蔽
        if (!TextUtils.isEmpty(WindowUtils.targetDeviceId) && pairDeviceId.equals(WindowUtils.targetDeviceId)) return;

        // With notices turned off, only inner-doorbell events continue.
        if (!BaseApplication.isShowNotice && event.getEventType() != EventType.INNER_DOORBELL.intValue()) return;

        // Looks up stored strong-reminder settings for the paired device id that was written into
        // the event above.
        if (LitePal.isExist(StrongReminderModel.class, "deviceId = ? ", event.getDeviceId())) {
            List<StrongReminderModel> models = LitePal.where("deviceId = ? ", event.getDeviceId()).find(StrongReminderModel.class);
            ZJLog.d("123333333333", "models = " + models);
            // Each stored row whose master switch is on triggers its own alert, so two enabled
            // rows for one device give two alerts.
            for (StrongReminderModel model : models){
                if (model.getStrongReminderSwitch()) {
                    boolean bannerReminder = model.getBannersRemindRadio();
                    boolean fullScreenReminder = model.getFullScreenRemindRadio();
                    ZJLog.d("123333333333", "1 = " + BaseApplication.isShowNotice);
                    // Writes the row's voice and vibration choices into inherited fields; with
                    // several enabled rows, the last one wins.
                    isVoiceSwitch = model.getVoiceSwitch();
                    isVibrationSwitch = model.getVibrationSwitch();
                    // Banner has priority over full screen. In the background, the row's
                    // full-screen choice rides along to the Handler. In the foreground with
                    // neither option set, backgroundInformNotice does nothing, so no alert
                    // appears.
                    if (bannerReminder && BaseApplication.isForeground) {
                        sendBannerReminder(event, deviceId, eventType, pairDeviceId);
                    } else if(fullScreenReminder && BaseApplication.isForeground) {
                        alarmMsgFromPush(BaseApplication.getInstance(), pairDeviceId, event);
                    } else {
                        backgroundInformNotice(event,fullScreenReminder);
                    }
                }
            }
        }  else if (!BaseApplication.isForeground) {
            // A device without stored settings gets a plain, not full-screen, notification while
            // the app is in the background.
            backgroundInformNotice(event,false);
        } else {
            // A device without stored settings gets an in-app banner in the foreground only if it
            // is one of the three doorbell types; other types get nothing.
            if (deviceType == DeviceTypeEnum.PICTURE_DOORBELL || deviceType == DeviceTypeEnum.DOORBELL_SINGLE || deviceType == DeviceTypeEnum.DOORBELL_SPLIT) {
                sendBannerReminder(event, deviceId, eventType, pairDeviceId);
            }
        }
    }


    /**
     * Opens the reminder screen at once instead of posting a notification. FLAG_ACTIVITY_NEW_TASK
     * lets this start from the application context that alarmMsg passes.
     */
    public void alarmMsgFromPush(Context context, String eventDeviceID, EventBean data) {
        // 如果有关联deviceId的情况下
        String pairDeviceId = PushHandler.getInstance().getPairDeviceId(eventDeviceID, data.getIoTId());
        if (TextUtils.isEmpty(pairDeviceId)) {
            pairDeviceId = eventDeviceID;
        }

        Intent intent = new Intent(context, AlarmStrongReminderActivity.class);
        intent.putExtra("deviceId", pairDeviceId);
        intent.putExtra("eventType", data.getIoTType());
        intent.putExtra("eventID", data.getEventId());
        intent.putExtra("intent_event_create_time", data.getCreateTime());
        intent.putExtra("from_push", true);
        intent.putExtra("intent_event_bean", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @NotNull
    public Intent getIntent(Context context, int iotType, LocalPushBean pushBean) {
        Intent intent = new Intent();
        String didp = pushBean.getDid();
        // IoT types at or above MOTION, except the inner doorbell, open the main or the
        // advertising screen depending on the app state, with no device id attached.
        if (iotType >= AIIoTTypeEnum.MOTION.intValue() && iotType != AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
            intent.putExtra("active_launch", false);
            if (AppInstallUtils.getAppState(BaseApplication.getInstance()) == 2) {
                intent.setClass(context, CareMainActivity.class);
            } else {
                intent.setClass(context, AdvertisingActivity.class);
            }
        } else {
            // Other types carry a device id, replaced by the paired id when the lookup finds one.
            String pairDeviceId = PushHandler.getInstance().getPairDeviceId(didp, pushBean.getId());
            if (!TextUtils.isEmpty(pairDeviceId))
                didp = pairDeviceId;
            // Only when the app state is 2 do inner-doorbell types open the main screen; every
            // other combination in this branch opens live video.
            if (AppInstallUtils.getAppState(BaseApplication.getInstance()) == 2) {
                if (iotType == AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
                    intent.setClass(context, CareMainActivity.class);
                } else {
                    intent.setClass(context, LiveVideoActivity.class);
                }
            } else {
                intent.setClass(context, LiveVideoActivity.class);
            }
            intent.putExtra("deviceId", didp);
        }
        return intent;
    }

    /**
     * @category 本地推送
     * 各类推送的规则封装
     * @param eventBean 事件参数
     */
    public void localPush(EventBean eventBean) {
        final String creatTime = eventBean.getCreateTime();
        String deviceId = eventBean.getDeviceId();
        // The device config is used twice: its EVENT inner IoT goes to pushInterval, and its
        // MOTION hub IoT decides the notification style at the end.
        DeviceConfig deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
        InnerIoTBean innerIoTBean = deviceConfig.getInnerIoTBean(AIIoTTypeEnum.EVENT);
        // 判断推送开关
        DeviceTypeEnum deviceTypeEnum = ZJViewerSdk.getInstance().newDeviceInstance(eventBean.getDeviceId()).getDeviceInfo().getDeviceType();
        // Single and split doorbells are checked against the doorbell push type. Other devices,
        // except picture doorbells, are checked against the motion-alarm push type. Picture
        // doorbells skip both checks.
        if(DeviceTypeEnum.DOORBELL_SINGLE == deviceTypeEnum || DeviceTypeEnum.DOORBELL_SPLIT == deviceTypeEnum) {
            DoorbellManager doorbellManager = (DoorbellManager) ZJViewerSdk.getInstance().getSystemService("doorbell_service");
            if (doorbellManager.getDoorbellParam(eventBean.getDeviceId()).pushType
                    == PushTypeEnum.CLOSE.intValue())
                return;
        } else if(DeviceTypeEnum.PICTURE_DOORBELL != deviceTypeEnum && MotionAlarmHelper.forDevice(deviceId).getPushType() == PushTypeEnum.CLOSE){
            return;
        }
        int eventType = eventBean.getEventType();

        // Uses the application context, so building notifications here does not depend on any open
        // activity.
        Context context = CareViewerApplication.getInstance().getContext();

        // 设备名为空时使用默认名称
        String deviceName = DeviceManager.getInstance().getDeviceName(deviceId);
        // An empty stored name is replaced with the default device name text.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = context.getResources().getString(R.string.default_new_device_name);
        }

        // 显示各类事件消息通知
        LocalPushBean pushBean = new LocalPushBean();
        // The first matching branch wins. Because INNER_DOORBELL is caught here, the later
        // DOORBELL-or-INNER_DOORBELL branch only ever handles DOORBELL. An event type with no
        // branch leaves the title and body unset.
        if (eventType == EventType.INNER_DOORBELL.intValue()) {
            pushBean.setTitle(context.getResources().getString(R.string.rings_alarm));
            pushBean.setBody(String.format(context.getResources().getString(R.string.rings_alarm_tips), deviceName));
        } else if (eventType == EventType.FORCE_REMOVE.intValue()) {
            pushBean.setTitle(context.getResources().getString(R.string.setting_anti_theft_alarm));
            pushBean.setBody(String.format(context.getResources().getString(R.string.dismantlement_alarm_tips), deviceName));
        } else if (eventType == EventType.STAY.intValue()) {
            pushBean.setTitle(context.getResources().getString(R.string.staying_alarm));
            pushBean.setBody(String.format(context.getResources().getString(R.string.staying_alarm_tips), deviceName));
        } else if (eventType == EventType.LOW_POWER_ALARM.intValue()) {
            pushBean.setTitle(context.getResources().getString(R.string.low_battery_reminder));
            pushBean.setBody(String.format(context.getResources().getString(R.string.low_battery_reminder_tips), deviceName));
        } else if (eventType == EventType.MOTION.intValue()) {
            // Motion, e-bike and human-detection events first ask pushInterval whether to skip,
            // and record lastPushTime only when a notification is prepared.
            if (pushInterval(innerIoTBean)) return;
            pushBean.setTitle(context.getResources().getString(R.string.alarm_motion_detect_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            // Html.fromHtml followed by + "" turns the formatted resource into a plain String, so
            // markup styling is dropped from the body.
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_motion_detect_tips), deviceName)) + "");
            lastPushTime = System.currentTimeMillis();
        } else if (eventType == EventType.EBIKE.intValue()) {
            if (pushInterval(innerIoTBean)) return;
            pushBean.setTitle(context.getResources().getString(R.string.non_motor_vehicle_detection).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_motion_detect_tips), deviceName)) + "");
            lastPushTime = System.currentTimeMillis();
        } else if (eventType == EventType.HUMAN_DETECT.intValue()) {
            if (pushInterval(innerIoTBean)) return;
            pushBean.setTitle(context.getResources().getString(R.string.push_body_detected_alert_title).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_person_detect_tips), deviceName)) + "");
            lastPushTime = System.currentTimeMillis();
        } else if (eventType == EventType.HUMAN_ALARM.intValue()) {
            // Sensor alarms name the hub sub-device found by device, IoT id and IoT type, rather
            // than the camera's own name.
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.setting_body_sensor_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_body_sensor_triggered_tips), hubIoTName)) + "");
        } else if (eventType == EventType.DOOR_ALARM.intValue()) {
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.setting_gate_sensor_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_magnetometer_sensor_triggered_tips), hubIoTName)) + "");
        } else if (eventType == EventType.FACE.intValue()) {
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.face_alert));
            // The face body comes from parseFaceInfo and uses the device name, not the hub
            // sub-device name.
            pushBean.setBody(parseFaceInfo(context, eventBean, deviceName) + "");
        } else if (eventType == EventType.SMOKE_ALARM.intValue()) {
            //烟感
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.setting_smoke_sensor_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_smoke_sensor_triggered_tips), hubIoTName)) + "");
        } else if (eventType == EventType.GAS_ALARM.intValue()) {
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.setting_gas_sensor_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.message_gas_sensor_triggered_tips), hubIoTName)) + "");
        } else if (eventType == EventType.DOORBELL.intValue() || eventType == EventType.INNER_DOORBELL.intValue()) {
            String hubIoTName = DeviceManager.getInstance().getHubIoTName(deviceId, eventBean.getIoTId(), eventBean.getIoTType());
            pushBean.setTitle(context.getResources().getString(R.string.doorbell_label).concat(context.getResources().getString(R.string.devicelist_alarm_message_tips)));
            pushBean.setBody(Html.fromHtml(String.format(context.getResources().getString(R.string.doorbell_someone_tap_tips), hubIoTName)) + "");
        }

        // The notification keeps only the part of the creation time after the first space, as
        // parseTime returns it.
        pushBean.setTime(praseTime(creatTime));
        pushBean.setType(eventType);
        pushBean.setDid(deviceId);
        // The IoT id stored here is later used by getIntent to resolve the paired device.
        pushBean.setId(eventBean.getIoTId());
        // Text is the default style. When the device config has a MOTION hub IoT entry, its
        // PushFlag property decides instead; a missing or non-numeric PushFlag makes
        // Integer.valueOf throw.
        int pushType = PushTypeEnum.PUSH_TXT.intValue();
        HubIoTBean value = deviceConfig.getHubIoTBean(AIIoTTypeEnum.MOTION);
        if (null != value && value.getIoTType() == AIIoTTypeEnum.MOTION) {
            pushType = Integer.valueOf((String) value.getPropMap().get("PushFlag"));
        }

        // Only the GIF push type gets a media notification; every other value gets the common one.
        if (pushType == PushTypeEnum.PUSH_GIF.intValue()) {
            sendMediaNotification(context, deviceTypeEnum, pushBean, eventBean);
        } else {
            sendCommonNotification(context, deviceTypeEnum, eventBean.getIoTType(), pushBean, eventBean);
        }
    }

    /**
     * Decides whether a motion-type push is skipped; returning true makes localPush stop before
     * building the notification.
     */
    private boolean pushInterval(InnerIoTBean innerIoTBean) {
        return false;
    }

    /**
     * Returns the same list that alarmMsg uses to decide which event types pass its first check.
     */
    public List<Integer> getIgnoreEventList() {
        return getEventList();
    }

    /**
     * 设置全屏提醒开关
     *
     * @param isServerWork 是否开启全屏提醒
     */
    public void setFullScreenAlert(boolean isServerWork) {
        // When false, alarmMsg stops before any banner, reminder screen or background
        // notification.
        this.fullScreenAlert = isServerWork;
    }

    /**
     * 设置弱通知开关
     *
     * @param weakNotice 弱通知开关
     */
    public void setWeakNotice(boolean weakNotice) {
        // Stores the weak-notice switch in the inherited field.
        this.weakNotice = weakNotice;
    }
}
