/*
 * Robolectric tests that open the device settings screen with the extras the device list passes,
 * tap its cards and rows, and check which activity each tap starts and with which extras. Every
 * test reads and changes the device map of the CameraCloud singleton, which setup fills from the
 * seeded account plus two added devices and then copies into DeviceManager. Because a screen reads
 * device props during setup, each test changes props first and opens the screen afterwards. The
 * helpers build an activity, click a view, wait with AppTests.settle and take the next started
 * intent; reaches also builds the started screen to prove it opens.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.share.ShareDeviceMainActivity;
import com.torrelia.care.viewer.upgrade.CheckVersionActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.face_manage.FaceManagerActivity;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.care.viewer.add.ap.ApConfigGetWiFiListActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.cloudStorage.CloudStorageManageActivity;
import com.torrelia.hubiotmodule.camera_device.setting.deviceInfo.DeviceInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity;
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.shareTransfer.ShareTransferActivity;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityCheckFirmwareUpdata;
import com.torrelia.scene_mode.AKeyProtectionActivity;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.config.IntentKeys;
import app.config.ServerUrls;

/**
 * The cards of care.viewer.setting.DeviceSettingActivity as the device list's gear
 * (DeviceListFragment.gotoSetting) opens it: cloud, 4G, share and one-key protection, network
 * re-configuration and the firmware check; then which cards show for which device. Last, the rows
 * of the camera settings module and of the doorbells' live views that open a screen the ring
 * brought in (purchase, share, firmware check, Wi-Fi list, video list), each reaching it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingCardsTest {

    /**
     * Ids of the test devices. FACE and HUB are added in setup. The other four are not added in
     * this class, yet the tests look them up in CameraCloud's device map, so they rely on
     * AppTests.seedAlice having created them.
     */
    private static final String CAMERA = "1000000000000000";
    private static final String DOORBELL = "1000000040000001";
    private static final String CAMERA_4G = "1000000080000002";
    private static final String SHARED = "10000000c0000003";
    private static final String FACE = "1000000100000000";
    private static final String HUB = "1000000140000001";

    /**
     * Account returned by AppTests.seedAlice; setup adds the face and hub cameras to it.
     */
    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        // Clearing EventBus's static default instance makes the next EventBus.getDefault build a
        // fresh bus, so subscribers left by an earlier test's activities get no events here.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Resets the static time of the last checked click to zero, so the first tap in this test
        // is not measured against a tap made in an earlier test.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        alice = AppTests.seedAlice();
        // The "kind" prop decides the cards: "ai" brings the face package card and "hub" the
        // one-key protection card, as cardsFollowTheDeviceKind asserts.
        CameraCloud.get().addDevice(alice, FACE, "Face camera").props.put("kind", "ai");
        CameraCloud.get().addDevice(alice, HUB, "Hub camera").props.put("kind", "hub");
        // Pulls the added devices into DeviceManager; settle waits for that work before any screen
        // opens.
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
    }

    @After
    public void reset() {
        // Settles first so no pending work writes names after they are cleared.
        AppTests.settle();
        // Cloud service names live both in the LitePal table and in a static list, so both are
        // cleared; otherwise the paid test's names would carry into later tests.
        LitePal.deleteAll(CloudServiceNameBean.class);
        ChargePackageManager.cloudServiceNames.clear();
        AppTests.resetSdk();
    }

    /** The settings screen as DeviceListFragment.gotoSetting opens it. */
    private static DeviceSettingActivity open(String deviceId, String... flags) {
        // Same extras as the device list passes. groupOfDevice must find a group for the id, or
        // this line throws.
        Intent intent = new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        // Each flag becomes a boolean extra set to true; for example, open(CAMERA, "ap_mode") puts
        // ap_mode=true.
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        // setup() runs create, start and resume; the settle after it lets work queued during setup
        // finish before the test reads views.
        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        AppTests.settle();
        return screen;
    }

    private static Intent tap(Activity screen, View row) {
        row.performClick();
        AppTests.settle();
        // getNextStartedActivity returns and removes the oldest started intent, or null if none
        // was started, so a tap that opens nothing yields null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tap(Activity screen, int id) {
        return tap(screen, screen.findViewById(id));
    }

    private static String name(Intent intent) {
        // Passes null through, so a tap that started nothing fails the caller's assertEquals
        // instead of throwing here.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE; tests compare it against those constants.
        return screen.findViewById(id).getVisibility();
    }

    /** A package in effect for the device: its days run from 20 days ago to 10 days ahead. */
    private static ChargePackageBean inEffect(int poId, int packageId) {
        // Dates are written in the pattern the package bean's times use, with Locale.US so the
        // digits are always ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // One day is 86,400,000 ms. The long keeps the sums with currentTimeMillis in long
        // arithmetic.
        long day = 24L * 3600 * 1000;
        ChargePackageBean plan = CameraCloud.fill(new ChargePackageBean(), "poId", poId, "packageId", packageId,
                "status", ChargeStatusEnum.IN_EFFECT.intValue());
        // Active from 20 days ago and expiring 10 days ahead, so the paid test expects the days
        // left to begin with "10 days".
        plan.setActiveTime(format.format(System.currentTimeMillis() - 20 * day));
        plan.setExpireTime(format.format(System.currentTimeMillis() + 10 * day));
        return plan;
    }

    // ---------------------------------------------------------------- one test a job

    /** Without a package the cloud card offers the purchase; a face camera's card buys the AI package or views it. */
    @Test
    public void cloudCardOffersThePurchaseAndTheFaceCardItsPackage() {
        DeviceSettingActivity camera = open(CAMERA);
        // With no package, the cloud card shows its purchase button.
        Intent buy = tap(camera, R.id.goto_open_cloud);
        assertEquals(CloudServiceOrderActivity.class.getName(), name(buy));
        assertEquals(CAMERA, buy.getStringExtra("deviceId"));
        assertEquals("purchase_page_type_cloud", buy.getStringExtra("purchase_page_type"));

        DeviceSettingActivity face = open(FACE);
        Intent ai = tap(face, R.id.cloud_service_buy_btn);
        assertEquals(CloudServiceOrderActivity.class.getName(), name(ai));
        // The face card's purchase goes to the order screen with the AI purchase page for this
        // device as web_url.
        assertEquals(ServerUrls.aiPurchaseUrl(FACE), ai.getStringExtra("web_url"));
        Intent packages = tap(face, R.id.ai_cloud_service);
        assertEquals(CloudStorageManageActivity.class.getName(), name(packages));
        assertEquals(FACE, packages.getStringExtra("deviceId"));
    }

    /** The 4G card shows the SIM's data left and recharges it on the operator's page. */
    @Test
    public void fourGCardShowsTheDataLeftAndOpensTheRecharge() {
        // 3 << 20 is 3 × 1,048,576 bytes, which the card shows as 3.00MB; 1 << 30 is one GiB.
        ShadowNativeUser.dataPlan(CAMERA_4G, 3 << 20, 1 << 30, 20);
        DeviceSettingActivity screen = open(CAMERA_4G);
        assertEquals(View.VISIBLE, shown(screen, R.id.setting_4g_layout));
        // The text is passed as the assertion message, so a failure shows what the card displayed.
        assertTrue(text(screen, R.id.remaining_flow_tv), text(screen, R.id.remaining_flow_tv).endsWith("3.00MB"));

        Intent recharge = tap(screen, R.id.setting_4g_layout);
        assertEquals(GPRSWebViewActivity.class.getName(), name(recharge));
        // The same SIM value goes into the recharge URL and the phone_number extra.
        String sim = DeviceManager.getInstance().getWorkSimImsi(CAMERA_4G);
        assertEquals(ServerUrls.charge4GUrl("4G camera", sim), recharge.getStringExtra("web_url"));
        assertEquals(sim, recharge.getStringExtra("phone_number"));

        // 3L << 30 is 3,221,225,472 bytes, that is 3072 MB; the L is needed because 3 << 30
        // overflows int. The card keeps showing megabytes, as 3072.00MB, even past 2 GB.
        ShadowNativeUser.dataPlan(CAMERA_4G, 3L << 30, 4L << 30, 20); // past 2 GB
        DeviceSettingActivity large = open(CAMERA_4G);
        assertTrue(text(large, R.id.remaining_flow_tv), text(large, R.id.remaining_flow_tv).endsWith("3072.00MB"));
    }

    /** Share opens the share screen; a hub camera's one-key protection opens its scenes. */
    @Test
    public void shareAndOneKeyProtectionOpenTheirScreens() {
        DeviceSettingActivity camera = open(CAMERA);
        Intent share = tap(camera, R.id.setting_device_share_layout);
        assertEquals(ShareDeviceMainActivity.class.getName(), name(share));
        assertEquals(CAMERA, share.getStringExtra("deviceId"));
        // The share screen gets the group id of the device's own group.
        assertEquals(CameraCloud.get().groupOfDevice(CAMERA).groupId, share.getStringExtra("groupId"));

        DeviceSettingActivity hub = open(HUB);
        Intent protection = tap(hub, R.id.add_hubiot_device_layout);
        assertEquals(AKeyProtectionActivity.class.getName(), name(protection));
        assertEquals(HUB, protection.getStringExtra("deviceId"));
    }

    /** An offline camera offers to configure its network again, on the QR page. */
    @Test
    public void anOfflineCameraReconfiguresItsNetworkByQrCode() {
        // The device is marked offline, then DeviceManager is refreshed and settled before the
        // screen opens, since the screen reads the state during setup.
        CameraCloud.get().devices.get(CAMERA).online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
        DeviceSettingActivity screen = open(CAMERA);
        View offline = screen.findViewById(R.id.device_offline_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());

        // The network row is looked up inside the offline layout, so the tap hits the copy shown
        // there.
        Intent qr = tap(screen, offline.findViewById(R.id.setting_network_layout));
        assertEquals(QRAddMainActivity.class.getName(), name(qr));
        // qr_setwifi=true together with device_type "wifi_device" starts the QR page for
        // re-configuring the network.
        assertTrue(qr.getBooleanExtra("qr_setwifi", false));
        assertEquals(CAMERA, qr.getStringExtra("deviceId"));
        assertEquals("wifi_device", qr.getStringExtra("device_type"));
    }

    /** A newer firmware shows the update row, which opens the version check; a picture doorbell its own. */
    @Test
    public void newerFirmwareOpensTheVersionCheck() {
        // latestVersion is set before the screen opens, so setup sees the update and shows
        // update_btn.
        CameraCloud.get().devices.get(CAMERA).props.put("latestVersion", "3.7.0.0");
        DeviceSettingActivity camera = open(CAMERA);
        assertEquals(View.VISIBLE, shown(camera, R.id.update_btn));
        Intent check = tap(camera, R.id.update_device_view);
        assertEquals(CheckVersionActivity.class.getName(), name(check));
        assertTrue(check.getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false));
        assertEquals(CAMERA, check.getStringExtra("deviceId"));

        CameraCloud.Device bell = CameraCloud.get().devices.get(DOORBELL);
        // Setting deviceType to picture doorbell sends the update to that doorbell's own firmware
        // screen. That screen is reached through update_btn, not update_device_view.
        bell.props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        bell.props.put("latestVersion", "3.7.0.0");
        DeviceSettingActivity picture = open(DOORBELL);
        assertEquals(View.VISIBLE, shown(picture, R.id.update_btn));
        assertEquals(ActivityCheckFirmwareUpdata.class.getName(), name(tap(picture, R.id.update_btn)));
    }

    // ---------------------------------------------------------------- the rules the cards rest on

    /** Which cards a device's kind brings: 4G data instead of cloud, the face package, one-key protection. */
    @Test
    public void cardsFollowTheDeviceKind() {
        DeviceSettingActivity camera = open(CAMERA);
        // A plain camera without a package shows only the "not subscribed" cloud group, and none
        // of the 4G, face or hub cards.
        assertEquals(View.VISIBLE, shown(camera, R.id.not_cloud_service_group));
        assertEquals(View.GONE, shown(camera, R.id.setting_4g_layout));
        assertEquals(View.GONE, shown(camera, R.id.ai_cloud_layout));
        assertEquals(View.GONE, shown(camera, R.id.add_hubiot_device_layout));

        DeviceSettingActivity sim = open(CAMERA_4G);
        assertEquals(View.VISIBLE, shown(sim, R.id.setting_4g_layout));
        // A 4G device hides both cloud groups in favour of the data card.
        assertEquals(View.GONE, shown(sim, R.id.not_cloud_service_group));
        assertEquals(View.GONE, shown(sim, R.id.cloud_service_group));

        DeviceSettingActivity face = open(FACE);
        assertEquals(View.VISIBLE, shown(face, R.id.ai_cloud_layout));
        // A face camera without the AI package shows its "not subscribed" group.
        assertEquals(View.VISIBLE, shown(face, R.id.not_ai_cloud_group));
        assertEquals(View.GONE, shown(face, R.id.ai_cloud_service_group));

        assertEquals(View.VISIBLE, shown(open(HUB), R.id.add_hubiot_device_layout));
    }

    /** A shared device gets only the cloud card (no share, no 4G or face cards); in AP mode the purchase is refused. */
    @Test
    public void aSharedDeviceKeepsOnlyTheCloudCardAndApModeRefusesThePurchase() {
        DeviceSettingActivity shared = open(SHARED);
        // A shared device gets its own layout and the owner's layout is hidden. The lookups below
        // are scoped to the shared layout.
        View layout = shared.findViewById(R.id.share_device_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, shown(shared, R.id.owner_device_layout));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.not_cloud_service_group).getVisibility());
        Intent buy = tap(shared, layout.findViewById(R.id.goto_open_cloud));
        assertEquals(CloudServiceOrderActivity.class.getName(), name(buy));
        assertEquals(SHARED, buy.getStringExtra("deviceId"));

        DeviceSettingActivity ap = open(CAMERA, "ap_mode");
        // In AP mode the purchase tap starts nothing, hence null, and shows the refusal toast
        // instead.
        assertNull(tap(ap, R.id.goto_open_cloud));
        assertEquals(ap.getString(R.string.ap_mode_not_support_purchase_cloud_tips), ShadowToast.getTextOfLatestToast());
    }

    /** Paid: the cloud and face cards show the packages by the names the app server gives, and open the packages and the faces. */
    @Test
    public void paidPackagesShowTheirNamesAndDaysAndOpenTheirScreens() throws InterruptedException {
        // Starts the app server and clears what it stored before, so only the two names below are
        // served.
        AppServer.start();
        AppServer.reset();
        // Goods names are keyed by poId and language, so they are set for the current language;
        // 101 names the cloud package and 108 the face package.
        AppServer.putGoodsName("101", ZJUtil.getCurLanguage(), "Cloud, 30 days");
        AppServer.putGoodsName("108", ZJUtil.getCurLanguage(), "Faces, 30 days");
        // Two packages in effect for FACE: poId 101 with package 2, and poId 108 with package 8.
        ChargePackageManager.getInstance().putDeviceChargePackages(FACE, List.of(inEffect(101, 2), inEffect(108, 8)));
        // The name fetch finishes off the test thread and stores CloudServiceNameBean rows. The
        // loop polls every 20 ms, at most 100 times (about 2 s), until both rows exist.
        ChargePackageManager.getInstance().fetchCloudServiceNames(FACE, "101,108", null);
        for (int i = 0; i < 100 && LitePal.findAll(CloudServiceNameBean.class).size() < 2; i++) {
            Thread.sleep(20);
        }
        // The server is cleared once both rows are stored and before the screen opens.
        AppServer.reset();

        DeviceSettingActivity face = open(FACE);
        assertEquals(View.GONE, shown(face, R.id.not_cloud_service_group));
        assertEquals(View.VISIBLE, shown(face, R.id.cloud_service_group));
        assertEquals("Cloud, 30 days", text(face, R.id.cloud_package_name));
        // The package expires 10 days ahead (see inEffect), so the days left start with "10 days".
        assertTrue(text(face, R.id.cloud_storage_surplus).startsWith("10 days"));
        assertEquals(View.VISIBLE, shown(face, R.id.ai_cloud_service_group));
        assertEquals("Faces, 30 days", text(face, R.id.ai_cloud_package_name));

        Intent packages = tap(face, R.id.cloud_service);
        assertEquals(CloudStorageManageActivity.class.getName(), name(packages));
        // The extra key is checked with the spelling the screens use.
        assertTrue(packages.getBooleanExtra("intent_device_cloud_storyge", false));
        Intent faces = tap(face, R.id.face_manage_layout);
        assertEquals(FaceManagerActivity.class.getName(), name(faces));
        assertEquals(FACE, faces.getStringExtra("deviceId"));
    }

    // ---------------------------------------------------------------- module rows to the ring's screens

    /** A module screen opened with the extras its callers pass. */
    private static Activity module(Class<? extends Activity> screen, String deviceId) {
        // Same extras as open, without flags.
        Intent intent = new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTests.settle();
        return activity;
    }

    /** The screen a row started, opened as Android would open it. */
    private static Intent reaches(Class<? extends Activity> screen, Intent started) {
        assertEquals(screen.getName(), name(started));
        // Building the started screen with the very intent the row sent, and asserting it is not
        // finishing, catches a screen that closes itself during setup because of missing or wrong
        // extras. The intent is returned so callers can check its extras.
        assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
        AppTests.settle();
        return started;
    }

    /** The camera settings module's rows that open a screen the ring brought in each reach it. */
    @Test
    public void moduleRowsReachTheScreensTheRingBroughtIn() {
        // This screen is given only deviceId; with the face camera having no package, its button
        // reads "subscribe".
        Activity manage = Robolectric.buildActivity(CloudStorageManageActivity.class,
                new Intent().putExtra("deviceId", FACE)).setup().get();
        assertEquals(manage.getString(R.string.setting_to_sub), text(manage, R.id.goto_cloud_btn));
        Intent ai = reaches(CloudServiceOrderActivity.class, tap(manage, R.id.goto_cloud_btn));
        assertEquals(ServerUrls.aiPurchaseUrl(FACE), ai.getStringExtra("web_url"));

        Activity alarm = module(CameraAlertSettingActivity.class, FACE);
        // Without a face package, turning face identification on shows a purchase prompt instead.
        alarm.findViewById(R.id.faceset_identify_switch).performClick(); // no face package: the purchase prompt
        // its left button opens the purchase (CameraAlertSettingActivity wires onLeftClick to it)
        AppTests.settle();
        // The left button id comes from the framework module's R, not the app's.
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.left_btn).performClick();
        AppTests.settle();
        // The dialog belongs to the alarm screen, so the started intent is read from that screen's
        // shadow.
        ai = reaches(CloudServiceOrderActivity.class, shadowOf(alarm).getNextStartedActivity());
        assertEquals(ServerUrls.aiPurchaseUrl(FACE), ai.getStringExtra("web_url"));

        Intent sms = reaches(CloudServiceOrderActivity.class, tap(module(MessageRemindActivity.class, CAMERA), R.id.goto_open_sms));
        // Defaulting to -1 makes a missing sms_num fail instead of passing as 0.
        assertEquals(0, sms.getIntExtra("sms_num", -1));

        // The module's own settings screen shares its simple name with this package's screen,
        // hence the full name.
        reaches(CloudServiceOrderActivity.class,
                tap(module(com.torrelia.hubiotmodule.camera_device.DeviceSettingActivity.class, CAMERA), R.id.goto_open_cloud));
        reaches(ShareDeviceMainActivity.class, tap(module(ShareTransferActivity.class, CAMERA), R.id.share_device));
        reaches(ApConfigGetWiFiListActivity.class, tap(module(NetWorkInfoActivity.class, CAMERA), R.id.select_wifi_btn));

        // Set before DeviceInfoActivity opens, so its firmware button offers the update.
        CameraCloud.get().devices.get(CAMERA).props.put("latestVersion", "3.7.0.0");
        Intent check = reaches(CheckVersionActivity.class, tap(module(DeviceInfoActivity.class, CAMERA), R.id.update_firmware_btn));
        assertTrue(check.getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false));
    }

    /** The doorbells' live views: after a recording, "view" opens the album's video list. */
    @Test
    public void doorbellRecordingsOpenTheAlbumsVideoList() {
        // External storage is marked mounted before the live views record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Turns CAMERA_4G into a picture doorbell for the second live view. screens[i] is paired
        // with doorbells[i].
        CameraCloud.get().devices.get(CAMERA_4G).props.put("kind", "doorbell");
        CameraCloud.get().devices.get(CAMERA_4G).props.put("deviceType", DeviceTypeEnum.PICTURE_DOORBELL.intValue());
        Class<?>[] screens = {com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity.class,
                com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity.class};
        String[] doorbells = {DOORBELL, CAMERA_4G};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(doorbells[i]).groupId)
                    .putExtra("deviceId", doorbells[i]);
            // asSubclass narrows the Class<?> so buildActivity accepts it.
            ActivityController<? extends Activity> live = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            AppTests.settle();
            ((ZJMediaRenderView.FirstVideoFrameShowCallback) live.get()).onFirstVideoFrameShow();
            // Two taps on the record icon; the test relies on them starting and ending a recording
            // so the "view" row can open the list.
            tap(live.get(), R.id.video_icon);
            tap(live.get(), R.id.video_icon);
            Intent list = reaches(VideoListActivity.class, tap(live.get(), R.id.to_view));
            // A default of 0 makes a missing type extra fail the check for 1.
            assertEquals(1, list.getIntExtra("type", 0));
            // Each live view is torn down before the next one is built.
            live.pause().stop().destroy();
        }
    }
}
