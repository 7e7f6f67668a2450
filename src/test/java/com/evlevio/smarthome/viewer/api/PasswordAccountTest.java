/*
 * Runs the user object's account calls against CameraCloud in two flows. In the first, a new
 * number registers and logs in; in the second, an existing account has its password reset. Every
 * callback outcome is checked in the order it arrived. Results are read after idle() drains the
 * main Looper, so any step that needs an earlier result idles first. The verification code is
 * fetched from ShadowNativeUser after the send has run. Both tests append to the shared calls
 * list, and reset() clears NativeInternal and CameraCloud after each one.
 */
package com.evlevio.smarthome.viewer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Register with a verification code, log in with the password, reset it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAccountTest {

    private final List<String> calls = new ArrayList<>();
    private final IZJViewerUser user = ZJViewerSdk.getInstance().getUserInstance();

    @After
    public void reset() {
        // Destroying NativeInternal and then resetting CameraCloud after each test keeps one
        // test's session and accounts out of the next.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Records each outcome under name. Success adds "name ok" and failure adds the name and the
     * raw code, so result("login") failing with code 7 records "login 7".
     */
    private IResultCallback result(String name) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                calls.add(name + " ok");
            }

            @Override
            public void onError(int code) {
                calls.add(name + " " + code);
            }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerThenLogIn() {
        // Reset again here as well as after each test, so the registration starts with no accounts
        // in the cloud.
        CameraCloud.reset();
        user.sendVerifyCode("13900000000", "86", VerifyCodeTypeEnum.REGIST, result("code"));
        idle();
        // The code is looked up by account and country code, and only after the idle above has let
        // sendVerifyCode finish.
        String code = ShadowNativeUser.sentCode("13900000000", "86");
        user.registerAccount("13900000000", "86", "secret1", code, result("register"));
        idle();
        user.loginByAccount("13900000000", "86", "secret1", result("login"));
        idle();
        assertEquals(List.of("code ok", "register ok", "login ok"), calls);
        assertTrue(user.isLogin());
    }

    @Test
    public void wrongPasswordUnknownAccountAndStaleCodeAreRefused() {
        CameraCloud.reset();
        CameraCloud.get().addAccount("alice@example.com", "pw");
        // Both failed logins are queued before any idle. Their errors still come first in calls,
        // ahead of "code ok", because outcomes are recorded in call order.
        user.loginByAccount("alice@example.com", null, "nope", result("login"));
        user.loginByAccount("bob@example.com", null, "pw", result("unknown"));
        user.sendVerifyCode("alice@example.com", null, VerifyCodeTypeEnum.RESETPSWD, result("code"));
        idle();
        String code = ShadowNativeUser.sentCode("alice@example.com", null);
        user.resetPassword("alice@example.com", null, "pw2", code, result("reset"));
        // Reusing the code that the first reset consumed is expected to fail with
        // VERIFICATION_CODE_NOT_EXIST. The password set by the first reset stays in force for
        // login2.
        user.resetPassword("alice@example.com", null, "pw3", code, result("again"));
        idle();
        user.loginByAccount("alice@example.com", null, "pw2", result("login2"));
        idle();
        assertEquals(List.of("login " + ErrorEnum.USER_ACCOUNT_PWD_ERR.intValue(),
                "unknown " + ErrorEnum.ACCOUNT_NOT_EXIST.intValue(), "code ok", "reset ok",
                "again " + ErrorEnum.VERIFICATION_CODE_NOT_EXIST.intValue(), "login2 ok"), calls);
        // After the final login the cloud is expected to hold a session.
        assertFalse(CameraCloud.get().session == null);
    }
}
