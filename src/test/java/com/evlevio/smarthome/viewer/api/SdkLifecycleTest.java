/*
 * Starts ZJViewerSdk the way an app does and checks what its server and device listeners hear from
 * CameraCloud. Each test seeds accounts, devices and a stored session through ShadowNativeUser
 * before start(). start() then runs init, turns on debug mode, registers both listeners and idles
 * the main Looper so the startup report reaches them. The listeners append readable lines to
 * heard, which the assertions compare whole. After each test the SDK, NativeInternal and
 * CameraCloud are torn down in that order.
 */
package com.evlevio.smarthome.viewer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK starts as SdkListenerHub starts it, and its listeners hear the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Records status name and code, so a successful start reads "server SUCCESS 0".
     */
    private final IServerStatusListener server = (status, code) -> heard.add("server " + status.name() + " " + code);
    /**
     * Keeps only the device id and status name and drops the group id, e.g. "cam1 CANUSE".
     */
    private final IDeviceStatusListener devices = (groupId, deviceId, status) -> heard.add(deviceId + " " + status.name());

    @Before
    public void freshCloud() {
        // A fresh cloud before each test lets each test's own seeding start from no accounts.
        CameraCloud.reset();
    }

    @After
    public void reset() {
        ZJViewerSdk.getInstance().destroy();
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * init must return true. The listeners are registered before the idle, so whatever init queued
     * is delivered to them.
     */
    private void start() {
        assertTrue(ZJViewerSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app", "key", "company", "token"));
        ZJViewerSdk.getInstance().setDebugMode(true);
        ZJViewerSdk.getInstance().registerServerStatusListener(server);
        ZJViewerSdk.getInstance().registerDeviceStatusListener(devices);
        idle();
    }

    @Test
    public void initSignsInTheStoredSessionAndDestroyDropsTheListeners() {
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, "cam1", "Porch");
        // Signing in before start() stands for a session saved by an earlier run, which init is
        // expected to pick up.
        ShadowNativeUser.signIn(alice);

        start();
        // A null callback is passed; the device status still reaches the registered device
        // listener.
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(null);
        idle();
        assertTrue(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        assertEquals(List.of("server SUCCESS 0", "cam1 CANUSE"), heard);

        // After destroy, the same refresh adds nothing to heard, which stays at two entries, so
        // destroy drops the registered listeners.
        ZJViewerSdk.getInstance().destroy();
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(null);
        idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void expiredSessionIsReportedAtStartAndSignedOut() {
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        ShadowNativeUser.signIn(alice);
        // With the session expired before start(), init reports DISCONNECT with code 10 and leaves
        // the user signed out.
        ShadowNativeUser.expireSession();

        start();
        assertEquals(List.of("server DISCONNECT 10"), heard);
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
    }

    @Test
    public void signedOutStartHearsNothing() {
        start();
        assertEquals(List.of(), heard);
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        // With no session, getUserId() returns an empty string rather than null.
        assertEquals("", ZJViewerSdk.getInstance().getUserInstance().getUserId());
    }
}
