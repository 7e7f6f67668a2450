/*
 * Robolectric tests of MessageDetailsActivity, built from an Intent that carries an EventBean in
 * the shape an alarm notice sends. Each test signs in one CameraCloud account that owns a single
 * camera named "Porch", then opens the screen. The tests check the texts on screen, the Intent
 * that "view event" starts, and how face labels are read. @Before seeds the cloud and loads the
 * device list; @After clears the singletons so the next test starts on a new account.
 */
package com.torrelia.care.viewer.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The event details screen as an alarm notice opens it, and its face names. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailsTest {

    private static final String CAMERA = "1000000000000004";
    private CameraCloud.Device camera;

    @Before
    public void cloud() {
        // Reset first so accounts and devices from an earlier test do not stay in the cloud.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        camera = CameraCloud.get().addDevice(alice, CAMERA, "Porch");
        ShadowNativeUser.signIn(alice);
        // The device list must be loaded before the screen opens, because the screen shows the
        // device name ("Porch") for the event's deviceId; idle runs the callbacks posted to the
        // main looper.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // Nulling the private static instance fields makes the next getInstance build a fresh
        // manager, not one still holding this test's devices and packages.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 100 times with a 50 ms sleep each, so it waits about 5 seconds at most, and
     * stops early once the condition holds. It does not fail on timeout; the asserts that follow
     * do the checking.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    private static MessageDetailsActivity open(EventBean event) {
        // These are the extra keys the screen reads. ap_mode false selects the cloud path, and
        // image_time reuses the event's create time.
        Intent intent = new Intent().putExtra("intent_event_bean", event).putExtra("ap_mode", false)
                .putExtra("image_time", event.getCreateTime()).putExtra("image_name", "")
                .putExtra("deviceId", event.getDeviceId());
        return Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
    }

    private static EventBean event(int type) {
        EventBean event = new EventBean();
        event.setDeviceId(CAMERA);
        event.setEventType(type);
        event.setCreateTime("2026-12-16 08:30:05");
        return event;
    }

    @Test
    public void theEventsDeviceAndTimeAreShownAndItsVideoOpensAtThatTime() {
        MessageDetailsActivity screen = open(event(EventType.HUMAN_DETECT.intValue()));
        idle();
        assertEquals("Porch", ((TextView) screen.findViewById(R.id.device_name_tv)).getText().toString());
        assertEquals("2026-12-16 08:30:05", ((TextView) screen.findViewById(R.id.event_createtime_tv)).getText().toString());

        screen.findViewById(R.id.view_event_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerLineActivity.class.getName(), next.getComponent().getClassName());
        // With ap_mode false, the timeline opens in mode 1003 at the event's create time, passed
        // through as given_time.
        assertEquals(1003, next.getIntExtra("time_line_mode", 0));
        assertEquals(CAMERA, next.getStringExtra("deviceId"));
        assertEquals("2026-12-16 08:30:05", next.getStringExtra("given_time"));
    }

    /**
     * The face labels are read group after group and page after page: a full first page (100
     * labels) does not end the first group, and a merged label is named by the label it went into.
     */
    @Test
    public void aFaceIsNamedFromEveryPageOfEveryAiGroup() throws InterruptedException {
        // Groups and labels added to these lists are what the face calls return for this camera.
        List<AIGroupBean> groups = ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_GROUPS);
        groups.add(CameraCloud.fill(new AIGroupBean(), "groupId", "g1", "groupName", "default"));
        groups.add(CameraCloud.fill(new AIGroupBean(), "groupId", "g2", "groupName", "family"));
        List<FaceLabelBean> labels = ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_LABELS);
        // Exactly 100 labels fill a whole first page of g1, so stopping after that page would miss
        // group g2.
        for (int i = 0; i < 100; i++) {
            labels.add(CameraCloud.fill(new FaceLabelBean(), "AIGroupId", "g1", "faceLabelID", "s" + i,
                    "faceLabelName", "Stranger " + i));
        }
        List<String> merged = new ArrayList<>();
        merged.add("old-ann");
        // Ann, in group g2, lists old-ann as a merged sub-label. The event names old-ann, so the
        // shown name can only come from this entry.
        labels.add(CameraCloud.fill(new FaceLabelBean(), "AIGroupId", "g2", "faceLabelID", "ann",
                "faceLabelName", "Ann", "subLabelIDList", merged));
        EventBean event = event(EventType.FACE.intValue());
        List<EventBean.FaceInfo> faces = new ArrayList<>();
        faces.add(CameraCloud.fill(new EventBean.FaceInfo(), "faceLabelId", "old-ann", "faceFileID", ""));
        event.setFaceInfoList(faces);

        MessageDetailsActivity screen = open(event);
        TextView name = screen.findViewById(R.id.item1_name);
        // The name is set only after every page of every group has been read, so the test waits
        // for it.
        await(() -> name.getText().length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item1).getVisibility());
        assertEquals("Ann", name.getText().toString());
        // 100 labels from g1 plus 1 from g2 gives 101, which shows that both groups were read in
        // full.
        assertEquals(101, screen.faceLabelList.size());
    }
}
