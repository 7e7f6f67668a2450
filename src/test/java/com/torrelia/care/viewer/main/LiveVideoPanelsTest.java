/*
 * Tests the single-camera live screen's panels and their owner, guest and offline rules under
 * Robolectric. Each test seeds accounts, devices and per-device records in CameraCloud and
 * DeviceRecords, opens LiveVideoActivity with the same extras the device list sends, taps views
 * and then reads views, toasts or records back. Work finishes on its own timing, so assertions
 * follow settle or await, which idles the main looper and sleeps until a condition holds. Setup
 * and teardown clear static singletons and LiveData so that no test sees another test's bus,
 * presets, managers or SDK state.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManagerImpl;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel;
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The panels of the single-camera live screen (LiveVideoActivity, opened with the extras
 * DeviceListFragment.gotoLiveVideo passes): the preset tab (PresetFragment),
 * night vision and the white light, a closed camera, the hub's sensors, the 4G data tips and
 * settings; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LiveVideoPanelsTest {

    /**
     * Each device id is the key for CameraCloud.addDevice and for the "deviceId" extra; tests
     * refer to devices only through these constants.
     */
    private static final String CAMERA = "1000000000000000";
    private static final String PTZ = "1000000100000000";
    private static final String LIGHT = "1000000140000001";
    private static final String HUB = "1000000180000002";
    private static final String CAMERA_4G = "10000001c0000003";
    private static final String SHARED = "1000000200000000";

    /**
     * These are kept in fields so tests can change props and the online flag after setup and read
     * them back after a tap.
     */
    private CameraCloud.Device camera;
    private CameraCloud.Device ptz;
    private CameraCloud.Device light;
    private CameraCloud.Device hub;
    private CameraCloud.Device shared;

    @Before
    public void cloud() {
        // Nulling EventBus's default instance makes the next getDefault build a new bus, so
        // subscribers left from an earlier test's activities get no events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // This resets the stored click time, so the first tap in a test is not compared with a
        // time left by an earlier test.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        AppServer.start();
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        // Alice owns every device except SHARED. Bob owns SHARED and adds alice to his group, so
        // alice sees that camera as a guest in the owner-only tests.
        CameraCloud.Account alice = cloud.addAccount("alice", "pw");
        camera = cloud.addDevice(alice, CAMERA, "Hall");
        ptz = cloud.addDevice(alice, PTZ, "Yard");
        // The "kind" prop is what the tests rely on to give a device its ptz, light, hub or 4g
        // panels; CAMERA has none, so its preset button stays hidden.
        ptz.props.put("kind", "ptz");
        light = cloud.addDevice(alice, LIGHT, "Garden");
        light.props.put("kind", "light");
        hub = cloud.addDevice(alice, HUB, "Porch");
        hub.props.put("kind", "hub");
        cloud.addDevice(alice, CAMERA_4G, "Cabin").props.put("kind", "4g");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        shared = cloud.addDevice(bob, SHARED, "Bob's yard");
        shared.props.put("kind", "ptz");
        cloud.groupOf(bob).userIds.add(alice.userId);
        // Alice signs in last, after every device and the group membership already exist.
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        // Pending work is settled before the singletons below are cleared, so it does not run
        // against a half-reset SDK.
        AppTests.settle();
        UmengManager.setDebugMode(false);
        // These static LiveData objects outlive the activity, so presets or cruise tasks from one
        // test would otherwise show in the next.
        PresetPositionViewModle.Companion.getPresetsLiveData().setValue(new ArrayList<>());
        CruisingTaskViewModel.Companion.getCruiseLiveData().setValue(new ArrayList<>());
        // Nulling these singleton fields makes the next test build the managers again against a
        // reset SDK.
        ReflectionHelpers.setStaticField(PresetManagerImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        AppTests.resetSdk();
        AppServer.reset();
    }


    /** Lets time pass (the stand-in's answers, delayed work, background threads) until condition holds. */
    private static void await(BooleanSupplier condition) {
        // There are at most 100 rounds. Each advances the main looper by 200 ms of Robolectric
        // time and sleeps 20 ms of real time for background threads, so at most 20 s of looper
        // time passes. The loop does not fail by itself; the assertion after each await does.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            sleep();
        }
        // Settling runs even when the condition held on entry, so work posted by the last tap
        // still finishes.
        AppTests.settle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The live screen as the device list opens it (DeviceListFragment.gotoLiveVideo), the SDK started as the splash starts it. */
    private static LiveVideoActivity open(String deviceId) {
        // The listener hub is fetched before the activity is built, so it already exists when the
        // screen starts.
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        AppTests.settle();
        Intent intent = new Intent(BaseApplication.getInstance(), LiveVideoActivity.class)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        // setup drives create, start, resume and the first layout, so views are laid out and
        // visible when this returns.
        LiveVideoActivity live = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        AppTests.settle();
        return live;
    }

    private static void tap(LiveVideoActivity live, int id) {
        View view = live.findViewById(id);
        // The view is marked pressed around performClick, as a real tap would leave it, for any
        // handler that checks the pressed state.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Settling lets the click's posted work and SDK answers run before the caller asserts.
        AppTests.settle();
    }

    private static void presets(CameraCloud.Device device, int count) {
        // Ids start at 1, so a count of 2 adds presets 1 and 2, named "Spot 1" and "Spot 2", with
        // pictures "pic1" and "pic2" and an empty point each.
        for (int i = 1; i <= count; i++) {
            PresetBean bean = new PresetBean();
            bean.setPresetId(i);
            bean.setName("Spot " + i);
            bean.setPicId("pic" + i);
            bean.setPresetPoint(new PresetPointBean());
            DeviceRecords.get().of(device).presets.add(bean);
        }
    }

    private static HubIoTBean sensor(AIIoTTypeEnum type, long id, String name) {
        HubIoTBean sensor = new HubIoTBean();
        sensor.setIoTType(type.intValue());
        sensor.setIoTId(id);
        sensor.setIoTName(name);
        sensor.setEnableFlag(true);
        sensor.setOpenFlag(true);
        return sensor;
    }

    private static TimePolicyBean policy(CameraCloud.Device device, DefaultPolicyIDEnum id) {
        // This is a linear search by policy id. It returns null when the device has no such
        // policy, which the tests use to check that a schedule was removed.
        for (TimePolicyBean p : DeviceRecords.get().of(device).timePolicies) {
            if (p.getPolicyId() == id.intValue()) return p;
        }
        return null;
    }

    private static String toast() {
        // This returns the newest toast's text, or null when none was shown in this test;
        // await(toast() != null) depends on that null.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------- one test a job

    /** The preset tab holds the camera's PresetFragment. */
    @Test
    public void thePresetTabShowsTheCamerasPresetsAndItsOwnerRows() {
        // Presets are seeded before opening, so the fragment's first load already sees both.
        presets(ptz, 2);
        LiveVideoActivity live = open(PTZ);
        assertEquals(View.VISIBLE, live.findViewById(R.id.preset_imgBtn).getVisibility());

        tap(live, R.id.preset_imgBtn);

        assertEquals(View.VISIBLE, live.findViewById(R.id.control_content_layout).getVisibility());
        RecyclerView list = live.findViewById(R.id.preset_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The owner rows show for alice's own PTZ camera, and the joystick layout is hidden while
        // the preset tab is shown.
        assertEquals(View.VISIBLE, live.findViewById(R.id.owner_setting_include).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ptz_layout).getVisibility());
    }

    /** Night vision from the infrared button, off for the night (a day/night schedule) and back to automatic. */
    @Test
    public void nightVisionIsTurnedOffOnAScheduleAndBackToAutomatic() {
        LiveVideoActivity live = open(CAMERA);
        tap(live, R.id.infrared_imgBtn);
        assertEquals(View.VISIBLE, live.findViewById(R.id.infrared_setting).getVisibility());

        // The scheduled "off" choice must create the TIME_DNSET_1 policy, and choosing automatic
        // must remove it again.
        tap(live, R.id.ir_close_10);
        await(() -> policy(camera, DefaultPolicyIDEnum.TIME_DNSET_1) != null);
        assertNotNull(policy(camera, DefaultPolicyIDEnum.TIME_DNSET_1));

        // The panel is opened again because picking a mode hides it, as the last assertion checks.
        tap(live, R.id.infrared_imgBtn);
        tap(live, R.id.ir_auto);
        await(() -> policy(camera, DefaultPolicyIDEnum.TIME_DNSET_1) == null);
        // The mode is read from the SDK's device instance, which the screen's call updates.
        assertEquals(IRModeEnum.AUTO, ZJViewerSdk.getInstance().newDeviceInstance(CAMERA).getCamInfo().getCurIRWorkMode());
        assertNull(policy(camera, DefaultPolicyIDEnum.TIME_DNSET_1));
        assertEquals(View.GONE, live.findViewById(R.id.infrared_setting).getVisibility());
    }

    /** The light panel's Infrared row sets night vision without the lamp (LedTimerManager.setIrMode). */
    @Test
    public void theLightPanelSetsInfraredNightVision() {
        LiveVideoActivity live = open(LIGHT);
        tap(live, R.id.light_imgBtn);

        // This row must set AUTO_NOLAMP, meaning infrared without the lamp, and close the light
        // panel.
        tap(live, R.id.light_ir);
        await(() -> ZJViewerSdk.getInstance().newDeviceInstance(LIGHT).getCamInfo().getCurIRWorkMode() == IRModeEnum.AUTO_NOLAMP);

        assertEquals(IRModeEnum.AUTO_NOLAMP, ZJViewerSdk.getInstance().newDeviceInstance(LIGHT).getCamInfo().getCurIRWorkMode());
        assertEquals(View.GONE, live.findViewById(R.id.new_light_setting).getVisibility());
    }

    /** A white-light period added from the light panel (TimeSlotSettingActivity), then switched on there. */
    @Test
    public void aWhiteLightPeriodIsAddedAndSwitchedOnFromTheLightPanel() {
        LiveVideoActivity live = open(LIGHT);
        tap(live, R.id.light_imgBtn);
        assertEquals(View.VISIBLE, live.findViewById(R.id.new_light_setting).getVisibility());

        tap(live, R.id.added_view);
        // The time-slot screen is started from the live screen; it is captured here and built by
        // hand because Robolectric does not start it.
        Intent request = shadowOf(live).getNextStartedActivity();
        assertEquals(TimeSlotSettingActivity.class.getName(), request.getComponent().getClassName());
        TimeSlotSettingActivity slot = Robolectric.buildActivity(TimeSlotSettingActivity.class, request).setup().get();
        AppTests.settle();
        // The start and duration rows are tapped before save, and save then finishes the screen
        // with its result.
        slot.findViewById(R.id.start_time_layout).performClick();
        slot.findViewById(R.id.duration_layout).performClick();
        slot.findViewById(R.id.save_btn).performClick();
        await(slot::isFinishing);

        // Robolectric does not carry a result between activities, so the slot screen's code and
        // intent are handed to the live screen directly.
        shadowOf(live).receiveResult(request, shadowOf(slot).getResultCode(), shadowOf(slot).getResultIntent());
        AppTests.settle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.time_slot_1_time).getVisibility());
        assertTrue(((CheckBox) live.findViewById(R.id.time_slot_1_checked)).isChecked());
        // The new period is stored switched off until the panel's OK is tapped.
        assertFalse(policy(light, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).isOpenFlag());
        tap(live, R.id.new_light_cancel_btn); // OK: the checked period is switched on
        await(() -> policy(light, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).isOpenFlag());

        assertTrue(policy(light, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).isOpenFlag());
        assertEquals(View.GONE, live.findViewById(R.id.new_light_setting).getVisibility());
    }

    /** The owner turns a closed camera back on from the overlay's switch. */
    @Test
    public void theOwnerTurnsAClosedCameraBackOn() {
        // The flag is set before opening, so the closed overlay shows on start.
        camera.props.put("cameraOpenFlag", false);
        LiveVideoActivity live = open(CAMERA);
        assertEquals(View.VISIBLE, live.findViewById(R.id.device_close_rl).getVisibility());

        tap(live, R.id.device_switch);
        await(() -> live.findViewById(R.id.device_close_rl).getVisibility() == View.GONE);

        // The cloud prop holds a Boolean, so it is compared with true and not with a string.
        assertEquals(true, camera.props.get("cameraOpenFlag"));
        assertEquals(View.GONE, live.findViewById(R.id.device_close_rl).getVisibility());
        assertEquals(live.getString(R.string.warnning_save_successfully), toast());
    }

    /** The hub's sensors in the sensor strip, put in another order by a drag. */
    @Test
    public void theHubsSensorsAreListedAndADragReordersThem() {
        // Two sensors with ids 11 and 12 are added, both enabled and open, in the order the strip
        // must first show.
        DeviceRecords.get().of(hub).hubIoT.add(sensor(AIIoTTypeEnum.DOOR_SWITCH, 11, "Front door"));
        DeviceRecords.get().of(hub).hubIoT.add(sensor(AIIoTTypeEnum.PIR, 12, "Hall motion"));
        LiveVideoActivity live = open(HUB);
        tap(live, R.id.dac_imgBtn);
        // The strip's id comes from the com.torrelia.care R class, not from the viewer's R class.
        RecyclerView strip = live.findViewById(com.torrelia.care.R.id.recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(List.of("Front door", "Hall motion"), names(strip));

        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        // The drag starts at the first cell's centre. For example, with 100 px cells at 0 and 100,
        // x is 50 and "to" is 198.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        float to = second.getRight() - 2f; // past the middle of the next cell
        // The sequence is a press, a long click to start the drag, four moves each a quarter of
        // the way (87, 124, 161 and 198 in that example) and a release at the end.
        touch(strip, MotionEvent.ACTION_DOWN, x, y);
        first.performLongClick();
        for (int step = 1; step <= 4; step++) {
            touch(strip, MotionEvent.ACTION_MOVE, x + (to - x) * step / 4f, y);
        }
        touch(strip, MotionEvent.ACTION_UP, to, y);
        AppTests.settle();

        assertEquals(List.of("Hall motion", "Front door"), names(strip));
    }

    /** The 4G camera's data plan running low shows the tip; a notice of its end refreshes it. */
    @Test
    public void aLowDataPlanShowsTheTrafficTipAndANoticeRefreshesIt() {
        // The sizes are 500 << 20 = 524,288,000 bytes and 1 << 30 = 1,073,741,824 bytes. Only the
        // last argument changes between the two calls, from 30 to 3, and that change alone brings
        // the tip.
        ShadowNativeUser.dataPlan(CAMERA_4G, 500 << 20, 1 << 30, 30);
        LiveVideoActivity live = open(CAMERA_4G);
        View tips = live.findViewById(R.id.device_traffic_tips);
        assertEquals(View.GONE, tips.getVisibility());

        ShadowNativeUser.dataPlan(CAMERA_4G, 500 << 20, 1 << 30, 3);
        // This fires the SDK listener's callback with the 4G device id, an empty second argument
        // and EXPIRING, so the screen reads the plan again.
        CameraCloud.get().event(I4GPackageNoticeListener.class, "on4GPackageNotice", CAMERA_4G, "", I4GNoticeType.EXPIRING);
        AppTests.settle();

        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(live.getString(R.string.camera_package_recharge), ((TextView) tips.findViewById(R.id.content)).getText().toString());
        // Tapping the close button hides the tip at once, with no settle needed.
        tips.findViewById(R.id.shut_down).performClick();
        assertEquals(View.GONE, tips.getVisibility());
    }

    /** The low-data tip gives the data left in its own unit: 50 KB reads 50.00KB. */
    @Test
    public void theLowDataTipNamesTheDataLeftInKilobytes() {
        // 50 << 10 is 51,200 bytes, which the tip shows as "50.00KB". Unlike the 500 MB plan, this
        // one shows the tip as soon as the screen opens.
        ShadowNativeUser.dataPlan(CAMERA_4G, 50 << 10, 1 << 30, 30);
        LiveVideoActivity live = open(CAMERA_4G);
        View tips = live.findViewById(R.id.device_traffic_tips);

        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(live.getString(R.string.camera_flow_recharge_tip, "50.00KB"),
                ((TextView) tips.findViewById(R.id.content)).getText().toString());
    }

    /** Settings open through the result launcher, a rename there shows on return, and leaving reports the watch. */
    @Test
    public void settingsOpenForAResultAndLeavingReportsTheWatch() {
        LiveVideoActivity live = open(CAMERA);

        tap(live, R.id.double_screen_setting_rl);
        // The settings screen is started through the result launcher, so it appears as a
        // for-result start carrying the id and the from-live flag.
        Intent settings = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(CAMERA, settings.getStringExtra("deviceId"));
        assertTrue(settings.getBooleanExtra("from_live_video", false));
        // The name is changed in DeviceConfigManager before RESULT_OK is delivered, so the
        // returning screen must read the new name from there.
        DeviceConfigManager.getInstance().getDeviceConfig(CAMERA).getDeviceInfo().setDeviceName("Stairs");
        shadowOf(live).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertEquals("Stairs", ((TextView) live.findViewById(R.id.double_screen_camera_name)).getText().toString());

        // Debug mode is turned on so the watch report reaches the log, and the log is cleared so
        // only lines written on leaving are searched.
        UmengManager.setDebugMode(true);
        ShadowLog.clear();
        tap(live, R.id.double_screen_back_ll);
        assertTrue(live.isFinishing());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any one log line with this prefix that also holds "Stairs" followed by the marker
            // text is enough; the |= keeps a match once found.
            reported |= item.msg.startsWith("liveVideo \u4e3b\u52a8\u6253\u5f00") && item.msg.contains("Stairs \u65e0");
        }
        assertTrue("watch reported with no cloud package", reported);
    }

    // ---------------------------------------------------------------- rules and error paths

    /** Presets are added from the PTZ tab only by the owner and up to six; with no picture nothing is added. */
    @Test
    public void presetsAreAddedByTheOwnerUpToSixAndOnlyFromAPicture() {
        // Six presets make the list full, so the add icon is hidden even for the owner.
        presets(ptz, 6);
        LiveVideoActivity full = open(PTZ);
        tap(full, R.id.ptz_imgBtn);
        assertEquals(View.GONE, full.findViewById(R.id.added_preset_icon).getVisibility());
        full.finish();

        // Removing index 5 leaves five presets, which re-enables the icon.
        DeviceRecords.get().of(ptz).presets.remove(5);
        LiveVideoActivity live = open(PTZ);
        tap(live, R.id.ptz_imgBtn);
        assertEquals(View.VISIBLE, live.findViewById(R.id.added_preset_icon).getVisibility());
        tap(live, R.id.added_preset_icon);
        await(() -> toast() != null);
        // With no frame to picture, adding fails with this toast and the count stays at 5.
        assertEquals(live.getString(R.string.load_url_fail_tips), toast()); // no frame came in
        assertEquals(5, DeviceRecords.get().of(ptz).presets.size());
        live.finish();

        // As a guest on bob's PTZ camera alice gets no add icon, and CAMERA, which has no kind,
        // shows no preset button.
        LiveVideoActivity guest = open(SHARED);
        tap(guest, R.id.ptz_imgBtn);
        assertEquals(View.GONE, guest.findViewById(R.id.added_preset_icon).getVisibility());
        assertEquals(View.GONE, open(CAMERA).findViewById(R.id.preset_imgBtn).getVisibility());
    }

    /** A shared camera that is closed offers no switch; an offline one stays closed and says so. */
    @Test
    public void onlyTheOwnerCanTurnACameraOnAndNotWhileItIsOffline() {
        shared.props.put("cameraOpenFlag", false);
        LiveVideoActivity guest = open(SHARED);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.device_close_rl).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.device_switch).getVisibility());
        guest.finish();

        camera.props.put("cameraOpenFlag", false);
        LiveVideoActivity live = open(CAMERA);
        // The camera goes offline only after the screen has opened, so the overlay and its switch
        // are there and the request fails.
        camera.online = false;
        tap(live, R.id.device_switch);
        await(() -> toast() != null);

        assertEquals(live.getString(R.string.warnning_request_failed), toast());
        // The flag stays false and the overlay stays up after the failed request.
        assertEquals(false, camera.props.get("cameraOpenFlag"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.device_close_rl).getVisibility());
    }

    /** A hub without sensors offers the sensor shop page; a shared hub has no sensor tab. */
    @Test
    public void aHubWithoutSensorsOffersTheShopAndASharedOneNoTab() {
        LiveVideoActivity live = open(HUB);
        tap(live, R.id.dac_imgBtn);
        assertEquals(View.VISIBLE, live.findViewById(R.id.no_dac_view).getVisibility());

        tap(live, R.id.no_dac_view);
        Intent shop = shadowOf(live).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The URL is also the assertion's message, so a failure shows it; the page comes from the
        // local AppServer started in setup.
        assertTrue(shop.getStringExtra("web_url"), shop.getStringExtra("web_url").startsWith("http://localhost:"));
        live.finish();

        // A comma-separated kind makes SHARED both a ptz and a hub, yet a guest still gets no
        // sensor tab.
        shared.props.put("kind", "ptz,hub");
        assertEquals(View.GONE, open(SHARED).findViewById(R.id.dac_imgBtn).getVisibility());
    }

    /**
     * This reads each cell's name. Every position must be bound, because
     * findViewHolderForAdapterPosition returns null for cells that were not laid out; two sensors
     * fit on screen.
     */
    private static List<String> names(RecyclerView strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            names.add(((TextView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dac_name_tv)).getText().toString());
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is the current uptime; a metaState of 0 means no
        // modifier keys are pressed.
        MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // The looper is idled 20 ms after each event so the per-frame work of the drag can run
        // between moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame
    }
}
