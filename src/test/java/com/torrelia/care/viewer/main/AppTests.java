package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/** What the screen tests share: letting the app settle, and dropping its SDK state between tests. */
public final class AppTests {
    private AppTests() {
    }

    /** A fresh cloud as the start runner's seed:alice=pw leaves it (see {@link #seed}). */
    public static CameraCloud.Account seedAlice() {
        CameraCloud.reset();
        return seed("alice", "pw");
    }

    /**
     * The start runner's seed: the account, signed in, owns a camera, a doorbell and a 4G camera,
     * and bob's (nickname Bob) camera is shared with it.
     */
    public static CameraCloud.Account seed(String name, String password) {
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account account = cloud.addAccount(name, password);
        cloud.addDevice(account, "1000000000000000", "Camera");
        cloud.addDevice(account, "1000000040000001", "Doorbell").props.put("kind", "doorbell");
        cloud.addDevice(account, "1000000080000002", "4G camera").props.put("kind", "4g");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        bob.nickName = "Bob";
        cloud.addDevice(bob, "10000000c0000003", "Bob's camera");
        cloud.groupOf(bob).userIds.add(account.userId);
        ShadowNativeUser.signIn(account);
        return account;
    }

    /**
     * The main screen as the splash opens it for a signed-in user (the SDK started first), on the
     * tab of that id.
     */
    public static CareMainActivity mainOnTab(int tabId) {
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        settle();
        CareMainActivity main = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        settle();
        main.findViewById(tabId).performClick();
        settle();
        return main;
    }

    /** What a page's script does to call the app: prompt("https://jsbridge/<id>/<method>?<json>"). */
    public static void prompt(WebView view, String message) {
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", new JsPromptResult(r -> { })));
        settle();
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
