/*
 * Robolectric tests that build TimerLineActivity against a simulated camera cloud and check which
 * playback page it shows, read from the time_line_mode argument of the visible fragment. Each test
 * starts from a fresh cloud with one signed-in account that owns one camera. Teardown clears the
 * DeviceManager and ChargePackageManager singletons, destroys the native layer and resets the
 * cloud, so cached card info and device state do not reach the next test.
 */
package com.torrelia.framwork.timeLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Playback opens on the source the camera has; cloud without a package offers one. */
@RunWith(RobolectricTestRunner.class)
public class TimerLineActivityTest {

    /**
     * The camera's id is used both to register it in the cloud and as the deviceId extra when the
     * screen opens.
     */
    private static final String PORCH = "1000000000000000";

    /**
     * Kept so a test can change the camera's props before opening the screen, as the no-card test
     * does with supportTFCard.
     */
    private CameraCloud.Device porch;

    @Before
    public void cloud() {
        // The cloud is reset before the account is added, so each test sees only this one account
        // and camera.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        porch = CameraCloud.get().addDevice(alice, PORCH, "Porch");
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        // The singletons are nulled by reflection so the next getInstance builds a fresh manager
        // without this test's cached data.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static TimerLineActivity open() {
        // The screen is always asked for mode 1003; the tests check whether it keeps that mode or
        // opens on 1002 when the camera has a card.
        Intent intent = new Intent().putExtra("deviceId", PORCH).putExtra("device_name", "Porch")
                .putExtra("time_line_mode", 1003);
        // setup() drives the activity through create, start and resume, so its first page is
        // already added when get() returns.
        return Robolectric.buildActivity(TimerLineActivity.class, intent).setup().get();
    }

    /** The page on top: the last one added that is visible. */
    private static Fragment shown(TimerLineActivity screen) {
        Fragment top = null;
        // getFragments lists pages in the order they were added, so the loop keeps the last
        // visible one; with none visible it returns null and shownMode then throws.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                top = page;
            }
        }
        return top;
    }

    private static int shownMode(TimerLineActivity screen) {
        return shown(screen).requireArguments().getInt("time_line_mode");
    }

    @Test
    public void aCameraWithACardButNoPackageOpensOnTheCardAndTheCloudTabOffersAPackage() {
        // The card info is cached before the screen opens, and idling the main looper lets that
        // call finish first.
        DeviceManager.getInstance().cacheTfCardInfo(PORCH);
        shadowOf(Looper.getMainLooper()).idle();

        TimerLineActivity screen = open();
        assertEquals(1002, shownMode(screen));

        // Switching tabs posts fragment work; idling runs it before the mode is read again.
        screen.findViewById(R.id.cloud_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, shownMode(screen));
        assertTrue(shown(screen).requireView().findViewById(R.id.not_open_cloud_service_prompt).isShown());
    }

    @Test
    public void aCameraWithoutCardSupportHasOnlyTheCloudTab() {
        // Changed on the cloud device before the screen opens, so the screen's first read already
        // reports no card support.
        porch.props.put("supportTFCard", false);

        TimerLineActivity screen = open();

        assertEquals(View.GONE, screen.findViewById(R.id.card_video).getVisibility());
        assertEquals(1003, shownMode(screen));
        // With only the cloud tab left, that tab carries no click listener.
        assertFalse(screen.findViewById(R.id.cloud_video).hasOnClickListeners());
    }
}
