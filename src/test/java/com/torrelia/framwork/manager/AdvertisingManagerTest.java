/*
 * Tests AdvertisingManager against AppServer. Ads are put on the server, requestAdvertising
 * fetches them off the test thread, and getImageTitles reads what the manager stored on the phone.
 * Because the fetch is asynchronous, each check polls with await instead of asserting at once.
 * After each test the server is emptied and the singleton is nulled, so stored ads do not leak
 * into the next test.
 */
package com.torrelia.framwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrelia.carepro.model.ImageTitleBean;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.network.model.AdvertisingRequst;
import com.torrelia.standin.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The ad list comes from the app server, is kept on the phone, and follows the server. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingManagerTest {

    /**
     * These codes serve both as the adcode on the server and as the codes asked for in the
     * request.
     */
    private static final String BANNER = AdvertisingManager.CN_LIST_BANNER_KEY;
    private static final String ME = AdvertisingManager.CN_ME_KEY;

    @Before
    public void server() {
        // The server is started before it is reset, so each test begins with a running, empty
        // server.
        AppServer.start();
        AppServer.reset();
    }

    @After
    public void reset() {
        AppServer.reset();
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a timeout
     * fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<ImageTitleBean> titles(String code) {
        return AdvertisingManager.Companion.getInstance(BaseApplication.getInstance())
                .getImageTitles(BaseApplication.getInstance(), code);
    }

    /**
     * Both codes go in one comma-joined list, so a single request covers the banner and the ME ad.
     */
    private static void request() {
        AdvertisingManager.Companion.getInstance(BaseApplication.getInstance())
                .requestAdvertising(new AdvertisingRequst("main", ME + "," + BANNER, "1080", "2340", "1.0"));
    }

    @Test
    public void adsFromTheServerAreShownInTheirHoursAndDroppedWhenTheServerDropsThem() throws Exception {
        // rate_times 0-23 on all seven weekdays makes the banner valid at whatever hour the test
        // runs.
        AppServer.putAd("{\"adcode\":\"" + BANNER + "\",\"adsource\":\"zzy\",\"rate_times\":\"0-23\","
                + "\"rate_week\":\"1,2,3,4,5,6,7\",\"imglist\":[{\"img_url\":\"http://localhost/a.png\","
                + "\"jump_url\":\"http://localhost/offer\",\"jump_type\":\"1\"}]}");
        // Hours 25-26 are never reached by a clock, so this ad is stored but filtered out by
        // getImageTitles.
        AppServer.putAd("{\"adcode\":\"" + ME + "\",\"adsource\":\"gdt\",\"adsourcecode\":\"g-1\","
                + "\"rate_times\":\"25-26\",\"rate_week\":\"1,2,3,4,5,6,7\"}");

        request();
        await(() -> !titles(BANNER).isEmpty());
        ImageTitleBean banner = titles(BANNER).get(0);
        assertEquals(List.of("http://localhost/a.png", "http://localhost/offer", "1"),
                List.of(banner.getImageUrl(), banner.getClickUrl(), banner.getJumpType()));
        assertTrue("outside its hours", titles(ME).isEmpty());

        // With the server emptied, a fresh request must replace the stored list. The banner
        // disappearing shows that the phone follows the server.
        AppServer.reset();
        request();
        await(() -> titles(BANNER).isEmpty());
    }
}
