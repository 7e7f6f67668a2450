package com.torrelia.care.viewer.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/** What the screen tests share: letting the app settle, and dropping its SDK state between tests. */
public final class AppTests {
    private AppTests() {
    }

    /**
     * The cloud as the start runner's seed:alice=pw leaves it: alice, signed in, owns a camera, a
     * doorbell and a 4G camera, and bob's camera is shared with her.
     */
    public static CameraCloud.Account seedAlice() {
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account alice = cloud.addAccount("alice", "pw");
        cloud.addDevice(alice, "1000000000000000", "Camera");
        cloud.addDevice(alice, "1000000040000001", "Doorbell").props.put("kind", "doorbell");
        cloud.addDevice(alice, "1000000080000002", "4G camera").props.put("kind", "4g");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        cloud.addDevice(bob, "10000000c0000003", "Bob's camera");
        cloud.groupOf(bob).userIds.add(alice.userId);
        ShadowNativeUser.signIn(alice);
        return alice;
    }

    /** Runs the main thread and the app's executor until both are quiet. */
    public static void settle() {
        ThreadPoolExecutor executor = TaskExecutor.Companion.getInstance().getExecutor();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the device managers and the SDK listener hub, the SDK's state and the camera cloud's data. */
    public static void resetSdk() {
        for (Class<?> c : new Class<?>[]{DeviceManager.class, ChargePackageManager.class, DeviceConfigManager.class,
                SdkListenerHub.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ZJViewerSdk.getInstance().destroy();
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }
}
