/*
 * Drives the add-device entry screens and the QR scanner through Robolectric: each test opens a
 * screen with an Intent, taps a row or feeds a code, then checks the next started activity and its
 * extras, the cloud's state, an alert or a dialog. Codes reach CaptureOneActivity either as a PNG
 * returned from a faked gallery pick, or straight through handleDecode when the scanner has no
 * album button. cloud() clears the default EventBus and CameraCloud, adds two accounts, signs the
 * first in, grants camera and storage permissions and reports Wi-Fi. reset() clears the manager
 * singletons, the current device id, the native layer, CameraCloud and AppServer so each test
 * starts fresh.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.direct.ApDirectConnectActivity;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity;
import com.torrelia.care.viewer.addDevice.addMode.SelectDeviceAddModeActivity;
import com.torrelia.care.viewer.addDevice.viewModel.AddDeviceViewModel;
import com.torrelia.care.viewer.login.QRLoginActivity;
import com.torrelia.care.viewer.main.CaptureOneActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.HumanOwnerChangeActivity;
import com.torrelia.care.viewer.main.SelectAddDeviceWayActivity;
import com.torrelia.care.viewer.setting.EditDACActivity;
import com.torrelia.care.zxing.decode.DecodeImgCallback;
import com.torrelia.care.zxing.decode.ImageDecoder;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The add-device entry screens and the scanner. The scanner reads a picture holding a
 * real QR code (made here with ZXing) the way its gallery pick returns it; the camera cloud stand-in
 * plays the camera waiting to be added.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEntryScanTest {

    /**
     * CAM is the camera the licence tests bind; HUB is a hub in the sensor tests and a device
     * alice already owns in the licence-error test.
     */
    private static final String CAM = "1000000000000000";
    private static final String HUB = "1000000040000001";

    /**
     * alice is the signed-in account; bob owns the devices and the group that alice meets as
     * already bound or shared.
     */
    private CameraCloud.Account alice;
    private CameraCloud.Account bob;

    @Before
    public void cloud() {
        // Dropping the default EventBus instance gives each test a new bus, so a Bus registered in
        // an earlier test receives nothing here.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("alice@example.com", "pw");
        bob = CameraCloud.get().addAccount("13812345678", "pw");
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        // Granted up front so the scanner and the gallery pick find these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        DeviceManager.currentDeviceId = null; // the group the hotspot shortcut made
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
        // Stops the HTTP server the share-code test starts.
        AppServer.reset();
    }

    // ------------------------------------------------------------ helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times with a main-looper idle and a 50 ms sleep between checks, for replies
     * coming back from other threads; after about 5 s it returns without failing and idles once
     * more.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Aims the intent at the class, builds the activity through setup() and drains the main
     * looper, so work queued during start-up has already run.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T screen = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return screen;
    }

    /** The screen the last tap started, which must be of that class. */
    private static Intent next(Activity from, Class<?> cls) {
        // Pops the intent, so each call consumes one start; two next calls in a row expect two
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, wanted " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the view showing that text, as a touch would (the nearest clickable view around it). */
    private static void tap(Activity screen, int textRes) {
        // Searches the whole decor view, so text inside the title bar or any nested layout is
        // found too.
        View view = findText(screen.getWindow().getDecorView(), screen.getString(textRes));
        assertNotNull(screen.getString(textRes), view);
        // Climbs parents until one is clickable; a text with no clickable ancestor ends with an
        // exception instead of a tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text exactly equals
     * the string, or null when none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A PNG holding a real QR code of that text (an empty text: a blank picture). */
    private static File picture(String text) throws Exception {
        int side = 300;
        BitMatrix code = text.isEmpty() ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Each set matrix bit becomes a black pixel and every other one white, so the decoder sees
        // dark modules on a light background.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(side, side, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // nanoTime in the file name keeps each picture's file distinct within a run.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    private static CaptureOneActivity scanner(int qrcodeType, String deviceId) {
        // The extras carry the scanner's mode and, for a hub's scanner, the hub's device id.
        return open(CaptureOneActivity.class, new Intent().putExtra("qrcode_type", qrcodeType).putExtra("deviceId", deviceId));
    }

    /** The album button, then the gallery returns the picture of that code. */
    private static CaptureOneActivity pick(CaptureOneActivity screen, String code) throws Exception {
        screen.findViewById(R.id.image_qrcode_tv).performClick();
        // The result request is read first to check its action and to answer it below.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).getNextStartedActivity(); // the gallery, which answers below
        // The result is answered with the picture's file URI as its data, as a gallery would
        // return it.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(code))));
        idle();
        return screen;
    }

    /** A fresh add-device scanner (as the device list's scan starts it) given that code's picture. */
    private static CaptureOneActivity scan(String code) throws Exception {
        return pick(scanner(CaptureOneActivity.QRCODE_TYPE_SHARE_DEVICE, null), code);
    }

    /**
     * Returns an empty string when there is no alert or no message, so await conditions can call
     * equals without a null check.
     */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
    }

    /**
     * The invalid-code sheet is recognised as the latest dialog that is still showing and contains
     * the manual add view.
     */
    private static boolean sheetShowing() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.manually_add) != null;
    }

    /**
     * Records the type of each EventMessage posted to the default EventBus after registration; the
     * class and method are public and annotated, as EventBus needs to call them.
     */
    public static class Bus {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(EventMessage<?> message) {
            types.add(message.getType());
        }
    }

    // ------------------------------------------------------------ jobs

    /** The type grid leads to the add modes (Wi-Fi camera), the QR page (doorbell) and the scanner. */
    @Test
    public void typeGridLeadsToAddModesQrPageAndScanner() {
        AddSelectDeviceTypeActivity screen = open(AddSelectDeviceTypeActivity.class, new Intent());

        // Each tap starts one screen, checked right after by next before the following tap.
        tap(screen, R.string.select_add_wifi_device);
        assertEquals("camera_device", next(screen, SelectDeviceAddModeActivity.class).getStringExtra("device_type"));
        tap(screen, R.string.select_doorbell_list);
        Intent qr = next(screen, QRAddMainActivity.class);
        assertEquals("Visual_doorbell_device", qr.getStringExtra("device_type"));
        assertEquals("qr_add_device_type", qr.getStringExtra("add_device_type"));
        // The title bar's right action starts the scanner, whose qrcode_type extra must be 3.
        screen.rightClick(new View(screen));
        idle();
        assertEquals(3, next(screen, CaptureOneActivity.class).getIntExtra("qrcode_type", 0));
    }

    /** The hotspot shortcut above the grid leads through the reset page to the hotspot steps. */
    @Test
    public void hotspotShortcutReachesTheHotspotSteps() throws Exception {
        // Location permission is granted only in this test, before the reset page starts the
        // hotspot steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddSelectDeviceTypeActivity screen = open(AddSelectDeviceTypeActivity.class, new Intent());
        tap(screen, R.string.add_device_by_ap_tips);
        QRAddMainActivity reset = open(QRAddMainActivity.class, next(screen, QRAddMainActivity.class));
        // The next button starts disabled, so the checkbox is ticked first.
        reset.findViewById(R.id.checkbox).performClick();
        reset.findViewById(R.id.next_btn).performClick();
        // The hotspot screen starts after work off the main thread, so the test waits until a
        // start is queued.
        await(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("ap_direct_connection_mode", next(reset, ApDirectConnectActivity.class).getStringExtra("add_device_type"));
    }

    /** Each add mode of a Wi-Fi camera opens its screen; a 4G camera can scan its label. */
    @Test
    public void addModesOpenQrApAndLanScreens() {
        SelectDeviceAddModeActivity wifi = open(SelectDeviceAddModeActivity.class, new Intent().putExtra("device_type", "camera_device"));
        tap(wifi, R.string.add_device_by_qrcode_tips);
        Intent qr = next(wifi, QRAddMainActivity.class);
        assertEquals("camera_device", qr.getStringExtra("device_type"));
        assertEquals("qr_add_device_type", qr.getStringExtra("add_device_type"));
        tap(wifi, R.string.add_device_by_ap_tips);
        assertEquals("ap_direct_connection_mode", next(wifi, QRAddMainActivity.class).getStringExtra("add_device_type"));
        tap(wifi, R.string.add_device_by_wired_tips);
        next(wifi, LanSearchAddActivity.class);

        // A 4G camera gets a scan-its-label row, which opens the QR page with the device type
        // scan_qr_code_add_device.
        SelectDeviceAddModeActivity gprs = open(SelectDeviceAddModeActivity.class, new Intent().putExtra("device_type", "4g_device"));
        tap(gprs, R.string.gprs_scan_added);
        assertEquals("scan_qr_code_add_device", next(gprs, QRAddMainActivity.class).getStringExtra("device_type"));
    }

    /** The older chooser's QR, AP and LAN rows. */
    @Test
    public void olderAddWayChooserOpensQrApAndLan() {
        SelectAddDeviceWayActivity screen = open(SelectAddDeviceWayActivity.class, new Intent());
        tap(screen, R.string.add_device_by_qrcode_tips);
        assertEquals("wifi_device", next(screen, QRAddMainActivity.class).getStringExtra("device_type"));
        tap(screen, R.string.add_device_by_ap_tips);
        assertEquals("ap_direct_connection_mode", next(screen, QRAddMainActivity.class).getStringExtra("add_device_type"));
        tap(screen, R.string.add_device_by_wired_tips);
        next(screen, LanSearchAddActivity.class);
    }

    /** A licence code of the camera waiting on the LAN binds it to alice and opens naming. */
    @Test
    public void licenceCodeBindsTheWaitingCameraAndOpensNaming() throws Exception {
        // The licence must be answering on the LAN before the scan, or binding has no camera to
        // find.
        ShadowNativeUser.lanDevice("LIC-46", CAM, "192.168.1.20");
        CaptureOneActivity screen = scan("f=40&s=LIC-46&w=32");
        // Binding goes through the cloud, so the test polls until the scanner finishes.
        await(screen::isFinishing);

        assertEquals(CAM, next(screen, NamingCameraActivity.class).getStringExtra("deviceId"));
        // The bound camera's group is owned by the signed-in account.
        assertEquals(alice.userId, CameraCloud.get().groupOfDevice(CAM).ownerId);
        // refreshDeviceList(true) returns the refreshed list, which must now include CAM.
        assertTrue(DeviceManager.getInstance().refreshDeviceList(true).stream().anyMatch(d -> CAM.equals(d.getDeviceId())));
    }

    /** A device code with the AP bit opens AP setup on the camera's hotspot; flag=2 opens QR setup. */
    @Test
    public void deviceCodeWithApBitOpensApSetupAndFlag2OpensQrSetup() throws Exception {
        // Trace: p=Cam and s=12 combine into the hotspot name Cam-AP12, passed in intent_apssid.
        CaptureOneActivity ap = scan("f=41&d=1&w=9&s=12&p=Cam");
        Intent apSetup = next(ap, QRAddMainActivity.class);
        assertEquals("ap_net_config_mode", apSetup.getStringExtra("add_device_type"));
        assertEquals("camera_device", apSetup.getStringExtra("device_type"));
        assertEquals("Cam-AP12", apSetup.getStringExtra("intent_apssid"));

        // A link ending in flag=2 opens QR setup for a Wi-Fi device.
        CaptureOneActivity qr = scan("https://care.example/add?flag=2");
        Intent qrSetup = next(qr, QRAddMainActivity.class);
        assertEquals("qr_add_device_type", qrSetup.getStringExtra("add_device_type"));
        assertEquals("wifi_device", qrSetup.getStringExtra("device_type"));
    }

    /** A sensor code read in the hub's scanner joins the sensor to the hub and opens its settings. */
    @Test
    public void sensorCodeJoinsTheHubAndOpensItsSettings() throws Exception {
        // kind set to hub in props, and a refresh so DeviceManager lists the hub before its
        // scanner opens.
        CameraCloud.get().addDevice(alice, HUB, "Hub").props.put("kind", "hub");
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        CaptureOneActivity screen = scanner(CaptureOneActivity.QRCODE_TYPE_ADD_DAC, HUB);
        // The hub's scanner has no album button: the camera's decoder hands the code over.
        List<Result> read = new ArrayList<>();
        // run() is called on this thread, so read already holds the decoded result when
        // handleDecode takes it.
        new ImageDecoder(picture("dacid=1A&dactype=3&flag=10").getPath(), new DecodeImgCallback() {
            @Override public void onDecodeSuccess(Result result) { read.add(result); }
            @Override public void onDecodeFail() { }
        }).run();
        screen.handleDecode(read.get(0));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent settings = next(screen, EditDACActivity.class);
        // Trace: dacid 1A read as hex is 26, which becomes the iot_id extra and the id of the
        // hub's first IoT entry.
        assertEquals(26L, settings.getLongExtra("iot_id", 0));
        assertEquals(3, settings.getIntExtra("iot_type", 0));
        assertEquals(26L, DeviceRecords.get().of(CameraCloud.get().devices.get(HUB)).hubIoT.get(0).getIoTId());

        // a second sensor of the type, whose id is 100 more, gets an alarm policy of its own
        CaptureOneActivity again = scanner(CaptureOneActivity.QRCODE_TYPE_ADD_DAC, HUB);
        // Trace: 7E is 126, 100 above 26; after this second sensor the hub holds two alarm
        // policies.
        again.handleDecode(new Result("dacid=7E&dactype=3&flag=10", null, null, BarcodeFormat.QR_CODE));
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(2, DeviceRecords.get().of(CameraCloud.get().devices.get(HUB)).alarmPolicies.size());
    }

    /** Bob's share code puts alice in bob's group over HTTP, then the scanner closes and posts 1066. */
    @Test
    public void shareCodeJoinsTheSharersGroupAndPosts1066() throws Exception {
        // Starts the local HTTP server the share link points at.
        AppServer.start();
        CameraCloud.get().addDevice(bob, "10000000c0000003", "Porch");
        CameraCloud.Group shared = CameraCloud.get().groupOf(bob);
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);

        // The code carries the server's port and bob's group id, so the scanner's request reaches
        // this server and names that group.
        CaptureOneActivity screen = scan("http://127.0.0.1:" + AppServer.port() + "/temp/group/share?groupId=" + shared.groupId + "&flag=20");
        await(() -> { // the reply reaches the main thread; the screen closes 3 s later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return screen.isFinishing();
        });

        assertTrue(shared.userIds.contains(alice.userId));
        assertTrue(screen.isFinishing());
        // 1066 must be among the event types posted on the bus.
        assertTrue(bus.types.contains(1066));
    }

    /** Owner-change, QR-login and AP-reset codes open their screens with what the code carries. */
    @Test
    public void ownerChangeLoginAndResetCodesOpenTheirScreens() throws Exception {
        String link = "http://127.0.0.1/temp/group/transfer?token=t1";
        Intent owner = next(scan(link + "&flag=30"), HumanOwnerChangeActivity.class);
        // The owner-change screen receives the whole scanned link, flag included.
        assertEquals(link + "&flag=30", owner.getStringExtra("qr_human_owner_change_url"));
        CaptureOneActivity login = scan("https://care.example/login?auth=AB12&flag=50");
        // The login screen receives only the auth value, and the scanner finishes.
        assertEquals("AB12", next(login, QRLoginActivity.class).getStringExtra("qr_login_url"));
        assertTrue(login.isFinishing());
        // A link ending in flag=1 opens the reset page in hotspot mode.
        assertEquals("ap_direct_connection_mode",
                next(scan("https://care.example/reset?flag=1"), QRAddMainActivity.class).getStringExtra("add_device_type"));
    }

    /** A code of no kind shows the sheet whose manual add opens the type grid; the torch waits for the camera. */
    @Test
    public void unknownCodeSheetLeadsToManualAdd() throws Exception {
        // A code of no known kind shows the invalid sheet instead of starting a screen.
        CaptureOneActivity screen = scan("hello");
        assertTrue(sheetShowing());
        // Manual add opens the type grid and closes the scanner.
        ShadowDialog.getLatestDialog().findViewById(R.id.manually_add).performClick();
        idle();
        next(screen, AddSelectDeviceTypeActivity.class);
        assertTrue(screen.isFinishing());

        CaptureOneActivity torch = scanner(CaptureOneActivity.QRCODE_TYPE_ADD_DEVICE, null);
        torch.findViewById(R.id.image_flashlight_tv).performClick(); // before the camera is set up: nothing
        torch.findViewById(R.id.not_qrcode_tips_tv).performClick();
        next(torch, AddSelectDeviceTypeActivity.class);
    }

    /** The camera found by a LAN search and added shows in alice's device list after the refresh. */
    @Test
    public void lanAddedCameraShowsInTheDeviceList() throws Exception {
        ShadowNativeUser.lanDevice("LIC-52", CAM, "192.168.1.52");
        SelectDeviceAddModeActivity modes = open(SelectDeviceAddModeActivity.class, new Intent().putExtra("device_type", "camera_device"));
        tap(modes, R.string.add_device_by_wired_tips);
        LanSearchAddActivity lan = open(LanSearchAddActivity.class, next(modes, LanSearchAddActivity.class));
        lan.findViewById(R.id.search_device_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        android.widget.ListView rows = lan.findViewById(R.id.device_listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.add_device_btn).performClick();
        await(lan::isFinishing);

        assertTrue(DeviceManager.getInstance().refreshDeviceList(true).stream().anyMatch(d -> CAM.equals(d.getDeviceId())));
    }

    /** The learn-more page opened from the scanner's bound-elsewhere prompt names the owner it was given. */
    @Test
    public void learnMoreNamesTheAccountItIsOpenedWith() {
        // The page reads the owner from the intent_user_account extra.
        AddDeviceLearnMoreActivity screen = open(AddDeviceLearnMoreActivity.class,
                new Intent().putExtra("intent_user_account", "bob@example.com").putExtra("device_type", "gateway_device"));
        assertTrue(((TextView) screen.findViewById(R.id.content_text)).getText().toString().contains("bob@example.com"));
    }

    /** The added-by-another prompt names the owner's masked number; its buttons lead home and to learn more. */
    @Test
    public void addedByAnotherPromptNamesTheOwnerAndLeadsHomeOrToLearnMore() {
        List<UserVCardBean> cards = new ArrayList<>();
        // Fetches bob's card; the callback runs on the idle below and fills cards.
        ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(bob.userId, new IRefreshVcardCallback() {
            @Override public void onGetUserVcardInfo(UserVCardBean card) { cards.add(card); }
            @Override public void onError(int code) { }
        });
        idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddDeviceViewModel model = AddDeviceViewModel.Companion.getInstance();

        // The prompt text is built from the card, ending in the formatted owner number.
        model.showAccountPrompt(host, model.buildAccountPrompt(host, cards.get(0)));
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(com.torrelia.framwork.R.id.dialog_content)).getText().toString().endsWith(
                String.format(host.getString(R.string.account_prompt_num), "138****5678")));
        // The left button leads to the main screen.
        prompt.findViewById(com.torrelia.framwork.R.id.left_btn).performClick();
        next(host, CareMainActivity.class);
        // The prompt is shown again with empty text; the right button still opens learn more, and
        // the stored other account is the masked number from the card built earlier.
        model.showAccountPrompt(host, "");
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        next(host, AddDeviceLearnMoreActivity.class);
        assertEquals("138****5678", AddDeviceLearnMoreActivity.getOtherAccount());
    }

    // ------------------------------------------------------------ rules

    /** Codes the scanner's mode does not take, malformed codes and pictures without a code show the sheet. */
    @Test
    public void codesOfTheWrongKindMalformedOrMissingShowTheInvalidSheet() throws Exception {
        // Each code runs in its own scanner; the inline notes give why each one is refused.
        for (String code : new String[]{
                "dacid=1A&dactype=3&flag=10",  // a sensor code outside a hub's scanner
                "https://care.example/s?flag=20&x=1", // the flag must end the code
                "f=40&w=x&s=LIC",              // a malformed add type
                ""}) {                          // a picture with no code
            CaptureOneActivity screen = scan(code);
            assertTrue(code, sheetShowing());
            // Nothing may start for a refused code.
            assertNull(code, shadowOf(screen).getNextStartedActivity());
            // Cancel closes this sheet, so the next pass only sees its own.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        }
        // The kinds must match the mode both ways: a QR setup code read in a hub's scanner is
        // refused too.
        CaptureOneActivity hub = scanner(CaptureOneActivity.QRCODE_TYPE_ADD_DAC, HUB);
        hub.handleDecode(new Result("https://care.example/add?flag=2", null, null, BarcodeFormat.QR_CODE));
        assertTrue(sheetShowing());
    }

    /** An unknown licence is refused, a camera bound to another account names its owner, alice's own is already listed. */
    @Test
    public void licenceErrorsAndCamerasBoundElsewhereAreRefused() throws Exception {
        // A licence with no camera answering on the LAN ends in the add_device_tips alert.
        CaptureOneActivity unknown = scan("f=40&s=NO-SUCH&w=32");
        await(() -> unknown.getString(R.string.add_device_tips).equals(alertMessage()));
        assertEquals(unknown.getString(R.string.add_device_tips), alertMessage());

        // bob owns CAM and the camera answers on the LAN, so the scan reaches an already-owned
        // device.
        CameraCloud.get().addDevice(bob, CAM, "Bob's");
        ShadowNativeUser.lanDevice("LIC-BOB", CAM, "192.168.1.21");
        CaptureOneActivity bound = scan("f=40&s=LIC-BOB&w=32");
        await(() -> ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.dialog_content) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.dialog_content)).getText().toString()
                .endsWith(String.format(bound.getString(R.string.account_prompt_num), bob.name)));
        // The refused add leaves ownership with bob and keeps the scanner open.
        assertEquals(bob.userId, CameraCloud.get().groupOfDevice(CAM).ownerId);
        assertFalse(bound.isFinishing());

        // alice already owns HUB, so scanning its licence gives the already-listed alert instead
        // of binding again.
        CameraCloud.get().addDevice(alice, HUB, "Mine");
        ShadowNativeUser.lanDevice("LIC-MINE", HUB, "192.168.1.22");
        CaptureOneActivity mine = scan("f=40&s=LIC-MINE&w=32");
        await(() -> mine.getString(R.string.add_already_listed).equals(alertMessage()));
        assertEquals(mine.getString(R.string.add_already_listed), alertMessage());
    }
}
