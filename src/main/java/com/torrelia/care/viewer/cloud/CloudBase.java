/*
 * Drives a cloud-service purchase page shown in a WebView. The page calls in through the JS bridge
 * callbacks implemented here, and replies go back through JsBridgeCaller using the callback id the
 * page supplied. A money purchase runs from buyCloudServiceByMoney through device wake-up and
 * requestNewOrder, which creates a server order, to startPay, which hands the order to PayPal,
 * Alipay, Google Play Billing or WeChat; each payment result then reaches verifyOrder and finally
 * showOrderToast, which reports to the page, the host handler and analytics. Google prices are
 * loaded beforehand by loadingGooglePlayPrice, which fills the SKU details that startGooglePay
 * later needs. The current order number, the last verified order and the PayPal-pending flag are
 * shared across these asynchronous callbacks, and setCloudBase must run before initWebView and be
 * paired with destory.
 */
package com.torrelia.care.viewer.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.google.gson.reflect.TypeToken;
import com.torrelia.care.modelBean.UserOrderBean;
import com.torrelia.care.network.bean.CardPayInfo;
import com.torrelia.care.network.bean.PaidOrderReq;
import com.torrelia.care.network.bean.PaidOrderResp;
import com.torrelia.care.network.bean.PayInfoBean;
import com.torrelia.care.network.bean.PayforCardReq;
import com.torrelia.care.network.bean.PayforCardResp;
import com.torrelia.care.network.bean.SuborderReqBean;
import com.torrelia.care.network.bean.UserLoginInfo;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.pay.alipay.AlipayClient;
import com.torrelia.care.pay.model.SuborderRespData;
import com.torrelia.care.pay.weixin.WeixinPay;
import com.torrelia.care.viewer.JsBridge.JSBridgeWebChromeClient;
import com.torrelia.care.viewer.JsBridge.JsBridgeCaller;
import com.torrelia.care.viewer.JsBridge.JsBridgeHub;
import com.torrelia.care.viewer.JsBridge.callback.CloudJsCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AlibcHelper;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.framwork.bean.cloud.SuborderRespBean;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.CloudServiceManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.MotionAlarmHelper;
import com.torrelia.framwork.manager.RetrofitManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.network.ApiUrl;
import com.torrelia.framwork.network.JsonSerializer;
import com.torrelia.framwork.network.bean.CloudServiceByOrderReq;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.pay.GooglePayViewModle;
import com.torrelia.pay.OnPurchaseCallBack;
import com.torrelia.pay.modle.GooglePlayInfo;

import app.config.ServerUrls;

import com.torrelia.framwork.manager.DeviceConfigManager;

import com.torrelia.care.pay.alipay.AlipayPayResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torrelia.framwork.manager.LocalDataCleaner;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云服务购买Webview的基类，处理JS桥回调与支付流程
 */
@EBean
public class CloudBase implements JSBridgeWebChromeClient.LoadingProgressCallback, CloudJsCallback {
    /**
     * Buy-type values passed to setCloudBase; requestNewOrder skips the device-state check when
     * the type is BUY_TYPE_SMS.
     */
    public final static int BUY_TYPE_CLOUD = 1000;
    public final static int BUY_TYPE_SMS = 1001;
    private final String TAG = CloudBase.class.getSimpleName();
    /**
     * Paypal支付标识
     */
    private final String PAYPLATFORM_PAYPAL = "paypal";
    /**
     * 支付宝支付标识
     */
    private final String PAYPLATFORM_ALIPAY = "alipay";
    /**
     * Google支付标识
     */
    private final String PAYPLATFORM_GOOGLE = "google";
    /**
     * 微信支付标识
     */
    private final String PAYPLATFORM_WEIXIN = "weixin";
    /**
     * 订单支付成功标志
     */
    private final int PAY_SUCCESS = 1000;
    /**
     * 支付失败标志
     */
    private final int PAY_FAILED = -1;
    /**
     * 加载价格超时时间
     */
    private int GET_PRICE_TIMEOUT = 10000;
    /**
     * Callback ids supplied by the page: card-purchase replies use cardFunId, pay success and
     * failure use moneyPayFunId, the PayPal order and status use webPayFunId, and price and 4G
     * device replies use obtainPriceFunId; each is overwritten by the latest request of its kind.
     */
    private String cardFunId;
    private String moneyPayFunId;
    private String webPayFunId;
    private String obtainPriceFunId;
    /**
     * Order number of the order being paid, set by startPay from the server response and used as
     * the key for verifyOrder and for the success or failure reports to the page.
     */
    private String curOrderNo;

    /**
     * 本地化APP信息和Google平台相关联的参数，比如价格、货币类型
     */
    private List<GooglePlayInfo> googlePlayInfoList;

    /**
     * 从Google查询到价格后的商品信息
     */
    private List<GooglePlayInfo> responseGooglePlayInfo;
    /**
     * 调用Google prices
     */
    private GooglePayViewModle mGooglePayViewModel;
    /**
     * Device the page was opened for; used as the fallback when the page's pay info has no device
     * id, and as the preference key under which the last successful payment time is stored.
     */
    private String deviceId;
    /**
     * SKU details from the latest price queries; startGooglePay can only launch a purchase for a
     * key found here, and purchase callbacks read the product type from it.
     */
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();
    /**
     * 请求失败标志位
     */
    boolean isFaild = false;
    /**
     * APP webview回调上层接口的handler
     */
    private Handler viewHandler;

    private Context context;
    private String webUrl;

    /**
     * Price and currency symbol of the package being ordered, copied from the pay info in
     * requestNewOrder; currency is reported to analytics, with ￥ used while it is still null.
     */
    private String price;
    private String currency;
    private ProgressDialogCallback progressDialogCallback;
    /**
     * Set once the price timeout fires; after that googlePayHandler no longer forwards price lists
     * to the page.
     */
    private boolean isTimeout;
    private AlipayClient alipay;
    private WeixinPay weixinPay;

    private int buyType;
    /**
     * True while a PayPal payment is pending; it blocks new Google or PayPal orders in
     * buyCloudServiceByMoney and is cleared by a PayPal status, by any final result in
     * showOrderToast, or by destory.
     */
    private boolean payPalFlag;
    /**
     * Server response for the current order; reset to null before each new order request so a
     * WeChat result cannot be verified against an earlier order.
     */
    private SuborderRespData orderInfo;
    private PayInfoBean mPayInfoBean;
    private WebView cloud_webview;
    /**
     * Allows a single retry of a SKU query that returns the billing library's ERROR code (6); only
     * the retry path sets it to false and nothing sets it back.
     */
    private boolean isConnectGoogle = true;

    /**
     * Set when a cloud or web purchase starts and exposed through getPurchasing; no method here
     * clears it.
     */
    private boolean isPurchasing;
    /**
     * SMS count supplied by the host through setMsgNum and returned to the page by onGetSMSNum.
     */
    private int msgNum;

    /**
     * SKU keys grouped by product type under inapp and subs; a type with no keys is left out of
     * the map, which requestGoogleSkuPayType relies on to skip or end a query.
     */
    private Map<String, List<String>> mMap;
    /**
     * Order number last passed to verifyOrder; any second call for the same order number returns
     * before doing any work, so one payment is verified once.
     */
    private String lastOrderNo;

    /**
     * Every message first cancels the pending price timeout. what 1 forwards priced items from
     * msg.obj and PAY_FAILED forwards the unpriced list, both only if the timeout has not fired;
     * what 2 verifies a Google order from a PaidOrderReq; 3 and 4 only dismiss the progress
     * dialog.
     */
    private Handler googlePayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            googlePayHandler.removeCallbacks(getPriceTimeout);
            switch (msg.what) {
                case 1:
                    if (!isTimeout) {
                        JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, (List<GooglePlayInfo>) msg.obj, obtainPriceFunId);
                    }
                    break;
                case 2:
                    PaidOrderReq req = (PaidOrderReq) msg.obj;
                    verifyOrder(req.getOrderno(), req.getPayedid(), PAYPLATFORM_GOOGLE);

                    break;
                case 3:
                    dismissProgressDialog();
                    break;
                case 4:
                    dismissProgressDialog();
                    break;
                case PAY_FAILED:
                    if (!isTimeout) {
                        JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, googlePlayInfoList, obtainPriceFunId);
                    }
                    break;
            }

            return false;
        }
    });
    private OnPurchaseCallBack googleCallBack = new OnPurchaseCallBack() {
        @Override
        public void onPurchasesUpdated(@NotNull List<? extends Purchase> purchases) {

        }

        @Override
        public void onUserCancel() {

        }

        @Override
        public void onError(int responseCode) {
        }
    };


    /**
     * Common failure path for order creation: hides the progress dialog and shows the create-order
     * error message.
     */
    private void createOrderFail() {
        dismissProgressDialog();
        showToast(R.string.create_orderid_fail);
    }

    /**
     * Builds the order-creation request for one device, package id and platform, adding the
     * logged-in user id, the fixed app and company ids and the current language code as a string;
     * callers add trade type, show URL and ICCID afterwards.
     */
    private SuborderReqBean createSuborderReq(String did, String platform, String poid) {

        SuborderReqBean suborderReq = new SuborderReqBean();
        suborderReq.setDid(did);
        suborderReq.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        suborderReq.setPoid(poid);
        suborderReq.setApp_id("YOUR_APP_ID");
        suborderReq.setCompany_id("YOUR_COMPANY_ID");
        suborderReq.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
        suborderReq.setPlatform(platform);
        return suborderReq;
    }

    /**
     * Splits the page's product list into SKU keys by product type. Each getSkuList call reparses
     * the same JSON into googlePlayInfoList, which later price lookups and fallback replies use.
     * Example: an item with key a of the non-subscription type and one with key b of the
     * subscription type give {inapp:[a], subs:[b]}; with no subscription items the map holds only
     * inapp.
     */
    private Map<String, List<String>> getCuurentRequestList(String deviceGoogleList) {
        if (mMap != null && mMap.size() > 0) mMap.clear();
        List<String> inAppList = getSkuList(GooglePayViewModle.getNonSubType(), deviceGoogleList);
        List<String> subsList = getSkuList(GooglePayViewModle.getSubsType(), deviceGoogleList);
        mMap = new HashMap<>();
        if (inAppList != null && inAppList.size() > 0) {
            mMap.put("inapp", inAppList);
        }
        if (subsList != null && subsList.size() > 0) {
            mMap.put("subs", subsList);
        }
        return mMap;
    }

    private List<String> getSkuList(String subType, String deviceGoogleList) {

        List<String> skuList;

        googlePlayInfoList = JsonSerializer.fromJsonType(deviceGoogleList, new TypeToken<ArrayList<GooglePlayInfo>>() {
        }.getType());
        skuList = new ArrayList<>();


        for (GooglePlayInfo gpi : googlePlayInfoList) {
            // Only items with a non-empty key whose subscription field equals the requested type
            // are kept, in JSON order.
            if (DeviceUtils.isNotEmpty(gpi.getGoogle_key()) && subType.equals(gpi.getSubscription())) {
                if (TextUtils.isEmpty(gpi.getGoogle_key())) continue;
                skuList.add(gpi.getGoogle_key());
            }
        }
        return skuList;
    }

    /**
     * Finishes a Google purchase by type: a one-time product is consumed and a subscription is
     * acknowledged, and in both cases the purchase token is then sent to verifyOrder for the
     * current order, whatever the billing result code. Any other type string does nothing.
     */
    private void confirmPurchase(Purchase mPurchase, String subType) {
        if (subType.equals("inapp")) {
            mGooglePayViewModel.consumePurchase(mPurchase, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    ZJLog.d("mGooglePayViewModel3", "billingResultCode = " + billingResult.getResponseCode() + "   billingResultCodeMsg = " + billingResult.getDebugMessage() + "    s = " + s);
                    verifyOrder(curOrderNo, mPurchase.getPurchaseToken(), PAYPLATFORM_GOOGLE);
                }
            });
        } else if (subType.equals("subs")) {
            mGooglePayViewModel.acknowledgePurchase(mPurchase, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    ZJLog.d("mGooglePayViewModel3", "billingResultCode = " + billingResult.getResponseCode() + "   billingResultCodeMsg = " + billingResult.getDebugMessage());
                    verifyOrder(curOrderNo, mPurchase.getPurchaseToken(), PAYPLATFORM_GOOGLE);
                }
            });
        }
    }

    /**
     * Price-loading timeout: marks the load as timed out so later results in googlePayHandler are
     * dropped, and sends the page the list parsed from its own request, without store prices.
     */
    Runnable getPriceTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, googlePlayInfoList, obtainPriceFunId);
        }
    };

    /**
     * Implemented by the host screen to show and hide its progress dialog; showProgressDialog and
     * dismissProgressDialog do nothing when no callback was given.
     */
    public interface ProgressDialogCallback {
        void showProgressDialog();

        void onDismissProgressDialog();
    }

    /**
     * 处理Paypal支付结果
     *
     * @param statusMsg
     */
    void paidSuccessForPayPal(String statusMsg) {
        ZJLog.i(TAG, "paypal result===" + statusMsg);
        // The page is told the status arrived before it is evaluated, and the pending-PayPal flag
        // is cleared for every status.
        JsBridgeCaller.getInstance().sendPaypalStatus(cloud_webview, webPayFunId);
        payPalFlag = false;
        try {
            // Only the exact string success counts: it stores the current time under the device id
            // in the file_common preferences and runs the success report. Any other value reports
            // failure and sends message 2 to the host; a null status throws and only hides the
            // dialog.
            if (statusMsg.equals("success")) {
                EasySP.getNamed(context, "file_common").putString(deviceId, TimeUtils.getTimeString());
                showOrderToast(true, 0);
            } else {
                dismissProgressDialog();
                showOrderToast(false, 0);
                viewHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            dismissProgressDialog();
        }

    }

    @UiThread
    void dismissProgressDialog() {
        if (progressDialogCallback != null) progressDialogCallback.onDismissProgressDialog();
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * 检查设备状态是否允许购买
     */
    boolean checkDeviceState(String deviceId) {
        // Checks in order: a device with 4G support, an online device, or a picture doorbell
        // allows the purchase; otherwise the offline tip is shown and false is returned.
        if (DeviceManager.getInstance().isSupport4G2(deviceId)) {
            return true;
        }
        if (DeviceManager.getInstance().isDeviceOnline(deviceId)) {
            return true;
        }
        if (DeviceTypeEnum.PICTURE_DOORBELL == ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType()) {
            return true;
        }
        showToast(R.string.purchase_cloudservice_tips_when_offline);
        return false;
    }

    @UiThread
    public void showToast(String msgStr) {
        dismissProgressDialog();
        // Every toast first hides the progress dialog; no text appears when the message is empty
        // or the host handler is the GPRS screen's handler.
        if (DeviceUtils.isNotEmpty(msgStr) && !(viewHandler instanceof GPRSWebViewActivity.GprsHandler))
            Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    public void showToast(int messageId) {
        dismissProgressDialog();
        // Resource id 0 means no message: the dialog is still hidden but no toast appears.
        if (messageId != 0 && !(viewHandler instanceof GPRSWebViewActivity.GprsHandler)) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从价格字符串中提取数值
     *
     * @param startRegular
     * @return
     */
    public String getPrice(String startRegular) {
        ZJLog.d("getPriceddgdfg", "price = " + startRegular);
        // Returns the first run of digits with separators and an optional decimal part, so a store
        // price such as US$1,234.56 yields 1,234.56; when nothing matches the result is the empty
        // string.
        Pattern pattern = Pattern.compile("([\\d+[,|\\s]{0,1}\\d+]{1,}(\\.\\d+)?)");
        Matcher matcher = pattern.matcher(startRegular);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * 初始化Webview
     *
     * @param progressText
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(TextView progressText) {
        // JavaScript must be on for the bridge; caching is off so each load fetches the page
        // again, and on Lollipop and later HTTP content inside the page is never loaded.
        WebSettings settings = cloud_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);

        // The chrome client reports progress to onLoadingProgress and the progress view;
        // registering with JsBridgeHub routes page calls to the CloudJsCallback methods here.
        JSBridgeWebChromeClient chromeClient = new JSBridgeWebChromeClient(this);
        chromeClient.setProgressView(progressText);
        JsBridgeHub.getInstance().register(this);
        cloud_webview.setSaveEnabled(false);
        cloud_webview.setWebChromeClient(chromeClient);
        cloud_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // When the host has marked an earlier load as failed, a finished load sends
                // message 10 with the URL; the finish time is kept as stayStartTime.
                if (isFaild) {
                    viewHandler.sendMessage(viewHandler.obtainMessage(10, url));
                }
                stayStartTime = System.currentTimeMillis();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the dialog, clears the failure flag and sends -1 to the host.
                dismissProgressDialog();
                isFaild = false;
                viewHandler.sendEmptyMessage(-1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                ZJLog.d("shouldOverrideUrlLoading", "url = " + url);
                // WeChat web-pay URLs are not loaded in the WebView but handed to an external app
                // with ACTION_VIEW; all other URLs use the default handling.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

        });
        // Relies on setCloudBase having set cloud_webview, webUrl and viewHandler first.
        cloud_webview.loadUrl(webUrl);

    }

    public boolean getPurchasing() {
        return isPurchasing;
    }

    private long stayStartTime;
    private long stayDuration;

    public void setStayDuration(long legth) {
        stayDuration = legth;
    }

    /**
     * 记录购买行为
     */
    public void onPurchaseEvent() {
        // Does nothing until a money purchase has stored mPayInfoBean.
        if (null == mPayInfoBean) return;

        String poid = mPayInfoBean.getPoid();
        int poId = 0;
        // A non-numeric package id leaves poId at 0, which falls through to the 高级 branch with an
        // empty duration option.
        try {
            poId = Integer.parseInt(poid);
        } catch (Exception e) {

        }
        String text = "";
        String option = "";
        // Package ids map to a tier and a duration. Example: poid 83 lies in 81–84, so text is 基础
        // and option is 6个月; poid 7 lies in 5–8, giving 标准 and 6个月; any id outside the two listed
        // tiers becomes 高级, and only 9–12, 71–74 and 101–104 get a duration.
        if ((poId <= 84 && poId >= 81) || (poId <= 4 && poId >= 1) || (poId <= 54 && poId >= 51)) {
            text = "基础";
            switch (poId) {
                case 54:
                case 84:
                case 4:
                    option = "12个月";
                    break;
                case 53:
                case 83:
                case 3:
                    option = "6个月";
                    break;
                case 52:
                case 82:
                case 2:
                    option = "3个月";
                    break;
                case 51:
                case 81:
                case 1:
                    option = "1个月";
                    break;
            }
        } else if ((poId <= 94 && poId >= 91) || (poId <= 8 && poId >= 5) || (poId <= 64 && poId >= 61)) {
            text = "标准";

            switch (poId) {
                case 64:
                case 94:
                case 8:
                    option = "12个月";
                    break;
                case 63:
                case 93:
                case 7:
                    option = "6个月";
                    break;
                case 62:
                case 92:
                case 6:
                    option = "3个月";
                    break;
                case 61:
                case 91:
                case 5:
                    option = "1个月";
                    break;

            }
        } else {
            text = "高级";
            switch (poId) {
                case 12:
                case 74:
                case 104:
                    option = "12个月";
                    break;
                case 11:
                case 73:
                case 103:
                    option = "6个月";
                    break;
                case 10:
                case 72:
                case 102:
                    option = "3个月";
                    break;
                case 9:
                case 71:
                case 101:
                    option = "1个月";
                    break;

            }
        }
        // Whole seconds from the value given to setStayDuration until now; 90500 ms elapsed gives
        // 90.
        long duration = (System.currentTimeMillis() - stayDuration) / 1000;
        ChargePackageManager chargePackageManager = ChargePackageManager.getInstance();
        // A current package id of 5 or more is reported as hasManyCharge.
        int count = chargePackageManager.getCurChargePackageId(context, mPayInfoBean.getDid());
        boolean hasManyCharge = count >= 5;
        boolean isAlibcYes = AlibcHelper.getInstance(context).isAvailable();
        // payResult must already be set by showOrderToast, since it is reported here as the
        // purchase outcome.
        UmengManager.recordPurchase(
                context,
                text,
                option,
                String.valueOf(duration),
                mPayInfoBean.getPlatform(),
                payResult,
                isAlibcYes,
                hasManyCharge);
    }

    @Override
    public void get4GDeviceListInfo(String functionId, String deviceListJson) {
        // On the GPRS screen the page's device list is replaced by the activity's own JSON; the
        // function id is also kept as obtainPriceFunId, so later price replies use this id.
        if (context instanceof GPRSWebViewActivity) {
            deviceListJson = ((GPRSWebViewActivity) context).getGprsDeviceJson();
        }
        this.obtainPriceFunId = functionId;
        JsBridgeCaller.getInstance().sendGprsDeviceList(cloud_webview, functionId, deviceListJson);
    }

    @Override
    public void getCurrentDeviceInfo(String functionId, String jsonInfo) {
        // Sends the list JSON built for this device only, while getDeviceList passes null to get
        // every device.
        String json = CloudServiceManager.getInstance().getDeviceListJson(deviceId);
        JsBridgeCaller.getInstance().sendCurrentDeviceInfo(cloud_webview, functionId, json);
    }

    @Override
    public void getDeviceList(String functionId, String jsonInfo) {
        String json = CloudServiceManager.getInstance().getDeviceListJson(null);
        JsBridgeCaller.getInstance().sendDeviceList(cloud_webview, functionId, json);
    }

    @Override
    public void rewardVideoAdvert(String functionId, String jsonInfo) {
        ZJLog.d("rewardVideoAdvert", "jsonInfo = " + jsonInfo);
        // Forwarded to the host as message 2075 with the function id in the bundle; the JSON is
        // only logged.
        Message message = new Message();
        message.what = 2075;
        Bundle bundle = new Bundle();
        bundle.putString("functionId", functionId);
        message.setData(bundle);
        viewHandler.sendMessage(message);
    }


    @Override
    public void sendProduct(String functionId, String jsonInfo) {
        // Forwarded as message 2076 carrying both the function id and the raw JSON.
        Message message = new Message();
        message.what = 2076;
        Bundle bundle = new Bundle();
        bundle.putString("functionId", functionId);
        bundle.putString("data", jsonInfo);
        message.setData(bundle);
        viewHandler.sendMessage(message);
    }

    /**
     * Binds this base to its host: context, device, handler, URL, buy type, WebView and dialog
     * callback. It must run before initWebView and before any bridge call, and be paired with
     * destory, which unregisters the WeChat receiver.
     */
    public void setCloudBase(Context context, String deviceId, Handler viewHandler, String weburl, int buyType, WebView cloud_webview, ProgressDialogCallback progressDialogCallback) {
        this.context = new WeakReference<>(context).get();
        this.deviceId = deviceId;
        this.viewHandler = viewHandler;
        this.webUrl = weburl;
        this.buyType = buyType;
        this.cloud_webview = cloud_webview;
        this.progressDialogCallback = progressDialogCallback;

        // The context must be an Activity, since both the Alipay client and the billing view model
        // cast it; Alipay results come back through aliPayHandler.
        alipay = new AlipayClient((Activity) this.context, aliPayHandler);
        weixinPay = new WeixinPay(this.context);
        IntentFilter filter = new IntentFilter();
        // On API 26 and later, when the model string contains all three markers, the receiver goes
        // through LocalBroadcastManager; otherwise it is registered as not exported, so only
        // broadcasts from this app reach it. destory picks the same branch to unregister.
        filter.addAction("com.torrelia.care.viewer.wxpay");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
            LocalBroadcastManager.getInstance(context).registerReceiver(WxPayReceiver, filter);
        } else {
            ContextCompat.registerReceiver(context, WxPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        ZJLog.i(TAG, "webUrl is " + weburl);
        // Initialises the billing view model used by price queries and purchases.
        mGooglePayViewModel = GooglePayViewModle.getInstance((Activity) this.context).init();
    }

    public void verifyGooglePayOrder(int requestCode, int resultCode, Intent imtent) {
    }

    /**
     * Maps an Alipay result status to a message: 8000 in progress, 4000 failure, 6001 user
     * cancelled, 6002 network error; any other status returns 0, which showOrderToast replaces
     * with the generic failure text.
     */
    private int getErrorMsg(String resultStatus) {
        if (TextUtils.equals(resultStatus, "8000")) {
            return R.string.alipay_code_in_progress;
        }
        if (TextUtils.equals(resultStatus, "4000")) {
            return R.string.alipay_code_fail;
        }
        if (TextUtils.equals(resultStatus, "6001")) {
            return R.string.alipay_code_user_canceled;
        }
        if (TextUtils.equals(resultStatus, "6002")) {
            return R.string.alipay_code_net_error;
        }
        return 0;
    }

    private Handler aliPayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 2 carries a result string. Status 9000 leads to server verification
                // with the result as the paid id; any other status reports failure with the mapped
                // message.
                case 2:
                    String resultInfo = (String) msg.obj;
                    AlipayPayResult payResult = new AlipayPayResult();
                    payResult.parse(resultInfo);
                    ZJLog.i(TAG, "cloud alipay result=" + payResult.toString());

                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        verifyOrder(curOrderNo, payResult.getResult(), PAYPLATFORM_ALIPAY);
                    } else {
                        dismissProgressDialog();
                        showOrderToast(false, getErrorMsg(payResult.getResultStatus()));
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onBuyCloudServiceByCloudCard(String webFunId, String jsonInfo) {
        cardFunId = webFunId;
        // Unparseable JSON is ignored; the device must pass checkDeviceState before the card is
        // redeemed.
        CardPayInfo cardPayInfo = JsonSerializer.fromJson(jsonInfo, CardPayInfo.class);
        if (cardPayInfo != null) {
            if (checkDeviceState(cardPayInfo.getDid())) {
                buyCloudServiceByCloudCard(cardPayInfo.getCoupon(), cardPayInfo.getVerifycode(), cardPayInfo.getDid());
            }
        }
    }

    /**
     * 使用云服务卡购买
     *
     * @param couponCode
     * @param verifyCode
     * @param deviceId
     */
    public void buyCloudServiceByCloudCard(String couponCode, String verifyCode, final String deviceId) {
        showProgressDialog();
        PayforCardReq req = new PayforCardReq();
        req.setDid(deviceId);
        req.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        req.setApp_id("YOUR_APP_ID");
        req.setCompany_id("YOUR_COMPANY_ID");
        req.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
        req.setCoupon(couponCode);
        req.setVerifycode(verifyCode);
        // On success the page receives the whole response under cardFunId and the device's
        // packages are refreshed; an empty body returns silently, and a non-success HTTP status
        // only hides the dialog.
        ApiManager.getInstance().createService().payForCard(ServerUrls.payForCardUrl, req).enqueue(new Callback<PayforCardResp>() {
            @Override
            public void onFailure(Call<PayforCardResp> arg0, Throwable arg1) {
                dismissProgressDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onResponse(Call<PayforCardResp> arg0, Response<PayforCardResp> resp) {
                dismissProgressDialog();
                if (resp.isSuccessful()) {
                    PayforCardResp responseResult = resp.body();

                    if (responseResult == null) {
                        return;
                    }
                    JsBridgeCaller.getInstance().sendCardPayResult(cloud_webview, JsonSerializer.toJson(responseResult), cardFunId);
                    ChargePackageManager.getInstance().refreshDeviceChargePackages(deviceId);
                }
            }
        });
    }

    @Override
    public void buyCloudServiceByMoney(String webFunId, String jsonInfo) {
    }

    @Override
    public void onBuyCloudServiceByMoney(String webFunId, final String jsonInfo) {
        moneyPayFunId = webFunId;
        // isPurchasing is set for cloud and web purchases; the SMS variant below leaves it
        // unchanged.
        isPurchasing = true;
        buyCloudServiceByMoney(jsonInfo, false);
    }

    @Override
    public void onBuySMSServiceByMoney(String webFunId, String jsonInfo) {
        moneyPayFunId = webFunId;
        buyCloudServiceByMoney(jsonInfo, false);
    }

    @Override
    public void onBuyCloudServiceWebscr(String webFunId, String jsonInfo) {
        webPayFunId = webFunId;
        isPurchasing = true;
        // true selects the MWEB web-payment trade type in requestNewOrder.
        buyCloudServiceByMoney(jsonInfo, true);
    }

    /**
     * Outcome of the last payment, written by showOrderToast just before onPurchaseEvent reads it.
     */
    private boolean payResult;

    public void buyCloudServiceByMoney(String jsonInfo, boolean isWebscr) {
        ZJLog.i(TAG, "cloud payinfo===" + jsonInfo);
        // Invalid JSON ends the purchase silently. The device is woken first, and the order is
        // requested only once awakeDeviceIfSleeping calls onStart.
        final PayInfoBean payInfoBean = JsonSerializer.fromJson(jsonInfo, PayInfoBean.class);
        if (payInfoBean != null) {
            mPayInfoBean = payInfoBean;
            DeviceManager.getInstance().awakeDeviceIfSleeping(payInfoBean.getDid(),
                    new StartRequestCallback() {
                        @Override
                        public void onStart() {
                            if (TextUtils.isEmpty(mPayInfoBean.getDid())) {
                                mPayInfoBean.setDid(deviceId);
                            }
                            // While a PayPal payment is pending, a new Google or PayPal order is
                            // refused with the paying notice; other platforms continue.
                            if (payPalFlag && (payInfoBean.getPlatform().equals(PAYPLATFORM_GOOGLE) || payInfoBean.getPlatform().equals(PAYPLATFORM_PAYPAL))) {
                                openDialogMessage(R.string.alert_title, R.string.cloud_paypal_paying);
                                return;
                            }
                            requestNewOrder(payInfoBean, isWebscr);
                        }
                    });
        }
    }

    /**
     * Shows a titled notice with one OK button; AlertDialog buttons close their dialog on click.
     */
    public void openDialogMessage(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    public void setPayFlag() {
        payPalFlag = false;
    }

    @Background
    void requestNewOrder(PayInfoBean payInfoBean, boolean isWebscr) {
        if (TextUtils.isEmpty(payInfoBean.getDid())) {
            payInfoBean.setDid(deviceId);
        }

        // The device-state check applies only when no phone number is given and this is not an SMS
        // purchase; an SMS purchase for an offline device still proceeds.
        if (TextUtils.isEmpty(payInfoBean.getPhoneNo()) && buyType != BUY_TYPE_SMS && !checkDeviceState(TextUtils.isEmpty(payInfoBean.getDid()) ? deviceId : payInfoBean.getDid())) {
            return;
        }
        SuborderReqBean suborderReq = createSuborderReq(payInfoBean.getDid(), payInfoBean.getPlatform(), payInfoBean.getPoid());
        // Web payments ask the server for trade type MWEB and pass the page's return URL.
        if (isWebscr) {
            suborderReq.setTrade_type("MWEB");
            suborderReq.setShow_url(payInfoBean.getShow_url());
        }
        if (suborderReq != null) {
            suborderReq.setIccid(payInfoBean.getPhoneNo());
            price = payInfoBean.getPrice();
            currency = payInfoBean.getCurrency_symbol();
            showProgressDialog();
            // Cleared so that a WeChat result arriving before the new order exists is not verified
            // against the old order.
            orderInfo = null;
            ApiManager.getInstance().createService().createOrder(ServerUrls.subOrderUrl, suborderReq).enqueue(new Callback<SuborderRespBean>() {
                @Override
                public void onFailure(Call<SuborderRespBean> call, Throwable t) {
                    createOrderFail();
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<SuborderRespBean> call, Response<SuborderRespBean> response) {
                    // A successful HTTP response hides the dialog and hands the body to startPay,
                    // which also handles a null body; an HTTP error or network failure shows the
                    // create-order error.
                    if (response.isSuccessful()) {
                        dismissProgressDialog();
                        SuborderRespBean resHttp = response.body();
                        startPay(resHttp, payInfoBean);
                    } else {
                        createOrderFail();
                    }
                }
            });

        }
    }

    /**
     * Dispatches a created order to its payment platform. Server code 1000 means the order was
     * created; its number becomes curOrderNo before any platform starts, so each result path
     * verifies this order. An unknown platform does nothing; any other code shows the error with
     * the code appended, so code 1002 ends the text with ,error:1002.
     */
    private void startPay(SuborderRespBean resp, final PayInfoBean payInfoBean) {
        if (resp == null || resp.getData() == null) {
            createOrderFail();
            return;
        }
        if (resp.getCode() == PAY_SUCCESS) {
            orderInfo = resp.getData();
            curOrderNo = orderInfo.getOrderno();
            switch (payInfoBean.getPlatform()) {
                case PAYPLATFORM_PAYPAL:
                    UmengManager.recordEvent(context, "Paypal");
                    startPayPal(orderInfo);
                    break;
                case PAYPLATFORM_ALIPAY:
                    UmengManager.recordEvent(context, "支付宝");
                    startAliPay(orderInfo.getPackageValue());
                    break;
                case PAYPLATFORM_GOOGLE:
                    UmengManager.recordEvent(context, "谷歌支付");
                    // Google Play uses the product key from the page, not the server order data;
                    // the order number travels only through curOrderNo.
                    startGooglePay(payInfoBean.getGoogle_key());
                    break;
                case PAYPLATFORM_WEIXIN:
                    UmengManager.recordEvent(context, "微信");
                    startWeiXinPay(orderInfo);
                    break;
                default:
                    break;
            }
        } else {
            showToast(context.getString(R.string.create_orderid_fail) + ",error:" + resp.getCode());
        }
    }

    @Background
    void verifyOrder(String orderNo, String orderPayedId, String payPlatform) {
        // Duplicate guard: a second call for the order number already being verified returns at
        // once.
        ZJLog.d("mGooglePayViewModel1", "" + orderNo.equals(lastOrderNo));
        if (orderNo.equals(lastOrderNo)) return;
        lastOrderNo = orderNo;
        showProgressDialog();
        // The order is saved locally before the request and deleted only after the server confirms
        // code 1000, so an unconfirmed payment stays recorded.
        new UserOrderBean(orderNo, orderPayedId, payPlatform).save();
        PaidOrderReq req = new PaidOrderReq(orderNo, orderPayedId, payPlatform);
        ApiManager.getInstance().createService().payOrder(ServerUrls.paidOrderUrl, req).enqueue(new Callback<PaidOrderResp>() {
            @Override
            public void onFailure(Call<PaidOrderResp> arg0, Throwable arg1) {
                showOrderToast(false, 0);
                ZJLog.d("mGooglePayViewModel1", "t = " + arg1.getMessage());
            }

            @Override
            public void onResponse(Call<PaidOrderResp> arg0, Response<PaidOrderResp> response) {
                ZJLog.d("mGooglePayViewModel1", "response = " + response.isSuccessful());
                if (response.isSuccessful()) {
                    PaidOrderResp resp = response.body();
                    // Success needs both a successful HTTP response and code 1000; it stores the
                    // payment time under the device id and reports success. Everything else,
                    // including a null body, reports failure.
                    if (resp != null && resp.getCode() == PAY_SUCCESS) {
                        EasySP.getNamed(context, "file_common").putString(deviceId, TimeUtils.getTimeString());
                        LitePal.deleteAll(UserOrderBean.class, "orderno = ?", orderNo);
                        showOrderToast(true, 0);
                        return;
                    }
                }
                showOrderToast(false, 0);
            }
        });
    }

    @UiThread
    void showProgressDialog() {
        if (progressDialogCallback != null) {
            progressDialogCallback.showProgressDialog();
        }

    }

    /**
     * Marks PayPal as pending, shows the paying notice, hides the progress dialog and sends the
     * order to the page under webPayFunId.
     */
    @UiThread
    void startPayPal(SuborderRespData orderInfo) {
        payPalFlag = true;
        openDialogMessage(R.string.alert_title, R.string.cloud_paypal_paying);
        dismissProgressDialog();
        ZJLog.i(TAG, "paypal curOrderNo=======" + curOrderNo);
        JsBridgeCaller.getInstance().sendPaypalOrder(cloud_webview, webPayFunId, orderInfo);
    }

    @UiThread
    void startWeiXinPay(SuborderRespData orderInfo) {

        // A false return from pay shows the not-installed tip; a started payment reports back
        // through WxPayReceiver.
        if (!weixinPay.pay(orderInfo)) {
            showToast(R.string.wxclient_is_not_installed_tips);
        }
    }

    public void startAliPay(String packageValue) {
        // Alipay's result is delivered to aliPayHandler.
        alipay.pay(packageValue);
    }

    @UiThread
    void startGooglePay(final String googleKey) {

        // Looks up the key among SKU details loaded by the price queries; if the key is empty, the
        // view model is null or no loaded SKU matches, no purchase starts and nothing is reported.
        if (mGooglePayViewModel != null) {
            ZJLog.i(TAG, "google play curOrderNo=======" + curOrderNo);
            for (SkuDetails details : mSkuDetailsList) {
                if (TextUtils.isEmpty(googleKey)) continue;
                if (googleKey.equals(details.getSku())) {
                    mGooglePayViewModel.launchBillingFlow(details, new OnPurchaseCallBack() {
                        @Override
                        public void onUserCancel() {
                            ZJLog.d("mGooglePayViewModel1", "onUserCancel");
                            showOrderToast(false, 0);
                        }

                        @Override
                        public void onPurchasesUpdated(@NotNull List<? extends Purchase> purchases) {
                            // Each purchase's type comes from the loaded SKU matching its first
                            // product id, defaulting to inapp, and decides whether confirmPurchase
                            // consumes or acknowledges it.
                            for (Purchase purchase : purchases) {
                                String subType = "inapp";
                                for (SkuDetails details : mSkuDetailsList) {
                                    if (purchase.getSkus().get(0).equals(details.getSku())) {
                                        subType = details.getType();
                                        break;
                                    }
                                }
                                confirmPurchase(purchase, subType);
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            ZJLog.d("mGooglePayViewModel1", "responseCode = " + responseCode);
                        }
                    });
                    return;
                }
            }
        }
    }

    @UiThread
    void showOrderToast(boolean isSuccess, int failMsgId) {
        String googleisYes = AlibcHelper.getInstance(context).isAvailable() ? "是" : "否";
        String curMoneyType = "￥";
        if (isSuccess) {
            // payResult is set before onPurchaseEvent so analytics get this outcome. Success also
            // refreshes the device's packages, tells the page under moneyPayFunId, releases the
            // AlibcHelper and sends message 1 to the host.
            payResult = true;
            onPurchaseEvent();
            UmengManager.recordOrderResult(context, "成功", googleisYes, currency != null ? currency : curMoneyType);
            ChargePackageManager.getInstance().refreshDeviceChargePackages(deviceId);
            JsBridgeCaller.getInstance().sendPaySuccess(cloud_webview, curOrderNo, moneyPayFunId);
            AlibcHelper.getInstance(context).release();

            viewHandler.sendEmptyMessage(1);
            showToast(R.string.order_paid_success);
        } else {
            // Failure is reported to analytics and the page, then failMsgId is shown, or the
            // generic failure text when it is 0.
            UmengManager.recordOrderResult(context, "失败", googleisYes, currency != null ? currency : curMoneyType);
            JsBridgeCaller.getInstance().sendPayFailure(cloud_webview, moneyPayFunId, curOrderNo);
            payResult = false;
            onPurchaseEvent();
            showToast(failMsgId == 0 ? R.string.order_paid_fail : failMsgId);
        }
        // Either outcome ends a pending PayPal payment.
        setPayFlag();

    }

    public void setIsFild(boolean isFaild) {
        this.isFaild = isFaild;
    }

    public void reSetFaildFlag(boolean isFaild) {
        this.isFaild = isFaild;
    }

    private BroadcastReceiver WxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            final String action = intent.getAction();
            if (DeviceUtils.isNotEmpty(action))
                if (action.equals("com.torrelia.care.viewer.wxpay")) {
                    // A missing resultCode defaults to 1 and counts as failure; only 0 with a
                    // created order leads to verification, using the order's noncestr as the paid
                    // id.
                    final int resultCode = intent.getIntExtra("resultCode", 1);
                    ZJLog.i(TAG, "weixin resultCode==" + resultCode);
                    if (resultCode == 0) {
                        if (orderInfo != null) {

                            verifyOrder(curOrderNo, orderInfo.getNoncestr(), PAYPLATFORM_WEIXIN);
                        } else {
                            dismissProgressDialog();
                            showOrderToast(false, 0);
                        }
                    } else {
                        dismissProgressDialog();
                        showOrderToast(false, 0);
                    }

                }
        }

    };

    /**
     * Undoes setCloudBase: clears the PayPal flag, unregisters the receiver through the same
     * branch used to register it and releases the bridge hub. unregisterReceiver throws
     * IllegalArgumentException for a receiver not registered, which is caught and logged, so a
     * second call does not crash.
     */
    public void destory() {
        try {
            if (context == null) {
                return;
            }

            payPalFlag = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(WxPayReceiver);
            } else {
                context.unregisterReceiver(WxPayReceiver);
            }
            JsBridgeHub.getInstance().release();
        } catch (IllegalArgumentException e) {
            ZJLog.d("CloudBase", "destory exception = " + e.getMessage());
        }
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    @Override
    public void onLoadingProgress(int progress) {
        // Pending progress messages are removed first so the host handles only the latest value,
        // carried in arg1.
        viewHandler.removeMessages(0);
        viewHandler.sendMessage(viewHandler.obtainMessage(0, progress, 0));
    }

    @Override
    public void onObtainAppStorePrice(String functionId, String jsonInfo) {
        // Price requests start with one-time products; requestGoogleSkuPayType moves on to
        // subscriptions.
        this.obtainPriceFunId = functionId;
        loadingGooglePlayPrice(jsonInfo, "inapp");
    }

    /**
     * Queries one product type and chains to the next. inapp with no keys jumps straight to subs;
     * any other type with no keys does nothing. Example: {inapp:[a], subs:[b]} queries a, then b,
     * and sends prices after the subs reply; {subs:[b]} skips to subs; {inapp:[a]} sends after the
     * inapp reply, and the queued subs step finds no keys.
     */
    private void requestGoogleSkuPayType(final String subType) {
        List<String> list = mMap.get(subType);
        if ((list == null || list.size() == 0) && subType.equals("inapp")) {
            requestGoogleSkuPayType("subs");
            return;
        }
        if (list != null && list.size() > 0) {
            mGooglePayViewModel.querySkuDetails(subType, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    ZJLog.d("mGooglePayViewModel", "getDebugMessage = " + billingResult.getDebugMessage() + "  billingResult = " + billingResult.getResponseCode() + "  list = " + list);
                    // ERROR (6) from the billing library triggers one repeat of the same query;
                    // the flag is then cleared, so a second ERROR falls through to the failure
                    // reply.
                    if (billingResult.getResponseCode() == 6 && isConnectGoogle) {

                        requestGoogleSkuPayType(subType);
                        isConnectGoogle = false;
                        return;
                    }
                    if (billingResult.getResponseCode() == 0 && list != null) {
                        if (billingResult.getResponseCode() == 0) {
                            if (responseGooglePlayInfo == null)
                                responseGooglePlayInfo = new ArrayList<>();
                            // A new inapp response replaces earlier details, while a subs response
                            // is appended, so purchases of either type can be found later.
                            if (subType.equals("inapp") && mSkuDetailsList.size() > 0) {
                                mSkuDetailsList.clear();
                            }
                            mSkuDetailsList.addAll(list);

                            // Each loaded SKU updates the matching entry of googlePlayInfoList
                            // with the store currency code and the numeric price from getPrice.
                            // The probe carries only the key, so the match rests on how
                            // GooglePlayInfo defines equality.
                            for (SkuDetails skuDetails1 : mSkuDetailsList) {
                                skuDetails1.getSubscriptionPeriod();
                                GooglePlayInfo googlePlayInfo = new GooglePlayInfo();
                                googlePlayInfo.setGoogle_key(skuDetails1.getSku());
                                int indexOf = googlePlayInfoList.indexOf(googlePlayInfo);
                                GooglePlayInfo googlePlayInfo1 = googlePlayInfoList.get(indexOf);
                                googlePlayInfo1.setCurrency_symbol(skuDetails1.getPriceCurrencyCode());
                                googlePlayInfo1.setGoogle_key(skuDetails1.getSku());
                                String price = getPrice(skuDetails1.getPrice());
                                googlePlayInfo1.setPrice(price);
                                responseGooglePlayInfo.add(googlePlayInfo1);
                            }
                            // Inapp prices are sent at once only when there are no subscription
                            // keys; otherwise the page waits for the subs reply. After an inapp
                            // reply the subs query is queued.
                            if (mMap.size() == 1 && mMap.get("inapp") != null) {
                                googlePayHandler.post(() -> showInappPrices());
                            }
                            if (subType.equals("subs")) {
                                googlePayHandler.post(() -> showSubsPrices());
                            }
                        } else {
                            if (subType.equals("subs")) {
                                googlePayHandler.post(() -> showDefaultPrices());
                            }
                        }
                        if (!subType.equals("subs")) {
                            googlePayHandler.post(() -> requestSubsPrices());
                        }
                    } else {
                        // A non-OK result, or a null list, calls the page's failure function with
                        // err_code -1 under obtainPriceFunId.
                        cloud_webview.loadUrl("javascript:torrelia.failure(" + obtainPriceFunId + ", '{\"err_code\":\"-1\"}');");
                    }
                }

                private void showInappPrices() {
                    JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, responseGooglePlayInfo, obtainPriceFunId);
                }

                private void showSubsPrices() {
                    JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, responseGooglePlayInfo, obtainPriceFunId);

                }

                private void showDefaultPrices() {
                    JsBridgeCaller.getInstance().sendGooglePlayInfo(cloud_webview, googlePlayInfoList, obtainPriceFunId);

                }

                private void requestSubsPrices() {
                    requestGoogleSkuPayType("subs");
                }
            }, list);
        }
    }

    public void loadingGooglePlayPrice(String deviceListJson, String type) {
        // An empty list is ignored; otherwise the SKU map is rebuilt and the query chain starts
        // with the given type.
        if (TextUtils.isEmpty(deviceListJson)) return;
        mMap = getCuurentRequestList(deviceListJson);
        requestGoogleSkuPayType(type);
    }

    @Override
    public void skipToOhterPages(String functionId, String jsonInfo) {
        ZJLog.d("skipToOhterPages", "jsonInfo = " + jsonInfo);
        try {
            // Opens CloudServiceOrderActivity with the url from the JSON; a missing url or bad
            // JSON is only logged.
            JSONObject jsonObject = new JSONObject(jsonInfo);
            String url = jsonObject.getString("url");
            Intent intent = new Intent(context, CloudServiceOrderActivity.class);
            intent.putExtra("web_url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            ZJLog.d("skipToOhterPages", "error jsonInfo = " + jsonInfo);
        }
    }

    @Override
    public void checkMotionDetection(String webFunId, String jsonInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            String did = jsonObject.getString("did");
            MotionAlarmHelper helper = MotionAlarmHelper.forDevice(did);
            // Face devices get face detection turned on without asking. Other devices whose motion
            // alarm is off get a confirm dialog that opens this device's alert settings; the texts
            // are set after the dialog is shown, with doorbell wording for doorbells.
            if (DeviceManager.getInstance().isFaceDevice(DeviceManager.DeviceType.FACE_DEVICE, did)) {
                MotionAlarmHelper.forDevice(did).setFaceDetectionEnabled(did, true);
            } else if (!helper.isMotionAlarmEnabled()) {
                DialogHelper dialogHelper = DialogHelper.getInstance();
                dialogHelper.showDefaultDialog((Activity) context, new DialogUtilCallBack() {
                    @Override
                    public void onConfirm() {
                        dialogHelper.dismissAll();
                        Intent intent = new Intent(context, CameraAlertSettingActivity.class);
                        intent.putExtra("deviceId", did);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        dialogHelper.dismissAll();
                    }
                });
                if (DeviceManager.getInstance().isDoorbell(did)) {
                    dialogHelper.setContent(context.getString(R.string.doorbell_cloud_need_to_open_motion_tips));
                    dialogHelper.setTitle(context.getString(R.string.doorbell_cloud_need_to_open_motion_title));
                } else {
                    dialogHelper.setContent(context.getString(R.string.cloud_need_to_open_motion_tips));
                    dialogHelper.setTitle(context.getString(R.string.cloud_need_to_open_motion_title));
                }

                dialogHelper.setRightButtonText(context.getString(R.string.ok_btn));
                dialogHelper.setLeftButtonText(context.getString(R.string.cancel_btn));
                dialogHelper.setLeftButtonTextColor(R.color.color_007AFF);
                dialogHelper.setRightButtonTextColor(R.color.color_007AFF);
            }
        } catch (Exception e) {
            new StringBuilder().append("json 解析失败  jsonInfo =").append(jsonInfo);
        }

    }

    @Override
    public void getChannelInfo(String functionId, String jsonInfo) {
        JsBridgeCaller.getInstance().sendChannelInfo(cloud_webview, functionId);
    }

    @Override
    public void onGetSMSNum(String functionId) {
        JsBridgeCaller.getInstance().sendSmsNum(cloud_webview, this.msgNum, functionId);
    }

    @Override
    public void onGetUserLoginInfo(String functionId) {
        // The avatar is sent only for a third-party login; otherwise face is empty.
        final boolean isLoginByThird = EasySP.getDefault(context).getBoolean("isLoginByThird", false);
        UserLoginInfo userLoginInfo = new UserLoginInfo();
        userLoginInfo.setCompany_id("YOUR_COMPANY_ID");
        userLoginInfo.setApp_id("YOUR_APP_ID");
        userLoginInfo.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        userLoginInfo.setAppVersion(AppInstallUtils.getAppVersion(context));
        userLoginInfo.setName(LocalDataCleaner.getInstance(context).getUserName());
        userLoginInfo.setFace(isLoginByThird ? EasySP.getDefault(context).getString("userIcon") : "");
        JsBridgeCaller.getInstance().sendUserLoginInfo(cloud_webview, functionId, userLoginInfo);
    }

    @Override
    public void onGetDeviceInfo(String functionId, String jsonInfo) {
        // Uses the screen's own device id, not one from the page; an empty name is replaced by the
        // default device name.
        DeviceBean mDeviceInfo = DeviceConfigManager.getInstance().getDevice(deviceId).getDeviceInfo();
        String deviceName = mDeviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = context.getString(R.string.default_new_device_name);
        }
        JsBridgeCaller.getInstance().sendDeviceInfo(cloud_webview, functionId, deviceId, deviceName, String.valueOf(mDeviceInfo.getOsType()), String.valueOf(mDeviceInfo.getSdkVersion()));
    }

    @Override
    public void backCloud(String webFunId, String jsonInfo) {
        // Closes the order screen only when this base runs inside it.
        if (context instanceof CloudServiceOrderActivity) {
            ((CloudServiceOrderActivity) context).finish();
        }
    }

    @Override
    public void onNoticePaypalStatus(String webFunId, String jsonInfo) {
        try {
            JSONObject dataObject = new JSONObject(jsonInfo);
            // JSON without status, or unparseable JSON, leaves the PayPal state unchanged.
            if (dataObject.has("status")) {
                paidSuccessForPayPal(dataObject.getString("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuyBackMain(String webFunId) {
        viewHandler.sendEmptyMessage(1032);

    }

    /**
     * Registers this object with the bridge hub again, as initWebView does.
     */
    public void setCallback() {
        JsBridgeHub.getInstance().register(this);
    }

    @Override
    public void canGoBack(int webFunId) {
        if (context != null && context instanceof GPRSWebViewActivity) {
            ((GPRSWebViewActivity) context).canGoBack(webFunId);
        }
    }

    @Override
    public void clickSuccess(String webFunId) {
        viewHandler.sendEmptyMessage(10000);
    }

    @Override
    public void onFirstPurchase(String webFunId) {
        // Tells the page whether the AlibcHelper reports itself available.
        boolean available = AlibcHelper.getInstance(context).isAvailable();
        Log.e(TAG, "onFirstPurchase: " + available);
        JsBridgeCaller.getInstance().sendFirstPurchase(cloud_webview,webFunId,available);
    }

    /**
     * Pays an existing order again: the same JSON is read both as the repay request, given the
     * current user id, and as pay info for startPay, so the platform and Google key come from the
     * page. The result is delivered on the main thread; an error hides the dialog and calls the
     * page's failure function with the order number.
     */
    @Override
    public void buyCloudServiceByOrderNo(String webFunId, String jsonInfo) {
        ZJLog.i("buyCloudServiceByOrderNo", "functionId = " + webFunId + "jsonInfo = " + jsonInfo);
        try {
            progressDialogCallback.showProgressDialog();
            String uid = ZJViewerSdk.getInstance().getUserInstance().getUserId();
            CloudServiceByOrderReq cloudServiceByOrderReq = JsonSerializer.fromJson(jsonInfo, CloudServiceByOrderReq.class);
            cloudServiceByOrderReq.setUid(uid);
            PayInfoBean payInfoBean = JsonSerializer.fromJson(jsonInfo, PayInfoBean.class);
            RetrofitManager.getInstance().createRetrofitForType("BaseUrl")
                    .create(ApiUrl.class)
                    .repayOrder(cloudServiceByOrderReq)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SuborderRespBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SuborderRespBean suborderRespBean) {
                            progressDialogCallback.onDismissProgressDialog();
                            ZJLog.i("buyCloudServiceByOrderNo", "success functionId = " + webFunId + "jsonInfo = " + String.valueOf(cloudServiceByOrderReq));
                            startPay(suborderRespBean, payInfoBean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                progressDialogCallback.onDismissProgressDialog();
                                ZJLog.i("buyCloudServiceByOrderNo", "failed functionId = " + webFunId + "jsonInfo = " + String.valueOf(cloudServiceByOrderReq) + " e = " + e);
                                cloud_webview.loadUrl("javascript:torrelia.failure(" + webFunId + ", '" + cloudServiceByOrderReq.getOrderno() + "');");
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void toFlowDetails(String functionId, String iccid) {
        // The GPRS screen handles flow details itself, the order screen gets message 11 with the
        // ICCID, and any other host ignores the call.
        if (context instanceof GPRSWebViewActivity) {
            ((GPRSWebViewActivity) context).toFlowDetails(iccid);
        } else if (context instanceof CloudServiceOrderActivity) {
            Message message = new Message();
            message.obj = iccid;
            message.what = 11;
            viewHandler.sendMessage(message);
        }
    }
}
