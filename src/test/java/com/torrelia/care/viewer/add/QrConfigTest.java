/*
 * Drives the camera-adding screens under Robolectric against an in-process CameraCloud account.
 * Each test opens one screen with the extras its caller would pass, clicks its views, and checks
 * the next started Intent or the screen's own state. The setup builds a fresh cloud with one
 * account and one camera, signs in, loads the device list, grants location and puts the phone on
 * Wi-Fi network "Home". The teardown stops the QR add manager and clears the static singletons so
 * the next test starts from nothing. Time moves only when the main looper is idled, and a started
 * screen does not run until a test opens it from the captured Intent.
 */
package com.torrelia.care.viewer.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.direct.ApDirectConnectActivity;
import com.torrelia.care.viewer.add.qrcode.CantListenToneActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddSelectWiFiActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddShowCodeActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddWaitingActivity;
import com.torrelia.care.viewer.add.qrcode.QRConfigWaitingActivity;
import com.torrelia.care.viewer.add.qrcode.SelectorAdd4GAndWifiDevice;
import com.torrelia.care.viewer.add.qrcode.WifiRequirementActivity;
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity;
import com.torrelia.care.viewer.addDevice.activity.ConnectionDeviceStatusActivity;
import com.torrelia.care.viewer.main.CaptureOneActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.framwork.addDevice.QrAddDeviceManage;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;
import com.torrelia.standin.PhoneWifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Adding a camera by showing it a Wi-Fi QR code, re-configuring its Wi-Fi, and naming it. */
@RunWith(RobolectricTestRunner.class)
public class QrConfigTest {

    /**
     * CAM is already in the signed-in account from setup; NEW_CAM is only announced on the local
     * network or added later by a test.
     */
    private static final String CAM = "1000000000000000";
    private static final String NEW_CAM = "1000000000000004";

    /**
     * The Robolectric application, whose shadow holds the queue of started activities and the
     * granted permissions.
     */
    private Application app;
    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        // Reset before adding the account so no account or device from an earlier test remains in
        // the cloud.
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, CAM, "Camera");
        ShadowNativeUser.signIn(alice);
        // The refresh answers on the main looper, so idle() must run before any screen reads the
        // device list.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        app = RuntimeEnvironment.getApplication();
        // With both location permissions granted the reset guide's permission check passes;
        // thePhoneMustBeOnWifiAndMayUseLocation denies them to reach the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 2437 MHz is a 2.4 GHz channel, and "Home" is the SSID the Wi-Fi choice and code screens
        // are expected to carry.
        PhoneWifi.join("Home", 2437);
    }

    @After
    public void reset() {
        // Stop runs before the static instance is cleared; otherwise getInstance would build a
        // fresh manager and the running one would never be stopped.
        QrAddDeviceManage.getInstance().stop();
        // Static singletons outlive a test in the same JVM; nulling each "instance" field makes
        // the next getInstance build it anew.
        ReflectionHelpers.setStaticField(QrAddDeviceManage.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        // currentDeviceId is static, and the hotspot test compares a new group id against it, so a
        // value left from one test would leak into the next.
        DeviceManager.currentDeviceId = null;
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Runs every task due now on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward and runs each delayed task that falls due, e.g.
     * later(121) lets a two-minute timeout fire.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Polls at most 100 times with 50 ms of real sleep, about 5 s, idling between polls so results
     * posted from other threads are delivered; it returns whether or not the condition held, so
     * callers check it again themselves.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** An Intent with string extras given as key, value, key, value, ... */
    private static Intent extras(String... pairs) {
        Intent intent = new Intent();
        // Pairs are read two at a time, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass gives the Intent an explicit component, so an Intent captured by started() can
        // drive the real screen; setup() runs create, start, resume and makes it visible.
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        idle();
        return activity;
    }

    /** The next screen started, which must be of the given class. */
    private Intent started(Class<?> screen) {
        idle();
        // Each call removes the oldest unread start from the application's queue, so a test
        // reading two starts gets them in the order they happened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        // The class name must match exactly; a subclass or any other screen fails.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(Activity screen, int id) {
        // performClick runs the listener at once; idle() then runs whatever the listener posted.
        screen.findViewById(id).performClick();
        idle();
    }

    /** The reset guide: the light ticked, then Next. */
    private void confirmReset(QRAddMainActivity main) {
        // Next stays disabled until the checkbox is ticked, so the order of these two taps
        // matters.
        tap(main, R.id.checkbox);
        tap(main, R.id.next_btn);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text; a
     * partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and one that was dismissed counts as not
        // showing.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** The battery-camera row of AddSelectDeviceTypeActivity: QR add of a Wi-Fi device. */
    private static Intent batteryCamera() {
        // An empty deviceId and qr_setwifi false form the request for a new device; the
        // re-configure path passes qr_setwifi true with a real id.
        return extras("deviceId", "", "device_type", "wifi_device", "add_device_type", "qr_add_device_type")
                .putExtra("qr_setwifi", false);
    }

    /** What QRAddSelectWiFiActivity passes to the code screen for network Home. */
    private static Intent codeFor(String password) {
        // The SSID matches the phone's network from setup, and the password is passed unchanged.
        return extras("ssid", "Home", "wifi_pwd", password, "device_type", "wifi_device",
                "add_device_type", "qr_add_device_type").putExtra("qr_setwifi", false);
    }

    /** Whether the device is in alice's list after the app's own refresh. */
    private static boolean alicesList(String deviceId) throws InterruptedException {
        // The list arrives asynchronously, so the result is read again after await, which does not
        // fail on its own.
        DeviceManager.getInstance().refreshDeviceList(true);
        BooleanSupplier listed = () -> DeviceManager.getInstance().getDeviceList().stream().anyMatch(d -> deviceId.equals(d.getDeviceId()));
        await(listed);
        return listed.getAsBoolean();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void resetGuideNeedsTheLightTickedThenOpensTheWifiChoice() {
        QRAddMainActivity main = open(QRAddMainActivity.class, batteryCamera());
        // Before the tick the guide must not let the user go on.
        assertFalse(main.findViewById(R.id.next_btn).isEnabled());

        confirmReset(main);
        Intent wifi = started(QRAddSelectWiFiActivity.class);
        assertEquals("wifi_device", wifi.getStringExtra("device_type"));
        assertEquals("qr_add_device_type", wifi.getStringExtra("add_device_type"));
        // The empty deviceId given to the guide is not passed on.
        assertFalse(wifi.hasExtra("deviceId"));
    }

    @Test
    public void a4gCameraSkipsTheWifiChoiceAndShowsItsCode() {
        QRAddMainActivity main = open(QRAddMainActivity.class,
                extras("deviceId", "", "device_type", "4g_device", "add_device_type", "qr_add_device_type"));
        confirmReset(main);
        // The guide closes itself when it hands over to the code screen, while the Wi-Fi flow
        // above skips no step.
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, started(QRAddShowCodeActivity.class));
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, code.findViewById(R.id.qrcode_iv).getVisibility());
        assertTrue(code.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void hotspotModesMakeAGroupThenOpenTheHotspotOrWifiScreen() {
        // In direct hotspot mode a group is made first; its id becomes the current device id and
        // the phone's network before the switch is recorded as before_ssid.
        QRAddMainActivity direct = open(QRAddMainActivity.class,
                extras("device_type", "camera_device", "add_device_type", "ap_direct_connection_mode"));
        confirmReset(direct);
        Intent hotspot = started(ApDirectConnectActivity.class);
        String groupId = hotspot.getStringExtra("groupId");
        assertEquals(groupId, DeviceManager.currentDeviceId);
        assertEquals("Home", hotspot.getStringExtra("before_ssid"));

        QRAddMainActivity config = open(QRAddMainActivity.class,
                extras("device_type", "camera_device", "add_device_type", "ap_net_config_mode", "intent_apssid", "Care-AP12"));
        confirmReset(config);
        Intent wifi = started(QRAddSelectWiFiActivity.class);
        assertEquals(groupId, wifi.getStringExtra("groupId")); // the group made first is kept
        assertEquals("Care-AP12", wifi.getStringExtra("intent_apssid"));
        assertTrue(config.isFinishing());
    }

    @Test
    public void anOfflineCamerasNetworkRowReconfiguresItsWifi() {
        // The camera goes offline in the cloud and the list is refreshed, so the settings screen's
        // network row opens the reset guide instead of something else.
        CameraCloud.get().devices.get(CAM).online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        DeviceSettingActivity setting = open(DeviceSettingActivity.class, extras("deviceId", CAM));
        tap(setting, R.id.setting_network_layout);
        QRAddMainActivity main = open(QRAddMainActivity.class, started(QRAddMainActivity.class));

        confirmReset(main);
        Intent wifi = started(QRAddSelectWiFiActivity.class);
        // The re-configure flag and the camera's id must survive both screens so the code is made
        // for this camera.
        assertTrue(wifi.getBooleanExtra("qr_setwifi", false));
        assertEquals(CAM, wifi.getStringExtra("deviceId"));
    }

    @Test
    public void scanModeOpensTheLabelScanner() {
        QRAddMainActivity main = open(QRAddMainActivity.class, extras("deviceId", "", "device_type", "scan_qr_code_add_device"));
        confirmReset(main);
        // The scanner is started for a result, so it is read from the activity's queue, not the
        // application's.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureOneActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The request code and qrcode_type are checked by value, so changing either where the
        // scanner is started breaks this test.
        assertEquals(8015, scan.requestCode);
        assertEquals(3, scan.intent.getIntExtra("qrcode_type", 0));
    }

    @Test
    public void wifiChoiceShowsThePhonesNetworkAndPassesItWithThePassword() {
        QRAddSelectWiFiActivity choice = open(QRAddSelectWiFiActivity.class, batteryCamera());
        // The SSID shown comes from the phone's current network set in setup.
        assertEquals("Home", text(choice, R.id.wifi_ssid_tv));

        tap(choice, R.id.wifi_requirement_tv);
        WifiRequirementActivity help = open(WifiRequirementActivity.class, started(WifiRequirementActivity.class));
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.wifi_requirement_tips)));
        // The requirement tip must speak of the 2.4 GHz band, since the choice screen itself does
        // not check the band.
        assertTrue(help.getString(R.string.wifi_requirement_tips).contains("2.4 GHz"));

        ((EditText) choice.findViewById(R.id.wifi_pwd_et)).setText(" secret123 ");
        tap(choice, R.id.next_btn);
        Intent code = started(QRAddShowCodeActivity.class);
        assertEquals("Home", code.getStringExtra("ssid"));
        assertEquals("secret123", code.getStringExtra("wifi_pwd"));
        assertEquals("qr_add_device_type", code.getStringExtra("add_device_type"));
    }

    @Test
    public void aCameraThatReadTheCodeJoinsAliceAndIsNamedNext() throws InterruptedException {
        // The camera is announced on the local network before the code screen opens, so the
        // screen's search finds it and binds it to the signed-in account.
        ShadowNativeUser.lanDevice("LIC-20", NEW_CAM, "192.168.1.20");
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, codeFor("secret123"));
        // The code screen closes itself once the camera is bound; await waits on real threads for
        // that.
        await(code::isFinishing);

        Intent naming = started(DeviceNamingActivity.class);
        assertEquals(NEW_CAM, naming.getStringExtra("deviceId"));
        assertTrue(naming.getBooleanExtra("intent_is_add_device", false));
        // Confirms the bind through the app's own list refresh, not only through the cloud record.
        assertTrue(alicesList(NEW_CAM));
    }

    @Test
    public void heardTheToneWaitsForTheCameraOrForItsReturnAndCantHearHelps() {
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, codeFor("secret123"));
        // Two taps from the same code screen start two screens, read back in that order.
        tap(code, R.id.next_btn);
        assertEquals("Home", started(ConnectionDeviceStatusActivity.class).getStringExtra("ssid"));
        tap(code, R.id.prompt_tone_tv);
        assertEquals("wifi_device", started(CantListenToneActivity.class).getStringExtra("device_type"));

        // With qr_setwifi true, an offline CAM and its id, Next leads to the re-configure wait
        // instead of the connection status screen.
        CameraCloud.get().devices.get(CAM).online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        QRAddShowCodeActivity again = open(QRAddShowCodeActivity.class,
                codeFor("secret123").putExtra("qr_setwifi", true).putExtra("deviceId", CAM));
        tap(again, R.id.next_btn);
        assertEquals(CAM, started(QRConfigWaitingActivity.class).getStringExtra("deviceId"));
    }

    @Test
    public void connectionScreenWaitsUntilTheCameraJoinsThenNamesIt() throws InterruptedException {
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, codeFor("secret123"));
        tap(code, R.id.next_btn);
        ConnectionDeviceStatusActivity status = open(ConnectionDeviceStatusActivity.class, started(ConnectionDeviceStatusActivity.class));

        // The camera appears only after the status screen has opened, so the screen must find it
        // on a later search, not at start.
        ShadowNativeUser.lanDevice("LIC-20", NEW_CAM, "192.168.1.20"); // the camera has read the code
        // Six seconds of looper time let the screen's delayed check run after the camera appeared.
        later(6);
        await(status::isFinishing);
        assertEquals(NEW_CAM, started(DeviceNamingActivity.class).getStringExtra("deviceId"));
        assertTrue(alicesList(NEW_CAM));
    }

    @Test
    public void reconfiguredCameraIsAwaitedAndRetryStartsTheQrPageAgain() throws InterruptedException {
        // CAM is online from setup, so this wait ends without the clock moving.
        QRConfigWaitingActivity online = open(QRConfigWaitingActivity.class, extras("deviceId", CAM));
        await(online::isFinishing); // the camera is back on the network: the wait ends
        assertTrue(online.isFinishing());

        CameraCloud.get().devices.get(CAM).online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        QRConfigWaitingActivity waiting = open(QRConfigWaitingActivity.class, extras("deviceId", CAM));
        // While the camera is offline the screen shows its progress percentage.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.percentage_text_tv).getVisibility());

        // 91 simulated seconds are enough for the wait to give up and show its retry button.
        later(91);
        assertEquals(View.VISIBLE, waiting.findViewById(com.torrelia.pay.R.id.retry_btn).getVisibility());
        tap(waiting, com.torrelia.pay.R.id.retry_btn);
        // Retry starts the reset guide again with the re-configure extras, so the user repeats the
        // whole QR path for the same camera.
        Intent retry = started(QRAddMainActivity.class);
        assertTrue(retry.getBooleanExtra("qr_setwifi", false));
        assertEquals(CAM, retry.getStringExtra("deviceId"));
        assertEquals("qr_add_device_type", retry.getStringExtra("add_device_type"));
    }

    @Test
    public void olderWaitScreenTakesOverTheShownCodeAndNamesTheCamera() throws InterruptedException {
        // The code screen is opened first and left running; the older wait screen opened over it
        // must carry the add through to naming.
        open(QRAddShowCodeActivity.class, codeFor("secret123"));
        QRAddWaitingActivity waiting = open(QRAddWaitingActivity.class, extras("device_type", "wifi_device"));

        ShadowNativeUser.lanDevice("LIC-20", NEW_CAM, "192.168.1.20");
        later(6);
        assertTrue(alicesList(NEW_CAM));
        Intent next;
        // Other started screens are skipped until the naming screen or the end of the queue;
        // assertNotNull fails if naming was never started.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !DeviceNamingActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        assertEquals(NEW_CAM, next.getStringExtra("deviceId"));
        assertNotNull(waiting);
    }

    @Test
    public void cantHearTheToneOffersAnotherWayExceptFor4g() {
        CantListenToneActivity help = open(CantListenToneActivity.class, extras("device_type", "wifi_device"));
        // For a Wi-Fi camera the help offers another way to add it, which returns to the device
        // type choice.
        tap(help, R.id.select_other_tv);
        started(AddSelectDeviceTypeActivity.class);

        CantListenToneActivity help4g = open(CantListenToneActivity.class, extras("device_type", "4g_device"));
        // For a 4G camera that link is hidden and a different failure tip is shown.
        assertEquals(View.GONE, help4g.findViewById(R.id.select_other_tv).getVisibility());
        assertEquals(help4g.getString(R.string.camera_connected_failed_tips3), text(help4g, R.id.textView29));
    }

    @Test
    public void selectorOpensTheQrPageForA4gOrAWifiCamera() {
        // An empty Intent is enough; each button sets the device type on the guide it starts.
        SelectorAdd4GAndWifiDevice selector = open(SelectorAdd4GAndWifiDevice.class, new Intent());
        tap(selector, R.id.add_4g_device);
        assertEquals("4g_device", started(QRAddMainActivity.class).getStringExtra("device_type"));
        tap(selector, R.id.add_wifi_device);
        assertEquals("wifi_device", started(QRAddMainActivity.class).getStringExtra("device_type"));
    }

    @Test
    public void namingAfterALicenseAddTakesAPresetAndSetsNameAndTimeZone() throws InterruptedException {
        // NEW_CAM joins the account with an empty name, as after an add, so the naming screen has
        // something to fill in.
        CameraCloud.get().addDevice(alice, NEW_CAM, "");
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        NamingCameraActivity naming = open(NamingCameraActivity.class, extras("deviceId", NEW_CAM));
        RecyclerView presets = naming.findViewById(com.torrelia.care.R.id.recycler_view);
        // A RecyclerView makes no view holders until measured and laid out; measure(0, 0) is
        // unspecified in both directions, and layout gives it room for the first preset, without
        // which the holder lookup returns null.
        presets.measure(0, 0);
        presets.layout(0, 0, 1000, 2000);
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a preset copies its text into the name input.
        String preset = text(naming, R.id.camera_input);
        assertFalse(preset.isEmpty());

        tap(naming, R.id.next_btn);
        later(6); // the camera is not awake yet: the name is sent when the 5 s wait ends
        await(naming::isFinishing);
        assertEquals(preset, CameraCloud.get().devices.get(NEW_CAM).name);
        // Naming also stores the phone's time zone offset on the camera as gmtOffset.
        assertNotNull(DeviceRecords.setting(CameraCloud.get().devices.get(NEW_CAM), "gmtOffset"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void thePhoneMustBeOnWifiAndMayUseLocation() {
        // With location denied, Next shows the location prompt, formatted with the app's name, and
        // starts nothing.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        QRAddMainActivity main = open(QRAddMainActivity.class, batteryCamera());
        confirmReset(main);
        assertTrue(dialogShows(String.format(main.getString(R.string.fine_location_propmt), main.getString(R.string.app_name_pro))));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Location is granted again but the active network is mobile data, so the guide asks to
        // join Wi-Fi instead.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        QRAddMainActivity onMobile = open(QRAddMainActivity.class, batteryCamera());
        confirmReset(onMobile);
        assertTrue(dialogShows(onMobile.getString(R.string.connect_phone_to_wifi_tips)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wifiNameAndPasswordRules() {
        QRAddSelectWiFiActivity choice = open(QRAddSelectWiFiActivity.class, batteryCamera());
        tap(choice, R.id.next_btn); // an empty password is confirmed first, then sent as ""
        assertNull(shadowOf(app).getNextStartedActivity());
        // The confirm dialog is an AlertDialog, so its positive button can be clicked directly.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", started(QRAddShowCodeActivity.class).getStringExtra("wifi_pwd"));

        ((EditText) choice.findViewById(R.id.wifi_pwd_et)).setText("secret123");
        tap(choice, R.id.next_btn);
        started(QRAddShowCodeActivity.class);
        // A new choice screen for the same network shows the password sent last time.
        QRAddSelectWiFiActivity back = open(QRAddSelectWiFiActivity.class, batteryCamera());
        assertEquals("secret123", text(back, R.id.wifi_pwd_et)); // remembered for the network

        PhoneWifi.join("Home-5G", 5180); // the band is not checked here: WifiRequirementActivity tells of 2.4 GHz
        QRAddSelectWiFiActivity on5g = open(QRAddSelectWiFiActivity.class, batteryCamera());
        assertEquals("Home-5G", text(on5g, R.id.wifi_ssid_tv));

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked disconnected and the Wi-Fi manager has no connection info, so the choice
        // screen finds no SSID.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(null);
        QRAddSelectWiFiActivity none = open(QRAddSelectWiFiActivity.class, batteryCamera());
        ((EditText) none.findViewById(R.id.wifi_pwd_et)).setText("secret123");
        tap(none, R.id.next_btn); // no network name: Next does nothing
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noCameraWithinTwoMinutesOffersANewCodeAndTheWaitOffersRetry() {
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, codeFor("secret123"));
        // 121 seconds pass the two-minute lifetime of the code with no camera found, so the code
        // is replaced by the failure panel and Next is disabled.
        later(121);
        assertEquals(View.VISIBLE, code.findViewById(R.id.qr_code_failed_layout).getVisibility());
        assertFalse(code.findViewById(R.id.next_btn).isEnabled());
        // Tapping the failure panel makes a new code and enables Next again.
        tap(code, R.id.qr_code_failed_layout);
        assertEquals(View.VISIBLE, code.findViewById(R.id.qrcode_iv).getVisibility());
        assertTrue(code.findViewById(R.id.next_btn).isEnabled());

        tap(code, R.id.next_btn);
        ConnectionDeviceStatusActivity status = open(ConnectionDeviceStatusActivity.class, started(ConnectionDeviceStatusActivity.class));
        // 125 seconds without the camera joining are enough for the status screen to show retry.
        later(125);
        tap(status, R.id.retry_btn);
        assertEquals("qr_add_device_type", started(QRAddMainActivity.class).getStringExtra("add_device_type"));
        // Retry closes the status screen as it starts the guide again.
        assertTrue(status.isFinishing());
    }

    @Test
    public void aCameraBoundToAnotherAccountIsNotTakenAndItsOwnerIsNamed() {
        CameraCloud.Account bob = CameraCloud.get().addAccount("bob@example.com", "pw");
        CameraCloud.get().addDevice(bob, NEW_CAM, "Bob's camera");
        // NEW_CAM already belongs to a second account and is announced on the local network, so
        // the code screen's bind attempt meets its owner.
        ShadowNativeUser.lanDevice("LIC-20", NEW_CAM, "192.168.1.20");
        QRAddShowCodeActivity code = open(QRAddShowCodeActivity.class, codeFor("secret123"));
        // Five seconds let the screen try the bind and show its answer.
        later(5);

        // The dialog text is two formatted strings joined: the app-name prompt followed by the
        // owner's account.
        assertTrue(dialogShows(String.format(code.getString(R.string.account_prompt_tips_pro), code.getString(R.string.app_name_pro))
                + String.format(code.getString(R.string.account_prompt_num), "bob@example.com")));
        assertFalse(code.isFinishing());
        // The camera stays with its owner and is not added to the signed-in account's group.
        assertFalse(CameraCloud.get().groupOf(alice).deviceIds.contains(NEW_CAM));
        assertTrue(CameraCloud.get().groupOf(bob).deviceIds.contains(NEW_CAM));
    }
}
