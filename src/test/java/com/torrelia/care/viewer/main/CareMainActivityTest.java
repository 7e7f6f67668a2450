/*
 * Runs CareMainActivity under Robolectric against the CameraCloud and AppServer, with one
 * signed-in account that owns a camera and a doorbell. Each test starts the screen with a chosen
 * Intent and checks one duty: tab switching, start-up syncs, push deep links, update dialogs,
 * page-function tab switches, forwarded broadcasts, refresh on return or the back key. Work the
 * screen hands to the TaskExecutor pool runs on real threads, so await and the teardown poll with
 * real sleeps while idling the main looper. Teardown waits for that pool to drain, then clears
 * every singleton and shared store the screen touched.
 */
package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.google.gson.Gson;
import com.torrelia.care.modelBean.AppVersionNotice;
import com.torrelia.care.modelBean.UserOrderBean;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.alibc.NoticeManager;
import com.torrelia.care.viewer.message.MessageFragment;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;
import com.torrelia.custommodule.model.PageFunctionLoader;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.network.model.ListBean;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The main screen: tabs, start-up duties, push launches, app update, broadcasts and back. */
@RunWith(RobolectricTestRunner.class)
public class CareMainActivityTest {

    /**
     * A doorbell id distinct from the camera's; the push test routes its message and its expected
     * reminder by it.
     */
    private static final String DOORBELL = "1000000000000001";

    private CameraCloud.Account alice;
    private CameraCloud.Device camera;
    /**
     * Event types received while this test is registered on the default EventBus, in arrival
     * order.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void cloud() {
        CameraCloud.reset();
        // The server is started, then reset to drop ads and orders left by an earlier test.
        AppServer.start();
        AppServer.reset();
        alice = CameraCloud.get().addAccount("alice", "pw");
        camera = CameraCloud.get().addDevice(alice, "1000000000000000", "Camera");
        CameraCloud.get().addDevice(alice, DOORBELL, "Doorbell").props.put("kind", "doorbell");
        ShadowNativeUser.signIn(alice);
    }

    @After
    public void reset() throws InterruptedException {
        // the start-up and refresh work still running finishes before the next test's cloud starts
        ThreadPoolExecutor pool = TaskExecutor.Companion.getInstance().getExecutor();
        // Bounded at 100 rounds of 20 ms, about 2 s, so a task that never ends cannot hang
        // teardown.
        for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        // Called even for tests that never registered; EventBus only logs that case.
        EventBus.getDefault().unregister(this);
        // Clears the app-version notice so one test's update dialogs do not appear in the next.
        NoticeManager.getInstance().setAppVersion(null);
        CareViewerApplication.getInstance().setTestAccount(false);
        // The page-function model is static; nulling it removes the switches injected by the tab
        // test.
        ReflectionHelpers.setStaticField(PageFunctionLoader.class, "pageFunctionModel", null);
        for (Class<?> c : new Class<?>[]{SdkListenerHub.class, DeviceManager.class, ChargePackageManager.class,
                DeviceConfigManager.class, AdvertisingManager.class, LocalDataCleaner.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
        AppServer.reset();
    }

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event.getType());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (work off the main thread included). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks first, then idles and sleeps 50 ms, up to 100 times (about 5 s); the final assert
        // fails if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The main screen as SplashActivity (signed in) starts it: a plain Intent. */
    private static CareMainActivity main(Intent intent) {
        // setup() runs create, start and resume and attaches the window; idling then runs what the
        // screen posted during start-up.
        CareMainActivity main = Robolectric.buildActivity(CareMainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(CareMainActivity main) {
        Fragment visible = null;
        // Walks every fragment the manager holds and fails if more than one is not hidden, so each
        // tab check also proves the others are hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void appVersion(String version, int flag) {
        // Builds the notice with Gson so version, flag and brief reach the fields the dialog
        // reads; the message checked later is the version, a newline, then the brief.
        NoticeManager.getInstance().setAppVersion(new Gson().fromJson("{\"version\":\"" + version + "\",\"flag\":"
                + flag + ",\"content\":{\"brief\":\"Faster live view\"}}", AppVersionNotice.class));
    }

    @Test
    public void tabsShowTheirFragmentOneAtATime() {
        CareMainActivity main = main(new Intent());
        assertTrue(shown(main) instanceof DeviceListFragment);
        main.findViewById(R.id.message_layout).performClick();
        idle();
        assertTrue(shown(main) instanceof MessageFragment);
        main.findViewById(R.id.store_layout).performClick();
        idle();
        assertTrue(shown(main) instanceof StoreFragment);
        main.findViewById(R.id.user_layout).performClick();
        idle();
        assertTrue(shown(main) instanceof UserFragment);
        main.findViewById(R.id.device_layout).performClick();
        idle();
        assertTrue(shown(main) instanceof DeviceListFragment);
    }

    @Test
    public void startUpRefreshesAdsSyncsTheThirdPartyNicknameAndKeepsAnUnconfirmedPaidOrder() throws Exception {
        // An ad for the list banner code is queued on the server; the later await expects a
        // ListBean row with that code in the LitePal store.
        AppServer.putAd("{\"adcode\":\"" + AdvertisingManager.CN_LIST_BANNER_KEY + "\",\"adsource\":\"gdt\","
                + "\"adsourcecode\":\"g-1\",\"rate_times\":\"0-23\",\"rate_week\":\"1,2,3,4,5,6,7\"}");
        // A locally saved nickname plus the from_third_login extra is expected to be pushed to the
        // cloud account.
        EasySP.getInstance(BaseApplication.getInstance()).putString("nickname", "Alice W");
        // A saved order that the server does not confirm as paid must still be in the local table
        // afterwards.
        new UserOrderBean("o-1", "pay-1", "google").save();

        main(new Intent().putExtra("from_third_login", true));

        await(() -> "Alice W".equals(alice.nickName));
        await(() -> !LitePal.where("adcode = ?", AdvertisingManager.CN_LIST_BANNER_KEY).find(ListBean.class).isEmpty());
        Thread.sleep(300); // the order check's reply
        assertEquals("the server confirms no payment", 1, LitePal.findAll(UserOrderBean.class).size());
    }

    @Test
    public void aDeepLinkGoesThroughTheAdScreenAndADoorbellPushOpensTheStrongReminder() {
        String message = "{\"media_info\":{\"Version\":\"2\",\"DID\":\"" + DOORBELL + "\",\"AIIoTType\":102,"
                + "\"EventID\":7,\"Time\":\"2026-12-16 17:00:00\",\"PushFlag\":0}}";
        CareMainActivity main = main(new Intent().setData(Uri.parse("care://push?message=" + Uri.encode(message))));
        // A data Uri is first routed to AdvertisingActivity, which receives the parsed push as a
        // serializable under intent_launch_content.
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), ad.getComponent().getClassName());
        MediaPushBean.MediaInfoBean push = (MediaPushBean.MediaInfoBean) ad.getSerializableExtra("intent_launch_content");
        assertEquals(DOORBELL, push.getDID());

        // AdvertisingActivity hands its own Intent on to the main screen
        CareMainActivity launched = main(new Intent().putExtra("intent_launch_content", push));
        Intent reminder = shadowOf(launched).getNextStartedActivity();
        assertEquals(AlarmStrongReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(DOORBELL, reminder.getStringExtra("deviceId"));
    }

    @Test
    public void aForcedUpdateOffersOnlyTheStoreAndComesBackAfterIt() {
        // Version 9.0.0 with flag 1, the case this test expects to hide the dismiss button.
        appVersion("9.0.0", 1);
        CareMainActivity main = main(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9.0.0\nFaster live view", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // After the store Intent, the test expects a different dialog instance to be showing
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anOptionalUpdateIsOfferedOnceADayAndOnlyForANewerVersion() {
        appVersion("1.0.0", 0); // the installed version
        // The controller is kept so that pause and resume can re-run the check without building a
        // new screen.
        ActivityController<CareMainActivity> controller = Robolectric.buildActivity(CareMainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        appVersion("1.2.0", 0);
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Dismissing with the negative button is expected to use up today's offer, so the next
        // resume shows nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Resetting the shadow's record makes getLatestAlertDialog return null unless a new dialog
        // is built afterwards.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull("not again today", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tabsFollowThePageFunctionSwitchesAndATestAccountSeesNone() {
        // The Tabbar switches are strings: Discover "0" is expected to hide store_layout, while
        // Events "1" keeps message_layout visible.
        PageFunctionModel model = new Gson().fromJson(
                "{\"Tabbar\":{\"Discover\":\"0\",\"Events\":\"1\",\"Home\":\"1\",\"Me\":\"1\"}}", PageFunctionModel.class);
        // Injected into the loader's static field so the screen reads these switches.
        ReflectionHelpers.setStaticField(PageFunctionLoader.class, "pageFunctionModel", model);
        CareMainActivity main = main(new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.store_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_layout).getVisibility());

        // With the test-account flag set, a fresh screen is expected to hide all four tab buttons,
        // whatever the switches say.
        CareViewerApplication.getInstance().setTestAccount(true);
        main = main(new Intent());
        for (int id : new int[]{R.id.device_layout, R.id.message_layout, R.id.store_layout, R.id.user_layout}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void networkAndUnlockBroadcastsAreForwardedAndAReturnRefreshesTheList() throws Exception {
        ActivityController<CareMainActivity> controller = Robolectric.buildActivity(CareMainActivity.class).setup();
        idle();
        // Registered after setup, so only events from the broadcasts and from whatever start-up
        // still posts are collected.
        EventBus.getDefault().register(this);
        BaseApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // Both forwarded event types must arrive; the list is printed on failure to show which
        // ones did.
        assertTrue(events.toString(), events.contains(1034) && events.contains(2021));

        // Renaming in the cloud and then cycling through stop and restart lets the return path
        // reload the list; await waits until the adapter shows the new name.
        camera.name = "Porch";
        controller.pause().stop().restart().start().resume();
        await(() -> DevicesListAdapter.getDeviceList().stream().anyMatch(d -> "Porch".equals(d.getDeviceName())));
        // Ends the controller's screen inside the test instead of leaving it running into
        // teardown.
        controller.pause().stop().destroy();
    }

    @Test
    public void backGoesToTheHomeScreenAndKeepsTheMainScreen() {
        CareMainActivity main = main(new Intent());
        // Down and up are both dispatched, as a real key press would send them; the screen must
        // start a home-category Intent and stay unfinished.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
