/*
 * Main tabbed screen that keeps four fragments (device list, messages, store, user) attached in
 * one container and switches between them by hiding and showing, with the bottom bar icons and
 * colours following the current tab. onCreate loads a page-function model that decides which tabs
 * and ads appear, then builds the views and fragments, registers a broadcast receiver and an
 * EventBus subscriber, starts background setup, and handles deep-link and doorbell-push data from
 * the launch intent. EventBus messages are routed by their integer type to the fragments, and
 * connectivity broadcasts are re-posted as type 1034 events. A version notice is checked on each
 * resume and may open an update dialog. The back key sends the app to the launcher instead of
 * finishing the screen.
 */
package com.torrelia.care.viewer.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AdNoticeBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.eightbitlab.rxbus.Bus;
import com.torrelia.care.modelBean.AppVersionNotice;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AliBcTradeManager;
import com.torrelia.care.viewer.alibc.NoticeManager;
import com.torrelia.care.viewer.feedback.FeedbackManager;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.care.viewer.message.EventImageNameProvider;
import com.torrelia.care.viewer.message.MessageDetailsActivity;
import com.torrelia.care.viewer.message.MessageFragment;
import com.torrelia.care.viewer.push.manager.NotifacationClickManager;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.push.BasicNotificationManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;
import com.torrelia.framwork.utiles.CacheFileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.LocalDataCleaner;
import app.device2.EventNotice;
import com.torrelia.custommodule.model.PageFunctionLoader;

public class CareMainActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = CareMainActivity.class.getSimpleName();

    // 底部选项卡布局
    private ImageView device_iv, user_img, message_img, store_img;
    private TextView device_tv, user_txt, message_txt, store_txt;
    private RelativeLayout device_layout, user_layout, message_layout, store_layout;

    private long mExitTime;


    // 各界面
    private DeviceListFragment deviceListFragment;
    private MessageFragment messageFragment;
    private UserFragment userFragment;
    private StoreFragment storeFragment;
    /**
     * Shared transaction slot, rebuilt in initFragment and showFragment; hideOtherFragment writes
     * into whichever transaction is stored here, so beginTransaction must run before it and a
     * commit after it.
     */
    FragmentTransaction transaction;
    /**
     * True only between onCreate and the first onResume.
     */
    private boolean mIsCreate = false;

    /**
     * Tab index as used across this class: 0 device list, 1 messages, 2 store, 3 user.
     */
    private int mCurrentTab = 0;
    /**
     * Loaded in onCreate before initView, because initView's tab visibility and the background
     * task's ad check both read it.
     */
    private PageFunctionModel pageFunctionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(true, R.layout.main_layout);
        SdkListenerHub.getInstance(this);
        mIsCreate = true;
        pageFunctionModel = PageFunctionLoader.load(this);
        StatusBarUtil.create(this).apply();
        setAlarmMarginTop(true);
        initView();
        initFragment();
        // 监听网络切换
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //网络连接变化广播
        filter.setPriority(1000);
        // The receiver goes through LocalBroadcastManager only when the SDK is O or later and the
        // model string contains all three listed substrings; otherwise it is registered on the
        // activity. onDestroy repeats the same test so unregistration uses the matching manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
            LocalBroadcastManager.getInstance(this).registerReceiver(broadReceiver, filter);
        } else {
            registerReceiver(broadReceiver, filter);
        }
        //选择启用的推送方式
        PushHandler.getInstance().selectPushPlatform(this);
        // Paired with the unregister in onDestroy; showStoreEvent receives EventMessage posts on
        // the main thread from here on.
        EventBus.getDefault().register(CareMainActivity.this);
        // Setup that can be slow runs on the shared executor so onCreate returns quickly; nothing
        // in it touches views directly.
        TaskExecutor.Companion.getInstance().getExecutor().execute(() -> {
            // A zero FLAG_DEBUGGABLE bit means a non-debuggable build, so debuggable builds skip
            // the two SDK inits below.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                Application application = getApplication();
                //初始化Ali百川电商sdk
                AliBcTradeManager.Companion.init(application);
                //初始化意见反馈sdk
                FeedbackManager.getInstance().init(application);
            }
            CacheFileUtils.init();
            // 第三方登录，更新昵称
            uploadThirdNickname();
            // Ad requests happen only when the model enables the launch or the banner ad.
            if (pageFunctionModel.getAd().isLaunch() || pageFunctionModel.getAd().isBanner()) {
                // The listener uses just the first notice, records today's date under
                // "advertisTest" and requests ads with that notice's URL; an empty or null list
                // does nothing.
                ZJViewerSdk.getInstance().registerAdNoticeListener(new IAdNoticeListener() {
                    @Override
                    public void onAdNotice(List<AdNoticeBean> list) {
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        AdNoticeBean bean = list.get(0);
                        ZJLog.i("AdvertisementCallback", "url = " + bean.getUrl());
                        EasySP.getInstance(getApplicationContext()).putString("advertisTest", TimeUtils.getCurrentDate());
                        AdvertisingManager.Companion.getInstance(CareMainActivity.this).requestAdvertisingWithContext(CareMainActivity.this, bean.getUrl(), getAdCode());
                    }
                });
                // Keeps the fallback request to once per day: once the listener has stored today's
                // date, this empty-URL request is skipped until the date changes.
                if (!EasySP.getInstance(getApplicationContext()).getString("advertisTest").equals(TimeUtils.getCurrentDate())) {
                    AdvertisingManager.Companion.getInstance(CareMainActivity.this).requestAdvertisingWithContext(CareMainActivity.this, "", getAdCode());
                }
            }
            // Only when notifications are enabled does the order-verification task run; the
            // manufacturer branches do nothing.
            if (BasicNotificationManager.Companion.getInstance().isNotificationEnabled(CareMainActivity.this)) {
                if (PhoneUtils.getInstance().isHuaweiOrHonor()) {
                } else if (PhoneUtils.getInstance().isXiaomi()) {
                } else if (PhoneUtils.getInstance().isVivo()) {
                } else if (PhoneUtils.getInstance().isOppo()) {
                }
                VerifyOrderTaskService.onHandleIntent();
            }
        });
        // Deep-link data: the "message" query parameter is forwarded to the notification click
        // handler with two empty strings.
        Uri uri = getIntent().getData();//获取scheme，url等数据
        if (uri != null) {
            String message = uri.getQueryParameter("message");
            NotifacationClickManager.getInstance().handleClick(message, "", "");
        }
        // The launch intent may carry a doorbell push payload; onNewIntent sends later intents
        // through the same check.
        startDoorbellRnminder(getIntent());
    }

    @Override
    public boolean isSettingStatusBar() {
        return false;
    }

    @Override
    public void reLoginToActivity() {
        // NEW_TASK plus CLEAR_TASK start the login screen in a fresh task with the existing stack
        // removed, so back cannot return to this screen.
        Intent loginIntent = new Intent();
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.setClass(this, LoginOrRegisterActivity.class);
        startActivity(loginIntent);
    }


    /**
     * Fixed comma-separated list of ad placement codes, passed unchanged with every advertising
     * request.
     */
    private String getAdCode() {
        return "pro_Android_cn_launch_screen2,pro_Android_cn_list_banner,pro_Android_cn_list_bottom_banner,pro_Android_cn_jiguang,pro_Android_cn_qiandao,pro_Android_cn_Me,pro_Android_cn_jili,pro_Android_cn_Native1,pro_Android_cn_Native2,pro_Android_cn_launch_screen3,pro_Android_cn_Me_banner4";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message fragment's onDestroy is called directly here, after the activity's own
        // teardown.
        messageFragment.onDestroy();
        EventBus.getDefault().unregister(CareMainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadReceiver);
        } else {
            unregisterReceiver(broadReceiver);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back calls startLauncher and returns true, consuming the key so the default handling
        // that would finish this activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startLauncher();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startDoorbellRnminder(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns only when the array is present and empty; the request code and permission names
        // are not checked, so any grant in the first slot starts the add-device flow.
        if (grantResults != null && grantResults.length <= 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            deviceListFragment.startAddDevice();
        }
    }

    // 初始化组件
    private void initView() {
        // 摄像机列表
        device_layout = (RelativeLayout) findViewById(R.id.device_layout);
        device_iv = (ImageView) findViewById(R.id.device_iv);
        device_tv = (TextView) findViewById(R.id.device_tv);
        device_layout.setOnClickListener(this);

        // 个人中心
        user_layout = (RelativeLayout) findViewById(R.id.user_layout);
        user_img = (ImageView) findViewById(R.id.profile_photo_iv);
        user_txt = (TextView) findViewById(R.id.user_txt);
        user_layout.setOnClickListener(this);

        // 消息界面
        message_layout = (RelativeLayout) findViewById(R.id.message_layout);
        message_img = (ImageView) findViewById(R.id.message_img);
        message_txt = (TextView) findViewById(R.id.message_txt);
        message_layout.setOnClickListener(this);

        // 商铺
        store_layout = (RelativeLayout) findViewById(R.id.store_layout);
        store_img = (ImageView) findViewById(R.id.store_img);
        store_txt = (TextView) findViewById(R.id.store_txt);
        store_layout.setOnClickListener(this);
        // A test account hides all four tabs; otherwise each tab's visibility follows its own
        // tabbar flag in the page-function model.
        if (CareViewerApplication.getInstance().isTestAccount()) {
            device_layout.setVisibility(View.GONE);
            message_layout.setVisibility(View.GONE);
            store_layout.setVisibility(View.GONE);
            user_layout.setVisibility(View.GONE);
        } else {
            device_layout.setVisibility(pageFunctionModel.getTabbar().isHome() ? View.VISIBLE : View.GONE);
            message_layout.setVisibility(pageFunctionModel.getTabbar().isEvents() ? View.VISIBLE : View.GONE);
            store_layout.setVisibility(pageFunctionModel.getTabbar().isDiscover() ? View.VISIBLE : View.GONE);
            user_layout.setVisibility(pageFunctionModel.getTabbar().isMe() ? View.VISIBLE : View.GONE);
        }
        // Starts the store tab in its unselected look; initFragment later calls
        // changeImageView(0), which applies the same state again.
        setMallUI(false);
    }

    // 初始化fragment
    private void initFragment() {
        // All four fragments are added to R.id.content in one transaction and stay attached, so
        // later tab switches only hide and show them and each keeps its state.
        transaction = getSupportFragmentManager().beginTransaction();
        deviceListFragment = new DeviceListFragment();
        transaction.add(R.id.content, deviceListFragment);
        messageFragment = new MessageFragment();
        transaction.add(R.id.content, messageFragment);
        userFragment = new UserFragment();
        storeFragment = new StoreFragment();
        transaction.add(R.id.content, userFragment);
        transaction.add(R.id.content, storeFragment);
        // Hides message, store and user, leaving the device list as the only visible fragment.
        hideOtherFragment(0);
        transaction.show(deviceListFragment);
        // Plain commit is used because this runs inside onCreate, before any state has been saved.
        transaction.commit();
        mCurrentTab = 0;
        changeImageView(0);
    }


    /**
     * 设置商铺ui
     *
     * @param storeSelected 是否选中商城
     */
    private void setMallUI(boolean storeSelected) {
        if (storeSelected) {
            if (BaseApplication.isGooglePlayVersion()) {
                store_img.setImageResource(R.mipmap.main_google_store_pressed);
                store_txt.setText(R.string.tabbar_store_tips);
            } else {
                store_img.setImageResource(R.drawable.main_find_pressed);
            }
            store_txt.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            if (BaseApplication.isGooglePlayVersion()) {
                store_img.setImageResource(R.drawable.main_google_store);
                store_txt.setText(R.string.tabbar_store_tips);
            } else {
                store_img.setImageResource(R.drawable.main_find);
            }
            store_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
        }

    }

    // 改变选项卡的状态
    private void changeImageView(int type) {
        if (type == 0) {
            device_iv.setImageResource(R.mipmap.main_camera_pressed);
            message_img.setImageResource(R.drawable.main_message);
            user_img.setImageResource(R.drawable.main_user);
            setMallUI(false);
            device_tv.setTextColor(getResources().getColor(R.color.theme_color));
            message_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            user_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));

        } else if (type == 1) {
            device_iv.setImageResource(R.drawable.main_camera);
            message_img.setImageResource(R.mipmap.main_message_pressed);
            user_img.setImageResource(R.drawable.main_user);
            setMallUI(false);
            device_tv.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            message_txt.setTextColor(getResources().getColor(R.color.theme_color));
            user_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));

        } else if (type == 2) {
            device_iv.setImageResource(R.drawable.main_camera);
            message_img.setImageResource(R.drawable.main_message);
            user_img.setImageResource(R.drawable.main_user);
            setMallUI(true);
            device_tv.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            message_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            user_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));

        } else if (type == 3) {
            device_iv.setImageResource(R.drawable.main_camera);
            message_img.setImageResource(R.drawable.main_message);
            user_img.setImageResource(R.mipmap.main_user_pressed);
            setMallUI(false);
            device_tv.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            message_txt.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            user_txt.setTextColor(getResources().getColor(R.color.theme_color));

        }
    }

    // 隐藏fragment
    private void hideOtherFragment(int type) {
        switch (type) {
            case 0:
                transaction.hide(messageFragment);
                transaction.hide(storeFragment);
                transaction.hide(userFragment);
                break;
            case 1:
                transaction.hide(deviceListFragment);
                transaction.hide(storeFragment);
                transaction.hide(userFragment);
                break;
            case 2:
                transaction.hide(deviceListFragment);
                transaction.hide(messageFragment);
                transaction.hide(userFragment);
                break;
            case 3:
                transaction.hide(deviceListFragment);
                transaction.hide(messageFragment);
                transaction.hide(storeFragment);
                break;
            default:
                break;
        }
    }


    // 显示fragment，隐藏其他fragment
    private void showFragment(int tabId) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (userFragment != null) {
            // The user fragment's isShow flag is cleared on every switch, including a switch back
            // to the user tab.
            userFragment.isShow = false;
        }
        // Tab 3 gets a transparent status bar, tab 0 the default style plus the F7F7F7 colour, and
        // tabs 1 and 2 the default style.
        if (tabId == 3) {
            StatusBarUtil.setStatusBarTransparent(this, true);
        } else if (tabId == 0) {
            StatusBarUtil.create(this).apply();
            StatusBarUtil.setStatusBarColor(this, R.color.color_F7F7F7);
        } else {
            StatusBarUtil.create(this).apply();
        }

        switch (tabId) {
            case 0:
                hideOtherFragment(0);
                transaction.show(deviceListFragment);
                break;
            case 1:
                hideOtherFragment(1);
                transaction.show(messageFragment);
                break;
            case 2:
                hideOtherFragment(2);
                transaction.show(storeFragment);
                // The transaction is not committed yet, so isHidden still reports the state before
                // this switch; showStoreFragment runs only when coming from another tab, not when
                // the store tab is tapped again.
                if (storeFragment.isHidden()) {
                    storeFragment.showStoreFragment();
                }
                break;
            case 3:
                hideOtherFragment(3);
                // Same rule as the store tab: only when coming from another tab are
                // showUserFragment and onStart called on the user fragment directly.
                if (userFragment.isHidden()) {
                    userFragment.showUserFragment();
                    userFragment.onStart();
                }
                transaction.show(userFragment);
                break;
            default:
                break;
        }
        mCurrentTab = tabId;
        changeImageView(tabId);
        // Allowing state loss keeps a switch that is triggered after the state is saved, such as
        // by a type 1051 event, from throwing.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        // Each tab click switches the fragment and logs an analytics event; the message tab goes
        // through jumpToMessage with an empty device ID.
        int id = v.getId();
        if (id == R.id.device_layout) {
            showFragment(0);
            UmengManager.onEvent(this, "摄像机");
        } else if (id == R.id.user_layout) {
            showFragment(3);
            UmengManager.onEvent(this, "我");
        } else if (id == R.id.message_layout) {
            jumpToMessage("");
            UmengManager.onEvent(this, "消息");
        } else if (id == R.id.store_layout) {
            showFragment(2);
            UmengManager.onEvent(this, "商城");
        }
    }

    /**
     * Shows the message tab, then passes the device ID to the fragment's event filter and clears
     * its new-event counter; onClick always passes an empty string.
     */
    public void jumpToMessage(String deviceID) {
        showFragment(1);
        messageFragment.showSelectedDeviceEvent(deviceID);
        messageFragment.clearNewEventCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onPageStart("启动页");
        UmengManager.onResume(this);
        // Copies the account from LocalDataCleaner into the preferences under "account" on every
        // resume.
        EasySP.getInstance(this).putString("account", LocalDataCleaner.getInstance(this).getAccount());
        // Runs on every resume; checkAppVersion itself shows a non-forced prompt at most once per
        // day.
        checkAppVersion();
        mIsCreate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengManager.onPageEnd("启动页");
        UmengManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isOnStart is false on the first start, so the foreground refresh is skipped then and
        // runs on every later start, such as a return from the background.
        if (isOnStart) {
            isBackground();
        }
        isOnStart = true;
        NotificationManager.getInstance().setWeakNotice(false);
        BasicNotificationManager.fullScreenAlert = true;
    }

    /**
     * Receives every EventMessage on the main thread and dispatches by type: 1051 opens the store
     * tab, 1058 rechecks the version, 1014 and 1042 load the event calendar, 1015, 1049, 1041 and
     * 1046 load the event list, 1072 loads the image list, and 1066 shares a device to a group.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStoreEvent(EventMessage event) {
        if (event.getType() == 1051) {
            showFragment(2);
        } else if (event.getType() == 1058) {
            checkAppVersion();
        } else if (event.getType() == 1014 || event.getType() == 1042) {
            if (messageFragment != null) {
                // The sticky copy is removed before handling, because EventBus would otherwise
                // deliver it again to any subscriber that registers later.
                EventBus.getDefault().removeStickyEvent(event);
                messageFragment.onGetEventCalendar(event.getType());
            }
        } else if (event.getType() == 1015 || event.getType() == 1049 || event.getType() == 1041 || event.getType() == 1046) {
            if (messageFragment != null) {
                EventBus.getDefault().removeStickyEvent(event);
                messageFragment.onGetEventList(event.getType());

                // After the event list reloads, listeners on the separate RxBus are told through
                // an EventNotice.
                Bus.INSTANCE.send(new EventNotice());
            }
        } else if (event.getType() == 1072) {
            if (messageFragment != null) {
                messageFragment.onGetImageList(event.getType());
            }
        } else if (event.getType() == 1066) {
            //把设备添加到群组
            if (deviceListFragment != null) {
                deviceListFragment.shareDeviceToGroup();
            }
        }
    }

    /**
     * Created by a field initializer, so it already exists when onCreate registers it. Screen-on
     * and screen-off are in the filter but are not handled.
     */
    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are dropped.
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            // The connectivity change goes out as type 1034 on both RxBus and EventBus; both
            // EventBus branches post the same type, so receivers must query the network state
            // themselves.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isNetConnect = NetworkUtils.isNetworkAvailable();
                Bus.INSTANCE.send(new EventMessage<>(1034));
                if (isNetConnect) {
                    EventBus.getDefault().post(new EventMessage<>(1034));
                } else {
                    EventBus.getDefault().post(new EventMessage<>(1034));
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Unlocking the device is forwarded as type 2021.
                EventBus.getDefault().post(new EventMessage<>(2021));
            }
        }
    };

    /**
     * 第三方登录  更新用户昵称头像
     */
    private void uploadThirdNickname() {
        // Runs on the background executor from onCreate and does nothing unless the launch intent
        // has from_third_login set to true.
        boolean isThirdLogin = getIntent().getBooleanExtra("from_third_login", false);
        if (!isThirdLogin) {
            return;
        }
        String nickname = EasySP.getInstance(this).getStringOrDefault("nickname", "");
        String userIcon = EasySP.getInstance(this).getStringOrDefault("userIcon", "");
        // Fetches the server vCard; when its nickname differs from the stored one, both the stored
        // nickname and the stored icon are written into the owner vCard. A matching nickname
        // leaves the icon untouched, and a null vCard or an error changes nothing.
        ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(ZJViewerSdk.getInstance().getUserInstance().getUserId(), new IRefreshVcardCallback() {
            @Override
            public void onGetUserVcardInfo(UserVCardBean userVcardInfo) {
                if (userVcardInfo == null) {
                    return;
                }
                if (!nickname.equals(userVcardInfo.getNickName())) {
                    UserVCardBean userVCardBean = ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();
                    userVCardBean.setNickName(nickname);
                    userVCardBean.setPhotoProfile(userIcon);
                    ZJViewerSdk.getInstance().getUserInstance().setOwnerVCardInfo(userVCardBean);
                }
            }

            @Override
            public void onError(int i) {

            }
        });
    }


    /**
     * Scans at most 100 running tasks and returns true when any task's top or base activity
     * belongs to the package "com.ad".
     */
    public boolean isRun(Context ctx) {
        String packageName = "com.ad";
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
        boolean isAppRunning = false;
        if (taskInfo != null && taskInfo.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : taskInfo) {
                if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }


    /**
     * Tracks whether onStart has run at least once, so the foreground check is skipped on the
     * first start only.
     */
    private boolean isOnStart = false;

    private void isBackground() {
        isAppOnForeground();
    }

    /**
     * 是否为小米、华为、vivo或oppo手机
     */
    public static boolean isStartForegroundService() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.toLowerCase().contains("xiaomi")
                || manufacturer.toLowerCase().contains("huawei")
                || manufacturer.toLowerCase().contains("vivo")
                || manufacturer.toLowerCase().contains("oppo");

    }

    /**
     * 检查程序是否在前台运行，在前台时刷新设备列表
     */
    public void isAppOnForeground() {
        // The process list is read on the executor; the app counts as foreground when a process
        // named after this package reports IMPORTANCE_FOREGROUND, and a null list ends the check
        // with no refresh.
        TaskExecutor.Companion.getInstance().getExecutor().execute(() -> {

            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            // Returns a list of application processes that are running on the
            // device

            String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null)
                return;

            boolean foreground = false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                }
            }
            if (foreground) {
                // The device-list refresh touches views, so it is posted back to the main thread
                // through the handler.
                getHandler().post(() -> {
                    if (deviceListFragment != null) {
                        DeviceListFragment.setRefreshing(false);
                        deviceListFragment.refreshList();
                    }
                });
            }
        });

    }

    /**
     * SDK teardown runs before the process is killed, because nothing after killProcess is
     * guaranteed to run.
     */
    private void exitApp() {
        finish();
        ZJViewerSdk.getInstance().destroy();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void startDoorbellRnminder(Intent intent) {
        // Only a MediaInfoBean extra under intent_launch_content starts this flow; its fields are
        // copied into an EventBean, and only the inner-doorbell IoT type opens a screen.
        MediaPushBean.MediaInfoBean mediaInfoBean = (MediaPushBean.MediaInfoBean) intent.getSerializableExtra("intent_launch_content");
        if (mediaInfoBean != null) {
            EventBean eventBean = new EventBean();
            eventBean.setDeviceId(mediaInfoBean.getDID());
            eventBean.setIoTId(mediaInfoBean.getAIIoTID());
            eventBean.setIoTType(mediaInfoBean.getAIIoTType());
            eventBean.setCreateTime(mediaInfoBean.getTime());
            eventBean.setEventId(mediaInfoBean.getEventID());
            String time = mediaInfoBean.getTime();
            if (eventBean.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL.intValue()) {
                String eventImageName = EventImageNameProvider.getInstance(CareViewerApplication.getInstance().getContext()).getImageName(mediaInfoBean.getDID(), time);
                Intent intentAlarm = new Intent(this, MessageDetailsActivity.class);
                try {
                    // The alarm screen is looked up by name with no compile-time reference; if the
                    // class is missing, the exception is printed and the intent still targets
                    // MessageDetailsActivity.
                    intentAlarm.setClass(this, Class.forName("com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Before the screen opens, the device's read time for all event types is set to
                // the current date.
                EventImageNameProvider.getInstance(this).updateReadTime(eventBean.getDeviceId(), EventType.ALL.intValue(), TimeUtils.getCurrentDate());
                intentAlarm.putExtra("deviceId", eventBean.getDeviceId());
                intentAlarm.putExtra("eventType", eventBean.getEventType());
                intentAlarm.putExtra("intent_event_bean", eventBean);
                intentAlarm.putExtra("intent_event_bean", eventBean);
                intentAlarm.putExtra("image_time", time);
                intentAlarm.putExtra("image_name", eventImageName);
                startActivity(intentAlarm);
            }
        }
    }

    private void checkAppVersion() {
        // No version notice means no prompt.
        AppVersionNotice appVersion = NoticeManager.getInstance().getAppVersion();
        if (appVersion == null) {
            return;
        }
        String version = appVersion.getVersion();
        // Flag 1 marks a forced update, which is shown on every check with no daily limit.
        boolean isForce = appVersion.getFlag() == 1;
        if (isForce) {
            openAppUpdateDialog(version, appVersion.getContent().getBrief(), true);
        } else {
            String sp_version = EasySP.getInstance(this).getString("show_app_update_time");
            String versionDate = TimeUtils.getCurrentTime("yyyy-MM-dd");
            // Non-forced prompts are limited by a stored yyyy-MM-dd date: the first check of a day
            // with a newer version stores today's date and shows the dialog, and later checks that
            // day return here. When no newer version exists, no date is stored, so the check
            // repeats on each resume.
            if (sp_version.equals(versionDate)) {
                return;
            }
            if (DeviceUtils.hasNewVersion(this, version)) {
                EasySP.getInstance(this).putString("show_app_update_time", versionDate);
                openAppUpdateDialog(version, appVersion.getContent().getBrief(), false);
            }
        }
    }

    /**
     * The dialog is not cancelable, so back and outside taps do not dismiss it; the cancel
     * listener that exits the app runs only if the dialog is cancelled by another path.
     */
    public void openAppUpdateDialog(String version, String content, boolean isForce) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_new_version_label));
        builder.setMessage(version + "\n" + content);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitApp();
            }
        });
        // Only non-forced updates get a cancel button, so a forced update offers the upgrade
        // action alone.
        if (!isForce) {
            builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
        }
        builder.setPositiveButton(R.string.upgrade_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                // Opens the app-market details page for this package through an ACTION_VIEW
                // intent.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // For a forced update the dialog opens again after the store launches, so the user
                // sees it again on returning without updating.
                if (isForce) {
                    openAppUpdateDialog(version, content, true);
                }
            }
        });
        // Showing a dialog on a finishing activity can fail, so it is skipped in that case.
        if (!isFinishing())
            builder.show();
    }

}
