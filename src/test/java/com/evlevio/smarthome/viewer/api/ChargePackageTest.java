/*
 * Runs the SDK's charge calls against CameraCloud. Each test starts from a fresh cloud where one
 * signed-in account owns cam1. Results are delivered on the main looper, so the calls log stays
 * empty until idle() runs. The log is then compared in full, which checks both the values and the
 * order. After each test, NativeInternal is destroyed and the cloud is reset so nothing carries
 * over to the next test.
 */
package com.evlevio.smarthome.viewer.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The charge packages ChargePackageManager, the settings and the live view ask for; none is paid. */
@RunWith(RobolectricTestRunner.class)
public class ChargePackageTest {

    /**
     * Callback outcomes in the order they were delivered.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The SDK singleton's charge instance, taken when the test object is constructed.
     */
    private final IZJViewerCharge charge = ZJViewerSdk.getInstance().getChargeInstance();

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, "cam1", "Porch");
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the callbacks are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IChargePackageCallback packages(String name) {
        return new IChargePackageCallback() {
            @Override
            public void onSuccess(List<ChargePackageBean> packageList, int maxSize) {
                // The entry reads "name count maxSize", for example "cloud 0 0".
                calls.add(name + " " + packageList.size() + " " + maxSize);
            }

            @Override
            public void onError(int code) {
                calls.add(name + " error " + code);
            }
        };
    }

    @Test
    public void noPackageIsPaid() {
        charge.getDeviceChargePackage("cam1", packages("cloud"));
        charge.getOwnerChargePackages(packages("owner"));
        charge.get4GPackage("cam1", new I4GChargePackageCallback() {
            @Override
            public void onGet4GChargePackage(I4GChargePackageBean bean) {
                calls.add("4g " + bean.getTotal());
            }

            @Override
            public void onError(int code) {
                calls.add("4g error " + code);
            }
        });
        charge.getSMSPackage(new IGetSMSPackageCallback() {
            @Override
            public void onSuccess(int totalCount, int smsCount) {
                calls.add("sms " + totalCount + " " + smsCount);
            }

            @Override
            public void onError(int code) {
                calls.add("sms error " + code);
            }
        });
        idle();
        // Results come back in request order. Both package lists are empty with maxSize 0, the 4G
        // query fails with -1, and SMS reports zero counts.
        assertEquals(List.of("cloud 0 0", "owner 0 0", "4g error -1", "sms 0 0"), calls);
    }

    @Test
    public void unknownDeviceAndSignedOut() {
        charge.getDeviceChargePackage("no-such-cam", packages("cloud"));
        // The device request is queued before logout. The owner request made after it fails with
        // 10, while the unknown device gives -1.
        ZJViewerSdk.getInstance().getUserInstance().logout();
        charge.getOwnerChargePackages(packages("owner"));
        idle();
        assertEquals(List.of("cloud error -1", "owner error 10"), calls);
    }
}
