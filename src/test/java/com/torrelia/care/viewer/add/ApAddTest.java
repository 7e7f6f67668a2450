/*
 * Robolectric tests drive the app's screens for adding a camera through its own hotspot, both in
 * direct mode and in config mode, with CameraCloud and PhoneWifi controlled from the test. Before
 * each test a fresh cloud account is created and signed in, its device list is loaded, a LAN
 * camera is registered, location is switched on and granted, and the phone joins the home network.
 * Each test builds an activity from intent extras, clicks its views and moves the main looper
 * forward with idle, idleFor or await. It then checks the next started intent, dialogs, toasts,
 * notifications or the camera's recorded props and settings. Static singletons and the cloud are
 * cleared after each test, so tests do not depend on each other's order.
 */
package com.torrelia.care.viewer.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.ApAddSelectDeviceAPActivity;
import com.torrelia.care.viewer.add.ap.direct.ActivityApDirectConnect;
import com.torrelia.care.viewer.add.ap.direct.ApDirectConnectActivity;
import com.torrelia.care.viewer.add.ap.direct.ApDirectConnectActivityEx;
import com.torrelia.care.viewer.add.ap.direct.ApDirectDeviceActivity;
import com.torrelia.care.viewer.add.ap.direct.ApDirectDeviceActivityEx;
import com.torrelia.care.viewer.add.ap.direct.ApDirectGetWiFiListActivity;
import com.torrelia.care.viewer.add.ap.direct.ApDirectMessageActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddSelectWiFiActivity;
import com.torrelia.care.viewer.addDevice.activity.ConnectionDeviceStatusActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.framwork.addDevice.ApAddDeviceManage;
import com.torrelia.framwork.callback.ApDirectCallback;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;
import com.torrelia.standin.PhoneWifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;


/** Adding a camera through its own "-AP" hotspot: direct mode (device screens, no cloud) and config mode. */
@RunWith(RobolectricTestRunner.class)
public class ApAddTest {

    /**
     * Device id that the registered LAN camera carries; tests expect it in the "deviceId" extras
     * and in cloud ownership lookups.
     */
    private static final String CAM = "2000000000000000";
    /**
     * Hotspot name containing "-AP"; in onlyAnSsidWithApCountsAsTheCameraHotspot, joining it
     * raises the notice and joining HOME does not.
     */
    private static final String AP = "CAM1234-AP5678";
    /**
     * Home network the phone starts on and the one config mode hands to the camera.
     */
    private static final String HOME = "HomeNet";

    /**
     * Rebuilt by cloud() before every test; groupId is this account's group and is passed as the
     * "groupId" extra.
     */
    private CameraCloud.Account alice;
    private CameraCloud.Device camera;
    private String groupId;

    @Before
    public void cloud() {
        // Resetting first means the account created below is the only one, unless a test adds
        // another.
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        groupId = CameraCloud.get().groupOf(alice).groupId;
        ShadowNativeUser.signIn(alice);
        // Runs after sign-in so the device manager loads the signed-in account's list.
        DeviceManager.getInstance().refreshDeviceList(true);
        // Tests change this camera's props (clockSkewMs, hasTFCard) and groupId, and read
        // "apConnected", whose expected value is this LAN address.
        camera = ShadowNativeUser.lanDevice("LIC-AP", CAM, "192.168.1.20");
        // Location is enabled and both location permissions are granted in every test; no test
        // covers them being off.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The phone starts on HOME, so each hotspot test must join AP itself before the screen
        // checks the network.
        PhoneWifi.join(HOME, 2437);
        // Runs work that setup posted to the main looper, so tests start from a settled state.
        idle();
    }

    @After
    public void reset() {
        // Stops activation first, because the last test starts direct activation outside any
        // activity.
        ApAddDeviceManage.Companion.getInstance().stopActivation();
        DeviceManager.currentDeviceId = "";
        // Nulling the static instances makes the next test's getInstance build fresh managers
        // instead of reusing this account's state.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only main-looper tasks that are already due; delayed tasks need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock by ms and runs everything due within that span, such as the
     * 30-second join timeout.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls for work finished on other threads: up to 100 rounds of idle plus a 50 ms real sleep,
     * about 5 seconds. It never fails by itself; a false condition shows up in the caller's next
     * assertion. If the condition is already true, the loop is skipped and only the final idle
     * runs.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // This last idle delivers callbacks that were posted during the final round.
        idle();
    }

    /**
     * Consumes the recorded intent, so repeated calls return later starts in order, and null when
     * nothing further was started.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> expected, Intent started) {
        // The message names the expected screen, so a missing start is reported more clearly than
        // by a null dereference.
        assertNotNull("nothing started, expected " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /**
     * Only SSID is set; this is enough for the older device screen's "selected_ap" extra.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    private static void scanFinds(String... ssids) {
        // Puts every SSID in range on the same frequency, in the order given, so the screens'
        // scans find them.
        for (String ssid : ssids) PhoneWifi.inRange(ssid, 2437);
    }

    private static void networkStateChanged(NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo with the given coarse state and then broadcasts it the way
        // the system does on a network change.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idle lets registered receivers handle the broadcast before the caller asserts.
        idle();
    }

    /** The extras ApDirectConnectActivity passes on, with the phone on the camera's hotspot. */
    private Intent directIntent(Class<?> screen) {
        // Gateway address is fixed; tests only check "ssid" and "groupId" from this set.
        return new Intent(app(), screen).putExtra("ssid", AP).putExtra("gateip", "192.168.1.1")
                .putExtra("groupId", groupId).putExtra("add_device_type", "ap_direct_connection_mode");
    }

    /** ApDirectDeviceActivityEx on the camera's hotspot, connected to the camera. */
    private ApDirectDeviceActivityEx connectedDeviceScreen() throws InterruptedException {
        // The phone must already be on AP when the screen is created; idleFor lets its delayed
        // start run, then await waits for the status switch to be checked.
        PhoneWifi.join(AP, 2437);
        ApDirectDeviceActivityEx screen = Robolectric.buildActivity(ApDirectDeviceActivityEx.class,
                directIntent(ApDirectDeviceActivityEx.class)).setup().get();
        idleFor(1000);
        await(() -> ((CompoundButton) screen.findViewById(R.id.device_status_icon)).isChecked());
        return screen;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void guideOpensWiFiSettingsAndMovesOnOnceThePhoneIsOnTheCameraHotspot() {
        // Without an "ssid" extra, the guide works out the hotspot from the phone's current
        // network.
        Intent start = new Intent(app(), ApDirectConnectActivity.class).putExtra("groupId", groupId)
                .putExtra("add_device_type", "ap_direct_connection_mode");
        ApDirectConnectActivity screen = Robolectric.buildActivity(ApDirectConnectActivity.class, start).setup().get();
        idleFor(1000);
        // Still on HOME after a second, so the guide must not move on.
        assertNull(next(screen));

        screen.findViewById(R.id.system_wifi_btn).performClick();
        idle();
        Intent settings = next(screen);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // Joined before the settings result comes back, so the check made on return sees AP.
        PhoneWifi.join(AP, 2437);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        // The network check on return is delayed, so the clock is advanced past it.
        idleFor(1500);

        Intent device = next(screen);
        assertStarted(ApDirectDeviceActivityEx.class, device);
        assertEquals(AP, device.getStringExtra("ssid"));
        assertEquals(groupId, device.getStringExtra("groupId"));
        // The guide finishes itself once it hands off to the device screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceScreenConnectsToTheCameraOverItsHotspot() throws InterruptedException {
        ApDirectDeviceActivityEx screen = connectedDeviceScreen();

        assertTrue(((CompoundButton) screen.findViewById(R.id.device_status_icon)).isChecked());
        // Reaching the camera records "apConnected" with its LAN address.
        assertEquals("192.168.1.20", camera.props.get("apConnected"));
        assertTrue(((TextView) screen.findViewById(R.id.ap_link_ssid)).getText().toString().contains(AP));
    }

    @Test
    public void aDeviceClockThatDiffersIsSetToThePhoneZoneWhenTheUserAgrees() throws InterruptedException {
        // Puts the camera's clock one hour behind the phone (-3,600,000 ms), which should bring up
        // the time-zone prompt.
        camera.props.put("clockSkewMs", -3_600_000L);
        connectedDeviceScreen();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Agreeing writes the phone's default zone ID into the camera's "dst" setting off the main
        // thread, hence the polling.
        await(() -> TimeZone.getDefault().getID().equals(DeviceRecords.setting(camera, "dst")));

        assertEquals(TimeZone.getDefault().getID(), DeviceRecords.setting(camera, "dst"));
    }

    @Test
    public void tappingTheSnapshotOpensLiveVideoInApMode() throws InterruptedException {
        ApDirectDeviceActivityEx screen = connectedDeviceScreen();

        // Starts live video at once, so no idling is needed before reading the intent.
        screen.findViewById(R.id.device_screenshot).performClick();

        Intent live = next(screen);
        assertStarted(LiveVideoActivity.class, live);
        assertEquals(CAM, live.getStringExtra("deviceId"));
        assertTrue(live.getBooleanExtra("ap_mode", false));
    }

    @Test
    public void playbackOpensTheTimelineOnlyWhenTheCameraHasACard() throws InterruptedException {
        ApDirectDeviceActivityEx screen = connectedDeviceScreen();

        screen.findViewById(R.id.back_see_layout).performClick();
        // The first click comes before hasTFCard is set false; the timeline start comes after
        // background work, so it is polled.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent playback = next(screen);
        assertStarted(TimerLineActivity.class, playback);
        // Timeline mode value is compared exactly as the screen sends it.
        assertEquals(1003, playback.getIntExtra("time_line_mode", 0));
        assertTrue(playback.getBooleanExtra("ap_mode", false));

        // With no card, the same click must show the SD-card warning toast and start nothing.
        camera.props.put("hasTFCard", false);
        screen.findViewById(R.id.back_see_layout).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertNull(next(screen));
        assertEquals(screen.getString(R.string.warnning_sd_card_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceScreenEntriesOpenSettingsMessagesAndTheWiFiList() throws InterruptedException {
        ApDirectDeviceActivityEx screen = connectedDeviceScreen();

        // Each of the three entries starts its screen on the click itself; settings and the Wi-Fi
        // list also carry AP-mode extras.
        screen.findViewById(R.id.setting_layout).performClick();
        Intent settings = next(screen);
        assertStarted(DeviceSettingActivity.class, settings);
        assertTrue(settings.getBooleanExtra("ap_mode", false));
        screen.findViewById(R.id.alarm_message_layout).performClick();
        assertStarted(ApDirectMessageActivity.class, next(screen));
        screen.findViewById(R.id.config_setting_wifi_btn).performClick();
        Intent wifi = next(screen);
        assertStarted(ApDirectGetWiFiListActivity.class, wifi);
        assertEquals(CAM, wifi.getStringExtra("deviceId"));
        assertEquals(AP, wifi.getStringExtra("ssid"));
    }

    @Test
    public void scanPreselectsTheCameraHotspotAndOpensItsDeviceScreen() {
        // Three networks in range, two with "-AP" names and one home network.
        scanFinds(HOME, AP, "CAM9999-AP0001");
        ApDirectConnectActivityEx screen = Robolectric.buildActivity(ApDirectConnectActivityEx.class).setup().get();
        idle();

        // Of the two hotspots, AP is the one shown in the label.
        assertEquals(String.format(screen.getString(R.string.current_camera_ap_label), AP),
                ((TextView) screen.findViewById(R.id.device_ap_tv)).getText().toString());
        screen.findViewById(R.id.device_ap_tv).performClick();
        Intent pick = next(screen);
        assertStarted(ApAddSelectDeviceAPActivity.class, pick);
        // Only the two hotspot names are offered for picking; HOME is left out.
        assertEquals(2, pick.getParcelableArrayListExtra("wifi_scan_results").size());
        screen.findViewById(R.id.system_wifi_btn).performClick();
        Intent device = next(screen);
        // The older device screen gets the hotspot as a ScanResult parcel rather than as an "ssid"
        // string.
        assertStarted(ApDirectDeviceActivity.class, device);
        assertEquals(AP, ((ScanResult) device.getParcelableExtra("selected_ap")).SSID);
    }

    @Test
    public void olderDeviceScreenConnectsAndOpensLiveVideo() throws InterruptedException {
        // The older screen is given a ScanResult under "selected_ap" and connects on its own;
        // await waits for the camera to record the link.
        PhoneWifi.join(AP, 2437);
        Intent start = new Intent(app(), ApDirectDeviceActivity.class).putExtra("selected_ap", network(AP));
        ApDirectDeviceActivity screen = Robolectric.buildActivity(ApDirectDeviceActivity.class, start).setup().get();
        await(() -> camera.props.containsKey("apConnected"));

        screen.findViewById(R.id.device_screenshot).performClick();
        assertStarted(LiveVideoActivity.class, next(screen));
    }

    @Test
    public void configModeJoinsTheHotspotThenTheCameraTakesTheHomeWiFiAndIsAdded() throws InterruptedException {
        // Config mode carries the home network name and password, which are later written to the
        // camera.
        scanFinds(HOME, AP);
        Intent start = new Intent(app(), ActivityApDirectConnect.class).putExtra("intent_apssid", AP)
                .putExtra("groupId", groupId).putExtra("add_device_type", "ap_net_config_mode")
                .putExtra("ssid", HOME).putExtra("wifi_pwd", "homepass");
        ActivityApDirectConnect screen = Robolectric.buildActivity(ActivityApDirectConnect.class, start).setup().get();
        // After 1.1 s the screen has requested the hotspot through ConnectivityManager; the test
        // takes that registered callback.
        idleFor(1100);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback request = shadowOf(cm).getNetworkCallbacks().iterator().next();

        PhoneWifi.join(AP, 2437); // the phone joined the requested hotspot
        // Network's int constructor is not public API, so reflection builds one; calling
        // onAvailable plays the system granting the request.
        request.onAvailable(ReflectionHelpers.callConstructor(Network.class,
                ReflectionHelpers.ClassParameter.from(int.class, 100)));
        // The hand-off to the status screen is delayed, so the clock is advanced past it.
        idleFor(2100);
        Intent status = next(screen);
        assertStarted(ConnectionDeviceStatusActivity.class, status);
        assertEquals(AP, status.getStringExtra("intent_apssid"));

        // The status screen is built from the exact intent it was started with, so all config
        // extras reach it.
        ConnectionDeviceStatusActivity waiting = Robolectric.buildActivity(ConnectionDeviceStatusActivity.class, status).setup().get();
        await(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent naming = next(waiting);
        assertStarted(DeviceNamingActivity.class, naming);
        assertEquals(CAM, naming.getStringExtra("deviceId"));
        // The camera now holds HOME and belongs to the signed-in account's group, which together
        // mean the add succeeded.
        assertEquals(HOME, DeviceRecords.setting(camera, "wifiSSid"));
        assertEquals(alice.userId, CameraCloud.get().groupOfDevice(CAM).ownerId);
    }

    // ------------------------------------------------------------------ rules and error paths

    /**
     * Config mode's Wi-Fi choice looks for the camera hotspot about once a second for a minute,
     * hearing the phone's scans through one receiver, which goes when the search ends.
     */
    @Test
    public void theHotspotSearchListensOnceAndStopsListeningWhenItEnds() {
        // Config-mode Wi-Fi choice screen; setup alone starts the hotspot search.
        Robolectric.buildActivity(QRAddSelectWiFiActivity.class, new Intent().putExtra("intent_apssid", AP)
                .putExtra("groupId", groupId).putExtra("add_device_type", "ap_net_config_mode")
                .putExtra("device_type", "camera_device")).setup();
        // After a few seconds of searching there is exactly one scan receiver, not one per scan.
        idleFor(3500);
        assertEquals(1, scanReceivers());
        // A further minute ends the search, and the receiver is unregistered.
        idleFor(60000);
        assertEquals(0, scanReceivers());
    }

    /**
     * Counts registered receivers whose filter includes SCAN_RESULTS_AVAILABLE_ACTION.
     */
    private static long scanReceivers() {
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).count();
    }

    @Test
    public void onlyAnSsidWithApCountsAsTheCameraHotspot() {
        // The guide is paused and stopped, so it is in the background when the network broadcasts
        // arrive.
        ActivityController<ApDirectConnectActivity> guide = Robolectric.buildActivity(ApDirectConnectActivity.class,
                new Intent().putExtra("groupId", groupId)).setup();
        guide.pause().stop();
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        networkStateChanged(NetworkInfo.State.CONNECTING);
        // On HOME the broadcast posts nothing.
        assertEquals(0, shadowOf(notices).size());
        PhoneWifi.join(AP, 2437);
        networkStateChanged(NetworkInfo.State.CONNECTING);
        // On AP the same broadcast posts notification 1000, which opens the device screen for that
        // hotspot.
        Notification notice = shadowOf(notices).getNotification(1000);
        assertNotNull(notice);
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertStarted(ApDirectDeviceActivityEx.class, opens);
        assertEquals(AP, opens.getStringExtra("ssid"));

        // Starting an AP add while still on a camera hotspot is refused.
        QRAddMainActivity entry = Robolectric.buildActivity(QRAddMainActivity.class,
                new Intent().putExtra("add_device_type", "ap_direct_connection_mode")).setup().get();
        ((CheckBox) entry.findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox was checked first, so the refusal toast follows from the phone being on AP.
        entry.findViewById(R.id.next_btn).performClick();
        idle();
        assertNull(next(entry));
        assertEquals(entry.getString(R.string.ap_activator_make_sure_connect_wifi_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningTheHotspotTimesOutAfter30SecondsAndCanBeRetriedOrDoneByHand() {
        // With AP in range, the screen requests it, and exactly one network callback is
        // registered.
        scanFinds(HOME, AP);
        ActivityApDirectConnect screen = Robolectric.buildActivity(ActivityApDirectConnect.class,
                new Intent().putExtra("intent_apssid", AP).putExtra("groupId", groupId)).setup().get();
        idleFor(1100);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());

        // No onAvailable is delivered, so the 30-second countdown ends in the failure dialog.
        idleFor(30_000);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(screen.getString(R.string.connection_connection_failed_hint),
                ((TextView) failed.findViewById(R.id.dialog_content_tv)).getText().toString());
        failed.findViewById(R.id.cancel_btn).performClick(); // "reconnect": the countdown and the request start again
        idle();
        // The retry dismisses the dialog; another 30 seconds brings up a new one.
        assertFalse(failed.isShowing());

        idleFor(30_000);
        // Choosing manual add drops the progress bar and shows the system Wi-Fi button instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.manually_add).performClick();
        idle();
        assertTrue(screen.findViewById(R.id.system_wifi_btn).isShown());
        assertFalse(screen.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void withoutTheHotspotInRangeTheUserIsSentBackToResetTheCamera() {
        // Only HOME is in range, so after the first scan the screen asks the user to reset the
        // camera.
        scanFinds(HOME);
        ActivityApDirectConnect screen = Robolectric.buildActivity(ActivityApDirectConnect.class,
                new Intent().putExtra("intent_apssid", AP).putExtra("groupId", groupId)).setup().get();
        idleFor(1100);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.connection_detected_hotspot_hint),
                ((TextView) prompt.findViewById(R.id.dialog_content_tv)).getText().toString());
        // Cancelling sends the user back to QRAddMainActivity and closes this screen.
        prompt.findViewById(R.id.cancel_btn).performClick();
        assertStarted(QRAddMainActivity.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void losingTheHotspotReturnsToTheMainScreen() throws InterruptedException {
        ApDirectDeviceActivityEx screen = connectedDeviceScreen();

        // Moving to HOME and broadcasting CONNECTED is what the device screen reacts to by leaving
        // for CareMainActivity.
        PhoneWifi.join(HOME, 2437);
        networkStateChanged(NetworkInfo.State.CONNECTED);

        assertStarted(CareMainActivity.class, next(screen));
    }

    @Test
    public void aCameraBoundToAnotherAccountIsNotAddedAndTheWaitEndsInFailure() throws InterruptedException {
        // A second account's group lists the camera and the camera points to it, so it is bound
        // elsewhere.
        CameraCloud.Account bob = CameraCloud.get().addAccount("13900000001", "pw");
        CameraCloud.Group bobs = CameraCloud.get().groupOf(bob);
        bobs.deviceIds.add(CAM);
        camera.groupId = bobs.groupId;
        PhoneWifi.join(AP, 2437);
        // Direct activation is started without any screen, with callbacks that ignore results;
        // await waits until the camera records the link.
        ApAddDeviceManage.Companion.getInstance().startDirect(groupId, new ApDirectCallback() {
            @Override public void onDirectSuccess(String deviceId) { }
            @Override public void onError(int errorCode) { }
        });
        await(() -> camera.props.containsKey("apConnected"));

        // putExtra replaces directIntent's AP "ssid" with HOME, so the status screen sends the
        // home network to the camera.
        Intent send = directIntent(ConnectionDeviceStatusActivity.class).putExtra("ssid", HOME).putExtra("wifi_pwd", "homepass");
        ConnectionDeviceStatusActivity waiting = Robolectric.buildActivity(ConnectionDeviceStatusActivity.class, send).setup().get();
        await(() -> HOME.equals(DeviceRecords.setting(camera, "wifiSSid")));
        // The camera has taken HOME; advancing 122,000 ms lets the status screen's wait run out
        // while the camera stays with the other account.
        idleFor(122_000);

        assertTrue(waiting.findViewById(R.id.add_device_faild_propmt).isShown());
        assertNull(next(waiting));
        // Ownership is unchanged: the device still belongs to the second account.
        assertEquals(bob.userId, CameraCloud.get().groupOfDevice(CAM).ownerId);
    }
}
