/*
 * Runs DeviceSettingActivity and the screens it leads to (other settings, sensor edit, owner QR)
 * under Robolectric against CameraCloud, DeviceRecords and AppServer. Setup gives alice a camera
 * and a hub-kind camera, and adds her to bob's group so his camera is listed for her as shared.
 * The helpers open the settings screen as the device list does, read and optionally confirm the
 * latest alert dialog, and follow the other-settings row by building the started intent's
 * activity. The first four tests walk the normal actions. Those after the divider cover the rules:
 * package warnings, a missing antenna, offline devices and a sleeping hub.
 */
package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.main.CaptureOneActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.framwork.utiles.LogExporter;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.OtherSettingActivity;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The actions of DeviceSettingActivity as the device list's settings entry
 * (DeviceListFragment.gotoSetting) opens it (the restart, the logs and the owner change through its
 * other-settings row); then the rules those actions rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActionsTest {

    private static final String CAMERA = "1000000000000000";
    private static final String HUB = "1000000100000000";
    private static final String SHARED = "10000000c0000003";

    private CameraCloud.Account alice;
    private CameraCloud.Device camera;
    private CameraCloud.Device hub;

    @Before
    public void cloud() {
        // Clearing the default EventBus keeps activities registered in earlier tests from
        // receiving this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Zeroing the last check time means a click in this test is not measured against one made
        // in an earlier test.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        alice = cloud.addAccount("alice", "pw");
        camera = cloud.addDevice(alice, CAMERA, "Camera");
        hub = cloud.addDevice(alice, HUB, "Hub camera");
        hub.props.put("kind", "hub");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        cloud.addDevice(bob, SHARED, "Bob's camera");
        // Adding alice to bob's group is what puts SHARED in her device list as a shared camera.
        cloud.groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
        SdkListenerHub.getInstance(BaseApplication.getInstance()); // as the splash starts the SDK
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
    }

    @After
    public void reset() {
        // Lets work still pending from the test finish before its singletons and servers are
        // cleared.
        AppTests.settle();
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogExporter.class, "instance", null);
        // FileProvider keeps each authority's roots from the first app that asked; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        AppServer.reset();
        AppTests.resetSdk();
    }

    /** The settings screen as DeviceListFragment.gotoSetting opens it. */
    private static DeviceSettingActivity settings(String deviceId) {
        // The group id comes from the group that holds the device, which for SHARED is bob's
        // group.
        Intent intent = new Intent().putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        AppTests.settle();
        return screen;
    }

    /** The message of the dialog showing, after its OK button is pressed when ok is true. */
    private static String dialog(boolean ok) {
        // Only the latest alert dialog is read; when ok is false it stays open and nothing is
        // confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        if (ok) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTests.settle();
        }
        return message;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The other settings as the settings screen's row opens them. */
    private static OtherSettingActivity other(DeviceSettingActivity settings) {
        // The click only records an intent, so the helper builds OtherSettingActivity from that
        // intent itself.
        settings.findViewById(R.id.setting_other_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        OtherSettingActivity other = Robolectric.buildActivity(OtherSettingActivity.class, intent).setup().get();
        AppTests.settle();
        return other;
    }

    private static String next(Activity screen) {
        // Each call takes the next recorded start, so two calls on one screen read two successive
        // launches.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** An owned camera is deleted from its group, a shared one is left; each goes back to the main screen. */
    @Test
    public void deleteTakesTheCameraOutAndLeaveTakesTheUserOut() {
        DeviceSettingActivity owned = settings(CAMERA);
        owned.findViewById(R.id.delete_device_btn).performClick();
        assertEquals(owned.getString(R.string.warnning_prompt_delete_server), dialog(true));
        // Confirming removes the device from its group altogether, so the cloud lookup finds no
        // group.
        assertNull(CameraCloud.get().groupOfDevice(CAMERA));
        assertEquals(CareMainActivity.class.getName(), next(owned));
        assertTrue(owned.isFinishing());

        DeviceSettingActivity shared = settings(SHARED);
        // A shared camera offers a separate button; confirming it takes alice out of bob's group
        // and leaves the camera there.
        shared.findViewById(R.id.delete_share_device_btn).performClick();
        dialog(true);
        assertFalse(CameraCloud.get().groupOfDevice(SHARED).userIds.contains(alice.userId));
        // The local device list must drop the shared camera as well, not only the cloud group.
        assertFalse(DeviceManager.getInstance().getDeviceList().stream().anyMatch(d -> SHARED.equals(d.getDeviceId())));
        assertEquals(CareMainActivity.class.getName(), next(shared));
    }

    /** A hub camera lists its sensors; a sensor is renamed on its own screen, and the add row opens the scanner. */
    @Test
    public void sensorsAreListedRenamedAndAddedByScanning() {
        // The sensor is put in the hub's records before the screen opens, so the list shows
        // exactly one row.
        HubIoTBean hall = sensor();
        DeviceSettingActivity screen = settings(HUB);
        ListView sensors = screen.findViewById(R.id.dac_list_view);
        assertEquals(1, sensors.getAdapter().getCount());
        assertEquals("Hall", text(sensors.getAdapter().getView(0, null, sensors), R.id.sensor_name_tv));

        sensors.performItemClick(null, 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The edit intent carries the sensor's id, 5, as set in sensor().
        assertEquals(5L, edit.getLongExtra("iot_id", 0));
        EditDACActivity sensor = Robolectric.buildActivity(EditDACActivity.class, edit).setup().get();
        ((EditText) sensor.findViewById(R.id.dac_name_et)).setText("Landing");
        // Unlike the config test, this save button is the app's own right_btn.
        sensor.findViewById(R.id.right_btn).performClick();
        AppTests.settle();
        // The records hold the same bean that sensor() returned, so the rename is visible on it
        // directly.
        assertEquals("Landing", hall.getIoTName());
        assertTrue(sensor.isFinishing());
        assertEquals("Landing", text(sensors.getAdapter().getView(0, null, sensors), R.id.sensor_name_tv));

        // The camera permission is granted first, since the add row leads to the QR scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.add_sensor_rl).performClick();
        AppTests.settle();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureOneActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is started in its add-sensor mode, not merely opened.
        assertEquals(CaptureOneActivity.QRCODE_TYPE_ADD_DAC, scan.getIntExtra("qrcode_type", 0));
    }

    /** The other-settings row leads to the restart, which takes the camera down, and to its logs, offered by e-mail. */
    @Test
    public void otherSettingsRestartTheCameraAndSendItsLogs() throws InterruptedException {
        OtherSettingActivity other = other(settings(HUB));
        other.findViewById(R.id.restart_device).performClick();
        AppTests.settle();
        // The restart asks for confirmation in a dialog; its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        AppTests.settle();
        assertFalse("restarting", hub.online);

        other.findViewById(R.id.send_logcat_layout).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is started from the application context, so it is read there, polling up to
        // 100 rounds of 50 ms, about 5 s, while the logs are gathered.
        for (int i = 0; i < 100 && (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            AppTests.settle();
            Thread.sleep(50);
        }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }

    /** The owner-change QR from the other settings; once another account takes the link up, the screen goes back to the main one. */
    @Test
    public void ownerQrCodeHandsTheCameraOverAndGoesBackToTheMainScreen() throws Exception {
        // The server is started and then reset, so this test begins with no state left by earlier
        // ones.
        AppServer.start();
        AppServer.reset();
        OtherSettingActivity other = other(settings(CAMERA));
        other.findViewById(R.id.transfer_equipment_layout).performClick();
        Intent ownerIntent = shadowOf(other).getNextStartedActivity();
        assertEquals(DeviceOwnerActivity.class.getName(), ownerIntent.getComponent().getClassName());
        DeviceOwnerActivity owner = Robolectric.buildActivity(DeviceOwnerActivity.class, ownerIntent).setup().get();
        ImageView code = owner.findViewById(R.id.qrcode_iv);
        // The QR image is drawn only after the share link is fetched, so the loop waits until the
        // image view holds a bitmap.
        for (int i = 0; i < 100 && !(code.getDrawable() instanceof BitmapDrawable); i++) {
            AppTests.settle();
            Thread.sleep(50);
        }
        assertTrue(code.getDrawable() instanceof BitmapDrawable);

        // Carol's phone takes the link up, as HumanOwnerChangeActivity posts it.
        CameraCloud.Account carol = CameraCloud.get().addAccount("carol", "pw");
        // The screen's private share link, read by reflection because it is not shown anywhere as
        // text.
        String link = ReflectionHelpers.getField(owner, "shareUrl");
        // The "&flag=30" part is removed before posting, leaving the URL as the other phone uses
        // it.
        HttpURLConnection post = (HttpURLConnection) new URL(link.replace("&flag=30", "")).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The body names the account taking over the camera; the server must answer 200 before the
        // cloud's owner is checked.
        post.getOutputStream().write(("{\"uid\":\"" + carol.userId + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        AppTests.settle();

        assertEquals(carol.userId, CameraCloud.get().groupOfDevice(CAMERA).ownerId);
        // Once the hand-over is done, the owner screen starts the main screen and finishes itself.
        assertEquals(CareMainActivity.class.getName(), next(owner));
        assertTrue(owner.isFinishing());
    }

    // ------------------------------------------------------------ rules

    /** An active cloud package, else an active face package, is warned of before the delete, which OK still does. */
    @Test
    public void deleteWarnsOfAnActiveCloudOrFacePackage() {
        // By the asserts below, package 2 must trigger the cloud warning and package 8 the face
        // warning.
        ChargePackageManager.getInstance().putDeviceChargePackages(CAMERA, List.of(plan(2)));
        ChargePackageManager.getInstance().putDeviceChargePackages(HUB, List.of(plan(8)));
        DeviceSettingActivity cloudCamera = settings(CAMERA);
        cloudCamera.findViewById(R.id.delete_device_btn).performClick();
        // Cancelled here: dialog(false) only reads the message, so CAMERA stays in its group.
        assertEquals(cloudCamera.getString(R.string.not_del_camera_when_purchase_cloud_tips), dialog(false));

        DeviceSettingActivity faceCamera = settings(HUB);
        faceCamera.findViewById(R.id.delete_device_btn).performClick();
        // Confirming after the face warning still deletes the hub camera.
        assertEquals(faceCamera.getString(R.string.not_del_camera_when_purchase_ai_tips), dialog(true));
        assertNull(CameraCloud.get().groupOfDevice(HUB));
    }

    /** A hub camera whose sensor antenna is not connected sends the add to the screen saying so. */
    @Test
    public void addingASensorWithoutTheAntennaSaysToConnectIt() {
        // With hubConnect false, the add row must open the antenna screen instead of the scanner.
        hub.props.put("hubConnect", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceSettingActivity screen = settings(HUB);
        screen.findViewById(R.id.add_sensor_rl).performClick();
        assertEquals(DeviceNotConnectAntennaActivity.class.getName(), next(screen));
    }

    /** An offline camera offers only the network and the delete, which the cloud still does; a hub gone offline takes no sensor change. */
    @Test
    public void offlineCameraIsStillDeletedButTakesNoSensorChange() {
        HubIoTBean hall = sensor();
        DeviceSettingActivity hubScreen = settings(HUB);
        ((ListView) hubScreen.findViewById(R.id.dac_list_view)).performItemClick(null, 0, 0);
        // The edit intent is taken while the hub is still online; both devices go offline before
        // the edit screen is built.
        Intent edit = shadowOf(hubScreen).getNextStartedActivity();
        hub.online = false;
        camera.online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
        EditDACActivity sensor = Robolectric.buildActivity(EditDACActivity.class, edit).setup().get();
        ((EditText) sensor.findViewById(R.id.dac_name_et)).setText("Landing");
        sensor.findViewById(R.id.right_btn).performClick();
        AppTests.settle();
        // With the hub offline, the save fails with a toast, the screen stays open and the sensor
        // keeps its old name.
        assertEquals(sensor.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(sensor.isFinishing());
        assertEquals("Hall", hall.getIoTName());

        DeviceSettingActivity offline = settings(CAMERA);
        // The owner's settings block is hidden for an offline camera, leaving the network and the
        // delete.
        assertEquals(View.GONE, offline.findViewById(R.id.owner_device_layout).getVisibility());
        // An offline camera has its own delete button, and confirming it still removes the camera
        // from the cloud.
        offline.findViewById(R.id.offline_delete_device_btn).performClick();
        dialog(true);
        assertNull(CameraCloud.get().groupOfDevice(CAMERA));
    }

    /** A sleeping hub camera is woken for a sensor's new name and for the restart. */
    @Test
    public void sleepingHubIsWokenForTheSensorAndTheRestart() {
        // Kinds are comma-joined; adding battery makes the hub one that can sleep.
        hub.props.put("kind", "hub,battery");
        HubIoTBean hall = sensor();
        sleep();
        DeviceSettingActivity screen = settings(HUB);
        ((ListView) screen.findViewById(R.id.dac_list_view)).performItemClick(null, 0, 0);
        EditDACActivity sensor = Robolectric.buildActivity(EditDACActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) sensor.findViewById(R.id.dac_name_et)).setText("Landing");
        sensor.findViewById(R.id.right_btn).performClick();
        // The rename only reaches the hub after the wake-up polling has run.
        awake();
        assertEquals("Landing", hall.getIoTName());
        assertEquals(false, hub.props.get("sleeping"));

        // Put back to sleep so the restart has to wake it again.
        sleep();
        OtherSettingActivity other = other(screen);
        other.findViewById(R.id.restart_device).performClick();
        // The wake-up runs before the confirm dialog is pressed, and the hub must be both awake
        // and restarting afterwards.
        awake();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        AppTests.settle();
        assertEquals(false, hub.props.get("sleeping"));
        assertFalse("restarting", hub.online);
    }

    /**
     * Builds a PIR sensor with id 5 named Hall in the hub's records and returns the same bean, so
     * tests can read its name after a rename.
     */
    private HubIoTBean sensor() {
        HubIoTBean hall = new HubIoTBean();
        hall.setIoTType(AIIoTTypeEnum.PIR.intValue());
        hall.setIoTId(5);
        hall.setIoTName("Hall");
        DeviceRecords.get().of(hub).hubIoT.add(hall);
        return hall;
    }

    /** The hub camera falls asleep, and the app hears of it. */
    private void sleep() {
        hub.props.put("sleeping", true);
        // The status refresh is how the app learns of the sleep flag; its result is not checked,
        // so both callbacks are empty.
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code) {
            }
        });
        AppTests.settle();
    }

    /** The wake-up's time passes: the app polls every 20 ms until the camera is up. */
    private static void awake() {
        AppTests.settle();
        // Moving the main looper's clock one second ahead covers 50 polls at 20 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTests.settle();
    }

    private static ChargePackageBean plan(int packageId) {
        // Builds a package with the given id whose status is in effect, set field by field through
        // CameraCloud.fill.
        return CameraCloud.fill(new ChargePackageBean(), "packageId", packageId, "status", ChargeStatusEnum.IN_EFFECT.intValue());
    }
}
