package com.torrelia.care.viewer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.google.firebase.messaging.RemoteMessage;
import com.heytap.msp.push.mode.DataMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.getui.GeTuiIntentService;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.care.viewer.push.fcm.MyFirebaseMessagingService;
import com.torrelia.care.viewer.push.huawei.HWPushReceiver;
import com.torrelia.care.viewer.push.huawei.HWPushTranslateActivity;
import com.torrelia.care.viewer.push.mediapush.GIFShowPushActivity;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.care.viewer.push.oppo.AppPushMessageService;
import com.torrelia.care.viewer.push.oppo.OppoPushActivity;
import com.torrelia.care.viewer.service.FrontDeskService;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.network.JsonSerializer;
import com.torrelia.framwork.push.BasicNotificationManager;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.framwork.utiles.WindowUtils;
import com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity;
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel;
import com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Push (vendor choice, token, payloads of FCM, Getui, Huawei and OPPO, taps routed) and
 * the local alarm notifications, pop-ups and GIF screens; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String CAMERA = "1000000000000000";
    private static final String DOORBELL = "1000000040000001";

    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        alice = cloud.addAccount("alice", "pw");
        cloud.addDevice(alice, CAMERA, "Camera");
        cloud.addDevice(alice, DOORBELL, "Doorbell").props.put("kind", "doorbell");
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // a screen of an earlier test class may have made the push handler, on that test's app
        ReflectionHelpers.setStaticField(PushHandler.class, "instance", null);
        AppServer.reset();
        AppServer.start();
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        AppTests.settle();
    }

    @After
    public void reset() {
        AppTests.settle();
        BaseApplication.isForeground = false;
        BaseApplication.isShowNotice = true;
        // the GIF screen turns full-screen alerts off until it is destroyed
        BasicNotificationManager.fullScreenAlert = true;
        ReflectionHelpers.setStaticField(PushHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationManager.class, "instance", null);
        AppTests.resetSdk();
        AppServer.reset();
    }

    // ---------------------------------------------------------------- helpers


    /** Waits (real time, for the HTTP stand-in) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Context app() {
        return BaseApplication.getInstance();
    }

    private static android.app.NotificationManager system() {
        return (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> posted() {
        return shadowOf(system()).getAllNotifications();
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The activity the app started last (from any context), or null. */
    private static Intent started() {
        return shadowOf((android.app.Application) app()).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A push body in the new format (media_info with a Version). */
    private static String newPush(String did, int type, int flag, String title) {
        return newPush(did, type, flag, title, 7);
    }

    /** A push body in the new format of the device's alarm of that event id, whose GIF the app server is asked for. */
    private static String newPush(String did, int type, int flag, String title, int eventId) {
        return "{\"media_info\":{\"Version\":\"2\",\"DID\":\"" + did + "\",\"AIIoTType\":" + type
                + ",\"AIIoTID\":0,\"EventID\":" + eventId + ",\"Time\":\"2026-12-16 12:00:00\",\"Title\":\"" + title
                + "\",\"Body\":\"Someone is at " + did + "\",\"PictureURL\":\"http://localhost:"
                + AppServer.port() + "/push/gif?did=" + did + "&id=" + eventId + "\",\"PushFlag\":" + flag + "}}";
    }

    /** A push body in the old format (no Version). */
    private static String oldPush(String did, int type, int mode, String title) {
        return "{\"media_info\":{\"did\":\"" + did + "\",\"type\":" + type + ",\"id\":0,\"pushmode\":" + mode
                + ",\"time\":\"12:00:00\",\"title\":\"" + title + "\",\"body\":\"Old body\",\"url\":\"http://localhost:"
                + AppServer.port() + "/push/gif?id=pic7\"}}";
    }

    private static void fcm(String message) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", message).build());
        AppTests.settle();
    }

    private static CareMainActivity main() {
        CareMainActivity main = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        AppTests.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTests.settle();
        shadowOf((android.app.Application) app()).clearNextStartedActivities();
        return main;
    }

    private static EventBean event(String did, int eventType) {
        EventBean bean = new EventBean();
        bean.setDeviceId(did);
        bean.setEventType(eventType);
        bean.setEventId(3);
        bean.setCreateTime("2026-12-16 12:00:00");
        return bean;
    }

    /** The colour of the alarm's picture in the cloud (a solid one, taken from its name), as a bitmap's pixel. */
    private static int colour(MediaState.Event alarm) {
        return 0xFF000000 | alarm.imageName.hashCode() & 0xFFFFFF;
    }

    // ---------------------------------------------------------------- jobs

    /** The main screen chooses push; no vendor answers here, so Getui is started and its client id is the token. */
    @Test
    public void mainScreenStartsPushAndTheTokenReachesTheCloud() {
        main();
        assertEquals("", alice.pushToken);
        Robolectric.buildService(GeTuiIntentService.class).create().get().onReceiveClientId(app(), "getui-cid-1");
        AppTests.settle();
        assertEquals("getui-cid-1", alice.pushToken);
    }

    /**
     * A pushed GIF alarm asks the app server for its GIF; one not made yet ends in a plain
     * notification, a made one in the media notification with its first frame as the picture.
     */
    @Test
    public void gifPushFetchedThenNotified() {
        fcm(newPush(CAMERA, 100, 2, "Motion"));
        waitFor(() -> !posted().isEmpty());
        assertEquals(1, posted().size());
        assertEquals("Motion", title(posted().get(0)));
        assertEquals("push", posted().get(0).getChannelId());

        MediaState.Event alarm = MediaState.get().addEvent(CAMERA, "2026-12-16 12:00:00", EventType.MOTION.intValue());
        fcm(newPush(CAMERA, 100, 2, "Motion", alarm.eventId));
        waitFor(() -> posted().size() == 2);
        Bitmap picture = posted().get(1).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(colour(alarm), picture.getPixel(0, 0));
        assertEquals(GIFShowPushActivity.class.getName(), name(shadowOf(posted().get(1).contentIntent).getSavedIntent()));
    }

    /** A tapped text alarm of a lower IoT type opens live video of its device; old format goes the same way. */
    @Test
    public void tappedAlarmOpensLiveVideo() {
        String payload = newPush(CAMERA, 0x22, 1, "Doorbell");
        com.torrelia.care.viewer.push.mediapush.MediaPushBean bean = com.torrelia.framwork.network.JsonSerializer
                .fromJson(payload, com.torrelia.care.viewer.push.mediapush.MediaPushBean.class);
        PushHandler.getInstance().handlePushMessage(false, null, bean.getMedia_info(), true);
        Intent intent = started();
        assertEquals(LiveVideoActivity.class.getName(), name(intent));
        assertEquals(CAMERA, intent.getStringExtra("deviceId"));

        fcm(oldPush(DOORBELL, 0x22, 1, "Old doorbell"));
        assertEquals("Old doorbell", title(posted().get(0)));
        assertEquals("doorbell", posted().get(0).getChannelId());
    }

    /** Logging out from the Me tab unregisters push (no vendor matches, so Getui again) and opens the login. */
    @Test
    public void unregisterOnLogout() {
        CareMainActivity main = main();
        main.findViewById(R.id.user_layout).performClick();
        AppTests.settle();
        main.findViewById(R.id.logout_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTests.settle();
        assertTrue(main.isFinishing());
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !"com.torrelia.login.MainLoginActivity".equals(name(next)));
        assertNotNull(next);
    }

    /** An FCM data message in the new format, a text alarm, is posted. */
    @Test
    public void fcmDataMessage() {
        fcm(newPush(CAMERA, 100, 1, "Motion alarm"));
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Motion alarm", title(n));
        assertEquals("Someone is at " + CAMERA, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** A Getui pass-through payload (its push_body) is posted. */
    @Test
    public void getuiPayload() {
        String payload = "{\"push_body\":" + org.json.JSONObject.quote(newPush(CAMERA, 100, 1, "From Getui")) + "}";
        GTTransmitMessage message = new GTTransmitMessage() {
            @Override
            public byte[] getPayload() {
                return payload.getBytes();
            }
        };
        Robolectric.buildService(GeTuiIntentService.class).create().get().onReceiveMessageData(app(), message);
        AppTests.settle();
        assertEquals("From Getui", title(posted().get(0)));
    }

    /** A new Huawei token goes to the cloud. */
    @Test
    public void huaweiToken() {
        Robolectric.buildService(HWPushReceiver.class).create().get().onNewToken("hms-token-1");
        AppTests.settle();
        assertEquals("hms-token-1", alice.pushToken);
    }

    /** An OPPO pass-through message is handled as a tap: a doorbell alarm opens live video, type -1 the splash. */
    @Test
    public void oppoPassThrough() {
        AppPushMessageService service = Robolectric.buildService(AppPushMessageService.class).create().get();
        service.processMessage(app(), oppo(newPush(CAMERA, 0x22, 1, "Ring")));
        assertEquals(LiveVideoActivity.class.getName(), name(started()));
        service.processMessage(app(), oppo(newPush(CAMERA, -1, 1, "Unknown")));
        Intent splash = started();
        assertEquals(AdvertisingActivity.class.getName(), name(splash));
        assertFalse(splash.getBooleanExtra("active_launch", true));
    }

    private static DataMessage oppo(String content) {
        return new DataMessage() {
            @Override
            public String getContent() {
                return content;
            }

            @Override
            public String getDescription() {
                return "Someone rang";
            }
        };
    }

    /** A tapped Huawei notification (message in the data URI) is routed and the relay finishes. */
    @Test
    public void huaweiTapRouted() {
        Intent tap = new Intent(app(), HWPushTranslateActivity.class)
                .setData(Uri.parse("care://push?message=" + Uri.encode(newPush(DOORBELL, 102, 1, "Ring"))));
        Activity relay = Robolectric.buildActivity(HWPushTranslateActivity.class, tap).setup().get();
        AppTests.settle();
        assertTrue(relay.isFinishing());
        // the app has no task here, so the tap goes through the splash with the push content
        Intent next = started();
        assertEquals("com.torrelia.care.viewer.ad.AdvertisingActivity", name(next));
        assertNotNull(next.getSerializableExtra("intent_launch_content"));
    }

    /** A tapped Huawei notification whose message does not parse opens the splash; the relay finishes. */
    @Test
    public void huaweiTapOfAnUnreadableMessageOpensTheSplash() {
        String cut = newPush(DOORBELL, 102, 1, "Ring").substring(0, 40);
        Intent tap = new Intent(app(), HWPushTranslateActivity.class)
                .setData(Uri.parse("care://push?message=" + Uri.encode(cut)));
        Activity relay = Robolectric.buildActivity(HWPushTranslateActivity.class, tap).setup().get();
        AppTests.settle();
        assertTrue(relay.isFinishing());
        assertEquals(AdvertisingActivity.class.getName(), name(started()));
    }

    /** A tapped OPPO notification of an old type -1 opens the splash; the relay finishes. */
    @Test
    public void oppoTapRouted() {
        Intent tap = new Intent(app(), OppoPushActivity.class).putExtra("message", oldPush(CAMERA, -1, 1, "x"));
        Activity relay = Robolectric.buildActivity(OppoPushActivity.class, tap).setup().get();
        assertTrue(relay.isFinishing());
        assertEquals(AdvertisingActivity.class.getName(), name(started()));
    }

    /** A camera's motion event the SDK tells in the background is posted on the push channel, its tap opening live video. */
    @Test
    public void localAlarmNotification() {
        main();
        BaseApplication.isForeground = false;
        MediaState.get().alarm(CAMERA, EventType.MOTION.intValue());
        AppTests.settle();
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("push", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LiveVideoActivity.class.getName(), name(tap));
        assertEquals(CAMERA, tap.getStringExtra("deviceId"));
    }

    /** A ring in the background, set to full screen, opens the reminder with the three replies; Answer opens live view. */
    @Test
    public void fullScreenRingRepliesAndAnswers() {
        main();
        BaseApplication.isForeground = false;
        new StrongReminderModel(DOORBELL, true, false, false, false, true).save();
        MediaState.get().alarm(DOORBELL, EventType.DOORBELL.intValue());
        AppTests.settle();
        Intent ring = shadowOf(posted().get(0).fullScreenIntent).getSavedIntent();
        AlarmStrongReminderActivity reminder = Robolectric.buildActivity(AlarmStrongReminderActivity.class, ring).setup().get();
        reminder.findViewById(R.id.bell_alarm_reply_layout).performClick();
        String[] replies = app().getResources().getStringArray(R.array.fast_reply);
        int[] rows = {R.id.item1_tv, R.id.item2_tv, R.id.item3_tv};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(replies[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(rows[i])).getText().toString());
        }
        ShadowDialog.getLatestDialog().dismiss();
        reminder.findViewById(R.id.answer_doorbell_video_layout).performClick();
        AppTests.settle();
        assertEquals(DoorbellVideoActivity.class.getName(), name(shadowOf(reminder).getNextStartedActivity()));
    }

    /** Two cameras' alarms in the background; tapping the older notification opens its own camera. */
    @Test
    public void eachAlarmNotificationOpensItsOwnDevice() {
        String porch = "1000000000000002";
        CameraCloud.get().addDevice(alice, porch, "Porch");
        main();
        BaseApplication.isForeground = false;
        MediaState.get().alarm(CAMERA, EventType.MOTION.intValue());
        AppTests.settle();
        MediaState.get().alarm(porch, EventType.MOTION.intValue());
        AppTests.settle();
        assertEquals(2, posted().size());
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (Notification n : posted()) {
            opened.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("deviceId"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(CAMERA, porch)), opened);
    }

    /** A doorbell ring the SDK tells in the foreground shows the in-app pop-up for 6 s. */
    @Test
    public void doorbellPopUp() {
        CareMainActivity main = main();
        BaseApplication.isForeground = true;
        MediaState.get().alarm(DOORBELL, EventType.DOORBELL.intValue());
        AppTests.settle();
        View popUp = main.findViewById(R.id.notification_view);
        assertNotNull(popUp);
        assertTrue(popUp.isShown());
        assertTrue(posted().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppTests.settle();
        View after = main.findViewById(R.id.notification_view);
        assertTrue(after == null || !after.isShown());
    }

    /** A tapped GIF alarm opens the GIF screen, which plays the GIF's frames with the push's texts; its button opens the splash. */
    @Test
    public void gifScreen() {
        MediaState.Event alarm = MediaState.get().addEvent(CAMERA, "2026-12-16 12:00:00", EventType.MOTION.intValue());
        MediaPushBean bean = JsonSerializer.fromJson(newPush(CAMERA, 100, 2, "Motion", alarm.eventId), MediaPushBean.class);
        PushHandler.getInstance().handlePushMessage(false, null, bean.getMedia_info(), true);
        Intent[] intent = {null};
        waitFor(() -> (intent[0] = started()) != null);
        GIFShowPushActivity screen = Robolectric.buildActivity(GIFShowPushActivity.class, intent[0]).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("Motion", ((TextView) screen.findViewById(R.id.push_title)).getText().toString());
        BitmapDrawable frame = (BitmapDrawable) screen.findViewById(R.id.gif_view).getBackground();
        assertEquals(colour(alarm), frame.getBitmap().getPixel(0, 0));
        screen.findViewById(R.id.push_app_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AdvertisingActivity.class.getName(), name(shadowOf(screen).getNextStartedActivity()));
    }

    /** The floating banner is added over other apps with the overlay permission; a tap opens live video. */
    @Test
    public void floatingBanner() {
        CareMainActivity main = main();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        EventBean bean = event(CAMERA, EventType.MOTION.intValue());
        WindowUtils.INSTANCE.showWithOverlayCheck(main, new com.torrelia.framwork.eventBus.bean.BusNotifyEvent("doorbell_event", bean));
        AppTests.settle();
        assertTrue(WindowUtils.INSTANCE.getShown());
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        View banner = overlays.get(overlays.size() - 1);
        banner.findViewById(R.id.notification_view).performClick();
        assertEquals(LiveVideoActivity.class.getName(), name(started()));
        // Robolectric cannot step an animation of a window's own root view: the banner is taken
        // off as the end of its hide animation would
        banner.clearAnimation();
        ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(banner);
        WindowUtils.INSTANCE.setShown(false);
    }

    /** The keep-alive service runs in the foreground with a notification to the main screen, and starts itself again when destroyed. */
    @Test
    public void keepAliveService() {
        ServiceController<FrontDeskService> controller = Robolectric.buildService(FrontDeskService.class).create();
        FrontDeskService service = controller.get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(CareMainActivity.class.getName(), name(shadowOf(n.contentIntent).getSavedIntent()));
        controller.destroy();
        Intent again = shadowOf((android.app.Application) app()).getNextStartedService();
        assertEquals(FrontDeskService.class.getName(), name(again));
    }

    // ---------------------------------------------------------------- rules

    /** A tapped GIF alarm whose GIF is not made yet (2028) is asked for five times more, 2 s apart, then its device opens. */
    @Test
    public void aTappedGifNotMadeYetIsAskedAgainThenItsDeviceOpens() {
        com.torrelia.care.viewer.push.mediapush.MediaPushBean bean = com.torrelia.framwork.network.JsonSerializer
                .fromJson(newPush(CAMERA, 0x22, 2, "Ring"), com.torrelia.care.viewer.push.mediapush.MediaPushBean.class);
        long tapped = android.os.SystemClock.uptimeMillis();
        PushHandler.getInstance().handlePushMessage(false, null, bean.getMedia_info(), true);
        Intent opened = null;
        for (int i = 0; i < 80 && opened == null; i++) {
            sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            opened = started();
        }
        assertEquals(LiveVideoActivity.class.getName(), name(opened));
        assertTrue(android.os.SystemClock.uptimeMillis() - tapped >= 10_000);
    }

    /** Two GIF alarms pushed before the first one's GIF answer: each notification keeps its own title and device. */
    @Test
    public void twoGifPushesInARowEachKeepTheirOwnTitleAndDevice() {
        MediaPushBean motion = JsonSerializer.fromJson(newPush(CAMERA, 100, 2, "Motion"), MediaPushBean.class);
        MediaPushBean ring = JsonSerializer.fromJson(newPush(DOORBELL, 100, 2, "Ring"), MediaPushBean.class);
        PushHandler.getInstance().handlePushMessage(false, null, motion.getMedia_info(), false);
        PushHandler.getInstance().handlePushMessage(false, null, ring.getMedia_info(), false);
        waitFor(() -> posted().size() == 2);
        assertEquals(2, posted().size());
        for (Notification n : posted()) {
            String device = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("deviceId");
            assertEquals("Motion".equals(title(n)) ? CAMERA : DOORBELL, device);
        }
        assertFalse(title(posted().get(0)).equals(title(posted().get(1))));
    }

    /** Malformed payloads: JSON that does not parse, or no media_info, posts nothing and starts nothing. */
    @Test
    public void malformedPayloadsAreDropped() {
        fcm("not json");
        fcm("{\"other\":1}");
        assertTrue(posted().isEmpty());
        assertNull(started());
    }

    /** Duplicate pushes each get a notification of their own (ids cycle 0–50). */
    @Test
    public void duplicatePushesEachPosted() {
        fcm(newPush(CAMERA, 100, 1, "Same"));
        fcm(newPush(CAMERA, 100, 1, "Same"));
        assertEquals(2, posted().size());
    }

    /** Channels: the app registers the push and doorbell channels that its notifications name. */
    @Test
    public void channelsRegistered() {
        NotificationChannel push = system().getNotificationChannel("push");
        NotificationChannel doorbell = system().getNotificationChannel("doorbell");
        assertNotNull(push);
        assertNotNull(doorbell);
    }
}
