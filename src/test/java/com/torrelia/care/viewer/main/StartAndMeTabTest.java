package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.feedback.HelpAndFeedbackActivity;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.care.viewer.user.AboutActivity;
import com.torrelia.care.viewer.user.DeleteAccountActivity;
import com.torrelia.care.viewer.user.LocalAlbumActivity;
import com.torrelia.login.MainLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J1 launch routing, J4 the login entry, and the Me tab's rows (J221, J224, J226, logout). */
@RunWith(RobolectricTestRunner.class)
public class StartAndMeTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cloud() {
        CameraCloud.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static CameraCloud.Account signIn(String name) {
        CameraCloud.Account account = CameraCloud.get().addAccount(name, "pw");
        CameraCloud.get().addDevice(account, "1000000000000000", "Camera");
        ShadowNativeUser.signIn(account);
        return account;
    }

    @Test
    public void splashSendsALoggedOutUserToTheLoginEntry() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginOrRegisterActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSendsASignedInUserToTheMainScreen() {
        signIn("alice@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(CareMainActivity.class.getName(), started(splash));
    }

    @Test
    public void splashWaitsForTheStoragePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void loginEntryNeedsTheAgreementThenOpensLoginForBothButtons() {
        LoginOrRegisterActivity entry = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        entry.findViewById(R.id.main_register).performClick();
        assertNull(started(entry));

        entry.findViewById(R.id.checkbox_user_agreenment).performClick();
        entry.findViewById(R.id.main_register).performClick();
        assertEquals(MainLoginActivity.class.getName(), started(entry));
        entry.findViewById(R.id.main_login).performClick();
        assertEquals(MainLoginActivity.class.getName(), started(entry));
    }

    private UserFragment meTab(LocalAlbumActivity host) {
        UserFragment me = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        idle();
        return me;
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        signIn("13900000000");
        LocalAlbumActivity host = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        View me = meTab(host).getView();
        shadowOf(app).clearNextStartedActivities();

        me.findViewById(R.id.user_setting_iv).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), started(host));
        me.findViewById(R.id.loacal_album_layout).performClick();
        assertEquals(LocalAlbumActivity.class.getName(), started(host));
        me.findViewById(R.id.help_layout).performClick();
        assertEquals(HelpAndFeedbackActivity.class.getName(), started(host));
        me.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), started(host));

        me.findViewById(R.id.user_cloud_layout).performClick();
        Intent cloud = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudServiceOrderActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("purchase_page_type_cloud", cloud.getStringExtra("purchase_page_type"));

        // a phone account buys SMS alerts on the purchase screen, which reads the count it passes
        me.findViewById(R.id.sms_buy_layout).performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudServiceOrderActivity.class.getName(), sms.getComponent().getClassName());
        assertTrue(sms.hasExtra("sms_num"));
    }

    @Test
    public void smsAlertsWithoutAPhoneNumberAskToBindOne() {
        signIn("alice@example.com");
        LocalAlbumActivity host = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        View me = meTab(host).getView();
        shadowOf(app).clearNextStartedActivities();

        me.findViewById(R.id.sms_buy_layout).performClick();
        assertNull(started(host));
        idle(); // the prompt's binding hooks up its buttons
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.to_binding).performClick();
        assertEquals("com.torrelia.care.viewer.login.BindPhoneNumberActivity", started(host));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        signIn("13900000000");
        LocalAlbumActivity host = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        View me = meTab(host).getView();
        shadowOf(app).clearNextStartedActivities();

        me.findViewById(R.id.logout_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(MainLoginActivity.class.getName()));
        assertTrue(host.isFinishing());
    }
}
