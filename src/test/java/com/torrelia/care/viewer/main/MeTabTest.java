package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.feedback.HelpAndFeedbackActivity;
import com.torrelia.care.viewer.login.BindPhoneNumberActivity;
import com.torrelia.care.viewer.user.AboutActivity;
import com.torrelia.care.viewer.user.DeleteAccountActivity;
import com.torrelia.care.viewer.user.LocalAlbumActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.custommodule.model.PageFunctionLoader;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.login.MainLoginActivity;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.config.ServerUrls;

/**
 * The Me tab (UserFragment, tab 3 of CareMainActivity), each row tapped
 * and the screen it starts or what comes back; the about and delete-account screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private CameraCloud.Account alice;
    private CareMainActivity main;
    private UserFragment me;

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCloud.reset();
        AppServer.start();
        AppServer.reset();
        alice = CameraCloud.get().addAccount("alice", "pw");
        alice.nickName = "Alice";
        CameraCloud.get().addDevice(alice, "1000000100000000", "Camera");
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
    }

    @After
    public void reset() {
        AppTests.settle();
        ReflectionHelpers.setStaticField(PageFunctionLoader.class, "pageFunctionModel", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        EasySP.getInstance(BaseApplication.getInstance()).clear();
        AppTests.resetSdk();
        AppServer.reset();
    }

    /** The main screen as the splash opens it for a signed-in user, on the Me tab. */
    private void openMe() {
        main = AppTests.mainOnTab(R.id.user_layout);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) me = (UserFragment) f;
        }
        shadowOf(main).clearNextStartedActivities();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        AppTests.settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The next activity started (by the screen or the fragment), of the given class. */
    private Intent started(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppTests.settle();
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    // ----------------------------------------------------------------

    /** The header shows the vCard's nickname; the photo opens the profile (DeleteAccountActivity). */
    @Test
    public void profileHeader() {
        openMe();
        assertEquals("Alice", text(R.id.nickname_tv));
        tap(R.id.profile_photo_iv);
        started(DeleteAccountActivity.class);
        tap(R.id.user_setting_iv);
        started(DeleteAccountActivity.class);
    }

    /**
     * Logging out signs the SDK out, clears the nickname, the device list and the cached card,
     * and ends on the login screen: no main screen comes back asking to sign in again.
     */
    @Test
    public void logOut() {
        EasySP.getInstance(BaseApplication.getInstance()).putString("nickname", "Ali");
        openMe();
        assertFalse(DevicesListAdapter.getAllDevices().isEmpty());
        tap(R.id.logout_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTests.settle();
        assertFalse(ZJViewerSdk.getInstance().getUserInstance().isLogin());
        assertTrue(DevicesListAdapter.getAllDevices().isEmpty());
        assertEquals("", EasySP.getInstance(BaseApplication.getInstance()).getString("nickname", ""));
        assertTrue(main.isFinishing());
        started(MainLoginActivity.class); // the screen started last: no main screen after it asks to sign in again
    }

    /** Cloud and AI purchase and my orders open the purchase screen on their pages, which stay unpaid. */
    @Test
    public void purchaseRowsAndOrders() {
        openMe();
        tap(R.id.user_cloud_layout);
        Intent cloud = started(CloudServiceOrderActivity.class);
        assertEquals(ServerUrls.userCloudPurchaseUrl(), cloud.getStringExtra("web_url"));
        tap(R.id.user_ai_cloud_layout);
        assertEquals(ServerUrls.userAiPurchaseUrl(), started(CloudServiceOrderActivity.class).getStringExtra("web_url"));
        tap(R.id.user_store_ll);
        assertEquals(ServerUrls.orderListUrl(), started(CloudServiceOrderActivity.class).getStringExtra("web_url"));

        CloudServiceOrderActivity page = Robolectric.buildActivity(CloudServiceOrderActivity.class, cloud).setup().get();
        AppTests.settle();
        assertEquals(ServerUrls.userCloudPurchaseUrl(),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.cloud_buy_webview)).getLastLoadedUrl());
        assertTrue(AppServer.orders().isEmpty());
    }

    /** SMS alerts open the SMS purchase with the package count (none paid); without a phone, the bind prompt. */
    @Test
    public void smsAlerts() {
        openMe();
        tap(R.id.sms_buy_layout);
        Intent sms = started(CloudServiceOrderActivity.class);
        assertEquals(0, sms.getIntExtra("sms_num", -1));
        CloudServiceOrderActivity page = Robolectric.buildActivity(CloudServiceOrderActivity.class, sms).setup().get();
        AppTests.settle();
        assertEquals(ServerUrls.smsPurchaseUrl(),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.cloud_buy_webview)).getLastLoadedUrl());

        alice.name = "alice@example.org"; // an e-mail account has no phone number
        tap(R.id.sms_buy_layout);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.to_binding).performClick();
        AppTests.settle();
        started(BindPhoneNumberActivity.class);
        assertFalse(prompt.isShowing());
    }

    /** 4G data recharge opens the 4G page on the no-4G-device address. */
    @Test
    public void dataRecharge() {
        openMe();
        tap(R.id.data_recharge_layout);
        Intent recharge = started(GPRSWebViewActivity.class);
        assertEquals(ServerUrls.no4GDeviceUrl(), recharge.getStringExtra("web_url"));
        GPRSWebViewActivity page = Robolectric.buildActivity(GPRSWebViewActivity.class, recharge).setup().get();
        AppTests.settle();
        assertEquals(ServerUrls.no4GDeviceUrl(),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Local album, help and about open their screens; the WeChat row's branch opens its page. */
    @Test
    public void albumWeChatHelpAbout() {
        openMe();
        tap(R.id.loacal_album_layout);
        started(LocalAlbumActivity.class);
        tap(R.id.help_layout);
        started(HelpAndFeedbackActivity.class);
        tap(R.id.about_layout);
        started(AboutActivity.class);
        // The WeChat row is hidden and never wired (first commit); its branch as onClick takes it
        me.onClick(main.findViewById(R.id.follow_weixin_layout));
        assertEquals(ServerUrls.attentionWechatUrl(), started(WebViewActivity.class).getStringExtra("web_url"));
    }

    /** The cache size is shown in KB; clearing it all empties it. */
    @Test
    public void clearCache() throws Exception {
        openMe();
        File cache = new File(BaseApplication.getInstance().getCacheDir(), "zj/test.bin"); // the SDK's default cache
        cache.getParentFile().mkdirs();
        java.nio.file.Files.write(cache.toPath(), new byte[3000]);
        me.showUserFragment();
        AppTests.settle();
        assertEquals(android.text.format.Formatter.formatFileSize(main, 3 * 1024L), text(R.id.cache_size_tv));
        tap(R.id.clear_cache_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_all_catch).performClick();
        AppTests.settle();
        assertEquals("0 KB", text(R.id.cache_size_tv));
        assertFalse(cache.exists());
    }

    /** The points balance comes from the app server. */
    @Test
    public void points() throws Exception {
        AppServer.setPoints(alice.userId, 42);
        openMe();
        await(() -> "My points: 42".equals(text(R.id.sign_integral_tv)));
    }

    /** The Me page's banner (an ad list kept from before) asks the ad SDK, which serves no ad: the slot holds an empty banner. */
    @Test
    public void meBanner() throws Exception {
        String code = AdvertisingManager.CN_NATIVE_AD_KEY_2;
        AppServer.putAd("{\"adcode\":\"" + code + "\",\"adsource\":\"tencent\",\"adsourcecode\":\"q-2\","
                + "\"rate_times\":\"0-23\",\"rate_week\":\"1,2,3,4,5,6,7\"}");
        AdvertisingManager ads = AdvertisingManager.Companion.getInstance(BaseApplication.getInstance());
        ads.requestAdvertising(new com.torrelia.framwork.network.model.AdvertisingRequst("main", code, "1080", "2340", "1.0"));
        await(() -> !ads.getImageTitles(BaseApplication.getInstance(), code).isEmpty());
        openMe();
        android.view.ViewGroup slot = main.findViewById(R.id.other_ad_layout2);
        assertEquals(View.VISIBLE, slot.getVisibility());
        MyUnifiedBannerView banner = (MyUnifiedBannerView) slot.getChildAt(0);
        assertEquals(0, ((android.view.ViewGroup) banner.getChildAt(0)).getChildCount()); // no ad came
        tap(R.id.other_ad_layout); // the points entry
        assertTrue(started(CloudServiceOrderActivity.class).getStringExtra("web_url").contains("uid=" + alice.userId));
    }

    /** Deleting an account that holds no devices deletes it in the cloud and signs out to the login screen. */
    @Test
    public void deleteAccount() {
        CameraCloud.Account carol = CameraCloud.get().addAccount("carol", "pw");
        ShadowNativeUser.signIn(carol);
        openMe();
        tap(R.id.profile_photo_iv);
        DeleteAccountActivity profile = Robolectric.buildActivity(DeleteAccountActivity.class,
                started(DeleteAccountActivity.class)).setup().get();
        profile.findViewById(R.id.delete_account).performClick();
        AppTests.settle(); // the prompt's bindings
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        AppTests.settle();
        assertFalse(CameraCloud.get().accounts.containsKey(carol.userId));
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    /** An account that still holds devices is not deleted: the prompt only says to remove them first. */
    @Test
    public void anAccountWithDevicesIsNotDeleted() {
        openMe();
        DeleteAccountActivity profile = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        profile.findViewById(R.id.delete_account).performClick();
        AppTests.settle(); // the prompt's bindings
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.device_delete_account_tip4),
                ((TextView) prompt.findViewById(R.id.root_dialog_content)).getText().toString());
        prompt.findViewById(R.id.ok_btn).performClick();
        AppTests.settle();
        assertFalse(prompt.isShowing());
        assertTrue(CameraCloud.get().accounts.containsKey(alice.userId));
        assertTrue(ZJViewerSdk.getInstance().getUserInstance().isLogin());
    }
}
