/*
 * Hosts PresetFragment in a bare FragmentActivity with the deviceID argument and drives it against
 * cloud records for two PTZ devices. The signed-in account owns one, with presets Gate and Drive;
 * a second account owns the other, with a single preset Porch, and shares it through its group.
 * Tests cover listing presets, hiding owner-only rows on the shared device, turning the camera to
 * a preset, adding a preset from a snapshot, the position self-check, and turning on, running,
 * stopping and editing a cruise. open() attaches the fragment at once, idles, and lays out its
 * root so both lists have row holders. await() moves the looper clock forward in 500 ms steps so
 * device movement and status polls can finish, and the @After method resets the shared live data
 * and manager singletons between tests.
 */
package com.torrelia.care.viewer.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import com.torrelia.care.viewer.main.cruise.IntelligentCruiseActivity;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel;
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle;
import com.torrelia.framwork.callback.RequestCallBack;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * PresetFragment as the live-video screens add it (arguments "deviceID"), attached
 * to a plain activity until those screens build.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetFragmentTest {

    /**
     * PTZ is owned by the signed-in account; SHARED is owned by the second account.
     */
    private static final String PTZ = "1000000000000000";
    private static final String SHARED = "1000000000000001";

    private CameraCloud.Device ptz;

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.Account bob = CameraCloud.get().addAccount("13900000000", "pw");
        ptz = CameraCloud.get().addDevice(alice, PTZ, "Yard");
        ptz.props.put("kind", "ptz");
        CameraCloud.Device shared = CameraCloud.get().addDevice(bob, SHARED, "Bob's yard");
        shared.props.put("kind", "ptz");
        // Adding the signed-in account's user id to the second account's group is what gives it
        // SHARED as a shared device, for which the owner rows are hidden.
        CameraCloud.get().groupOf(bob).userIds.add(alice.userId);
        DeviceRecords.Records r = DeviceRecords.get().of(ptz);
        r.presets.add(preset(1, "Gate"));
        r.presets.add(preset(2, "Drive"));
        // The shared device gets one preset of its own, so its list is not empty either.
        DeviceRecords.get().of(shared).presets.add(preset(1, "Porch"));
        ShadowNativeUser.signIn(alice);
        ZJViewerSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app", "key", "company", "token");
        // The refresh, idled right after, loads both the owned and the shared device before any
        // fragment opens.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        PresetPositionViewModle.Companion.getPresetsLiveData().setValue(new ArrayList<>());
        CruisingTaskViewModel.Companion.getCruiseLiveData().setValue(new ArrayList<>());
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PresetManagerImpl.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Each preset gets a picture id of pic plus its id and an empty preset point, the same as in
     * the edit screen's tests.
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

    /** Lets the PTZ head finish moving (the stand-in's clock) and the status polls come back. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main looper clock forward 500 ms, so delayed posts such as status
        // polls fire, then sleeps 50 ms of real time for background threads; 100 rounds allow 50 s
        // of looper time and about 5 s of real time, and running out of rounds does not fail by
        // itself.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        idle();
    }

    private static PresetFragment open(String deviceId) {
        // A plain FragmentActivity is enough as host because the fragment only needs a container
        // and a fragment manager here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PresetFragment fragment = new PresetFragment();
        Bundle args = new Bundle();
        args.putString("deviceID", deviceId);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so requireView works straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        View root = fragment.requireView();
        // Laying out the root at 1080 by 1920 makes both recycler views create holders for their
        // visible rows, which the tests read by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return fragment;
    }

    /**
     * The preset list and the cruise list are looked up in the fragment's own view, so they only
     * exist after open().
     */
    private static RecyclerView presets(PresetFragment fragment) {
        return fragment.requireView().findViewById(R.id.preset_recycler_view);
    }

    private static RecyclerView cruises(PresetFragment fragment) {
        return fragment.requireView().findViewById(R.id.cruising_task_recycler_view);
    }

    /**
     * Seeds one cruise, id 1, whose track holds only preset 1, together with the cruise time
     * policy, so the cruise list shows one card with a usable track.
     */
    private void seedCruise() {
        CruiseBean cruise = new CruiseBean();
        cruise.setCruiseId(1);
        cruise.setName("Round");
        CruisePointBean point = new CruisePointBean();
        point.setPresetId(1);
        cruise.getCruisePointList().add(point);
        DeviceRecords.get().of(ptz).cruises.add(cruise);
        TimePolicyBean time = new TimePolicyBean();
        time.setPolicyId(DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue());
        time.setStartTime(3600);
        time.setEndTime(7200);
        DeviceRecords.get().of(ptz).timePolicies.add(time);
    }

    @Test
    public void presetsAreListedWithTheOwnerRows() {
        PresetFragment fragment = open(PTZ);

        RecyclerView list = presets(fragment);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 shows the first preset in record order, Gate; the owner rows are visible
        // because the signed-in account owns this device.
        assertEquals("Gate", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preset_name)).getText().toString());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.owner_setting_layout).getVisibility());
    }

    @Test
    public void aSharedDeviceHidesTheOwnerRows() {
        PresetFragment fragment = open(SHARED);

        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.owner_setting_layout).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.owner_setting_include).getVisibility());
    }

    @Test
    public void tappingAPresetTurnsTheCameraToIt() throws InterruptedException {
        PresetFragment fragment = open(PTZ);

        presets(fragment).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preset_border).performClick();
        // The device keeps the preset it was turned to under curPresetId; position 1 is Drive, id
        // 2.
        await(() -> Integer.valueOf(2).equals(ptz.props.get("curPresetId")));

        assertEquals(2, ptz.props.get("curPresetId"));
    }

    /** The add-preset dialog over a snapshot, as the live view opens it; what is saved goes to added. */
    private static void addPresetDialog(PresetFragment fragment, List<PresetModel> added) {
        // Passes a version string, an 8 by 8 bitmap as the snapshot and a final false flag;
        // onSuccess collects the saved model into added, and onError does nothing, so a failed
        // save shows only as an empty list.
        fragment.addPresetDialog(fragment.requireActivity(), "1.0", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new RequestCallBack<PresetModel>() {
                    @Override
                    public void onSuccess(PresetModel model) {
                        added.add(model);
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                }, false);
        idle();
    }

    @Test
    public void aSnapshotIsAddedAsANamedPreset() throws InterruptedException {
        PresetFragment fragment = open(PTZ);
        List<PresetModel> added = new ArrayList<>();
        addPresetDialog(fragment, added);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.preset_name)).setText("Shed");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        await(() -> !added.isEmpty());

        // Saving adds a third preset to the device's records alongside Gate and Drive, and hands
        // the model back named as typed.
        assertEquals(3, DeviceRecords.get().of(ptz).presets.size());
        assertEquals("Shed", added.get(0).getName());
    }

    @Test
    public void saveStaysDisabledUntilAPresetNameIsTyped() {
        addPresetDialog(open(PTZ), new ArrayList<>());
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.save_btn);
        // Save is disabled while the name field is empty and enabled as soon as text is set, with
        // no looper idle in between.
        assertFalse(save.isEnabled());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.preset_name)).setText("Shed");
        assertTrue(save.isEnabled());
    }

    @Test
    public void positionCorrectionRunsTheSelfCheckUntilTheHeadStops() throws InterruptedException {
        PresetFragment fragment = open(PTZ);
        List<Integer> statuses = new ArrayList<>();
        // Collects every PTZ status the fragment reports; the test then requires that a status of
        // 0 arrives and is the last one reported.
        fragment.setPtzStausListener((status, model) -> statuses.add(status));

        fragment.requireView().findViewById(R.id.direction_recovery_view).performClick();
        await(() -> statuses.contains(0));

        assertEquals(Integer.valueOf(0), statuses.get(statuses.size() - 1));
    }

    @Test
    public void aCruiseIsTurnedOnFromItsSwitchAndOpensInTheEditor() throws InterruptedException {
        seedCruise();
        PresetFragment fragment = open(PTZ);
        RecyclerView list = cruises(fragment);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = list.findViewHolderForAdapterPosition(0).itemView;

        // The switch turns the cruise on in the device records, which shows as openFlag 1.
        card.findViewById(R.id.cruising_task_switch).performClick();
        await(() -> DeviceRecords.get().of(ptz).cruises.get(0).getOpenFlag() == 1);
        assertEquals(1, DeviceRecords.get().of(ptz).cruises.get(0).getOpenFlag());

        // The more button opens a sheet whose edit entry starts IntelligentCruiseActivity with the
        // device id and the cruise model as a parcelable extra.
        card.findViewById(R.id.more_select).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cruising_edit_tv).performClick();
        Intent edit = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(IntelligentCruiseActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(PTZ, edit.getStringExtra("deviceId"));
        assertNotNull(edit.getParcelableExtra("intent_intelligent_cruise_model"));
    }

    @Test
    public void anEnabledCruiseRunsNowAndStopsFromItsSheet() throws InterruptedException {
        seedCruise();
        // The cruise starts out already enabled, so its sheet offers running it now.
        DeviceRecords.get().of(ptz).cruises.get(0).setOpenFlag(1);
        PresetFragment fragment = open(PTZ);
        View card = cruises(fragment).findViewHolderForAdapterPosition(0).itemView;

        card.findViewById(R.id.more_select).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.a_cruise_tv).performClick();
        // Running the cruise shows a dialog with a stop button, and the device records cruise id 1
        // under curCruiseId.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stop_in_cruise_iv) != null);
        assertEquals(1, ptz.props.get("curCruiseId"));

        ShadowDialog.getLatestDialog().findViewById(R.id.stop_in_cruise_iv).performClick();
        // Stopping is checked by waiting until the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCruiseWithoutATrackAsksToSetItUpInsteadOfTurningOn() {
        // Unlike the seedCruise one, this cruise has no track points, so the switch opens a dialog
        // instead and openFlag stays 0.
        CruiseBean empty = new CruiseBean();
        empty.setCruiseId(1);
        empty.setName("Round");
        DeviceRecords.get().of(ptz).cruises.add(empty);
        PresetFragment fragment = open(PTZ);
        View card = cruises(fragment).findViewHolderForAdapterPosition(0).itemView;

        card.findViewById(R.id.cruising_task_switch).performClick();
        idle();

        assertEquals(0, DeviceRecords.get().of(ptz).cruises.get(0).getOpenFlag());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
