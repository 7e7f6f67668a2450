/*
 * A web store page shown in a ProgressWebView, with a JavaScript bridge through
 * JsBridgeChromeClient that passes page requests to distribute. onCreate resolves the store URL,
 * onCreateView sets up the title and the web view, and showStoreFragment loads the URL once. A
 * load error shows a retry layout, and tapping it reloads the page. The bridge handles three
 * function names: product data opens a shopping app through AliBcTradeManager, "thirdPart" reports
 * whether either shopping app is installed, and "skipToOhterPages" opens a URL in
 * CloudServiceOrderActivity. A download started from the page opens in an external browser when
 * the shopping app is missing, and the web view then steps back.
 */
package com.torrelia.care.viewer.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrelia.framwork.network.JsonBeanUtil;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.alibc.AliBcTradeManager;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.webview.ProgressWebView;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.base.JsBridgeChromeClient;
import com.torrelia.framwork.bean.ProductDetailsEntity;
import com.torrelia.framwork.callback.WebViewLoadingCallback;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.ScreenUtils;
import com.torrelia.pay.R;

import org.json.JSONObject;

import app.config.ServerUrls;

public class StoreFragment extends Fragment implements View.OnClickListener, WebViewLoadingCallback {
    private static final String TAG = StoreFragment.class.getSimpleName();
    /**
     * Set from getActivity in onCreate; used for the status-bar height and for the market install.
     */
    Context context;
    LinearLayout load_fail_layout;
    /**
     * Set by getStoreUrl, then loaded by showStoreFragment and by the retry tap.
     */
    String loadUrl;
    TextView titleText;
    View view;
    /**
     * Guards showStoreFragment so the page loads only once per fragment instance.
     */
    private boolean loaded;
    /**
     * Created on the first product request and reused after that.
     */
    private AliBcTradeManager mAlibc;
    private JsBridgeChromeClient mChromeClient;
    /**
     * The back_layout view. It stays hidden until a product download opens externally, and its tap
     * steps the web view back and hides it again.
     */
    private View mViewById;
    private ProgressWebView webView;

    /**
     * Cleared on a load error so that the later onPageFinished call does not hide the retry
     * layout; the retry tap sets it again.
     */
    boolean finsh_flag = true;
    WebViewClient MyWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the page only if no error was received since the last load started.
            if (finsh_flag) {
                webView.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            finsh_flag = false;
            load_fail_layout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书有问题时停止加载
            handler.cancel();
        }
    };

    /**
     * The brand check and the app check come before parsing. On those devices, with neither app
     * package installed, the user is sent to the market for the first package and the product data
     * is ignored. Otherwise the JSON is parsed into ProductDetailsEntity and opened.
     */
    private void commodityDataParsing(String tokenData) {
        // com.taobao.taobao 代表手机淘宝   com.tmall.wireless 代表手机天猫
        if (PhoneUtils.getInstance().isHuaweiOrHonor() && !AppInstallUtils.isInstalled("com.taobao.taobao") && !AppInstallUtils.isInstalled("com.tmall.wireless")) {
            AppInstallUtils.installFromMarket(context,"com.taobao.taobao", "com.huawei.appmarket");
            return;
        }
        ProductDetailsEntity detailsEntity = JsonBeanUtil.fromJson(tokenData, ProductDetailsEntity.class);
        toStoreTaobao(detailsEntity);
    }

    /**
     * loadUrl ends up holding the online store URL from ServerUrls.
     */
    private void getStoreUrl() {
        ServerUrls.ioTSuitUrl();
        AppInstallUtils.isInstalled("com.taobao.taobao");
        loadUrl = ServerUrls.onlineStoreUrl();
    }

    private void toStoreTaobao(ProductDetailsEntity detailsEntity) {

        // Needs webView and mChromeClient, so this runs only after onCreateView.
        if (mAlibc == null) {
            mAlibc = new AliBcTradeManager(getActivity(), webView, mChromeClient);
        }

        // Replaces the listener set in onCreateView with one that also shows the back layout after
        // handing the URL to a browser.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!AppInstallUtils.isInstalled("com.taobao.taobao")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
                mViewById.setVisibility(View.VISIBLE);

            }
            webView.setWebChromeClient(mChromeClient);
            webView.goBack();
        });
        mAlibc.openTaobao(getActivity(), detailsEntity);
    }

    @Override
    public void distribute(String fun, final String callBacKey, String data) {
        String result;
        ZJLog.d("StoreFragment", "distribute " + fun+"    jsonInfo = "+data);
        switch (fun) {
            //去商城
            case "sendProduct":
                commodityDataParsing(data);
                break;

            case "thirdPart":
                // com.taobao.taobao 代表手机淘宝   com.tmall.wireless 代表手机天猫
                int isStall =
                        (AppInstallUtils.isInstalled("com.taobao.taobao") || AppInstallUtils.isInstalled("com.tmall.wireless")) ? 1 : 0;
                result = "{\"partcode\":\"" + isStall + "\"}";
                // callBacKey is inserted into the script unquoted, and result inside single
                // quotes. Example: javascript:torrelia.success(key, '{"partcode":"1"}');
                final String urlPartcode = "javascript:torrelia.success(" + callBacKey + ", '" + result + "');";
                ZJLog.e("storedistribute", "url = " + urlPartcode);
                // A javascript: URL runs the script in the current page instead of navigating
                // away.
                webView.loadUrl(urlPartcode);
                break;
            case "skipToOhterPages":
                // Expects JSON such as {"url":"..."}. Empty data or an empty url does nothing, and
                // a missing "url" key throws and is logged.
                if(!TextUtils.isEmpty(data)){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.getString("url");
                        if(!TextUtils.isEmpty(url)){
                            Intent intent = new Intent(getContext(),CloudServiceOrderActivity.class);
                            // Starts the order screen with an empty device id and the
                            // page-supplied URL.
                            intent.putExtra("deviceId","");
                            intent.putExtra("web_url",url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        ZJLog.e(TAG, new StringBuilder().append("跳转失败 e = ").append(e.toString()).toString());
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry resets the error flag, reloads, and hides both the fail layout and the web
            // view; onPageFinished shows the page again if no new error arrives.
            case R.id.load_fail_layout:
                finsh_flag = true;
                webView.loadUrl(loadUrl);
                load_fail_layout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        getStoreUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout and title ids come from the viewer R class, while load_fail_layout,
        // back_layout and webview come from com.torrelia.pay.R.
        view = inflater.inflate(com.torrelia.care.viewer.R.layout.store_main, container, false);
        int version = Build.VERSION.SDK_INT;

        // Top padding equal to the status-bar height keeps the title bar below it.
        view.findViewById(com.torrelia.care.viewer.R.id.title_layout).setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        load_fail_layout = view.findViewById(R.id.load_fail_layout);
        load_fail_layout.setOnClickListener(this);
        mViewById = view.findViewById(R.id.back_layout);
        mViewById.setVisibility(View.INVISIBLE);
        mViewById.setOnClickListener(view1 -> {
            webView.setWebChromeClient(mChromeClient);
            webView.goBack();
            mViewById.setVisibility(View.INVISIBLE);
        });
        view.findViewById(com.torrelia.care.viewer.R.id.option_tv).setVisibility(View.GONE);
        view.findViewById(com.torrelia.care.viewer.R.id.option_iv).setVisibility(View.INVISIBLE);
        titleText = view.findViewById(com.torrelia.care.viewer.R.id.title);
        // The title text depends on whether this is the Google Play build.
        if (BaseApplication.isGooglePlayVersion()) {
            titleText.setText(getString(com.torrelia.care.viewer.R.string.tabbar_store_tips));
        } else {
            titleText.setText(getString(com.torrelia.care.viewer.R.string.tabbar_find_tips));
        }
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The mixed content mode exists only from API 21.
        if (version >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(MyWebViewClient);
        // Created with this fragment as its callback, which is how distribute and
        // onLoadingProgress are reached.
        mChromeClient = new JsBridgeChromeClient(this);
        webView.setWebChromeClient(mChromeClient);
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!AppInstallUtils.isInstalled("com.taobao.taobao")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
            // After any download the chrome client is set again and the web view goes back,
            // leaving the page that started the download.
            webView.setWebChromeClient(mChromeClient);
            webView.goBack();
        });
        return view;
    }

    @Override
    public void onLoadingProgress(int progress) {
        // Progress of 100 or more hides the bar and anything lower shows it; the value is applied
        // in both cases.
        if (progress >= 100) {
            webView.progressbar.setVisibility(View.GONE);
        } else {
            webView.progressbar.setVisibility(View.VISIBLE);
        }
        webView.progressbar.setProgress(progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page name, paired with onPageStart in onResume.
        UmengManager.onPageEnd("商城");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("商城");
    }

    @Override
    public void onStart() {
        super.onStart();
        ZJLog.i(TAG, "onStart");
    }

    /**
     * Must be called after onCreateView, because webView is assigned there; later calls return
     * early once loaded is set.
     */
    public void showStoreFragment() {

        if (loaded) {
            return;
        }
        loaded = true;
        ZJLog.i(TAG, "store url is " + loadUrl);
        webView.loadUrl(loadUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
