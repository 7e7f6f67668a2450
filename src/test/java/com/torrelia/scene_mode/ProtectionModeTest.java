/*
 * Drives the protection-mode UI for one hub that has three paired sensors. The tests cover the
 * mode-switch dialog from ProtectionDialogHelper, ProtectionHandler applying a picked mode, and
 * AKeyProtectionActivity's IoT list, where a row opens an arm/disarm dialog. Results are read back
 * as the ProtectionModeParam that the SDK's protection service reports for the hub. A null param
 * means nothing was written. Setup and teardown reset the same singletons and CameraCloud state as
 * the other screen tests.
 */
package com.torrelia.scene_mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.callback.ItemClickListener;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.scene_mode.manager.ProtectionDialogHelper;
import com.torrelia.scene_mode.manager.ProtectionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/** Protection modes: the mode-switch dialog, its "Edit" screen and the per-IoT switch. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionModeTest {

    /**
     * The same id goes into the "deviceId" extra and every ProtectionManager lookup.
     */
    private static final String HUB = "1000000000000000";

    private CameraCloud.Device hub;

    @Before
    public void cloud() {
        // the phone forgets device configs other tests read
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        hub = CameraCloud.get().addDevice(alice, HUB, "Hall");
        // The device is tagged as a hub before the device list is refreshed.
        hub.props.put("kind", "hub");
        // Ids 11, 12 and 13; the editor lists only the doorbell and the outlet, not the motion
        // sensor.
        DeviceRecords.get().of(hub).hubIoT.add(sensor(AIIoTTypeEnum.PIR, 11, "Hall motion"));
        DeviceRecords.get().of(hub).hubIoT.add(sensor(AIIoTTypeEnum.DOORBELL, 12, "Front bell"));
        DeviceRecords.get().of(hub).hubIoT.add(sensor(AIIoTTypeEnum.JACK, 13, "Heater"));
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static HubIoTBean sensor(AIIoTTypeEnum type, long id, String name) {
        HubIoTBean bean = new HubIoTBean();
        bean.setIoTType(type.intValue());
        bean.setIoTId(id);
        bean.setIoTName(name);
        // Every sensor starts switched on.
        bean.setOpenFlag(true);
        return bean;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ProtectionManager manager() {
        // Looks the service up by its name string and casts it.
        return (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    private AKeyProtectionActivity openEditor() {
        AKeyProtectionActivity screen = Robolectric.buildActivity(AKeyProtectionActivity.class,
                new Intent().putExtra("deviceId", HUB)).setup().get();
        idle();
        return screen;
    }

    private static RecyclerView rows(AKeyProtectionActivity screen) {
        RecyclerView list = screen.findViewById(R.id.iot_list);
        // Lays the list out so its view holders exist; rowText() needs that, because an unlaid
        // position returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theModeDialogHandsOnThePickedModeWhichTheHandlerApplies() {
        AKeyProtectionActivity host = openEditor();
        AtomicReference<ProtectionModeEnum> picked = new AtomicReference<>();
        // The listener records the pick and applies it through a fresh handler with that handler's
        // default param; false and null are passed as they stand.
        ProtectionDialogHelper.showModeSwitchDialog(host, HUB, ProtectionModeEnum.CLOSE, new ItemClickListener<ProtectionModeEnum>() {
            @Override
            public void onItemClick(ProtectionModeEnum mode) {
                picked.set(mode);
                new ProtectionHandler(host, HUB).applyProtectionMode(mode, new ProtectionHandler(host, HUB).createDefaultParam(), false, null);
            }
        });
        // With CLOSE as the current mode, the away tick is hidden.
        assertEquals(View.GONE, dialogView(R.id.away_select).getVisibility());
        dialogView(R.id.away_view).performClick();
        idle();

        assertEquals(ProtectionModeEnum.AWAY, picked.get());
        assertEquals(ProtectionModeEnum.AWAY, manager().getCurProtectionMode(HUB));
        ProtectionModeParam param = manager().getProtectionModeParam(HUB);
        // Applying AWAY sets the open flag to 1.
        assertEquals(1, param.getOpenFlag());
        // away arms every sensor, home all but the motion sensor
        assertEquals(3, param.getAway().getHubList().size());
        assertEquals(2, param.getHome().getHubList().size());
    }

    @Test
    public void editInTheModeDialogOpensTheProtectionScreenOfThatDevice() {
        AKeyProtectionActivity host = openEditor();
        // The listener overrides nothing; the Edit path is checked only through the Intent it
        // starts.
        ProtectionDialogHelper.showModeSwitchDialog(host, HUB, ProtectionModeEnum.HOME, new ItemClickListener<ProtectionModeEnum>() { });
        // HOME is the current mode here, so its tick shows.
        assertEquals(View.VISIBLE, dialogView(R.id.home_select).getVisibility());
        dialogView(R.id.edit_mode_tv).performClick();

        // Edit starts the protection screen again, for the same hub.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AKeyProtectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HUB, next.getStringExtra("deviceId"));
    }

    @Test
    public void disarmingAnIoTInTheAwayModeWritesItToTheDevice() {
        AKeyProtectionActivity screen = openEditor();
        RecyclerView list = rows(screen);
        // the editable IoTs: the doorbell and the outlet, both armed by the settings a device
        // without any starts from
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Front bell", rowText(list, 0, R.id.name_text));
        // Row 0 is the doorbell, shown as on.
        assertEquals(screen.getString(R.string.scenes_peripherals_open), rowText(list, 0, R.id.status_text));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row's dialog offers on and off; iot_close disarms the doorbell.
        dialogView(R.id.iot_close).performClick();
        idle();

        ProtectionModeParam param = manager().getProtectionModeParam(HUB);
        // Two away entries remain, and none of them is the doorbell (id 12); home is unchanged at
        // two.
        assertEquals(2, param.getAway().getHubList().size());
        for (ProtectionModeParam.HubBean armed : param.getAway().getHubList()) {
            assertTrue(armed.getId() != 12);
        }
        assertEquals(2, param.getHome().getHubList().size());
        // the device stays disarmed
        assertEquals(0, param.getOpenFlag());
        // rows() lays the list out again so the refreshed status is read.
        assertEquals(screen.getString(R.string.off_label), rowText(rows(screen), 0, R.id.status_text));
    }

    @Test
    public void aRefusedChangeKeepsTheDevicesSettings() {
        AKeyProtectionActivity screen = openEditor();
        // Switches the editor to home mode, then takes the hub offline so the next write is
        // refused.
        screen.findViewById(R.id.home_mode_tv).performClick();
        hub.online = false;
        RecyclerView list = rows(screen);
        // Row 1 is the outlet.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialogView(R.id.iot_close).performClick();
        idle();

        // Nothing was stored for the hub, and the row still shows on.
        assertNull(manager().getProtectionModeParam(HUB));
        assertEquals(screen.getString(R.string.scenes_peripherals_open), rowText(rows(screen), 1, R.id.status_text));
        assertEquals(screen.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconfirmingTheStateAnIoTIsInChangesNothing() {
        AKeyProtectionActivity screen = openEditor();
        RecyclerView list = rows(screen);
        // The doorbell is already armed, so choosing on sends nothing: no param is written, but
        // the dialog still closes.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialogView(R.id.iot_open).performClick();
        idle();

        assertNull(manager().getProtectionModeParam(HUB));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
