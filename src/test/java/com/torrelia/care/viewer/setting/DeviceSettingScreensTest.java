/*
 * Opens single device settings screens under Robolectric, each built straight from an intent
 * carrying PORCH's deviceId and groupId, and drives them through clicks, confirm dialogs and
 * returned results. Setup resets CameraCloud, adds one account with one device holding card sizes,
 * signs in and refreshes DeviceManager. Teardown clears the DeviceManager, ChargePackageManager
 * and DeviceConfigManager singletons and destroys NativeInternal so the next test builds them
 * anew. Work finishing off the main thread is waited for with await, and outcomes are read from
 * the screens, their result intents, DeviceRecords settings and LitePal rows.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.setting.alarmNoticeSetting.AlarmNoticeActivity;
import com.torrelia.care.viewer.setting.alarmNoticeSetting.strong_reminder.StrongReminderSettingActivity;
import com.torrelia.care.viewer.setting.wechat_notice.QrCodeOfficialAccountActivity;
import com.torrelia.care.viewer.setting.wechat_notice.ResetBindWechatOfficialActivity;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.view.SlideButton;
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel;
import com.torrelia.hubiotmodule.camera_device.model.WeChatInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The device settings screens outside the ring. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingScreensTest {

    private static final String PORCH = "1000000000000000";

    /**
     * The device record the tests read and change; its props are what the screens load.
     */
    private CameraCloud.Device porch;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        porch = CameraCloud.get().addDevice(alice, PORCH, "Porch");
        // 1000 total and 250 free give the "Free space: 25%" and the progress of 75 the card test
        // expects.
        porch.props.put("tfTotalSize", 1000);
        porch.props.put("tfRemainSize", 250);
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // Nulls each manager's static instance so getInstance builds a fresh one against the reset
        // cloud instead of keeping this test's cached devices.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // round so posted callbacks can run; on timeout it returns quietly and the next assertion
        // fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // A last idle runs any callback posted by the work that made the condition true.
        idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent device() {
        return new Intent().putExtra("deviceId", PORCH)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(PORCH).groupId);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        // Confirms the latest dialog through the right button of the framework's dialog layout.
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        idle();
    }

    @Test
    public void sdCardShowsItsFreeSpaceAndFormats() throws InterruptedException {
        DeviceSDSettingActivity screen = open(DeviceSDSettingActivity.class, device());
        // The free-space text holds a percent sign only once the card sizes have loaded.
        await(() -> text(screen, R.id.sd_free).contains("%"));
        assertEquals("Free space: 25%", text(screen, R.id.sd_free));
        // The bar shows the used share: 1000 - 250 = 750, 75% of the total.
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());

        screen.findViewById(R.id.sd_format).performClick();
        idle();
        confirmDialog();
        // Formatting ends with the screen finishing; afterwards the device's free size equals its
        // total of 1000.
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("Formatted", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, ((Number) DeviceRecords.setting(porch, "tfRemainSize")).intValue());
    }

    @Test
    public void aCameraWithoutACardSaysSoAndCloses() {
        porch.props.put("hasTFCard", false);
        // The cached camera config is refreshed before opening, so the screen sees the card flag
        // off.
        DeviceConfigManager.getInstance().updateCameraConfig(PORCH);
        DeviceSDSettingActivity screen = open(DeviceSDSettingActivity.class, device());

        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No memory card found.", shadowOf(alert).getMessage().toString());
        // Pressing OK on the alert closes the screen.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordingQualityIsPickedOnItsOwnScreen() throws InterruptedException {
        DeviceSDSettingActivity sd = open(DeviceSDSettingActivity.class, device());
        assertEquals(View.VISIBLE, sd.findViewById(R.id.video_resolution_layout).getVisibility());
        // HD is the device's starting quality, sent to the picker as bitstream_setting 0.
        assertEquals("HD", text(sd, R.id.video_resolution_status));

        sd.findViewById(R.id.video_resolution_layout).performClick();
        Intent next = shadowOf(sd).getNextStartedActivity();
        assertEquals(BitstreamSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("bitstream_setting", -1));

        BitstreamSettingActivity picker = open(BitstreamSettingActivity.class, next);
        picker.findViewById(R.id.bitstream_vga).performClick();
        // Picking VGA writes StreamID "1" into one of the device's inner IoT unit props and
        // finishes with RESULT_OK.
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(DeviceRecords.get().of(porch).innerIoT.stream()
                .anyMatch(u -> u.getProp() != null && u.getProp().contains("\"StreamID\":\"1\"")));

        // Passing the picker's result back to the card screen changes its label to SD.
        shadowOf(sd).receiveResult(next, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("SD", text(sd, R.id.video_resolution_status));
    }

    @Test
    public void deviceTimeZoneIsPickedFromTheListAndSaved() throws InterruptedException {
        TimeZoneSettingActivity screen = open(TimeZoneSettingActivity.class, device());
        // Waits until the device time has loaded into the date field.
        await(() -> text(screen, R.id.set_date).length() > 0);

        screen.findViewById(R.id.linlayout_settimezone).performClick();
        idle();
        // The zone row asks for confirmation first; only after it does the list screen start.
        confirmDialog();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeZoneListActivity.class.getName(), list.getComponent().getClassName());

        TimeZoneListActivity zones = open(TimeZoneListActivity.class, list);
        ((EditText) zones.findViewById(R.id.time_zone_search_et)).setText("GMT+9:00");
        // The search narrows the list; the first row is a GMT+9:00 zone.
        idle();
        ListView rows = zones.findViewById(R.id.zoneListview);
        assertTrue(rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        Intent picked = shadowOf(zones).getResultIntent();
        assertTrue(picked.getStringExtra("timezone_name").startsWith("GMT+9:00"));
        // The raw offset is in milliseconds: 9 × 3600 × 1000 = 32400000.
        assertEquals("32400000", picked.getStringExtra("timezone_rawOffset"));

        shadowOf(screen).receiveResult(list, Activity.RESULT_OK, picked);
        // With the pick received, Save writes the zone and the screen finishes.
        screen.findViewById(R.id.right_text).performClick();
        await(screen::isFinishing);

        // The stored gmtOffset is in seconds: 9 × 3600 = 32400.
        assertEquals(9 * 3600, ((Number) DeviceRecords.setting(porch, "gmtOffset")).intValue());
    }

    /** On a phone in a zone the list lacks, Save with sync on and no zone picked asks for one. */
    @Test
    public void syncWithoutAZoneIsRefused() throws InterruptedException {
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        // The default zone is JVM-wide, so it is set to UTC here and restored in finally to keep
        // later tests unaffected.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            TimeZoneSettingActivity screen = open(TimeZoneSettingActivity.class, device());
            await(() -> text(screen, R.id.set_date).length() > 0);
            // Turns sync on; with no zone picked, Save must show the warning toast and leave the
            // screen open.
            screen.findViewById(R.id.timesetting_switch).performClick();
            screen.findViewById(R.id.right_text).performClick();
            idle();
            assertEquals(screen.getString(R.string.warnning_select_time_zone_alert), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        } finally {
            java.util.TimeZone.setDefault(phone);
        }
    }

    @Test
    public void zoneSearchFindsNothingOrTheAreaANewDeviceTakes() {
        // Without the new-device extra the list searches zones by name.
        TimeZoneListActivity zones = open(TimeZoneListActivity.class, new Intent());
        ((EditText) zones.findViewById(R.id.time_zone_search_et)).setText("Atlantis");
        idle();

        // A search with no match swaps the list for the not-found layout.
        assertEquals(View.VISIBLE, zones.findViewById(R.id.not_search_time_zone_layout).getVisibility());
        assertEquals(View.GONE, zones.findViewById(R.id.zoneListview).getVisibility());

        // A device of the new kind is set by area, from the bundled list.
        TimeZoneListActivity areas = open(TimeZoneListActivity.class,
                new Intent().putExtra(app.config.IntentKeys.INTENT_IS_NEW_DEVICE, true));
        ((EditText) areas.findViewById(R.id.time_zone_search_et)).setText("tokyo");
        // With INTENT_IS_NEW_DEVICE set, a pick returns an area name under timezone_area rather
        // than an offset.
        idle();
        ((ListView) areas.findViewById(R.id.zoneListview)).performItemClick(null, 0, 0);
        assertEquals("Asia/Tokyo", shadowOf(areas).getResultIntent().getStringExtra("timezone_area"));
    }

    /** Any city of a zone finds it (Tokyo: GMT+9). */
    @Test
    public void zoneSearchFindsAnyCityOfTheZone() {
        TimeZoneListActivity zones = open(TimeZoneListActivity.class, new Intent());
        ((EditText) zones.findViewById(R.id.time_zone_search_et)).setText("Tokyo");
        idle();
        ListView rows = zones.findViewById(R.id.zoneListview);
        // Exactly one row matches, though Tokyo is a city of the zone rather than its label.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertEquals("32400000", shadowOf(zones).getResultIntent().getStringExtra("timezone_rawOffset"));
    }

    /** Push mode is picked on its own screen and the alarm notices' row reads it. */
    @Test
    public void pushModeIsPickedOnItsOwnScreen() {
        AlarmNoticeActivity notices = open(AlarmNoticeActivity.class, device());
        notices.findViewById(R.id.push_mode_rl).performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(PushModeSettingActivity.class.getName(), next.getComponent().getClassName());

        PushModeSettingActivity picker = open(PushModeSettingActivity.class, next);
        // Text is the mode checked on a fresh device.
        assertTrue(((android.widget.RadioButton) picker.findViewById(R.id.push_mode_text)).isChecked());
        picker.findViewById(R.id.push_mode_gif).performClick();
        // The picker sets its result on the click itself, with no Save step.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(notices).receiveResult(next, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Animated picture", text(notices, R.id.push_switch_tv));
    }

    /** A touch turns timed recording on, its period shows, and Save hands back "on". */
    @Test
    public void timedRecordingIsSwitchedOnWithItsPeriod() throws InterruptedException {
        TimeRecordSettingActivity screen = open(TimeRecordSettingActivity.class, device());
        View toggle = screen.findViewById(R.id.timing_record_switch);
        long now = android.os.SystemClock.uptimeMillis();
        int x = toggle.getWidth() / 2, y = toggle.getHeight() / 2;
        // The switch gets a down and an up event at its centre, 100 ms apart, as from a finger,
        // rather than a click.
        toggle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        toggle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_record_period_layout).getVisibility());
        // Switching on with no period picked shows the whole day.
        assertEquals("00:00 - 23:59", text(screen, R.id.time_record_period_tv));

        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);
        // The result code is TIMING_RECORDING itself, the value the rows test feeds back as the
        // request code.
        assertEquals(TimeRecordSettingActivity.TIMING_RECORDING, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("intent_timing_recording", false));
    }

    @Test
    public void strongReminderIsSavedPerDeviceAndReadBack() {
        StrongReminderSettingActivity screen = open(StrongReminderSettingActivity.class, device());
        SlideButton master = screen.findViewById(R.id.strong_reminder_switch);
        // Master on and full-screen over banner before saving.
        master.performClick();
        screen.findViewById(R.id.full_screen_remind_radio).performClick();
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();

        // Save returns result code 500 with iot_open_flag true and stores one StrongReminderModel
        // row for the device in LitePal.
        assertEquals(500, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("iot_open_flag", false));
        List<StrongReminderModel> saved = LitePal.where("deviceId = ? ", PORCH).find(StrongReminderModel.class);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getFullScreenRemindRadio());
        assertFalse(saved.get(0).getBannersRemindRadio());

        StrongReminderSettingActivity again = open(StrongReminderSettingActivity.class, device());
        // Reopening reads the saved row back: the voice switch checked and the detail group shown.
        assertTrue(((SlideButton) again.findViewById(R.id.voice_switch)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.strong_reminder_group).getVisibility());
    }

    /** A strong reminder saved off shows no sound or vibration row when opened again. */
    @Test
    public void aStrongReminderSavedOffHidesItsDetailsWhenReopened() {
        StrongReminderSettingActivity screen = open(StrongReminderSettingActivity.class, device());
        SlideButton master = screen.findViewById(R.id.strong_reminder_switch);
        master.performClick();
        // The second click turns the master switch back off, so the row is saved off.
        master.performClick();
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();

        StrongReminderSettingActivity again = open(StrongReminderSettingActivity.class, device());
        assertEquals(View.GONE, again.findViewById(R.id.strong_reminder_group).getVisibility());
    }

    /** The code the cloud makes for the official account shows, with no retry offered. */
    @Test
    public void weChatQrCodeShows() {
        QrCodeOfficialAccountActivity screen = open(QrCodeOfficialAccountActivity.class, new Intent());

        assertEquals(View.GONE, screen.findViewById(R.id.qr_code_failed_tv).getVisibility());
        // With a code loaded the image has no click listener, so no retry is offered.
        assertFalse(screen.findViewById(R.id.qr_code_img).hasOnClickListeners());
    }

    @Test
    public void weChatQrCodeThatCannotBeHadOffersARetry() {
        ShadowNativeUser.expireSession(); // the cloud no longer takes the session: no code
        QrCodeOfficialAccountActivity screen = open(QrCodeOfficialAccountActivity.class, new Intent());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.qr_code_failed_tv).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh_iv).getVisibility());
        assertTrue(screen.findViewById(R.id.qr_code_img).hasOnClickListeners());
        // The failure also shows a toast, and the image gets a listener for retrying.
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebindingWeChatOpensTheQrCode() {
        WeChatInfoBean bean = new WeChatInfoBean();
        bean.setStatus(WeChatPushStatusEnum.FOLLOW_OPEN);
        // The bean reaches the screen inside the dataBundle bundle, with FOLLOW_OPEN status and
        // JSON content.
        bean.setContent("{\"AppName\":\"Care\",\"nickname\":\"alice\"}");
        Bundle data = new Bundle();
        data.putParcelable("weChatInfoBean", bean);
        ResetBindWechatOfficialActivity screen = open(ResetBindWechatOfficialActivity.class,
                new Intent().putExtra("dataBundle", data));

        screen.findViewById(R.id.save_btn).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QrCodeOfficialAccountActivity.class.getName(), next.getComponent().getClassName());
        // Save both starts the QR code screen and finishes this one.
        assertTrue(screen.isFinishing());
    }
}
