/*
 * Drives the camera settings screens under Robolectric against CameraCloud, checking what each
 * screen shows and what it returns or starts. Before each test, one signed-in account gets two
 * devices: a plain camera and a doorbell at 20% power. The device list is then refreshed so the
 * managers see them. After each test the manager singletons are cleared and the cloud is reset.
 * Screens are opened through open, which adds the device and group extras they read. The main
 * looper is drained with idle, or polled with await when results come from work off the main
 * thread.
 */
package com.torrelia.hubiotmodule.camera_device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.Sensitivity;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.view.LevelSeekView;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity.SensitivityActivity;
import com.torrelia.hubiotmodule.camera_device.setting.cloudStorage.CloudStorageManageActivity;
import com.torrelia.hubiotmodule.camera_device.setting.deviceInfo.DeviceInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.LowBatterySettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.OtherSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.shareTransfer.ShareTransferActivity;
import com.torrelia.hubiotmodule.camera_device.setting.shareTransfer.TransferDeviceActivity;
import com.torrelia.hubiotmodule.camera_device.setting.time_select.TimeWeekSelectActivity;
import com.torrelia.standin.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** The camera settings screens, as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * Device ids registered in the cloud and passed to every screen as the "deviceId" extra.
     */
    private static final String PORCH = "1000000000000000";
    private static final String DOOR = "1000000000000001";

    /**
     * Live cloud records for the two devices; tests change their online flag and read back their
     * name to see what a screen sent.
     */
    private CameraCloud.Device porch;
    private CameraCloud.Device door;

    @Before
    public void cloud() {
        // Resetting first means each test starts from an empty cloud, even if an earlier test
        // failed before its own teardown.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        porch = CameraCloud.get().addDevice(alice, PORCH, "Porch");
        door = CameraCloud.get().addDevice(alice, DOOR, "Door");
        door.props.put("kind", "doorbell");
        // This power level is what the low-battery screen later shows as "Battery level 20%".
        door.props.put("powerLevel", 20);
        // Signing in must come before the refresh, since the device list is fetched for the
        // signed-in account.
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true); // with the states the cloud last saw
        // Drains the main looper so callbacks posted by the refresh have run before any test opens
        // a screen.
        idle();
    }

    @After
    public void reset() {
        // DeviceManager and ChargePackageManager are singletons; nulling their static instance
        // makes the next test build fresh ones instead of seeing this test's devices or packages.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work runs only when it is idled like
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (work off the main thread included). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds of real time, so
        // background threads can finish. It does not fail on its own; the caller's assertion after
        // it reports a timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One last idle runs any callback posted by the work that just made the condition true.
        idle();
    }

    private static <T extends Activity> T open(Class<T> screen, String deviceId) {
        // The group id is looked up from the cloud, so the device must have been added in the
        // setup.
        Intent intent = new Intent().putExtra("deviceId", deviceId)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId);
        // setup() takes the activity through create, start and resume with this intent.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void weekdaysArePickedAsABitMask() {
        // Bits stand for weekdays from Monday at bit 0, so 1 | 4 = 5 preselects Monday and
        // Wednesday.
        Intent intent = new Intent().putExtra("week_select_list_key", 1 | 4);
        TimeWeekSelectActivity screen = Robolectric.buildActivity(TimeWeekSelectActivity.class, intent).setup().get();
        RecyclerView days = screen.findViewById(R.id.recycler_week);
        // Measuring and laying out the list creates its view holders, without which
        // findViewHolderForAdapterPosition would return null.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        days.findViewHolderForAdapterPosition(4).itemView.performClick(); // Friday
        days.findViewHolderForAdapterPosition(0).itemView.performClick(); // Monday off

        screen.findViewById(R.id.right_btn).performClick();

        // Traced: 5, plus Friday's bit 16, gives 21; clearing Monday's bit 1 gives 20. The screen
        // returns the mask as a string.
        assertEquals("20", shadowOf(screen).getResultIntent().getStringExtra("week_select_list_key"));
    }

    @Test
    public void sensitivityGoesBackToTheCallerAsTheStopPicked() {
        Intent intent = new Intent().putExtra("intent_sensitivity_value", Sensitivity.LOW.intValue());
        SensitivityActivity screen = Robolectric.buildActivity(SensitivityActivity.class, intent).setup().get();
        LevelSeekView bar = screen.findViewById(R.id.bell_volume_seekbar);
        // LOW starts the bar at its first stop, progress 0.
        assertEquals(0, bar.getProgress());

        // Progress 50 lies at the middle stop, which the screen reports as MIDDLE when it closes
        // through the back button.
        bar.setProgress(50);
        screen.findViewById(R.id.back_btn).performClick();

        assertEquals(Sensitivity.MIDDLE.intValue(),
                shadowOf(screen).getResultIntent().getIntExtra("intent_sensitivity_value", -1));
    }

    @Test
    public void lowBatteryShowsTheDoorbellsBatteryLevel() {
        LowBatterySettingActivity screen = open(LowBatterySettingActivity.class, DOOR);

        assertEquals("Battery level 20%", text(screen, R.id.electricity_percentage));
    }

    @Test
    public void aNameTypedIsGivenToTheDevice() throws InterruptedException {
        DeviceNamingActivity screen = open(DeviceNamingActivity.class, PORCH);
        ((EditText) screen.findViewById(R.id.camera_input)).setText("Front porch");

        screen.findViewById(R.id.next_btn).performClick();
        // Renaming goes to the cloud off the main thread, so the test waits until the cloud record
        // holds the new name.
        await(() -> "Front porch".equals(porch.name));

        assertEquals("Front porch", porch.name);
        // The local device config must also carry the name, not only the cloud.
        assertEquals("Front porch", DeviceConfigManager.getInstance().getDevice(PORCH).getDeviceInfo().getDeviceName());
    }

    @Test
    public void aNameTypedForAnOfflineDeviceIsKeptWhenTheWaitEnds() {
        porch.online = false;
        // Refreshing after marking the device offline makes the managers see it offline before the
        // screen opens.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        DeviceNamingActivity screen = open(DeviceNamingActivity.class, PORCH);
        ((EditText) screen.findViewById(R.id.camera_input)).setText("Front porch");

        screen.findViewById(R.id.next_btn).performClick();
        // Advances the paused looper's clock six seconds without sleeping, so delayed work posted
        // by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(screen.isFinishing());
        // With the device unreachable, the name is kept locally under "device_name" followed by
        // the device id.
        assertEquals("Front porch", EasySP.getInstance(screen).getString("device_name" + PORCH));
        assertEquals("Front porch", DeviceConfigManager.getInstance().getDevice(PORCH).getDeviceInfo().getDeviceName());
    }

    @Test
    public void deviceInfoShowsTheIdAndOpensNaming() {
        DeviceInfoActivity screen = open(DeviceInfoActivity.class, PORCH);
        assertEquals(PORCH, text(screen, R.id.device_id_tv));
        // The name is shown with a leading "·".
        assertEquals("·Porch", text(screen, R.id.device_name));

        screen.findViewById(R.id.device_name_layout).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceNamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PORCH, next.getStringExtra("deviceId"));
    }

    @Test
    public void networkInfoListsTheDevicesConnection() {
        NetWorkInfoActivity screen = open(NetWorkInfoActivity.class, PORCH);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);

        // Only checks that rows exist; the contents come from whatever the cloud reports for the
        // device.
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    /** The IP row shows the address whether or not a MAC came with it, and "unknown" without one. */
    @Test
    public void networkInfoShowsTheIpWhateverTheMac() {
        NetWorkInfoActivity screen = open(NetWorkInfoActivity.class, PORCH);

        // Calls the screen's result callback directly, so the rows reflect exactly this bean
        // rather than a cloud reply.
        screen.onSuccess(CameraCloud.fill(new NetworkBean(), "netType", NetWorkTypeEnum.WIRED.intValue(), "ipAddress", "192.168.1.9"));
        assertEquals("192.168.1.9", endText(screen, R.string.network_ip_label));

        screen.onSuccess(CameraCloud.fill(new NetworkBean(), "netType", NetWorkTypeEnum.SIM.intValue(), "macAddress", "00:11:22:33:44:55"));
        // This bean carries a MAC but no IP, so the IP row falls back to the unknown label.
        assertEquals(screen.getString(R.string.unknown_label), endText(screen, R.string.network_ip_label));
    }

    private static String endText(Activity screen, int itemName) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand, so the text can be read without laying out
            // the list. Returns null when no row has the given title.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (screen.getString(itemName).equals(text(row.itemView, R.id.item_title_tv))) {
                return text(row.itemView, R.id.endText);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void otherSettingsRebootsTheDeviceAfterTheConfirmAndOpensNetworkInfo() throws InterruptedException {
        OtherSettingActivity screen = open(OtherSettingActivity.class, PORCH);

        // Restart first asks for confirmation in a dialog.
        screen.findViewById(R.id.restart_device).performClick();
        idle();
        // right_btn is looked up in the framework's resources, where the dialog's layout is
        // defined.
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        // The reboot reaches the cloud asynchronously, and the device is marked offline when it
        // goes down.
        await(() -> !porch.online);
        assertTrue("the device went down to restart", !porch.online);

        screen.findViewById(R.id.network_setting_layout).performClick();
        assertEquals(NetWorkInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferShowsTheOwnerLinkAsAQrCode() throws InterruptedException {
        // Starts the app server and clears its state so the transfer link is made fresh.
        AppServer.start();
        AppServer.reset();
        ShareTransferActivity choice = open(ShareTransferActivity.class, PORCH);
        choice.findViewById(R.id.transfer_device).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(TransferDeviceActivity.class.getName(), next.getComponent().getClassName());

        // Builds the transfer screen from the intent the choice screen started, so it gets the
        // same extras.
        TransferDeviceActivity screen = Robolectric.buildActivity(TransferDeviceActivity.class, next).setup().get();
        ImageView code = screen.findViewById(R.id.qrcode_iv);
        // The QR image is made asynchronously; a BitmapDrawable appears only once the code has
        // been drawn.
        await(() -> code.getDrawable() instanceof BitmapDrawable);

        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.qr_code_failed_layout).getVisibility());
    }

    @Test
    public void cloudStorageShowsThePackageInEffectAndTheDaysLeft() {
        // Locale.US keeps the digits and separators in the form the screen parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The 24L makes the product long, so 20 * day and 10 * day are computed in long
        // arithmetic.
        long day = 24L * 3600 * 1000;
        ChargePackageBean plan = cloudPackage(ChargeStatusEnum.IN_EFFECT);
        // Active 20 days ago and expiring in 10 days: the package is in effect, with 10 days left.
        plan.setActiveTime(format.format(System.currentTimeMillis() - 20 * day));
        plan.setExpireTime(format.format(System.currentTimeMillis() + 10 * day));
        ChargePackageManager.getInstance().putDeviceChargePackages(PORCH, List.of(plan));

        CloudStorageManageActivity screen = open(CloudStorageManageActivity.class, PORCH);

        assertEquals("Cloud, 30 days", text(screen, R.id.current_package_name_tv));
        // Passes the shown text as the failure message; startsWith allows wording after the count.
        assertTrue(text(screen, R.id.remaining_days_service_tv), text(screen, R.id.remaining_days_service_tv).startsWith("10 days"));
        // Only checks that the button exists in the layout.
        assertNotNull(screen.findViewById(R.id.goto_cloud_btn));
    }

    @Test
    public void cloudStorageListsAPackageNotYetInUse() {
        ChargePackageManager.getInstance().putDeviceChargePackages(PORCH, List.of(cloudPackage(ChargeStatusEnum.UNUSED)));

        CloudStorageManageActivity screen = open(CloudStorageManageActivity.class, PORCH);

        assertEquals("Cloud, 30 days", text(screen, R.id.cloud_package_name));
    }

    /** A package of plan 101 in that status, the plan named "Cloud, 30 days". */
    private static ChargePackageBean cloudPackage(ChargeStatusEnum status) {
        CloudServiceNameBean name = new CloudServiceNameBean();
        name.setCloudServiceName("Cloud, 30 days");
        // The name is registered under "101", the same value set as poId below, so the screens can
        // resolve the plan name from the package.
        ChargePackageManager.cloudServiceNames.put("101", name);
        return CameraCloud.fill(new ChargePackageBean(), "poId", 101, "packageId", 2, "status", status.intValue());
    }
}
