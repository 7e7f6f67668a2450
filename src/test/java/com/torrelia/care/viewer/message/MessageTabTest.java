package com.torrelia.care.viewer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.direct.ApDirectMessageActivity;
import com.torrelia.care.viewer.adapter.DateListAdapter;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.TimeZone;

/**
 * The message tab (MessageFragment in CareMainActivity, and in AP mode in
 * ApDirectMessageActivity) and the event details it opens; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MessageTabTest {

    private static final String CAMERA = "1000000000000000";
    private static final String CAMERA_4G = "1000000080000002";
    private static final String SHARED = "10000000c0000003";

    private String today;
    private String yesterday;
    private Activity host;
    private MessageFragment tab;

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account alice = cloud.addAccount("alice", "pw");
        cloud.addDevice(alice, CAMERA, "Camera");
        cloud.addDevice(alice, CAMERA_4G, "4G camera").props.put("kind", "4g");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        cloud.addDevice(bob, SHARED, "Bob's camera");
        cloud.groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        today = TimeUtils.formatDate("yyyy-MM-dd", new Date());
        yesterday = TimeUtils.getDateAfterDays(today, "yyyy-MM-dd", -1);
        MediaState media = MediaState.get();
        media.addEvent(CAMERA, today + " 00:00:00", EventType.MOTION.intValue());
        media.addEvent(CAMERA, today + " 19:45:10", EventType.HUMAN_DETECT.intValue());
        media.addEvent(CAMERA, yesterday + " 23:59:59", EventType.MOTION.intValue());
    }

    @After
    public void reset() {
        idle();
        ReflectionHelpers.setStaticField(LocalEventManager.class, "instance", null);
        AppTests.resetSdk();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The main screen as the splash opens it, with its messages tab tapped. */
    private void openTab() {
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        idle();
        CareMainActivity main = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.message_layout).performClick();
        idle();
        host = main;
        tab = ReflectionHelpers.getField(main, "messageFragment");
    }

    /** The camera's messages over its own hotspot, as ApDirectDeviceActivity opens them. */
    private void openApTab() {
        host = Robolectric.buildActivity(ApDirectMessageActivity.class,
                new Intent().putExtra("deviceId", CAMERA)).setup().get();
        idle();
        tab = (MessageFragment) ((ApDirectMessageActivity) host).getSupportFragmentManager()
                .findFragmentById(R.id.message_container);
    }

    private <T extends View> T view(int id) {
        return tab.requireView().findViewById(id);
    }

    private RecyclerView.Adapter<?> rows() {
        RecyclerView list = view(R.id.message_listview);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter() : null;
    }

    private int rowCount() {
        RecyclerView.Adapter<?> adapter = rows();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row's view at position, laid out in the list. */
    private View row(int position) {
        RecyclerView list = view(R.id.message_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the strip's day at index (0 today, 29 the oldest). */
    private void tapDay(int index) {
        RecyclerView strip = view(R.id.date_list_rv);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Opens the device menu and picks the entry of the device id ("" for all devices). */
    private void pickDevice(String deviceId) {
        view(R.id.menu_layout1).performClick();
        pickInMenu(deviceId, null);
    }

    private void pickInMenu(String deviceId, String name) {
        RecyclerView menu = view(R.id.select_list);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, 3000);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            TextView id = item.findViewById(R.id.device_id_tv);
            TextView label = item.findViewById(R.id.device_name_tv);
            if (name != null ? name.equals(label.getText().toString())
                    : deviceId.equals(id == null ? "" : id.getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + (name != null ? name : deviceId));
    }

    /** The 30-day strip from today back, the days with events marked, a device and a type picked. */
    @Test
    public void theStripMarksEventDaysAndTheMenusFilterByDeviceAndType() {
        openTab();
        DateListAdapter strip = (DateListAdapter) ((RecyclerView) view(R.id.date_list_rv)).getAdapter();
        assertEquals(30, strip.getItemCount());
        tapDay(1);
        RecyclerView days = view(R.id.date_list_rv);
        View todayItem = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, todayItem.findViewById(R.id.date_data_indicator).getVisibility());

        tapDay(0);
        pickDevice(CAMERA);
        assertEquals("Camera", ((TextView) view(R.id.menu_name1)).getText().toString());
        view(R.id.menu_layout2).performClick();
        pickInMenu(null, host.getString(R.string.push_body_detected_alert_title));
        assertEquals(1, rowCount());
        assertEquals("19:45:10", text(row(0), R.id.message_time_tv));
    }

    /** Today's cloud events of every device, newest first, each with its cloud picture. */
    @Test
    public void todaysCloudEventsComeNewestFirstWithTheirPictures() {
        openTab();
        assertEquals(2, rowCount());
        assertEquals("19:45:10", text(row(0), R.id.message_time_tv));
        assertEquals("00:00:00", text(row(1), R.id.message_time_tv));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.message_thumbnail_iv).getVisibility());
    }

    /** Over the hotspot the tab lists the events the camera keeps on its card. */
    @Test
    public void overTheHotspotTheCardsEventsAreListed() {
        MediaState.get().addEvent(CAMERA, today + " 12:00:00", EventType.MOTION.intValue()).cloudEid = null;
        openApTab();
        tapDay(0);
        assertEquals(3, rowCount());
        assertEquals("12:00:00", text(row(1), R.id.message_time_tv));
        // the days asked for start at today less the remaining storage days (none unpaid)
        assertEquals(java.util.Collections.singletonList(today),
                LocalEventManager.getInstance().getLocalEventCalendars().get(CAMERA));
    }

    /**
     * Over the hotspot the screen opens on the camera's events of today, and an earlier day
     * that may not be queried clears them.
     */
    @Test
    public void overTheHotspotTodaysRowsShowAndAnEarlierDayClearsThem() {
        openApTab();
        assertEquals(2, rowCount());
        tapDay(1);
        assertEquals(0, rowCount());
    }

    /** An earlier day of an owned camera without a package offers cloud storage; unpaid. */
    @Test
    public void anEarlierDayWithoutAPackageOffersTheCloudPurchase() {
        openTab();
        pickDevice(CAMERA);
        tapDay(1);
        assertEquals(0, rowCount());
        assertEquals(host.getString(R.string.message_cant_query_tips),
                ((TextView) view(R.id.none_message_tv)).getText().toString());
        view(R.id.foto_cloud_buy).performClick();
        Intent buy = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudServiceOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(CAMERA, buy.getStringExtra("deviceId"));
        assertFalse(ChargePackageManager.getInstance().hasValidPackage(CAMERA));
    }

    /** A tapped event opens its details with the picture's name and time. */
    @Test
    public void aTappedEventOpensItsDetails() {
        openTab();
        row(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(today + " 19:45:10", details.getStringExtra("image_time"));
        assertFalse(details.getStringExtra("image_name").isEmpty());
        assertFalse(details.getBooleanExtra("ap_mode", true));
    }

    /** The notifications-off prompt opens the settings; opening the tab clears the new-event counts. */
    @Test
    public void theTabPromptsForNotificationsAndClearsTheNewEventCounts() {
        shadowOf((android.app.NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        idle();
        CameraCloud.get().event(IEventNoticeListener.class, "onNewEventNotify", CAMERA, 3, "");
        idle();
        assertEquals(3, EasySP.init(BaseApplication.getInstance()).getInt(CAMERA + "Event", 0));

        openTab();
        assertEquals(0, EasySP.init(BaseApplication.getInstance()).getInt(CAMERA + "Event", 0));
        View prompt = view(R.id.system_notice_not_open_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(BaseApplication.getInstance()).getNextStartedActivity().getAction());
    }

    /** The details screen opened from the tab shows the event's cloud picture. */
    @Test
    public void theDetailsShowTheEventsCloudPicture() {
        openTab();
        row(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
        idle();
        ImageView picture = screen.findViewById(R.id.event_image_iv);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /** In AP mode "view video" opens the card's timeline (1002) at the event time. */
    @Test
    public void overTheHotspotViewVideoOpensTheCardTimeline() {
        openApTab();
        tapDay(0);
        row(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertTrue(details.getBooleanExtra("ap_mode", false));
        MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
        idle();
        screen.findViewById(R.id.view_event_btn).performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerLineActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1002, video.getIntExtra("time_line_mode", 0));
        assertEquals(today + " 19:45:10", video.getStringExtra("given_time"));
    }

    // ------------------------------------------------------------ rules

    /**
     * The strip is the phone's today and the 29 days before it, in the phone's time zone: on
     * either side of the date line its first day is that zone's date, and only it starts checked.
     */
    @Test
    public void theStripIsThirtyDaysBackFromTodayInThePhonesZone() {
        openTab();
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[]{"Pacific/Kiritimati", "Pacific/Pago_Pago"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                java.util.List<com.torrelia.framwork.bean.DateListItemBean> days = tab.getDateList();
                java.time.LocalDate there = java.time.LocalDate.now(java.time.ZoneId.of(id));
                assertEquals(30, days.size());
                assertEquals(there.toString(), days.get(0).getPreciseTime());
                assertEquals(there.minusDays(29).toString(), days.get(29).getPreciseTime());
                assertTrue(days.get(0).isChecked());
                assertFalse(days.get(1).isChecked());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A day's cloud events are asked for only inside the package's window (today alone unpaid):
     * an earlier day of every device lists nothing; pulling down steps back to today, which lists
     * its events from midnight on and none of the day before.
     */
    @Test
    public void pullingDownOnAnEarlierDayStepsToTodayInsideTheWindow() {
        openTab();
        assertTrue(ChargePackageManager.getInstance().isStorageExpiringSoon(CAMERA, today));
        assertFalse(ChargePackageManager.getInstance().isStorageExpiringSoon(CAMERA, yesterday));
        tapDay(1);
        assertEquals(0, rowCount());
        ((SmartRefreshLayout) view(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        idle();
        assertEquals(2, rowCount());
        assertEquals("00:00:00", text(row(1), R.id.message_time_tv));
    }

    /**
     * Event kinds: the cloud list drops a camera's low-power alarms; a device's online and offline
     * events open nothing; the card's list keeps the kinds sharing a bit with the mask (the
     * doorbell entry is DOORBELL | INNER_DOORBELL).
     */
    @Test
    public void eventKindsDecideWhatIsListedAndWhatOpens() {
        MediaState.get().addEvent(CAMERA, today + " 10:00:00", EventType.LOW_POWER_ALARM.intValue());
        MediaState.get().addEvent(CAMERA, today + " 11:00:00", EventType.DEVICE_OFFLINE.intValue());
        MediaState.get().addEvent(CAMERA, today + " 12:00:00", EventType.INNER_DOORBELL.intValue());
        MediaState.get().addEvent(CAMERA, today + " 13:00:00", EventType.DOORBELL.intValue());
        openTab();
        java.util.List<String> times = new java.util.ArrayList<>();
        for (int i = 0; i < rowCount(); i++) times.add(text(row(i), R.id.message_time_tv));
        assertFalse(times.contains("10:00:00"));
        assertTrue(times.toString(), times.contains("11:00:00"));
        row(times.indexOf("11:00:00")).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        LocalEventManager.getInstance().loadEventList(CAMERA,
                EventType.DOORBELL.intValue() | EventType.INNER_DOORBELL.intValue(), today);
        idle();
        assertEquals(2, LocalEventManager.getInstance().getEventList().size());
    }

    /** The purchase is offered only for an owned, non-4G camera: a 4G or a shared camera gets none. */
    @Test
    public void a4gOrASharedCameraIsOfferedNoCloudPurchase() {
        openTab();
        for (String deviceId : new String[]{CAMERA_4G, SHARED}) {
            pickDevice(deviceId);
            tapDay(1);
            assertEquals(deviceId, View.GONE, view(R.id.foto_cloud_buy).getVisibility());
            tapDay(0);
        }
    }
}
