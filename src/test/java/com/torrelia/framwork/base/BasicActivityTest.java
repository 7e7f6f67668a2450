/*
 * Robolectric tests of two things BasicActivity gives its subclasses: EventBus registration that
 * follows the screen's lifecycle, and a doorbell pop-up. Before each test CameraCloud is rebuilt
 * with one signed-in account that owns one device. After each test the manager singletons are
 * cleared, the native layer is destroyed and the cloud is emptied, so no device list or session
 * carries over. The first test posts on the default EventBus around a destroy. The second test
 * sends a ring through RxBus and drives the main looper's clock past the pop-up's lifetime.
 */
package com.torrelia.framwork.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eightbitlab.rxbus.Bus;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.R;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What every screen gets from BasicActivity: EventBus for @BindEventBus screens, the doorbell pop-up. */
@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

    /**
     * The setup's device and the ring's device use the same id, so the ring belongs to the device
     * the opened screen shows.
     */
    private static final String PORCH = "1000000000000000";

    /**
     * The annotation is all that separates this screen from PlainScreen, so any difference in
     * registration comes from it.
     */
    @BindEventBus
    public static class BoundScreen extends BasicActivity {
        final List<Integer> received = new ArrayList<>();

        /**
         * EventBus hands any EventMessage posted while the screen is registered to this method,
         * which records only its type.
         */
        @Subscribe
        public void onMessage(EventMessage<?> message) {
            received.add(message.getType());
        }
    }

    public static class PlainScreen extends BasicActivity {
    }

    @Before
    public void cloud() {
        // Reset comes first so accounts and devices from an earlier test are gone before new ones
        // are added.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        CameraCloud.get().addDevice(alice, PORCH, "Porch");
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() {
        // Nulling the static instance makes the next getInstance build a fresh manager against the
        // new cloud.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    @Test
    public void onlyBoundScreensReceiveMessagesAndOnlyWhileTheyExist() {
        // The controller is kept so the same screen can later be driven through pause, stop and
        // destroy.
        ActivityController<BoundScreen> bound = Robolectric.buildActivity(BoundScreen.class).setup();
        PlainScreen plain = Robolectric.buildActivity(PlainScreen.class).setup().get();

        // EventBus's default POSTING mode delivers on the posting thread, so 1022 is recorded at
        // once. 1023 is posted after destroy and must not arrive, which leaves exactly [1022].
        EventBus.getDefault().post(new EventMessage<>(1022));
        bound.pause().stop().destroy();
        EventBus.getDefault().post(new EventMessage<>(1023));

        assertEquals(List.of(1022), bound.get().received);
        assertFalse(EventBus.getDefault().isRegistered(plain));
        assertFalse(EventBus.getDefault().isRegistered(bound.get()));
    }

    @Test
    public void aDoorbellRingShowsAPopUpOnTheOpenScreenForSixSeconds() {
        Intent intent = new Intent().putExtra("deviceId", PORCH).putExtra("device_name", "Porch")
                .putExtra("time_line_mode", 1003);
        TimerLineActivity screen = Robolectric.buildActivity(TimerLineActivity.class, intent).setup().get();
        EventBean ring = new EventBean();
        ring.setDeviceId(PORCH);
        ring.setEventType(EventType.INNER_DOORBELL.intValue());
        ring.setCreateTime("2026-12-16 12:00:00");

        // The pop-up is built from work posted to the main looper, so the looper is idled before
        // the view is looked up.
        Bus.INSTANCE.send(new BusNotifyEvent("doorbell_event", ring));
        shadowOf(Looper.getMainLooper()).idle();
        View popUp = screen.findViewById(R.id.notification_view);
        assertNotNull(popUp);
        assertEquals("Doorbell ringing", ((TextView) popUp.findViewById(R.id.alarm_prompt_name)).getText().toString());
        assertTrue(((TextView) popUp.findViewById(R.id.alarm_text_tv)).getText().toString().endsWith("is ringing"));

        // Seven seconds is past the six-second display, so the pop-up view has been removed and
        // the lookup returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(screen.findViewById(R.id.notification_view));
    }
}
