package com.torrelia.care.viewer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.mob.MobSDK;
import com.torrelia.care.ad.LoadADCallback;
import com.torrelia.care.ad.RewardedAdCallback;
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView;
import com.torrelia.care.ad.topOnAD.TopOnAdLoader;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AdViewManager;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.carepro.model.ImageTitleBean;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.face_manage.WebViewActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.AdVertisingCallback;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.RewardedAdManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.network.model.AdvertisingRequst;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.view.banner.MyBannerView;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.ServerUrls;

/**
 * Ads: consent then the third-party SDKs, the splash ad, the routing,
 * the ad list, banner and native ad views, rewarded video, the AI-service page;
 * then the rules: display windows, daily and per-session closing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String CAMERA = "1000000000000000";
    private static final String LAUNCH = AdvertisingManager.CN_LAUNCH_SCREEN_KEY_3;
    private static final String BANNER = AdvertisingManager.CN_LIST_BANNER_KEY;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        AppServer.start();
        AppServer.reset();
        CameraCloud.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MobSDK.class, "policyGranted", false);
        ReflectionHelpers.setStaticField(UmengManager.class, "initialized", false);
    }

    @After
    public void reset() {
        AppServer.start();
        AppServer.reset();
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        AdViewManager.Companion.getClosedAdCodes().clear();
        com.torrelia.framwork.adBanner.AdViewManager.Companion.getShownAds().clear();
        TopOnAdLoader.INSTANCE.getAdShownMap().clear();
        AppTests.resetSdk();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn() {
        CameraCloud.Account alice = CameraCloud.get().addAccount("alice@example.com", "pw");
        CameraCloud.get().addDevice(alice, CAMERA, "Camera");
        ShadowNativeUser.signIn(alice);
    }

    private void consented() {
        EasySP.init(app, "file_common").putBoolean("agree_privacy", true);
    }

    private static AdvertisingManager ads() {
        return AdvertisingManager.Companion.getInstance(BaseApplication.getInstance());
    }

    /** The server's ad of that source at that slot (all day, every day), fetched as the main screen fetches the list. */
    private static void ad(String code, String source, String more) throws InterruptedException {
        AppServer.putAd("{\"adcode\":\"" + code + "\",\"adsource\":\"" + source + "\",\"adsourcecode\":\"a-1\","
                + "\"rate_times\":\"0-23\",\"rate_week\":\"1,2,3,4,5,6,7\"" + more + "}");
        fetch(code);
        await(code, source);
    }

    /** Waits until the slot serves an ad of that source. */
    private static void await(String code, String source) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<ImageTitleBean> served = ads().getImageTitles(BaseApplication.getInstance(), code);
            if (!served.isEmpty() && source.equals(served.get(0).getAdsource())) return;
            Thread.sleep(50);
        }
    }

    private static void fetch(String codes) {
        ads().requestAdvertising(new AdvertisingRequst("main", codes, "1080", "2340", "1.0"));
    }

    /** A zzy launch ad of 3 s with a skip button and a tap to the server's offer page. */
    private static void ownLaunchAd() throws InterruptedException {
        ad(LAUNCH, "zzy", ",\"skip\":1,\"click\":1,\"show_time_length\":3,"
                + "\"click_url\":\"http://localhost/offer\",\"imglist\":[{\"img_url\":\"http://localhost/a.png\"}]");
    }

    /** AdvertisingActivity as a push tap starts it (PushHandler: active_launch false). */
    private ActivityController<AdvertisingActivity> splash(Intent intent) {
        ActivityController<AdvertisingActivity> splash = Robolectric.buildActivity(AdvertisingActivity.class,
                intent.setClass(app, AdvertisingActivity.class).putExtra("active_launch", false)).setup();
        idle();
        return splash;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // ---------------------------------------------------------------- jobs

    /** Nothing of the third-party SDKs starts before consent; agreeing starts them and moves on. */
    @Test
    public void consentFirstThenTheThirdPartySdksStart() {
        signIn();
        AdvertisingActivity screen = splash(new Intent()).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.privacy_layout).getVisibility());
        assertFalse(MobSDK.isAuth() || UmengManager.isInitialized());

        screen.findViewById(R.id.agree_btn).performClick();
        assertTrue(MobSDK.isAuth());
        assertTrue(UmengManager.isInitialized());
        assertEquals(CareMainActivity.class.getName(), started(screen));
    }

    /** The own ad shows with its countdown and skip; a tap opens its page on the purchase screen. */
    @Test
    public void ownSplashAdTapOpensItsPage() throws Exception {
        signIn();
        consented();
        ownLaunchAd();
        AdvertisingActivity screen = splash(new Intent()).get();
        assertTrue(screen.findViewById(R.id.img_advertising).isShown());
        assertTrue(screen.findViewById(R.id.jump_over_layout).isShown());
        assertFalse(((TextView) screen.findViewById(R.id.time_tv)).getText().toString().isEmpty());

        screen.findViewById(R.id.img_advertising).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudServiceOrderActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/offer", page.getStringExtra("web_url"));
        assertEquals(LAUNCH, page.getStringExtra("adType"));
        assertTrue(screen.isFinishing());
    }

    /** A signed-in push tap goes to the main screen with the push content, past the launch ad. */
    @Test
    public void pushContentGoesToTheMainScreenPastTheAd() throws Exception {
        signIn();
        consented();
        ownLaunchAd();
        MediaPushBean.MediaInfoBean push = new MediaPushBean.MediaInfoBean();
        ReflectionHelpers.setField(push, "DID", CAMERA);
        AdvertisingActivity screen = splash(new Intent().putExtra("intent_launch_content", push)).get();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(CareMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(CAMERA, ((MediaPushBean.MediaInfoBean) main.getSerializableExtra("intent_launch_content")).getDID());
        assertFalse(screen.findViewById(R.id.img_advertising).isShown());
    }

    /** The fetched list is kept on the phone: when the next fetch fails the cached ads are still served. */
    @Test
    public void theCachedListServesWhenTheFetchFails() throws Exception {
        ad(LAUNCH, "zzy", ",\"click\":1,\"click_url\":\"http://localhost/offer\","
                + "\"imglist\":[{\"img_url\":\"http://localhost/a.png\"},{\"img_url\":\"http://localhost/b.png\"}]");
        AppServer.stop();
        fetch(LAUNCH);
        Thread.sleep(500);
        List<ImageTitleBean> shown = ads().getImageTitles(app, LAUNCH);
        assertEquals(2, shown.size());
        assertEquals("http://localhost/b.png", shown.get(1).getImageUrl());
        assertEquals("http://localhost/offer", shown.get(1).getClickUrl()); // a launch slot taps to the ad's own page
    }

    /** The ad networks' banner and native views are built; their "not available" comes back, nothing shows. */
    @Test
    public void networkBannerAndNativeViewsEndNotAvailable() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> errors = new ArrayList<>();
        View gdt = new AdViewManager().createAdView(screen, list(bean("tencent", 0)), closed(errors));
        ViewGroup pangle = (ViewGroup) com.torrelia.framwork.adBanner.AdViewManager.Companion.getInstances()
                .createAdView(screen, list(bean("csj", 0)), closed(errors));
        List<String> topOn = new ArrayList<>();
        FrameLayout row = new FrameLayout(screen);
        ImageTitleBean nativeAd = bean("Topon", 0);
        nativeAd.setAdtype(AdvertisingManager.AD_POSITION_NATIVE);
        TopOnAdLoader.INSTANCE.showAd(screen, row, 0, bean("Topon", 0), failed(topOn));
        TopOnAdLoader.INSTANCE.showAd(screen, row, 0, nativeAd, failed(topOn));
        AppTests.settle();

        assertTrue(gdt instanceof MyUnifiedBannerView);
        assertEquals(List.of(-1), errors); // GDT's "no ad" reaches the screen
        assertEquals(0, pangle.getChildCount()); // Pangle does not start; the empty frame stays
        assertEquals(2, topOn.size()); // the TopOn banner's failure and the native ad's
        assertEquals(1, row.getChildCount()); // the empty banner view; no native ad view
    }

    /** Rewarded video (nothing starts it in the app; run from RewardedAdManager): each network ends in onError. */
    @Test
    public void rewardedVideoEndsInError() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> said = new ArrayList<>();
        RewardedAdCallback callback = new RewardedAdCallback() {
            public void onAdShow() { said.add("show"); }
            public void onSuccess() { said.add("reward"); }
            public void onError() { said.add("error"); }
        };
        RewardedAdManager manager = RewardedAdManager.getInstance();
        manager.showAd(screen, new ArrayList<>(), callback);
        manager.showAd(screen, list(bean("csj", 0)), callback);
        manager.showAd(screen, list(bean("tencent", 0)), callback);
        manager.showAd(screen, list(bean("AdMob", 0)), callback); // the core loader is empty: no answer
        AppTests.settle();
        assertEquals(List.of("error", "error", "error"), said);
    }

    /** The AI-service page loads from the server; its buy call opens the purchase screen; nothing is paid. */
    @Test
    public void aiServicePageBuyOpensThePurchaseScreenAndStaysUnpaid() {
        signIn();
        String url = ServerUrls.aiPurchaseUrl(CAMERA);
        Intent start = new Intent(app, WebViewActivity.class).putExtra("web_url", url).putExtra("deviceId", CAMERA);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(url.startsWith("http://localhost:" + AppServer.port()));

        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "https://jsbridge/1/gotoCloudBuy?{}", "", result);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        Intent buy = forResult.intent;
        assertEquals(CloudServiceOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(CAMERA, buy.getStringExtra("deviceId"));
        assertEquals(8010, forResult.requestCode);

        shadowOf(page).receiveResult(buy, Activity.RESULT_CANCELED, null);
        ChargePackageManager.getInstance().refreshDeviceChargePackages(CAMERA);
        AppTests.settle();
        assertFalse(ChargePackageManager.getInstance().isFaceChargeActive(app, CAMERA));
    }

    // ---------------------------------------------------------------- rules

    /** The splash's ad networks answer "not available" and it goes on to the main screen, once. */
    @Test
    public void splashAdsOfTheNetworksGoOnToTheMainScreenOnceAndTheOwnAdAfterItsCountdown() throws Exception {
        signIn();
        consented();
        for (String source : new String[]{"tencent", "Topon", "csj", "gdt", "zzy"}) {
            if ("zzy".equals(source)) ownLaunchAd(); else ad(LAUNCH, source, "");
            ActivityController<AdvertisingActivity> splash = splash(new Intent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the own ad's 3 s
            assertEquals(source, CareMainActivity.class.getName(), started(splash.get()));
            splash.destroy(); // as Android does after finish()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // past the 8-second fallback
            assertNull(source, started(splash.get()));
        }
    }

    /** A slot shows in its hours (both ends included) on its week days (Sunday is 7) only. */
    @Test
    public void adsShowOnlyInTheirHoursAndWeekDays() throws Exception {
        int hour = TimeUtils.getCurrentHour();
        int day = TimeUtils.getDayOfWeek() == 1 ? 7 : TimeUtils.getDayOfWeek() - 1;
        int otherDay = day % 7 + 1;
        AppServer.putAd("{\"adcode\":\"" + BANNER + "\",\"adsource\":\"gdt\",\"rate_times\":\"" + hour + "-" + hour
                + "\",\"rate_week\":\"" + day + "\"}");
        AppServer.putAd("{\"adcode\":\"" + AdvertisingManager.CN_ME_KEY + "\",\"adsource\":\"gdt\",\"rate_times\":\"0-23\","
                + "\"rate_week\":\"" + otherDay + "\"}");
        AppServer.putAd("{\"adcode\":\"" + LAUNCH + "\",\"adsource\":\"gdt\",\"rate_times\":\"" + (hour + 1) + "-23\","
                + "\"rate_week\":\"1,2,3,4,5,6,7\"}");
        fetch(BANNER + "," + AdvertisingManager.CN_ME_KEY + "," + LAUNCH);
        await(BANNER, "gdt");
        assertEquals(1, ads().getImageTitles(app, BANNER).size());
        assertTrue(ads().getImageTitles(app, AdvertisingManager.CN_ME_KEY).isEmpty());
        assertTrue(ads().getImageTitles(app, LAUNCH).isEmpty());
    }

    /**
     * A closed banner stays away for the session (skip_type 0) or for the rest of the day
     * (skip_type 1, also after a restart), in both AdViewManagers and TopOn's loader.
     */
    @Test
    public void aClosedAdStaysAwayForTheSessionOrForTheDay() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (int skipType = 0; skipType <= 1; skipType++) {
            ArrayList<ImageTitleBean> own = list(bean("zzy", skipType));
            View care = new AdViewManager().createAdView(screen, own, closed(null));
            View framwork = com.torrelia.framwork.adBanner.AdViewManager.Companion.getInstances()
                    .createAdView(screen, own, closed(null));
            close(care);
            assertNull(new AdViewManager().createAdView(screen, own, closed(null)));
            close(framwork);
            assertNull(com.torrelia.framwork.adBanner.AdViewManager.Companion.getInstances().createAdView(screen, own, closed(null)));

            // the app starts again: what was kept for the session is gone
            AdViewManager.Companion.getClosedAdCodes().clear();
            com.torrelia.framwork.adBanner.AdViewManager.Companion.getShownAds().clear();
            boolean shows = skipType == 0;
            assertEquals(shows, new AdViewManager().createAdView(screen, own, closed(null)) != null);
            assertEquals(shows, com.torrelia.framwork.adBanner.AdViewManager.Companion.getInstances()
                    .createAdView(screen, own, closed(null)) != null);
        }
        // the next day the daily close is over
        EasySP.init(screen).putString(BANNER + "zzy", "2000-01-01");
        assertTrue(new AdViewManager().createAdView(screen, list(bean("zzy", 1)), closed(null)) instanceof MyBannerView);

        // TopOn: an ad closed in this session is not loaded again
        FrameLayout row = new FrameLayout(screen);
        TopOnAdLoader.INSTANCE.getAdShownMap().put(BANNER, true);
        TopOnAdLoader.INSTANCE.showAd(screen, row, 0, bean("Topon", 0), failed(new ArrayList<>()));
        assertEquals(0, row.getChildCount());
    }

    // ---------------------------------------------------------------- helpers

    /** A list-banner ad as AdvertisingManager serves it, skippable, closed for a day when skipType is 1. */
    private static ImageTitleBean bean(String source, int skipType) {
        ImageTitleBean bean = new ImageTitleBean();
        bean.setAdcode(BANNER);
        bean.setAdsource(source);
        bean.setAdsourcecode("a-1");
        bean.setSkip(1);
        bean.setSkip_type(skipType);
        bean.setImageUrl("http://localhost/a.png");
        return bean;
    }

    private static ArrayList<ImageTitleBean> list(ImageTitleBean bean) {
        ArrayList<ImageTitleBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    /** Taps the close button a skippable own banner carries (its last child). */
    private static void close(View banner) {
        ViewGroup group = (ViewGroup) banner;
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    private static AdVertisingCallback closed(List<Integer> errors) {
        return new AdVertisingCallback() {
            public void onADClosed() { }
            public void onADExposure() { }
            public void onError(int errorCode) { errors.add(errorCode); }
        };
    }

    private static LoadADCallback failed(List<String> errors) {
        return new LoadADCallback() {
            public void onAdClose() { }
            public void onLoadAdError(String errorMsg) { errors.add(errorMsg); }
        };
    }
}
