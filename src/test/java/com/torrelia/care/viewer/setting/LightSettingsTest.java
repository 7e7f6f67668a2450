/*
 * Drives the light setting screens under Robolectric against a signed-in CameraCloud account with
 * two light devices, LAMP and OLD, the second one flagged as an old device. Each test opens a
 * screen with the intent its caller would use and clicks through it. It waits with await until the
 * screen finishes or a toast appears, then reads back what reached the device: the camera's IR
 * mode, an inner DAC timer, or the time policies in DeviceRecords, plus the result intent for the
 * caller. Singletons and the cloud are reset after each test, so no state crosses between tests.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeOld;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The light settings, as DeviceConfigSettingActivity and the slot rows open them. */
@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest {

    private static final String LAMP = "1000000000000000";
    private static final String OLD = "1000000000000001";

    private CameraCloud.Device lamp;
    private CameraCloud.Device old;

    /**
     * Runs before each test: it builds a new account holding both devices, signs it in, loads the
     * device list and drains the main looper, so the list is in place before any screen opens.
     */
    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        lamp = CameraCloud.get().addDevice(alice, LAMP, "Garden");
        lamp.props.put("kind", "light");
        old = CameraCloud.get().addDevice(alice, OLD, "Garage");
        old.props.put("kind", "light");
        // This flag is the only difference between the two devices, and it sends OLD down the
        // old-device path that the second test checks.
        old.props.put(ShadowNativeOld.OLD_DEVICE, true);
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        // Reports a connected Wi-Fi link, so any network check the screens make before sending
        // sees the phone online.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Clears the singletons by reflection so the next test builds its own DeviceManager and
     * ChargePackageManager against its new account instead of keeping this test's devices.
     */
    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 rounds of a looper idle plus a 50 ms sleep, about five seconds in all. It
     * returns quietly on timeout, so a condition that never held shows up as the failing assertion
     * after the call.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One more idle after the loop runs anything posted during the last check.
        idle();
    }

    /**
     * Opens the light settings for deviceId through the full create, start and resume cycle, then
     * drains the looper so the first load is done.
     */
    private static MultiLightSettingActivityEx lights(String deviceId) {
        MultiLightSettingActivityEx screen = Robolectric.buildActivity(MultiLightSettingActivityEx.class,
                new Intent().putExtra("deviceId", deviceId)).setup().get();
        idle();
        return screen;
    }

    /** The slot screen as MultiLightSettingActivityEx.startTimeSlotActivity opens it. */
    private static TimeSlotSettingActivity slot(MultilightTimeDataBase item, boolean edit) {
        // The item travels as a Parcelable under "MultiLight" inside a Bundle stored under
        // "bundle", and timerEdit marks it as an existing slot; the tests read result intents back
        // through the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", item);
        Intent intent = new Intent().putExtra("bundle", bundle).putExtra("timerEdit", edit);
        TimeSlotSettingActivity screen = Robolectric.buildActivity(TimeSlotSettingActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Reads what the device holds in DeviceRecords, not what the screen shows, so the assertions
     * check what was actually sent.
     */
    private List<TimePolicyBean> policies(CameraCloud.Device device) {
        return DeviceRecords.get().of(device).timePolicies;
    }

    /**
     * Linear search by policy id; returns null when the device has no such policy.
     */
    private static TimePolicyBean policy(List<TimePolicyBean> list, DefaultPolicyIDEnum id) {
        for (TimePolicyBean p : list) {
            if (p.getPolicyId() == id.intValue()) return p;
        }
        return null;
    }

    /**
     * A blank slot bound to TIME_WHITE_LAMP_CTRL_1; each test sets its time, duration and days on
     * top of it.
     */
    private static MultilightTimeDataBase newSlot(String deviceId) {
        MultilightTimeDataBase item = new MultilightTimeDataBase();
        item.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
        item.setDeviceID(deviceId);
        return item;
    }

    @Test
    public void infraredModeIsSentAndGoesBackAsTheLightInterval() throws InterruptedException {
        MultiLightSettingActivityEx screen = lights(LAMP);

        // view6 inside the new-device layout picks the infrared mode; the screen sends it and then
        // finishes.
        screen.findViewById(R.id.new_multi_light_setting).findViewById(R.id.view6).performClick();
        await(screen::isFinishing);

        // The mode is read back from the SDK's camera info for LAMP, and the result intent must
        // carry 105 as light_interval.
        assertEquals(IRModeEnum.AUTO_NOLAMP, ZJViewerSdk.getInstance().newDeviceInstance(LAMP).getCamInfo().getCurIRWorkMode());
        assertEquals(105, shadowOf(screen).getResultIntent().getIntExtra("light_interval", 0));
    }

    @Test
    public void anOldDeviceLightsTheWhiteLampThroughItsOwnTimer() throws InterruptedException {
        MultiLightSettingActivityEx screen = lights(OLD);

        // OLD shows the old layout, where view2 switches the white lamp on through its inner DAC
        // timer instead of a time policy.
        screen.findViewById(R.id.old_multi_light_setting).findViewById(R.id.view2).performClick();
        await(screen::isFinishing);

        // The timer is stored under INNER_DAC_TIMER followed by the inner lamp IoT type value.
        InnerDACOption option = (InnerDACOption) old.props.get(ShadowNativeOld.INNER_DAC_TIMER + AIIoTTypeEnum.INNER_LAMP.intValue());
        assertNotNull(option);
        int start = option.getOptionScheduleList().get(0).getScheduleInfo().getStartSecond();
        int end = option.getOptionScheduleList().get(0).getScheduleInfo().getEndSecond();
        // The end is three hours after the start, capped at the end of the day: a start of 82800
        // (23:00) gives 82800 + 10800 = 93600, which is cut to 86400.
        assertEquals(Math.min(86400, start + 3 * 3600), end);
        assertEquals(101, shadowOf(screen).getResultIntent().getIntExtra("light_interval", 0));
        assertTrue("no time policy on an old device", policies(old).isEmpty());
    }

    @Test
    public void aNewTimeSlotBecomesAWhiteLampPolicy() throws InterruptedException {
        TimeSlotSettingActivity screen = slot(newSlot(LAMP), false);
        screen.findViewById(R.id.start_time_layout).performClick(); // now, as the default start
        screen.findViewById(R.id.duration_layout).performClick();   // 1 hour, the default
        ((CheckBox) screen.findViewById(R.id.monday)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.friday)).setChecked(true);

        screen.findViewById(R.id.save_btn).performClick();
        await(screen::isFinishing);

        TimePolicyBean sent = policy(policies(lamp), DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1);
        assertNotNull(sent);
        // Weekdays are bits, with Monday 0x01 and Friday 0x10, so the two ticked boxes give 0x11.
        assertEquals(0x01 | 0x10, sent.getWeekFlag());
        // The caller receives result code 2020 and the item back, marked open, with duration "1",
        // the default hour.
        assertEquals(2020, shadowOf(screen).getResultCode());
        MultilightTimeDataBase back = shadowOf(screen).getResultIntent().getBundleExtra("bundle").getParcelable("MultiLight");
        assertTrue(back.isOpenFlag());
        assertEquals("1", back.getDuration());
    }

    @Test
    public void aSlotPastMidnightIsSplitIntoTwoPoliciesOnTheFollowingDays() throws InterruptedException {
        MultilightTimeDataBase item = newSlot(LAMP);
        // 22:00 plus 4 hours runs to 02:00 the next day, past the 86400-second end of a day.
        item.setHourAndMinute("22:00");
        item.setDuration("4");
        item.setWeekCode(0x40); // Sunday
        TimeSlotSettingActivity screen = slot(item, true);
        ((CheckBox) screen.findViewById(R.id.monday)).setChecked(true);

        screen.findViewById(R.id.save_btn).performClick();
        await(screen::isFinishing);

        TimePolicyBean first = policy(policies(lamp), DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1);
        TimePolicyBean second = policy(policies(lamp), DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2);
        // The first policy covers 79200 to 86400 on Sunday and Monday (0x41). The rest, 0 to 7200,
        // goes into TIME_WHITE_LAMP_CTRL_2 with Sunday 0x40 turned into Monday 0x01 and Monday
        // 0x01 into Tuesday 0x02.
        assertEquals(22 * 3600, first.getStartTime());
        assertEquals(86400, first.getEndTime());
        assertEquals(0x40 | 0x01, first.getWeekFlag());
        assertEquals(2 * 3600, second.getEndTime());
        assertEquals(0x01 | 0x02, second.getWeekFlag()); // each day moved to the next one
    }

    @Test
    public void deletingASlotRemovesItsPolicy() throws InterruptedException {
        MultilightTimeDataBase item = newSlot(LAMP);
        item.setHourAndMinute("08:00"); // within one day at any hour the test runs: one policy
        item.setDuration("1");
        // Opened in edit mode with a prefilled item, so no time is set through the pickers.
        TimeSlotSettingActivity add = slot(item, true);
        ((CheckBox) add.findViewById(R.id.monday)).setChecked(true);
        add.findViewById(R.id.save_btn).performClick();
        await(add::isFinishing);
        // The saved item is taken from the result, so reopening it gives delete the item exactly
        // as the screen stored it.
        MultilightTimeDataBase saved = shadowOf(add).getResultIntent().getBundleExtra("bundle").getParcelable("MultiLight");
        // One save of a slot within a single day leaves exactly one policy.
        assertEquals(1, policies(lamp).size());

        TimeSlotSettingActivity edit = slot(saved, true);
        edit.findViewById(R.id.delete_btn).performClick();
        await(edit::isFinishing);

        assertTrue(policies(lamp).isEmpty());
        // Delete tells the caller through the "delete" extra.
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("delete", false));
    }

    @Test
    public void aSlotTheDeviceCannotTakeKeepsTheScreenOpen() throws InterruptedException {
        // Set before the screen opens, so the device is unreachable when save is pressed.
        lamp.online = false;
        TimeSlotSettingActivity screen = slot(newSlot(LAMP), false);
        screen.findViewById(R.id.start_time_layout).performClick();
        screen.findViewById(R.id.duration_layout).performClick();

        screen.findViewById(R.id.save_btn).performClick();
        // A failed save does not finish the screen, so the wait ends on the first toast instead.
        await(() -> ShadowToast.getLatestToast() != null);

        // The screen stays open, records the failure in isSetWhiteLightFaild and shows "Save
        // failed".
        assertFalse(screen.isFinishing());
        assertTrue(screen.isSetWhiteLightFaild());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }
}
