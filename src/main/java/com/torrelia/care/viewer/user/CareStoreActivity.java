/*
 * Hosts the in-app store web page in a WebView and links it to native payment, shopping and
 * navigation features. The page calls native code through distribute, using a JS bridge chrome
 * client, and results go back into the page as JavaScript calls or JsBridgeCaller notifications.
 * Alipay results arrive through a Handler and WeChat Pay results through a broadcast receiver;
 * both report success to the page with code 1000 and a stored UUID. A shared error flag,
 * finsh_flag, is cleared by load errors and controls whether a finished page is shown, whether the
 * failure layout hides, and whether back steps through history. The receiver registered in
 * onCreate must be unregistered the same way in onDestroy.
 */
package com.torrelia.care.viewer.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.torrelia.care.pay.alipay.AlipayClient;
import com.torrelia.care.pay.model.SuborderRespData;
import com.torrelia.care.pay.weixin.WeixinPay;
import com.torrelia.care.viewer.JsBridge.JsBridgeCaller;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AliBcTradeManager;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.webview.WebViewDownloadListener;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.base.JsBridgeChromeClient;
import com.torrelia.framwork.bean.ProductDetailsEntity;
import com.torrelia.framwork.callback.WebViewLoadingCallback;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.tools.AppInstallUtils;

import com.torrelia.framwork.network.JsonBeanUtil;
import com.torrelia.care.pay.alipay.AlipayPayResult;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CareStoreActivity extends BaseActivity implements WebViewLoadingCallback {

    LinearLayout load_fail_layout;
    String loadUrl;
    ProgressBar webview_pb;
    private WebView webView;
    TextView titleText;
    private AlipayClient alipay;
    private WeixinPay weixinPay;
    private String wxPayUUID;
    private String aliPayUUID;
    private AliBcTradeManager mAlibc;
    /**
     * Starts true and turns false on a load error; only a retry from the failure layout sets it
     * true again.
     */
    boolean finsh_flag = true;
    private JsBridgeChromeClient mJsBridgeWebChromeClient;
    SuborderRespData orderInfo;


    /**
     * Shows the page only when it finished without an error during this load; otherwise the
     * failure layout stays visible.
     */
    WebViewClient MyWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Cleared before showing the failure layout so the onPageFinished call that follows an
            // error does not hide it again.
            finsh_flag = false;
            load_fail_layout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (finsh_flag) {
                webView.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // 证书无效时不加载页面
        }


    };

       /**
        * Gets messages from AlipayClient; only what == 2 carries a payment result, as a raw string
        * parsed into AlipayPayResult.
        */
       private Handler alipayHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // 支付宝支付结果
                if (what == 2){
                    String result = (String) msg.obj;
                    AlipayPayResult resu = new AlipayPayResult();
                    resu.parseResult(result);
                    ZJLog.i(TAG,"store alipay result="+resu.toString());
                    // Status 9000 is the only one that notifies the page, with code 1000 and the
                    // stored aliPayUUID; any other status shows a toast instead.
                    if (TextUtils.equals(resu.getResultStatus(), "9000")){
                        JsBridgeCaller.getInstance().notifyResult(webView, 1000, aliPayUUID);
                    } else {
                        int msgId = getErrorMsg(resu.getResultStatus());
                        showToast(msgId);
                    }
                }
            }
        };

    /**
     * Maps four known Alipay status strings to message resources; any other status, null included,
     * returns 0.
     */
    private int getErrorMsg(String status){
        if (TextUtils.equals(status, "8000") ){
            return R.string.alipay_code_in_progress;
        } else if (TextUtils.equals(status, "4000") ){
            return R.string.alipay_code_fail;
        } else if (TextUtils.equals(status, "6001") ){
            return R.string.alipay_code_user_canceled;
        } else if (TextUtils.equals(status, "6002") ){
            return R.string.alipay_code_net_error;
        } else {
            return 0;
        }
    }

    /**
     * Entry point for JS bridge calls from the page; actions other than the three cases below are
     * ignored.
     */
    @Override
    public void distribute(@NotNull String action, @NotNull String callbackId, @NotNull String requestParams) {
        switch (action) {
            case "sendProduct":
                ProductDetailsEntity tmallDetails = JsonBeanUtil.fromJson(requestParams, ProductDetailsEntity.class);
                // The trade manager is made on the first product request and reused after that.
                if (mAlibc == null) {
                    mAlibc = new AliBcTradeManager(this, webView, mJsBridgeWebChromeClient);
                }
                // Replaces the default download listener: when the Taobao app is not installed the
                // URL opens in a browser; either way the bridge chrome client is set again and the
                // WebView steps back.
                webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                    boolean hasApp = AppInstallUtils.isAppInstalled("com.taobao.taobao");
                    if (!hasApp) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    }
                    webView.setWebChromeClient(mJsBridgeWebChromeClient);
                    webView.goBack();
                });
                mAlibc.openTaobao(this, tmallDetails);
                break;

            case "thirdPart":
                // Reports partcode 1 if either the Taobao or Tmall app is installed and 0 if
                // neither is, by calling the page's success function with the given callback ID.
                boolean hasInstallTao = AppInstallUtils.isAppInstalled("com.taobao.taobao") || AppInstallUtils.isAppInstalled("com.tmall.wireless");
                int code = hasInstallTao ? 1 : 0;
                String json = "{\"partcode\":\"" + code + "\"}";
                webView.loadUrl("javascript:torrelia.success(" + callbackId + ", '" + json + "');");
                break;

            case "skipToOhterPages":
                // Opens the given URL in CloudServiceOrderActivity with an empty device ID; a
                // missing url key or bad JSON is only logged.
                if (!TextUtils.isEmpty(requestParams)) {
                    try {
                        JSONObject object = new JSONObject(requestParams);
                        String url = object.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(CareStoreActivity.this, CloudServiceOrderActivity.class);
                            intent.putExtra("deviceId", "");
                            intent.putExtra("web_url", url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        ZJLog.i(TAG, "跳转失败 e = " + e.toString());
                    }
                }
                break;
        }
    }

    /**
     * Listens for the WeChat Pay result broadcast; a missing resultCode extra reads as 1, so only
     * an explicit 0 reports success to the page.
     */
    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.torrelia.care.viewer.wxpay")){
                int resultCode = intent.getIntExtra("resultCode", 1);
                ZJLog.i(TAG, "weixin resultCode=="+resultCode);
                if(resultCode == 0){
                    JsBridgeCaller.getInstance().notifyResult(webView, 1000, wxPayUUID);
                }
            }
        }

    };

    /**
     * Whatever the request or result, returning from another activity hands the current user ID to
     * the page's callbackForLogin function.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.loadUrl("javascript:callbackForLogin('" + ZJViewerSdk.getInstance().getUserInstance().getUserId() + "')");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.torrelia.pay.R.id.back_btn) {
            // After a load error back closes the activity instead of going back in history,
            // because the flag is false.
            if (webView.canGoBack() && finsh_flag) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == com.torrelia.pay.R.id.load_fail_layout) {
            // A retry resets the error flag and hides both the failure layout and the WebView
            // until onPageFinished shows the page again.
            finsh_flag = true;
            webView.loadUrl(loadUrl);
            load_fail_layout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

        } else if (id == R.id.option_layout) {
            this.finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(false, R.layout.care_store_main);
        load_fail_layout = (LinearLayout) findViewById(com.torrelia.pay.R.id.load_fail_layout);
        load_fail_layout.setOnClickListener(this);
        // The title depends on the app variant: the store title for the Google Play build, the
        // find title otherwise.
        if(BaseApplication.isGooglePlayVersion()){
            setTitleContent(R.string.tabbar_store_tips);
        }else {
            setTitleContent(R.string.tabbar_find_tips);
        }
        webview_pb = (ProgressBar) findViewById(com.torrelia.pay.R.id.webview_pb);
        webView = (WebView) findViewById(com.torrelia.pay.R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the store page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the page load some insecure sub-resources; the setting
            // exists only from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        weixinPay = new WeixinPay(this);

        loadUrl = getIntent().getStringExtra("url");
        ZJLog.i(TAG,"store url is "+loadUrl);
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(MyWebViewClient);
        // Default download handling; a sendProduct call replaces it with its own listener.
        webView.setDownloadListener(new WebViewDownloadListener(this));
        mJsBridgeWebChromeClient = new JsBridgeChromeClient(this);
        webView.setWebChromeClient(mJsBridgeWebChromeClient);

        // The Handler is passed in so Alipay results come back to handleMessage above.
        alipay = new AlipayClient(this,alipayHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrelia.care.viewer.wxpay");
        filter.setPriority(1000);
        // Only when the model string contains all three names and the API is at least O is the
        // receiver registered with LocalBroadcastManager; every other device uses a non-exported
        // registration on the activity.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && android.os.Build.MODEL.contains("V1818A") &&
                android.os.Build.MODEL.contains("A3000") && android.os.Build.MODEL.contains("A6000")){
            LocalBroadcastManager.getInstance(this).registerReceiver(broadReceiver, filter);

        }
        else{
            ContextCompat.registerReceiver(this, broadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same condition as onCreate so the receiver is removed from the same place
        // it was added.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && android.os.Build.MODEL.contains("V1818A") &&
                android.os.Build.MODEL.contains("A3000") && android.os.Build.MODEL.contains("A6000")){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadReceiver);
        }
        else{
            unregisterReceiver(broadReceiver);
        }
    }


    /**
     * At 100 or more the bar hides, and the failure layout hides as well unless an error was seen;
     * below 100 the bar shows again.
     */
    @Override
    public void onLoadingProgress(int progress) {
        this.webview_pb.setProgress(progress);
        if (progress >= 100) {
            webview_pb.setVisibility(View.GONE);
            if (finsh_flag) {
                load_fail_layout.setVisibility(View.GONE);
            }
        } else {
            webview_pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with UmengManager.onResume so the analytics library can time how long the page is
        // in view.
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onResume(this);
    }
}
