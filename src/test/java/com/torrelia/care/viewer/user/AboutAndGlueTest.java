/*
 * Checks several small parts of the app under Robolectric: the about screen, the splash privacy
 * consent, the NoticeManager announcement timer, the shared native banner, the Alipay and WeChat
 * payment entry points, push start-up, and the GlideRequestOptions factories. The tests share no
 * setup; after each test, reset clears the current announcement and puts back Build.BRAND. Where
 * work ends on another thread or on a later looper pass, the tests wait with a latch or a short
 * polling loop and idle the main looper between checks.
 */
package com.torrelia.care.viewer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.torrelia.care.pay.alipay.AlipayPayResult;
import com.torrelia.care.pay.manager.PayManager;
import com.torrelia.care.pay.model.SuborderRespData;
import com.torrelia.care.push.InitPushCallback;
import com.torrelia.care.push.PushManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdManager;
import com.torrelia.care.viewer.ad.SplashAdCallback;
import com.torrelia.care.viewer.alibc.NoticeManager;
import com.torrelia.care.viewer.glide.GlideRequestOptions;
import com.torrelia.care.viewer.main.SplashBaseActivity;
import com.torrelia.care.modelBean.SystemAnnounceNotice;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.network.JsonBeanUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The about screen, the privacy consent, and the notice, ad, pay and push glue. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndGlueTest {

    /**
     * Captured when the test instance is built, before the test runs; JUnit builds one instance
     * per test, so this holds the untouched Build.BRAND for reset to restore after the push test
     * overwrites it.
     */
    private final String brand = Build.BRAND;

    /**
     * Clears the announcement held by the NoticeManager singleton and restores the brand, so
     * neither leaks into later tests.
     */
    @After
    public void reset() {
        NoticeManager.getInstance().setSystemAnnounce(null);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    @Test
    public void aboutOpensAsTheMePageStartsItWithVersionWebsiteAndCopyright() {
        // The intent names the class explicitly, the way the me page starts the screen.
        Activity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().setClassName("com.torrelia.care.viewer", AboutActivity.class.getName()))
                .setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString().startsWith("Version"));
        TextView website = about.findViewById(R.id.website_tv);
        assertEquals(View.VISIBLE, website.getVisibility()); // the build's "Website" switch is on
        assertEquals("Official website: www.example.com", website.getText().toString());
        // The back layout, whose id comes from the pay module's resources, finishes the screen.
        about.findViewById(com.torrelia.pay.R.id.back_layout).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyConsentAsksTwiceBeforeRefusingAndRemembersAgreement() {
        // Only create runs; the test sets advertising_activity itself before showPrivacy, which
        // looks up the privacy views in that layout.
        SplashBaseActivity splash = Robolectric.buildActivity(SplashBaseActivity.class).create().get();
        splash.setContentView(R.layout.advertising_activity);
        List<String> answers = new ArrayList<>();
        splash.showPrivacy(new DialogUtilCallBack() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        TextView body = splash.findViewById(R.id.privacy_body_tv);
        // The 《》 titles become the links without their brackets outside Chinese
        assertTrue(body.getText().toString().contains("read the User Agreement and the Privacy Policy carefully"));
        assertEquals("Tap to read the User Agreement",
                ((TextView) splash.findViewById(R.id.user_agreement_tv)).getText().toString());

        splash.findViewById(R.id.disagree_btn).performClick();
        assertTrue(answers.isEmpty()); // the first refusal only shows the reminder
        assertEquals("Privacy reminder", ((TextView) splash.findViewById(R.id.privacy_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_tv).getVisibility());
        // A second refusal calls onCancel, once.
        splash.findViewById(R.id.disagree_btn).performClick();
        assertEquals(List.of("cancel"), answers);

        // Agreeing after a refusal still works: onConfirm follows, the panel is hidden, and
        // agree_privacy is saved as true in the file_common preferences.
        splash.findViewById(R.id.agree_btn).performClick();
        assertEquals(List.of("cancel", "confirm"), answers);
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_layout).getVisibility());
        assertTrue(EasySP.init(splash, "file_common").getBoolean("agree_privacy", false));
    }

    @Test
    public void anAnnouncementIsWithdrawnOnceItsEndTimeHasPassed() throws Exception {
        // A latch counted down by the cancel callback lets the test wait for NoticeManager's timer
        // thread.
        CountDownLatch canceled = new CountDownLatch(1);
        NoticeManager notices = NoticeManager.getInstance();
        notices.setCancelCallback(canceled::countDown);

        SystemAnnounceNotice running = JsonBeanUtil.fromJson(
                "{\"content\":{\"endTime\":\"2999-01-01 00:00:00\"}}", SystemAnnounceNotice.class);
        notices.setSystemAnnounce(running);
        // An end time far in the future must not cancel within 300 ms, and the same object stays
        // current.
        assertFalse(canceled.await(300, TimeUnit.MILLISECONDS));
        assertSame(running, notices.getSystemAnnounce());

        // An end time that has already passed must fire the callback within five seconds.
        notices.setSystemAnnounce(JsonBeanUtil.fromJson(
                "{\"content\":{\"endTime\":\"2000-01-01 00:00:00\"}}", SystemAnnounceNotice.class));
        assertTrue(canceled.await(5, TimeUnit.SECONDS));
        // The timer thread tells the callback first, then clears the announcement.
        for (int i = 0; i < 100 && notices.getSystemAnnounce() != null; i++) Thread.sleep(10);
        // After up to a second of polling in 10 ms steps, the announcement must be gone.
        assertNull(notices.getSystemAnnounce());
    }

    @Test
    public void theNativeBannerIsSharedUntilReleasedAndReportsNoAd() {
        List<AdError> noAd = new ArrayList<>();
        SplashAdCallback callback = new SplashAdCallback() {
            @Override
            public void onNoAD(AdError error) {
                noAd.add(error);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call creates the banner. A second call with another posId and no callback
        // returns the same object, and the no-ad answer still reaches the first callback.
        AdManager banner = AdManager.Companion.getOrCreateNativeAd(activity, "posId", callback);
        assertSame(banner, AdManager.Companion.getOrCreateNativeAd(activity, "other", null));
        assertNotNull(banner.getBannerView().findViewById(R.id.img_logo));
        // Draining the looper delivers the no-ad answer exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, noAd.size());
        // After release, the next call builds a new banner; that one is released too, so no shared
        // banner is left for later tests.
        banner.release();
        assertNotSame(banner, AdManager.Companion.getOrCreateNativeAd(activity, "posId", null));
        AdManager.Companion.getOrCreateNativeAd(activity, "posId", null).release();
    }

    @Test
    public void paymentsThroughAlipayAndWeChatEndUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuborderRespData order = JsonBeanUtil.fromJson(
                "{\"orderno\":\"o1\",\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"n\"}", SuborderRespData.class);
        // The WeChat path returns false for this order, which carries only an order number, a
        // package value and a nonce.
        assertFalse(PayManager.getInstances().payWithWeixin(activity, order));

        // a second payment, from another screen, answers that screen's handler
        for (Activity payer : List.of(activity, Robolectric.buildActivity(Activity.class).setup().get())) {
            // A one-element array lets the anonymous handler store the result, since a captured
            // local variable must be effectively final.
            String[] result = new String[1];
            // Bound to the main looper; only message 2 carries the result string.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        result[0] = (String) msg.obj;
                    }
                }
            };
            PayManager.getInstances().pay(payer, handler, "order=o1");
            // Polls up to 50 times, 50 ms apart, idling the looper each time so the posted result
            // reaches this payer's own handler.
            for (int i = 0; i < 50 && result[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlipayPayResult payResult = new AlipayPayResult();
            // The raw string is parsed, and its status must be 4000 for both screens.
            payResult.parse(result[0]);
            assertEquals("4000", payResult.getResultStatus());
        }
    }

    @Test
    public void pushFailsWithMinusOneOnAPhoneOfNoPushVendor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> failures = new ArrayList<>();
        // No push vendor matches this device, so init reports failure code -1 before it returns,
        // with no looper idle needed.
        PushManager.getInstance().init(activity, new InitPushCallback() {
            @Override
            public void onInitPushSuccess(PushManager.PushPlatformEnum ppe, String registrationId) {
            }

            @Override
            public void onInitPushFailed(int code) {
                failures.add(code);
            }
        });
        assertEquals(List.of(-1), failures);
        // unregister returns false here but true once Build.BRAND is set by reflection to a brand
        // it handles; reset restores the field.
        assertFalse(PushManager.getInstance().unregister(activity));
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HONOR");
        assertTrue(PushManager.getInstance().unregister(activity));
    }

    @Test
    public void glideOptionsSetWhatTheirNamesSay() {
        // Each factory sets the one option its argument feeds: placeholder 7 and override height
        // 9, while withBoolean(true) yields options that are not memory cacheable.
        assertEquals(7, GlideRequestOptions.withPlaceholderId(7).getPlaceholderId());
        assertEquals(9, GlideRequestOptions.withSingleInt(9).getOverrideHeight());
        assertFalse(GlideRequestOptions.withBoolean(true).isMemoryCacheable());
        // sharedOptionsN returns the same instance on every call, and that instance requires a
        // transformation.
        assertSame(GlideRequestOptions.sharedOptionsN(), GlideRequestOptions.sharedOptionsN());
        assertTrue(GlideRequestOptions.sharedOptionsN().isTransformationRequired());
    }
}
