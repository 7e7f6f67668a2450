/*
 * Drives the doorbell message list, the doorbell and picture doorbell live views and the ring
 * screen under Robolectric, against a CameraCloud account that holds two doorbells. Setup signs
 * in, loads the device list and copies each reported device status into DeviceConfigManager, so
 * every screen sees the devices' state as soon as it opens. Tests open screens through open(),
 * which keeps each controller so teardown can destroy the screens before it clears the singletons
 * and the cloud. Assertions read views, started intents, EasySP values, MediaState streams and the
 * props a device records, such as the last sound it played.
 */
package com.torrelia.hubiotmodule.visual_doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.push.BasicNotificationManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity;
import com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

/** The doorbell screens, as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellScreensTest {

    /**
     * Ids used both as CameraCloud device ids and as the deviceId extra; DOOR is set up as a plain
     * doorbell and GATE as a picture doorbell.
     */
    private static final String DOOR = "1000000000000001";
    private static final String GATE = "1000000000000002";

    /**
     * The cloud's device records: tests change their props (sleeping, awakeAbility, powerLevel) or
     * their online flag before opening a screen, and read lastSoundPlayed afterwards.
     */
    private CameraCloud.Device door;
    private CameraCloud.Device gate;
    /**
     * Local date as yyyy-MM-dd, the prefix for event times so that events fall on the day the
     * message screen shows first.
     */
    private String today;

    @Before
    public void cloud() {
        // Reset first so that each test starts with exactly this account and these two devices.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        door = CameraCloud.get().addDevice(alice, DOOR, "Front door");
        // Both devices are marked as doorbells, but only GATE gets the picture doorbell device
        // type, and that difference decides which live view answering leads to.
        door.props.put("kind", "doorbell");
        gate = CameraCloud.get().addDevice(alice, GATE, "Gate");
        gate.props.put("kind", "doorbell");
        gate.props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        // Signing in comes before refreshDeviceList so that the list loaded is this account's
        // devices.
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        // What the device list and SdkListenerHub (not built yet) do: ask for the statuses, and
        // keep each reported status for the app.
        ZJViewerSdk.getInstance().registerDeviceStatusListener(statuses);
        // The listener must be registered before this refresh, or the statuses it reports would
        // not reach DeviceConfigManager; the refresh's own result is not checked.
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        // Runs the posted status callbacks so that the statuses are stored before any test opens a
        // screen.
        idle();
        // Locale.US keeps the date in ASCII digits whatever the default locale is, so it matches
        // the times the screens print.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Granted up front so that talking on the live view is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // External storage reports as mounted for the recording and saving steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Callback that drops both outcomes, for refreshes whose result the tests do not check.
     */
    private static final IResultCallback IGNORED = new IResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    /**
     * Stores each reported status, as its int value, under the device id; setup registers it and
     * teardown unregisters it.
     */
    private final IDeviceStatusListener statuses = (groupId, deviceId, status) ->
            DeviceConfigManager.getInstance().updateDeviceStatus(deviceId, status.intValue());

    @After
    public void reset() {
        // Screens are destroyed first, while the SDK and managers they use still exist; a
        // controller a test has already removed from opened is not destroyed again.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Runs the work that the destroy calls posted before the shared state is cleared.
        idle();
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(statuses);
        DeviceConfigManager.getInstance().clearDevices();
        // Nulling the static instance makes the next test's first getInstance build a fresh
        // manager bound to its own cloud.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Runs every main-looper task that is due now; delayed tasks wait for later().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs each task that falls due within
     * it, as with the one-second waits for sounds and the one-minute ring timeout.
     */
    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Screens opened by a test; destroyed after it, which also ends their players' render threads. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup() takes the screen through create, start and resume; the idle lets the loads it posts
     * finish before the caller looks at any views.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The groupId is looked up from the cloud, so the device must already be added to it.
     */
    private static Intent device(String deviceId) {
        return new Intent().putExtra("deviceId", deviceId)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId);
    }

    /**
     * Clicks, then idles so that whatever the click posted has run before the caller asserts.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Only the most recent dialog is reached, so call this right after the tap that opened it.
     */
    private static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call takes one intent from the screen's queue of started activities, so two calls
     * return two different launches.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * True when any MediaState stream for this device is a live stream.
     */
    private boolean liveStreamOpen(String deviceId) {
        return MediaState.get().streams.values().stream()
                .anyMatch(s -> s.kind == MediaState.Kind.LIVE && s.deviceId.equals(deviceId));
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out; the 1080x1920 frame gives
     * room for the rows that findViewHolderForAdapterPosition reads.
     */
    private RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // ---------------------------------------------------------------- jobs

    /** The day's doorbell events, newest first, with the battery level. */
    @Test
    public void messagesOfTheDayAreListed() {
        // Two events, a doorbell press and a motion event; both are listed, and the 09:30 one
        // comes first because it is newer.
        MediaState.get().addEvent(DOOR, today + " 08:00:00", EventType.INNER_DOORBELL.intValue());
        MediaState.get().addEvent(DOOR, today + " 09:30:00", EventType.MOTION.intValue());
        DoorbellMessageActivity screen = open(DoorbellMessageActivity.class, device(DOOR));

        RecyclerView list = laidOut(screen, R.id.message_listview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.not_device_message_layout).getVisibility());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_create_time_tv);
        assertEquals("09:30:00", first.getText().toString());
        // No powerLevel is set on DOOR here, and the battery text still has to contain 80.
        assertTrue(((TextView) screen.findViewById(R.id.electricity_percentage)).getText().toString().contains("80"));
        assertEquals("Front door", ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
    }

    /** An event opens the playback screen at its time; the live button opens live view. */
    @Test
    public void anEventOpensPlaybackAtItsTime() {
        MediaState.get().addEvent(DOOR, today + " 08:00:00", EventType.INNER_DOORBELL.intValue());
        DoorbellMessageActivity screen = open(DoorbellMessageActivity.class, device(DOOR));

        // Clicking row 0 launches playback with the event's full time as given_time and a
        // time_line_mode of 1003.
        laidOut(screen, R.id.message_listview).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent playback = next(screen);
        assertEquals(TimerLineActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(today + " 08:00:00", playback.getStringExtra("given_time"));
        assertEquals(1003, playback.getIntExtra("time_line_mode", 0));

        // The live button starts DoorbellVideoActivity for the same device.
        tap(screen, R.id.video_btn_layout);
        Intent live = next(screen);
        assertEquals(DoorbellVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(DOOR, live.getStringExtra("deviceId"));
    }

    /** A sleeping doorbell is woken, then its live stream opens; the quality choice is kept. */
    @Test
    public void liveViewWakesTheDoorbellAndStreams() {
        // The device is put to sleep and the statuses are refreshed again, so the app knows the
        // device is asleep before the live view opens.
        door.props.put("sleeping", true);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        idle();
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));

        // Opening the live view cleared the sleeping flag on the device, and only then did the
        // live stream open.
        assertEquals(false, door.props.get("sleeping"));
        assertTrue(liveStreamOpen(DOOR));
        // The first-frame hook is called directly; the later control taps follow it, as they would
        // once video shows.
        screen.onFirstVideoFrameShow();
        // Picking the quality stores 1 under the device id followed by one_video_stream, and the
        // same view now reads the VGA label.
        tap(screen, R.id.clarity_HD_tv);
        assertEquals(1, EasySP.getInstance(screen).getInt(DOOR + "one_video_stream", -1));
        assertEquals(screen.getString(R.string.streamer_qulity_label_vga),
                ((TextView) screen.findViewById(R.id.clarity_HD_tv)).getText().toString());
    }

    /** A double tap on speak starts talking, a tap ends it; the voice changer keeps its pick. */
    @Test
    public void talkAndVoiceChanger() {
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));
        screen.onFirstVideoFrameShow();

        // Two taps in a row count as the double tap that starts talking; the third tap ends the
        // call and hides the reminder.
        tap(screen, R.id.speak_icon_iv);
        tap(screen, R.id.speak_icon_iv);
        TextView reminder = screen.findViewById(R.id.call_reminder_tv);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals(screen.getString(R.string.click_to_end_the_call), reminder.getText().toString());
        tap(screen, R.id.speak_icon_iv);
        assertEquals(View.GONE, reminder.getVisibility());

        // The voice pick is stored as doorbell_voice_type; opening the dialog again shows the same
        // option selected.
        tap(screen, R.id.voice_icon);
        tapInDialog(R.id.select3_icon);
        assertEquals(3, EasySP.getInstance(screen).getInt("doorbell_voice_type", 0));
        tap(screen, R.id.voice_icon);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.select3_icon).isSelected());
    }

    /** A recording runs with its timer and ends in the saved prompt. */
    @Test
    public void recordingEndsInTheSavedPrompt() {
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));
        screen.onFirstVideoFrameShow();

        // The first tap starts a recording, which shows the timer and gives a stream a record
        // file; the second tap stops it.
        tap(screen, R.id.video_icon);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_timing_layout).getVisibility());
        assertTrue(MediaState.get().streams.values().stream().anyMatch(s -> s.recordFile != null));
        tap(screen, R.id.video_icon);
        assertEquals(View.GONE, screen.findViewById(R.id.video_timing_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_video_and_image_prompt).getVisibility());
        // The finished recording's share path is an .mp4 file.
        assertTrue(screen.getSharePath().endsWith(".mp4"));
    }

    /** A quick reply and the siren play on the doorbell. */
    @Test
    public void quickReplyAndSirenPlayOnTheDoorbell() {
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));
        screen.onFirstVideoFrameShow();

        tap(screen, R.id.fast_reply_layout);
        // Row item2 shows entry 1 of the fast_reply array, the second reply.
        assertEquals(screen.getResources().getStringArray(R.array.fast_reply)[1],
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item2_tv)).getText().toString());
        tapInDialog(R.id.item2_tv);
        // The sound reaches the device only after a delay, so the clock is moved on one second
        // before checking.
        later(1000);
        assertEquals("quickreply_wait2", door.props.get("lastSoundPlayed"));

        // The siren button also plays on the device after a delay, and it records the sound alarm.
        tap(screen, R.id.open_start_alarm);
        later(1000);
        assertEquals("alarm", door.props.get("lastSoundPlayed"));
    }

    /** The title's right button opens the doorbell's playback. */
    @Test
    public void playbackOpensFromLiveView() {
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));
        tap(screen, R.id.right_btn);
        Intent playback = next(screen);
        assertEquals(TimerLineActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(DOOR, playback.getStringExtra("deviceId"));
    }

    /** The picture doorbell's live view streams, records, changes voice and opens playback. */
    @Test
    public void pictureDoorbellLiveView() {
        // Fully qualified because this class has the same simple name as the imported doorbell
        // live view.
        com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity screen =
                open(com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity.class, device(GATE));
        assertTrue(liveStreamOpen(GATE));
        screen.onFirstVideoFrameShow();

        tap(screen, R.id.video_icon);
        tap(screen, R.id.video_icon);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_video_and_image_prompt).getVisibility());

        // On this screen the intercom icon opens the voice dialog; option 5 is stored as 5.
        tap(screen, R.id.intercom_icon);
        tapInDialog(R.id.select5_icon);
        assertEquals(5, EasySP.getInstance(screen).getInt("doorbell_voice_type", 0));

        tap(screen, R.id.right_btn);
        Intent playback = next(screen);
        assertEquals(TimerLineActivity.class.getName(), playback.getComponent().getClassName());
        // The playback intent carries goto_timerline set to picture_doorbell, unlike the plain
        // doorbell's, which carries the deviceId.
        assertEquals("picture_doorbell", playback.getStringExtra("goto_timerline"));
    }

    /**
     * Builds the EventBean the ring screen expects from a MediaState event's fields and adds it to
     * the device extras as intent_event_bean.
     */
    private Intent ring(String deviceId, MediaState.Event event) {
        EventBean bean = CameraCloud.fill(new EventBean(), "deviceId", deviceId, "eventId", event.eventId,
                "eventType", event.eventType, "createTime", event.createTime, "cloudEid", event.cloudEid);
        return device(deviceId).putExtra("intent_event_bean", bean);
    }

    /** The ring shows a live preview of an awakeable doorbell and closes itself after a minute. */
    @Test
    public void ringShowsTheLivePreview() {
        MediaState.Event event = MediaState.get().addEvent(DOOR, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(DOOR, event));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_layout).getVisibility());
        // The time label is the event time without its date, and keeps the leading space.
        assertEquals(" 10:00:00", ((TextView) screen.findViewById(R.id.video_time_tv)).getText().toString());
        assertTrue(liveStreamOpen(DOOR));
        // One minute of clock time runs the screen's own timeout, which finishes it.
        later(60000);
        assertTrue(screen.isFinishing());
    }

    /** A quick reply from the ring plays on the doorbell. */
    @Test
    public void ringQuickReply() {
        MediaState.Event event = MediaState.get().addEvent(DOOR, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(DOOR, event));

        tap(screen, R.id.bell_alarm_reply_layout);
        // Unlike the live view's quick reply, this one has played on the device by the time the
        // tap has idled.
        tapInDialog(R.id.item3_tv);
        assertEquals("quickreply_express", door.props.get("lastSoundPlayed"));
    }

    /** Answering marks the event answered in the cloud and opens the doorbell's live view. */
    @Test
    public void answeringOpensLiveViewAndMarksTheEvent() {
        MediaState.Event event = MediaState.get().addEvent(DOOR, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(DOOR, event));

        tap(screen, R.id.answer_doorbell_video_layout);
        Intent live = next(screen);
        assertEquals(DoorbellVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(DOOR, live.getStringExtra("deviceId"));
        // Either a 1 or true in the event's custom message counts as answered.
        assertTrue(event.customMsg.contains("1") || event.customMsg.contains("true"));
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- rules and error paths

    private String yesterday() {
        // Now minus 86,400,000 ms, that is 24 hours, formatted the same way as today.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86_400_000L));
    }

    /** An empty today says nothing happened; another day is picked on the strip and loads its events. */
    @Test
    public void emptyDaysSayWhyAndTheStripPicksAnotherDay() {
        // The only event is yesterday's, so today's list is empty and shows the no-event text.
        MediaState.get().addEvent(DOOR, yesterday() + " 21:15:00", EventType.INNER_DOORBELL.intValue());
        DoorbellMessageActivity screen = open(DoorbellMessageActivity.class, device(DOOR));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_device_message_layout).getVisibility());
        assertEquals(screen.getString(R.string.no_event_triggered),
                ((TextView) screen.findViewById(R.id.none_message_tv)).getText().toString());

        // Strip position 0 is today and position 1 the day before; clicking position 1 loads
        // yesterday's single event.
        laidOut(screen, R.id.date_list_rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.not_device_message_layout).getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.message_listview)).getAdapter().getItemCount());
    }

    /** Pulling down on an earlier day steps one day on and loads that day's events. */
    @Test
    public void pullingDownStepsToTheNextDay() {
        // One event yesterday and one today, so stepping from yesterday should land on today's
        // 07:45 event.
        MediaState.get().addEvent(DOOR, yesterday() + " 21:15:00", EventType.INNER_DOORBELL.intValue());
        MediaState.get().addEvent(DOOR, today + " 07:45:00", EventType.MOTION.intValue());
        DoorbellMessageActivity screen = open(DoorbellMessageActivity.class, device(DOOR));
        laidOut(screen, R.id.date_list_rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        RecyclerView list = laidOut(screen, R.id.message_listview);
        assertEquals("21:15:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.event_create_time_tv)).getText().toString());

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        later(1000);
        list = laidOut(screen, R.id.message_listview);
        assertEquals("07:45:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.event_create_time_tv)).getText().toString());
    }

    /** A doorbell that cannot be woken shows the retry view; retrying once it is back wakes it and streams. */
    @Test
    public void failedWakeOffersRetry() {
        // The sleep status is refreshed while the device is still online; taking it offline
        // afterwards makes the wake fail once the screen opens.
        door.props.put("sleeping", true);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        idle();
        door.online = false;
        DoorbellVideoActivity screen = open(DoorbellVideoActivity.class, device(DOOR));
        View retry = screen.findViewById(R.id.video_loading_link_faild);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(liveStreamOpen(DOOR));

        // Back online, the retry wakes the device, hides the retry view and opens the stream.
        door.online = true;
        retry.performClick();
        idle();
        idle();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(liveStreamOpen(DOOR));
    }

    /** A sleeping picture doorbell shows the wake prompt instead of video, with its controls off. */
    @Test
    public void sleepingPictureDoorbellShowsTheWakePrompt() {
        // A sleeping picture doorbell is not woken: the screen shows the prompt, hides the render
        // view and disables speak.
        gate.props.put("sleeping", true);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        idle();
        Activity screen = open(com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity.class, device(GATE));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.doorbell_offline_waek_prompt_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hmMediaRenderView).getVisibility());
        assertFalse(screen.findViewById(R.id.speak_icon_iv).isEnabled());
        assertFalse(liveStreamOpen(GATE));
    }

    /** A doorbell without remote wake rings with its event picture and, at 20% or less, asks to be charged. */
    @Test
    public void ringWithoutLiveVideoShowsThePictureAndLowBattery() {
        // With no remote wake the ring shows the event picture instead of video; 15 is at or below
        // 20, so the level shows in red with the charge prompt.
        door.props.put("awakeAbility", AwakeAbilityEnum.NONE.intValue());
        door.props.put("powerLevel", 15);
        MediaState.Event event = MediaState.get().addEvent(DOOR, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(DOOR, event));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.event_gif_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.video_layout).getVisibility());
        TextView battery = screen.findViewById(R.id.electricity_remaining);
        assertEquals("15%", battery.getText().toString());
        assertEquals(screen.getColor(R.color.color_ff1b1b), battery.getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.please_charge_soon_possible).getVisibility());
        assertFalse(liveStreamOpen(DOOR));
    }

    /** Answering a picture doorbell that can stream opens the picture doorbell's live view. */
    @Test
    public void answeringAPictureDoorbellOpensItsOwnLiveView() {
        // GATE has the picture doorbell type, so answering opens the picture doorbell's own live
        // view.
        MediaState.Event event = MediaState.get().addEvent(GATE, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(GATE, event));

        tap(screen, R.id.answer_doorbell_video_layout);
        Intent live = next(screen);
        assertEquals(com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity.class.getName(),
                live.getComponent().getClassName());
        assertEquals(GATE, live.getStringExtra("deviceId"));
    }

    /** Hanging up ends the ring, and full-screen alerts are allowed again once it is gone. */
    @Test
    public void hangingUpEndsTheRing() {
        MediaState.Event event = MediaState.get().addEvent(DOOR, today + " 10:00:00", EventType.INNER_DOORBELL.intValue());
        AlarmStrongReminderActivity screen = open(AlarmStrongReminderActivity.class, ring(DOOR, event));
        // Full-screen alerts stay off while the ring screen is up.
        assertFalse(BasicNotificationManager.fullScreenAlert);

        tap(screen, R.id.hang_up_bell);
        assertTrue(screen.isFinishing());
        // The ring is the only screen opened, so index 0 is its controller; it is destroyed here,
        // and removed so teardown does not destroy it again, because the flag is only set back
        // once the screen is destroyed.
        opened.remove(0).pause().stop().destroy();
        assertTrue(BasicNotificationManager.fullScreenAlert);
    }
}
