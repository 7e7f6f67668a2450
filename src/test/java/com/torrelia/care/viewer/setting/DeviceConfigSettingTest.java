package com.torrelia.care.viewer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A10, the sound and image settings of a camera with a white light: J127, J129 and J132. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigSettingTest {

    private static final String LAMP = "1000000000000000";

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null); // configs other tests read
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, LAMP, "Garden").props.put("kind", "light");
        ShadowNativeUser.signIn(alice);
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void micAndMountingPositionAreSavedAndTheLightsOpenTheirScreen() throws InterruptedException {
        DeviceConfigSettingActivity screen = Robolectric.buildActivity(DeviceConfigSettingActivity.class,
                new Intent().putExtra("deviceId", LAMP)).setup().get();
        idle();
        screen.findViewById(R.id.multi_light_rl).performClick();
        assertEquals(MultiLightSettingActivityEx.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        CameraBean before = ZJViewerSdk.getInstance().newDeviceInstance(LAMP).getCamInfo();
        int inversion = before.getCurInversionType();
        SwitchCompat mic = screen.findViewById(R.id.audio_switch);
        mic.setPressed(true);
        mic.setChecked(!mic.isChecked());
        screen.findViewById(R.id.device_position_rl).performClick();
        screen.findViewById(inversion == 0x01 ? R.id.position_down_view : R.id.position_up_view).performClick();
        screen.findViewById(R.id.close_select_imgBtn).performClick();
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }

        assertTrue("saved and closed", screen.isFinishing());
        CameraBean after = ZJViewerSdk.getInstance().newDeviceInstance(LAMP).getCamInfo();
        assertEquals(mic.isChecked(), after.isMicOpenFlag());
        assertTrue(after.getCurInversionType() != inversion);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multi_light_rl).getVisibility());
    }
}
