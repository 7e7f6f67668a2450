package com.torrelia.care.viewer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.login.MainLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J234: deleting the account from the personal information screen. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13900000000", "pw");
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAccountWithDevicesIsToldToRemoveThemFirst() {
        CameraCloud.get().addDevice(alice, "1000000000000000", "Camera");
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        screen.findViewById(R.id.delete_account).performClick();
        idle(); // the dialog's binding fills in its text and buttons
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.device_delete_account_tip4),
                ((TextView) tip.findViewById(R.id.root_dialog_content)).getText().toString());
        tip.findViewById(R.id.ok_btn).performClick();
        assertFalse(tip.isShowing());
        assertNotNull(CameraCloud.get().findAccount("13900000000"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutDevicesIsDeletedAndLoginOpens() {
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        screen.findViewById(R.id.delete_account).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertNull(CameraCloud.get().findAccount("13900000000"));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
