package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AliBcTradeManager;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.care.viewer.user.CareStoreActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.custommodule.model.PageFunctionLoader;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.standin.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


import app.config.ServerUrls;

/**
 * The store tab (StoreFragment, tab 2 of CareMainActivity) and its JS
 * bridge to the trade SDK, the store page with the Alipay bridge, and the generic web page with
 * its JS bridge and re-login; then the bridge's answers to bad arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {

    private static final String CAMERA_4G = "1000000140000001";

    private final String brand = Build.BRAND;
    private CareMainActivity main;
    private StoreFragment store;
    private WebView web;

    @Before
    public void cloud() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCloud.reset();
        AppServer.start();
        AppServer.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("alice", "pw");
        CameraCloud.get().addDevice(alice, "1000000100000000", "Camera");
        CameraCloud.get().addDevice(alice, CAMERA_4G, "4G camera").props.put("kind", "4g");
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
    }

    @After
    public void reset() {
        AppTests.settle();
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        ReflectionHelpers.setStaticField(PageFunctionLoader.class, "pageFunctionModel", null);
        ReflectionHelpers.setStaticField(AdvertisingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalDataCleaner.class, "instance", null);
        AppTests.resetSdk();
        AppServer.reset();
    }

    /** The main screen as the splash opens it for a signed-in user, on the store tab. */
    private void openStore() {
        main = AppTests.mainOnTab(R.id.store_layout);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) store = (StoreFragment) f;
        }
        web = store.getView().findViewById(R.id.webview);
        shadowOf(main).clearNextStartedActivities();
    }

    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(info);
    }

    // ----------------------------------------------------------------

    /** The store tab loads the online store page from the app server, under the domestic title. */
    @Test
    public void storePage() {
        openStore();
        assertEquals(ServerUrls.onlineStoreUrl(), lastUrl(web));
        assertEquals(main.getString(R.string.tabbar_find_tips),
                ((TextView) store.getView().findViewById(R.id.title)).getText().toString());
    }

    /** The page asks whether Taobao is there, opens a product (the trade SDK opens nothing) and a buy page. */
    @Test
    public void tradeBridge() {
        openStore();
        AppTests.prompt(web, "https://jsbridge/7/thirdPart?{}");
        assertEquals("javascript:torrelia.success(7, '{\"partcode\":\"0\"}');", lastUrl(web));

        AppTests.prompt(web, "https://jsbridge/8/sendProduct?{\"pid\":\"mm_1\",\"itemid\":\"42\",\"url\":\"https://item.example/42\"}");
        AliBcTradeManager trade = ReflectionHelpers.getField(store, "mAlibc");
        assertTrue(trade.getTradeOpened());
        assertNull(shadowOf(main).getNextStartedActivity());

        String buy = ServerUrls.userCloudPurchaseUrl();
        AppTests.prompt(web, "https://jsbridge/9/skipToOhterPages?{\"url\":\"" + buy + "\"}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudServiceOrderActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(buy, page.getStringExtra("web_url"));
        assertEquals("", page.getStringExtra("deviceId"));
    }

    /** The store page with the Alipay bridge (started by nothing; run from its entry) loads its URL and answers the page. */
    @Test
    public void careStore() {
        String url = ServerUrls.onlineStoreUrl();
        CareStoreActivity careStore = Robolectric.buildActivity(CareStoreActivity.class,
                new Intent(BaseApplication.getInstance(), CareStoreActivity.class).putExtra("url", url)).setup().get();
        WebView view = careStore.findViewById(com.torrelia.pay.R.id.webview);
        assertEquals(url, lastUrl(view));
        install("com.tmall.wireless");
        AppTests.prompt(view, "https://jsbridge/3/thirdPart?{}");
        assertEquals("javascript:torrelia.success(3, '{\"partcode\":\"1\"}');", lastUrl(view));
    }

    /** The generic web page loads its URL and hands the page the 4G device list through its bridge. */
    @Test
    public void webPageBridge() {
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        AppTests.settle();
        String url = ServerUrls.userCharge4GUrl();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(BaseApplication.getInstance(), WebViewActivity.class).putExtra("web_url", url)
                        .putExtra("title", "4G")).setup().get();
        WebView view = page.findViewById(R.id.webview);
        assertEquals(url, lastUrl(view));
        AppTests.prompt(view, "https://jsbridge/5/get4GDeviceListInfo?{}");
        assertTrue(lastUrl(view), lastUrl(view).startsWith("javascript:torrelia.success(5, '{"));
        assertTrue(lastUrl(view), lastUrl(view).contains(CAMERA_4G));
    }

    // ---------------------------------------------------------------- rules

    /** Bridge calls with bad arguments open nothing and answer nothing; the prompt is always confirmed. */
    @Test
    public void bridgeCallsWithBadArgumentsDoNothing() {
        openStore();
        String loaded = lastUrl(web);
        for (String message : new String[]{
                "https://jsbridge/1/skipToOhterPages?not json",
                "https://jsbridge/2/skipToOhterPages?{\"link\":\"x\"}",
                "https://jsbridge/3/skipToOhterPages?{\"url\":\"\"}",
                "https://jsbridge/4/sendProduct?not json",
                "https://jsbridge/5/unknownMethod?{}",
                "https://jsbridge/thirdPart",
                "alert from the page"}) {
            AppTests.prompt(web, message);
            assertNull(message, shadowOf(main).getNextStartedActivity());
            assertEquals(message, loaded, lastUrl(web));
        }
    }

    /** On a Huawei phone with neither Taobao nor Tmall, a product sends the user to the market for Taobao. */
    @Test
    public void aProductOnHuaweiWithoutTaobaoOpensTheMarket() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        openStore();
        AppTests.prompt(web, "https://jsbridge/8/sendProduct?{\"pid\":\"mm_1\",\"url\":\"https://item.example/42\"}");
        Intent market = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertNotNull(market);
        assertEquals("market://details?id=com.taobao.taobao", market.getDataString());
        assertNull(ReflectionHelpers.getField(store, "mAlibc"));
    }

    /** A session that expires on a web page (event 1016) asks to sign in again, then opens the login in a new task. */
    @Test
    public void anExpiredSessionOnAWebPageGoesToTheLogin() {
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        AppTests.settle();
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(BaseApplication.getInstance(), WebViewActivity.class)
                        .putExtra("web_url", ServerUrls.no4GDeviceUrl())).setup().get();
        EventBus.getDefault().postSticky(new EventMessage<>(1016)); // as SdkListenerHub posts it
        AppTests.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTests.settle();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
