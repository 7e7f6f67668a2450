/*
 * Robolectric tests of multi-screen groups, which are stored as LitePal rows of
 * LocalDataGroupBean: one row per tile, with tiles of a group sharing a uuid and numbered by
 * selectNum. Setup gives the signed-in account five cameras and one doorbell, refreshes the device
 * list and idles, so the devices are loaded before any screen opens. Tests either drive
 * MoreScreenGroupActivity and SelectDeviceActivity through their buttons, or seed rows with tile
 * and call GroupVideoViewModel and AddGroupingViewModel directly, then read the database back.
 * Teardown deletes both row tables, drops the view-model factory and the manager singletons, and
 * resets the cloud.
 */
package com.torrelia.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.grouping.base.AppViewModelFactory;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import com.torrelia.grouping.ui.MoreScreenGroupActivity;
import com.torrelia.grouping.ui.activity.SelectDeviceActivity;
import com.torrelia.grouping.data.DeviceRepository;
import com.torrelia.grouping.ui.add_grouping.AddGroupingViewModel;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The multi-screen groups as MoreScreenGroupActivity stores them, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest {

    /**
     * There are five cameras, one more than a group holds, so the limit test can try a fifth pick.
     */
    private static final String[] CAMERAS = {"1000000000000000", "1000000000000004", "1000000000000008",
            "100000000000000c", "1000000000000010"};
    /**
     * Setup marks this device as a doorbell, and the group picker must leave it out of its list.
     */
    private static final String DOORBELL = "1000000000000014";

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        for (int i = 0; i < CAMERAS.length; i++) {
            CameraCloud.get().addDevice(alice, CAMERAS[i], "Cam " + (i + 1));
        }
        CameraCloud.get().addDevice(alice, DOORBELL, "Door").props.put("kind", "doorbell");
        ShadowNativeUser.signIn(alice);
        // The list is refreshed and the looper idled so that later screens and repository reads
        // find the cloud's devices already loaded.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // Groups and picks live in LitePal's database, which outlasts a test unless cleared here.
        LitePal.deleteAll(LocalDataGroupBean.class);
        LitePal.deleteAll(ListDeviceBean.class);
        // clearInstance drops the factory that getInstance hands out, so each test's view models
        // are built anew.
        AppViewModelFactory.clearInstance();
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves one tile row directly. Tiles with the same uuid form one group, and selectNum is the
     * tile's place in it, counted from one.
     */
    private static LocalDataGroupBean tile(String uuid, int selectNum, String deviceId, String name, long createTime) {
        LocalDataGroupBean tile = new LocalDataGroupBean();
        tile.setUuid(uuid);
        tile.setSelectNum(selectNum);
        tile.setDeviceID(deviceId);
        tile.setGroupName(name);
        tile.setCreateTime(createTime);
        tile.save();
        return tile;
    }

    @Test
    public void aGroupIsMadeOfThePickedDevicesAndNamed() {
        // Opened with an empty intent, the screen starts a new group rather than editing one.
        MoreScreenGroupActivity screen = Robolectric.buildActivity(MoreScreenGroupActivity.class, new Intent()).setup().get();
        LinearLayout list = screen.findViewById(R.id.device_list_layout);
        // Six devices give five rows, because the doorbell is left out.
        assertEquals("the doorbell cannot be in a group", CAMERAS.length, list.getChildCount());
        ((CheckBox) list.getChildAt(2)).setChecked(true);
        ((CheckBox) list.getChildAt(0)).setChecked(true);
        // Camera 3 is ticked before camera 1, and the stored order follows the ticking order:
        // CAMERAS[2] gets selectNum 1 and CAMERAS[0] gets selectNum 2.
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.group_name_et)).setText("Garden");
        screen.findViewById(R.id.save_btn).performClick();
        idle();

        assertTrue(screen.isFinishing());
        List<LocalDataGroupBean> tiles = LitePal.findAll(LocalDataGroupBean.class);
        assertEquals(2, tiles.size());
        assertEquals(CAMERAS[2], tiles.get(0).getDeviceID());
        assertEquals(1, tiles.get(0).getSelectNum());
        assertEquals(CAMERAS[0], tiles.get(1).getDeviceID());
        assertEquals(2, tiles.get(1).getSelectNum());
        // Both tiles share one generated uuid, which is what makes them a single group.
        assertEquals(tiles.get(0).getUuid(), tiles.get(1).getUuid());
        assertEquals("Garden", tiles.get(1).getGroupName());
        // The ListDeviceBean rows hold the picks between the two steps and are deleted once the
        // group is saved.
        assertTrue("the picks are not kept once the group is stored", LitePal.findAll(ListDeviceBean.class).isEmpty());
    }

    @Test
    public void aGroupHoldsAtMostFourDevicesAndNeedsOne() {
        MoreScreenGroupActivity screen = Robolectric.buildActivity(MoreScreenGroupActivity.class, new Intent()).setup().get();
        // Pressing next with nothing ticked only shows the no-selection toast.
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.device_multiscreen_noselect), ShadowToast.getTextOfLatestToast());

        LinearLayout list = screen.findViewById(R.id.device_list_layout);
        for (int i = 0; i < CAMERAS.length; i++) {
            ((CheckBox) list.getChildAt(i)).setChecked(true);
        }
        // Ticking all five leaves the fifth unchecked and shows the limit toast, so only four
        // picks reach the next step and are saved as four ListDeviceBean rows.
        assertFalse(((CheckBox) list.getChildAt(4)).isChecked());
        assertEquals(screen.getString(R.string.group_max_devices_tips), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(4, LitePal.findAll(ListDeviceBean.class).size());
    }

    @Test
    public void renamingAGroupRenamesEachOfItsTiles() {
        // Two tiles are in g1 and one is in g2, so the test can check that the rename touches only
        // g1's rows.
        tile("g1", 1, CAMERAS[0], "Old", 1);
        tile("g1", 2, CAMERAS[1], "Old", 1);
        tile("g2", 1, CAMERAS[2], "Other", 2);
        // Passing uuid and groupName opens the screen in edit mode, with the name field prefilled.
        Intent intent = new Intent().putExtra("uuid", "g1").putExtra("groupName", "Old");
        MoreScreenGroupActivity screen = Robolectric.buildActivity(MoreScreenGroupActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.group_name_et);
        assertEquals("Old", name.getText().toString());

        // A name of only spaces counts as empty, so saving is refused with a toast and the screen
        // stays open.
        name.setText("  ");
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(screen.getString(R.string.group_name_empty_tips), ShadowToast.getTextOfLatestToast());
        name.setText("Yard");
        screen.findViewById(R.id.save_btn).performClick();

        assertTrue(screen.isFinishing());
        // Both g1 rows carry the new name, g2 keeps its own, and the total count shows that no row
        // was added or lost.
        assertEquals(2, LitePal.where("groupName = ?", "Yard").find(LocalDataGroupBean.class).size());
        assertEquals(1, LitePal.where("groupName = ?", "Other").find(LocalDataGroupBean.class).size());
        assertEquals(3, LitePal.findAll(LocalDataGroupBean.class).size());
    }

    @Test
    public void aGroupsTilesAreNumberedFromOne() {
        tile("g1", 1, CAMERAS[0], "G", 1);
        // An empty device id marks an empty tile, and hasDeviceAt reports false for it just as for
        // a number that has no row.
        tile("g1", 2, "", "G", 1);
        GroupVideoViewModel model = AppViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(GroupVideoViewModel.class);
        // The model knows nothing until queryByUuid loads the group's rows.
        assertFalse("nothing is known before the group is read", model.hasDeviceAt(1));
        model.queryByUuid("g1");
        assertTrue(model.hasDeviceAt(1));
        assertFalse("an empty tile", model.hasDeviceAt(2));
        assertFalse(model.hasDeviceAt(3));
        assertEquals(CAMERAS[0], model.findBeanBySelectNum(1).getDeviceID());
        assertNull(model.findBeanBySelectNum(3));
    }

    @Test
    public void aTileWhoseDeviceIsGoneStaysEmptyAndTheGroupStays() {
        // g2 is saved first but has the later createTime (20 against 10), so the oldest-first
        // order must come from createTime, not from insertion order.
        tile("g2", 1, CAMERAS[3], "Later", 20);
        tile("g1", 1, CAMERAS[0], "First", 10);
        // This id is not in the account, so its tile comes back empty while the group itself is
        // kept.
        tile("g1", 2, "1999999999999999", "First", 10);
        AddGroupingViewModel model = AppViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(AddGroupingViewModel.class);
        List<VideoStateBean> groups = model.buildGroupList(new ArrayList<>(DeviceManager.getInstance().getDeviceList()));
        // One group is built per uuid, ordered by createTime, and the missing device leaves video2
        // holding null.
        assertEquals(2, groups.size());
        assertEquals("oldest first", "First", groups.get(0).getGroupName());
        assertEquals(CAMERAS[0], groups.get(0).getVideo1().get().getDeviceId());
        assertNull(groups.get(0).getVideo2().get());

        // deleteGroup removes both g1 rows and leaves only g2's single tile.
        model.deleteGroup("g1");
        assertEquals(1, LitePal.findAll(LocalDataGroupBean.class).size());
    }

    @Test
    public void aDevicePickedForAnEmptyTileJoinsTheGroup() {
        tile("g1", 1, CAMERAS[0], "Garden", 10);
        // free holds every repository device except the one already in tile 1, and it is the list
        // the picker is offered.
        ArrayList<ListDeviceBean> free = new ArrayList<>();
        for (ListDeviceBean device : DeviceRepository.getInstance().getDeviceList(true)) {
            if (!CAMERAS[0].equals(device.getDeviceID())) {
                free.add(device);
            }
        }
        // position 3 asks for the third tile, which has no row yet.
        Intent intent = new Intent().putExtra("uuid", "g1").putExtra("position", 3)
                .putParcelableArrayListExtra("dataList", free);
        SelectDeviceActivity screen = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        LinearLayout list = screen.findViewById(R.id.device_list_layout);
        assertEquals(CAMERAS.length - 1, list.getChildCount());
        // The second listed device is CAMERAS[2], because CAMERAS[0] was left out of free.
        list.getChildAt(1).performClick();

        assertTrue(screen.isFinishing());
        // The picker finishes with result code 3000 and hands back the tile position and the new
        // row.
        assertEquals(3000, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(3, result.getIntExtra("position", 0));
        LocalDataGroupBean picked = (LocalDataGroupBean) result.getSerializableExtra("bean");
        assertEquals(CAMERAS[2], picked.getDeviceID());
        // The pick is also saved as a row under g1 with selectNum 3, and it takes the group's
        // existing name.
        List<LocalDataGroupBean> tiles = LitePal.where("uuid = ? and selectNum = ?", "g1", "3").find(LocalDataGroupBean.class);
        assertEquals(CAMERAS[2], tiles.get(0).getDeviceID());
        assertEquals("Garden", tiles.get(0).getGroupName());
    }
}
