/*
 * Exercises the device list fragment inside a real CareMainActivity, with the CameraCloud and
 * AppServer serving one account that owns a plain camera, a doorbell and a 4G camera. open()
 * builds the screen, settles the list's background work and timers, lays the RecyclerView out tall
 * enough to attach every row, and clears earlier starts. This lets row() find any device's view
 * and next() see only the starts a test triggers. Tests then click rows, menus, dialogs and
 * banners, or fire cloud events and notices, and check the started Intent, stored preferences, SDK
 * state or redraw counts. Teardown resets the static flags, maps, singletons and stores the list
 * shares across screens.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.deviceList.DeviceOfflineHelp;
import com.torrelia.care.viewer.feedback.HelpAndFeedbackActivity;
import com.torrelia.care.viewer.upgrade.CheckVersionActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.network.model.AdvertisingRequst;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.view.banner.MyBannerView;
import com.torrelia.grouping.ui.MoreScreenGroupActivity;
import com.torrelia.login.MainLoginActivity;
import com.torrelia.standin.AppServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.config.IntentKeys;
import app.config.ServerUrls;

/**
 * The rest of the device list: the "+" menu, the tutorial banner, help, the
 * announcement bar and firmware dialog, 4G notices, list banners, and the row's recharge, mode,
 * offline-help, name and signal parts; the list is hosted in CareMainActivity as the app hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListMoreTest {

    /**
     * The three ids that setup registers; rows, extras and SDK lookups are matched against these
     * exact strings.
     */
    private static final String CAM = "1000000000000000";
    // device ids the app takes as valid: bits 30-31 equal bits 0-1
    private static final String BELL = "1000000000000004";
    private static final String G4 = "1000000000000008";

    /**
     * The application shadow records starts, popups and granted permissions for the whole app, so
     * tests read them here rather than from host.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraCloud.Device cam;
    private CameraCloud.Device bell;
    private CameraCloud.Device g4;
    /**
     * Reassigned by each open(), so a second open() in one test works on the new screen and its
     * list.
     */
    private CareMainActivity host;
    private DeviceListFragment list;
    private RecyclerView rows;

    @Before
    public void cloud() {
        AppServer.start();
        AppServer.reset();
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("alice", "pw");
        cam = CameraCloud.get().addDevice(alice, CAM, "Camera");
        bell = CameraCloud.get().addDevice(alice, BELL, "Doorbell");
        // Device kind is a cloud property; the doorbell and 4G kinds lead to different row parts
        // and offline-help types than the plain camera gets.
        bell.props.put("kind", "doorbell");
        g4 = CameraCloud.get().addDevice(alice, G4, "4G camera");
        g4.props.put("kind", "4g");
        ShadowNativeUser.signIn(alice);
        // Granting through the shadow makes permission checks for camera and storage pass without
        // a runtime request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void reset() {
        CareViewerApplication.getInstance().setTestAccount(false);
        // The refreshing flag is static and changed by the package-notice test, so it is set to a
        // fixed value here.
        DeviceListFragment.setRefreshing(true);
        // The static device map and adapter list outlive the screen; clearing them keeps one
        // test's devices out of the next list.
        DeviceManager.deviceListInfoMap.clear();
        DevicesListAdapter.getAllDevices().clear();
        ReflectionHelpers.setStaticField(SdkListenerHub.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        // The native SDK is destroyed after the managers are dropped, then the cloud and server
        // are emptied.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
        AppServer.reset();
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the list's executor work and its timers (bus registration, refresh timeout) run. */
    private static void settle() throws InterruptedException {
        // Each round advances the paused main looper by 200 ms of virtual time, running any due
        // timers, then sleeps 25 ms of wall time for executor threads; 40 rounds give 8 s of
        // virtual time and about 1 s of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
        }
    }

    /** The main screen as the splash opens it, on its devices tab; returns the list's view. */
    private View open() throws InterruptedException {
        host = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        // The fragment is found by type among the host's fragments, because the host creates it
        // during setup.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment) list = (DeviceListFragment) f;
        }
        settle();
        rows = list.getView().findViewById(R.id.device_list_rv);
        layOut();
        // Starts made while the screen came up are discarded, so next() only sees starts that a
        // test causes.
        shadowOf(app).clearNextStartedActivities();
        return list.getView();
    }

    /** A screen tall enough for every row. */
    private void layOut() {
        idle();
        // RecyclerView attaches child views only during layout, so without this pass the list has
        // no rows; 1080 by 8000 px leaves room for every device and banner row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
    }

    /** The row showing the device. */
    private View row(String deviceId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A child's adapter position indexes the display list, which also holds non-device
            // entries such as the banner row, so the id is read from that list rather than from
            // the view.
            int position = rows.getChildAdapterPosition(rows.getChildAt(i));
            if (deviceId.equals(DevicesListAdapter.Companion.getDisplayDevices().get(position).getDeviceId())) {
                return rows.getChildAt(i);
            }
        }
        // Fails with the device id when no attached row shows it, for example when layOut has not
        // run.
        throw new AssertionError("no row for " + deviceId);
    }

    private Intent next(Class<?> expected) {
        // Pops the next start from the application shadow and checks its target class; each start
        // can be taken only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View dialogView(int id) {
        // Searches the newest dialog's decor view; findViewById gives null when the id is not in
        // that dialog, which the offline test relies on.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares any CharSequence, so spanned or styled text matches by its
        // characters alone; groups are searched depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A time as the app writes them, minutes from now. */
    private static String minutesFromNow(int minutes) {
        // Goes through the app's own TimeUtils so the format matches the notices; 60, for example,
        // adds 3,600,000 ms to the current time before formatting.
        return TimeUtils.formatTime(TimeUtils.parseTimeMillis(TimeUtils.getCurrentTime()) + minutes * 60_000L);
    }

    /** The cloud posts a system notice that opens a page. */
    private void notice(String subject, String startTime, int seconds) {
        // Posts the notice through the SDK user shadow with the page URL the bar should open, then
        // idles so the bar's update on the main thread has run.
        ShadowNativeUser.systemNotice(subject, startTime, seconds, 1, "http://localhost/notice");
        idle();
    }

    /** Counts the list's redraws from now on. */
    private int[] redraws() {
        // A one-element array lets the anonymous observer increment a count that the caller keeps
        // reading.
        int[] count = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only onChanged is counted, that is, whole-data notifications and not item-range
            // updates.
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    private void packageNotice(I4GNoticeType type) {
        // Fires the SDK's 4G package listener through the cloud for the 4G camera, with an empty
        // second argument, then idles.
        CameraCloud.get().event(I4GPackageNoticeListener.class, "on4GPackageNotice", G4, "", type);
        idle();
    }

    private static ProtectionManager protection() {
        return (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
    }

    /** The second list banner (after the devices) gets an ad of the server's list, as the main screen loads it. */
    private static void secondBanner(String adsource, String more) throws InterruptedException {
        // Queues an ad for the second list banner code on the server, with the given source and
        // with the extra JSON fields appended after the fixed ones.
        String code = AdvertisingManager.CN_NATIVE_AD_KEY_1;
        AppServer.putAd("{\"adcode\":\"" + code + "\",\"adsource\":\"" + adsource + "\",\"adsourcecode\":\"a-1\","
                + "\"rate_times\":\"0-23\",\"rate_week\":\"1,2,3,4,5,6,7\"" + more + "}");
        AdvertisingManager ads = AdvertisingManager.Companion.getInstance(BaseApplication.getInstance());
        ads.requestAdvertising(new AdvertisingRequst("main", code, "1080", "2340", "1.0"));
        // Polls up to 100 times every 50 ms (about 5 s) until the manager has image titles for the
        // code; it does not fail if none arrive.
        for (int i = 0; i < 100 && ads.getImageTitles(BaseApplication.getInstance(), code).isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * A pull on the list: each pull after the first rebuilds the second banner, whose row comes
     * back with the list the pull reloads.
     */
    private void pull() throws InterruptedException {
        ((SmartRefreshLayout) list.getView().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // A Device carrying only the banner row's id serves as the probe for contains() on the
        // display list.
        Device bannerRow = new Device();
        bannerRow.setDeviceId("twoHeaderView");
        // Up to 10 rounds, each a full settle and layout (about 8 s of looper time), ending early
        // once the banner row is listed; it returns without failing either way.
        for (int i = 0; i < 10; i++) {
            settle();
            layOut();
            if (DevicesListAdapter.Companion.getDisplayDevices().contains(bannerRow)) return;
        }
    }

    // ----------------------------------------------------------------

    @Test
    public void plusMenuOpensEachAddScreenAndWithTheNewEntryOffGoesStraightToTheTypes() throws Exception {
        View root = open();
        // The plus opens a popup; its content view is read once, and that same view is clicked for
        // each entry.
        root.findViewById(R.id.relayout_opt).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.add_device_text_layout).performClick();
        next(AddSelectDeviceTypeActivity.class);
        menu.findViewById(R.id.scan_text_view).performClick();
        // The scan entry posts its start, so the looper is idled before next(); the expected
        // qrcode_type is 3, and 0 would mean the extra is missing.
        idle();
        assertEquals(3, next(CaptureOneActivity.class).getIntExtra("qrcode_type", 0));
        menu.findViewById(R.id.added_group_text_layout).performClick();
        next(MoreScreenGroupActivity.class);
        // the AP row is hidden in the menu; its entry still names the AP mode
        menu.findViewById(R.id.ap_directly_connected_layout).performClick();
        assertEquals("ap_direct_connection_mode", next(QRAddMainActivity.class).getStringExtra("add_device_type"));

        // AppConfig's flags live in a private Properties field; with NEW_ADDED_ENTRY set to false,
        // the plus is expected to go straight to the type screen without the popup.
        Properties flags = ReflectionHelpers.getField(AppConfig.getInstance(host), "properties");
        flags.setProperty("NEW_ADDED_ENTRY", "false");
        try {
            root.findViewById(R.id.relayout_opt).performClick();
            next(AddSelectDeviceTypeActivity.class);
        } finally {
            // Restored in finally so a failed assert does not leave the flag off for later tests
            // that share the AppConfig instance.
            flags.setProperty("NEW_ADDED_ENTRY", "true");
        }
    }

    @Test
    public void withNoDevicesTheTutorialBannerOpensTheSetUpTutorial() throws Exception {
        // Signing in a fresh account with no devices empties the list, which should show
        // none_device_view.
        ShadowNativeUser.signIn(CameraCloud.get().addAccount("carol", "pw"));
        View root = open();
        assertEquals(View.VISIBLE, root.findViewById(R.id.none_device_view).getVisibility());
        root.findViewById(R.id.relativeLayout5).performClick();
        assertEquals(ServerUrls.distributionNetworkTutorialUrl(), next(WebViewActivity.class).getStringExtra("web_url"));
    }

    /** A doorbell named after being added gets the default doorbell settings, the second one too. */
    @Test
    public void eachAddedDoorbellGetsTheDefaultSettings() throws Exception {
        // A second doorbell is added so the default settings are checked for more than the first
        // doorbell.
        CameraCloud.Device side = CameraCloud.get().addDevice(CameraCloud.get().findAccount("alice"), "1000000000000012", "Side door");
        side.props.put("kind", "doorbell");
        open();
        for (CameraCloud.Device doorbell : List.of(bell, side)) {
            // Posts an EventMessage of type 1000 carrying the doorbell's id, then settles; the
            // cloud's recorded alarmDuration for that doorbell must then be 10.
            EventBus.getDefault().post(new EventMessage<>(1000, doorbell.deviceId));
            settle();
            assertEquals(10, ((Number) DeviceRecords.setting(doorbell, "alarmDuration")).intValue());
        }
    }

    @Test
    public void helpOpensHelpAndFeedback() throws Exception {
        open().findViewById(R.id.feedback_rl).performClick();
        next(HelpAndFeedbackActivity.class);
    }

    @Test
    public void aSystemNoticeShowsInTheBarAndTheFirmwareDialogOpensTheUpdate() throws Exception {
        View root = open();
        // Starts one minute ago and lasts 3600 s, so the current time falls inside it (start -1
        // min, end +59 min) and the bar shows.
        notice("Maintenance tonight", minutesFromNow(-1), 3600);
        assertEquals(View.VISIBLE, root.findViewById(R.id.notice_rl).getVisibility());
        assertEquals("Maintenance tonight", ((TextView) root.findViewById(R.id.notice_body)).getText().toString().trim());
        root.findViewById(R.id.notice_rl).performClick();
        // Tapping the bar opens CloudServiceOrderActivity with the notice's URL as web_url.
        assertEquals("http://localhost/notice", next(CloudServiceOrderActivity.class).getStringExtra("web_url"));

        // Called on the fragment directly; confirming should start CheckVersionActivity for that
        // id with the new-device flag true, and since the default read here is false, the extra
        // must be set.
        list.showUpdateDialog(CAM);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent update = next(CheckVersionActivity.class);
        assertEquals(CAM, update.getStringExtra("deviceId"));
        assertTrue(update.getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false));
    }

    @Test
    public void aUsedUp4GPlanIsToldAtTheNextStatusRefreshAndRedrawsTheList() throws Exception {
        open();
        // Counting starts after open, so redraws from loading the list are excluded and exactly
        // one is expected from the refresh.
        int[] redraws = redraws();
        // Sets the 4G camera's data plan in the SDK user shadow before the status refresh that
        // should report it.
        ShadowNativeUser.dataPlan(G4, 0, 1 << 30, 30);
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(new IResultCallback() { // as a pull asks
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code) {
            }
        });
        idle();
        assertEquals(1, redraws[0]);
    }

    @Test
    public void listBannersGetNoAdFromTheAdStandInsAndTheDevicesStayListed() throws Exception {
        // With this ad source, the test expects a pull to put a MyUnifiedBannerView in the second
        // banner slot, with no children in its inner container.
        secondBanner("tencent", "");
        open();
        pull();
        View banner = SecondBanner.two(rows);
        assertTrue("the second banner holds the ad view", banner instanceof MyUnifiedBannerView);
        assertEquals("no ad in it", 0, ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildCount());
        // The camera and 4G rows must still be attached alongside the banner.
        assertNotNull(row(CAM));
        assertNotNull(row(G4));
    }

    @Test
    public void rechargeOnA4GRowOpensTheDataTopUpPage() throws Exception {
        open();
        row(G4).findViewById(R.id.to_recharge_btn).performClick();
        Intent page = next(GPRSWebViewActivity.class);
        // The SIM IMSI that DeviceManager holds for the 4G camera feeds both the expected URL and
        // the phone_number extra; it must not be empty for those checks to mean anything.
        String imsi = DeviceManager.getInstance().getWorkSimImsi(G4);
        assertFalse(imsi.isEmpty());
        assertEquals(ServerUrls.charge4GUrl("4G camera", imsi), page.getStringExtra("web_url"));
        assertEquals(imsi, page.getStringExtra("phone_number"));
        assertEquals(G4, page.getStringExtra("deviceId"));
    }

    @Test
    public void theModeOfAnOnlineHubIsSwitchedFromItsRowAndFromMoreArming() throws Exception {
        // Marking the camera a hub gives its row the mode control that the plain camera lacks.
        cam.props.put("kind", "hub");
        open();
        View mode = row(CAM).findViewById(R.id.mode_rl);
        assertTrue(mode.isShown());
        mode.performClick();
        // The mode dialog is the latest dialog; choosing away and then settling lets the SDK call
        // finish before the protection manager is read.
        dialogView(R.id.away_view).performClick();
        settle();
        assertEquals(ProtectionModeEnum.AWAY, protection().getCurProtectionMode(CAM));

        // The same change through more settings: the arming entry opens a second dialog, from
        // which home is chosen.
        row(CAM).findViewById(R.id.device_move_settign).performClick();
        dialogView(R.id.fortification_layout).performClick();
        dialogView(R.id.home_view).performClick();
        settle();
        assertEquals(ProtectionModeEnum.HOME, protection().getCurProtectionMode(CAM));
        // Reopening the mode dialog should mark home, the mode just set, as selected.
        mode.performClick();
        assertEquals(View.VISIBLE, dialogView(R.id.home_select).getVisibility());
    }

    @Test
    public void rowsOpenOfflineHelpSyncAStoredNameAndShowTheSignal() throws Exception {
        // The 4G camera starts offline so its row shows see_help; a name stored locally under
        // device_name plus the camera's id should be synced to the cloud when the list loads.
        g4.online = false;
        EasySP.getDefault(app).putString("device_name" + CAM, "Porch");
        open();
        View help = row(G4).findViewById(R.id.see_help);
        assertTrue(help.isShown());
        help.performClick();
        Intent page = next(DeviceOfflineHelp.class);
        assertEquals(G4, page.getStringExtra("deviceId"));
        assertEquals("4g_device", page.getStringExtra("device_type"));

        assertEquals("Porch", cam.name);
        // After the sync, the test expects the stored name to have been emptied.
        assertEquals("", EasySP.getDefault(app).getString("device_name" + CAM));
        // The camera is reported on WIFI, and its row shows the Wi-Fi signal icon.
        assertEquals("WIFI", DeviceManager.deviceListInfoMap.get(CAM).getNetworkType());
        assertTrue(row(CAM).findViewById(R.id.wifi_force_du_signal).isShown());
    }

    @Test
    public void offlineHelpReAddsTheDeviceThroughTheTypeScreen() {
        Intent start = new Intent(app, DeviceOfflineHelp.class).putExtra("device_type", "wifi_device").putExtra("deviceId", CAM);
        // Built directly with the Intent the list would send, so only the help screen's own
        // behaviour is tested.
        DeviceOfflineHelp help = Robolectric.buildActivity(DeviceOfflineHelp.class, start).setup().get();
        TextView tips = help.findViewById(R.id.device_offline_tips3);
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
        // The first clickable span in the third tip is the re-add link; it must start the type
        // screen with the device's type and id and with qr_setwifi true.
        links[0].onClick(tips);
        Intent readd = next(AddSelectDeviceTypeActivity.class);
        assertEquals("wifi_device", readd.getStringExtra("device_type"));
        assertEquals(CAM, readd.getStringExtra("deviceId"));
        assertTrue(readd.getBooleanExtra("qr_setwifi", false));
    }

    @Test
    public void offlineHelpForA4GDeviceGivesItsOwnReAddTip() {
        Intent start = new Intent(app, DeviceOfflineHelp.class).putExtra("device_type", "4g_device").putExtra("deviceId", G4);
        DeviceOfflineHelp help = Robolectric.buildActivity(DeviceOfflineHelp.class, start).setup().get();
        TextView tips = help.findViewById(R.id.device_offline_tips3);
        // The shown text equals the string resource with its |1 and |2 markers removed.
        assertEquals(app.getString(R.string.offline_4g_device_tips3).replace("|1", "").replace("|2", ""),
                tips.getText().toString());
        ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class)[0].onClick(tips);
        assertEquals("4g_device", next(AddSelectDeviceTypeActivity.class).getStringExtra("device_type"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void forATestAccountHelpLogsOutToTheLoginScreen() throws Exception {
        // With the test-account flag on, help asks to log out; confirming must open the login
        // screen, finish the host, log out of the SDK and empty the device list.
        CareViewerApplication.getInstance().setTestAccount(true);
        open().findViewById(R.id.feedback_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(MainLoginActivity.class);
        assertTrue(host.isFinishing());
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        assertTrue(DevicesListAdapter.getAllDevices().isEmpty());
    }

    @Test
    public void anOfflineDeviceGetsTheOfflineNoticeInsteadOfTheModeDialog() throws Exception {
        cam.props.put("kind", "hub");
        cam.online = false;
        open();
        // Tapping the mode control of an offline hub shows a dialog with the offline tip instead
        // of the mode choices.
        row(CAM).findViewById(R.id.mode_rl).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shows(shown.getWindow().getDecorView(), app.getString(R.string.devicelist_click_offline_tips)));
        // away_view is absent from this dialog, and its left button is not shown.
        assertNull(dialogView(R.id.away_view));
        assertFalse(dialogView(R.id.left_btn).isShown());
    }

    /** Only a hub camera has a protection mode (the hub's row shows it, above). */
    @Test
    public void thePlainCameraDoorbellAnd4GRowsHaveNoModeControl() throws Exception {
        open();
        // None of the three non-hub rows may show mode_rl.
        for (String id : new String[] {CAM, BELL, G4}) assertFalse(row(id).findViewById(R.id.mode_rl).isShown());
    }

    @Test
    public void onlyADepletedPackageRedrawsTheListAndNotWhileItRefreshes() throws Exception {
        open();
        // The counter is installed after open, so only the notices below can add to it.
        int[] redraws = redraws();
        // EXPIRING, EXPIRED and INSUFFICIENT are each expected to leave the list as it is.
        packageNotice(I4GNoticeType.EXPIRING);
        packageNotice(I4GNoticeType.EXPIRED);
        packageNotice(I4GNoticeType.INSUFFICIENT);
        // With the refreshing flag set, even DEPLETED must not redraw, so the count stays 0.
        DeviceListFragment.setRefreshing(true);
        packageNotice(I4GNoticeType.DEPLETED);
        assertEquals(0, redraws[0]);
    }

    @Test
    public void aNoticeIsWithdrawnBeforeItsStartAndAfterItsDuration() throws Exception {
        View root = open();
        // Started 120 minutes ago and lasted 60 s, so it ended 119 minutes ago: the bar stays
        // hidden and the stored SystemNotice is emptied.
        notice("Over", minutesFromNow(-120), 60);
        assertEquals(View.GONE, root.findViewById(R.id.notice_rl).getVisibility());
        assertEquals("", EasySP.getDefault(app).getString("SystemNotice"));
        // Starts 60 minutes ahead, so it is not yet due and is handled the same way.
        notice("Later", minutesFromNow(60), 60);
        assertEquals(View.GONE, root.findViewById(R.id.notice_rl).getVisibility());
        assertEquals("", EasySP.getDefault(app).getString("SystemNotice"));
    }

    @Test
    public void closingASkippableBannerRemovesItAndKeepsItAwayForTheDay() throws Exception {
        // A skippable ad with one image; the test expects it shown as a MyBannerView that carries
        // a close button.
        secondBanner("zzy", ",\"skip\":1,\"skip_type\":1,\"imglist\":[{\"img_url\":\"http://localhost/a.png\"}]");
        open();
        pull();
        assertTrue(SecondBanner.two(rows) instanceof MyBannerView);
        SecondBanner.close(rows);
        settle();
        layOut();
        // After the close and a fresh layout, no attached row holds a second banner.
        assertNull(SecondBanner.two(rows));
        // The closed state is stored under the ad code followed by the source, with today's date
        // from TimeUtils as its value.
        String code = AdvertisingManager.CN_NATIVE_AD_KEY_1 + "zzy";
        assertEquals(TimeUtils.getCurrentDate(), EasySP.init(app).getString(code));

        // A second open() builds a new host on the same day; the stored date should keep the
        // banner out even after a pull.
        open(); // the app started again the same day
        pull();
        assertNull("still closed today", SecondBanner.two(rows));
    }

    @Test
    public void offlineHelpTellsWiFiDoorbellAnd4GDevicesApart() throws Exception {
        // The camera and doorbell start offline; their help pages are opened in order, so the
        // collected kinds line up with CAM, then BELL.
        cam.online = false;
        bell.online = false;
        bell.props.put("awakeAbility", 0); // a doorbell that never sleeps shows offline, not asleep
        open();
        List<String> kinds = new ArrayList<>();
        for (String id : new String[]{CAM, BELL}) {
            View help = row(id).findViewById(R.id.see_help);
            assertTrue(help.isShown());
            help.performClick();
            kinds.add(next(DeviceOfflineHelp.class).getStringExtra("device_type"));
        }
        assertEquals(List.of("wifi_device", "Visual_doorbell_device"), kinds);
        // The 4G help screen is built directly and checked by its second tip's text.
        Intent start = new Intent(app, DeviceOfflineHelp.class).putExtra("device_type", "4g_device");
        DeviceOfflineHelp help = Robolectric.buildActivity(DeviceOfflineHelp.class, start).setup().get();
        assertEquals(app.getString(R.string.offline_4g_device_tips2),
                ((TextView) help.findViewById(R.id.device_offline_tips2)).getText().toString());
    }

    /** The list's second banner row: the banner view it holds, and the close of a skippable one. */
    private static final class SecondBanner {
        /**
         * Returns the first view inside a non-empty ad_layout of an attached row past adapter
         * position 0, which leaves out a banner at the very top; returns null when there is none.
         */
        static View two(RecyclerView rows) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup ad = rows.getChildAt(i).findViewById(R.id.ad_layout);
                if (ad != null && ad.getChildCount() > 0 && rows.getChildAdapterPosition(rows.getChildAt(i)) > 0) {
                    return ad.getChildAt(0);
                }
            }
            return null;
        }

        /** The close button a skippable banner carries as its last child. */
        static void close(RecyclerView rows) {
            ViewGroup banner = (ViewGroup) two(rows);
            // performClick returns true only when a click listener is set, so the assert also
            // proves that the last child is the working close button.
            assertTrue(banner.getChildAt(banner.getChildCount() - 1).performClick());
        }
    }
}
