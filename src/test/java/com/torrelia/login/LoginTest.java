/*
 * Drives the login module from MainLoginActivity under Robolectric, with one CameraCloud account
 * and a login screen set up afresh in each test. Tests type into fields, tap buttons and then read
 * the page shown in content_view, the latest toast or dialog, the started intents and the account
 * records in the cloud. The first page checks whether the typed account exists and shows the
 * password page or the registration page; from there the tests cover password login, password
 * reset, registration, the country picker, third-party login and sharing the logs. Teardown clears
 * the third-party login state, FileProvider's cache, the native layer and the cloud so that the
 * next test starts from nothing.
 */
package com.torrelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.login.fragment.AccountRegisterFragment;
import com.torrelia.login.fragment.LoginFragment;
import com.torrelia.login.fragment.ResetPasswordFragment;
import com.torrelia.login.manage.OtherLoginManager;
import com.torrelia.login.tools.CountryPickerActivity;

import app.config.ServerUrls;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login module, from MainLoginActivity as the logged-out app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Class name of the screen that a successful login opens, compared as a string.
     */
    private static final String MAIN = "com.torrelia.care.viewer.main.CareMainActivity";

    /**
     * Rebuilt in each setup; every helper below reads and taps this screen.
     */
    private MainLoginActivity screen;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.get().addAccount("alice@example.com", "secret1");
        // The idle runs the work that setup posted before any test taps.
        screen = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        idle();
    }

    @After
    public void reset() {
        // Releases the third-party login manager, then nulls the handler singleton so the next
        // test builds a new one.
        OtherLoginManager.getInstance().release();
        ReflectionHelpers.setStaticField(OtherLoginHandler.class, "instance", null);
        // FileProvider keeps each authority's roots from the first app that asked; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // Destroys the native layer before the cloud is reset, so that nothing from this test is
        // left for the next one.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; the tap that follows does the idling.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast, plain or with an icon. */
    private static String toast() {
        // Null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view gives the text of the first TextView child; any other toast
        // falls back to the plain toast text.
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup box = (ViewGroup) toast.getView();
            for (int i = 0; i < box.getChildCount(); i++) {
                if (box.getChildAt(i) instanceof TextView) {
                    return ((TextView) box.getChildAt(i)).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Enters an account on the first page and asks whether it exists. */
    private void enter(String account) {
        type(R.id.login_account_et, account);
        tap(R.id.login_but);
    }

    private Object page() {
        // The fragment now in content_view is the login flow's current page.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    /** A login that succeeded opens the main screen, CareMainActivity. */
    private void opensMainScreen(Runnable step) {
        // The step runs first, and the next started activity must then be the main screen; this
        // takes that intent off the queue.
        step.run();
        assertEquals(MAIN, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        // The agreement text carries two links; the second opens the privacy policy.
        TextView agreement = screen.findViewById(R.id.user_agreenment);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[1].onClick(agreement);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserAgreenmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ServerUrls.privacyPolicyUrl(), next.getStringExtra("web_url"));

        // The agreement page is built from the launched intent, so it loads the URL passed in
        // web_url; its back button finishes it.
        UserAgreenmentActivity page = Robolectric.buildActivity(UserAgreenmentActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(ServerUrls.privacyPolicyUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.back_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anExistingAccountGoesToPasswordLoginAndANewOneToRegistration() {
        // A known account leads to the password page, which shows the account.
        enter("alice@example.com");
        assertTrue(page() instanceof LoginFragment);
        assertEquals("alice@example.com", text(R.id.account_text));

        // Going back to the first page before typing the next account; an unknown account leads to
        // registration, where the code field starts hidden.
        screen.getSupportFragmentManager().popBackStackImmediate();
        enter("bob@example.com");
        assertTrue(page() instanceof AccountRegisterFragment);
        assertEquals(View.GONE, screen.findViewById(R.id.verify_code).getVisibility());
    }

    @Test
    public void accountsThatAreNeitherPhoneNorEmailAreRefused() {
        // An account that is neither a phone number nor an e-mail address is refused with a toast.
        enter("alice");
        assertEquals("Enter a valid phone number or e-mail address.", toast());

        // With +86 picked, a mainland number must have 11 digits.
        tap(R.id.area_code);
        // The picker's result is delivered by hand with zone 86; the next number has 10 digits, so
        // it is refused and no dialog opens.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("zone_code", "86").putExtra("zone_name", "China"));
        enter("1380000000");
        assertEquals("Enter an 11-digit phone number.", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void countryPickerReturnsTheZoneCode() {
        tap(R.id.area_code);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(CountryPickerActivity.class.getName(), picker.getComponent().getClassName());

        // SMSSDK lists no country here: the picker opens empty and closes without a choice.
        ActivityController<CountryPickerActivity> countries = Robolectric.buildActivity(CountryPickerActivity.class, picker).setup();
        assertNotNull(countries.get().findViewById(R.id.country_listview));
        // The area code is kept so that it can be compared after the cancel.
        String before = text(R.id.area_code);
        // Clicking with no country chosen ends the picker with RESULT_CANCELED, and the login
        // screen keeps its area code.
        countries.get().onClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(countries.get()).getResultCode());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(before, text(R.id.area_code));

        // A zone picked comes back as zone_code and becomes the area code of the account.
        tap(R.id.area_code);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("zone_code", "44").putExtra("zone_name", "United Kingdom"));
        // The picked zone is shown as a plus sign, the code and a closing >.
        assertEquals("+44>", text(R.id.area_code));
    }

    @Test
    public void thirdPartyLoginEndsQuietlyWhenThePlatformSignsNobodyIn() {
        // WeChat is not installed, so only a toast appears and the dialog is closed again.
        tap(R.id.wechat_login);
        assertEquals("WeChat is not installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The QQ login also closes its dialog without signing anybody in.
        tap(R.id.qq_login);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
    }

    @Test
    public void tenTapsOnTheLogoShareTheZippedLogs() throws Exception {
        // A log directory with one file in it, so the zip has something to hold.
        File logs = new File(AppInstallUtils.getLogDir(screen));
        assertTrue(logs.mkdirs());
        Files.write(new File(logs, "app.log").toPath(), "started".getBytes());
        for (int i = 0; i < 10; i++) {
            tap(R.id.login_icon);
        }
        // The zip is built off the main thread, so this polls up to 100 times at 50 ms, about five
        // seconds, idling each time until the application records the started chooser.
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            idle();
            chooser = shadowOf(screen.getApplication()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The chooser wraps an ACTION_SEND whose stream ends in log.zip, and the zip is written
        // next to the log directory as that path plus .zip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("log.zip"));
        assertTrue(new File(logs.getPath() + ".zip").length() > 0);
    }

    @Test
    public void passwordLoginSignsInAndOpensTheMainScreen() {
        // The password page's submit button has the id register_but.
        enter("alice@example.com");
        type(R.id.password_et, "secret1");

        opensMainScreen(() -> tap(R.id.register_but));

        assertTrue(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        assertEquals("Logged in", toast());
        // After login the account is stored in EasySP under UMENG_ALIAS.
        assertEquals("alice@example.com", EasySP.getInstance(screen).getString(app.config.IntentKeys.UMENG_ALIAS, ""));
    }

    @Test
    public void aWrongPasswordIsToldAndNobodySignsIn() {
        enter("alice@example.com");
        type(R.id.password_et, "nope");
        tap(R.id.register_but);

        // A wrong password gives a toast, signs nobody in and leaves the password page in place.
        assertEquals("Wrong account or password.", toast());
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        assertTrue(page() instanceof LoginFragment);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSent() {
        enter("alice@example.com");
        tap(R.id.forget_password);
        assertTrue(page() instanceof ResetPasswordFragment);

        // Asks for a code; ShadowNativeUser.sentCode returns the code sent to this account, with
        // no area code for an e-mail address.
        tap(R.id.send_area_code_tv);
        String code = ShadowNativeUser.sentCode("alice@example.com", null);
        assertNotNull(code);
        type(R.id.verify_code, code);
        type(R.id.password_et, "secret2");
        tap(R.id.register_but);

        assertEquals("Password reset", toast());
        assertEquals("secret2", CameraCloud.get().findAccount("alice@example.com").password);
    }

    @Test
    public void aWrongCodeDoesNotResetThePassword() {
        enter("alice@example.com");
        tap(R.id.forget_password);
        tap(R.id.send_area_code_tv);
        // A code that is not the one sent is refused, and the stored password stays as it was.
        type(R.id.verify_code, "000000x");
        type(R.id.password_et, "secret2");
        tap(R.id.register_but);

        assertEquals("The verification code is wrong or has expired.", toast());
        assertEquals("secret1", CameraCloud.get().findAccount("alice@example.com").password);
    }

    @Test
    public void aPhoneNumberRegistersWithTheCodeAndLogsIn() {
        // Zone 44 is picked first, so the account becomes a phone number with that area code.
        tap(R.id.area_code);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("zone_code", "44").putExtra("zone_name", "United Kingdom"));
        enter("7700900123");
        assertTrue(page() instanceof AccountRegisterFragment);
        // The registration page shows the account as the plus sign, the code, a space and the
        // number.
        assertEquals("+44 7700900123", text(R.id.account_text));

        tap(R.id.send_area_code_tv);
        // The code is looked up by number and area code, the same pair it was sent to.
        type(R.id.verify_code, ShadowNativeUser.sentCode("7700900123", "44"));
        type(R.id.password_et, "secret9");
        ((android.widget.CheckBox) screen.findViewById(R.id.checkbox_user_agreenment)).setChecked(true);

        opensMainScreen(() -> tap(R.id.register_but));

        // Registering stores the area code with the account and signs it in.
        assertEquals("44", CameraCloud.get().findAccount("7700900123").areaCode);
        assertTrue(ZJViewerSdk.getInstance().getUserInstance().isLogin());
    }

    @Test
    public void registrationWaitsForTheAgreementAndAValidPassword() {
        enter("bob@example.com");
        // With the agreement unchecked, submitting registers nothing.
        type(R.id.password_et, "secret9");
        tap(R.id.register_but);
        assertNull("unchecked agreement: nothing is registered", CameraCloud.get().findAccount("bob@example.com"));

        ((android.widget.CheckBox) screen.findViewById(R.id.checkbox_user_agreenment)).setChecked(true);
        // A three-character password is refused by its rule even with the agreement checked.
        type(R.id.password_et, "abc");
        tap(R.id.register_but);
        assertEquals("The password needs at least 6 characters of letters and digits.", toast());
        assertNull(CameraCloud.get().findAccount("bob@example.com"));

        // A valid password with the agreement checked registers the account and opens the main
        // screen.
        type(R.id.password_et, "secret9");
        opensMainScreen(() -> tap(R.id.register_but));
        assertNotNull(CameraCloud.get().findAccount("bob@example.com"));
    }
}
