/*
 * Drives the main screen's device list under Robolectric against a seeded in-process camera cloud,
 * taps entries inside each row, and checks the Intent started, the toast shown or the fragment
 * left visible. Each test follows one order: first it seeds cloud state, local group tiles or
 * shared preferences, then open() builds CareMainActivity and lets the list and its status redraw
 * settle, then tap() or a direct listener call acts, and started() reads what was launched.
 * Helpers row() and device() look entries up in the adapter's static display list by device id or
 * group name. After each test, pending work is settled, stored group tiles are deleted and the SDK
 * is reset.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.share.ShareDeviceMainActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.grouping.data.DeviceRepository;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.ui.MoreScreenGroupActivity;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import com.torrelia.hubiotmodule.visual_doorbell.DoorbellMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device list (DeviceListFragment in CareMainActivity, rows of DevicesListAdapter),
 * each row entry tapped and the screen it starts; then the rules the rows rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeviceListRowsTest {

    /**
     * Device ids of the seeded account, which the list is expected to show in this order after any
     * group tile; SHARED is the row shown with another owner's name and without a share entry.
     */
    private static final String CAMERA = "1000000000000000";
    private static final String DOORBELL = "1000000040000001";
    private static final String CAMERA_4G = "1000000080000002";
    private static final String SHARED = "10000000c0000003";

    /**
     * Set only by open(); row(), tap() and started() read it, so every test calls open() before
     * using them.
     */
    private CareMainActivity main;

    /**
     * Runs before each test so every test starts from the same seeded account; zeroing the click
     * checker's timestamp makes the first tap of a test count however recently another test
     * tapped.
     */
    @Before
    public void cloud() {
        AppTests.seedAlice();
        // The list's taps are refused within a second of the last (real time, across test classes).
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
    }

    /**
     * Settles queued main-thread work before deleting tiles and resetting the SDK, so callbacks
     * still pending from the test run against the state the test left.
     */
    @After
    public void reset() {
        AppTests.settle();
        LitePal.deleteAll(LocalDataGroupBean.class);
        AppTests.resetSdk();
    }


    /** The main screen as the splash opens it, on the device tab once its list is in. */
    private void open() {
        startSdk();
        // setup() drives the activity through create, start, resume and visible, so the device
        // list fragment is attached and laid out before settling.
        main = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        AppTests.settle();
        // the statuses coming in redraw the list a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTests.settle();
        // Drops any activity launched while opening, so started() later returns only what the
        // test's own tap launched.
        shadowOf(main).clearNextStartedActivities();
    }

    /** The camera SDK as the splash starts it for a signed-in user. */
    private static void startSdk() {
        // Obtaining the hub with the application context starts the SDK as the splash does; the
        // settle drains the work this posts.
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        AppTests.settle();
    }

    /** The row of a device (or a group by its name), scrolled into view. */
    private View row(String deviceIdOrGroupName) {
        // The adapter's shared display list, which also holds header entries, so an index here is
        // an adapter position with the headers counted.
        List<Device> rows = DevicesListAdapter.Companion.getDisplayDevices();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            Device d = rows.get(i);
            if (deviceIdOrGroupName.equals(d.getDeviceId()) || deviceIdOrGroupName.equals(d.getGroupName())) {
                // No break, so if several entries match, the last one's position is used.
                position = i;
            }
        }
        // Fails with the key searched for instead of a null view holder further down.
        assertTrue("no row for " + deviceIdOrGroupName, position >= 0);
        RecyclerView list = main.findViewById(R.id.device_list_rv);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        AppTests.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String device, int viewId) {
        // The settle after the click lets the started activity, dialog or toast be recorded before
        // the test reads it.
        row(device).findViewById(viewId).performClick();
        AppTests.settle();
    }

    private Intent started() {
        // Robolectric removes the Intent it returns, so two taps in one test are read one after
        // the other, and null means nothing further was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        // Returns null for no launch, so a refused tap can be checked with assertNull on started()
        // directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A local multi-screen group of the account's cameras, as the grouping screens store it. */
    private static void localGroup(String uuid, String name) {
        // Reads the account's devices through the started SDK, then stores up to four of them as
        // tiles of one group: each gets the group's uuid and a 1-based slot, so four cameras fill
        // slots 1 to 4 under the same name.
        startSdk();
        List<ListDeviceBean> devices = DeviceRepository.getInstance().getDeviceList(true);
        for (int i = 0; i < devices.size() && i < 4; i++) {
            ListDeviceBean device = devices.get(i);
            device.setUuid(uuid);
            device.setSelectNum(i + 1);
            LocalDataGroupBean tile = new LocalDataGroupBean().copyDataBean(device);
            tile.setCreateTime(System.currentTimeMillis());
            tile.setGroupName(name);
            tile.save();
        }
    }

    // ---------------------------------------------------------------- one test a job

    @Test
    public void listShowsTheGroupThenOwnedAndSharedDevicesAndAPullRefreshesIt() {
        localGroup("g-1", "Garden");
        open();
        List<String> rows = new ArrayList<>();
        for (Device d : DevicesListAdapter.Companion.getDisplayDevices()) {
            // A group tile is keyed by its non-empty group name, a device row by its id, so one
            // list of strings can hold both.
            rows.add(d.getGroupName() != null && !d.getGroupName().isEmpty() ? d.getGroupName() : d.getDeviceId());
        }
        // The two header entries are dropped so only the group and devices are compared, in order.
        rows.remove("oneHeaderView");
        rows.remove("twoHeaderView");
        assertEquals(List.of("Garden", CAMERA, DOORBELL, CAMERA_4G, SHARED), rows);
        assertEquals("Camera", ((TextView) row(CAMERA).findViewById(R.id.device_name)).getText().toString());
        assertEquals("Bob's camera", ((TextView) row(SHARED).findViewById(R.id.device_name)).getText().toString());

        // a pull brings in a camera added meanwhile
        CameraCloud.get().addDevice(CameraCloud.get().findAccount("alice"), "1000000100000000", "Porch");
        ((SmartRefreshLayout) main.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // Gives the refresh's delayed steps time to finish before the new row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppTests.settle();
        assertEquals("Porch", ((TextView) row("1000000100000000").findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void cameraPictureOpensLiveVideo() {
        open();
        tap(CAMERA, R.id.device_screenshot);
        Intent live = started();
        assertEquals(LiveVideoActivity.class.getName(), name(live));
        assertEquals(CAMERA, live.getStringExtra("deviceId"));
        // The live screen receives the id of the cloud group that holds the device, not only the
        // device id.
        assertEquals(CameraCloud.get().groupOfDevice(CAMERA).groupId, live.getStringExtra("groupId"));
    }

    @Test
    public void aPortraitStreamOpensTheDoorbellVideoScreen() {
        // The camera's first stream is made 1080 wide and 1920 high, a 9:16 portrait shape, so the
        // same picture tap opens the doorbell video screen and passes that ratio.
        VideoParamBean first = DeviceRecords.get().of(CameraCloud.get().devices.get(CAMERA)).streams.get(0);
        CameraCloud.fill(first, "videoWidth", 1080, "videoHeight", 1920);
        open();
        tap(CAMERA, R.id.device_screenshot);
        Intent video = started();
        assertEquals(com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity.class.getName(), name(video));
        assertEquals("9:16", video.getStringExtra("from_live_video"));
    }

    @Test
    public void doorbellPictureOpensItsMessagesAndAPictureDoorbellItsVideo() {
        // The 4G camera's type is changed before open(), so the list loads it as a picture
        // doorbell.
        CameraCloud.get().devices.get(CAMERA_4G).props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        open();
        tap(DOORBELL, R.id.device_screenshot);
        Intent messages = started();
        assertEquals(DoorbellMessageActivity.class.getName(), name(messages));
        assertEquals(DOORBELL, messages.getStringExtra("deviceId"));

        tap(CAMERA_4G, R.id.device_screenshot);
        assertEquals(com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity.class.getName(), name(started()));
    }

    @Test
    public void settingsOpenDeviceSettings() {
        open();
        tap(DOORBELL, R.id.setting_layout);
        Intent settings = started();
        assertEquals(DeviceSettingActivity.class.getName(), name(settings));
        assertEquals(DOORBELL, settings.getStringExtra("deviceId"));

        // an owned camera online has "More": its panel's device-settings row
        tap(CAMERA, R.id.device_move_settign);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.device_setting_layout).performClick();
        AppTests.settle();
        assertEquals(CAMERA, started().getStringExtra("deviceId"));
    }

    /** The More panel's rows carry their words: a tap on "Device settings" reaches its row. */
    @Test
    public void theMorePanelsRowIsTappedByItsWords() {
        open();
        tap(CAMERA, R.id.device_move_settign);
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(words, main.getString(R.string.device_settings), View.FIND_VIEWS_WITH_TEXT);
        ((View) words.get(0).getParent()).performClick();
        AppTests.settle();
        assertEquals(CAMERA, started().getStringExtra("deviceId"));
    }

    @Test
    public void shareOpensTheShareScreen() {
        open();
        tap(CAMERA, R.id.share_device_layout);
        Intent share = started();
        assertEquals(ShareDeviceMainActivity.class.getName(), name(share));
        assertEquals(CAMERA, share.getStringExtra("deviceId"));
    }

    @Test
    public void playbackOpensTheTimeLineOnCloud() {
        localGroup("g-1", "Garden"); // the list's group tiles stay out of DeviceManager's lookups
        open();
        tap(CAMERA, R.id.back_see_layout);
        Intent playback = started();
        assertEquals(TimerLineActivity.class.getName(), name(playback));
        assertEquals(1003, playback.getIntExtra("time_line_mode", 0));
        assertEquals(CAMERA, playback.getStringExtra("deviceId"));
        assertEquals("Camera", playback.getStringExtra("device_name"));
    }

    @Test
    public void cloudIconWithARecentPaidOrderOpensCloudPlayback() {
        // The current time stored under the camera id in the PaidCloud preferences stands as a
        // recent paid order, which sends the cloud icon to playback instead of the purchase page.
        EasySP.getInstance(BaseApplication.getInstance(), "PaidCloud").putString(CAMERA, TimeUtils.getCurrentTime());
        open();
        tap(CAMERA, R.id.open_cloud_icon);
        Intent playback = started();
        assertEquals(TimerLineActivity.class.getName(), name(playback));
        assertEquals(1003, playback.getIntExtra("time_line_mode", 0));
    }

    @Test
    public void messagesBadgeOpensTheMessagesTabForThatDevice() {
        // An event count of 3 stored under the device id plus "Event" is shown as the row's badge
        // text.
        EasySP.getInstance(BaseApplication.getInstance()).putInt(CAMERA + "Event", 3);
        open();
        assertEquals("3", ((TextView) row(CAMERA).findViewById(R.id.red_icon)).getText().toString());
        tap(CAMERA, R.id.alarm_message_layout);
        Fragment messages = null;
        // Tabs are hidden, not removed, so the fragment left unhidden is the one on screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) messages = f;
        }
        assertEquals("MessageFragment", messages.getClass().getSimpleName());
        assertEquals("Camera", ((TextView) messages.getView().findViewById(R.id.menu_name1)).getText().toString());
    }

    @Test
    public void groupTileOpensGroupLiveAndItsMenuRenamesOrDeletes() {
        localGroup("g-1", "Garden");
        open();
        row("Garden").performClick();
        Intent live = started();
        assertEquals(GroupLiveVideoActivity1.class.getName(), name(live));
        assertEquals("g-1", live.getStringExtra("uuid"));

        tap("Garden", R.id.move_select);
        // The group menu's entries are found by their Integer tags: tag 0 opens the group editor,
        // tag 1 asks for confirmation in a further dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(0).performClick();
        Intent rename = started();
        assertEquals(MoreScreenGroupActivity.class.getName(), name(rename));
        assertEquals("Garden", rename.getStringExtra("groupName"));

        tap("Garden", R.id.move_select);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(1).performClick();
        AppTests.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_group).performClick();
        AppTests.settle();
        // No stored tile remains, so deletion removed every tile of the group, not only the one
        // tapped.
        assertEquals(0, LitePal.findAll(LocalDataGroupBean.class).size());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void anOfflineDeviceIsRefusedWithItsHelpOnTheRow() {
        // Both devices are set offline before open(), so the rows are drawn in their offline
        // state.
        CameraCloud.get().devices.get(CAMERA).online = false;
        CameraCloud.get().devices.get(DOORBELL).online = false;
        open();
        View camera = row(CAMERA);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.device_state_ll).getVisibility());
        assertTrue(camera.findViewById(R.id.see_help).isShown());
        tap(CAMERA, R.id.device_screenshot);
        // The tap is refused: no activity is started and the offline warning is toasted instead.
        assertNull(started());
        assertEquals(main.getString(R.string.warnning_streamer_offline), ShadowToast.getTextOfLatestToast());
        // a doorbell opens its messages only online
        tap(DOORBELL, R.id.device_screenshot);
        assertNull(started());
    }

    @Test
    public void sharedDeviceShowsItsOwnerAndPlainSettingsWithoutShare() {
        open();
        View shared = row(SHARED);
        // isShown() also checks parents, so a view counts as hidden whether it or an ancestor is
        // hidden.
        assertFalse(shared.findViewById(R.id.share_device_layout).isShown());
        assertTrue(shared.findViewById(R.id.share_device_prompt).isShown());
        assertTrue(shared.findViewById(R.id.setting_layout).isShown());
        assertFalse(shared.findViewById(R.id.device_move_settign).isShown());
    }

    /** The SD-card playback's rules: no row view sends the adapter's rechargeCode, so this calls the row listener with it. */
    @Test
    public void sdCardPlaybackNeedsTheDeviceOnlineAndACard() {
        // One refusal each: the camera is offline and the 4G camera reports a card total size of
        // 0.
        CameraCloud.get().devices.get(CAMERA).online = false;
        CameraCloud.get().devices.get(CAMERA_4G).props.put("tfTotalSize", 0);
        open();
        DeviceListFragment list = (DeviceListFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A fresh adapter is built only to read the code the row listener expects for SD-card
        // playback.
        int sdCard = new DevicesListAdapter(main).getRechargeCode();
        list.onClick(sdCard, device(CAMERA));
        assertEquals(main.getString(R.string.devicelist_click_offline_tips), ShadowToast.getTextOfLatestToast());
        // The card info is cached before the click, so the check sees the zero total size and
        // refuses with the card-not-found toast.
        DeviceManager.getInstance().cacheTfCardInfo(CAMERA_4G);
        AppTests.settle();
        list.onClick(sdCard, device(CAMERA_4G));
        assertEquals(main.getString(R.string.warnning_sd_card_not_found), ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertNull(started());

        // The doorbell is online with its card info cached, so the same call opens the timeline,
        // passing the mode value and the id of the doorbell's cloud group.
        DeviceManager.getInstance().cacheTfCardInfo(DOORBELL);
        AppTests.settle();
        list.onClick(sdCard, device(DOORBELL));
        Intent card = started();
        assertEquals(TimerLineActivity.class.getName(), name(card));
        assertEquals(1002, card.getIntExtra("time_line_mode", 0));
        assertEquals(CameraCloud.get().groupOfDevice(DOORBELL).groupId, card.getStringExtra("groupId"));
    }

    /**
     * Returns the display-list entry passed to the row listener, failing with the id if the list
     * lacks it.
     */
    private static Device device(String deviceId) {
        for (Device d : DevicesListAdapter.Companion.getDisplayDevices()) {
            if (deviceId.equals(d.getDeviceId())) return d;
        }
        throw new AssertionError("no row for " + deviceId);
    }

    @Test
    public void cloudIconWithoutAPackageEndsOnThePurchasePage() {
        // With no recent paid order stored for the camera, the cloud icon ends on the cloud
        // purchase page for that device.
        open();
        tap(CAMERA, R.id.open_cloud_icon);
        Intent buy = started();
        assertEquals(CloudServiceOrderActivity.class.getName(), name(buy));
        assertEquals(CAMERA, buy.getStringExtra("deviceId"));
        assertEquals("purchase_page_type_cloud", buy.getStringExtra("purchase_page_type"));
    }
}
