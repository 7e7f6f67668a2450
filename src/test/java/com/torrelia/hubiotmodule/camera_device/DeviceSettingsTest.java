/*
 * Robolectric tests for a device's settings screens: the main settings page, alarm, notice,
 * doorbell, infrared, firmware, log export and protection mode. Setup gives the signed-in account
 * alice two devices, one of them a doorbell, and lets her use a third owned by bob because bob's
 * group lists alice's user id. It then refreshes the device list and idles. Screens are opened
 * with a device id and its cloud group id, driven by clicks, and checked through started
 * activities, toasts, dialogs, result codes and the settings DeviceRecords logs per device. Saves
 * finish asynchronously, so await keeps idling until a condition holds.
 */
package com.torrelia.hubiotmodule.camera_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.torrelia.hubiotmodule.camera_device.help.CameraProtectionHelper;
import com.torrelia.framwork.bean.Device;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityCheckFirmwareUpdata;
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.activity.PushMessageSettingActivity;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.viewer.setting.DeviceSDSettingActivity;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.LogExporter;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity.SensitivityActivity;
import com.torrelia.hubiotmodule.camera_device.setting.deviceInfo.DeviceInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.DoorbellSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.LowBatterySettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity;
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.OtherSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.shareTransfer.ShareTransferActivity;
import com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityInfraredModeSetting;
import com.torrelia.standin.AppServer;

import com.google.gson.Gson;
import com.torrelia.framwork.bean.prop.MotionProp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The hub settings screen and the doorbell settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    /**
     * PORCH and DOOR belong to alice; SHED belongs to bob and reaches alice only through bob's
     * group.
     */
    private static final String PORCH = "1000000000000000";
    private static final String DOOR = "1000000000000001";
    private static final String SHED = "1000000000000002";

    /**
     * Kept so a test can check whether alice's userId is still in SHED's group after she leaves
     * it.
     */
    private CameraCloud.Account alice;
    /**
     * These device handles let a test change props or the online flag before or while a screen is
     * open.
     */
    private CameraCloud.Device porch;
    private CameraCloud.Device door;

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null); // configs other tests read
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        porch = CameraCloud.get().addDevice(alice, PORCH, "Porch");
        door = CameraCloud.get().addDevice(alice, DOOR, "Door");
        door.props.put("kind", "doorbell");
        CameraCloud.Account bob = CameraCloud.get().addAccount("13900000000", "pw");
        CameraCloud.get().addDevice(bob, SHED, "Shed");
        // Adding alice's user id to bob's group shares SHED with her, so deleting it from her side
        // means leaving the share.
        CameraCloud.get().groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
        // Refreshing and idling loads all three devices into DeviceManager before any screen
        // opens.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        // LogExporter is reset along with the managers, because the log test goes through it.
        ReflectionHelpers.setStaticField(LogExporter.class, "instance", null);
        // FileProvider keeps each authority's roots from the first app that asked; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (work off the main thread included). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so about five seconds in all. If the condition never
        // holds the loop just ends and the caller's assertion fails. The last idle runs anything
        // posted by the final step.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    private static <T extends Activity> T open(Class<T> screen, String deviceId) {
        // The group id is looked up from the cloud, so the device must still belong to a group
        // when a screen is opened.
        Intent intent = new Intent().putExtra("deviceId", deviceId)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The extra idle runs any work the screen posted while it was being set up.
        idle();
        return activity;
    }

    private static String next(Activity screen) {
        // getNextStartedActivity takes each launch off the queue once, so successive calls read
        // successive launches; with none left it returns null and getComponent throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void confirm() {
        // Clicks the right button of the newest dialog and then idles, so the work that click
        // posts has run.
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        idle();
    }

    private interface Steps {
        /**
         * Lets the steps call await, which throws the checked InterruptedException that Runnable
         * would not allow.
         */
        void run() throws InterruptedException;
    }

    /** Runs steps that end by returning to the main screen, CareMainActivity. */
    private static void backToMainScreen(Activity screen, Steps steps) throws InterruptedException {
        // The launch read after the steps must be CareMainActivity, so no other activity may have
        // started since the last read.
        steps.run();
        assertEquals("com.torrelia.care.viewer.main.CareMainActivity", next(screen));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        DeviceSettingActivity screen = open(DeviceSettingActivity.class, DOOR);
        // rows and screens are parallel arrays: clicking rows[i] must launch screens[i].
        int[] rows = {R.id.card_storage_layout, R.id.device_info_entry, R.id.doorbell_setting, R.id.low_battery_alert_layout, R.id.alarm_set,
                R.id.info_prompt_setting_layout, R.id.network_setting_layout, R.id.share_transfer_setting_layout};
        Class<?>[] screens = {DeviceSDSettingActivity.class, DeviceInfoActivity.class, DoorbellSettingActivity.class, LowBatterySettingActivity.class,
                AlertSettingActivity.class, MessageRemindActivity.class, NetWorkInfoActivity.class, ShareTransferActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // next consumes each click's launch, which keeps the started-activity queue in step
            // with the loop.
            screen.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(screen));
        }
    }

    @Test
    public void renameOnTheInfoPageShowsAndReturnsTheNewName() {
        DeviceSettingActivity screen = open(DeviceSettingActivity.class, PORCH);
        screen.findViewById(R.id.device_info_entry).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        // Feeds back result code 1 with the new name, as if the info page had finished.
        shadowOf(screen).receiveResult(info, 1, new Intent().putExtra("device_name", "Garage"));
        assertEquals("Garage", ((TextView) screen.findViewById(R.id.device_name_tv)).getText().toString());
        // The settings page passes the new name on to its own caller, also with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("Garage", shadowOf(screen).getResultIntent().getStringExtra("device_name"));
    }

    @Test
    public void cloudCardOffersThePurchaseWithoutAPackageAndCountsTheDaysWithOne() {
        DeviceSettingActivity unpaid = open(DeviceSettingActivity.class, PORCH);
        // PORCH has no package yet, so only the purchase group shows.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.not_cloud_service_group).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.cloud_service_group).getVisibility());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long day = 24L * 3600 * 1000;
        // The plan's poId 101 is the key under which the display-name row below is stored.
        ChargePackageBean plan = CameraCloud.fill(new ChargePackageBean(), "poId", 101, "packageId", 2,
                "status", ChargeStatusEnum.IN_EFFECT.intValue());
        // The plan became active 20 days ago and expires 10 days from now, so 10 days remain.
        plan.setActiveTime(format.format(System.currentTimeMillis() - 20 * day));
        plan.setExpireTime(format.format(System.currentTimeMillis() + 10 * day));
        ChargePackageManager.getInstance().putDeviceChargePackages(PORCH, List.of(plan));
        // The name row is matched by poid and by the app's current language, so the test stores
        // that same language value.
        CloudServiceNameBean name = new CloudServiceNameBean();
        name.setPoid("101");
        name.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
        name.setCloudServiceName("Cloud, 30 days");
        name.save();

        // A fresh screen, opened after the plan is in place, shows the paid group.
        DeviceSettingActivity paid = open(DeviceSettingActivity.class, PORCH);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.cloud_service_group).getVisibility());
        assertEquals("Cloud, 30 days", ((TextView) paid.findViewById(R.id.cloud_package_name)).getText().toString());
        // Only the leading count is checked: the expiry is ten days ahead, so the text starts with
        // 10 days.
        assertTrue(((TextView) paid.findViewById(R.id.cloud_storage_surplus)).getText().toString().startsWith("10 days"));
    }

    @Test
    public void deleteRemovesAnOwnedDeviceAndLeavesASharedOne() throws InterruptedException {
        DeviceSettingActivity owned = open(DeviceSettingActivity.class, PORCH);
        owned.findViewById(R.id.delete_device_btn).performClick();
        // Confirming the dialog deletes the device; the test waits until the cloud lists no group
        // for PORCH, and the main screen must then be the next launch.
        backToMainScreen(owned, () -> {
            confirm();
            await(() -> CameraCloud.get().groupOfDevice(PORCH) == null);
        });
        assertNull(CameraCloud.get().groupOfDevice(PORCH));

        DeviceSettingActivity shared = open(DeviceSettingActivity.class, SHED);
        // For a shared device the delete button reads as leaving the authorization instead.
        assertEquals(shared.getString(R.string.share_exit_authorize_btn),
                ((TextView) shared.findViewById(R.id.delete_device_btn)).getText().toString());
        shared.findViewById(R.id.delete_device_btn).performClick();
        backToMainScreen(shared, () -> {
            confirm();
            // Leaving removes only alice's user id from bob's group, and SHED itself stays in it.
            await(() -> !CameraCloud.get().groupOfDevice(SHED).userIds.contains(alice.userId));
        });
        assertFalse(CameraCloud.get().groupOfDevice(SHED).userIds.contains(alice.userId));
        assertTrue(CameraCloud.get().groupOfDevice(SHED).deviceIds.contains(SHED));
    }

    @Test
    public void cameraAlarmSettingsSaveTheMotionSwitchToTheDevicePolicy() throws InterruptedException {
        CameraAlertSettingActivity screen = open(CameraAlertSettingActivity.class, PORCH);
        // Each of the three rows opens its own screen; these are checked before any setting
        // changes.
        screen.findViewById(R.id.sensitivity_layout).performClick();
        assertEquals(SensitivityActivity.class.getName(), next(screen));
        screen.findViewById(R.id.alarm_time_layout).performClick();
        assertEquals(SettingTimeSelectActivity.class.getName(), next(screen));
        screen.findViewById(R.id.alarm_prompt_layout).performClick();
        assertEquals("com.torrelia.prompttone.PromptToneActivity", next(screen));

        ((SwitchCompat) screen.findViewById(R.id.vibration_switch)).setChecked(true);
        SwitchCompat motion = screen.findViewById(R.id.motion_detect_switch);
        // The motion switch is flipped from whatever the screen loaded, so the save has to write
        // the new value.
        boolean wanted = !motion.isChecked();
        motion.setChecked(wanted);
        // The save completes asynchronously, so await waits until the screen finishes.
        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);

        assertTrue("saved and closed", screen.isFinishing());
        // The motion policy is found by its default policy id among the policies DeviceRecords
        // logged for PORCH.
        AlarmPolicyBean saved = DeviceRecords.get().of(porch).alarmPolicies.stream()
                .filter(p -> p.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()).findFirst().get();
        assertTrue(saved.isOpenFlag());
        // The motion switch state is stored inside the policy's prop JSON, as motion status.
        assertEquals(wanted, new Gson().fromJson(saved.getProp(), MotionProp.class).getMotion().getStatus());
    }

    @Test
    public void timeWindowIsReturnedOnlyWhenItEndsAfterItStarts() {
        // The window starts at 20:00 and ends at 08:00, given in seconds of the day; an end before
        // its start is refused with a toast and no result.
        Intent wrong = new Intent().putExtra("push_time_param", new NoticeTimeModel(20 * 3600, 8 * 3600, 0x7f, false));
        SettingTimeSelectActivity refused = Robolectric.buildActivity(SettingTimeSelectActivity.class, wrong).setup().get();
        refused.findViewById(R.id.right_btn).performClick();
        assertEquals(refused.getString(R.string.client_alarm_time_end_less_than_start), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        // A window from 08:00 to 20:00 is accepted.
        Intent right = new Intent().putExtra("push_time_param", new NoticeTimeModel(8 * 3600, 20 * 3600, 0x1f, false));
        SettingTimeSelectActivity saved = Robolectric.buildActivity(SettingTimeSelectActivity.class, right).setup().get();
        saved.findViewById(R.id.lin_time_repeat).performClick();
        idle();
        assertEquals("com.torrelia.hubiotmodule.camera_device.setting.time_select.TimeWeekSelectActivity", next(saved));
        saved.findViewById(R.id.right_btn).performClick();
        // 400 is the same code that the push window test later feeds back from this picker.
        assertEquals(400, shadowOf(saved).getResultCode());
        NoticeTimeModel back = shadowOf(saved).getResultIntent().getParcelableExtra("push_time_param");
        assertEquals(8 * 3600, back.getStartTime());
        assertEquals(20 * 3600, back.getEndTime());
    }

    @Test
    public void doorbellSettingsSaveTheNightVisionModeAndLeaveWdrAsItWas() throws InterruptedException {
        // WDR is on before the screen opens, so its switch starts checked and the save must keep
        // it on.
        porch.props.put("wdrOpenFlag", true);
        DoorbellSettingActivity screen = open(DoorbellSettingActivity.class, PORCH);
        assertEquals(screen.getString(R.string.device_settings),
                ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.wdr_switch)).isChecked());
        screen.findViewById(R.id.infrared_light_mode_layout).performClick();
        // The close_layout choice in the mode dialog is the one that shows the infrared-on label
        // and saves IR mode.
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.close_layout).performClick();
        assertEquals(screen.getString(R.string.client_streamer_light_infrared_open),
                ((TextView) screen.findViewById(R.id.ir_mode_text)).getText().toString());
        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);
        assertEquals(IRModeEnum.IR.intValue(), ((Number) DeviceRecords.setting(porch, "curIRWorkMode")).intValue());
        // wdrOpenFlag is still true, so saving the infrared mode left WDR unchanged.
        assertEquals(true, DeviceRecords.setting(porch, "wdrOpenFlag"));
    }

    @Test
    public void infraredModeScreenSetsTheModeAndReturnsIt() throws InterruptedException {
        ActivityInfraredModeSetting screen = open(ActivityInfraredModeSetting.class, DOOR);
        // The mode is written as soon as the radio button is clicked, before right_btn is pressed.
        screen.findViewById(R.id.open_mode_rb).performClick();
        await(() -> ((Number) DeviceRecords.setting(door, "curIRWorkMode")).intValue() == IRModeEnum.IR.intValue());
        assertEquals(IRModeEnum.IR.intValue(), ((Number) DeviceRecords.setting(door, "curIRWorkMode")).intValue());
        screen.findViewById(R.id.right_btn).performClick();
        // right_btn then hands the mode back with result code 5000.
        assertEquals(5000, shadowOf(screen).getResultCode());
        assertEquals(IRModeEnum.IR.intValue(), shadowOf(screen).getResultIntent().getIntExtra("infrared_mode", -1));
    }
    /** The view under root that reads text. */
    private static View withText(View root, String text) {
        // Searches depth first and returns the first match in child order, or null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop checks the type on each pass, so a root that is not a group runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void doorbellAlarmSettingsSaveTheTamperAlertAndTheVideoLength() throws InterruptedException {
        AlertSettingActivity screen = open(AlertSettingActivity.class, DOOR);
        SwitchCompat tamper = screen.findViewById(R.id.damage_alert_button);
        // The tamper alert starts off for the doorbell.
        assertFalse(tamper.isChecked());
        tamper.setChecked(true);
        screen.findViewById(R.id.alarm_video_duration_layout).performClick();
        idle();
        // The text view holding the label may be nested, so the loop climbs to the RecyclerView's
        // direct child, the item view that takes the click.
        View row = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20 seconds");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);
        // The saves are stored as forceRemoveOpenFlag 1 and an alarmDuration of 20, matching the
        // chosen 20-second row.
        assertEquals(1, ((Number) DeviceRecords.setting(door, "forceRemoveOpenFlag")).intValue());
        assertEquals(20, ((Number) DeviceRecords.setting(door, "alarmDuration")).intValue());
    }

    @Test
    public void doorbellAlarmSettingsStayOpenWhenTheDoorbellIsOffline() throws InterruptedException {
        AlertSettingActivity screen = open(AlertSettingActivity.class, DOOR);
        ((SwitchCompat) screen.findViewById(R.id.damage_alert_button)).setChecked(true);
        // Going offline after the screen has loaded makes the save fail, so the screen shows the
        // failure toast and stays open.
        door.online = false;
        screen.findViewById(R.id.right_btn).performClick();
        // The failure is reported asynchronously, so the test waits for any toast to appear.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.save_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noticesSaveThePushSwitchAndOpenThePushWindow() throws InterruptedException {
        MessageRemindActivity screen = open(MessageRemindActivity.class, PORCH);
        screen.findViewById(R.id.push_time_layout).performClick();
        assertEquals(PushMessageSettingActivity.class.getName(), next(screen));

        ((SwitchCompat) screen.findViewById(R.id.push_remind_button)).setChecked(false);
        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);
        assertTrue("saved and closed", screen.isFinishing());
        // The push switch is stored in the EVENT inner IoT prop, with PushFlag "0" when it is off.
        String event = DeviceRecords.get().of(porch).innerIoT.stream()
                .filter(iot -> iot.getIoTType() == AIIoTTypeEnum.EVENT).findFirst().get().getProp();
        assertTrue(event, event.contains("\"PushFlag\":\"0\""));
    }

    @Test
    public void wechatSwitchHidesWithItsRow() {
        MessageRemindActivity screen = open(MessageRemindActivity.class, PORCH);
        // Without WeChat installed the whole row is gone, so its switch is not shown either.
        assertEquals(View.GONE, screen.findViewById(R.id.wechat_notice_layout).getVisibility());
        assertFalse(screen.findViewById(R.id.wechat_notice_switch).isShown());
    }

    @Test
    public void wechatRowShowsWithWeChatInstalled() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is enough for the screen to show
        // the row.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MessageRemindActivity screen = open(MessageRemindActivity.class, PORCH);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wechat_notice_layout).getVisibility());
    }

    @Test
    public void customPushWindowComesBackFromTheTimePicker() {
        // An empty NoticeTimeModel opens the push window with default values.
        Intent intent = new Intent().putExtra("deviceId", PORCH).putExtra("push_time_param", new NoticeTimeModel());
        PushMessageSettingActivity screen = Robolectric.buildActivity(PushMessageSettingActivity.class, intent).setup().get();
        screen.findViewById(R.id.custom_laout).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingTimeSelectActivity.class.getName(), picker.getComponent().getClassName());

        NoticeTimeModel evening = new NoticeTimeModel(18 * 3600, 23 * 3600, 0x7f, false);
        // Feeds back result code 400 with an 18:00 to 23:00 window, as the picker would.
        shadowOf(screen).receiveResult(picker, 400, new Intent().putExtra("push_time_param", evening));
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.custom_laout_radio_btn)).isChecked());
        // Seconds of the day are shown as HH:mm, so 18 * 3600 reads 18:00.
        assertEquals("18:00-23:00", ((TextView) screen.findViewById(R.id.time_tv)).getText().toString());
        screen.findViewById(R.id.custom_laout_radio_btn).performClick();
        // Clicking the custom radio returns code 300 with the custom flag set.
        assertEquals(300, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("is_push_time_custom", false));
    }

    @Test
    public void doorbellChimeAndVolumeAreSavedFromTheirSteps() throws InterruptedException {
        DoorbellSettingActivity screen = open(DoorbellSettingActivity.class, DOOR);
        screen.findViewById(R.id.doorbell_sound_layout).performClick();
        idle();
        // The chime step is shown inside the same activity, whose title changes.
        assertEquals(screen.getString(R.string.doorbell_sound),
                ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
        screen.findViewById(R.id.dingling_layout).performClick();
        screen.findViewById(R.id.right_btn).performClick();
        // The chime is saved under its ring name before the volume step is used.
        await(() -> "ringtone_dingling".equals(DeviceRecords.setting(door, "curRingName")));
        assertEquals("ringtone_dingling", DeviceRecords.setting(door, "curRingName"));

        // The test waits until the volume row can be found again after the chime save.
        await(() -> screen.findViewById(R.id.doorbell_volume_layout) != null);
        screen.findViewById(R.id.doorbell_volume_layout).performClick();
        idle();
        ((android.widget.SeekBar) screen.findViewById(R.id.bell_volume_seekbar)).setProgress(80);
        screen.findViewById(R.id.right_btn).performClick();
        await(() -> ((Number) DeviceRecords.setting(door, "volume")).intValue() == 80);
        assertEquals(80, ((Number) DeviceRecords.setting(door, "volume")).intValue());
    }

    @Test
    public void firmwareCheckShowsTheNewestVersionFromTheServer() throws InterruptedException {
        // The local server is started and then cleared, so the only firmware on it is the one
        // added for the single-doorbell type.
        AppServer.start();
        AppServer.reset();
        AppServer.putFirmware(DeviceTypeEnum.DOORBELL_SINGLE.intValue(), "2.0.0", "Faster wake-up");
        door.props.put("powerLevel", 90);
        ActivityCheckFirmwareUpdata screen = open(ActivityCheckFirmwareUpdata.class, DOOR);
        screen.findViewById(R.id.update_log).performClick();
        // The check goes through the server, so the test waits until the newest dialog is the one
        // with the version field.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.update_firmware_version) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("2.0.0", ((TextView) update.findViewById(com.torrelia.framwork.R.id.update_firmware_version)).getText().toString());
        assertTrue(((TextView) update.findViewById(com.torrelia.framwork.R.id.update_version_info_tv)).getText().toString()
                .contains("Faster wake-up"));
        // The server's firmware is cleared again so other tests start without it.
        AppServer.reset();
    }
    @Test
    public void sendLogsZipsTheCollectedLogsAndOffersThemByEmail() throws InterruptedException {
        OtherSettingActivity screen = open(OtherSettingActivity.class, PORCH);
        screen.findViewById(R.id.send_logcat_layout).performClick();
        // The chooser is read from the application's started activities.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent[] chooser = new Intent[1];
        // Polls until a launch appears, keeping it in a one-element array because the lambda
        // cannot assign a local variable.
        await(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        android.net.Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip's path must end in log.zip, and the URI is printed if it does not.
        assertTrue(zip.toString(), zip.getPath().endsWith("log.zip"));
    }
    @Test
    public void protectionModeIsPickedForAnOnlineCameraAndRefusedForAnOfflineOne() throws InterruptedException {
        porch.props.put("kind", "hub");
        DeviceSettingActivity host = open(DeviceSettingActivity.class, PORCH);
        // refreshDeviceList(false) returns the device list, and PORCH's Device is taken from it
        // for the helper.
        Device camera = DeviceManager.getInstance().refreshDeviceList(false).stream()
                .filter(d -> PORCH.equals(d.getDeviceId())).findFirst().get();
        new CameraProtectionHelper(host, camera).onClick();
        // Picking home in the dialog saves HOME mode through the SDK's protection service and
        // shows the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.home_view).performClick();
        ProtectionManager protection = (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
        await(() -> protection.getCurProtectionMode(PORCH) == ProtectionModeEnum.HOME);
        assertEquals(ProtectionModeEnum.HOME, protection.getCurProtectionMode(PORCH));
        assertEquals(host.getString(R.string.warnning_save_successfully), ShadowToast.getTextOfLatestToast());

        // After PORCH is marked offline and the list refreshed, the helper gets the same Device
        // object yet shows the offline tip in a dialog.
        porch.online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        new CameraProtectionHelper(host, camera).onClick();
        assertEquals(host.getString(R.string.devicelist_click_offline_tips), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.torrelia.framwork.R.id.dialog_content)).getText().toString());
    }
}
