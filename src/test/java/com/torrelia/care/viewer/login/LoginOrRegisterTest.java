/*
 * Opens LoginOrRegisterActivity under Robolectric as a logged-out user sees it and checks the
 * rules the screen keeps. Login, register and third-party sign-in do nothing until the agreement
 * box is checked. The agreement line's two links open a web view on the server's URLs. Ten logo
 * taps zip the log directory and offer it through a send chooser. Each test gets a new activity
 * after the camera cloud is reset, and teardown drops the singletons and caches the screen fills
 * so no state carries into the next test.
 */
package com.torrelia.care.viewer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.LogExporter;
import com.torrelia.login.MainLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.config.ServerUrls;

/** The login entry, LoginOrRegisterActivity, as the splash opens it logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterTest {

    /**
     * Application context whose shadow records starts made outside the entry screen; the log test
     * reads the chooser from it, not from the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginOrRegisterActivity entry;

    @Before
    public void open() {
        CameraCloud.reset();
        entry = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
    }

    @After
    public void reset() {
        // OtherLoginHandler and LogExporter keep static instances that the screen creates; nulling
        // them makes the next test's screen build new ones.
        ReflectionHelpers.setStaticField(OtherLoginHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(LogExporter.class, "instance", null);
        // FileProvider keeps each authority's roots from the first app that asked; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private void tap(int id) {
        entry.findViewById(id).performClick();
        // A click runs at once, but anything it posts to the main thread (toasts, dialogs, starts)
        // only runs once the paused looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started() {
        // getNextStartedActivity pops from the shadow's queue, so each start is seen once; null
        // means nothing was started since the last call.
        Intent next = shadowOf(entry).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginAndRegisterNeedTheAgreementThenOpenTheLoginModule() {
        tap(R.id.main_login);
        tap(R.id.main_register);
        assertNull(started()); // the box is unchecked: a prompt, no screen

        tap(R.id.checkbox_user_agreenment);
        tap(R.id.main_login);
        assertEquals(MainLoginActivity.class.getName(), started());
        tap(R.id.main_register);
        assertEquals(MainLoginActivity.class.getName(), started());
    }

    @Test
    public void thirdPartyLoginNeedsTheAgreementAndAFailedSignInKeepsTheEntry() {
        tap(R.id.otherLogin_weixin);
        assertNull(ShadowToast.getLatestToast()); // not even tried before the box is checked

        tap(R.id.checkbox_user_agreenment);
        tap(R.id.otherLogin_weixin);
        // With the box checked the weixin attempt is made and fails because the app is missing,
        // which shows this toast.
        assertEquals("WeChat is not installed.", ShadowToast.getTextOfLatestToast());
        tap(R.id.otherLogin_qq); // the QQ request fails through its listener: the loading dialog closes
        // The latest dialog is the loading dialog opened for the QQ attempt: it must exist yet be
        // dismissed, and the entry must not start a screen, finish, or leave the SDK logged in.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        assertNull(started());
        assertFalse(entry.isFinishing());
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
    }

    @Test
    public void theAgreementLineLinksTheUserAgreementAndThePrivacyPolicy() {
        TextView line = entry.findViewById(R.id.user_agreenment);
        Spanned text = (Spanned) line.getText();
        assertEquals("I have read and agree to the User Agreement and the Privacy Policy", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("User Agreement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Calling a span's onClick replaces a touch on the TextView; each link should start
        // WebViewActivity with the matching ServerUrls address under web_url.
        links[0].onClick(line);
        Intent agreement = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ServerUrls.userAgreementUrl(), agreement.getStringExtra("web_url"));
        links[1].onClick(line);
        Intent privacy = shadowOf(entry).getNextStartedActivity();
        assertEquals(ServerUrls.privacyPolicyUrl(), privacy.getStringExtra("web_url"));
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));
    }

    @Test
    public void tenTapsOnTheLogoZipTheLogsAndOfferThemByEmail() throws Exception {
        // A non-empty log file is written first, so the zip built from the directory has content
        // to check at the end.
        File logs = new File(AppInstallUtils.getLogDir(entry));
        logs.mkdirs();
        Files.writeString(new File(logs, "app.log").toPath(), "started");
        // Nine taps, one short of the trigger, must not create the zip beside the directory (the
        // directory path plus .zip).
        for (int i = 0; i < 9; i++) {
            tap(R.id.login_logo_icon_img);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(logs.getPath() + ".zip").exists()); // nine taps do nothing
        tap(R.id.login_logo_icon_img);

        Intent chooser = null;
        // The zip is built off the main thread, so this polls for up to 10 s of wall time,
        // draining the main looper every 50 ms and checking the application shadow for the
        // chooser; if it arrives after 1.2 s, the loop runs about 24 times.
        for (long end = System.currentTimeMillis() + 10_000; chooser == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertTrue(new File(logs.getPath() + ".zip").length() > 0);
        // The chooser wraps the real send Intent in EXTRA_INTENT; its stream Uri must point at a
        // file ending in log.zip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("log.zip"));
    }
}
