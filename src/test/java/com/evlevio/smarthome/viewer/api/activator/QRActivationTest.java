/*
 * Drives QR activation end to end. QRActivatorBuilder takes the network name, password, timeout
 * and listener; getActivatorFactory turns it into an activator. createQRCode produces the QR text,
 * and startConfig waits for the camera that ShadowNativeUser placed on the LAN. The listener turns
 * each stage into a line in calls, so one assertion checks the whole sequence. Alice is signed in
 * before each test because the QR text carries her user id.
 */
package com.evlevio.smarthome.viewer.api.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** QR code activation as QrAddDeviceManage drives it: the camera found on the LAN joins the account. */
@RunWith(RobolectricTestRunner.class)
public class QRActivationTest {

    private final List<String> calls = new ArrayList<>();
    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        // The QR text embeds the signed-in user id, so a session must exist before createQRCode.
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an activator for the given network name and timeout, with the password fixed to
     * "secret". A timeout of 0 is used where the test does not wait on the clock.
     */
    private IZJQRActivator activator(String ssid, long timeOutMs) {
        QRActivatorBuilder builder = new QRActivatorBuilder();
        builder.setSsid(ssid);
        builder.setPassword("secret");
        builder.setTimeOut(timeOutMs);
        builder.setListener(new IQRActivatorListener() {
            @Override
            public void onError(int errorCode) {
                calls.add("error " + errorCode);
            }

            @Override
            public void onQRCodeSuccess(String qrcode) {
                calls.add("qr");
                // With ssid "Home" the text must begin "s=Home;p=secret;u=" followed by Alice's
                // user id.
                assertTrue(qrcode, qrcode.startsWith("s=" + ssid + ";p=secret;u=" + alice.userId));
            }

            @Override
            public void onConnectWiFi(String deviceId, String license) {
                calls.add("wifi " + deviceId + " " + license);
            }

            @Override
            public void onActiveSuccess(String deviceId) {
                calls.add("active " + deviceId);
            }

            @Override
            public void onAddedByOther(String deviceId, String ownerId) {
                calls.add("other " + deviceId + " " + ownerId);
            }

            @Override
            public void onAddedBySelf(String deviceId, String ownerId) {
                // Only the device id is recorded here; the owner id is not checked for the self
                // case.
                calls.add("self " + deviceId);
            }
        });
        return ZJViewerSdk.getInstance().getActivatorFactory().newQRActivator(builder);
    }

    @Test
    public void cameraFoundOnTheLanIsAddedToTheAccount() {
        // Places a camera on the LAN with license LIC-9, device id cam9 and its LAN address, and
        // no owner in the cloud.
        ShadowNativeUser.lanDevice("LIC-9", "cam9", "192.168.1.9");
        IZJQRActivator activator = activator("Home", 0);
        activator.createQRCode();
        idle();
        activator.startConfig();
        idle();
        // Looking up the license after activation reaches isBinding, which shows the camera now
        // belongs to the signed-in account.
        ZJViewerSdk.getInstance().getUserInstance().getDeviceIdByLicense("LIC-9", new IGetDidByLicenseCallback() {
            @Override
            public void onSuccess(String deviceId) {
                calls.add("free " + deviceId);
            }

            @Override
            public void isBindOtherOwner(String ownerAccount) {
                calls.add("other owner");
            }

            @Override
            public void isBinding() {
                calls.add("already ours");
            }

            @Override
            public void onError(int code) {
                calls.add("license error " + code);
            }
        });
        idle();
        // Expected order: QR text, WiFi connect with id and license, activation, then the license
        // lookup.
        assertEquals(List.of("qr", "wifi cam9 LIC-9", "active cam9", "already ours"), calls);
    }

    @Test
    public void noNetworkNameGivesNoCodeAndAnotherOwnersCameraNamesItsOwner() {
        CameraCloud.Account bob = CameraCloud.get().addAccount("bob@example.com", "pw");
        CameraCloud.get().addDevice(bob, "cam8", "Garden");
        ShadowNativeUser.lanDevice("LIC-8", "cam8", "192.168.1.8");

        // An empty network name gives error -1 and no QR text, as the missing "qr" entry in the
        // expected list shows.
        activator("", 0).createQRCode();
        idle();
        // Timeout of 10 000 ms; the 11-second idle below runs past it.
        IZJQRActivator activator = activator("Home", 10_000);
        activator.startConfig();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Bob's camera reports onAddedByOther with his user id and never activates. No timeout
        // error follows even though the idle ran past the 10-second limit.
        assertEquals(List.of("error -1", "wifi cam8 LIC-8", "other cam8 " + bob.userId), calls);
    }
}
