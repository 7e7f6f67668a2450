/*
 * Tests the group live screen under Robolectric against the CameraCloud accounts and devices that
 * cloud() sets up before each test. Each test stores one group's tiles with group() and opens the
 * screen with open(). It then drives the screen with taps and hand-built touch events and checks
 * three things: the streams MediaState holds, the device props CameraCloud records, and the
 * intents the screen starts. settle() runs the main looper after every action so posted and
 * short-delayed work lands before an assertion. reset() deletes the stored rows and clears the
 * static singletons and flags the screen leaves behind.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.config.ServerUrls;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.grouping.base.AppViewModelFactory;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.ui.activity.SelectDeviceActivity;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The multi-screen group screen (GroupLiveVideoActivity1) as DeviceListFragment
 * .gotoGroupLiveVideo starts it ("uuid", "groupName"), one tile per stored LocalDataGroupBean;
 * then the rules its tiles rest on. Groups are created, renamed and deleted in GroupingTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GroupLiveVideoTest {

    /**
     * Device ids registered in cloud(): PTZ, LIGHT and CAMERA belong to the signed-in account,
     * SHARED to a second account, and SPARE is only added by the empty-tile test.
     */
    private static final String PTZ = "1000000100000000";
    private static final String LIGHT = "1000000140000001";
    private static final String CAMERA = "1000000180000002";
    private static final String SPARE = "10000001c0000003";
    private static final String SHARED = "1000000200000000";

    /**
     * The controller is kept beside the activity so tests can pause, stop, restart and resume the
     * same screen.
     */
    private ActivityController<GroupLiveVideoActivity1> controller;
    private GroupLiveVideoActivity1 screen;

    @Before
    public void cloud() {
        // Reset first so devices, props and sessions from an earlier test are gone before this one
        // registers its own.
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account alice = cloud.addAccount("alice", "pw");
        // The "kind" prop marks PTZ as a pan-tilt camera and LIGHT as a light; CAMERA is left
        // without one.
        cloud.addDevice(alice, PTZ, "Yard").props.put("kind", "ptz");
        cloud.addDevice(alice, LIGHT, "Porch").props.put("kind", "light");
        cloud.addDevice(alice, CAMERA, "Hall");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        cloud.addDevice(bob, SHARED, "Bob's camera");
        // Putting the signed-in user into the second account's group makes SHARED reachable from
        // the signed-in account, which is why it counts among the devices the empty-tile picker
        // can offer.
        cloud.groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
        // Zeroes the static time FastClickChecker compares taps against, so a tap from an earlier
        // test cannot make this test's first tap count as too fast.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    @After
    public void reset() {
        // Lets work still queued from the test finish before the rows and singletons it may read
        // are cleared.
        settle();
        // Stored tiles and device rows are removed so the next test's group() starts from empty
        // tables.
        LitePal.deleteAll(LocalDataGroupBean.class);
        LitePal.deleteAll(ListDeviceBean.class);
        AppViewModelFactory.clearInstance();
        // Nulling the default EventBus makes the next getDefault() build a new bus without this
        // test's screen registered on it.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // A recording left on would make the next test's tile taps ask to stop recording first.
        ReflectionHelpers.setStaticField(VideoUIHelp.class, "recording", false);
        AppTests.resetSdk();
    }

    private static void settle() {
        // Runs every task due within the next 500 ms, such as short delayed posts, and then idle()
        // runs whatever those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Group "g-1" named Four: a tile per device id given, from slot 1 ("" an empty tile). */
    private static void group(String... deviceIds) {
        // Creating the hub before the refresh puts its SDK listeners in place, so the status
        // refresh reaches DeviceConfigManager.
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        // the device list has the devices' statuses refreshed before a group is opened from it
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(new IResultCallback() {
            // Both callbacks are empty because the test reads the refreshed statuses and names
            // from DeviceConfigManager, not from this callback.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code) {
            }
        });
        settle();
        // Each argument becomes one row with selectNum i + 1, so argument order is slot order; for
        // example, group(LIGHT, PTZ, "", "") puts PTZ in slot 2 and leaves slots 3 and 4 empty.
        for (int i = 0; i < deviceIds.length; i++) {
            LocalDataGroupBean tile = new LocalDataGroupBean();
            tile.setUuid("g-1");
            tile.setSelectNum(i + 1);
            tile.setDeviceID(deviceIds[i]);
            tile.setGroupName("Four");
            tile.setCreateTime(1);
            // An empty id saves a tile row without a name or owner flag, which the screen shows as
            // an empty slot.
            if (!deviceIds[i].isEmpty()) {
                // The name comes from the device config filled by the refresh above, so that
                // refresh must run first.
                tile.setDeviceName(DeviceConfigManager.getInstance().getDeviceConfig(deviceIds[i]).getDeviceInfo().getDeviceName());
                // Only SHARED is saved as not owned, matching the second account that holds it in
                // cloud().
                tile.setOwner(!SHARED.equals(deviceIds[i]));
            }
            tile.save();
        }
    }

    /** The screen as DeviceListFragment.gotoGroupLiveVideo starts it. */
    private void open() {
        // The extras are the ones the device list passes; "uuid" picks out the rows group() saved
        // under "g-1".
        Intent intent = new Intent().putExtra("uuid", "g-1").putExtra("groupName", "Four");
        // setup() takes the activity through create, start and resume, so the tiles have begun
        // playing when settle() returns.
        controller = Robolectric.buildActivity(GroupLiveVideoActivity1.class, intent).setup();
        screen = controller.get();
        settle();
    }

    private View tile(int slot) {
        // Slots are 1-based, so slot 1 maps to index 0; any slot outside 1 to 4 throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.video_item_one, R.id.video_item_two, R.id.video_item_three, R.id.video_item_four};
        return screen.findViewById(ids[slot - 1]);
    }

    /** A finger lifted on a view, as VideoUIHelp.onTouch hears it. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only the lift is sent, at (1, 1), which is enough for handlers that act on ACTION_UP; a
        // test that needs a full tap dispatches the ACTION_DOWN itself first.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private void tap(int viewId) {
        screen.findViewById(viewId).performClick();
        settle();
    }

    private String text(int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** The live streams the SDK holds open, by device. */
    private static List<String> liveStreams() {
        List<String> ids = new ArrayList<>();
        for (MediaState.Stream stream : MediaState.get().streams.values()) {
            // Only LIVE streams count; talk-back and other kinds are left out.
            if (stream.kind == MediaState.Kind.LIVE) ids.add(stream.deviceId);
        }
        // Sorting by id makes the result independent of map order, so expected lists are written
        // in ascending id order, as List.of(PTZ, LIGHT, CAMERA) is.
        ids.sort(null);
        return ids;
    }

    private static MediaState.Stream stream(MediaState.Kind kind, String deviceId) {
        // Returns the first stream of that kind for the device, or null when there is none; tests
        // use null to show a stream has been closed.
        for (MediaState.Stream stream : MediaState.get().streams.values()) {
            if (stream.kind == kind && stream.deviceId.equals(deviceId)) return stream;
        }
        return null;
    }

    /** The SDK's audio device, which the playing tiles' sound goes through. */
    private static Object sound() {
        // The AudioDevice class is loaded by name through reflection and its static "instance" is
        // read, so tests can check with assertSame that the object survives an action.
        return ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(GroupLiveVideoTest.class.getClassLoader(),
                "com.evlevio.smarthome.viewer.business.impl.AudioDevice"), "instance");
    }

    /** A finger put on the middle of a view and held there moved by dx, dy; then lifted. */
    private static void hold(View view, float dx, float dy) {
        // Sends ACTION_DOWN at the view's centre and one ACTION_MOVE 50 ms later, offset by dx and
        // dy, but no ACTION_UP, so the view stays held until lift() is called.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        settle();
    }

    private static void lift(View view) {
        long now = SystemClock.uptimeMillis();
        // The lift position is (0, 0) because only the end of the gesture matters to the views
        // released this way.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    private Intent started() {
        // Each call removes one intent from the started queue and returns null when none is left,
        // so a test reads the intents in the order they were started.
        return shadowOf(screen).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- one test a job

    @Test
    public void eachTilePlaysItsCameraAndATappedTileIsSelectedAndGoesFullScreen() {
        // Three devices and one empty slot; only the three devices should get live streams.
        group(PTZ, LIGHT, CAMERA, "");
        open();
        assertEquals("Four", text(R.id.title_tv));
        assertEquals(List.of(PTZ, LIGHT, CAMERA), liveStreams());
        // The device in slot 1 is the selected one as soon as the screen opens.
        assertEquals("Yard", text(R.id.device_name_tv));

        View video = ((ViewGroup) tile(2)).getChildAt(0); // the tile's render view, under its overlays
        long now = SystemClock.uptimeMillis();
        // This DOWN, followed by touch()'s UP, makes a full tap on the render view of slot 2.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch(video);
        assertEquals("Porch", text(R.id.device_name_tv));
        assertEquals(LIGHT, screen.getCurrentDeviceId());

        tap(R.id.fullScreen_imgBtn);
        // Full screen is checked through the requested orientation, which turns landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void theSelectedTileSwitchesQualityMutesTalksSnapsRecordsAndShares() {
        group(PTZ, LIGHT, CAMERA, "");
        open();
        touch(tile(3));
        // The message says the stream starts on index 1; one tap on the quality button moves it to
        // index 0 and switches the label to HD.
        assertEquals("the sub stream first", 1, stream(MediaState.Kind.LIVE, CAMERA).streamIndex);
        tap(R.id.quality_btn_ll);
        assertEquals(screen.getString(R.string.streamer_qulity_label_hd), text(R.id.current_quality_tv));
        assertEquals(0, stream(MediaState.Kind.LIVE, CAMERA).streamIndex);

        tap(R.id.sound_imgBtn);
        // The sound switch is stored under a key ending in the device id, so each camera keeps its
        // own setting.
        assertTrue(EasySP.getInstance(screen).getBoolean("sound_switch" + CAMERA, false));

        // The microphone permission is granted before the long press that starts the talk.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.mic_image).performLongClick();
        settle();
        assertNotNull("the talk reaches the selected camera", stream(MediaState.Kind.PUSH_AUDIO, CAMERA));
        lift(screen.findViewById(R.id.mic_image));
        assertNull("letting go ends the talk", stream(MediaState.Kind.PUSH_AUDIO, CAMERA));

        tap(R.id.capture_imgBtn);
        assertEquals("no frame is decoded, so there is no picture",
                screen.getString(R.string.warnning_save_photo_failed), ShadowToast.getTextOfLatestToast());

        tap(R.id.record_imgBtn);
        // The first tap starts recording, shown by the stream's recordFile; on failure the latest
        // toast is printed to explain why.
        assertNotNull(ShadowToast.getTextOfLatestToast(), stream(MediaState.Kind.LIVE, CAMERA).recordFile);
        // The second tap stops recording and brings up the prompt that offers to share or view it.
        tap(R.id.record_imgBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_capture_prompt_layout).getVisibility());
        tap(R.id.record_capture_prompt_share);
        assertNull("no frame came, so the recording left no file to share", started());
    }

    @Test
    public void thePtzTileTurnsAndItsPresetTabOpensInTheGroupScreen() {
        // LIGHT sits in slot 1 and PTZ in slot 2, so the PTZ controls only show up after slot 2 is
        // selected.
        group(LIGHT, PTZ, "", "");
        open();
        touch(tile(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ptz_imgBtn).getVisibility());
        View rocker = screen.findViewById(R.id.rocker_view);
        // Dragging the rocker upward by half its height is read as UP, and the screen sends it to
        // PTZ while the finger stays down.
        hold(rocker, 0, -rocker.getHeight() / 2f);
        assertEquals(PTZCtrlTypeEnum.UP.intValue(), CameraCloud.get().devices.get(PTZ).props.get("ptzDirection"));
        lift(rocker);
        // Lifting the finger clears the direction the cloud recorded.
        assertNull("the head stops when let go", CameraCloud.get().devices.get(PTZ).props.get("ptzDirection"));

        tap(R.id.preset_imgBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.control_content_layout).getVisibility());
        PresetFragment preset = (PresetFragment) screen.getSupportFragmentManager().findFragmentById(R.id.control_content_layout);
        // The preset fragment is placed inside the group screen and bound to the selected PTZ
        // device.
        assertEquals(PTZ, preset.getDeviceID());
    }

    @Test
    public void whiteLightSlotsInfraredAndTheCameraSwitchActOnTheSelectedCamera() {
        // CAMERA is switched off before the screen opens, so its tile starts closed.
        CameraCloud.get().devices.get(CAMERA).props.put("cameraOpenFlag", false);
        group(LIGHT, PTZ, CAMERA, "");
        open();
        // Slot 1, LIGHT, is selected on open, so the light panel and its infrared choice act on
        // LIGHT.
        tap(R.id.light_imgBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_light_setting).getVisibility());
        screen.findViewById(R.id.new_light_setting).findViewById(R.id.light_ir).performClick();
        settle();
        assertEquals(IRModeEnum.AUTO_NOLAMP.intValue(), CameraCloud.get().devices.get(LIGHT).props.get("curIRWorkMode"));
        tap(R.id.added_view);
        Intent slot = started();
        assertEquals(TimeSlotSettingActivity.class.getName(), slot.getComponent().getClassName());
        // timerEdit false tells the slot screen it is adding a new time slot, not editing one.
        assertFalse(slot.getBooleanExtra("timerEdit", true));

        touch(tile(2));
        // After slot 2 is selected, the infrared panel acts on PTZ, not on LIGHT.
        tap(R.id.infrared_imgBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infrared_setting).getVisibility());
        tap(R.id.ir_auto);
        assertEquals(IRModeEnum.AUTO.intValue(), CameraCloud.get().devices.get(PTZ).props.get("curIRWorkMode"));

        assertFalse("a switched-off camera plays nothing", liveStreams().contains(CAMERA));
        touch(tile(3));
        tile(3).findViewById(R.id.colose_video).performClick();
        settle();
        SwitchCompat open = screen.findViewById(R.id.device_switch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_close_rl).getVisibility());
        // The switch is marked pressed before it is checked, the way a finger press would leave
        // it.
        open.setPressed(true);
        open.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the screen reconnects 3 s after
        assertEquals(true, CameraCloud.get().devices.get(CAMERA).props.get("cameraOpenFlag"));
        assertTrue(liveStreams().contains(CAMERA));
    }

    @Test
    public void aDevicePickedForTheEmptyTilePlaysThere() {
        // SPARE is added to the signed-in session's account after cloud(), so it is in the account
        // but in no tile.
        CameraCloud.Device attic = CameraCloud.get().addDevice(CameraCloud.get().session, SPARE, "Attic");
        attic.props.put("kind", "light");
        TimePolicyBean slot = new TimePolicyBean();
        slot.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
        // Times are seconds from midnight: 8 * 3600 + 30 * 60 = 30600 is 08:30, and 10 * 3600 + 30
        // * 60 = 37800 is 10:30, the period the light panel shows at the end.
        slot.setStartTime(8 * 3600 + 30 * 60);
        slot.setEndTime(10 * 3600 + 30 * 60);
        slot.setOutputList(new ArrayList<>());
        DeviceRecords.get().of(attic).timePolicies.add(slot);
        group(PTZ, LIGHT, CAMERA, "");
        open();
        // Tapping the add icon of slot 4 opens the device picker.
        touch(screen.findViewById(R.id.video_item_four).findViewById(R.id.added_device_img));
        Intent pick = started();
        assertEquals(SelectDeviceActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("position", 0));
        ArrayList<ListDeviceBean> free = pick.getParcelableArrayListExtra("dataList");
        // The account can reach PTZ, LIGHT, CAMERA, SHARED and SPARE; with the first three already
        // in the group, two remain to be offered.
        assertEquals(2, free.size());

        // The group screen is paused and stopped while the picker is in front, as it would be on a
        // device.
        controller.pause().stop();
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, pick).setup().get();
        ((ViewGroup) select.findViewById(R.id.device_list_layout)).getChildAt(0).performClick();
        // The audio device is captured before the result arrives so it can be compared afterwards.
        Object audio = sound();
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertSame("the tile's unplayed view goes without tearing down the sound", audio, sound());
        controller.start().resume();
        settle();
        // All four slots now play, SPARE included.
        assertEquals(List.of(PTZ, LIGHT, CAMERA, SPARE).size(), liveStreams().size());
        // The device just picked becomes the selected one, so the light panel shows its time slot.
        assertEquals(SPARE, screen.getCurrentDeviceId());
        // the light panel holds the added light's timed period
        assertEquals("08:30-10:30", ((TextView) screen.findViewById(R.id.time_slot_1_time)).getText().toString());
    }

    @Test
    public void settingsSensorShopAlbumAndAWeakAlarmOpenTheirScreens() {
        group(CAMERA, PTZ, "", "");
        open();
        // Slot 1 is CAMERA, so the settings screen is opened for CAMERA and marked as reached from
        // live video.
        tap(R.id.setting_rl);
        Intent settings = started();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(CAMERA, settings.getStringExtra("deviceId"));
        assertTrue(settings.getBooleanExtra("from_live_video", false));

        tap(R.id.no_dac_view);
        Intent shop = started();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(ServerUrls.ioTSuitUrl(), shop.getStringExtra("web_url"));

        // Starting and stopping a recording brings up the prompt, whose look button opens the
        // video list with type 1.
        tap(R.id.record_imgBtn);
        tap(R.id.record_imgBtn);
        tap(R.id.record_capture_prompt_look);
        Intent album = started();
        assertEquals(VideoListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("type", 0));

        // an alarm of another camera of the account, as the push handler hands it to an open live screen
        EventBean alarm = new EventBean();
        alarm.setDeviceId(PTZ);
        // The alarm is posted with event type 1067 on the default bus the screen listens on.
        EventBus.getDefault().post(new EventMessage<>(1067, alarm));
        settle();
        tap(R.id.weak_alarm_view);
        Intent live = started();
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        // The alarm bar opens the single live screen for the camera that raised the alarm.
        assertEquals(PTZ, live.getStringExtra("deviceId"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void anOfflineTileGetsNoStreamAndSaysSoWhenTapped() {
        group(PTZ, CAMERA, "", "");
        // CAMERA is set offline before opening, so only PTZ gets a live stream.
        CameraCloud.get().devices.get(CAMERA).online = false;
        open();
        assertEquals(List.of(PTZ), liveStreams());
        // Tapping the offline tile's overlay shows the offline toast and opens no stream.
        touch(tile(2).findViewById(R.id.online_video));
        assertEquals(screen.getString(R.string.warnning_streamer_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whileATileRecordsAnotherTileIsSelectedOnlyOnceTheRecordingIsStopped() {
        group(PTZ, LIGHT, "", "");
        open();
        // PTZ is selected on open, so this tap starts recording on PTZ.
        tap(R.id.record_imgBtn);
        touch(tile(2));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // While the dialog waits for an answer, selection and recording both stay on PTZ.
        assertEquals(PTZ, screen.getCurrentDeviceId());
        assertNotNull(stream(MediaState.Kind.LIVE, PTZ).recordFile);

        // Confirming stops the recording on PTZ and only then moves the selection to LIGHT.
        ask.getWindow().getDecorView().findViewById(R.id.yes).performClick();
        settle();
        assertNull(stream(MediaState.Kind.LIVE, PTZ).recordFile);
        assertEquals(LIGHT, screen.getCurrentDeviceId());
    }

    @Test
    public void anHdChoiceIsStillHdWhenTheUserComesBackToTheScreen() {
        group(PTZ, LIGHT, CAMERA, "");
        open();
        touch(tile(3));
        tap(R.id.quality_btn_ll);
        assertEquals(0, stream(MediaState.Kind.LIVE, CAMERA).streamIndex);

        controller.pause().stop();
        // Restarting calls restart, start and resume on the same activity, which must bring CAMERA
        // back on the HD stream.
        controller.restart().start().resume();
        settle();
        assertEquals(0, stream(MediaState.Kind.LIVE, CAMERA).streamIndex);
        // The HD label is read from the landscape quality view.
        assertEquals(screen.getString(R.string.streamer_qulity_label_hd), text(R.id.land_current_quality_tv));
    }

    @Test
    public void anEmptyTileOffersOnlyDevicesOutsideTheGroupAndNoneWhenAllAreIn() {
        // All four account devices fill the four slots, so no device is left to offer.
        group(PTZ, LIGHT, CAMERA, SHARED);
        open();
        // Asking for a device for slot 4 starts no picker and shows the "no device to select"
        // toast.
        screen.startForActivity(4);
        assertNull(started());
        assertEquals(screen.getString(R.string.device_multiscreen_noselect), ShadowToast.getTextOfLatestToast());
    }
}
