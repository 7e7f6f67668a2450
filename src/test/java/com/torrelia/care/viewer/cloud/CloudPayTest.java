/*
 * Exercises the cloud-service purchase pages and the payment code behind them under Robolectric,
 * with CameraCloud for accounts and devices and AppServer for orders, goods names and data plans.
 * A test opens a page with the extras its caller would pass, sends bridge calls to its WebView
 * through AppTests.prompt as jsbridge URLs of the form id/method?arguments, and reads the page's
 * answer from the last loaded javascript URL, a toast, a dialog or a started Intent. Work on other
 * threads is polled by await. The setup signs in an account holding a plain and a 4G camera; the
 * teardown clears stored orders, preferences and static state so tests share nothing.
 */
package com.torrelia.care.viewer.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.modelBean.UserOrderBean;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.care.viewer.main.AppTests;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.care.viewer.main.VerifyOrderTaskService;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.care.viewer.webview.QueryFlowActivity;
import com.torrelia.care.viewer.webview.QueryTrafficActivity;
import com.torrelia.custommodule.model.PageFunctionLoader;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.manager.NetWorkManager;
import com.torrelia.framwork.network.bean.DataPlanInformationResp;
import com.torrelia.framwork.network.calback.RequestCallBack;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.pay.GooglePayViewModle;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ServerUrls;

/**
 * The order list and cloud-service pages over the CloudBase bridge, orders and each
 * way to pay (none succeeds: the stand-ins answer unpaid, failed or invalid), the 4G recharge and
 * history pages, the re-verification of stored paid orders, the package cache and the data-plan query.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPayTest {
    /**
     * CAM is the plain camera and G4 the one marked 4G; the 4G device list must hold only G4.
     */
    private static final String CAM = "1000000100000000";
    private static final String G4 = "1000000140000001";

    /**
     * Taken once per test instance from the application's static accessor.
     */
    private final BaseApplication app = BaseApplication.getInstance();
    private CameraCloud.Account alice;
    /**
     * Types of the EventMessages received while this test is registered on the default bus; only
     * cardAndRepay registers.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void cloud() {
        // Nulling the bus's default instance drops subscribers left by an earlier test;
        // EventBus.getDefault then builds a new bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCloud.reset();
        // Start, then reset, so the server is running and empty, and orders().get(0) is the first
        // order of this test.
        AppServer.start();
        AppServer.reset();
        alice = CameraCloud.get().addAccount("alice", "pw");
        CameraCloud.get().addDevice(alice, CAM, "Camera");
        // The "kind" property 4g is what sets G4 apart from CAM in the 4G device list.
        CameraCloud.get().addDevice(alice, G4, "4G camera").props.put("kind", "4g");
        ShadowNativeUser.signIn(alice);
        // The static last click time is zeroed so a click time from an earlier test does not carry
        // into this one.
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        SdkListenerHub.getInstance(app);
        AppTests.settle();
    }

    @After
    public void reset() {
        AppTests.settle();
        // Stored orders are deleted so every count of UserOrderBean rows starts at zero.
        LitePal.deleteAll(UserOrderBean.class);
        ChargePackageManager.cloudServiceNames.clear();
        // The static order-id buffer and pending request count are reset, since a test that ends
        // mid-request would leave them set.
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "poIds", new StringBuffer());
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "pendingRequestCount", 0);
        ReflectionHelpers.setStaticField(GooglePayViewModle.class, "instance", null);
        ReflectionHelpers.setStaticField(PageFunctionLoader.class, "pageFunctionModel", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        // Clears the default preference store, so a remembered value from one test is not read by
        // the next.
        EasySP.getInstance(app).clear();
        AppTests.resetSdk();
        // Started again because verifyRetriesKeepTheStoredList stops the server partway; a failure
        // before its own restart would otherwise leave it stopped.
        AppServer.start();
        AppServer.reset();
    }

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event.getType());
    }

    // ---------------------------------------------------------------- the pages as their callers open them

    /** The purchase page as the cloud-storage settings open it for a device (no page of its own: the device's cloud page). */
    private CloudServiceOrderActivity cloudPage(Intent extras) {
        // The given extras are copied onto an explicit Intent for the page, so callers pass only
        // the extras.
        Intent start = new Intent(app, CloudServiceOrderActivity.class).putExtras(extras);
        CloudServiceOrderActivity page = Robolectric.buildActivity(CloudServiceOrderActivity.class, start).setup().get();
        AppTests.settle();
        return page;
    }

    private CloudServiceOrderActivity cloudPage() {
        // A device id with the cloud page type opens the device's cloud purchase address.
        return cloudPage(new Intent().putExtra("deviceId", CAM).putExtra("purchase_page_type", "purchase_page_type_cloud"));
    }

    private static WebView web(Activity page) {
        // The cloud order page holds its WebView under another id than the recharge and history
        // pages.
        return page.findViewById(page instanceof CloudServiceOrderActivity ? R.id.cloud_buy_webview : R.id.webview);
    }

    private static String lastUrl(WebView view) {
        // The page answers bridge calls by loading javascript URLs, so the last loaded URL is
        // either the page address or the latest answer.
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Polls at most 150 times with 20 ms of real sleep, about 3 s, settling between polls, then
     * fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppTests.settle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String toast() {
        // Text of the latest toast, or null if none; ShadowToast.reset clears it between steps.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the JSON arguments of a money purchase for CAM; pay("alipay", "3") gives platform
     * alipay, poid 3 and google_key cloud_3, and an empty poid is how orderStates makes order
     * creation fail.
     */
    private static String pay(String platform, String poid) {
        return "{\"did\":\"" + CAM + "\",\"platform\":\"" + platform + "\",\"poid\":\"" + poid
                + "\",\"price\":\"9.90\",\"currency_symbol\":\"¥\",\"google_key\":\"cloud_" + poid + "\"}";
    }

    // ----------------------------------------------------------------

    /** My orders loads the order list; redeeming an activation code hands over to the page; the page's back leaves. */
    @Test
    public void orderListAndRedeem() {
        // The web_url extra replaces the default address, so the page loads the order list.
        CloudServiceOrderActivity page = cloudPage(new Intent().putExtra("web_url", ServerUrls.orderListUrl()));
        WebView web = web(page);
        assertEquals(ServerUrls.orderListUrl(), lastUrl(web));
        TextView redeem = page.findViewById(R.id.right_text);
        assertEquals(page.getString(R.string.activation_code_redemption), redeem.getText().toString());
        // The redeem button hands over to the page by loading its JavaScript function with empty
        // arguments.
        page.rightClick(redeem);
        assertEquals("javascript:torrelia.comfunction('', '');", lastUrl(web));
        // The page's back call closes the activity.
        AppTests.prompt(web, "https://jsbridge/1/backCloud?{}");
        assertTrue(page.isFinishing());
    }

    /** Buying on the device's cloud page creates an unpaid order for the user, device and package. */
    @Test
    public void createOrder() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        // Without web_url the page loads the device's cloud purchase address.
        assertEquals(ServerUrls.cloudPurchaseUrl(CAM), lastUrl(web(page)));
        AppTests.prompt(web(page), "https://jsbridge/4/buyCloudServiceByMoney?" + pay("alipay", "3"));
        await(() -> page.getString(R.string.alipay_code_fail).equals(toast())); // the app has the order
        // The order is read from the server, so its account, device, package and platform show
        // what the app sent.
        AppServer.Order order = AppServer.orders().get(0);
        assertEquals(alice.userId, order.uid);
        assertEquals(CAM, order.did);
        assertEquals("3", order.poid);
        assertEquals("alipay", order.platform);
    }

    /** Alipay answers failed (no verify); WeChat is not installed, and a "paid" answer is verified with the server, which says unpaid. */
    @Test
    public void alipayAndWeChatStayUnpaid() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        AppTests.prompt(web, "https://jsbridge/4/buyCloudServiceByMoney?" + pay("alipay", "3"));
        await(() -> page.getString(R.string.alipay_code_fail).equals(toast()));
        String alipayOrder = AppServer.orders().get(0).orderno;
        // The failure answer names the bridge call id 4 and the new order number, and no row is
        // stored because Alipay returned no paid id.
        assertEquals("javascript:torrelia.failure(4, '" + alipayOrder + "');", lastUrl(web));
        assertEquals(0, LitePal.findAll(UserOrderBean.class).size());

        AppTests.prompt(web, "https://jsbridge/5/buyCloudServiceByMoney?" + pay("weixin", "3"));
        await(() -> page.getString(R.string.wxclient_is_not_installed_tips).equals(toast()));
        String weixinOrder = AppServer.orders().get(1).orderno;
        // A resultCode of 0 in the WeChat pay broadcast reports payment; the app then asks the
        // server, which answers unpaid, so the page fails.
        app.sendBroadcast(new Intent("com.torrelia.care.viewer.wxpay").putExtra("resultCode", 0));
        await(() -> page.getString(R.string.order_paid_fail).equals(toast()));
        assertEquals("javascript:torrelia.failure(5, '" + weixinOrder + "');", lastUrl(web));
        assertEquals(1, AppServer.orders().get(1).checks);
        // The order stays stored for the next re-verification
        assertEquals(weixinOrder, LitePal.findAll(UserOrderBean.class).get(0).getOrderno());
        assertFalse(ChargePackageManager.getInstance().hasValidPackage(CAM));
    }

    /** Play Billing has no store here: the page's SKU prices get the failure answer, and a Google purchase starts no flow. */
    @Test
    public void googlePlaySkusAndPurchase() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        // Asking Google Play prices for one key is answered with failure for call 6, since Billing
        // has no store to reach.
        AppTests.prompt(web, "https://jsbridge/6/obtainAppStorePrice?[{\"google_key\":\"cloud_3\",\"subscription\":\"0\",\"price\":\"9.90\"}]");
        await(() -> lastUrl(web).startsWith("javascript:torrelia.failure(6"));
        AppTests.prompt(web, "https://jsbridge/7/buyCloudServiceByMoney?" + pay("google", "3"));
        // The Google purchase still creates an order on the server, but no check of it is made and
        // no row is stored.
        await(() -> AppServer.orders().size() == 1);
        AppTests.settle();
        assertEquals(0, AppServer.orders().get(0).checks);
        assertEquals(0, LitePal.findAll(UserOrderBean.class).size());
    }

    /** PayPal gets the order for its web flow; the page's status back (cancelled) is taken and the payment fails. */
    @Test
    public void payPal() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        // PayPal's web flow needs show_url, so it is added to the usual payment arguments before
        // the closing brace.
        AppTests.prompt(web, "https://jsbridge/8/buyCloudServiceWebscr?" + pay("paypal", "3").replace("}", ",\"show_url\":\"http://localhost/back\"}"));
        await(() -> lastUrl(web).startsWith("javascript:torrelia.success(8, '{"));
        assertTrue(lastUrl(web).contains(AppServer.orders().get(0).orderno));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "paying with PayPal"
        // The status call is id 9, yet the answer goes to the waiting purchase call 8.
        AppTests.prompt(web, "https://jsbridge/9/noticePaypalStatus?{\"status\":\"cancel\"}");
        assertEquals("javascript:torrelia.success(8, '{\"code\":1000}');", lastUrl(web));
        assertEquals(page.getString(R.string.order_paid_fail), toast());
        assertFalse(ChargePackageManager.getInstance().hasValidPackage(CAM));
    }

    /** A cloud card is never valid; the package list is refreshed after it; an unpaid order is paid again and fails again. */
    @Test
    public void cardAndRepay() throws Exception {
        // Registered so the package refresh that follows the card can be seen on the bus.
        EventBus.getDefault().register(this);
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        AppTests.prompt(web, "https://jsbridge/2/buyCloudServiceByCloudCard?{\"did\":\"" + CAM + "\",\"coupon\":\"C-1\",\"verifycode\":\"V\"}");
        await(() -> lastUrl(web).startsWith("javascript:torrelia.success(2, '{"));
        // The answer must contain 1004; the failure message shows the whole answer.
        assertTrue(lastUrl(web), lastUrl(web).contains("1004"));
        await(() -> events.contains(1069)); // the device's packages were asked again
        assertFalse(ChargePackageManager.getInstance().hasValidPackage(CAM));
        // With no package the current package id is NO_PACKAGE_ID.
        assertEquals(ChargePackageManager.NO_PACKAGE_ID, ChargePackageManager.getInstance().getCurChargePackageId(page, CAM));

        AppTests.prompt(web, "https://jsbridge/3/buyCloudServiceByMoney?" + pay("alipay", "7"));
        await(() -> page.getString(R.string.alipay_code_fail).equals(toast())); // the app has the order
        String orderno = AppServer.orders().get(0).orderno;
        // Paying an existing order by its number with another platform changes that order's
        // platform and creates no new order, checked by the size below.
        AppTests.prompt(web, "https://jsbridge/11/buyCloudServiceByOrderNo?{\"orderno\":\"" + orderno + "\",\"platform\":\"weixin\"}");
        await(() -> "weixin".equals(AppServer.orders().get(0).platform));
        await(() -> page.getString(R.string.wxclient_is_not_installed_tips).equals(toast()));
        assertEquals(1, AppServer.orders().size());
        // A failed assertion skips this, but the next setup replaces the default bus, so no
        // subscriber leaks.
        EventBus.getDefault().unregister(this);
    }

    /** What the page asks: devices (a shared one with its owner's name), the device, the user, channel, SMS count; motion detection off asks to turn it on. */
    @Test
    public void dataForThePage() throws Exception {
        CameraCloud.Account bob = CameraCloud.get().addAccount("bob", "pw");
        bob.nickName = "Bob";
        // A second account shares its camera with the signed-in account, so the device list must
        // name that owner under the key sareFrom as it stands.
        CameraCloud.get().addDevice(bob, "10000000c0000003", "Bob's camera");
        CameraCloud.get().groupOf(bob).userIds.add(alice.userId); // shared with alice
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
        // An sms_num extra with no purchase page type opens the SMS purchase address, and the same
        // count is returned by getSMSNum.
        CloudServiceOrderActivity page = cloudPage(new Intent().putExtra("deviceId", CAM).putExtra("sms_num", 5));
        WebView web = web(page);
        assertEquals(ServerUrls.smsPurchaseUrl(), lastUrl(web));
        AppTests.prompt(web, "https://jsbridge/1/getDeviceList?{}");
        assertTrue(lastUrl(web), lastUrl(web).startsWith("javascript:torrelia.success(1, '") && lastUrl(web).contains(CAM)
                && lastUrl(web).contains("\"sareFrom\":\"Bob\""));
        AppTests.prompt(web, "https://jsbridge/2/getCurrentDeviceInfo?{}");
        assertTrue(lastUrl(web), lastUrl(web).startsWith("javascript:torrelia.success(2, '") && lastUrl(web).contains(CAM));
        AppTests.prompt(web, "https://jsbridge/3/getUserLoginInfo?{}");
        assertTrue(lastUrl(web), lastUrl(web).contains(alice.userId));
        AppTests.prompt(web, "https://jsbridge/4/getChannelInfo?{}");
        assertTrue(lastUrl(web), lastUrl(web).startsWith("javascript:torrelia.success(4, '{\"channel\""));
        AppTests.prompt(web, "https://jsbridge/5/getSMSNum?{}");
        assertEquals("javascript:torrelia.success(5, '{\"sms_num\":5}');", lastUrl(web));
        AppTests.prompt(web, "https://jsbridge/6/getDeviceInfo?{}");
        assertTrue(lastUrl(web), lastUrl(web).contains("\"did\":\"" + CAM + "\"") && lastUrl(web).contains("Camera"));
        AppTests.prompt(web, "https://jsbridge/7/rewardVideoAdvert?{}"); // message 2075: this screen shows no reward video
        assertFalse(page.isFinishing());

        // With CAM's motion detection off, the check shows a dialog whose right button opens the
        // alert settings for that device.
        AppTests.prompt(web, "https://jsbridge/8/checkMotionDetection?{\"did\":\"" + CAM + "\"}");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.right_btn).performClick();
        Intent alarm = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraAlertSettingActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(CAM, alarm.getStringExtra("deviceId"));

        // The url argument is passed on as web_url of the newly started page.
        AppTests.prompt(web, "https://jsbridge/9/skipToOhterPages?{\"url\":\"" + ServerUrls.orderListUrl() + "\"}");
        assertEquals(ServerUrls.orderListUrl(), shadowOf(page).getNextStartedActivity().getStringExtra("web_url"));
    }

    /** The 4G recharge page from the device settings: the 4G devices to the page, history, home, re-login. */
    @Test
    public void gprsRecharge() {
        // The SIM value is read through the device manager and used both as phone_number and in
        // the recharge address.
        String imsi = DeviceManager.getInstance().getWorkSimImsi(G4);
        Intent start = new Intent(app, GPRSWebViewActivity.class).putExtra("title", "4G")
                .putExtra("phone_number", imsi).putExtra("is_show_order", true).putExtra("deviceId", G4)
                .putExtra("web_url", ServerUrls.charge4GUrl("4G camera", imsi));
        GPRSWebViewActivity page = Robolectric.buildActivity(GPRSWebViewActivity.class, start).setup().get();
        AppTests.settle();
        WebView web = web(page);
        assertEquals(ServerUrls.charge4GUrl("4G camera", imsi), lastUrl(web));
        AppTests.prompt(web, "https://jsbridge/1/get4GDeviceListInfo?{}");
        assertTrue(lastUrl(web), lastUrl(web).contains(G4) && !lastUrl(web).contains(CAM));

        // clickSuccess leads back to the main screen.
        AppTests.prompt(web, "https://jsbridge/2/clickSuccess?{}");
        assertEquals(CareMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.purchase_history).performClick();
        // History is started for a result; the result sent back at the end is what closes this
        // recharge page.
        org.robolectric.shadows.ShadowActivity.IntentForResult history = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QueryTrafficActivity.class.getName(), history.intent.getComponent().getClassName());
        assertEquals(ServerUrls.chargeHistory4GUrl(alice.userId), history.intent.getStringExtra("web_url"));
        page.reLoginToActivity();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());
        // Re-login clears the task, so the user cannot go back into the signed-out pages.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Result code 6301 with finish true, as the history page's close button returns, closes
        // the recharge page too.
        shadowOf(page).receiveResult(history.intent, 6301, new Intent().putExtra("finish", true));
        assertTrue(page.isFinishing());
    }

    /** The history page loads its address; its close button closes the recharge page too (6301, finish). */
    @Test
    public void queryTraffic() {
        String url = ServerUrls.chargeHistory4GUrl(alice.userId);
        QueryTrafficActivity page = Robolectric.buildActivity(QueryTrafficActivity.class,
                new Intent(app, QueryTrafficActivity.class).putExtra("web_url", url)).setup().get();
        AppTests.settle();
        assertEquals(url, lastUrl(web(page)));
        // The close button sets result 6301 with finish true before the page finishes.
        page.findViewById(R.id.zanwei).performClick();
        assertEquals(6301, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("finish", false));
        assertTrue(page.isFinishing());
    }

    /** Started by nothing, the data-plan page loads its address; its close button closes it. */
    @Test
    public void queryFlow() {
        String url = ServerUrls.userCharge4GUrl();
        QueryFlowActivity page = Robolectric.buildActivity(QueryFlowActivity.class,
                new Intent(app, QueryFlowActivity.class).putExtra("web_url", url)).setup().get();
        AppTests.settle();
        assertEquals(url, lastUrl(web(page)));
        page.findViewById(R.id.zanwei).performClick();
        assertTrue(page.isFinishing());
    }

    /** The main screen re-verifies the stored paid orders; the server says unpaid, so they stay; the service's notification opens the main screen. */
    @Test
    public void reverifyStoredOrders() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        AppTests.prompt(web(page), "https://jsbridge/4/buyCloudServiceByMoney?" + pay("alipay", "3"));
        await(() -> page.getString(R.string.alipay_code_fail).equals(toast())); // the app has the order
        AppServer.Order order = AppServer.orders().get(0);
        // A stored row with a paid trade id is what re-verification sends to the server.
        new UserOrderBean(order.orderno, "alipay-trade-1", "alipay").save();

        // Opening the main screen starts the re-verification of stored orders.
        Robolectric.buildActivity(CareMainActivity.class).setup();
        await(() -> order.checks == 1);
        // The server answered unpaid, so the row is kept for the next run.
        assertEquals(1, LitePal.findAll(UserOrderBean.class).size());

        VerifyOrderTaskService service = Robolectric.buildService(VerifyOrderTaskService.class).create().get();
        // The service runs in the foreground, and its notification's content Intent opens the main
        // screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(CareMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The Billing wrapper connects to no store: no purchases (null, a failure) and no history. */
    @Test
    public void billingWrapper() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init must run before the queries; with no store, purchases come back null.
        GooglePayViewModle billing = GooglePayViewModle.getInstance(activity).init();
        assertNull(billing.queryPurchases("inapp"));
        // Integer.MIN_VALUE marks no answer yet; -1 means the callback got null records.
        int[] history = {Integer.MIN_VALUE};
        billing.queryPurchaseHistory("subs", (result, records) -> history[0] = records == null ? -1 : records.size());
        await(() -> history[0] != Integer.MIN_VALUE);
        assertEquals(-1, history[0]);
    }

    /** The device and owner packages come from the cloud (none); names come from the server's /store/getGoodsName. */
    @Test
    public void packageCacheAndNames() throws Exception {
        ChargePackageManager packages = ChargePackageManager.getInstance();
        // Both queries answer on other threads, so the state is read only after settle.
        packages.queryAllDevicePackages();
        packages.refreshOwnerChargePackages();
        AppTests.settle();
        assertTrue(packages.getDevicePackages(CAM).isEmpty());
        assertFalse(packages.hasValidPackage(CAM));
        assertFalse(packages.isFaceChargeActive(app, CAM));
        assertEquals(0, packages.getPackageStatus(CAM));
        assertEquals(0, packages.getRemainingStorageDays(CAM));

        // Only package 7 has a name in the current language; 99 has none and so gets no entry.
        AppServer.putGoodsName("7", ZJUtil.getCurLanguage(), "Continuous 30 days");
        boolean[] answered = {false};
        packages.fetchCloudServiceNames(CAM, "7,99", new com.torrelia.framwork.callback.StartRequestCallback() {
            @Override
            public void onCall() {
                answered[0] = true;
            }
        });
        // The callback may run before the map is filled, so both are awaited.
        await(() -> answered[0] && ChargePackageManager.cloudServiceNames.containsKey("7"));
        assertEquals("Continuous 30 days", ChargePackageManager.cloudServiceNames.get("7").getCloudServiceName());
        assertFalse(ChargePackageManager.cloudServiceNames.containsKey("99"));
    }

    /** Started by nothing, the 4G data-plan query answers, with no plan. */
    @Test
    public void dataPlanQuery() throws Exception {
        DataPlanInformationResp[] got = new DataPlanInformationResp[1];
        Map<String, String> query = new HashMap<>();
        // The iccid parameter carries the value the device manager gives for G4's working SIM.
        query.put("iccid", DeviceManager.getInstance().getWorkSimImsi(G4));
        NetWorkManager.Companion.getInstance(app).fetchDataPlan(query, new RequestCallBack<DataPlanInformationResp>() {
            @Override
            public void onSuccess(DataPlanInformationResp resp) {
                got[0] = resp;
            }

            @Override
            public void onFailure() {
            }
        });
        await(() -> got[0] != null);
        // The server answers with the success code even though the list of plans is empty.
        assertEquals(NetWorkManager.Companion.getSuccessCode(), got[0].getCode());
        assertTrue(got[0].getData().isEmpty());
    }

    // ---------------------------------------------------------------- rules

    /**
     * Order states: an order the server refuses or does not know fails to the toast; an offline
     * device can't be bought for; one order answered "paid" twice is verified once.
     */
    @Test
    public void orderStates() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        // An empty poid makes order creation fail, and no order reaches the server.
        AppTests.prompt(web, "https://jsbridge/1/buyCloudServiceByMoney?" + pay("alipay", ""));
        await(() -> page.getString(R.string.create_orderid_fail).equals(toast()));
        assertTrue(AppServer.orders().isEmpty());
        ShadowToast.reset();
        // An order number the server does not know fails with the same toast.
        AppTests.prompt(web, "https://jsbridge/2/buyCloudServiceByOrderNo?{\"orderno\":\"no-such-order\",\"platform\":\"alipay\"}");
        await(() -> page.getString(R.string.create_orderid_fail).equals(toast()));

        CameraCloud.get().devices.get(CAM).online = false;
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();
        // An offline device is refused at once with no server call, so the toast is read without
        // await.
        AppTests.prompt(web, "https://jsbridge/3/buyCloudServiceByMoney?" + pay("weixin", "3"));
        assertEquals(page.getString(R.string.purchase_cloudservice_tips_when_offline), toast());
        assertTrue(AppServer.orders().isEmpty());
        // CAM goes back online so the later purchase is not refused.
        CameraCloud.get().devices.get(CAM).online = true;
        DeviceManager.getInstance().refreshDeviceList(true);
        AppTests.settle();

        ShadowToast.reset();
        AppTests.prompt(web, "https://jsbridge/4/buyCloudServiceByMoney?" + pay("weixin", "3"));
        // the app has the order once it tells that WeChat is missing (the server has it earlier)
        await(() -> page.getString(R.string.wxclient_is_not_installed_tips).equals(toast()));
        // The first paid report causes exactly one check of the order.
        app.sendBroadcast(new Intent("com.torrelia.care.viewer.wxpay").putExtra("resultCode", 0));
        await(() -> AppServer.orders().get(0).checks == 1);
        // A second paid report and a cancelled one must not check again; the sleep and settles
        // give any stray check time to show before the count is read.
        app.sendBroadcast(new Intent("com.torrelia.care.viewer.wxpay").putExtra("resultCode", 0));
        app.sendBroadcast(new Intent("com.torrelia.care.viewer.wxpay").putExtra("resultCode", -2)); // cancelled
        AppTests.settle();
        Thread.sleep(200);
        AppTests.settle();
        assertEquals(1, AppServer.orders().get(0).checks);
        assertEquals(1, LitePal.findAll(UserOrderBean.class).size());
    }

    /**
     * Verify-order retries: each start asks again for every stored order with a paid id; a row is
     * dropped only when the server says paid, so unpaid, unknown and unreachable all stay.
     */
    @Test
    public void verifyRetriesKeepTheStoredList() throws Exception {
        CloudServiceOrderActivity page = cloudPage();
        AppTests.prompt(web(page), "https://jsbridge/4/buyCloudServiceByMoney?" + pay("alipay", "3"));
        await(() -> page.getString(R.string.alipay_code_fail).equals(toast())); // the app has the order
        AppServer.Order order = AppServer.orders().get(0);
        // Three rows: one known order with a paid id, one unknown order, and one row with no paid
        // id.
        new UserOrderBean(order.orderno, "trade-1", "alipay").save();
        new UserOrderBean("unknown-order", "trade-2", "weixin").save();
        new UserOrderBean(order.orderno, "", "google").save(); // no paid id: never sent

        // The static entry point is called directly, so each call is one verification run without
        // starting the service.
        VerifyOrderTaskService.onHandleIntent();
        await(() -> order.checks == 1);
        VerifyOrderTaskService.onHandleIntent();
        await(() -> order.checks == 2);
        // With the server stopped the third run cannot reach it, so the count stays 2 and all
        // three rows remain.
        AppServer.stop();
        VerifyOrderTaskService.onHandleIntent();
        Thread.sleep(300);
        AppTests.settle();
        AppServer.start();
        assertEquals(2, order.checks);
        assertEquals(3, LitePal.findAll(UserOrderBean.class).size());
    }

    /**
     * Package expiry days: the highest package still in use sets the storage days (one less
     * remain); expired packages count for nothing; the paid-cloud window runs two days from its
     * start and is dropped after.
     */
    @Test
    public void packageExpiryDays() {
        ChargePackageManager packages = ChargePackageManager.getInstance();
        // An expired package gives 0 storage days, 0 remaining, no valid package and status 0.
        packages.putDeviceChargePackages(CAM, List.of(bean(3, ChargeStatusEnum.EXPIRED)));
        assertEquals(0, packages.getChargeStorageDay(CAM));
        assertEquals(0, packages.getRemainingStorageDays(CAM));
        assertFalse(packages.hasValidPackage(CAM));
        assertEquals(0, packages.getPackageStatus(CAM));

        // With package 2 paused and package 6 unused, storage is 7 days and 6 remain.
        packages.putDeviceChargePackages(CAM, List.of(bean(2, ChargeStatusEnum.PAUSE), bean(6, ChargeStatusEnum.UNUSED)));
        assertEquals(7, packages.getChargeStorageDay(CAM));
        assertEquals(6, packages.getRemainingStorageDays(CAM));
        assertEquals(ChargePackageManager.NO_PACKAGE_ID, packages.getCurChargePackageId(app, CAM)); // none in effect
        // Today's date in yyyy-MM-dd counts as expiring soon; text that is not a date counts as
        // not.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(packages.isStorageExpiringSoon(CAM, today));
        assertFalse(packages.isStorageExpiringSoon(CAM, "not a date"));

        packages.putDeviceChargePackages(CAM, List.of(bean(8, ChargeStatusEnum.UNUSED)));
        assertEquals(0, packages.getChargeStorageDay(CAM)); // a face package keeps no recordings

        // The PaidCloud store keeps a start time per device id.
        EasySP paid = EasySP.getInstance(app, "PaidCloud");
        paid.putString(CAM, "2999-01-01 00:00:00"); // not begun
        assertFalse(packages.isPaidCloudActive(app, CAM));
        paid.putString(CAM, "2000-01-01 00:00:00"); // long over: dropped
        assertFalse(packages.isPaidCloudActive(app, CAM));
        // The expired entry is removed, so it reads back as the default "".
        assertEquals("", paid.getString(CAM, ""));
    }

    /**
     * CameraCloud.fill sets fields by name; every bean has an expire time in the past, so the
     * tests above turn on status alone.
     */
    private static ChargePackageBean bean(int packageId, ChargeStatusEnum status) {
        return CameraCloud.fill(new ChargePackageBean(), "packageId", packageId, "status", status.intValue(),
                "expireTime", "2000-01-01 00:00:00");
    }

    /** Bridge calls with bad arguments create no order, open nothing and leave the page as it was. */
    @Test
    public void bridgeCallsWithBadArguments() {
        CloudServiceOrderActivity page = cloudPage();
        WebView web = web(page);
        // The address loaded before any bad call is what each call must leave in place.
        String loaded = lastUrl(web);
        for (String message : new String[]{
                "https://jsbridge/1/buyCloudServiceByMoney?not json",
                "https://jsbridge/2/buyCloudServiceWebscr?",
                "https://jsbridge/3/buyCloudServiceByCloudCard?not json",
                "https://jsbridge/4/checkMotionDetection?{}",
                "https://jsbridge/5/skipToOhterPages?{\"link\":\"x\"}",
                "https://jsbridge/6/noticePaypalStatus?not json",
                "https://jsbridge/7/obtainAppStorePrice?",
                "https://jsbridge/8/toFlowDetails?{}"}) {
            AppTests.prompt(web, message);
            // The message is the assertion text, so a failure shows which call changed the page.
            assertEquals(message, loaded, lastUrl(web));
            assertNull(message, shadowOf(page).getNextStartedActivity());
        }
        assertTrue(AppServer.orders().isEmpty());
        assertFalse(page.isFinishing());
    }
}
