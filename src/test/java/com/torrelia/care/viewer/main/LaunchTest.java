/*
 * Tests the start of the app. SplashActivity routes users by login state, storage permission and
 * CPU ABI, and AdvertisingActivity asks for privacy consent when opened from a push tap. An
 * expired session clears the stored account and restarts CareMainActivity with a sticky event that
 * makes it ask for sign-in again. SDK listener callbacks fill DeviceConfigManager and pass system
 * notices on to the rx Bus. phone() gives each test a new CameraCloud, the storage permission, an
 * ARM ABI and a new EventBus. reset() restores the Build fields tests overwrite and nulls the
 * manager singletons, so the next test builds them from scratch.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.eightbitlab.rxbus.Bus;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.login.MainLoginActivity;
import com.torrelia.login.UserAgreenmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerUrls;
import rx.Subscription;

/** The start: launch routing, privacy consent, re-login after an expired session, the SDK listeners. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final String CAMERA = "1000000000000000";

    /**
     * The Build values are captured when the test instance is created so reset() can put them back
     * after a test overwrites them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final String abi = Build.CPU_ABI;
    private final String brand = Build.BRAND;

    @Before
    public void phone() {
        CameraCloud.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // By default an ARM ABI is listed as supported; the refusal test overwrites Build.CPU_ABI
        // instead.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        // A fresh bus: screens of earlier test classes stay registered on the old one and would take the 1016.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        // Nulling these singleton fields makes the next getInstance() build new managers, without
        // the caches and listeners filled by this test.
        ReflectionHelpers.setStaticField(SdkListenerHub.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        // Sticky events such as the 1016 would otherwise stay on the bus and reach a screen built
        // in the next test.
        EventBus.getDefault().removeAllStickyEvents();
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the class name of the next started activity, or null when none was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void signIn() {
        // Creates an account with one camera and signs it in, so launch sees a logged-in user.
        CameraCloud.Account alice = CameraCloud.get().addAccount("alice@example.com", "pw");
        CameraCloud.get().addDevice(alice, CAMERA, "Camera");
        ShadowNativeUser.signIn(alice);
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    @Test
    public void splashSendsALoggedOutUserToTheLoginEntry() {
        SplashActivity splash = splash();
        assertEquals(LoginOrRegisterActivity.class.getName(), started(splash));
        // The splash closes itself once it has sent the user on.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSendsASignedInUserToTheMainScreen() {
        signIn();
        assertEquals(CareMainActivity.class.getName(), started(splash()));
    }

    @Test
    public void splashWaitsForTheStoragePermission() {
        // With storage denied, the splash requests the permission and stays open, starting
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = splash();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashRefusesAPhoneWithoutAnArmCpu() {
        // An x86_64 CPU ABI makes the splash show a refusal dialog.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        SplashActivity splash = splash();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.x86_not_support), shadowOf(refusal).getMessage().toString());
        // Confirming the refusal closes the splash without starting any screen.
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
    }

    /** A tapped push opens AdvertisingActivity (PushHandler: active_launch false); it asks for consent first. */
    @Test
    public void aPushTapAsksForPrivacyConsentRefusedTwiceItExitsAgreedItIsKept() {
        Intent fromPush = new Intent(app, AdvertisingActivity.class).putExtra("active_launch", false);
        AdvertisingActivity first = Robolectric.buildActivity(AdvertisingActivity.class, fromPush).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.privacy_layout).getVisibility());
        // The first refusal does not close the screen; the agreement link still opens the
        // agreement page.
        first.findViewById(R.id.disagree_btn).performClick();
        first.findViewById(R.id.user_agreement_tv).performClick();
        Intent agreement = shadowOf(first).getNextStartedActivity();
        assertEquals(UserAgreenmentActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ServerUrls.userAgreementUrl(), agreement.getStringExtra("web_url"));
        // The second refusal closes the screen without storing consent.
        first.findViewById(R.id.disagree_btn).performClick();
        assertTrue(first.isFinishing());
        assertFalse(EasySP.init(app, "file_common").getBoolean("agree_privacy", false));

        // A new start shows the prompt again because no consent was stored.
        AdvertisingActivity second = Robolectric.buildActivity(AdvertisingActivity.class, fromPush).setup().get();
        second.findViewById(R.id.agree_btn).performClick();
        assertTrue(EasySP.init(app, "file_common").getBoolean("agree_privacy", false));
        assertEquals(MainLoginActivity.class.getName(), started(second)); // logged out

        AdvertisingActivity third = Robolectric.buildActivity(AdvertisingActivity.class, fromPush).setup().get();
        // Consent is now stored, so the third start skips the prompt and goes straight on.
        assertEquals(View.GONE, third.findViewById(R.id.privacy_layout).getVisibility());
        assertEquals(MainLoginActivity.class.getName(), started(third));
    }

    @Test
    public void anExpiredSessionClearsTheSettingsRestartsTheMainScreenAndAsksToSignInAgain() {
        signIn();
        splash();
        EasySP.getInstance(app).putString("useraccount", "alice@example.com");
        // Clearing the queue leaves only intents started after the session expires.
        shadowOf(app).clearNextStartedActivities();

        ShadowNativeUser.expireSession();
        DeviceManager.getInstance().refreshDeviceList(true); // what the list's pull-to-refresh asks
        idle();
        // The stored account name is cleared when the expired session is noticed.
        assertEquals("", EasySP.getInstance(app).getString("useraccount", ""));
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin()); // the next start opens the login entry
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(CareMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart leaves a sticky event of type 1016 for the main screen to pick up when it is
        // created.
        assertEquals(1016, EventBus.getDefault().getStickyEvent(EventMessage.class).getType());

        CareMainActivity main = Robolectric.buildActivity(CareMainActivity.class, restart).setup().get();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account has signed in on another device or your session has expired. Please sign in to Care again.",
                shadowOf(ask).getMessage().toString());
        // The main screen removes the sticky event once it shows the dialog, so it is not handled
        // twice.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // reLoginToActivity
        idle();
        assertFalse(ask.isShowing());
        assertEquals(LoginOrRegisterActivity.class.getName(), started(main));

        DeviceManager.getInstance().refreshDeviceList(true); // a later request asks no more
        idle();
        // No new screen and no new sticky event follow the second refresh.
        assertNull(started(main));
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
    }

    @Test
    public void theSdkListenersFillTheCachesStartPushOnSuccessAndPassOnSystemNotices() {
        // The phone brand is set to vivo so that push start-up takes that brand's path.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        signIn();
        List<Object> sent = new ArrayList<>();
        // Every event the rx Bus emits while the splash runs is collected into sent.
        Subscription bus = Bus.INSTANCE.getBus().subscribe(sent::add);
        splash();
        // The server status reaches SUCCESS once the splash has started the SDK.
        assertEquals(ServerStatusEnum.SUCCESS, DeviceConfigManager.getInstance().getServerStatus());
        // push starts on SUCCESS: this vivo phone asks vivo push, which is not available here
        assertTrue(ShadowLog.getLogsForTag("PushManager").toString().contains("initVivoPush faild"));

        // The status event needs the id of the group that holds CAMERA.
        String group = CameraCloud.get().groupOfDevice(CAMERA).groupId;
        // CameraCloud raises each callback by listener interface and method name, with the given
        // arguments.
        CameraCloud.get().event(IDeviceStatusListener.class, "onDeviceStatusChange", group, CAMERA, DeviceStatusEnum.OFFLINE);
        CameraCloud.get().event(IDeviceP2PStatusListener.class, "onP2PStatus", CAMERA, true, NatTypeEnum.PUBLIC, NatTypeEnum.PUBLIC);
        CameraCloud.get().event(ISystemNoticeListener.class, "onSystemNotice",
                CameraCloud.fill(new SystemNoticeBean(), "subject", "Maintenance tonight"));
        idle();
        // Unsubscribing stops collecting; the events raised before it stay in sent.
        bus.unsubscribe();
        assertEquals(DeviceStatusEnum.OFFLINE.intValue(), (int) DeviceConfigManager.getInstance().getDeviceStateMap().get(CAMERA));
        assertTrue(DeviceConfigManager.getInstance().isP2pConnected(CAMERA));
        assertTrue(EasySP.getInstance(app).getString("SystemNotice").contains("Maintenance tonight"));
        boolean noticed = false;
        for (Object event : sent) {
            // Looks through every collected event for a BusNotifyEvent of type "1057", the sign
            // that the system notice was passed on.
            noticed |= event instanceof BusNotifyEvent && "1057".equals(((BusNotifyEvent) event).getEventType());
        }
        assertTrue(sent.toString(), noticed);
    }
}
