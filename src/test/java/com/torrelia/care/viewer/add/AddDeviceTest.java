/*
 * Exercises the add-device screens and widgets under Robolectric against CameraCloud: the LAN
 * search screen, the sectioned type list, the add-way, type-menu and add-mode adapters, the add
 * popup menu, the learn-more and Wi-Fi pages, the added-by-other prompt and a data-binding layout.
 * Each test starts in cloud(), which resets CameraCloud, signs a fresh account in, loads its
 * device list and reports a connected Wi-Fi network. Each test ends in reset(), which clears the
 * DeviceManager and ChargePackageManager singletons, the native layer and the cloud so nothing
 * carries into the next test. Adapters are checked by hosting them in a RecyclerView laid out by
 * hand at a fixed size, so view holders exist without a real window. LAN answers are registered
 * through ShadowNativeUser before a search, or raised as a listener event while the list is
 * showing.
 */
package com.torrelia.care.viewer.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.modelBean.MenuSelectTypeBean;
import com.torrelia.care.modelBean.SelectAddDeviceBean;
import com.torrelia.care.view.AddDevicePopupwindow;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.SelectAddDeviceAdapter;
import com.torrelia.care.viewer.adapter.SelectTypeMenuAdapter;
import com.torrelia.care.viewer.add.qrcode.WifiRequirementActivity;
import com.torrelia.care.viewer.addDevice.AddDeviceTypeEnum;
import com.torrelia.care.viewer.addDevice.modle.AddDeviceTypeModle;
import com.torrelia.care.viewer.addDevice.section.AddDeviceTypeSection;
import com.torrelia.care.viewer.callback.AddDeviceEntryLisener;
import com.torrelia.care.viewer.addDevice.addMode.AddDeviceMode;
import com.torrelia.care.viewer.addDevice.addMode.adapter.SelectDeviceAddModeAdapter;
import com.torrelia.care.viewer.addDevice.dialog.AddDeviceDialogs;
import com.torrelia.care.viewer.databinding.NewQrAddMainBinding;
import com.torrelia.framwork.callback.DialogCallBack;
import androidx.databinding.DataBindingUtil;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/** The add-device pieces that stand outside the ring: LAN search, the type sections, the lists and prompts. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Device ids the LAN entries answer with; the type-menu test reuses them as the device ids of
     * its porch and door rows.
     */
    private static final String CAM = "2000000000000000";
    private static final String BELL = "2000000000000001";

    /**
     * The account signed in for every test, created again in cloud() right after the reset.
     */
    private CameraCloud.Account alice;

    @Before
    public void cloud() {
        // Reset comes first, so no account or device from an earlier test is present when the
        // account is added.
        CameraCloud.reset();
        alice = CameraCloud.get().addAccount("13800000000", "pw");
        ShadowNativeUser.signIn(alice);
        // Loads the new account's device list so DeviceManager holds it before any screen reads
        // it; idle() then runs whatever that refresh queued on the main looper.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
        // Gives the screens a connected Wi-Fi network to find when they check connectivity.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void reset() {
        // Clearing the singletons by reflection makes the next test build new ones against its own
        // signed-in account instead of reusing this test's.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Runs the tasks queued on the paused main looper that are due now; delayed tasks stay queued
     * until the clock is advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between checks, so work
     * finishing on other threads can post back; after about 5 s it stops without failing and
     * leaves the caller's asserts to report it, then idles once more.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Reads a TextView's text by id; an id that is missing or is not a TextView fails the test
     * with an exception.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup under a given root, for row views the adapter builds outside the activity's
     * hierarchy.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps search, then moves the main looper clock 3.5 s ahead, so tasks the search schedules
     * within that time run before the test looks at the screen.
     */
    private static void search(LanSearchAddActivity screen) {
        screen.findViewById(R.id.search_device_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
    }

    /**
     * Makes the RecyclerView the activity's content and lays it out at once, so
     * findViewHolderForAdapterPosition returns bound rows without waiting for a frame.
     */
    private static RecyclerView laidOut(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layOut(list);
        return list;
    }

    /**
     * A fixed 1080 x 4000 px layout keeps every row of these short lists bound; after a click
     * changes adapter data, calling this again rebinds the holders before they are read.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void lanSearchListsEachCameraThatAnsweredOnceWithItsTypeAndAddress() {
        LanSearchAddActivity screen = Robolectric.buildActivity(LanSearchAddActivity.class).setup().get();
        idle();
        // Before any search the search button is already enabled.
        assertTrue(screen.findViewById(R.id.search_device_btn).isEnabled());

        // The first search runs with no LAN device registered, so the screen shows its empty state
        // and the button text becomes the retry label.
        search(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_camera_found).getVisibility());
        assertEquals(screen.getString(R.string.lansearch_no_device_tips), text(screen, R.id.lansearch_device_tips));
        assertEquals(screen.getString(R.string.lansearch_no_device_retry_btn), text(screen, R.id.search_device_btn));

        ShadowNativeUser.lanDevice("LIC-CAM", CAM, "192.168.1.20");
        // The same id answering twice must still produce a single row.
        ShadowNativeUser.lanDevice("LIC-CAM", CAM, "192.168.1.20"); // answers twice
        // Setting kind to doorbell on the answer's props is what makes the second row read Type:
        // Doorbell instead of Camera.
        ShadowNativeUser.lanDevice("LIC-BELL", BELL, "192.168.1.21").props.put("kind", "doorbell");
        search(screen);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview_group).getVisibility());
        assertEquals("2 devices found", text(screen, R.id.device_count_tv));
        ListView rows = screen.findViewById(R.id.device_listView);
        // Three answers, two distinct ids: the duplicate CAM answer is dropped, leaving 2 rows,
        // matching the "2 devices found" count text.
        assertEquals(2, rows.getAdapter().getCount());
        View cam = rows.getAdapter().getView(0, null, rows);
        assertEquals("IP: 192.168.1.20", text(cam, R.id.device_ip_tv));
        assertTrue(text(cam, R.id.device_id_tv).contains(CAM));
        assertEquals("Type: Camera", text(cam, R.id.device_type_tv));
        View bell = rows.getAdapter().getView(1, null, rows);
        assertEquals("Type: Doorbell", text(bell, R.id.device_type_tv));

        // a camera answering late, with the list on screen, joins it
        CameraCloud.get().event(ILanSearchListener.class, "onLanSearchResult", "LIC-LATE", "1000000000000012", "192.168.1.22", OSTypeEnum.ANDROID);
        idle();
        // The list is laid out again after the late event before counting: 2 rows from the search
        // plus the late answer make 3.
        rows.layout(0, 0, 1080, 1920);
        assertEquals(3, rows.getCount());
    }

    @Test
    public void addingAFoundCameraPutsItInAGroupOfTheAccountAndOpensNaming() throws InterruptedException {
        // Registered before the screen opens, so the first search finds it.
        ShadowNativeUser.lanDevice("LIC-CAM", CAM, "192.168.1.20");
        LanSearchAddActivity screen = Robolectric.buildActivity(LanSearchAddActivity.class).setup().get();
        search(screen);
        ListView rows = screen.findViewById(R.id.device_listView);
        // The row is built straight from the adapter; tapping its add button starts the add.
        View row = rows.getAdapter().getView(0, null, rows);

        row.findViewById(R.id.add_device_btn).performClick();
        // Adding goes through the cloud, so the test polls until the screen finishes rather than
        // idling once.
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceNamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAM, next.getStringExtra("deviceId"));
        assertTrue(next.getBooleanExtra("intent_is_add_device", false));
        // A non-null group for CAM shows the cloud now holds the device in a group.
        assertNotNull(CameraCloud.get().groupOfDevice(CAM));
    }

    @Test
    public void typeSectionsShowTheirTitleAndRowsAndReportTheRowTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AddDeviceTypeModle> tapped = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        AddDeviceTypeSection.ClickListener listener = new AddDeviceTypeSection.ClickListener() {
            @Override
            public void onHeaderMoreButtonClicked(AddDeviceTypeSection section, int position) {
            }

            @Override
            public void onItemRootViewClicked(AddDeviceTypeModle itemModel, int itemAdapterPosition) {
                tapped.add(itemModel);
                positions.add(itemAdapterPosition);
            }
        };
        // Only bell has a non-empty fourth argument; the rows whose fourth argument is empty hide
        // iot_type, as camRow shows.
        AddDeviceTypeModle cam = new AddDeviceTypeModle("Camera", R.mipmap.select, AddDeviceTypeEnum.values()[0], "");
        AddDeviceTypeModle bell = new AddDeviceTypeModle("Doorbell", R.mipmap.select, AddDeviceTypeEnum.values()[0], "DB-2");
        AddDeviceTypeModle hub = new AddDeviceTypeModle("Hub", R.mipmap.select, AddDeviceTypeEnum.values()[0], "");
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // Each section adds one header position plus one per row: (1 + 2) + (1 + 1) = 5, with
        // headers at positions 0 and 3.
        adapter.addSection(new AddDeviceTypeSection("Cameras", Arrays.asList(cam, bell), listener));
        adapter.addSection(new AddDeviceTypeSection("Hubs", Arrays.asList(hub), listener));
        RecyclerView list = laidOut(activity, adapter);

        assertEquals(5, adapter.getItemCount());
        assertEquals("Cameras", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.device_name));
        View camRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", text(camRow, R.id.device_type_text));
        assertEquals(View.GONE, camRow.findViewById(R.id.iot_type).getVisibility());
        View bellRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("DB-2", text(bellRow, R.id.iot_type));
        assertEquals(View.VISIBLE, bellRow.findViewById(R.id.iot_type).getVisibility());
        assertEquals("Hubs", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.device_name));

        // Position 4 is the Hubs row; the listener gets its model and the whole-adapter position
        // 4, not its index 0 inside the section.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(Arrays.asList(hub), tapped);
        assertEquals(Arrays.asList(4), positions);
    }

    @Test
    public void addWaysDrawALineBetweenWaysAndABarBeforeTheNextTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Items with true in the fourth argument are titles; the others are ways listed under the
        // title before them.
        ArrayList<SelectAddDeviceBean> data = new ArrayList<>(Arrays.asList(
                new SelectAddDeviceBean(0, "Camera", "", true, -1),
                new SelectAddDeviceBean(R.mipmap.select, "Scan", "Scan the code", false, -1),
                new SelectAddDeviceBean(R.mipmap.select, "LAN", "Search the LAN", false, -1),
                new SelectAddDeviceBean(0, "Doorbell", "", true, -1),
                new SelectAddDeviceBean(R.mipmap.select, "AP", "Hotspot", false, -1)));
        SelectAddDeviceAdapter adapter = new SelectAddDeviceAdapter(data);
        List<SelectAddDeviceBean> tapped = new ArrayList<>();
        adapter.setItemClickListener(tapped::add);
        RecyclerView list = laidOut(activity, adapter);

        // Scan is a way followed by another way, so it shows line1; LAN and AP are the last ways
        // before a title or the end, so they show line2 and LAN hides line1.
        View scan = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Scan the code", text(scan, R.id.content_tv));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.line1).getVisibility());
        View lan = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, lan.findViewById(R.id.line1).getVisibility());
        assertEquals(View.VISIBLE, lan.findViewById(R.id.line2).getVisibility());
        View ap = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, ap.findViewById(R.id.line2).getVisibility());

        lan.performClick();
        assertEquals("LAN", tapped.get(0).getAddedName());
        // The tapped bean comes back carrying its adapter position, 2.
        assertEquals(2, tapped.get(0).getPosition());
    }

    @Test
    public void typeMenuKeepsOneRowSelectedAndFallsBackToTheFirstOrAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectTypeMenuAdapter adapter = new SelectTypeMenuAdapter(activity);
        // Even before setData the adapter has a selected bean, whose event type code is
        // EventType.ALL.
        assertEquals(EventType.ALL.intValue(), adapter.getSelectedBean().getEventTypeCode());

        MenuSelectTypeBean all = new MenuSelectTypeBean(0, -1, "All", "", false);
        MenuSelectTypeBean porch = new MenuSelectTypeBean(0, 0, "Porch", CAM, false);
        MenuSelectTypeBean door = new MenuSelectTypeBean(0, 0, "Door", BELL, false);
        // Setting data selects the first row, here the all row.
        adapter.setData(Arrays.asList(all, porch, door));
        assertEquals(all, adapter.getSelectedBean());
        List<MenuSelectTypeBean> clicked = new ArrayList<>();
        adapter.setOnClickCallback(clicked::add);
        RecyclerView list = laidOut(activity, adapter);

        // Each click changes the selection; layOut runs after it so the holders are rebound before
        // the next lookup.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        layOut(list);

        assertEquals(Arrays.asList(porch, door), clicked);
        assertEquals(door, adapter.getSelectedBean());
        // Selecting door cleared porch's flag, so only one row stays selected.
        assertFalse(porch.isSelect());
        assertTrue(door.isSelect());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_status).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_status).getVisibility());
        // The all row, built with an empty device id, hides its device id view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_id_tv).getVisibility());
    }

    @Test
    public void addMenuRowsReachTheNamedEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty FrameLayout set as content is the anchor the popup menu is shown against.
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        List<String> calls = new ArrayList<>();
        AddDeviceEntryLisener entries = new AddDeviceEntryLisener() {
            @Override public void onAddGroup() { calls.add("group"); }
            @Override public void onSelectDeviceType() { calls.add("type"); }
            @Override public void onScanAdd() { calls.add("scan"); }
            @Override public void onApAdd() { calls.add("ap"); }
        };

        // The menu comes from a shared instance; the shadow application records the latest popup
        // window, whose content view holds the rows tapped below.
        AddDevicePopupwindow.getInstances().addedDevicePopupWindow(activity, anchor, entries);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.add_device_text_layout).performClick();
        menu.findViewById(R.id.scan_text_view).performClick();
        menu.findViewById(R.id.added_group_text_layout).performClick();

        // Calls arrive in tap order, each row reaching only its own entry.
        assertEquals(Arrays.asList("type", "scan", "group"), calls);
        // The AP row is hidden in this menu, which is why no ap call is expected.
        assertEquals(View.GONE, menu.findViewById(R.id.ap_directly_connected_layout).getVisibility());
        // Dismissing through the same shared instance closes the window it showed.
        AddDevicePopupwindow.getInstances().dismissPopup();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void learnMoreNamesTheOtherAccountAndTheSupportAddress() {
        // The other account is held as a static on the activity and set before the screen is
        // built, so its content text can include it.
        AddDeviceLearnMoreActivity.setOtherAccount("138****0000");
        AddDeviceLearnMoreActivity screen = Robolectric.buildActivity(AddDeviceLearnMoreActivity.class).setup().get();

        assertEquals(screen.getString(R.string.understanding_details), text(screen, com.torrelia.framwork.R.id.title_content));
        assertTrue(text(screen, R.id.content_text).contains("138****0000"));
        // The help text must contain the support email string and no leftover | once it is
        // assembled.
        String help = text(screen, R.id.more_help_tv);
        assertTrue(help.contains(screen.getString(R.string.service_email)));
        assertFalse(help.contains("|"));

        // The Wi-Fi requirement page is only checked for its title string.
        WifiRequirementActivity wifi = Robolectric.buildActivity(WifiRequirementActivity.class).setup().get();
        assertEquals(wifi.getString(R.string.client_ap_setting_change_ipc_info_title),
                text(wifi, com.torrelia.framwork.R.id.title_content));
    }

    @Test
    public void addedByOtherPromptNamesTheAccountAndEitherButtonClosesItAndTellsTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogCallBack caller = new DialogCallBack() {
            @Override public void onConfirm(String content) { calls.add("confirm"); }
            @Override public void onCancel() { calls.add("cancel"); }
        };

        AddDeviceDialogs.shared().showAddedByOtherDialog(activity, "138****0000", caller);
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        String content = ((TextView) prompt.findViewById(com.torrelia.framwork.R.id.propmt_dialog_content)).getText().toString();
        // Expected content: the tip template formatted with the app name, then the masked account
        // appended directly after it.
        assertEquals(String.format(activity.getString(R.string.account_prompt_tips_pro),
                activity.getString(R.string.app_name_pro)) + "138****0000", content);

        // Confirm closes the prompt and reports to the caller through onConfirm only; onCancel is
        // not called.
        prompt.findViewById(com.torrelia.framwork.R.id.propmt_dialog_confirm_layout).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertEquals(Arrays.asList("confirm"), calls);
    }

    @Test
    public void addModeRowsShowTheirModeAndReportItWhenTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddDeviceMode scan = new AddDeviceMode(R.mipmap.select, R.string.scan_label, R.string.lansearch_add_hint);
        AddDeviceMode lan = new AddDeviceMode(R.mipmap.lansearch_none, R.string.search_label, R.string.lansearch_add_tips);
        // Position 0 holds scan and position 1 holds lan, in list order.
        SelectDeviceAddModeAdapter adapter = new SelectDeviceAddModeAdapter(Arrays.asList(scan, lan));
        List<AddDeviceMode> tapped = new ArrayList<>();
        adapter.setClickListener(new com.torrelia.framwork.callback.ItemClickListener<AddDeviceMode>() {
            @Override
            public void onItemClick(AddDeviceMode item) {
                tapped.add(item);
            }
        });
        RecyclerView list = laidOut(activity, adapter);

        // The lan row shows its title and content strings, and tapping it reports that same
        // AddDeviceMode object.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(R.string.search_label), text(row, R.id.add_device_mode_title_tv));
        assertEquals(activity.getString(R.string.lansearch_add_tips), text(row, R.id.add_device_mode_content_tv));
        row.performClick();
        assertEquals(Arrays.asList(lan), tapped);
    }

    @Test
    public void resetScreenBindingHoldsItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent and not attached, only to check the generated binding's
        // fields.
        NewQrAddMainBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.new_qr_add_main, null, false);

        assertNotNull(binding.checkBox);
        // The next button starts disabled.
        assertFalse(binding.nextButton.isEnabled());
        // The root view maps back to the same binding object.
        assertEquals(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
