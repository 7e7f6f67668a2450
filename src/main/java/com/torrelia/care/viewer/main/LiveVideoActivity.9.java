package com.torrelia.care.viewer.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.view.SlidingView;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.framwork.manager.DeviceConfigManager;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import com.torrelia.custommodule.model.PageFunctionLoader;

@BindEventBus
@EActivity
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, CompoundButton.OnCheckedChangeListener {




    /**
     * 状态栏下面绿色提示
     */
    private ConstraintLayout mDeviceTrafficTips;
    private CheckBox mTime_slot_1_checked;
    private CheckBox mTime_slot_2_checked;

    /**
     * 白光定时控制
     */
    private MultiLightViewModle mMultiLightViewModle;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    private View mHuman_region_title_rl;
    @ViewById
    View light_setting;
    public boolean exit;
    @ViewById
    ImageView landscape_sound_image;
    @ViewById
    ImageButton light_imgBtn;
    @ViewById
    LinearLayout connect_fail_view;
    @ViewById
    RelativeLayout no_dac_view;
    @ViewById
    RecyclerView recycler_view;
    @ViewById
    ImageButton sound_imgBtn;
    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    protected long startStreamTime;
    protected long loadingDuration;
    protected long enterTime;
    public boolean isLandRockerShowing;
    public boolean supportWhiteLamp;
    public boolean deviceOpenFlag;
    public boolean onStop;
    public boolean playAudio;
    private DeviceConfig deviceConfig;
    protected Disposable connectFailDisp;
    protected int lightInterval;
    protected String deviceName;
    protected String mDeviceId;
    /**
     * 是否是人体区域功能
     */
    private boolean mHumanRegionAbility;

    private DialogHelper mLoadingDialog;

    private List<HubIoTBean> dacInfoList = new ArrayList<>();
    private LiveVideoHandler mHandler;
    private RecordingTimeRunnable mTimeRunnable;
    private SlidingView mSlidingView;
    private PresetFragment presetFragment;
    private ProgressBar sound_progress;
    private VirtualJoysticTimerTask vrPtzTimerTask;

    private Handler timerHandler = new Handler(Looper.getMainLooper());
    private Timer timer = new Timer();
    private boolean isOldDevice;
    private OldLedTimerManager oldLedTimerManager;
    private LedTimerManager ledTimerManager;

    private PageFunctionModel pageFunctionModel;

    /**
     * Static, so one value is shared by every instance of this screen. onCreate resets it to 5 and
     * onDestroy sets it to 0, so destroying any instance turns the traffic tip off for the others
     * too.
     */
    private static int time = 5;

    boolean isMeasured = false;
    boolean recording = false;
    boolean gotoSetting = false;
    private boolean isVideoPlay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate and cleared again in onDestroy, so the flag is true for
        // exactly this screen's lifetime.
        EasySP.init(this).putBoolean("is_background_callback", true);
        super.onCreate(savedInstanceState);

        mHandler = new LiveVideoHandler(this);
        mTimeRunnable = new RecordingTimeRunnable(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLoadingDialog = DialogHelper.getInstance();

        pageFunctionModel = PageFunctionLoader.load(this);

        time = 5;

        // mDeviceId is read right after this call, so the scheduler, view model and config loading
        // below must stay after it.
        initValue(getIntent());
        mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);

        mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
        mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();

        // The layout must be set before initFindVeiws, which looks up views in it.
        setContentView(true, this.getLayoutRes());

        initFindVeiws();
        loadDeviceConfig(mDeviceId);
        initView();
        boolean isClickNotify = getIntent().getBooleanExtra("intent_click_notifacetion", false);
        ZJLog.e(TAG, "onCreate  isClickNotify = " + isClickNotify);
        if (isClickNotify) {
            setOrientationPortrait();
        }
        // 设置当前设备的Id
        settingGotoPageable(mDeviceId);

        BasicActivity.Companion.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ZJLog.i(TAG, "onDestroy");

        if (mSlidingView != null) {
            mSlidingView.onDestory();
        }

        if (presetFragment != null) {
            presetFragment.onDestroy();
        }
        time = 0;
        EasySP.init(this).putBoolean("is_background_callback", false);
        super.onDestroy();
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (connectFailDisp != null) {
            connectFailDisp.dispose();
        }

        EventBus.getDefault().removeAllStickyEvents();
        NotificationManager.getInstance().setWeakNotice(false);//退出界面
        // 清除当前设备的Id
        settingGotoPageable("");
    }

    @Override
    public void onFirstVideoFrameShow() {
        isVideoPlay = true;
        if (connectFailDisp != null)
            connectFailDisp.dispose();
        if (mHumanRegionAbility) {
            if (PhoneUtils.isTallScreen(this) && mHuman_region_title_rl.getVisibility() == View.VISIBLE) {
                timerHandler.removeCallbacksAndMessages(null);
                // Any earlier pending hide is cleared first, so at most one 5 s callback is queued
                // at a time.
                timerHandler.postDelayed(() -> _lambda$onFirstVideoFrameShow$17(), 1000 * 5);
            }
        }


        initLensView(true);

        mMultiLightViewModle.syncZoneAndTime(mDeviceId, null);

        enterTime = System.currentTimeMillis();
        // Time from stream start to first frame. onLiveVideoEvent turns it into a loading bucket.
        loadingDuration = System.currentTimeMillis() - startStreamTime;
        hmMediaRenderView.activateVoice();
        // With audio enabled, talk is stopped and playback unmuted. Without it, playback starts
        // muted.
        if (playAudio) {
            hmMediaRenderView.stopTalk();
            hmMediaRenderView.stopMute();
        } else {
            hmMediaRenderView.startMute();
        }


        if (mHumanRegionAbility) {
            // With the human-region feature, the next step runs 500 ms later. Otherwise the wait
            // dialog is dismissed right away.
            mHandler.postDelayed(() -> _lambda$onFirstVideoFrameShow$18(), 500);
        } else {
            dismissWaitDlg();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Configuration mConfiguration = this.getResources().getConfiguration();
            // Back in landscape only returns to portrait and consumes the key; the screen stays
            // open.
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2 s, the portrait lock is lifted only when system auto-rotate is
                        // on (value 1), so the sensor can rotate the screen again.
                        int screenOri = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        if (screenOri == 1)
                            LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 2000);
                return true;
            } else {
                // The event is reported before exit so the exit hour and loading time belong to
                // this session.
                onLiveVideoEvent();
                exit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 上报直播打开事件：套餐等级、加载时长区间及进入和退出的小时
    protected void onLiveVideoEvent() {
        int chargeLevel = ChargePackageManager.getInstance().getChargeLevel(this, mDeviceId);
        // Levels 3 and 7 share the first label, 2 and 6 the second, 1 and 5 the third; every other
        // level, including unknown ones, gets the last label.
        String packageType = chargeLevel != 3 && chargeLevel != 7
                ? chargeLevel != 2 && chargeLevel != 6 ? chargeLevel != 1 && chargeLevel != 5 ? "\u65e0" : "\u57fa\u7840" : "\u6807\u51c6" : "\u9ad8\u7ea7";
        long currentTimeMillis = System.currentTimeMillis();
        boolean isWifi = NetworkUtils.isWifi();
        // Integer division truncates, so 1999 ms counts as 1 s and lands in the first bucket, 4500
        // ms gives 4 and lands in "1~5s", and 10999 ms gives 10 and still counts as "5~10s".
        long loadingSeconds = loadingDuration / 1000L;
        UmengManager.reportLiveVideoEvent(this, "\u4e3b\u52a8\u6253\u5f00",
                loadingSeconds <= 1L ? "\u22641s" : loadingSeconds > 1L && loadingSeconds <= 5L ? "1~5s" : loadingSeconds > 5L && loadingSeconds <= 10L ? "5~10s" : "\u8d85\u65f6",
                deviceName, packageType, TimeUtils.formatTime(enterTime, "HH"), TimeUtils.formatTime(currentTimeMillis, "HH"), false, isWifi, false);
    }

    public void onMultiLightClick(MultilightTimeDataBase policyTime) {
        View view = LayoutInflater.from(this).inflate(R.layout.multi_light_item_dialog, null);
        mBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        mBuilder.show();
        final Window window = mBuilder.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        TextView chegena_name = view.findViewById(R.id.chege_name);

        // Any policy id other than TIME_WHITE_LAMP_CTRL_1 is handled as time slot 2.
        boolean isTimeSlot1 = policyTime.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue();

        if (isTimeSlot1) {
            if (mTime_slot_1_checked.isChecked()) {
                chegena_name.setText(R.string.cancel_select_timer);
            } else {
                chegena_name.setText(R.string.select_time_segment);
            }
        }

        if (!isTimeSlot1) {
            if (mTime_slot_2_checked.isChecked()) {
                chegena_name.setText(R.string.cancel_select_timer);
            } else {
                chegena_name.setText(R.string.select_time_segment);
            }
        }

        chegena_name.setOnClickListener((view1) -> _lambda$onMultiLightClick$3(isTimeSlot1, view1));
        view.findViewById(R.id.edit_multi_light).setOnClickListener((view1) -> _lambda$onMultiLightClick$4(policyTime, view1));
        ((TextView) view.findViewById(R.id.cancel)).setOnClickListener((view1) -> _lambda$onMultiLightClick$5(view1));


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stream for the previous device is stopped before the new intent replaces the device
        // id.
        this.hmMediaRenderView.stopStream();
        initValue(intent);
        mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);

        mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
        mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();

        loadDeviceConfig(mDeviceId);
        initView();
        ZJLog.e(TAG, "onNewIntent");
        // 设置当前设备的Id
        settingGotoPageable(mDeviceId);
        // onStart is called directly so the new device goes through the same restart path. The
        // stream only starts again if deviceOpenFlag and onStop are both true.
        onStart();
    }

    @Override
    protected void onPause() {
        ZJLog.e(TAG, "onPause");
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onProgressChange(int volume) {
        // -2 hides the volume bar, 0 leaves it as it is, and any other value shows the bar at that
        // level.
        if (volume == -2) {
            sound_progress.setVisibility(View.GONE);
        } else if (volume != 0) {
            sound_progress.setVisibility(View.VISIBLE);
            sound_progress.setProgress(volume);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceOpenFlag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        UmengManager.onResume(this);
        ZJLog.e(TAG, "onResume");
        // A visible volume bar means talk was active when the screen left, so talk is stopped on
        // return.
        if (sound_progress.getVisibility() == View.VISIBLE) {
            sound_progress.setVisibility(View.GONE);
            stopTalk();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setGone();
        }
        // Checked first, so registering twice is avoided when onResume runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        ZJLog.e(TAG, "onStart");
        refreshDeviceCloseView();
        super.onStart();
        sound_progress.setVisibility(View.GONE);
        if (!isLandRockerShowing && PhoneUtils.getInstance().isOppo())
            setOrientationPortrait();
        if (playAudio) {
            sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
        } else {
            sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
        }

        // Coming back from settings with white-lamp support, the view model and policy list are
        // rebuilt to pick up edits.
        if (gotoSetting && supportWhiteLamp) {
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            gotoSetting = false;
        }
        // The device is woken and the video restarted only after onStop has stopped the stream.
        if (deviceOpenFlag && onStop) {
            DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
                @Override
                public void onStartRequest() {
                    startVideo();
                }
            });
            getLightInterval();
        }
        DeviceManager.getInstance().checkTimePolicyState(mDeviceId, mHandler);
        DeviceManager.getInstance().checkTimePolicyState(mDeviceId, mHandler);
    }


    @Override
    protected void onStop() {
        ZJLog.e(TAG, "onStop");
        super.onStop();
        if (recording) {
            stopRecordVideo();
        }

        // The flag ensures stopStream runs once per stop, and onStart uses it to decide whether to
        // restart.
        if (!onStop) {
            onStop = true;
            this.hmMediaRenderView.stopStream();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int v_id = v.getId();
        // Every touch on a listened view first blocks the parent from stealing the gesture.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        try {
            /** 手指触摸事件动作 **/
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (v_id == R.id.mic_image || v_id == R.id.landscape_mic_image) {
                        // Releasing a mic button ends the talk session.
                        stopTalk();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (v_id == R.id.mic_image || v_id == R.id.landscape_mic_image) {
                        // While a mic button is moved, the parent may take the gesture back.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;

            }

        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException during handling consumes the event instead of
            // propagating.
            return true;
        }
        // Returning false keeps normal click and long-click handling on the view.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isMeasured) {
            isMeasured = true;
        }
        new StringBuilder().append("hasFocus = ").append(hasFocus).append("   time = ").append(time);
        // 获取焦点时
        if (hasFocus && time == 5) {
            if (mDeviceTrafficTips != null && mDeviceTrafficTips.getVisibility() == View.GONE) {
                mDeviceTrafficTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void openLight1(View view) {
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack callBack = new OpenLightCallBack() {
            @Override
            public void onFail() {

                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);

            }

            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                // lightInterval is set per button: 1 gives 100, 3 gives 101, 6 gives 102, 10 gives
                // 103. The value changes only on success.
                lightInterval = 100;
                light_imgBtn.setImageResource(R.drawable.light_one);

            }
        };

        // Old devices use the old timer manager. Both are called with the same duration and
        // callback.
        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(1, callBack);
        } else {
            ledTimerManager.scheduleWhiteLamp(1, callBack);
        }

    }

    public void openLight10(View view) {
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack callBack = new OpenLightCallBack() {
            @Override
            public void onFail() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 103;
                light_imgBtn.setImageResource(R.drawable.light_ten);
            }
        };

        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(10, callBack);
        } else {
            ledTimerManager.scheduleWhiteLamp(10, callBack);
        }
    }

    public void openLight3(View view) {
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack callBack = new OpenLightCallBack() {

            @Override
            public void onFail() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);


            }

            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 101;
                light_imgBtn.setImageResource(R.drawable.light_three);
            }
        };

        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(3, callBack);
        } else {
            ledTimerManager.scheduleWhiteLamp(3, callBack);
        }


    }

    public void openLight6(View view) {
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack callBack = new OpenLightCallBack() {
            @Override

            public void onFail() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);

            }

            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 102;
                light_imgBtn.setImageResource(R.drawable.light_six);
            }
        };

        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(6, callBack);
        } else {
            ledTimerManager.scheduleWhiteLamp(6, callBack);
        }
    }

    public void reConnect(View view) {
        // The failure view is hidden before the device is woken again.
        connect_fail_view.setVisibility(View.GONE);
        DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                startVideo();
            }
        });
    }

    public void refreshDACRecyclerView() {

        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);

        // A null or empty hub list shows the empty view and leaves dacInfoList as it was.
        List<HubIoTBean> hubIoTBeans = deviceConfig.getHubIoTList();
        if (hubIoTBeans == null || hubIoTBeans.size() <= 0) {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            return;
        }
        dacInfoList.clear();
        // Items are copied into dacInfoList, so removing from it below does not change the list
        // held by the device config.
        dacInfoList.addAll(hubIoTBeans);
        // Removal goes through the iterator to avoid a ConcurrentModificationException.
        for (Iterator<HubIoTBean> iterator = dacInfoList.iterator(); iterator.hasNext(); ) {
            HubIoTBean item = iterator.next();
            // MOTION and INNER_DOORBELL entries are never listed here.
            if (item.getIoTType() == AIIoTTypeEnum.MOTION || item.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL) {
                iterator.remove();
            }
        }
        // If only filtered types were present, the empty view is shown.
        if (dacInfoList.size() > 0) {
            compareDacInfoList(dacInfoList);

            no_dac_view.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }


    }

    /**
     * Message codes used here: 200 shows the capture prompt, 400 shows the save-failed toast, and
     * 303 carries a boolean in obj that becomes irAuto and picks the infrared icon.
     */
    protected static class LiveVideoHandler extends Handler {

        private LiveVideoActivity activity;


        public LiveVideoHandler(LiveVideoActivity act) {
            WeakReference<LiveVideoActivity> ref = new WeakReference<>(act);
            activity = ref.get();
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 200:
                    activity.showCapturePrompt();
                    break;
                case 400:
                    activity.showToast(R.string.warnning_save_photo_failed);
                    break;
                case 303:
                    // obj must be a non-null Boolean for code 303, or the cast or unboxing throws.
                    activity.irAuto = (boolean) msg.obj;
                    if (!activity.irAuto) {
                        activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                    } else {
                        activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
                    }
            }
        }
    }

    /**
     * Each tick adds 1000 ms to currentSecond and shows it. The runnable reposts itself every
     * second until isPause is true.
     */
    private static class RecordingTimeRunnable implements Runnable {

        private LiveVideoActivity activity;

        public RecordingTimeRunnable(LiveVideoActivity act) {
            WeakReference<LiveVideoActivity> ref = new WeakReference<>(act);
            activity = ref.get();
        }

        @Override
        public void run() {
            // currentSecond is in milliseconds; after three ticks it is 3000.
            activity.currentSecond = activity.currentSecond + 1000;
            activity.recording_time_tv.setText(TimeUtils.formatDuration(activity.currentSecond));
            if (!activity.isPause) {
                activity.mHandler.postDelayed(this, 1000);
            }
        }
    }

}
