package com.torrelia.framwork.timeLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.ui.timeline.HMTimeLineView;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.care.viewer.timeLine.DownLoadVideoByTimeActivity;
import com.torrelia.framwork.R;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.utiles.FastClickChecker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The playback timeline (TimerLineActivity with its CloudVideoFragment pages) as
 * the device list and the message details open it, on a camera whose card keeps a few days of
 * alarm clips; then the rules the timeline rests on (calendar days, the cloud's 30-day window,
 * the event-kind filters).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlaybackTest {

    private static final String PORCH = "1000000000000000";
    private static final String SIM = "1000000040000001";

    private final TimeZone phoneZone = TimeZone.getDefault();
    private CameraCloud.Device porch;
    private CameraCloud.Device sim;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        porch = CameraCloud.get().addDevice(alice, PORCH, "Porch");
        porch.props.put("kind", "ai");
        sim = CameraCloud.get().addDevice(alice, SIM, "Field");
        sim.props.put("kind", "4g");
        sim.props.put("hasTFCard", false);
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
    }

    /** What the device list does before it offers playback: the devices, their statuses and cards. */
    private void deviceList() {
        DeviceManager.getInstance().refreshDeviceList(true);
        ZJViewerSdk.getInstance().registerDeviceStatusListener(statuses);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        DeviceManager.getInstance().cacheTfCardInfo(PORCH);
        DeviceManager.getInstance().cacheTfCardInfo(SIM);
        idle();
    }

    private static final IResultCallback IGNORED = new IResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    private final IDeviceStatusListener statuses = (groupId, deviceId, status) ->
            DeviceConfigManager.getInstance().updateDeviceStatus(deviceId, status.intValue());

    @After
    public void reset() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
        TimeZone.setDefault(phoneZone);
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(statuses);
        DeviceConfigManager.getInstance().clearDevices();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkListenerHub.class, "instance", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The day daysAgo before today on the phone's calendar, yyyy-MM-dd. */
    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** Alarm clips on the camera's card (and in the cloud). */
    private static void events(String deviceId, int type, String... times) {
        for (String time : times) {
            MediaState.get().addEvent(deviceId, time, type);
        }
    }

    /** The extras DeviceListFragment.gotoSDCard (1002) or gotoCardCloudPlayback (1003) passes. */
    private static Intent fromDeviceList(String deviceId, String name, int mode) {
        return new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId).putExtra("device_name", name)
                .putExtra("time_line_mode", mode).putExtra("isfisheyecamera", false);
    }

    /** The extras MessageDetailsActivity's "view event" passes: cloud mode at the event's time. */
    private static Intent fromMessage(String deviceId, String createTime) {
        return fromDeviceList(deviceId, "Porch", 1003).putExtra("given_time", createTime);
    }

    private TimerLineActivity open(Intent intent) {
        ActivityController<TimerLineActivity> controller = Robolectric.buildActivity(TimerLineActivity.class, intent).setup();
        opened.add(controller);
        idle();
        idle();
        return controller.get();
    }

    /** The page on top: the last one added that is visible. */
    private static Fragment shown(TimerLineActivity screen) {
        Fragment top = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                top = page;
            }
        }
        return top;
    }

    private static HMTimeLineView timeline(TimerLineActivity screen) {
        ViewGroup content = shown(screen).requireView().findViewById(R.id.time_line_contant);
        return (HMTimeLineView) content.getChildAt(0);
    }

    /** The first view under root showing this text. */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView eventList(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = eventList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ScrollView scrollView(View root) {
        if (root instanceof ScrollView) return (ScrollView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ScrollView found = scrollView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int eventCount(TimerLineActivity screen) {
        return eventList(timeline(screen)).getAdapter().getItemCount();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
        idle();
    }

    /** Where the record (card) or cloud stream of the device plays, or null when none is open. */
    private static String playing(String deviceId, MediaState.Kind kind) {
        for (MediaState.Stream stream : MediaState.get().streams.values()) {
            if (stream.kind == kind && deviceId.equals(stream.deviceId)) return stream.position;
        }
        return null;
    }

    // ---------------------------------------------------------------- jobs

    /**
     * From an event's details, a camera with a card and no cloud package opens on its card,
     * woken first, on the event's day, and plays the card's recording at the event's time; the
     * calendar steps to the other days with clips.
     */
    @Test
    public void anEventPlaysFromTheCardAtItsTime() {
        events(PORCH, EventType.MOTION.intValue(), day(2) + " 09:00:00", day(1) + " 08:00:00",
                day(1) + " 12:30:00", day(0) + " 07:00:00");
        porch.props.put("kind", "ai,battery");
        deviceList();
        porch.props.put("sleeping", true);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        idle();

        TimerLineActivity screen = open(fromMessage(PORCH, day(1) + " 12:30:00"));
        // DeviceManager polls every 20 ms until the woken camera reports itself usable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1002, shown(screen).requireArguments().getInt("time_line_mode"));
        assertEquals(false, porch.props.get("sleeping"));
        assertEquals(day(1) + " 12:30:00", playing(PORCH, MediaState.Kind.RECORD));
        assertEquals(2, eventCount(screen));
        tap(text(timeline(screen), "<"));
        assertTrue(text(timeline(screen), day(2)).isShown());
        assertEquals(1, eventCount(screen));
        // The given time keeps its clock part on the day stepped to.
        assertEquals(day(2) + " 12:30:00", playing(PORCH, MediaState.Kind.RECORD));
    }

    /**
     * A card day with a full page of event pictures before the next day's still shows the
     * events' pictures: the paging of their names ends on the next day and the pictures load.
     */
    @Test
    public void aDaysPicturesLoadWhenTheirNamesRunIntoTheNextDay() {
        List<MediaState.Event> shown = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            shown.add(MediaState.get().addEvent(PORCH, day(1) + String.format(Locale.US, " 10:%02d:00", i), EventType.MOTION.intValue()));
            MediaState.get().addEvent(PORCH, day(0) + String.format(Locale.US, " 00:%02d:00", i), EventType.MOTION.intValue());
        }
        deviceList();
        File cache = ReflectionHelpers.callStaticMethod(MediaState.class, "cacheDir",
                ReflectionHelpers.ClassParameter.from(String.class, "local/" + PORCH));
        for (File cached : cache.listFiles()) {
            cached.delete();
        }

        open(fromMessage(PORCH, day(1) + " 10:19:00"));
        assertTrue(shown.stream().anyMatch(event -> new File(cache, event.imageName + ".png").isFile()));
    }

    /** The human and face filters of an AI camera leave only the kinds still ticked. */
    @Test
    public void eventsAreFilteredByHumanAndFace() {
        events(PORCH, EventType.MOTION.intValue(), day(0) + " 08:00:00");
        events(PORCH, EventType.HUMAN_DETECT.intValue(), day(0) + " 09:00:00");
        events(PORCH, EventType.FACE.intValue(), day(0) + " 10:00:00");
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1002));
        assertEquals(3, eventCount(screen));

        CheckBox human = (CheckBox) text(timeline(screen), screen.getString(
                com.evlevio.smarthome.viewer.R.string.push_body_detected_alert_title));
        tap(human);
        assertEquals(2, eventCount(screen));
        CheckBox face = (CheckBox) text(timeline(screen), screen.getString(
                com.evlevio.smarthome.viewer.R.string.alarm_face_detect_label));
        tap(face);
        assertEquals(1, eventCount(screen));
    }

    /**
     * The download button marks a clip on the ruler: confirmed where it starts, it is the 30
     * seconds from that time; moved first, it is the range between the two times. Each opens the
     * download screen for the card's video.
     */
    @Test
    public void aClipIsDownloadedByTimeOrRange() {
        events(PORCH, EventType.MOTION.intValue(), day(0) + " 08:00:00");
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1002));
        String download = screen.getString(com.evlevio.smarthome.viewer.R.string.time_line_download);
        String ok = screen.getString(android.R.string.ok);

        tap(text(timeline(screen), download));
        assertTrue(text(timeline(screen), "08:00:00 - 08:00:00").isShown());
        tap(text(timeline(screen), ok));
        Intent point = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownLoadVideoByTimeActivity.class.getName(), point.getComponent().getClassName());
        assertEquals(day(0) + " 08:00:00", point.getStringExtra("startTime"));
        assertEquals(day(0) + " 08:00:30", point.getStringExtra("endTime"));
        assertFalse(point.getBooleanExtra("is_cloud_video", true));

        tap(text(timeline(screen), download));
        ScrollView ruler = scrollView(timeline(screen));
        ruler.scrollBy(0, ruler.getHeight() / 4);
        idle();
        tap(text(timeline(screen), ok));
        Intent range = shadowOf(screen).getNextStartedActivity();
        assertTrue(range.getStringExtra("startTime").compareTo(day(0) + " 08:00:00") < 0);
        assertEquals(day(0) + " 08:00:00", range.getStringExtra("endTime"));
    }

    /**
     * Without a package the cloud page promotes the service: each tab shows its tip, and
     * "open cloud" offers the purchase; back unpaid, the promotion stays. A 4G camera without a
     * card says so and offers no cloud.
     */
    @Test
    public void noCloudPromotesThePurchaseAndNoCardSaysSo() {
        porch.props.put("hasTFCard", false);
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1003));
        View page = shown(screen).requireView();
        View promotion = page.findViewById(R.id.not_cloud_layout);
        assertTrue(promotion.isShown());

        tap(promotion.findViewById(R.id.police_push_icon));
        assertEquals(screen.getString(R.string.event_detected_up_phone),
                ((TextView) promotion.findViewById(R.id.cloud_service_tips)).getText().toString());
        tap(promotion.findViewById(R.id.cloud_opening));
        ShadowActivity.IntentForResult purchase = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity", purchase.intent.getComponent().getClassName());
        assertEquals(PORCH, purchase.intent.getStringExtra("deviceId"));
        shadowOf(screen).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(promotion.isShown());

        TimerLineActivity field = open(fromDeviceList(SIM, "Field", 1002));
        View cardPage = shown(field).requireView();
        assertTrue(cardPage.findViewById(R.id.not_inser_tf_card).isShown());
        assertFalse(cardPage.findViewById(R.id.cloud_opening).isShown());
        assertEquals(View.GONE, field.findViewById(R.id.cloud_video).getVisibility());
    }

    /** The ad stand-ins serve nothing, so the cloud page shows no sign-in carousel. */
    @Test
    public void theSignInCarouselStaysHiddenWithoutAds() {
        porch.props.put("hasTFCard", false);
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1003));

        View carousel = shown(screen).requireView().findViewById(R.id.cloud_sign_in_layout);
        assertEquals(View.GONE, carousel.getVisibility());
        assertTrue(AdvertisingManager.Companion.getInstance(screen).getImageTitles(screen, "pro_Android_cn_qiandao").isEmpty());
    }

    // ---------------------------------------------------------------- rules

    /**
     * Days are the camera's calendar days as its times read, in whatever zone the phone is: clips
     * up to 23:59:59 belong to their day and 00:00:00 starts the next, even 14 hours from UTC.
     */
    @Test
    public void calendarDaysEndAtMidnightInAnyPhoneZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        events(PORCH, EventType.MOTION.intValue(), day(1) + " 23:59:59", day(0) + " 00:00:00");
        deviceList();
        TimerLineActivity screen = open(fromMessage(PORCH, day(0) + " 00:00:00"));

        assertTrue(text(timeline(screen), day(0)).isShown());
        assertEquals(1, eventCount(screen));
        assertEquals(day(0) + " 00:00:00", playing(PORCH, MediaState.Kind.RECORD));
        tap(text(timeline(screen), "<"));
        assertEquals(1, eventCount(screen));
        assertTrue(text(timeline(screen), ">").isEnabled());
    }

    /**
     * The cloud timeline shows the last 30 days (today and 29 before it): the events of a day
     * further back are not asked for.
     */
    @Test
    public void theCloudTimelineKeepsThirtyDays() {
        events(PORCH, EventType.MOTION.intValue(), day(29) + " 10:00:00", day(30) + " 10:00:00");
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1003));
        HMTimeLineView cloud = new HMTimeLineView(screen, PORCH);
        ((ViewGroup) screen.findViewById(R.id.content_view)).addView(cloud);

        cloud.startTimeLine(PORCH, day(29) + " 10:00:00", HMTimeLineView.TIME_LINE_MODE_CLOUD);
        idle();
        idle();
        assertEquals(1, eventList(cloud).getAdapter().getItemCount());
        cloud.startTimeLine(PORCH, day(30) + " 10:00:00", HMTimeLineView.TIME_LINE_MODE_CLOUD);
        idle();
        idle();
        assertEquals(0, eventList(cloud).getAdapter().getItemCount());
        cloud.destroy();
    }

    /** A camera without face recognition offers the motion and human filters, not the face one. */
    @Test
    public void theFiltersFollowTheCamerasAbilities() {
        porch.props.put("kind", "camera");
        deviceList();
        TimerLineActivity screen = open(fromDeviceList(PORCH, "Porch", 1002));

        assertTrue(text(timeline(screen), screen.getString(com.evlevio.smarthome.viewer.R.string.alarm_motion_detect_label)).isShown());
        assertTrue(text(timeline(screen), screen.getString(com.evlevio.smarthome.viewer.R.string.push_body_detected_alert_title)).isShown());
        assertFalse(text(timeline(screen), screen.getString(com.evlevio.smarthome.viewer.R.string.alarm_face_detect_label)).isShown());
    }
}
