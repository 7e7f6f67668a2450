/*
 * Drives NewMessageListAdapter under Robolectric against an in-memory cloud where one signed-in
 * account owns one camera named Porch, then checks which bound rows show a thumbnail, the time and
 * device name, and a doorbell ring's answered status. The @Before method builds the account and
 * device, signs in, refreshes DeviceManager's list and idles the main looper, so the refresh's
 * callbacks have run before any row is bound. The @After method clears the DeviceManager and
 * ChargePackageManager singletons by reflection and destroys NativeInternal, so the next test
 * starts on new instances.
 */
package com.torrelia.care.viewer.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The message list's rows: which events show a picture, and a doorbell ring's answer. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageListAdapterTest {

    /**
     * Device id shared by the cloud's device record and every event built by event(), so each row
     * belongs to the device named Porch.
     */
    private static final String CAMERA = "1000000000000004";

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, CAMERA, "Porch");
        ShadowNativeUser.signIn(alice);
        DeviceManager.getInstance().refreshDeviceList(true);
        // Runs what the refresh posted to the main looper, so the refreshed device list is in
        // place before a test binds any row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        // Nulling the static instance fields makes the next getInstance() build new managers,
        // rather than ones still holding this test's device list.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * All events share one create time, and the row's time text shows only its time part
     * (08:30:05); localEid is what decides, on the single-device list, whether a picture is shown.
     */
    private static EventBean event(int type, String localEid) {
        EventBean event = new EventBean();
        event.setDeviceId(CAMERA);
        event.setEventType(type);
        event.setCreateTime("2026-12-16 08:30:05");
        event.setLocalEid(localEid);
        return event;
    }

    /**
     * Creates a new holder with a throwaway FrameLayout parent and binds one position, so each
     * call renders the row in whatever mode the adapter is in (cloud list or single device); view
     * type 0 is passed for every row.
     */
    private static View row(NewMessageListAdapter adapter, Activity host, int position) {
        NewMessageListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * On the device's own list a row shows a picture when its event has a local eid; on the cloud
     * list when the picture's name is known (neither here), or for an old device with a paid package.
     */
    @Test
    public void aRowShowsAPictureOnlyWhenThereIsOneToLoad() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewMessageListAdapter adapter = new NewMessageListAdapter(host);
        // The ring has an empty local eid but is marked answered, which is what makes the answer
        // status text appear at position 2.
        EventBean ring = event(EventType.INNER_DOORBELL.intValue(), "");
        ring.setAnswered(true);
        adapter.setData(Arrays.asList(event(EventType.MOTION.intValue(), "e1"),
                event(EventType.MOTION.intValue(), ""), ring));

        // Before setSingleDevice the adapter is on the cloud list, where a local eid of e1 on its
        // own does not show a thumbnail.
        View cloudRow = row(adapter, host, 0);
        assertEquals(View.GONE, cloudRow.findViewById(R.id.message_thumbnail_iv).getVisibility());
        assertEquals("08:30:05", ((TextView) cloudRow.findViewById(R.id.message_time_tv)).getText().toString());
        assertEquals("Porch", ((TextView) cloudRow.findViewById(R.id.message_info_tv)).getText().toString());

        // On the single-device list the local eid decides: e1 shows the thumbnail, and an empty
        // eid hides both the thumbnail and the details text.
        adapter.setSingleDevice(CAMERA);
        assertEquals(View.VISIBLE, row(adapter, host, 0).findViewById(R.id.message_thumbnail_iv).getVisibility());
        View noPicture = row(adapter, host, 1);
        assertEquals(View.GONE, noPicture.findViewById(R.id.message_thumbnail_iv).getVisibility());
        assertEquals(View.GONE, noPicture.findViewById(R.id.message_details_tv).getVisibility());

        TextView answer = row(adapter, host, 2).findViewById(R.id.answer_status_tv);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // The answer text is the string resource wrapped in parentheses.
        assertEquals("(" + host.getString(R.string.alarm_type_result_answer) + ")", answer.getText().toString());
    }
}
