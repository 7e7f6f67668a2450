/*
 * Exercises the signed-in user object: identity, vCards, push token, logout, cloud image upload
 * and delete, refused third-party login, session expiry and account deletion. Each test starts
 * with two CameraCloud accounts, one keyed by email and one by phone number, and signs in through
 * ShadowNativeUser where it needs to. Outcomes go into the shared calls list in arrival order
 * after idle() drains the main Looper. Synchronous getters are checked directly. reset() destroys
 * NativeInternal and CameraCloud so sessions do not carry over.
 */
package com.evlevio.smarthome.viewer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The account as the login screens, UserFragment, PushHandler and the preset code use it. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private final List<String> calls = new ArrayList<>();
    private final IZJViewerUser user = ZJViewerSdk.getInstance().getUserInstance();
    /**
     * Accounts are created anew before each test, so their user ids can differ from test to test
     * and are always read from these objects.
     */
    private CameraCloud.Account alice;
    private CameraCloud.Account bob;

    @Before
    public void cloud() {
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("alice@example.com", "pw");
        bob = CameraCloud.get().addAccount("13900000000", "pw");
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Outcome labels carry the word "error" before the code, e.g. "push error 10".
     */
    private IResultCallback result(String name) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                calls.add(name + " ok");
            }

            @Override
            public void onError(int code) {
                calls.add(name + " error " + code);
            }
        };
    }

    /**
     * A successful upload records the bare file id, so the first entry of calls can later be
     * reused as the id to delete.
     */
    private IUploadFileCallback upload() {
        return new IUploadFileCallback() {
            @Override
            public void onSuccess(String fileId) {
                calls.add(fileId);
            }

            @Override
            public void onError(int code) {
                calls.add("upload error " + code);
            }
        };
    }

    @Test
    public void cardsPushTokenAndLogout() {
        ShadowNativeUser.signIn(alice);
        // signIn takes effect at once: isLogin and getUserId are checked without an idle.
        assertTrue(user.isLogin());
        assertEquals(alice.userId, user.getUserId());
        assertEquals("alice@example.com", user.getOwnerAccountInfo().getEmail());

        UserVCardBean card = new UserVCardBean();
        card.setNickName("Alice");
        // setOwnerVCardInfo takes no callback; its nickname is read back after the idle below.
        user.setOwnerVCardInfo(card);
        user.setPushToken(PushPlatformEnum.FCM, "push-1", result("push"));
        // Bob's card comes back with the phone number his account was created with as its mobile.
        user.refreshUserVCardInfo(bob.userId, new IRefreshVcardCallback() {
            @Override
            public void onGetUserVcardInfo(UserVCardBean bean) {
                calls.add("card " + bean.getMobile());
            }

            @Override
            public void onError(int code) {
                calls.add("card error " + code);
            }
        });
        idle();
        // Push is answered before the card because the calls were made in that order.
        assertEquals(List.of("push ok", "card 13900000000"), calls);
        assertEquals("Alice", user.getOwnerVCardInfo().getNickName());
        // After the refresh, getShareUserVCardInfo returns Bob's card without another request.
        assertEquals("13900000000", user.getShareUserVCardInfo(bob.userId).getMobile());

        // Logout is synchronous: isLogin turns false and getUserId returns an empty string right
        // away.
        user.logout();
        assertFalse(user.isLogin());
        assertEquals("", user.getUserId());
    }

    @Test
    public void uploadedImageGetsAFileIdDeletedOnce() throws Exception {
        CameraCloud.get().addDevice(alice, "cam1", "Porch");
        ShadowNativeUser.signIn(alice);
        // A three-byte temp file is enough; only its path is passed to the upload.
        File shot = File.createTempFile("preset", ".jpg");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});

        user.uploadPTZImageToCloud("cam1", shot.getPath(), upload());
        // An unknown device id and a path that does not exist each fail with code -1, while the
        // valid upload to cam1 yields a file id.
        user.uploadFaceImageToCloud("unknown", shot.getPath(), upload());
        user.uploadPTZImageToCloud("cam1", shot.getPath() + ".missing", upload());
        idle();
        // The id is not predictable, so it is taken from the first entry and the whole list is
        // then checked around it.
        String fileId = calls.get(0);
        assertEquals(List.of(fileId, "upload error -1", "upload error -1"), calls);

        calls.clear();
        user.deleteCloudFile("cam1", fileId, result("delete"));
        // Deleting the same id a second time fails with -1, so a file id can be deleted only once.
        user.deleteCloudFile("cam1", fileId, result("again"));
        idle();
        assertEquals(List.of("delete ok", "again error -1"), calls);
    }

    @Test
    public void thirdPartyLoginIsRefused() {
        user.loginByThirdParty(AccountTypeEnum.WEIXIN, "wx-uid", "wx-token", new ILoginCallback() {
            @Override
            public void onSuccess(String userId) {
                calls.add("login " + userId);
            }

            @Override
            public void onError(int code) {
                calls.add("login error " + code);
            }
        });
        idle();
        // Third-party login is refused with code 2 and leaves the user signed out.
        assertEquals(List.of("login error 2"), calls);
        assertFalse(user.isLogin());
    }

    @Test
    public void expiredSessionFailsRequestsAndTellsTheServerStatusListeners() {
        ShadowNativeUser.signIn(alice);
        IServerStatusListener server = (status, code) -> calls.add("server " + status.name() + " " + code);
        // The listener is registered while the session is valid, then the session is expired
        // before any request.
        ZJViewerSdk.getInstance().registerServerStatusListener(server);
        ShadowNativeUser.expireSession();

        user.setPushToken(PushPlatformEnum.FCM, "push-1", result("push"));
        idle();
        // The server listener hears DISCONNECT 10 before the push callback gets error 10, and the
        // user ends up signed out.
        assertEquals(List.of("server DISCONNECT 10", "push error 10"), calls);
        assertFalse(user.isLogin());
    }

    @Test
    public void unknownAccountAndDeletedAccount() {
        CameraCloud.get().addDevice(alice, "cam1", "Porch");
        ShadowNativeUser.signIn(alice);
        // An id the cloud does not know gives error 12 instead of a card.
        user.refreshUserVCardInfo("no-such-user", new IRefreshVcardCallback() {
            @Override
            public void onGetUserVcardInfo(UserVCardBean bean) {
                calls.add("card " + bean);
            }

            @Override
            public void onError(int code) {
                calls.add("card error " + code);
            }
        });
        // Deleting the account succeeds and signs Alice out; the next lines show her camera freed.
        user.deleteAccount(result("delete"));
        idle();
        assertEquals(List.of("card error 12", "delete ok"), calls);
        assertFalse(user.isLogin());

        // Alice's camera is free again: Bob can add it to his group.
        ShadowNativeUser.signIn(bob);
        // Bob's group id is read from CameraCloud so the device is added to the group his account
        // owns.
        String bobsGroup = CameraCloud.get().groupOf(bob).groupId;
        ZJViewerSdk.getInstance().newGroupInstance(bobsGroup).addDevice("cam1", result("add"));
        idle();
        // Index 2 follows the card error and the delete result recorded earlier.
        assertEquals("add ok", calls.get(2));
    }
}
