/*
 * Builds the signed-in user's account page: nickname and photo, points balance, local cache size,
 * SMS package count and up to two ad slots, and it routes each row tap to a purchase, album, help,
 * about, phone-binding or logout flow. onCreateView binds the views and shows or hides rows from
 * the page-function config. onActivityCreated then reads the cache size, SMS count and screen
 * width and obtains the loading dialog that logout later needs. onStart fills the ad slots on its
 * first run and re-queries points after a visit to the points page. The fragment is registered on
 * EventBus from onAttach to onDestroy so nickname change events update the header.
 */
package com.torrelia.care.viewer.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.ad.LoadADCallback;
import com.torrelia.care.ad.qqAD.MyUnifiedBannerView;
import com.torrelia.care.ad.topOnAD.TopOnAdLoader;
import com.torrelia.care.umeng.UMManager;
import com.torrelia.care.view.RoundImageView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.add.ap.ApAddSelectWiFiActivity;
import com.torrelia.care.viewer.alibc.AdViewManager;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.databinding.BindPhoneNumberDialogBinding;
import com.torrelia.care.viewer.login.BindPhoneNumberActivity;
import com.torrelia.care.viewer.login.OtherLoginHandler;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.care.viewer.user.AboutActivity;
import com.torrelia.care.viewer.feedback.HelpAndFeedbackActivity;
import com.torrelia.care.viewer.user.LocalAlbumActivity;
import com.torrelia.care.viewer.user.DeleteAccountActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.carepro.model.ImageTitleBean;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.AdVertisingCallback;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.network.ApiUrl;
import com.torrelia.framwork.network.model.UserPointsQueryReq;
import com.torrelia.framwork.network.model.UserPointsQueryResp;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.framwork.utiles.WindowUtils;
import com.torrelia.framwork.view.BottomDialogView;
import com.torrelia.login.MainLoginActivity;

import java.util.ArrayList;

import com.torrelia.framwork.manager.EventTracker;
import app.config.IntentKeys;
import app.config.ServerUrls;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.LocalDataCleaner;
import com.torrelia.custommodule.model.PageFunctionLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A single onClick handles every row in the layout and also the two buttons of the bind-phone
 * dialog, whose data binding is given this fragment as its click listener.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    public static String TAG = UserFragment.class.getSimpleName();
    private TextView nickname_tv;
    private View logout_btn;
    private View top_layout;
    private View user_store_ll;
    private RoundImageView user_img;
    private View loacal_album_layout;
    /**
     * Holds the second value passed to getSMSPackage's onSuccess. It stays 0 until that callback
     * arrives and is sent to the SMS purchase screen as the sms_num extra.
     */
    private int mSmsNum;
    /**
     * True until onStart has filled the ad slots. Nothing in this class sets it back to true, so
     * later starts of the same instance leave the ads as they are.
     */
    public boolean isShow = true;
    private RelativeLayout other_ad_layout;
    private RelativeLayout other_ad_layout2;
    /**
     * The bind-phone dialog. The cancel and to_binding ids dismiss it, so those clicks are only
     * expected after notBindPhonNumber has created it.
     */
    private AlertDialog mBuilder;
    /**
     * Screen width in pixels, read in onActivityCreated. It is 0 before that and sizes the
     * bind-phone dialog.
     */
    private int mDisplayWidth;
    private View clear_cache_rl;
    private View user_cloud_layout;
    private View user_ai_cloud_layout;
    private TextView cache_size_tv;
    private View about_layout;
    private Context context;
    private String userId;
    /**
     * Set when the points page is opened from other_ad_layout. The next onStart clears it and
     * reloads the points so the balance reflects any sign-in made there.
     */
    private boolean mIsGotoSign;
    /**
     * Assigned in onActivityCreated. The logout flow shows it and logoutSuccess dismisses it.
     */
    private DialogHelper loadingDialog;
    private View sms_buy_layout;
    /**
     * Retry budget for getUserPoints. Because it is a field, concurrent queries share it.
     */
    private int requestCount = 3;
    private AppCompatTextView sign_integral_tv;
    /**
     * Treats the owner as having a phone when the account's mobile string is neither null nor
     * empty.
     */
    private boolean isPhoneNumber(){
        String phoneNumber=ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo().getMobile();
        return !TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Shows a dialog that asks the user to bind a phone. The binding routes its buttons to onClick
     * as cancel and to_binding. The layout is put on the window after show(), because an
     * AlertDialog installs its own content when it is shown and this call replaces it.
     */
    private void notBindPhonNumber(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bind_phone_number_dialog, null);
        mBuilder=new AlertDialog.Builder(getContext(),R.style.dialogNoBg).create();
        BindPhoneNumberDialogBinding binding = DataBindingUtil.bind(view);
        binding.setClickListener(this);
        mBuilder.show();
        Window window=mBuilder.getWindow();
        window.setContentView(binding.getRoot());
        // Width is three quarters of the screen, multiplied before dividing so integer division
        // loses little. For example, 1080 px gives 1080*3/4 = 810.
        WindowManager.LayoutParams lp=window.getAttributes();
        // 设置宽度
        lp.width=mDisplayWidth*3/4;
        window.setAttributes(lp);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fetches the image-title list for the Me banner code and for the Native2 code. The en or
        // cn code is chosen by the Google Play build flag, and each list is handed to
        // refreshAdView.
        if (isShow) {
            AdvertisingManager.Companion companion = AdvertisingManager.Companion;
            refreshAdView(companion.getInstance(requireContext()).getImageTitles(requireActivity(), BaseApplication.isGooglePlayVersion() ? "pro_Android_en_Me" : "pro_Android_cn_Me"));
            refreshAdView(companion.getInstance(requireActivity()).getImageTitles(requireActivity(),BaseApplication.isGooglePlayVersion() ? "pro_Android_en_Native2" : "pro_Android_cn_Native2"));

            isShow = false;
        }
        // Only a return from the points page triggers a reload here. Other starts keep the value
        // loaded in onCreateView.
        if(mIsGotoSign){
            mIsGotoSign = false;
            getUserPoints();
        }
    }

    /**
     * Only the first bean's source decides how the slot is filled, and an empty list does nothing.
     * A Topon source is drawn by the loader straight into other_ad_layout2. Any other source
     * builds one view from the whole list through AdViewManager. That view is attached only when
     * the first bean's code is not one of the two Me codes, so a Me list produces a view that is
     * never added to the layout.
     */
    private void refreshAdView(ArrayList<ImageTitleBean> imageTitleBeans) {
        ZJLog.d("UserFragment","advertising = "+imageTitleBeans);
        if (!imageTitleBeans.isEmpty()) {
            ImageTitleBean imageTitleBean = imageTitleBeans.get(0);
            if ("Topon".equals(imageTitleBean.getAdsource())) {
                other_ad_layout2.removeAllViews();
                // The cast requires other_ad_layout2's parent to be a ConstraintLayout. Its start
                // margin is passed to the loader.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) other_ad_layout2.getLayoutParams();
                TopOnAdLoader.INSTANCE.showAd(requireActivity(), other_ad_layout2, layoutParams.getMarginStart(), imageTitleBean, new LoadADCallback() {
                    @Override
                    public void onAdLoadFailed(String msg) {

                    }

                    @Override
                    public void onAdLoadStart() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // The slot is made visible only once an ad has actually loaded, so a
                        // failed load leaves it in its layout default.
                        other_ad_layout2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClose() {
                    }
                });
            } else {
                // Captured from the first bean so the close callback can tell a Me slot from the
                // Native slot.
                String adCode = imageTitleBean.getAdcode();
                View view = (new AdViewManager()).createAdView(requireActivity(), imageTitleBeans, new AdVertisingCallback() {
                    @Override
                    public void onADClicked(int index, @Nullable ImageTitleBean imageTitleBean) {
                        // A click value of 0 marks a bean that should not react to taps.
                        if (imageTitleBean.getClick() == 0) {
                            return;
                        }
                        // Parse or launch failures are logged and swallowed, for example an
                        // ActivityNotFoundException when no app handles the ACTION_VIEW URI.
                        try {
                            if ("pro_Android_cn_Me".equals(imageTitleBean.getAdcode()) || "pro_Android_en_Me".equals(imageTitleBean.getAdcode())) {
                                EventTracker.getInstance(requireContext()).trackEvent(requireContext(), "diamond_me_banner", "ad_clicks", "点击次数");
                            }
                            // Jump type "1" opens the URL in whatever app handles it. Otherwise a
                            // non-empty URL opens in the in-app web page with language and uid
                            // appended. "page" becomes "page?language=..&uid=..", and "page?a=1"
                            // becomes "page?a=1&language=..&uid=..".
                            if ("1".equals(imageTitleBean.getJumpType())) {
                                String Url = imageTitleBean.getClickUrl();
                                Uri uri = Uri.parse(Url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(imageTitleBean.getClickUrl())) {
                                Intent intent = new Intent(context, CloudServiceOrderActivity.class);
                                intent.putExtra("title", "广告跳转");
                                String url = imageTitleBean.getClickUrl();
                                String webUrl = url + (url.contains("?") ? "&" : "?") + "language=" + ZJUtil.getCurLanguage() + "&uid=" + ZJViewerSdk.getInstance().getUserInstance().getUserId();
                                intent.putExtra("web_url", webUrl);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ZJLog.d("imageSlideshow", "image to actvitiy failed  e = " + e);
                        }
                    }

                    @Override
                    public void onADClosed() {
                        // Closing hides the slot only for non-Me codes, since Me views are never
                        // placed in other_ad_layout2.
                        if (!"pro_Android_cn_Me".equals(adCode) && !"pro_Android_en_Me".equals(adCode)) {
                            other_ad_layout2.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onError(int i) {
                    }
                });
                // A unified banner view does not fetch its ad by itself, so loading is started
                // here.
                if (view instanceof MyUnifiedBannerView) {
                    ((MyUnifiedBannerView) view).loadAD();
                }
                // Any earlier ad view is removed so the slot holds one view at a time. The bean is
                // kept as the layout's tag.
                if (view != null && !"pro_Android_cn_Me".equals(adCode) && !"pro_Android_en_Me".equals(adCode)) {
                    if (other_ad_layout2.getChildCount() > 0) {
                        other_ad_layout2.removeAllViews();
                    }
                    other_ad_layout2.setVisibility(View.VISIBLE);
                    other_ad_layout2.addView(view);
                    other_ad_layout2.setTag(imageTitleBean);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeNickName(EventMessage event) {
        if (event.getType() == 1045 || event.getType() == 1070) {
            String nickName = (String) event.getData();
            if (null != nickname_tv) {
                nickname_tv.setText(nickName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!isAdded()) {
            return;
        }
        if (id == R.id.logout_btn) {
            // Logout first asks for confirmation. Only the positive button runs the teardown.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.logout_message);
            builder.setPositiveButton(R.string.ok_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            WindowUtils.INSTANCE.hide();
                            // Removes the push alias saved in preferences before the session ends.
                            String alias = EasySP.getInstance(context)
                                    .getValue(IntentKeys.UMENG_ALIAS);
                            UMManager.removeAlias(getContext(),alias);
                            builder.create().dismiss();
                            // Clears the static group id so a later add-device flow does not reuse
                            // the old account's group.
                            ApAddSelectWiFiActivity.mGroupId = "";
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // The loading dialog is shown only while the host activity is
                                // alive. logoutSuccess dismisses it in any case.
                                loadingDialog.showLoading(getActivity());
                            }
                            // The SDK logout, the local teardown and the 1005 event are run one
                            // after another on the dialog's click thread.
                            ZJViewerSdk.getInstance().getUserInstance().logout();
                            logoutSuccess();
                            EventBus.getDefault().post(new EventMessage<>(1005));
                        }
                    });
            builder.setNeutralButton(R.string.cancel_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            builder.create().dismiss();
                        }
                    });
            builder.show();
        } else if (id == R.id.follow_weixin_layout) {
            UmengManager.onEvent(getContext(),"关注微信");
            Intent intent = new Intent(context,WebViewActivity.class);
            intent.putExtra("web_url", ServerUrls.attentionWechatUrl());
            intent.putExtra("title",
                    getResources().getString(R.string.attention_weixin));
            startActivity(intent);
        } else if (id == R.id.loacal_album_layout) {
            UmengManager.onEvent(getContext(),"相册");
            Intent intent = new Intent(context, LocalAlbumActivity.class);
            startActivity(intent);
        } else if (id == R.id.user_cloud_layout) {
            // Both cloud purchase rows open the same order activity. The purchase_page_type extra
            // tells the page whether to sell cloud recording or AI face service.
            Intent intent = new Intent(requireContext(), CloudServiceOrderActivity.class);
            intent.putExtra("source_page", "云录制");
            intent.putExtra("web_url", ServerUrls.userCloudPurchaseUrl());
            intent.putExtra("purchase_page_type", "purchase_page_type_cloud");
            startActivity(intent);
        } else if (id == R.id.user_ai_cloud_layout) {
            Intent intent = new Intent(requireContext(), CloudServiceOrderActivity.class);
            intent.putExtra("web_url", ServerUrls.userAiPurchaseUrl());
            intent.putExtra("source_page", "设置页面ai人脸");
            intent.putExtra("purchase_page_type", "purchase_page_type_ai");
            startActivity(intent);
        }else if (id == R.id.user_store_ll) {
            Intent intent = new Intent(requireActivity(), CloudServiceOrderActivity.class);
            intent.putExtra("web_url", ServerUrls.orderListUrl());
            startActivity(intent);
        }
        else if (id == R.id.user_setting_iv || id == R.id.profile_photo_iv) {
            UmengManager.onEvent(getContext(),"个人资料");
            Intent intent = new Intent(context, DeleteAccountActivity.class);
            startActivity(intent);
        } else if (id == R.id.sms_buy_layout) {
            UmengManager.onEvent(getContext(),"短信报警");
            // SMS alarms need a bound phone, so a user without one sees the bind dialog instead.
            // Request code 8007 makes onActivityResult refresh the package count on return.
            if (!isPhoneNumber()) {
                notBindPhonNumber();
                return;
            }
            Intent intent = new Intent(context, CloudServiceOrderActivity.class);
            intent.putExtra("sms_num", mSmsNum);
            startActivityForResult(intent, 8007);
        } else if (id == R.id.other_ad_layout) {
            // Marks the visit so onStart reloads the points when the user comes back.
            mIsGotoSign = true;
            Intent intent = new Intent(context, CloudServiceOrderActivity.class);
            intent.putExtra("title", "广告跳转");
            String webUrl = String.format("http://ads.example/wap/advert/index.html?language=%1$d&uid=%2$s", ZJUtil.getCurLanguage(), ZJViewerSdk.getInstance().getUserInstance().getUserId());
            intent.putExtra("web_url", webUrl);
            startActivity(intent);

        }  else if (id == R.id.help_layout) {
            UmengManager.onEvent(getContext(),"帮助");
            Intent intent = new Intent(context, HelpAndFeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.clear_cache_rl) {
            UmengManager.onEvent(getContext(),"清理缓存");
            clearCache();
        } else if (id == R.id.about_layout) {
            UmengManager.onEvent(getContext(),"关于");
            Intent intent = new Intent(context, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.cancel) {
            mBuilder.dismiss();
        } else if (id==R.id.to_binding){
            Intent intent=new Intent(getContext(), BindPhoneNumberActivity.class);
            startActivity(intent);
            mBuilder.dismiss();
        }else if (id == R.id.data_recharge_layout) {
            // Opens the data top-up web page with a fixed phone_number extra and an empty
            // deviceId, not values taken from a device.
            Intent intent = new Intent(getContext(), GPRSWebViewActivity.class);
            String url = ServerUrls.no4GDeviceUrl();
            intent.putExtra("web_url", url);
            intent.putExtra("title", getResources().getString(R.string.camera_data_recharge));
            intent.putExtra("phone_number", "1364165454654449885");
            intent.putExtra("deviceId","");
            startActivity(intent);
        }
    }

    /**
     * Tears the session down: it dismisses the loading dialog, resets and releases the device
     * config, logs out third-party login, clears local data, unregisters push and empties the
     * shared device list. The login screen is started before the app's activities are removed and
     * the host is finished. The Activity casts rely on onAttach having stored the host activity as
     * context.
     */
    private void logoutSuccess() {
        loadingDialog.dismissAll();
        DeviceConfigManager.getInstance().reset();
        DeviceConfigManager.getInstance().release();
        OtherLoginHandler.getInstance().logout();
        LocalDataCleaner.getInstance(context).clear();
        PushHandler.getInstance().unregisterPush((Activity) context);
        DevicesListAdapter.getAllDevices().clear();
        Intent intent = new Intent();
        intent.setClass(context, MainLoginActivity.class);
        ZJLog.d("Login", "logoutSuccess");
        startActivity(intent);
        BaseApplication.getInstance().removeAllActivity();
        // Blanks the cached icon and the vcard nickname and photo so the next account does not
        // show them.
        EasySP.getInstance(context).putString("userIcon","");
        clearNickName();
        ((Activity) context).finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the page, binds every row to onClick and applies the page-function switches.
        // GONE rows free their space, while INVISIBLE rows keep it.
        View contextView = inflater.inflate(R.layout.user, container, false);

        nickname_tv = contextView.findViewById(R.id.nickname_tv);
        logout_btn = contextView.findViewById(R.id.logout_btn);
        sign_integral_tv=contextView.findViewById(R.id.sign_integral_tv);
        // Shows a balance of 0 at once by replacing the %1$s placeholder. A resource "x %1$s"
        // becomes "x 0" until getUserPoints answers.
        sign_integral_tv.setText(getString(R.string.heart_drill_list).replace("%1$s","0"));
        getUserPoints();
        logout_btn.setOnClickListener(this);
        View data_recharge_layout = contextView.findViewById(R.id.data_recharge_layout);
        PageFunctionModel pageFunctionModel = PageFunctionLoader.getPageFunction(getContext());
        data_recharge_layout.setOnClickListener(this);
        contextView.findViewById(R.id.help_layout).setOnClickListener(this);


        sms_buy_layout = contextView.findViewById(R.id.sms_buy_layout);
        sms_buy_layout.setOnClickListener(this);
        top_layout = contextView.findViewById(R.id.top_layout);
        contextView.findViewById(R.id.user_setting_iv).setOnClickListener(this);
        user_img = contextView.findViewById(R.id.profile_photo_iv);
        user_img.setOnClickListener(this);

        user_cloud_layout = contextView.findViewById(R.id.user_cloud_layout);
        user_ai_cloud_layout = contextView.findViewById(R.id.user_ai_cloud_layout);
        user_ai_cloud_layout.setOnClickListener(this);
        user_cloud_layout.setOnClickListener(this);

        other_ad_layout = contextView.findViewById(R.id.other_ad_layout);
        other_ad_layout.setOnClickListener(this);
        other_ad_layout2 = contextView.findViewById(R.id.other_ad_layout2);
        about_layout = contextView.findViewById(R.id.about_layout);
        about_layout.setOnClickListener(this);

        clear_cache_rl = contextView.findViewById(R.id.clear_cache_rl);
        cache_size_tv = contextView.findViewById(R.id.cache_size_tv);
        clear_cache_rl.setOnClickListener(this);

        loacal_album_layout = contextView.findViewById(R.id.loacal_album_layout);
        loacal_album_layout.setOnClickListener(this);

        user_store_ll = contextView.findViewById(R.id.user_store_ll);
        user_store_ll.setOnClickListener(this);

        // The album and store rows are shown only when both the album and discover flags are on;
        // otherwise both are hidden.
        if (pageFunctionModel.getMe().isAlbum() && pageFunctionModel.getMe().isDiscover()) {
            loacal_album_layout.setVisibility(View.VISIBLE);
            user_store_ll.setVisibility(View.VISIBLE);
        } else {
            loacal_album_layout.setVisibility(View.GONE);
            user_store_ll.setVisibility(View.GONE);
        }
        other_ad_layout.setVisibility(pageFunctionModel.getMe().getMyPoints() ? View.VISIBLE : View.GONE);//广告开关
        //AI Face
        user_ai_cloud_layout.setVisibility(pageFunctionModel.getMe().getSubAI() ? View.VISIBLE : View.INVISIBLE);
        //短信告警
        sms_buy_layout.setVisibility(pageFunctionModel.getMe().isSubSMS() ? View.VISIBLE : View.INVISIBLE);
        about_layout.setVisibility(pageFunctionModel.getMe().isAbout() ? View.VISIBLE : View.GONE);
        // On Google Play builds the data top-up row is always hidden, whatever the config says.
        if (BaseApplication.isGooglePlayVersion()) {
            data_recharge_layout.setVisibility(View.GONE);//GooglePlay版本都关闭了
        } else {
            data_recharge_layout.setVisibility(pageFunctionModel.getMe().isDataUsage() ? View.VISIBLE : View.INVISIBLE);//流量充值 展示开关
        }
        contextView.findViewById(R.id.help_layout).setVisibility(pageFunctionModel.getMe().getHelp().isShow() ? View.VISIBLE : View.GONE);
        View mainLayout = contextView.findViewById(R.id.main_layout);
        // A boolean resource picks between a plain colour and the login image as the page
        // background.
        if (getResources().getBoolean(R.bool.personal_use_bgColor)) {
            mainLayout.setBackgroundResource(R.color.personal_bg_color);
        } else {
            mainLayout.setBackgroundResource(R.mipmap.login_bg);
        }
        return contextView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onAttach so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache, SMS, user id and screen width reads run only while attached. The nickname
        // refresh and the loading dialog lookup run in any case.
        if (isAdded()) {
            getCacheSize();
            getMsgNum();
            userId = ZJViewerSdk.getInstance().getUserInstance().getUserId();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            mDisplayWidth = dm.widthPixels;
        }
        // 刷新第三方用户信息
        setThirdNickName();
        loadingDialog = DialogHelper.getInstance();
    }

    /**
     * Runs only when no vcard name is stored locally. It fetches the server vcard, and if that
     * nickname is empty it fills it from the locally saved nickname and writes the vcard back to
     * the SDK. A non-empty server nickname is left untouched, and errors are only logged.
     */
    private void setThirdNickName() {
        if (TextUtils.isEmpty(LocalDataCleaner.getInstance(getContext()).getVCardName())) {
            String userId = ZJViewerSdk.getInstance().getUserInstance().getUserId();
            ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(userId, new IRefreshVcardCallback() {
                @Override
                public void onGetUserVcardInfo(UserVCardBean userVCardBean) {
                    if(TextUtils.isEmpty(userVCardBean.getNickName()))
                    {
                        userVCardBean.setNickName(LocalDataCleaner.getInstance(getContext()).getNickName());
                        ZJViewerSdk.getInstance().getUserInstance().setOwnerVCardInfo(userVCardBean);
                    }
                }

                @Override
                public void onError(int i) {
                    ZJLog.d("refreshUserVCardInfo", "refreshUserVCardInfo fiald error code = " + i);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the resumed
        // period.
        UmengManager.onPageStart("我");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 shows a success toast only when the result is RESULT_OK.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                KdToast.showToast(R.string.cloudservice_transfer_success_alert,R.mipmap.success_icon);
            }
        } else if (requestCode == 8007) {
            // 短信套餐返回后..重新获取套餐数量
            getMsgNum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd("我");
    }

    private void getUserInfo() {
        // Third-party logins take the photo from the saved userIcon preference, while others use
        // the SDK's owner vcard. An empty or missing photo leaves the image view as it was, and
        // Glide ties the load to this fragment's lifecycle.
        LocalDataCleaner userVCardHandler = LocalDataCleaner.getInstance(context);
        nickname_tv.setText(userVCardHandler.getNickName());
        boolean isThirdLogin = EasySP.getInstance(context).getBoolean("isLoginByThird", false);
        String profilePhoto = "";
        if (isThirdLogin) {
            profilePhoto = EasySP.getInstance(context).getString("userIcon", "");
        } else {
            UserVCardBean userVCard = ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();
            if (userVCard != null) {
                profilePhoto = userVCard.getPhotoProfile();
            }
        }
        if (TextUtils.isEmpty(profilePhoto)) {
            return;
        }
        Glide.with(this).load(profilePhoto).into(user_img);
    }

    private void clearNickName(){
        // Blanks the nickname and photo in the SDK's owner vcard and clears the locally saved
        // nickname.
        IZJViewerUser instance = ZJViewerSdk.getInstance().getUserInstance();
        UserVCardBean cardBean = instance.getOwnerVCardInfo();
        cardBean.setNickName("");
        cardBean.setPhotoProfile("");
        instance.setOwnerVCardInfo(cardBean);
        EasySP.getInstance(mContext).putString("nickname","");
    }

    private void getUserPoints() {
        // Posts a points query for the current user. SEQID is the current time in milliseconds,
        // and a new Retrofit client is built on the base domain for every call.
        String userId = ZJViewerSdk.getInstance().getUserInstance().getUserId();
        UserPointsQueryReq userPointsQueryReq = new UserPointsQueryReq();
        userPointsQueryReq.setSEQID(String.valueOf(System.currentTimeMillis()));
        UserPointsQueryReq.Body body = userPointsQueryReq.new Body();
        body.setUid(userId);
        userPointsQueryReq.setBODY(body);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrls.baseDomain())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiUrl apiService = retrofit.create(ApiUrl.class);
        apiService.postUserPointsQuery(ServerUrls.pointsQueryUrl, userPointsQueryReq).enqueue(new Callback<UserPointsQueryResp>() {
            @Override
            public void onFailure(Call<UserPointsQueryResp> call, Throwable t) {
                ZJLog.d("UsePoints/PointsQuery",t.toString());
                // 失败时重试，最多三次
                if (requestCount > 0) {
                    // A Retrofit Call can be enqueued only once, so each retry clones it and
                    // reuses this same callback. The counter is a field, so at most three retries
                    // follow a run of failures, and it is set back to 3 once they are used up or
                    // a response arrives.
                    call.clone().enqueue(this);
                    requestCount--;
                } else {
                    requestCount = 3;
                }
            }

            @Override
            public void onResponse(Call<UserPointsQueryResp> call, Response<UserPointsQueryResp> response) {
                // The budget is restored on any response, before the attachment check, so a
                // detached fragment still leaves the next query with full retries.
                requestCount = 3;
                if (!isAdded()) {
                    return;
                }
                // HTTP errors and empty bodies keep the current label. A body without BODY shows
                // 0.
                if (!response.isSuccessful() || null == response.body()) {
                    return;
                }
                int points=0;
                if (response.body() != null && response.body().getBODY() != null) {
                    points = response.body().getBODY().getPoints();
                }
                //数据处理 点亮UI
                sign_integral_tv.setText(String.format(getString(R.string.heart_drill_list),String.valueOf(points)));
            }
        });
    }

    /**
     * Public refresh of the SMS count, cache size and header name and photo. These are the same
     * reads onActivityCreated does, plus the user info.
     */
    public void showUserFragment() {
        getMsgNum();
        getCacheSize();
        getUserInfo();
    }

    /**
     * Offers a bottom sheet to clear the cache. It passes 3 for the three-day button and 0 for the
     * clear-all button. Success and error alike re-read the size and close the sheet. Nothing is
     * shown once the host activity is finishing.
     */
    private void clearCache() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.clear_catch_layout, null);
            BottomDialogView bottomDialogView = new BottomDialogView(context, view);
            View clear_three_day_catch = view.findViewById(R.id.clear_three_day_catch);
            View clear_all_catch = view.findViewById(R.id.clear_all_catch);
            View cancel_btn = view.findViewById(R.id.cancel_btn);

            clear_three_day_catch.setOnClickListener(v -> {
                ZJViewerSdk.getInstance().getUserInstance().cleanLocalCache(3, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        getCacheSize();
                        bottomDialogView.dismiss();
                    }

                    @Override
                    public void onError(int code) {
                        getCacheSize();
                        bottomDialogView.dismiss();
                    }
                });

            });
            clear_all_catch.setOnClickListener(v -> {
                ZJViewerSdk.getInstance().getUserInstance().cleanLocalCache(0, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        getCacheSize();
                        bottomDialogView.dismiss();
                    }

                    @Override
                    public void onError(int code) {
                        getCacheSize();
                        bottomDialogView.dismiss();
                    }
                });
            });
            cancel_btn.setOnClickListener(v -> {
                // Cancel is called before dismiss so the sheet's cancel handling runs when the
                // user backs out.
                bottomDialogView.cancel();
                bottomDialogView.dismiss();
            });
            bottomDialogView.show();
        }
    }

    private void getCacheSize() {
        // The SDK reports the size in KB. Multiplying by 1024L keeps the byte count in a long:
        // 3,000,000 KB would be 3,072,000,000 bytes, past the int limit. Zero is shown as "0 KB"
        // directly, and errors leave the old text.
        ZJViewerSdk.getInstance().getUserInstance().getLocalCacheSize(new ICacheSizeCallback() {
            @Override
            public void onGetDiskCacheSize(int map) {
                // 缓存大小以 KB 为单位
                cache_size_tv.setText(map == 0 ? "0 KB" : Formatter.formatFileSize(context, map * 1024L));
                // Restores the row's clickability once a size is known.
                clear_cache_rl.setClickable(true);
            }

            @Override
            public void onError(int i) {

            }
        });
    }

    private void getMsgNum() {
        // Only the second value of onSuccess is kept. Errors are ignored, so mSmsNum keeps its
        // previous value.
        ZJViewerSdk.getInstance().getChargeInstance().getSMSPackage(new IGetSMSPackageCallback() {
            @Override
            public void onError(int i) {

            }

            @Override
            public void onSuccess(int i, int i1) {
                mSmsNum = i1;
            }
        });
    }
}
