/*
 * Tests the firmware check screen, CheckVersionActivity, for an old-protocol device and a current
 * one. Before each test, the account holds OLD, flagged old, with firmware 2.0.1 and an offered
 * 2.0.7 of 4096 bytes, and CAM, which has none of these props. The device list is then loaded and
 * the SDK listener hub started. The main test goes from the device info button to the check
 * screen, runs the update and reopens both screens to see that the new version stays; the other
 * tests check the offline and up-to-date messages.
 */
package com.torrelia.care.viewer.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeOld;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.hubiotmodule.camera_device.setting.deviceInfo.DeviceInfoActivity;

import app.config.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The firmware check of an old-protocol device, opened from the device info screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

    private static final String OLD = "1000000000000000";
    private static final String CAM = "1000000000000001";

    private CameraCloud.Device old;
    private CameraCloud.Device cam;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        old = CameraCloud.get().addDevice(alice, OLD, "Garage");
        old.props.put(ShadowNativeOld.OLD_DEVICE, true);
        old.props.put(ShadowNativeOld.FIRMWARE, "2.0.1");
        old.props.put(ShadowNativeOld.NEW_FIRMWARE, "2.0.7");
        old.props.put(ShadowNativeOld.FIRMWARE_SIZE, 4096);
        cam = CameraCloud.get().addDevice(alice, CAM, "Porch");
        ShadowNativeUser.signIn(alice);
        SdkListenerHub.getInstance(BaseApplication.getInstance()); // as the splash starts the SDK
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    /**
     * Clears the old-device UpdateManager singleton, which would otherwise survive into the next
     * test, then resets the SDK.
     */
    @After
    public void reset() {
        ReflectionHelpers.setStaticField(com.torrelia.care.viewer.upgrade.oldDevice.UpdateManager.class, "instance", null);
        AppTests.resetSdk();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CheckVersionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOldDeviceDownloadsAndInstallsTheNewFirmware() {
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent().putExtra("deviceId", OLD)).setup().get();
        info.findViewById(com.torrelia.hubiotmodule.R.id.update_firmware_btn).performClick();
        // The button only starts an activity, which Robolectric records instead of launching, so
        // the test builds the check screen from that same intent to keep its extras.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(CheckVersionActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so reading false shows that the extra was put
        // explicitly.
        assertFalse(next.getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true));

        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, next).setup().get();
        idle();
        assertEquals("New version: 2.0.7", text(screen, R.id.check_version_status));

        // After one click and one idle, the status must already read "Updated".
        screen.findViewById(R.id.check_version_btn).performClick();
        idle();

        assertEquals("Updated", text(screen, R.id.check_version_status));
        // New screens read the version from the device again, so both show 2.0.7 only if the
        // update was written to it.
        info = Robolectric.buildActivity(DeviceInfoActivity.class, new Intent().putExtra("deviceId", OLD)).setup().get();
        assertEquals("2.0.7", ((TextView) info.findViewById(com.torrelia.hubiotmodule.R.id.firmware_version_tv)).getText().toString());
        screen = Robolectric.buildActivity(CheckVersionActivity.class, next).setup().get();
        assertEquals("Current version: 2.0.7", text(screen, R.id.check_version_current));
    }

    @Test
    public void anOldDeviceOfflineCannotBeChecked() {
        // Marked offline before the screen opens, so the first check fails: the status says so and
        // the button is hidden.
        old.online = false;
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, new Intent()
                .putExtra("deviceId", OLD).putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false)).setup().get();
        idle();

        assertEquals("Could not check for a new version.", text(screen, R.id.check_version_status));
        assertEquals(View.GONE, screen.findViewById(R.id.check_version_btn).getVisibility());
    }

    @Test
    public void aCurrentDeviceWithoutNewerFirmwareIsUpToDate() {
        // CAM is opened as a new device; with no newer firmware offered, the status says up to
        // date and the current version line must end with 3.6.0.0.
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, new Intent()
                .putExtra("deviceId", CAM).putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true)).setup().get();
        idle();

        assertEquals("The firmware is up to date.", text(screen, R.id.check_version_status));
        assertTrue(text(screen, R.id.check_version_current).endsWith("3.6.0.0"));
    }
}
