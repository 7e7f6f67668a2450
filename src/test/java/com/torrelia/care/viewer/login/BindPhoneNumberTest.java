/*
 * Drives the SMS alert switch on the notice settings screen for a signed-in account with one
 * device, through the phone binding screen and back. Setup clears the device config singleton and
 * the cloud, creates an account owning one device, signs it in and loads the device list. Teardown
 * clears the device and charge package singletons and destroys the native layer so no state
 * reaches the next test. Each UI step that posts work is followed by idling the main looper before
 * asserting.
 */
package com.torrelia.care.viewer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An account without a mobile binds one for SMS alerts from the notice settings. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberTest {

    /**
     * Device id used both when registering the device in the cloud and as the intent extra for the
     * settings screen.
     */
    private static final String PORCH = "1000000000000000";

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("alice@example.com", "secret1");
        CameraCloud.get().addDevice(alice, PORCH, "Porch");
        ShadowNativeUser.signIn(alice);
        // Idling after the refresh lets the loaded device list settle before any activity opens.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper so posted callbacks finish before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsAlertsAskForAPhoneNumberWhichIsBoundToTheAccount() {
        Intent open = new Intent().putExtra("deviceId", PORCH)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(PORCH).groupId);
        MessageRemindActivity notices = Robolectric.buildActivity(MessageRemindActivity.class, open).setup().get();
        idle();
        SwitchCompat sms = notices.findViewById(R.id.sms_notification_switch);
        sms.setChecked(true);
        // Turning the switch on opens a dialog; its right button leads to the binding screen.
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        // The switch is put back off, since no phone number is bound yet.
        assertFalse(sms.isChecked());
        Intent bind = shadowOf(notices).getNextStartedActivity();
        assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());

        BindPhoneNumberActivity screen = Robolectric.buildActivity(BindPhoneNumberActivity.class, bind).setup().get();
        EditText phone = screen.findViewById(R.id.phone_number_et);
        // A two-digit number is rejected with a toast, and the screen stays open.
        phone.setText("12");
        screen.findViewById(R.id.bind_btn).performClick();
        assertEquals(screen.getString(R.string.phone_number_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // An eleven-digit number passes, so the screen returns OK and the account's mobile becomes
        // this number.
        phone.setText("13912345678");
        screen.findViewById(R.id.bind_btn).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13912345678", ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo().getMobile());

        // Delivers the bind screen's result to the settings screen as if it had returned, which
        // turns the switch on and shows the number.
        shadowOf(notices).receiveResult(bind, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(sms.isChecked());
        assertEquals("13912345678", ((TextView) notices.findViewById(R.id.bind_phone_num_result)).getText().toString());
    }
}
