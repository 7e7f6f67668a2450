/*
 * Runs DeviceConfigSettingActivity under Robolectric against CameraCloud, with one account owning
 * a light-kind device and a plain camera, signed in and listed before each test. Each test drives
 * switches, rows or dialogs on the screen. Because results land after the click, it then polls up
 * to 60 rounds of main-looper idling and 50 ms sleeps, about 3 s, before checking the SDK's camera
 * info, DeviceRecords or a reopened screen. The After step nulls manager singletons and destroys
 * the native instance so the next test starts from its own cloud.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A camera's sound and image settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigSettingTest {

    private static final String LAMP = "1000000000000000";
    private static final String CAMERA = "1000000000000001";
    private CameraCloud.Device porch;

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null); // configs other tests read
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        // LAMP is given the light kind; the first test expects the multi-light row to open and to
        // stay visible for it.
        CameraCloud.get().addDevice(alice, LAMP, "Garden").props.put("kind", "light");
        porch = CameraCloud.get().addDevice(alice, CAMERA, "Porch");
        // Signing in comes before the refresh so the device list is fetched for this account.
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        // Runs the callbacks the refresh posted, so the list is loaded before any screen is built.
        idle();
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        // Torn down after the singletons so no state from this test's session is left for the next
        // one.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void micAndMountingPositionAreSavedAndTheLightsOpenTheirScreen() throws InterruptedException {
        DeviceConfigSettingActivity screen = Robolectric.buildActivity(DeviceConfigSettingActivity.class,
                new Intent().putExtra("deviceId", LAMP)).setup().get();
        idle();
        // Robolectric records the started intent instead of launching it, so the test reads it
        // back by class name.
        screen.findViewById(R.id.multi_light_rl).performClick();
        assertEquals(MultiLightSettingActivityEx.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Read before any change so the assert after saving can require a different inversion
        // type.
        CameraBean before = ZJViewerSdk.getInstance().newDeviceInstance(LAMP).getCamInfo();
        int inversion = before.getCurInversionType();
        SwitchCompat mic = screen.findViewById(R.id.audio_switch);
        // The switch is pressed first and then toggled, as a finger would do it.
        mic.setPressed(true);
        mic.setChecked(!mic.isChecked());
        SwitchCompat camera = screen.findViewById(R.id.device_switch);
        camera.setChecked(false);
        screen.findViewById(R.id.device_position_rl).performClick();
        // The row chosen depends on the inversion type read above, and the assert after saving
        // requires the type to have changed.
        screen.findViewById(inversion == 0x01 ? R.id.position_down_view : R.id.position_up_view).performClick();
        screen.findViewById(R.id.close_select_imgBtn).performClick();
        // Save button from the framework's title bar; the screen finishes only once the save has
        // gone through.
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }

        assertTrue("saved and closed", screen.isFinishing());
        CameraBean after = ZJViewerSdk.getInstance().newDeviceInstance(LAMP).getCamInfo();
        // Compared with the switch's state after the toggle, not with the state before it.
        assertEquals(mic.isChecked(), after.isMicOpenFlag());
        assertTrue(after.getCurInversionType() != inversion);
        assertFalse(after.isCameraOpenFlag());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multi_light_rl).getVisibility());
    }
    @Test
    public void statusLampAndNightVisionAreSentAtOnce() throws InterruptedException {
        DeviceConfigSettingActivity screen = Robolectric.buildActivity(DeviceConfigSettingActivity.class,
                new Intent().putExtra("deviceId", CAMERA)).setup().get();
        idle();
        // The status lamp has no save step; its change is expected in the device records on its
        // own.
        SwitchCompat lamp = screen.findViewById(R.id.operating_light_switch);
        lamp.setPressed(true);
        lamp.setChecked(!lamp.isChecked());
        // DeviceRecords keys each IoT status by the type's int value followed by ":0".
        String key = AIIoTTypeEnum.INNER_STATE_LAMP.intValue() + ":0";
        for (int i = 0; i < 60 && !DeviceRecords.get().of(porch).ioTStatus.containsKey(key); i++) {
            idle();
            Thread.sleep(50);
        }
        // The stored status must be 1 when the switch ended up on and 0 when it ended up off.
        assertEquals(lamp.isChecked() ? 1 : 0, (int) DeviceRecords.get().of(porch).ioTStatus.get(key));

        screen.findViewById(R.id.infrared_light_mode_layout).performClick();
        // Picking the open mode in the dialog is the whole action; the loop below waits for the
        // SDK's IR mode to become IR.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_mode_rb).performClick();
        for (int i = 0; i < 60 && ZJViewerSdk.getInstance().newDeviceInstance(CAMERA).getCamInfo().getCurIRWorkMode() != IRModeEnum.IR; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(IRModeEnum.IR, ZJViewerSdk.getInstance().newDeviceInstance(CAMERA).getCamInfo().getCurIRWorkMode());
    }

    @Test
    public void anIrCutCameraSavesItsNightVisionAndReadsItBack() throws InterruptedException {
        String ircut = "1000000000000002";
        // Added after setup's list refresh, under the session account, with the ircut kind that
        // this test expects to show the infrared row.
        CameraCloud.get().addDevice(CameraCloud.get().session, ircut, "Yard").props.put("kind", "ircut");
        Intent intent = new Intent().putExtra("deviceId", ircut);
        DeviceConfigSettingActivity screen = Robolectric.buildActivity(DeviceConfigSettingActivity.class, intent).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infrared_light_mode_layout).getVisibility());
        screen.findViewById(R.id.infrared_light_mode_layout).performClick();
        // Chooses the ten-minute infrared-off option, which the reopened screen must show as its
        // status text.
        ShadowDialog.getLatestDialog().findViewById(R.id.ir_close_10).performClick();
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }

        // A second screen built from the same intent, so its text comes from the saved setting and
        // not from the first screen's state.
        TextView mode = Robolectric.buildActivity(DeviceConfigSettingActivity.class, intent).setup().get().findViewById(R.id.infrared_light_status);
        for (int i = 0; i < 60 && !"Infrared off for 10 minutes".contentEquals(mode.getText()); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("Infrared off for 10 minutes", mode.getText().toString());
    }
}
