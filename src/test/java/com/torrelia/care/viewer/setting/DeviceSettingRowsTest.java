/*
 * Drives DeviceSettingActivity under Robolectric against devices seeded into CameraCloud for one
 * signed-in account. open refreshes DeviceManager's list, then builds the screen with the groupId
 * and deviceId extras, settling the main looper after each step; tap clicks a row and reads the
 * next started activity from the shadow. The first tests check the header and each row's target
 * screen and extras, feeding results back with receiveResult to see status text change. The rest
 * turn the shown rows into a letter string per device, so one assertion covers each kind, card,
 * motion unit, ownership or sleep state.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeOld;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.DoorbellSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.LowBatterySettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.OtherSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rows of the device settings screen as the device list's gear opens it,
 * then the rule of which rows show for which kind and state of device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingRowsTest {

    /**
     * CAMERA, DOORBELL, CAMERA_4G and SHARED are opened without being added, so the seeding in
     * setup must already hold them: DOORBELL with a battery row and SHARED shared to the signed-in
     * account.
     */
    private static final String CAMERA = "1000000000000000";
    private static final String DOORBELL = "1000000040000001";
    private static final String CAMERA_4G = "1000000080000002";
    private static final String SHARED = "10000000c0000003";

    /**
     * The seeded, signed-in account; device() adds further devices under it.
     */
    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        alice = AppTests.seedAlice();
        // Zeroes FastClickChecker's last check time so a tap early in this test is not measured
        // against a tap made in an earlier test.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
    }

    @After
    public void reset() {
        // Settles first so work queued by the test runs before AppTests.resetSdk clears state for
        // the next test.
        AppTests.settle();
        AppTests.resetSdk();
    }

    /** The settings screen with the extras DeviceListFragment.gotoSetting passes. */
    private static DeviceSettingActivity open(String deviceId) {
        DeviceManager.getInstance().refreshDeviceList(true); // the list as the cloud last saw it
        // Settles so the refreshed list is in DeviceManager before the screen is built from it.
        AppTests.settle();
        // The groupId is the cloud's group for the device, the same pair of extras the device
        // list's gear passes.
        Intent intent = new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        // setup() runs create, start and resume; the settle after it lets the screen's loads
        // finish before any view is read.
        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        AppTests.settle();
        return screen;
    }

    /** Taps a row and gives the screen it starts. */
    private static Intent tap(DeviceSettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        AppTests.settle();
        // Gives null if the click started nothing; every caller reads the component at once, so a
        // row that starts nothing fails with a NullPointerException.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(DeviceSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and it is attached, so a
     * row hidden through its parent section counts as hidden.
     */
    private static boolean shown(View view) {
        return view.isShown();
    }

    @Test
    public void headerShowsTheNameIdAndVersions() {
        DeviceSettingActivity screen = open(CAMERA);

        assertEquals("Camera", text(screen, R.id.setting_device_name));
        assertEquals("Device ID: " + CAMERA, text(screen, R.id.device_id_tv));
        assertEquals("Firmware: 3.6.0.0", text(screen, R.id.firmware_version_tv));
        assertEquals("SDK version: 3060000", text(screen, R.id.sdk_version_tv)); // 0x03060000 in hex
        assertEquals(true, shown(screen.findViewById(R.id.device_edit_info)));
    }

    @Test
    public void renameOpensNamingAndTheNameComesBack() {
        DeviceSettingActivity screen = open(CAMERA);
        Intent naming = tap(screen, R.id.device_edit_info);

        assertEquals(DeviceNamingActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(CAMERA, naming.getStringExtra("deviceId"));
        assertEquals("Camera", naming.getStringExtra("device_name"));
        // The default true makes the check fail if the extra is absent, so passing proves the
        // screen sent false.
        assertEquals(false, naming.getBooleanExtra("intent_is_add_device", true));
        // Feeds the naming screen's result back under the request code its companion defines; the
        // header then shows the returned name.
        shadowOf(screen).receiveResult(naming, DeviceNamingActivity.Companion.getDeviceNameCode(),
                new Intent().putExtra("device_name", "Porch"));
        assertEquals("Porch", text(screen, R.id.setting_device_name));
    }

    @Test
    public void soundAndImageOpensTheCameraOrTheDoorbellScreen() {
        Intent camera = tap(open(CAMERA), R.id.setting_device_setting);
        assertEquals(DeviceConfigSettingActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(CAMERA, camera.getStringExtra("deviceId"));
        // Default -1 tells a missing extra apart from camera 0.
        assertEquals(0, camera.getIntExtra("cameraId", -1));

        Intent doorbell = tap(open(DOORBELL), R.id.setting_device_setting);
        assertEquals(DoorbellSettingActivity.class.getName(), doorbell.getComponent().getClassName());
        assertEquals(DOORBELL, doorbell.getStringExtra("deviceId"));
    }

    @Test
    public void alarmSettingsOpenTheirScreenAndTheSwitchComesBack() {
        DeviceSettingActivity screen = open(CAMERA);
        assertEquals("Off", text(screen, R.id.alarm_setting_status));
        Intent camera = tap(screen, R.id.setting_alarm_setting_tv);
        assertEquals(CameraAlertSettingActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(0, camera.getIntExtra("iCam", -1));
        // Request code 1030 and the extra key are given exactly as written here; with true
        // returned the status reads On.
        shadowOf(screen).receiveResult(camera, 1030, new Intent().putExtra("intent_alarm_statu", true));
        assertEquals("On", text(screen, R.id.alarm_setting_status));

        Intent doorbell = tap(open(DOORBELL), R.id.setting_alarm_setting_tv);
        assertEquals(AlertSettingActivity.class.getName(), doorbell.getComponent().getClassName());
        assertEquals(DOORBELL, doorbell.getStringExtra("deviceId"));
    }

    @Test
    public void cardAndTimedRecordingOpenTheirScreens() {
        DeviceSettingActivity screen = open(CAMERA);
        Intent card = tap(screen, R.id.setting_card_video);
        assertEquals(DeviceSDSettingActivity.class.getName(), card.getComponent().getClassName());
        // The card screen gets the same groupId that open passed in.
        assertEquals(CameraCloud.get().groupOfDevice(CAMERA).groupId, card.getStringExtra("groupId"));

        assertEquals("Off", text(screen, R.id.scheduled_recording_status));
        Intent timed = tap(screen, R.id.setting_timing_recording_layout);
        assertEquals(TimeRecordSettingActivity.class.getName(), timed.getComponent().getClassName());
        assertEquals(CAMERA, timed.getStringExtra("deviceId"));
        shadowOf(screen).receiveResult(timed, TimeRecordSettingActivity.TIMING_RECORDING,
                new Intent().putExtra("intent_timing_recording", true));
        assertEquals("On", text(screen, R.id.scheduled_recording_status));
    }

    @Test
    public void otherSettingsAndTheDoorbellsBatteryOpenTheirScreens() {
        Intent other = tap(open(CAMERA), R.id.setting_other_layout);
        assertEquals(OtherSettingActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(CAMERA, other.getStringExtra("deviceId"));

        DeviceSettingActivity doorbell = open(DOORBELL);
        assertEquals("Battery: 80%", text(doorbell, R.id.remaining_electricity_tv));
        Intent battery = tap(doorbell, R.id.battery_management_layout);
        assertEquals(LowBatterySettingActivity.class.getName(), battery.getComponent().getClassName());
        assertEquals(DOORBELL, battery.getStringExtra("deviceId"));
    }

    // ---------------------------------------------------------------- which rows show

    private static final int[] ROWS = {R.id.setting_device_setting, R.id.device_setting_content, R.id.setting_alarm_setting_tv,
            R.id.setting_card_video, R.id.setting_timing_recording_layout, R.id.battery_management_layout, R.id.setting_other_layout};

    /** The rows shown, one letter each (sound, content note, alarm, card, timed, battery, other), '-' for a hidden one. */
    private static String rows(String deviceId) {
        // Each open refreshes the list, so props changed just before a call reach the screen.
        DeviceSettingActivity screen = open(deviceId);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ROWS.length; i++) {
            // Letters are taken by index, so ROWS and the letter string must keep the same order
            // and length; a camera with every row but battery gives "SNACT-O".
            shown.append(shown(screen.findViewById(ROWS[i])) ? "SNACTBO".charAt(i) : '-');
        }
        return shown.toString();
    }

    private CameraCloud.Device device(String deviceId, String kind) {
        // Adds the device, named Camera, under the seeded account; kind is a comma list such as
        // "4g,battery" that, with other props, decides which rows show.
        CameraCloud.Device device = CameraCloud.get().addDevice(alice, deviceId, "Camera");
        device.props.put("kind", kind);
        return device;
    }

    @Test
    public void rowsFollowTheDeviceKind() {
        // A picture doorbell is a battery device with deviceType set on top of its kind.
        device("1000000100000000", "battery").props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        device("1000000140000001", "battery");
        device("1000000180000002", "4g,battery");
        // The OLD_DEVICE prop marks the old protocol; its rows match a plain camera's.
        device("10000001c0000003", "camera").props.put(ShadowNativeOld.OLD_DEVICE, true);
        device("1000000200000000", "camera").props.put("supportTFCard", false);
        CameraCloud.Device noMotion = device("1000000240000001", "camera");
        // Removing the motion unit from the device's inner IoT units hides only the alarm row, as
        // the last assertion shows.
        DeviceRecords.get().of(noMotion).innerIoT.removeIf(unit -> unit.getIoTType() == AIIoTTypeEnum.MOTION);

        // The first argument of each assertion is the message naming the case.
        assertEquals("camera", "SNACT-O", rows(CAMERA));
        assertEquals("doorbell: battery row, its own sound note", "SNACTBO", rows(DOORBELL));
        assertEquals("doorbell note", "Video and picture", text(open(DOORBELL), R.id.device_setting_content));
        assertEquals("picture doorbell: no note, no timed recording (wakes on demand)", "S-AC--O", rows("1000000100000000"));
        assertEquals("battery camera", "SNACT-O", rows("1000000140000001"));
        assertEquals("4G camera on mains", "SNACT-O", rows(CAMERA_4G));
        assertEquals("4G battery camera: no timed recording", "SNAC--O", rows("1000000180000002"));
        assertEquals("old-protocol camera", "SNACT-O", rows("10000001c0000003"));
        assertEquals("no card slot", "SNA-T-O", rows("1000000200000000"));
        assertEquals("no motion unit", "SN-CT-O", rows("1000000240000001"));
    }

    @Test
    public void sharedOfflineAndSleepingDevices() {
        DeviceSettingActivity shared = open(SHARED);
        assertEquals("Bob's camera", text(shared, R.id.setting_device_name));
        // A shared device keeps its owner's name but hides the owner rows and renaming, showing
        // the share section instead.
        assertEquals(false, shown(shared.findViewById(R.id.owner_device_layout)));
        assertEquals(false, shown(shared.findViewById(R.id.device_edit_info)));
        assertEquals(true, shown(shared.findViewById(R.id.share_device_layout)));

        // Only the cloud record changes here; open's refresh carries it to the screen.
        CameraCloud.get().devices.get(CAMERA).online = false;
        DeviceSettingActivity offline = open(CAMERA);
        assertEquals("Camera", text(offline, R.id.setting_device_name));
        assertEquals(false, shown(offline.findViewById(R.id.owner_device_layout)));
        assertEquals(false, shown(offline.findViewById(R.id.device_edit_info)));
        assertEquals(true, shown(offline.findViewById(R.id.device_offline_layout)));

        // asleep, or a picture doorbell off the net (counted asleep): the owner's rows
        CameraCloud.get().devices.get(DOORBELL).props.put("sleeping", true);
        // A sleeping doorbell still shows every owner row, and DeviceManager reports it as SLEEP.
        assertEquals("SNACTBO", rows(DOORBELL));
        assertEquals(DeviceStatusEnum.SLEEP.intValue(), DeviceManager.getInstance().getDeviceStatus(DOORBELL));
        // Added again because this test does not share the previous test's devices.
        device("1000000100000000", "battery").props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        CameraCloud.get().devices.get("1000000100000000").online = false;
        // Off the net, the picture doorbell keeps the same rows as online and DeviceManager counts
        // it as SLEEP.
        assertEquals("S-AC--O", rows("1000000100000000"));
        assertEquals(DeviceStatusEnum.SLEEP.intValue(), DeviceManager.getInstance().getDeviceStatus("1000000100000000"));
    }
}
