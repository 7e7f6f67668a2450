/*
 * Tests group management across two accounts in CameraCloud, alice the owner and bob the member.
 * ShadowNativeUser.signIn switches the acting account between requests. The group and device
 * status listeners, registered on the SDK, log into the same calls list as the request callbacks,
 * so the expected lists also pin when notifications fire relative to results. Every request is
 * queued and runs only when idle() drains the main looper. After each test, NativeInternal is
 * destroyed and the cloud is reset.
 */
package com.evlevio.smarthome.viewer.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Groups as DeviceManager, LicenseCallback and the settings screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Logs every group list change.
     */
    private final IGroupStatusListener groups = () -> calls.add("groups changed");
    /**
     * Logs the device id and the status name, for example "cam7 CANUSE".
     */
    private final IDeviceStatusListener devices = (groupId, deviceId, status) -> calls.add(deviceId + " " + status.name());
    private CameraCloud.Account alice;
    private CameraCloud.Account bob;
    private String groupId;

    @Before
    public void cloud() {
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        // alice signs in with a phone number and bob with an email address. The invites below use
        // AccountTypeEnum.UNKNOWN with either form.
        bob = CameraCloud.get().addAccount("bob@example.com", "pw");
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    private IGetDidByLicenseCallback license() {
        return new IGetDidByLicenseCallback() {
            @Override
            public void onSuccess(String deviceId) {
                calls.add("free " + deviceId);
            }

            @Override
            public void isBindOtherOwner(String ownerAccount) {
                calls.add("other owner " + ownerAccount);
            }

            @Override
            public void isBinding() {
                calls.add("already ours");
            }

            @Override
            public void onError(int code) {
                calls.add("license error " + code);
            }
        };
    }

    @Test
    public void ownerCreatesAGroupAddsACameraSharesItAndTheMemberLeaves() {
        ShadowNativeUser.signIn(alice);
        // cam7 is reachable on the LAN under license LIC-7, and once removed it is reported free
        // by that license.
        ShadowNativeUser.lanDevice("LIC-7", "cam7", "192.168.1.7");
        ZJViewerSdk.getInstance().registerGroupStatusListener(groups);
        ZJViewerSdk.getInstance().registerDeviceStatusListener(devices);
        IZJViewerUser user = ZJViewerSdk.getInstance().getUserInstance();

        ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("Home", null, new ICreateGroupCallback() {
            @Override
            public void onSuccess(String id, String token) {
                // groupId is set only inside this callback, so idle() has to run before
                // newGroupInstance reads it.
                groupId = id;
                calls.add("created");
            }

            @Override
            public void onError(int code) {
                calls.add("create error " + code);
            }
        });
        idle();
        IZJViewerGroup group = ZJViewerSdk.getInstance().newGroupInstance(groupId);
        // The add and the invite queue one after the other and run in that order on the next idle.
        group.addDevice("cam7", result("add"));
        group.inviteUserByAccount("bob@example.com", AccountTypeEnum.UNKNOWN, "", result("share"));
        idle();

        // From here on the group instance acts as bob: refresh, leave, refresh.
        ShadowNativeUser.signIn(bob);
        user.refreshDeviceStatus(result("bob refresh"));
        group.userExitGroup(result("bob exit"));
        user.refreshDeviceStatus(result("bob refresh"));
        idle();

        // Back as alice, she removes cam7 and then looks up its license.
        ShadowNativeUser.signIn(alice);
        group.removeDevice("cam7", result("remove"));
        user.getDeviceIdByLicense("LIC-7", license());
        idle();

        // Each change logs "groups changed" before its own ok. Adding cam7 also reports it CANUSE,
        // and it reports CANUSE again on bob's first refresh.
        assertEquals(List.of("groups changed", "created",
                "groups changed", "cam7 CANUSE", "add ok", "groups changed", "share ok",
                "cam7 CANUSE", "bob refresh ok", "groups changed", "bob exit ok", "bob refresh ok",
                "groups changed", "remove ok", "free cam7"), calls);
    }

    @Test
    public void cameraOfAnotherOwnerCannotBeAddedOrLookedUpAsFree() {
        // cam8 belongs to bob under LIC-8, and cam9 already belongs to alice under LIC-9.
        CameraCloud.get().addDevice(bob, "cam8", "Garden").props.put("license", "LIC-8");
        CameraCloud.get().addDevice(alice, "cam9", "Hall").props.put("license", "LIC-9");
        ShadowNativeUser.signIn(alice);
        // groupOf gives the account's own group in the cloud.
        IZJViewerGroup home = ZJViewerSdk.getInstance().newGroupInstance(CameraCloud.get().groupOf(alice).groupId);
        IZJViewerUser user = ZJViewerSdk.getInstance().getUserInstance();

        home.addDevice("cam8", result("add bob's"));
        home.addDevice("cam9", result("add again"));
        user.getDeviceIdByLicense("LIC-8", license());
        user.getDeviceIdByLicense("LIC-9", license());
        user.getDeviceIdByLicense("LIC-404", license());
        idle();
        // Adding bob's camera fails with 9 and adding one already in the group with 6. The license
        // lookups report the other owner's account, "already ours" and -1 for an unknown license.
        assertEquals(List.of("add bob's error 9", "add again error 6", "other owner bob@example.com", "already ours",
                "license error -1"), calls);
    }

    @Test
    public void sharingNeedsAKnownAccountAndOnlyTheOwnerManages() {
        CameraCloud.get().addDevice(alice, "cam1", "Porch");
        ShadowNativeUser.signIn(alice);
        IZJViewerGroup home = ZJViewerSdk.getInstance().newGroupInstance(CameraCloud.get().groupOf(alice).groupId);

        // An unknown account gets 12 and inviting oneself gets 8, while inviting by bob's user id
        // succeeds.
        home.inviteUserByAccount("nobody@example.com", AccountTypeEnum.UNKNOWN, "", result("share unknown"));
        home.inviteUserByAccount("13800000000", AccountTypeEnum.UNKNOWN, "", result("share self"));
        home.inviteUserByUserId(bob.userId, "", result("share bob"));
        idle();
        ShadowNativeUser.signIn(bob);
        // bob is only a member here, and both of his changes fail with -1.
        home.removeDevice("cam1", result("bob removes"));
        home.addDevice("cam2", result("bob adds"));
        idle();
        assertEquals(List.of("share unknown error 12", "share self error 8", "share bob ok",
                "bob removes error -1", "bob adds error -1"), calls);
    }
}
