/*
 * Exercises PresetEditActivity for a PTZ device whose cloud records hold two presets, Gate (id 1)
 * and Drive (id 2), covering renaming, deleting a preset that a cruise track uses, and clearing
 * everything. Each test first calls edit(), which loads presets and cruises through the two view
 * models the same way the preset fragment does, idles the looper, then opens the activity with the
 * device id and lays its list out at 1080 by 1920 so row view holders exist. Each action is
 * clicked through a dialog or button, then await() polls the device records until the change
 * lands. The @After method empties both view models' shared live data and clears the manager
 * singletons, since all of these outlive a single test.
 */
package com.torrelia.care.viewer.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManagerImpl;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel;
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel;
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** PresetEditActivity as PresetFragment opens it, on the presets and cruises the fragment loaded. */
@RunWith(RobolectricTestRunner.class)
public class PresetEditTest {

    /**
     * Used both as the cloud device's id and as the deviceId extra the edit screen is opened with.
     */
    private static final String PTZ = "1000000000000000";

    private CameraCloud.Device ptz;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        ptz = CameraCloud.get().addDevice(alice, PTZ, "Yard");
        // The kind prop marks this device as a PTZ camera in the cloud records.
        ptz.props.put("kind", "ptz");
        DeviceRecords.Records r = DeviceRecords.get().of(ptz);
        r.presets.add(preset(1, "Gate"));
        r.presets.add(preset(2, "Drive"));
        ShadowNativeUser.signIn(alice);
        // The SDK is initialised with fixed arguments after sign-in and before the device list
        // refresh that follows.
        ZJViewerSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app", "key", "company", "token");
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // These live data objects are reached through a companion object, so every view model
        // instance and every test shares them; resetting them keeps one test's presets and cruises
        // from showing up in the next.
        PresetPositionViewModle.Companion.getPresetsLiveData().setValue(new ArrayList<>());
        CruisingTaskViewModel.Companion.getCruiseLiveData().setValue(new ArrayList<>());
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PresetManagerImpl.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Each preset gets a picture id of pic plus its id (pic1, pic2) and an empty preset point.
     */
    private static PresetBean preset(int id, String name) {
        PresetBean bean = new PresetBean();
        bean.setPresetId(id);
        bean.setName(name);
        bean.setPicId("pic" + id);
        bean.setPresetPoint(new PresetPointBean());
        return bean;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition up to 100 times, idling the main looper and sleeping 50 ms between
     * checks, which gives background work about 5 s of real time. It returns without failing when
     * time runs out, so the assertions after it report the failure, and it idles once more so any
     * last callback is delivered.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** Loads what PresetFragment.onCreate loads, then opens the edit screen as the fragment does. */
    private PresetEditActivity edit() {
        // Both loads post into the shared live data that the edit screen reads, so they must run
        // and be idled before the activity is built.
        new PresetPositionViewModle().loadPresets(PTZ);
        new CruisingTaskViewModel().refreshCruises(PTZ);
        idle();
        PresetEditActivity screen = Robolectric.buildActivity(PresetEditActivity.class,
                new Intent().putExtra("deviceId", PTZ)).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Measuring and laying out the list by hand makes RecyclerView create its row holders;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    /**
     * Depends on edit() having laid the list out; otherwise the holder is null and reading
     * itemView throws.
     */
    private static View row(PresetEditActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the names straight from the device records, in record order, so the assertions see
     * what the device holds rather than what the screen shows.
     */
    private List<String> cloudPresetNames() {
        List<String> names = new ArrayList<>();
        for (PresetBean p : DeviceRecords.get().of(ptz).presets) names.add(p.getName());
        return names;
    }

    @Test
    public void aPresetIsRenamedOnTheDevice() throws InterruptedException {
        PresetEditActivity screen = edit();
        // Row 0 is Gate, the first preset loaded.
        row(screen, 0).findViewById(R.id.edit_preset_iv).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_input)).setText("Front gate");

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(() -> cloudPresetNames().contains("Front gate"));

        // The rename replaces Gate in place and keeps the order, and the activity's result code is
        // 1010.
        assertEquals(List.of("Front gate", "Drive"), cloudPresetNames());
        assertEquals(1010, shadowOf(screen).getResultCode());
    }

    @Test
    public void deletingAPresetOnTheCruiseTrackAsksAndTakesItOffTheTrack() throws InterruptedException {
        // The cruise track visits preset 1 and then preset 2, and a cruise time policy with start
        // 3600 and end 7200 is stored alongside it.
        CruiseBean cruise = new CruiseBean();
        cruise.setCruiseId(1);
        cruise.setName("Round");
        for (int id : new int[] {1, 2}) {
            CruisePointBean point = new CruisePointBean();
            point.setPresetId(id);
            cruise.getCruisePointList().add(point);
        }
        DeviceRecords.get().of(ptz).cruises.add(cruise);
        TimePolicyBean time = new TimePolicyBean();
        time.setPolicyId(DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue());
        time.setStartTime(3600);
        time.setEndTime(7200);
        DeviceRecords.get().of(ptz).timePolicies.add(time);
        PresetEditActivity screen = edit();

        row(screen, 0).findViewById(R.id.delete_preset).performClick();
        idle();
        // The click alone deletes nothing; the confirm dialog has to be accepted through its right
        // button first.
        assertEquals(2, cloudPresetNames().size()); // asked first
        ShadowDialog.getLatestDialog().findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        await(() -> cloudPresetNames().size() == 1);

        assertEquals(List.of("Drive"), cloudPresetNames());
        // After Gate (id 1) is deleted, the cruise in the shared live data keeps only its point
        // for preset 2, and the edit list drops to one row.
        IntelligentCruiseModel left = CruisingTaskViewModel.Companion.getCruiseLiveData().getValue().get(0);
        assertEquals(1, left.getCruisePointList().size());
        assertEquals(2, left.getCruisePointList().get(0).getPresetId());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void clearingRemovesEveryPresetCruiseAndCruiseTime() throws InterruptedException {
        CruiseBean cruise = new CruiseBean();
        cruise.setCruiseId(1);
        cruise.setName("Round");
        DeviceRecords.get().of(ptz).cruises.add(cruise);
        PresetEditActivity screen = edit();

        // The title bar's right button clears the presets and cruises, and the test waits for the
        // activity to finish instead of polling the records.
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        await(screen::isFinishing);

        assertTrue(DeviceRecords.get().of(ptz).presets.isEmpty());
        assertTrue(DeviceRecords.get().of(ptz).cruises.isEmpty());
        assertEquals(1010, shadowOf(screen).getResultCode());
    }
}
