/*
 * Robolectric tests drive the intelligent cruise editor and the screens it opens for track, task,
 * time and weekdays. Setup gives one signed-in account a PTZ camera with two presets, starts the
 * SDK and refreshes the device list. Each test builds a screen, taps its views and feeds back the
 * result its sub-screen would return. It then checks the toast, dialog, result intent or the
 * cruise and time policy stored in DeviceRecords. Teardown empties the static cruise LiveData and
 * the nulled singletons, so no test sees another's state.
 */
package com.torrelia.care.viewer.main.cruise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManagerImpl;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean;
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The intelligent cruise editor and its sub-screens, as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class CruiseTest {

    private static final String PTZ = "1000000000000000";

    /**
     * Kept so tests can read this camera's DeviceRecords after a save.
     */
    private CameraCloud.Device ptz;

    /**
     * Presets are added before sign-in and the device-list refresh, and idle() then runs what the
     * refresh posted to the main looper, so the camera and its presets are in place before any
     * screen opens.
     */
    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        ptz = CameraCloud.get().addDevice(alice, PTZ, "Yard");
        ptz.props.put("kind", "ptz");
        DeviceRecords.Records r = DeviceRecords.get().of(ptz);
        r.presets.add(preset(1, "Gate"));
        r.presets.add(preset(2, "Drive"));
        ShadowNativeUser.signIn(alice);
        ZJViewerSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app", "key", "company", "token");
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // The cruise LiveData lives on the companion and outlives a test, so it is emptied here;
        // otherwise aNewCruiseLingersTenSeconds could read a cruise left by an earlier test.
        CruisingTaskViewModel.Companion.getCruiseLiveData().setValue(new ArrayList<>());
        // Nulling the instance fields makes the next getInstance build a fresh manager rather than
        // reuse this test's device list, packages and presets.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PresetManagerImpl.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Builds a stored preset whose picture id follows the same "pic"+id pattern as model(), so
     * preset(2, "Drive") and model(2, "Drive") both carry id 2 and "pic2".
     */
    private static PresetBean preset(int id, String name) {
        PresetBean bean = new PresetBean();
        bean.setPresetId(id);
        bean.setName(name);
        bean.setPicId("pic" + id);
        bean.setPresetPoint(new PresetPointBean());
        return bean;
    }

    /**
     * Runs every task queued on the main looper, which Robolectric holds until told to run it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling between checks; it does not fail on
     * timeout, so the caller asserts afterwards, and the last idle() flushes work posted after the
     * final check.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * setup() takes the activity through create, start and resume; the idle() after it runs what
     * those callbacks posted.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A RecyclerView makes view holders only once measured and laid out, so without this
     * findViewHolderForAdapterPosition returns null; 1080x1920 is large enough for the short
     * preset and week lists.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Scrolls a wheel to a position, as a finger would (the listener hears it). */
    private static void scroll(OptionWheelLayout wheel, int position) {
        // NumberPicker.setValue does not call the value-change listener, so the private
        // setValueInternal is called with notify true to make the wheel's listener record the new
        // position.
        NumberPicker picker = (NumberPicker) wheel.getChildAt(0);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, position),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static PresetModel model(int id, String name) {
        return new PresetModel("pic" + id, PTZ, name, false, id, "0.0");
    }

    /** The editor as PresetFragment opens it for a new cruise. */
    private IntelligentCruiseActivity editor() {
        // An empty IntelligentCruiseModel means the cruise has no track, task or time yet.
        Intent intent = new Intent().putExtra("deviceId", PTZ)
                .putExtra("intent_intelligent_cruise_model", new IntelligentCruiseModel());
        return open(IntelligentCruiseActivity.class, intent);
    }

    /** Taps a card's add button and answers the screen it opens, as that screen would. */
    private static void add(IntelligentCruiseActivity editor, int card, int resultCode, Intent back) {
        // receiveResult hands the editor's onActivityResult the intent it just started, with the
        // given code and extras, so the editor handles them as if that screen had answered.
        editor.findViewById(card).findViewById(R.id.img_add).performClick();
        idle();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), resultCode, back);
        idle();
    }

    private static void track(IntelligentCruiseActivity editor, PresetModel... points) {
        // Code 4 carries the picked points in order; aSavedCruise... passes Drive then Gate and
        // expects preset ids 2 then 1 in the saved cruise.
        add(editor, R.id.track_view, 4, new Intent().putParcelableArrayListExtra("cruise_preset_set_list",
                new ArrayList<>(Arrays.asList(points))));
    }

    private static void linger(IntelligentCruiseActivity editor, int seconds) {
        // The task card's add button first shows a dialog; choosing its delay row starts the delay
        // screen, which is answered with code 3, position -1 for a new task, the garrison type and
        // the seconds.
        editor.findViewById(R.id.task_view).findViewById(R.id.img_add).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_dialog_delay).performClick();
        idle();
        Intent back = new Intent().putExtra("task_position", -1)
                .putExtra("task_type", AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()).putExtra("task_delay", seconds);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 3, back);
        idle();
    }

    private static void time(IntelligentCruiseActivity editor, CruiseTimeSetBean slot) {
        add(editor, R.id.time_view, 5, new Intent().putExtra("cruise_time_set_bean", slot));
    }

    /** The text of the latest toast, plain or with an icon. */
    private static String toast() {
        // A toast built with an icon has its own view, whose text getTextOfLatestToast does not
        // return, so the first TextView child is read; null means no toast or no text view.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        ViewGroup box = (ViewGroup) t.getView();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof TextView) return ((TextView) box.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /**
     * period("08:00", 2, 1, 3) is a type-2 slot from 08:00 lasting 2 hours on days 1 and 3.
     */
    private static CruiseTimeSetBean period(String start, int hours, Integer... days) {
        return new CruiseTimeSetBean(2, start, hours, new ArrayList<>(Arrays.asList(days)), true, 0, 10);
    }

    @Test
    public void aSavedCruiseGoesToTheDeviceWithItsTrackTaskAndTime() throws InterruptedException {
        IntelligentCruiseActivity editor = editor();
        track(editor, model(2, "Drive"), model(1, "Gate"));
        linger(editor, 15);
        time(editor, period("08:00", 2, 1, 3));

        // Saving reaches the device before the editor finishes, so the test polls isFinishing
        // rather than asserting at once.
        editor.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        await(editor::isFinishing);

        CruiseBean cruise = DeviceRecords.get().of(ptz).cruises.get(0);
        assertEquals(2, cruise.getCruisePointList().get(0).getPresetId());
        assertEquals(1, cruise.getCruisePointList().get(1).getPresetId());
        assertEquals(AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue(), cruise.getCruiseActionList().get(0).getIoTType());
        assertEquals("{\"DWell\":15,\"interval\":0,\"snapCnt\":0}", cruise.getCruiseActionList().get(0).getParam());
        TimePolicyBean policy = DeviceRecords.get().of(ptz).timePolicies.get(0);
        // 08:00 becomes 8 * 3600 = 28800 s, and 2 hours later gives the end 10 * 3600 = 36000 s.
        assertEquals(8 * 3600, policy.getStartTime());
        assertEquals(10 * 3600, policy.getEndTime());
        // Days 1 and 3 set bits 0 and 2 of the week flag, 1 | 4 = 5, so day n maps to bit n - 1.
        assertEquals(1 | 4, policy.getWeekFlag());
        assertEquals(AIIoTTypeEnum.PTZ.intValue(), policy.getOutputList().get(0).getIoTType());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** A camera's first cruise, the default one PresetFragment hands the editor, lingers 10 s. */
    @Test
    public void aNewCruiseLingersTenSeconds() {
        // loadCruises fills the shared LiveData for the camera; with none stored, element 0 is the
        // default cruise handed to the editor.
        new CruisingTaskViewModel().loadCruises(PTZ);
        IntelligentCruiseActivity editor = open(IntelligentCruiseActivity.class, new Intent().putExtra("deviceId", PTZ)
                .putExtra("intent_intelligent_cruise_model", CruisingTaskViewModel.Companion.getCruiseLiveData().getValue().get(0)));
        View task = editor.findViewById(R.id.task_view);
        assertEquals("Linger", ((TextView) task.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("10s", ((TextView) task.findViewById(R.id.tv_task_detail)).getText().toString());
    }

    @Test
    public void aCruiseIsNotSavedWithoutATrackATaskAndATime() {
        IntelligentCruiseActivity editor = editor();
        // The checks run in order, track, then task, then time, and each stops the save with its
        // own toast, so one piece is added between taps.
        editor.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        assertEquals("Set the cruise track first", toast());

        track(editor, model(1, "Gate"));
        editor.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        assertEquals("Set a cruise task first", toast());

        linger(editor, 10);
        editor.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();
        assertEquals("Set a cruise time first", toast());
        // None of the three taps reached the device: its cruise list stays empty.
        assertTrue(DeviceRecords.get().of(ptz).cruises.isEmpty());
    }

    @Test
    public void anOverlappingTimeAsksBeforeItIsTurnedOn() {
        IntelligentCruiseActivity editor = editor();
        time(editor, period("08:00", 2, 1));
        assertNull(ShadowDialog.getLatestDialog());

        // Friday 09:00 to 11:00 shares no day with the Monday slot, so no prompt.
        time(editor, period("09:00", 2, 5)); // other day: no clash
        assertNull(ShadowDialog.getLatestDialog());

        // Monday 09:00 to 11:00 overlaps 08:00 to 10:00 by an hour; the prompt opens and the
        // adapter keeps only the first two slots while it asks.
        time(editor, period("09:00", 2, 1)); // inside 08:00–10:00 on Monday
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, editor.mTimeAdapter.getData().size());
    }

    @Test
    public void presetsArePickedForTheTrack() {
        Intent intent = new Intent().putExtra("deviceId", PTZ)
                .putParcelableArrayListExtra("cruise_preset_set_list", new ArrayList<PresetModel>());
        CruisePresetSettingActivity screen = open(CruisePresetSettingActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recycler_preset);
        layout(list);
        // Row 0 is the divider, so Gate sits at position 1 and Drive at position 2.
        assertEquals(3, list.getAdapter().getItemCount()); // the divider, then Gate and Drive

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_add).performClick(); // Drive
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();

        // Code 4 is the same code track() feeds the editor for this list.
        assertEquals(4, shadowOf(screen).getResultCode());
        ArrayList<PresetModel> picked = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("cruise_preset_set_list");
        assertEquals(1, picked.size());
        assertEquals("Drive", picked.get(0).getName());
    }

    @Test
    public void theLingerTimeIsPickedOnTheWheel() {
        Intent intent = new Intent().putExtra("task_position", -1)
                .putExtra("task_type", AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()).putExtra("task_delay", 10)
                .putExtra("task_count", 1).putExtra("task_interval", 1);
        CruiseTaskDelaySetting screen = open(CruiseTaskDelaySetting.class, intent);

        // Starting from 10 s, wheel position 3 reads 30 s.
        scroll(screen.findViewById(R.id.picker_delay), 3); // 30 s
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();

        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals(30, shadowOf(screen).getResultIntent().getIntExtra("task_delay", 0));
    }

    @Test
    public void aPeriodIsSetAndItsWeekdaysArePickedOnTheirOwnScreen() {
        CruiseTimeSettingActivity screen = open(CruiseTimeSettingActivity.class, new Intent());
        // Choosing the period row makes the slot type 2; its start comes from the time wheel,
        // which opens on the current time, so only the hh:mm form is checked.
        screen.findViewById(R.id.con_time_period).performClick();
        screen.findViewById(R.id.lin_time_repeat).performClick();

        Intent week = shadowOf(screen).getNextStartedActivity();
        assertEquals(CruiseWeekSelectActivity.class.getName(), week.getComponent().getClassName());
        // Answers the weekday screen with code 4 and days 2 and 4, which the slot then carries as
        // they are.
        shadowOf(screen).receiveResult(week, 4, new Intent().putIntegerArrayListExtra("week_select_list_key",
                new ArrayList<>(Arrays.asList(2, 4))));
        screen.findViewById(com.torrelia.framwork.R.id.right_btn).performClick();

        assertEquals(5, shadowOf(screen).getResultCode());
        CruiseTimeSetBean slot = shadowOf(screen).getResultIntent().getParcelableExtra("cruise_time_set_bean");
        assertEquals(2, slot.getTimeType());
        assertTrue(slot.getStartTime(), slot.getStartTime().matches("\\d\\d:\\d\\d")); // now, as the wheel reads it
        assertEquals(4, slot.getDuration()); // hours, the slot wheel's default
        assertEquals(Arrays.asList(2, 4), slot.getWeekList());
    }

    @Test
    public void weekdaysArePickedAndGoBack() {
        Intent intent = new Intent().putIntegerArrayListExtra("week_select_list_key", new ArrayList<>(Arrays.asList(1, 2)));
        CruiseWeekSelectActivity screen = open(CruiseWeekSelectActivity.class, intent);
        RecyclerView days = screen.findViewById(R.id.recycler_week);
        layout(days);

        // Position 4 is Friday, day 5, appended after the passed 1 and 2; the back button returns
        // the list rather than discarding it.
        days.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.lin_con).performClick(); // Friday
        screen.findViewById(com.torrelia.framwork.R.id.back_btn).performClick();

        assertEquals(Arrays.asList(1, 2, 5), shadowOf(screen).getResultIntent().getIntegerArrayListExtra("week_select_list_key"));
    }
}
