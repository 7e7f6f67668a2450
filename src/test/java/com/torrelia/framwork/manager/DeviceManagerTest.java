/*
 * Tests DeviceManager's device list and ChargePackageManager's package answers against a
 * CameraCloud with two accounts. The signed-in account owns PORCH and "cam1". A second account
 * owns GARDEN under an empty name and adds the first account to its group, so GARDEN arrives as a
 * shared device. The tests cover refreshing the list, device status held in DeviceConfigManager,
 * packages put directly or queried from the cloud, paid-cloud start times kept in the "PaidCloud"
 * EasySP store, and package names fetched from AppServer into LitePal. After each test the three
 * manager singletons are nulled, the native layer is destroyed and the cloud is emptied.
 */
package com.torrelia.framwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.utiles.EasySP;

import com.torrelia.standin.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The device list and the package checks on it: DeviceManager's list, and ChargePackageManager's answers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private static final String PORCH = "1000000000000000";
    private static final String GARDEN = "1000000000000004";

    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.Account bob = CameraCloud.get().addAccount("bob@example.com", "pw");
        CameraCloud.get().addDevice(alice, PORCH, "Porch");
        // This entry is absent from the refreshed list at the assertion below, so the refresh
        // drops it. Its id still serves as a paid-cloud key later.
        CameraCloud.get().addDevice(alice, "cam1", "Not a device id");
        // The empty cloud name leaves the display name to EasySP. The refresh test stores "Garden"
        // under "device_name" plus the id and expects that name in the list.
        CameraCloud.get().addDevice(bob, GARDEN, "");
        // Adding the signed-in user to the other account's group is what makes GARDEN visible,
        // marked shared rather than own.
        CameraCloud.get().groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Runs the tasks posted to the main looper, so callbacks from the cloud calls have finished
     * before assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshListsOwnedAndSharedCamerasWithNamesAndNoPaidPackage() {
        EasySP.getDefault(BaseApplication.getInstance()).putString("device_name" + GARDEN, "Garden");

        List<Device> devices = DeviceManager.getInstance().refreshDeviceList(false);
        idle();

        List<String> rows = new ArrayList<>();
        for (Device d : devices) {
            rows.add(d.getDeviceId() + " " + d.getDeviceName() + " " + (d.isOwner() ? "own" : "shared"));
        }
        assertEquals(List.of(PORCH + " Porch own", GARDEN + " Garden shared"), rows);
        assertTrue(DeviceManager.getInstance().isSharedDevice(GARDEN));
        // GARDEN is shared, so only PORCH remains among the non-shared devices.
        assertEquals(List.of(PORCH), ids(DeviceManager.getInstance().getNonSharedDevices()));
        ChargePackageManager packages = ChargePackageManager.getInstance();
        // No package has been put, so there is no valid package, no paid cloud, and the id is
        // NO_PACKAGE_ID.
        assertFalse(packages.hasValidPackage(PORCH));
        assertFalse(packages.isPaidCloudActive(BaseApplication.getInstance(), PORCH));
        assertEquals(ChargePackageManager.NO_PACKAGE_ID, packages.getCurChargePackageId(BaseApplication.getInstance(), PORCH));
    }

    /** A pull on the list ends at once only when every device on the network can be used. */
    @Test
    public void devicesAreAllUsableOnlyWhenNoneOnTheNetworkIsAsleep() {
        // The list is refreshed first, so the manager knows both devices before their statuses are
        // set.
        DeviceManager.getInstance().refreshDeviceList(false);
        idle();
        DeviceConfigManager.getInstance().updateDeviceStatus(PORCH, DeviceStatusEnum.SLEEP.intValue());
        DeviceConfigManager.getInstance().updateDeviceStatus(GARDEN, DeviceStatusEnum.CANUSE.intValue());
        assertFalse(DeviceManager.getInstance().areAllDevicesUsable());
        // Moving PORCH from SLEEP to OFFLINE turns the answer to true, so an offline device does
        // not count against the check while a sleeping one does.
        DeviceConfigManager.getInstance().updateDeviceStatus(PORCH, DeviceStatusEnum.OFFLINE.intValue());
        assertTrue(DeviceManager.getInstance().areAllDevicesUsable());
    }

    @Test
    public void onlyAPackageInTheCloudRangeAndInEffectCounts() {
        ChargePackageManager packages = ChargePackageManager.getInstance();
        // Both beans are checked before any change: id 8 fails although it is in effect, and id 3
        // fails because it has expired.
        packages.putDeviceChargePackages(PORCH, List.of(bean(8, ChargeStatusEnum.IN_EFFECT)));
        packages.putDeviceChargePackages(GARDEN, List.of(bean(3, ChargeStatusEnum.EXPIRED)));
        assertFalse(packages.hasValidPackage(PORCH));
        assertFalse(packages.hasValidPackage(GARDEN));

        // Putting again replaces GARDEN's list. Id 3 now in effect passes, while an empty device
        // id stays false.
        packages.putDeviceChargePackages(GARDEN, List.of(bean(3, ChargeStatusEnum.IN_EFFECT)));
        assertTrue(packages.hasValidPackage(GARDEN));
        assertFalse(packages.hasValidPackage(""));
    }

    @Test
    public void aPackageTheCloudNoLongerListsIsDroppedAndTheCallerHearsBack() {
        ChargePackageManager packages = ChargePackageManager.getInstance();
        // The package is valid before the query, so its disappearance afterwards comes from the
        // cloud answer, which lists nothing for PORCH.
        packages.putDeviceChargePackages(PORCH, List.of(bean(3, ChargeStatusEnum.IN_EFFECT)));
        assertTrue(packages.hasValidPackage(PORCH));

        List<String> calls = new ArrayList<>();
        packages.queryDeviceChargePackages(PORCH, new StartRequestCallback() {
            @Override
            public void onCall() {
                calls.add("answered");
            }
        });
        // The query's answer arrives through the main looper, so the callback and the drop happen
        // only after idling.
        idle();

        assertEquals(List.of("answered"), calls);
        assertFalse(packages.hasValidPackage(PORCH));
    }

    @Test
    public void aPaidCloudEntryCountsForTwoDaysFromItsStartAndIsThenForgotten() {
        BaseApplication app = BaseApplication.getInstance();
        EasySP paid = EasySP.getInstance(app, "PaidCloud");
        String now = TimeUtils.getCurrentTime();
        // Start times one day back, one day ahead and three days back test the two-day window. The
        // past-day entry is active, the future one has not started, and the three-day-old one is
        // inactive and removed from the store.
        paid.putString(PORCH, TimeUtils.offsetDate(now, "yyyy-MM-dd HH:mm:ss", -1));
        paid.putString(GARDEN, TimeUtils.offsetDate(now, "yyyy-MM-dd HH:mm:ss", 1));
        paid.putString("cam1", TimeUtils.offsetDate(now, "yyyy-MM-dd HH:mm:ss", -3));

        ChargePackageManager packages = ChargePackageManager.getInstance();
        assertTrue(packages.isPaidCloudActive(app, PORCH));
        assertFalse("not started yet", packages.isPaidCloudActive(app, GARDEN));
        assertFalse(packages.isPaidCloudActive(app, "cam1"));
        assertEquals("", paid.getString("cam1", ""));
        // An active paid-cloud entry yields package id 2 for the device.
        assertEquals(2, packages.getCurChargePackageId(app, PORCH));
    }

    @Test
    public void packageNamesComeFromTheAppServerInThePhonesLanguage() throws InterruptedException {
        AppServer.start();
        AppServer.reset();
        // The same poid has a name in the phone's language and in another one, and only the
        // phone's language is expected to be saved.
        AppServer.putGoodsName("101", ZJUtil.getCurLanguage(), "Cloud, 7 days");
        AppServer.putGoodsName("101", ZJUtil.getCurLanguage() + 1, "Other language");

        // 999 has no name on the server, so only the row for 101 is saved.
        ChargePackageManager.getInstance().fetchCloudServiceNames(PORCH, "101,999", null);
        // Waits up to about five seconds for the row. There is no assert on timeout, so the checks
        // that follow report the failure.
        for (int i = 0; i < 100 && !LitePal.isExist(CloudServiceNameBean.class, "poid = ?", "101"); i++) {
            Thread.sleep(50);
        }

        List<CloudServiceNameBean> saved = LitePal.findAll(CloudServiceNameBean.class);
        assertEquals(1, saved.size());
        assertEquals("Cloud, 7 days", saved.get(0).getCloudServiceName());
        // The fetch also fills the static cloudServiceNames map, keyed by poid.
        assertEquals("Cloud, 7 days", ChargePackageManager.cloudServiceNames.get("101").getCloudServiceName());
        AppServer.reset();
    }

    /**
     * Builds a package bean by setting only its packageId and status fields through
     * CameraCloud.fill.
     */
    private static ChargePackageBean bean(int packageId, ChargeStatusEnum status) {
        return CameraCloud.fill(new ChargePackageBean(), "packageId", packageId, "status", status.intValue());
    }

    /**
     * Keeps the list's order, so comparisons check the order as well as the ids.
     */
    private static List<String> ids(List<Device> devices) {
        List<String> ids = new ArrayList<>();
        for (Device d : devices) {
            ids.add(d.getDeviceId());
        }
        return ids;
    }
}
