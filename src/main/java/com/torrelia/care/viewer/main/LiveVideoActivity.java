package com.torrelia.care.viewer.main;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.callback.RequestCallBack;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LensManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.UnitUtils;
import com.torrelia.framwork.utiles.TimeUtil;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.view.ArcScaleView;
import com.torrelia.framwork.view.SlidingView;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import android.view.animation.AnimationUtils;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.manager.DeviceConfigManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.ItemClickListener;
import com.torrelia.framwork.callback.PtzStatusListener;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.utiles.BitmapUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.KdToast;
import io.reactivex.ObservableEmitter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.GestureDetector;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;
import com.torrelia.framwork.utiles.CommonUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;
import com.torrelia.framwork.utiles.CacheFileUtils;
import android.content.pm.ActivityInfo;
import android.util.Log;
import androidx.databinding.DataBindingUtil;
import com.torrelia.care.viewer.databinding.LiveVideoMainBinding;
import java.io.File;
import java.io.FileOutputStream;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrelia.care.viewer.main.PtzStatus;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import android.util.DisplayMetrics;
import androidx.annotation.Nullable;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.callback.RequstPermissionCallback;
import app.config.ServerUrls;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.custommodule.model.PageFunctionLoader;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import com.torrelia.framwork.bean.DeviceStateEvent;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;

/**
 * app首页直播
 * <p>
 * Live view for one camera. The activity itself handles clicks, touches, long clicks, first-frame
 * and talk-volume callbacks from the render view, and the time-slot check boxes, so every listener
 * registered with "this" lands here.
 */
@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Registered in the constructor so it exists before the activity starts. It is used only to
     * open the device settings screen for cameras without the human-region ability; on return,
     * onDeviceSettingResult rereads the device name whatever the result code.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Drives the fish-eye view while a direction is held. VirtualJoysticControlStart schedules it
     * on the shared Timer every 33 ms, and each run nudges the render view one step in the stored
     * direction until the task is cancelled.
     */
    static class VirtualJoysticTimerTask extends TimerTask {
        private VRVirtualJoysticDirection direction;
        private LiveVideoActivity activity;

        public VirtualJoysticTimerTask(VRVirtualJoysticDirection direction, LiveVideoActivity activity) {
            this.activity = new WeakReference<LiveVideoActivity>(activity).get();
            this.direction = direction;
        }

        @Override
        public void run() {
            // Runs on the Timer's own background thread, not the UI thread, once per period until
            // cancel() is called on this task or the whole Timer is cancelled in onDestroy.
            activity.hmMediaRenderView.simulatorVirtualJoysticControl(direction);
        }
    }

    /**
     * 第一个屏时间显示
     */
    @ViewById
    RelativeLayout recording_rl;

    /**
     * 第二个屏
     */
    @ViewById
    RelativeLayout double_screen_title_rl;
    @ViewById
    LinearLayout double_screen_back_ll;
    @ViewById
    TextView double_screen_camera_name;
    @ViewById
    RelativeLayout double_screen_setting_rl;

    /**
     * 第三个屏
     */
    @ViewById
    ConstraintLayout weak_alarm_view;
    @ViewById
    ImageButton weak_close_btn;
    @ViewById
    TextView message_type_tv;
    @ViewById
    TextView message_info_tv;
    @ViewById
    ImageView message_type_iv;
    @ViewById
    TextView awaken_device_tv;

    /**
     * 第四个屏
     */
    @ViewById
    TextView decoder_tv;

    /**
     * 开关状态显示
     */
    @ViewById
    LinearLayout device_close_rl;
    /**
     * True selects stream index 1, which setVideoStreamUI labels as VGA; false selects stream 0,
     * labelled HD. startVideo derives it from getStreamIndex, and the quality button flips it and
     * stores it as 1 or 0 under the device id plus "one_video_stream".
     */
    private boolean isHD;

    @ViewById
    RelativeLayout title_rl;
    @ViewById
    LinearLayout back_ll;
    @ViewById
    TextView recording_time_tv;
    @ViewById
    TextView camera_name;
    @ViewById
    TextView current_quality_tv;
    @ViewById
    ImageButton fullScreen_imgBtn;

    /**
     * Central render view: it plays the stream, records, captures frames, mutes, talks, zooms,
     * drives pan-tilt for the fish-eye view and reports the first frame and talk volume back to
     * this activity.
     */
    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    TextView open_device_tv;
    @ViewById
    LinearLayout connect_fail_view;

    /**
     * Kept as one instance because MyRecyclerAdapter receives this same list;
     * refreshDACRecyclerView clears and refills it in place rather than replacing it, so the
     * adapter sees the new content.
     */
    private List<HubIoTBean> dacInfoList = new ArrayList<>();

    @ViewById
    TextView land_camera_name;
    @ViewById
    ImageView landscape_mic_image;
    @ViewById
    ImageView landscape_sound_image;
    @ViewById
    ImageView landscape_record_video;
    @ViewById
    TextView land_current_quality_tv;
    @ViewById
    ImageView last_image_iv;
    @ViewById
    RelativeLayout land_control_img_rl;
    @ViewById
    LinearLayout quality_btn_ll;
    @ViewById
    ImageButton capture_imgBtn;
    @ViewById
    LinearLayout mic_layout;
    @ViewById
    ProgressBar loading_progressbar;

    @ViewById
    ImageButton ptz_imgBtn;
    /** 转动按键 **/
    @ViewById
    ImageButton direction_up_imgBtn;
    @ViewById
    ImageButton direction_down_imgBtn;
    @ViewById
    ImageButton sound_imgBtn;
    @ViewById
    ImageButton dac_imgBtn;
    @ViewById
    ImageButton preset_imgBtn;
    @ViewById
    ImageButton light_imgBtn;
    @ViewById
    ImageButton infrared_imgBtn;
    /** 录像、夜视灯、全屏处状态图片 **/
    @ViewById
    ImageButton record_imgBtn;
    @ViewById
    ImageButton mic_imgBtn;
    @ViewById
    LinearLayout land_quality_btn_ll;
    @ViewById
    ImageView land_control_img;
    @ViewById
    RockerView rocker_view;

    @ViewById
    ImageView control_up_pressed_iv;
    @ViewById
    ImageView control_down_pressed_iv;
    @ViewById
    ImageView control_left_pressed_iv;
    @ViewById
    ImageView control_right_pressed_iv;

    @ViewById
    RockerView land_left_rocker;
    @ViewById
    RockerView land_right_rocker;


    @ViewById
    RelativeLayout land_left_rocker_rl;
    @ViewById
    ImageView land_left_control_up_pressed_iv;
    @ViewById
    ImageView land_left_control_down_pressed_iv;
    @ViewById
    ImageView land_left_control_left_pressed_iv;
    @ViewById
    ImageView land_left_control_right_pressed_iv;

    @ViewById
    RelativeLayout land_right_rocker_rl;
    @ViewById
    ImageView land_right_control_up_pressed_iv;
    @ViewById
    ImageView land_right_control_down_pressed_iv;
    @ViewById
    ImageView land_right_control_left_pressed_iv;
    @ViewById
    ImageView land_right_control_right_pressed_iv;

    @ViewById
    LinearLayout record_capture_prompt_layout;
    @ViewById
    LinearLayout record_capture_prompt_close;
    /** 录像提示 状态 **/
    @ViewById
    TextView record_capture_prompt_label;
    @ViewById
    LinearLayout record_capture_prompt_look;
    @ViewById
    LinearLayout record_capture_prompt_share;
    @ViewById
    LinearLayout land_record_capture_prompt_layout;
    @ViewById
    LinearLayout land_record_capture_prompt_close;
    /** 横屏相关 **/
    @ViewById
    TextView land_record_capture_prompt_label;
    @ViewById
    LinearLayout land_record_capture_prompt_look;
    @ViewById
    LinearLayout land_record_capture_prompt_share;

    @ViewById
    LinearLayout bottom_ll;

    @ViewById
    ConstraintLayout ptz_layout;
    @ViewById
    RelativeLayout dac_layout;
    @ViewById
    RelativeLayout no_dac_view;
    @ViewById
    ImageView mic_image;
    @ViewById
    RecyclerView recycler_view;

    @ViewById
    RelativeLayout video_bg_rl;
    /** 转动控制背景 **/
    @ViewById
    RelativeLayout relative_up;
    @ViewById
    RelativeLayout relative_down;

    @ViewById
    LinearLayout infrared_setting;
    @ViewById
    Button light_cancel_btn;
    @ViewById
    Button ir_cancel_btn;

    /** 横屏选项**/
    @ViewById
    RelativeLayout land_screen_rl;

    @ViewById
    ImageView light_auto_iv;
    @ViewById
    ImageView light_ir_iv;
    @ViewById
    ImageView new_light_auto_iv;
    @ViewById
    ImageView new_light_ir_iv;
    @ViewById
    View light_setting;
    @ViewById
    View light_auto, light_ir;

    @ViewById
    Group fish_zoom_layout;

    @ViewById
    ImageView ir_auto_iv, ir_close_10_iv, light_open_1_iv, light_open_3_iv, light_open_6_iv, light_open_10_iv;

    @ViewById
    RelativeLayout setting_rl;

    @ViewById
    SwitchCompat device_switch;

    @ViewById
    View bottom_view, disable_view, ir_auto, ir_close_10, light_open_1, light_open_10, light_open_6, light_open_3;
    @ViewById
    View control_content_layout;

    @AnimationRes
    Animation slide_up_in;
    @AnimationRes
    Animation slide_up_out;
    @AnimationRes
    Animation slide_bottom_in;
    @AnimationRes
    Animation slide_bottom_out;

    @AnimationRes
    Animation alpha_in;

    @AnimationRes
    Animation alpha_out;

    @AnimationRes
    Animation slide_up_alpha_in;

    @AnimationRes
    Animation slide_up_alpha_out;

    /**
     * 缓存请求数量
     */
    private int isRequestNum = 0;

    private MyRecyclerAdapter recyclerAdapter;

    protected DeviceBean deviceInfo;

    /**
     * Read from the "deviceId" intent extra in initValue; nearly every SDK and manager call in
     * this activity is keyed by it, so it must be set before loadDeviceConfig and initView run.
     */
    protected String mDeviceId;
    /**
     * 电量设备唤醒标记
     */
    protected String weakDeviceId;

    /**
     * Compared with mDeviceId when the weak-alarm banner is tapped; when it is non-empty and
     * differs, tapping opens a live view for this device instead.
     */
    protected String pairDeviceId;

    protected String deviceName;

    protected String groupId;

    protected int cameraIndex;

    public boolean apMode;

    private int PValue = -1;

    private int TValue = -1;

    /**
     * Main-looper handler kept apart from mHandler so that removeCallbacksAndMessages(null) on it
     * cancels only the pending human-region title hide and leaves the recording, prompt and bar
     * timers alone.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    // 焦距范围1.0 ~ 10.0，值越大速度越慢。
    private int ctrlPtzSpeed = 10;
    /**
     * One Timer shared by all virtual joystick tasks. onDestroy cancels it, and after that any
     * further schedule call on it throws IllegalStateException.
     */
    private Timer timer = new Timer();

    /**
     * At most one task runs at a time, because VirtualJoysticControlStart cancels the previous
     * task before scheduling a new one.
     */
    private VirtualJoysticTimerTask vrPtzTimerTask;

    private LensManager mLensManager;

    private LensBean mLensBean;

    private List<LensBean> mLensList;

    /**
     * 延迟隐藏的时间
     */
    private static int time = 5;


    private SlidingView mSlidingView;

    private View mAdded_view;
    private ImageView mAdded_icon;

    private View mAdded_group;

    private View added_preset_icon;

    private TextView mLiveVideoLenText;

    private TextView mAdd_text;

    private ImageView mPlusButton, mLessButton;

    private TextView mLensButton;

    private View middle_control_layout;
    public boolean supportPtz;
    public boolean supportAttachPTZ;
    public boolean supportRd;
    public boolean supportWhiteLamp;

    public boolean supportIRLed;
    public boolean fishEyeCamera;

    private boolean isOldDevice;
    public boolean deviceOpenFlag;
    public boolean oneStream;

    /**
     * True while the stream is stopped by onStop or by jumping to another device from the
     * weak-alarm banner. startVideo sets it back to false, and onStart restarts the stream only
     * when it is true and the camera is open.
     */
    public boolean onStop;

    /**
     * Light-mode code that picks the light button icon: 100, 101, 102 and 103 map to the one,
     * three, six and ten icons, 104 to auto, 105 to the infrared-off icon and 107 to the custom
     * icon. Other values leave the icon unchanged.
     */
    protected int lightInterval;
    private DeviceConfig deviceConfig;

    private RelativeLayout.LayoutParams video_bg_params;

    private RelativeLayout.LayoutParams title_params;

    public boolean isShared;

    /**
     * Advances the on-screen recording clock. currentSecond is in milliseconds and grows by 1000
     * on each run, so the first run, posted immediately by startRecordVideo, already shows one
     * second. It reposts itself every 1000 ms until stopRecordVideo removes it, or stops
     * rescheduling once isPause is true.
     */
    private static class RecordingTimeRunnable implements Runnable {
        private LiveVideoActivity activity;

        public RecordingTimeRunnable(LiveVideoActivity activity) {
            this.activity = new WeakReference<LiveVideoActivity>(activity).get();
        }

        @Override
        public void run() {
            activity.currentSecond += 1000;
            activity.recording_time_tv.setText(TimeUtils.formatTime(activity.currentSecond));
            if (!activity.isPause) {
                activity.mHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Receives results posted from other threads and from the device manager onto the main looper:
     * 200 shows the saved-capture prompt, 400 shows the save-failed toast, and 303 carries a
     * Boolean in obj that sets irAuto and the infrared icon.
     */
    protected static class LiveVideoHandler extends Handler {
        private LiveVideoActivity activity;

        public LiveVideoHandler(LiveVideoActivity activity) {
            this.activity = new WeakReference<LiveVideoActivity>(activity).get();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 200:
                    activity.showCapturePrompt();
                    break;
                case 400:
                    activity.showToast(R.string.warnning_save_photo_failed);
                    break;
                case 303:
                    // The cast throws if message 303 arrives with anything other than a Boolean in
                    // obj. False shows the infrared_auto icon and true the infrared_off icon, the
                    // same mapping autoIRLed and closeIRLed10 use.
                    activity.irAuto = (Boolean) message.obj;
                    if (!activity.irAuto) {
                        activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                    } else {
                        activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
                    }
                    break;
            }
        }
    }


    /**
     * Lets showWaitDlg show the last cached snapshot only on its first call; after that the
     * loading state appears without it.
     */
    public boolean showImage = true;

    /**
     * False means the camera is in automatic infrared mode (set by autoIRLed), and true means
     * infrared is off (set by closeIRLed10). showInfraredSetting marks the matching choice from
     * it.
     */
    public boolean irAuto = true;

    /**
     * False keeps the stream muted. soundOfforOn flips it, and touchUp and onFirstVideoFrameShow
     * restore the mute state from it after talk or when the first frame appears.
     */
    public boolean playAudio;

    private View white_light_on_time_group;

    /**
     * 灯时间设置
     */
    private View mTime_slot_1, mTime_slot_2, mTime_2_group, mTime_1_group;

    /**
     * 设置时间
     */
    private TextView mTime_slot_1_time, mTime_slot_2_time;

    /**
     * 设置周
     */
    private TextView mTime_slot_1_week, mTime_slot_2_week;

    /**
     * 显示
     */
    private CheckBox mTime_slot_1_checked, mTime_slot_2_checked;

    /**
     * 管理器
     */
    private MultiLightScheduler mWhiteLightTimePeriodMannage;

    private LedTimerManager ledTimerManager;

    private OldLedTimerManager oldLedTimerManager;

    /**
     * 补光灯viewModel
     */
    /**
     * 白光定时控制
     */
    private MultiLightViewModle mMultiLightViewModle;

    /**
     * Timed white-light slots for this device, taken from MultiLightViewModle. Slot 1 uses policy
     * id TIME_WHITE_LAMP_CTRL_1 and slot 2 uses TIME_WHITE_LAMP_CTRL_3. Several loops iterate it
     * without a null check, so it must be loaded before initView runs.
     */
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;

    /**
     * 设置新增按钮
     */
    private View mNew_light_setting;

    private ProgressBar sound_progress;

    /**
     * 亮度展示框
     */
    private ArcScaleView arcScaleView;

    /**
     * 补光灯设置按钮
     */
    @ViewById
    Button new_light_cancel_btn;


    public boolean exit;

    /**
     * 状态栏下面绿色提示
     */
    private ConstraintLayout mDeviceTrafficTips;

    /**
     * 1 after a video recording and 2 after a snapshot; the prompt's look button uses it to open
     * the matching list in VideoListActivity.
     */
    protected int promptType;
    // 屏幕宽度
    protected int mDisplayWidth;
    // 屏幕高度
    protected int mDisplayHeight;
    /**
     * Time of the first video frame; onLiveVideoEvent reports its hour as the entry hour.
     */
    protected long enterTime;
    /**
     * Time talk started; stopTalk shows a "too short" toast when the press lasted under 500 ms.
     */
    protected long downTime;
    /**
     * Milliseconds from startVideo to the first frame, reported in onLiveVideoEvent. It stays 0
     * when no frame arrived.
     */
    protected long loadingDuration;

    /**
     * 是否是人体区域功能
     */
    private boolean mHumanRegionAbility;

    private View mHuman_region_title_rl;
    /**
     * Set by the first frame. The 15-second failure timer and releaseVideoView both check it: the
     * timer shows the failure view only while it is false, and the snapshot is cached only when it
     * is true.
     */
    private boolean isVideoPlay = false;

    private MotionAlarmSettings mAlarmManager;
    /**
     * Handle for the 15-second failure timer from startVideo; the first frame and onDestroy
     * dispose it.
     */
    protected Disposable connectFailDisp;
    private LiveVideoHandler mHandler;
    private RecordingTimeRunnable mTimeRunnable;
    private IZJViewerDevice viewerDevice;
    private PageFunctionModel pageFunctionModel;

    private DecimalFormat formater = null;
    boolean isMeasured = false;

    boolean recordResult;
    /**
     * Drives the record button toggle in onClick; onStop and onConfigurationChanged also read it
     * to stop or resync the recording clock.
     */
    boolean recording = false;
    private DialogHelper mLoadingDialog;
    private PresetFragment presetFragment;
    private CameraBean mCameraBean;


    /**
     * Set when the settings screen is opened. While it is true, event 1053 does not close this
     * screen, and the next onStart reloads the light slots (for white-lamp devices) and clears it.
     */
    boolean gotoSetting = false;

    /**
     * Path of the latest recording or snapshot. startRecordVideo and captureImage overwrite it,
     * and the share button sends whichever file was made last.
     */
    protected String sharePath;

    public LiveVideoActivity() {
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is created here in the constructor rather than in a click handler.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onDeviceSettingResult(result));
    }

    /**
     * Starts continuous virtual joystick movement for the fish-eye view. The first step runs
     * immediately and later steps run every 33 ms, about 30 per second, until
     * VirtualJoysticControlStop or another start cancels the task.
     */
    private void VirtualJoysticControlStart(VRVirtualJoysticDirection direction) {

        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
        vrPtzTimerTask = new VirtualJoysticTimerTask(direction, this);
        timer.schedule(vrPtzTimerTask, 0, 33);
    }

    private void VirtualJoysticControlStop() {
        // Cancelling a TimerTask more than once has no effect, so repeated stops, or a stop with
        // no movement running, cause no error.
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
    }

    /**
     * Saves the current view as a preset. The focal length is the zoom slider's current value as
     * text, for example "2.5", or "0.0" when the slider is not bound. On success the fragment adds
     * the returned preset to its list; on error a toast appears.
     */
    private void addPresetPosition(Bitmap bitmap) {
        float currentLen = 0;
        if (mSlidingView != null) {
            currentLen = mSlidingView.getCurrentLen();
        }

        PresetModel presetModel = new PresetModel();
        presetModel.setFocalLength(String.valueOf(currentLen));
        presetModel.setDeviceID(mDeviceId);
        presetFragment.addPresetDialog(this, String.valueOf(currentLen), bitmap, new RequestCallBack<PresetModel>() {
            @Override
            public void onSuccess(PresetModel presetModel) {

                presetFragment.addPresetModel(presetModel);
            }

            @Override
            public void onError(int errorCode) {

                ToastUtils.showTopResShort(R.string.save_faild);
            }
        }, apMode);
    }

    /**
     * Used by refreshDACRecyclerView after it has filtered the hub list, so the adapter shows JACK
     * devices first.
     */
    private void compareDacInfoList(List<HubIoTBean> dacInfoList) {
        // 设置旧版归并排序属性
        System.setProperty ("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts the caller's list in place. Elements of type JACK sort before all other types,
        // which moves JACK entries toward the front.
        Collections.sort(dacInfoList, new Comparator<HubIoTBean>() {

            @Override
            public int compare(HubIoTBean lhs, HubIoTBean rhs) {
                // A hub entry with a null IoT type throws here, because intValue is called on it
                // without a check.
                int left = lhs.getIoTType().intValue();
                int righ = rhs.getIoTType().intValue();
                boolean leftJack = left == AIIoTTypeEnum.JACK.intValue();
                boolean rightJack = righ == AIIoTTypeEnum.JACK.intValue();
                // Equal results for two JACK entries or two other entries keep their order, since
                // Collections.sort is stable. For example [door, jack1, siren, jack2] becomes
                // [jack1, jack2, door, siren].
                if (leftJack == rightJack) {
                    return 0;
                }
                if (leftJack) {
                    return -1;
                }
                return 1;
            }
        });

    }

    /**
     * 1 is portrait and 2 is landscape; the render view is passed this value.
     */
    // 竖屏
    protected int orientationStatus = Configuration.ORIENTATION_PORTRAIT;

    public boolean isLandRockerShowing;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (relative_up.getVisibility() == View.VISIBLE && orientationStatus == Configuration.ORIENTATION_LANDSCAPE && !isLandRockerShowing) {
                relative_up.startAnimation(slide_up_out);
                relative_up.setVisibility(View.GONE);
                relative_down.startAnimation(slide_bottom_out);
                relative_down.setVisibility(View.GONE);
            }
        }
    };


    private boolean isPause = false;
    private long currentSecond = 0;
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };

    protected long startStreamTime;

    boolean isNetWorkRequest = false;
    int settingMultiLightNum = 0;

    /**
     * Shows the 4G data banner when the device's package is low or about to expire. It asks the
     * SDK for the package, computes the remaining days and remain divided by 1024, and returns
     * early when both are comfortable; otherwise it sizes and fills the banner and starts its
     * countdown.
     */
    private void deviceTrafficTips(View view) {

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        String iccId = DeviceManager.getInstance().getWorkSimImsi(deviceInfo.getDeviceId());
        stringStringHashMap.put("iccid", iccId);


        ZJViewerSdk.getInstance().getChargeInstance().get4GPackage(deviceInfo.getDeviceId(), new I4GChargePackageCallback() {
            @Override
            public void onGet4GChargePackage(I4GChargePackageBean i4GChargePackageBean) {
                String expireTime = i4GChargePackageBean.getExpireTime();

                float distanceDate = TimeUtil.Companion.getRemainingDays(expireTime);

                long remain = i4GChargePackageBean.getRemain();

                // Integer division, so remain values from 0 to 1023 all give 0. For example, a
                // remain of 51200 gives 50, and 204800 gives 200.
                long m = remain / 1024;

                // The banner is skipped only when both values are comfortable: 200 with 10 days
                // left returns here, while 200 with 3 days left, or 50 with 30 days left, goes on
                // to show it.
                if (m > 100 && distanceDate > 5) {
                    return;
                }

                TextView title = view.findViewById(R.id.traffic_tips_title);

                TextView content = view.findViewById(R.id.content);
                View shutView = view.findViewById(R.id.shut_down);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mDeviceTrafficTips.getLayoutParams();

                // Low data takes the taller 58 dp layout with a title. The amount shown is "0KB"
                // when the device is neither CANUSE nor ONLINE and remain is 0 or less; otherwise
                // it is remain formatted by size.
                if (m <= 100) {
                    layoutParams.height = DensityUtils.dp2px(LiveVideoActivity.this, 58);
                    title.setVisibility(View.VISIBLE);
                    String tips = getResources().getString(R.string.camera_flow_recharge_tip);

                    getString(R.string.camera_flow_exhausted);
                    int deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceConfig.getDeviceInfo().getDeviceId());
                    boolean deviceOffline = deviceStatus != DeviceStatusEnum.CANUSE.intValue() && deviceStatus != DeviceStatusEnum.ONLINE.intValue();
                    content.setText(String.format(tips, deviceOffline && remain <= 0 ? "0KB" : UnitUtils.Companion.getInstanceLazy().formatBytesAuto((float) remain)));
                } else {
                    // This branch is only reached when distanceDate is 5 or less, because the
                    // early return handled the other case, so the height always becomes 42 dp. The
                    // lines after this one run whatever the condition.
                    if (distanceDate <= 5)
                        layoutParams.height = DensityUtils.dp2px(LiveVideoActivity.this, 42);
                    title.setVisibility(View.GONE);

                    content.setText(getResources().getString(R.string.camera_package_recharge));
                }

                mDeviceTrafficTips.setLayoutParams(layoutParams);
                shutView.setOnClickListener(view -> closeTrafficTips(view));

                // The banner is made visible only when some days or some data remain. The
                // countdown that fades it out starts in every case.
                if (distanceDate > 0 || remain > 0) {
                    view.setVisibility(View.VISIBLE);
                }
                startTime();
            }

            private void closeTrafficTips(View view) {
                mDeviceTrafficTips.setVisibility(View.GONE);
            }


            @Override
            public void onError(int i) {

            }
        });


    }

    /**
     * Linear search that returns the first slot with the given policy id, or null when none
     * matches. The list must not be null.
     */
    private MultilightTimeDataBase getCurrentTimeSlot(int policyId) {
        for (MultilightTimeDataBase item : mCurrentMultiLightTime) {

            if (item.getPolicyId() == policyId) {

                return item;
            }
        }

        return null;
    }




    /**
     * Binds views by id after setContentView and wires the time-slot rows and check boxes to this
     * activity. It also loads the slide and fade animations that the prompts, landscape bars and
     * loading overlay use. It must run before loadDeviceConfig and initView, which use these
     * fields.
     */
    private void initFindVeiws() {
        back_ll = findViewById(R.id.back_ll);
        double_screen_back_ll = findViewById(R.id.double_screen_back_ll);
        middle_control_layout = findViewById(R.id.middle_control_layout);
        quality_btn_ll = findViewById(R.id.quality_btn_ll);
        land_quality_btn_ll = findViewById(R.id.land_quality_btn_ll);
        record_capture_prompt_layout = findViewById(R.id.record_capture_prompt_layout);
        record_capture_prompt_look = findViewById(R.id.record_capture_prompt_look);
        record_capture_prompt_share = findViewById(R.id.record_capture_prompt_share);
        record_capture_prompt_close = findViewById(R.id.record_capture_prompt_close);
        land_record_capture_prompt_layout = findViewById(R.id.land_record_capture_prompt_layout);
        land_record_capture_prompt_look = findViewById(R.id.land_record_capture_prompt_look);
        land_record_capture_prompt_share = findViewById(R.id.land_record_capture_prompt_share);
        land_record_capture_prompt_close = findViewById(R.id.land_record_capture_prompt_close);

        device_close_rl = findViewById(R.id.device_close_rl);
        mic_layout = findViewById(R.id.mic_layout);
        bottom_ll = findViewById(R.id.bottom_ll);
        bottom_view = findViewById(R.id.bottom_view);
        connect_fail_view = findViewById(R.id.connect_fail_view);
        video_bg_rl = findViewById(R.id.video_bg_rl);
        connect_fail_view = findViewById(R.id.connect_fail_view);
        relative_up = findViewById(R.id.relative_up);
        relative_down = findViewById(R.id.relative_down);
        title_rl = findViewById(R.id.title_rl);
        double_screen_title_rl = findViewById(R.id.double_screen_title_rl);
        setting_rl = findViewById(R.id.setting_rl);
        double_screen_setting_rl = findViewById(R.id.double_screen_setting_rl);

        land_screen_rl = findViewById(R.id.land_screen_rl);
        dac_layout = findViewById(R.id.dac_layout);
        control_content_layout = findViewById(R.id.control_content_layout);
        land_left_rocker_rl = findViewById(R.id.land_left_rocker_rl);
        land_right_rocker_rl = findViewById(R.id.land_right_rocker_rl);
        land_control_img_rl = findViewById(R.id.land_control_img_rl);
        recording_rl = findViewById(R.id.recording_rl);
        no_dac_view = findViewById(R.id.no_dac_view);
        mic_image = findViewById(R.id.mic_image);
        land_control_img = findViewById(R.id.land_control_img);
        control_up_pressed_iv = findViewById(R.id.control_up_pressed_iv);
        control_left_pressed_iv = findViewById(R.id.control_left_pressed_iv);
        control_down_pressed_iv = findViewById(R.id.control_down_pressed_iv);
        control_right_pressed_iv = findViewById(R.id.control_right_pressed_iv);
        land_left_control_up_pressed_iv = findViewById(R.id.land_left_control_up_pressed_iv);
        land_left_control_left_pressed_iv = findViewById(R.id.land_left_control_left_pressed_iv);
        land_left_control_down_pressed_iv = findViewById(R.id.land_left_control_down_pressed_iv);
        land_left_control_right_pressed_iv = findViewById(R.id.land_left_control_right_pressed_iv);
        land_right_control_down_pressed_iv = findViewById(R.id.land_right_control_down_pressed_iv);
        land_right_control_left_pressed_iv = findViewById(R.id.land_right_control_left_pressed_iv);
        land_right_control_up_pressed_iv = findViewById(R.id.land_right_control_up_pressed_iv);
        land_right_control_right_pressed_iv = findViewById(R.id.land_right_control_right_pressed_iv);
        last_image_iv = findViewById(R.id.last_image_iv);
        ir_close_10_iv = findViewById(R.id.ir_close_10_iv);
        ir_auto_iv = findViewById(R.id.ir_auto_iv);
        light_open_1_iv = findViewById(R.id.light_open_1_iv);
        light_open_3_iv = findViewById(R.id.light_open_3_iv);
        light_open_6_iv = findViewById(R.id.light_open_6_iv);
        light_open_10_iv = findViewById(R.id.light_open_10_iv);
        light_auto_iv = findViewById(R.id.light_auto_iv);
        light_ir_iv = findViewById(R.id.light_ir_iv);
        new_light_auto_iv = findViewById(R.id.new_light_auto_iv);
        new_light_ir_iv = findViewById(R.id.new_light_ir_iv);
        mTime_1_group = findViewById(R.id.time_1_group);
        mTime_2_group = findViewById(R.id.time_2_group);
        mNew_light_setting = findViewById(R.id.new_light_setting);
        mAdded_view = findViewById(R.id.added_view);
        mAdded_group = findViewById(R.id.added_group);
        white_light_on_time_group = findViewById(R.id.white_light_on_time_group);
        mAdd_text = findViewById(R.id.add_text);
        mAdded_icon = findViewById(R.id.added_icon);
        mTime_slot_1 = findViewById(R.id.time_slot_1);
        // A tap on a slot row reaches onClick, which opens the slot's action dialog; the check
        // layouts below toggle the check box directly.
        mTime_slot_1.setOnClickListener(this);
        mTime_slot_2 = findViewById(R.id.time_slot_2);
        mTime_slot_2.setOnClickListener(this);
        mTime_slot_1_checked = findViewById(R.id.time_slot_1_checked);
        mTime_slot_2_checked = findViewById(R.id.time_slot_2_checked);
        // Any change of the slot check boxes, whether from a tap, the dialog or code, calls this
        // activity's onCheckedChanged.
        mTime_slot_1_checked.setOnCheckedChangeListener(this);
        mTime_slot_2_checked.setOnCheckedChangeListener(this);
        mTime_slot_1_time = findViewById(R.id.time_slot_1_time);
        mTime_slot_2_time = findViewById(R.id.time_slot_2_time);
        mTime_slot_1_week = findViewById(R.id.time_slot_1_week);
        mTime_slot_2_week = findViewById(R.id.time_slot_2_week);
        findViewById(R.id.time_slot_1_checked_layout).setOnClickListener(view -> toggleTimeSlot1(view));
        findViewById(R.id.time_slot_2_checked_layout).setOnClickListener(view -> toggleTimeSlot2(view));

        message_type_iv = findViewById(R.id.message_type_iv);
        landscape_sound_image = findViewById(R.id.landscape_sound_image);
        landscape_mic_image = findViewById(R.id.landscape_mic_image);
        landscape_record_video = findViewById(R.id.landscape_record_video);
        landscape_record_video = findViewById(R.id.landscape_record_video);
        sound_imgBtn = findViewById(R.id.sound_imgBtn);
        fullScreen_imgBtn = findViewById(R.id.fullScreen_imgBtn);
        record_imgBtn = findViewById(R.id.record_imgBtn);
        capture_imgBtn = findViewById(R.id.capture_imgBtn);
        ptz_imgBtn = findViewById(R.id.ptz_imgBtn);
        mic_imgBtn = findViewById(R.id.mic_imgBtn);
        preset_imgBtn = findViewById(R.id.preset_imgBtn);
        dac_imgBtn = findViewById(R.id.dac_imgBtn);
        direction_up_imgBtn = findViewById(R.id.direction_up_imgBtn);
        direction_down_imgBtn = findViewById(R.id.direction_down_imgBtn);
        infrared_imgBtn = findViewById(R.id.infrared_imgBtn);
        light_imgBtn = findViewById(R.id.light_imgBtn);
        weak_close_btn = findViewById(R.id.weak_close_btn);
        disable_view = findViewById(R.id.disable_view);
        loading_progressbar = findViewById(R.id.loading_progressbar);
        rocker_view = findViewById(R.id.rocker_view);
        land_left_rocker = findViewById(R.id.land_left_rocker);
        land_right_rocker = findViewById(R.id.land_right_rocker);
        camera_name = findViewById(R.id.camera_name);
        double_screen_camera_name = findViewById(R.id.double_screen_camera_name);
        land_camera_name = findViewById(R.id.land_camera_name);
        current_quality_tv = findViewById(R.id.current_quality_tv);
        land_current_quality_tv = findViewById(R.id.land_current_quality_tv);
        recording_time_tv = findViewById(R.id.recording_time_tv);
        record_capture_prompt_label = findViewById(R.id.record_capture_prompt_label);
        land_record_capture_prompt_label = findViewById(R.id.land_record_capture_prompt_label);
        open_device_tv = findViewById(R.id.open_device_tv);
        decoder_tv = findViewById(R.id.decoder_tv);
        awaken_device_tv = findViewById(R.id.awaken_device_tv);
        message_type_tv = findViewById(R.id.message_type_tv);
        message_info_tv = findViewById(R.id.message_info_tv);
        device_switch = findViewById(R.id.device_switch);
        hmMediaRenderView = findViewById(R.id.hmMediaRenderView);
        // This id is resolved from com.torrelia.care.R, not from the viewer package's R.
        recycler_view = findViewById(com.torrelia.care.R.id.recycler_view);
        sound_progress = findViewById(R.id.sound_progress);
        ptz_layout = findViewById(R.id.ptz_layout);
        weak_alarm_view = findViewById(R.id.weak_alarm_view);
        infrared_setting = findViewById(R.id.infrared_setting);
        light_setting = findViewById(R.id.light_setting);
        fish_zoom_layout = findViewById(R.id.fish_zoom_layout);
        View newLightSetting = findViewById(R.id.new_light_setting);
        // Tapping the new-light panel's own background closes it. The clicked view passed in is
        // not used.
        newLightSetting.setOnClickListener(clickedView -> hideView(newLightSetting, clickedView));
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slide_bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        slide_up_alpha_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_alpha_in);
        slide_up_alpha_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_alpha_out);
        ir_cancel_btn = findViewById(R.id.ir_cancel_btn);
        light_cancel_btn = findViewById(R.id.light_cancel_btn);
        new_light_cancel_btn = findViewById(R.id.new_light_cancel_btn);
    }
    /**
     * Prepares the render view and shows the loading state, then wakes the device. The wake
     * callback makes taps on the video toggle the landscape bars, turns on hardware decoding and
     * starts the stream only if the camera is open; a closed camera keeps its overlay until
     * changeDeviceOpenFlag succeeds.
     */
    private void initHmGLMediaView() {
        VRMode vrMode = fishEyeCamera ? VRMode.SideHemisphereCamber : VRMode.None;
        hmMediaRenderView.initStream(mDeviceId, vrMode, null, this, null);
        showWaitDlg();
        DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                hmMediaRenderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        landscapeViewAnimate();
                    }
                });
                hmMediaRenderView.userHardDecoder(true);
                if (deviceOpenFlag) {
                    startVideo();
                }
            }
        });
    }
    /**
     * Switches the player to dual-screen mode with gesture zoom off. The video height is 1.128
     * times the screen width on tall screens (1080 gives 1218) and 0.562 times otherwise (1080
     * gives 606). Only the stored layout params change here; callers apply them with
     * video_bg_rl.setLayoutParams, and video_bg_params must already be set.
     */
    private void initHumanRegionUI() {
        double_screen_title_rl.setVisibility(View.GONE);
        title_rl.setVisibility(View.VISIBLE);
        hmMediaRenderView.setDualScreenMode(true);
        hmMediaRenderView.enableGestureZoom(false);
        mHuman_region_title_rl = title_rl;
        title_rl.setVisibility(View.VISIBLE);
        if (PhoneUtils.isTallScreen(this)) {
            video_bg_params.height = (int) (mDisplayWidth * 1.128);
        } else {
            video_bg_params.height = (int) (mDisplayWidth * 0.562);
        }
    }
    /**
     * Picks the stream index and updates the quality labels as a side effect. The checks run in
     * order: human-region cameras get 0 with no UI change; single-stream cameras get 0, a VGA
     * label and hidden quality buttons; AP mode gets 0 labelled HD; a saved choice is returned as
     * it is; otherwise fish-eye gets 0 (HD) and others 1 (VGA).
     */
    private int getStreamIndex() {
        int streamIndex = 0;
        CameraBean cameraBean = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo();
        ZJLog.i(TAG, "getStreamIndex cameraInfo = " + cameraBean.toString());
        if (mHumanRegionAbility) {
            return streamIndex;
        }
        if (cameraBean.getStreamCount() == 1) {
            oneStream = true;
            current_quality_tv.setText(R.string.streamer_qulity_label_vga);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_vga);
            quality_btn_ll.setVisibility(View.GONE);
            land_quality_btn_ll.setVisibility(View.GONE);
            return streamIndex;
        }
        quality_btn_ll.setVisibility(View.VISIBLE);
        land_quality_btn_ll.setVisibility(View.VISIBLE);
        if (apMode) {
            current_quality_tv.setText(R.string.streamer_qulity_label_hd);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_hd);
            return streamIndex;
        }
        //获取保存的流类型
        int streamType = EasySP.getInstance(this).getInt(mDeviceId + "one_video_stream", -1);
        if (streamType != -1) {
            return streamType;
        }
        streamIndex = fishEyeCamera ? 0 : 1;
        if (streamIndex == 0) {
            current_quality_tv.setText(R.string.streamer_qulity_label_hd);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_hd);
        } else {
            current_quality_tv.setText(R.string.streamer_qulity_label_vga);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_vga);
        }
        return streamIndex;
    }

    /**
     * Hides both the portrait and the landscape save prompts with a fade, skipping any that is
     * already hidden. hideRunnable calls it 5 seconds after a prompt appears.
     */
    private void hidePrompt() {
        if (null != record_capture_prompt_layout) {
            if (record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
                record_capture_prompt_layout.startAnimation(alpha_out);
                record_capture_prompt_layout.setVisibility(View.GONE);
            }
        }

        if (null != land_record_capture_prompt_layout) {
            if (land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
                land_record_capture_prompt_layout.startAnimation(alpha_out);
                land_record_capture_prompt_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets up zoom for two-lens cameras. Fewer than two lenses hide the zoom controls. Otherwise
     * only the two shortest focal lengths are used, and maxScale is their ratio: 8 over 2 gives
     * 4.0. With isResetZoom, everything goes back to 1.0; otherwise the controls show 1.0 or
     * maxScale to match the current lens.
     */
    private void initLensView(boolean isResetZoom) {
        mLensList = mCameraBean.getLensList();
        if (mLensList == null || mLensList.size() < 2){
            isShowSlidingView(false);
            return;
        }
        isShowSlidingView(true);

        // Gesture zoom is turned off so that the slider and arc controls alone set the zoom scale.
        hmMediaRenderView.enableGestureZoom(false);
        // Sort lenses by ascending focal length
        Collections.sort(mLensList, new Comparator<LensBean>() {
            @Override
            public int compare(LensBean lensBean, LensBean t1) {
                if (lensBean.getFocalLength() > t1.getFocalLength()) {
                    return 1;
                } else if (lensBean.getFocalLength() < t1.getFocalLength()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // These reads need the sorted order; after the sort, index 0 holds the shortest focal
        // length and index 1 the next one.
        int minLensId = mLensList.get(0).getLensId();
        int maxLensId = mLensList.get(1).getLensId();
        final float maxScale = (float) (mLensList.get(1).getFocalLength() / mLensList.get(0).getFocalLength());
        ZJLog.e(TAG, "initLensView: cameraBean.getCurLensId():" + mCameraBean.getCurLensId());
        if (isResetZoom) {
            arcScaleView.setCurrenDistance("1.0");
            mSlidingView.setCurrentLen(1.0f);
            setLiveVideoLenText(1.0f);
            // Only the reset path sends 1.0 to the render view with the true flag; the other paths
            // set the controls but leave the render view's zoom as it is.
            hmMediaRenderView.setZoomScale(1.0f, true);
        } else if (mCameraBean.getCurLensId() == minLensId) {
            arcScaleView.setCurrenDistance("1.0");
            mSlidingView.setCurrentLen(1.0f);
            setLiveVideoLenText(1.0f);
        } else {
            arcScaleView.setCurrenDistance("" + maxScale);
            mSlidingView.setCurrentLen(maxScale);
            setLiveVideoLenText(maxScale);
        }


        mSlidingView.setOnSelectLinsener(new SlidingView.SelectListener() {
            @Override
            public void onValueSelected(float value) {
                setLiveVideoLenText(value);
                if (value == 1.0f) {
                    ctrlPtzSpeed = 10;
                } else {
                    // Worked values: 1.5 truncates to 1 and gives (10 - 1 + 1) / 2 = 5; 2.0 gives
                    // 4; 9.0 gives 1; 10.0 gives 0. Only exactly 1.0 keeps the full speed of 10.
                    ctrlPtzSpeed = (10 - (int) value + 1) / 2;
                }
                ZJLog.d("onShowUiListerner", "ctrlPtzSpeed = " + ctrlPtzSpeed);
            }

            @Override
            public void onLensChanged(float scale) {
                ZJLog.i(TAG, " scale:" + scale);
                // Zoom follows the slider without the animate flag. When it returns to 1.0, the
                // same scale is sent again after 2 seconds through mHandler.
                hmMediaRenderView.setZoomScale(scale, false);
                if (scale == 1.0f) {
                    if (mHandler != null) {
                        mHandler.postDelayed(this::resetZoom, 2000);
                    }
                }
            }

            private void resetZoom() {
                hmMediaRenderView.setZoomScale(1.0f, false);
            }
        });

        // Dragging the arc sets the zoom directly. A tap toggles between 1.0 and maxScale with the
        // animate flag; from any value other than exactly 1.0, the tap goes back to 1.
        arcScaleView.setOnSelectLinsener(new ArcScaleView.SelectListener() {
            @Override
            public void onValueChanged(float scale) {
                ZJLog.i(TAG, " scale:" + scale);
                hmMediaRenderView.setZoomScale(scale, false);
            }

            @Override
            public void onClick() {
                float toScale = 1f;
                float currentDistance = arcScaleView.getCurrentDistance();
                if (currentDistance == 1.0f) {
                    toScale = maxScale;
                }
                arcScaleView.setCurrenDistance("" + toScale);
                hmMediaRenderView.setZoomScale(toScale, true);
            }
        });


    }

    /**
     * Fills the white-light slot area for devices that are not old devices: the add row appears
     * only for devices that are not awakeable and have an empty, non-null slot list, and awakeable
     * devices hide the timed-light group. It then binds the zoom controls that initLensView needs
     * at the first frame, with a slider maximum of 10.
     */
    private void initMonitorTimePeriodEvent() {
        mAdded_view.setOnClickListener(view -> onAddTimeSlotClick(view));

        if (!ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId)) {
            if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
                mAdded_group.setVisibility(View.VISIBLE);
            } else {
                mAdded_group.setVisibility(View.GONE);
                if (DeviceManager.getInstance().isAwakeable(mDeviceId)) {
                    white_light_on_time_group.setVisibility(View.GONE);
                }
            }

            // Any existing slot turns the panel's bottom button into OK, so closing the panel
            // saves the check states through setMultilight.
            for (MultilightTimeDataBase base : mCurrentMultiLightTime) {
                setCancelBtnColor(true);
                initMultiLigheVjew(base);
            }
        }
        arcScaleView = findViewById(R.id.arcScaleView);
        mSlidingView = findViewById(R.id.slidingView);
        mSlidingView.setMaxValue(10);
        mPlusButton = findViewById(R.id.plus_double_camer);
        mLessButton = findViewById(R.id.cut_double_camer);
        mLiveVideoLenText = findViewById(R.id.live_video_len_text);
        mPlusButton.setOnClickListener(view -> plusSlidingLen(view));

        mLessButton.setOnClickListener(view -> minusSlidingLen(view));
    }

    /**
     * Fills one slot row as "start-end", where the end hour is the start hour plus the duration in
     * hours, wrapped past 23. For example "22:30" with duration "4" gives 26, then 2, so the row
     * shows "22:30-02:30". A start of "7:5" shows "7:5-HH:05", since only the end minute is
     * padded. Non-numeric hours or durations make parseInt throw.
     */
    private void initMultiLigheVjew(MultilightTimeDataBase base) {
        if (base.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {// 白光灯时间段1
            mTime_1_group.setVisibility(View.VISIBLE);
            String[] hourAndMinuteText = base.getHourAndMinute().split(":");
            int startHour = TextUtils.isEmpty(hourAndMinuteText[0]) ? 0 : Integer.parseInt(hourAndMinuteText[0]);
            int duration = !TextUtils.isEmpty(base.getDuration()) ? Integer.parseInt(base.getDuration()) : 0;
            int startIndex = startHour + duration;
            if (startIndex > 23) {
                startIndex = startIndex % 24;
            }

            String hourText = startIndex < 10 ? "0" + startIndex : String.valueOf(startIndex);
            if (hourAndMinuteText.length > 1) {
                String minute = hourAndMinuteText[1].length() < 2 ? "0" + hourAndMinuteText[1] : hourAndMinuteText[1];
                mTime_slot_1_time.setText(base.getHourAndMinute().concat("-").concat(hourText + ":" + minute));
            }
            mTime_slot_1_week.setText(base.getWeekText());
            mTime_slot_1_checked.setChecked(base.isOpenFlag());
            // With one slot in the list, the other slot's row is hidden so an earlier, deleted
            // slot does not stay on screen.
            if (mCurrentMultiLightTime.size() == 1) {
                mTime_2_group.setVisibility(View.GONE);
            }
        } else if (base.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {// 白光灯时间段2
            mTime_2_group.setVisibility(View.VISIBLE);
            String[] hourAndMinuteText = base.getHourAndMinute().split(":");
            int endIndex = 0;
            // Unlike slot 1, an empty start hour here leaves the end hour at 0 even when a
            // duration is set.
            if (!TextUtils.isEmpty(hourAndMinuteText[0])) {
                int startHour = Integer.parseInt(hourAndMinuteText[0]);
                int duration = !TextUtils.isEmpty(base.getDuration()) ? Integer.parseInt(base.getDuration()) : 0;
                endIndex = startHour + duration;
            }
            if (endIndex > 23) {
                endIndex = endIndex % 24;
            }

            String hourText = endIndex < 10 ? "0" + endIndex : String.valueOf(endIndex);
            if (hourAndMinuteText.length > 1) {
                String minute = hourAndMinuteText[1].length() < 2 ? "0" + hourAndMinuteText[1] : hourAndMinuteText[1];
                mTime_slot_2_time.setText(base.getHourAndMinute().concat("-").concat(hourText + ":" + minute));
            }
            mTime_slot_2_week.setText(base.getWeekText());
            mTime_slot_2_checked.setChecked(base.isOpenFlag());
            if (mCurrentMultiLightTime.size() == 1) {
                mTime_1_group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the preset button when the app config, the SDK and DeviceUtils all allow presets. The
     * first call adds a PresetFragment for this device into control_content_layout; later calls
     * show the existing one. It then hooks the fragment's movement status and item clicks to the
     * rocker, the add icon and the zoom slider.
     */
    private void initPresetLayout() {
        boolean containsPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
        if (AppConfig.getInstance(this).isPresetPage() && containsPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
            preset_imgBtn.setVisibility(View.VISIBLE);
            if (!DeviceManager.getInstance().containsDevice(mDeviceId)) {
                if (AppConfig.getInstance(this).isPresetPage() && containsPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
                    added_preset_icon.setVisibility(View.VISIBLE);
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (presetFragment == null) {
                presetFragment = new PresetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", mDeviceId);
                presetFragment.setArguments(bundle);
                transaction.add(R.id.control_content_layout, presetFragment);
            } else {
                transaction.show(presetFragment);
            }
            transaction.commit();
            presetFragment.setPtzStausListener(new PtzStatusListener<PresetModel>() {
                @Override
                public void onPtzStatus(int status, PresetModel presetModel) {
                    // MOVING locks the rocker and the preset icon and puts the slider back to
                    // 1.0; any other status unlocks them and moves the slider to the preset's
                    // focal length when it is 1 or more. Float.parseFloat throws if the focal
                    // length is not numeric.
                    if (status == PtzStatus.MOVING) {
                        rocker_view.setEnable(false);
                        added_preset_icon.setEnabled(false);
                        mSlidingView.setCurrentLen(1.0f);
                    } else {
                        rocker_view.setEnable(true);
                        added_preset_icon.setEnabled(true);
                        if (presetModel != null && Float.parseFloat(presetModel.getFocalLength()) >= 1) {
                            mSlidingView.setCurrentLen(Float.parseFloat(presetModel.getFocalLength()));
                            new StringBuilder().append("model.getFocalLength = ").append(presetModel.getFocalLength());
                        }
                    }
                }
            });
            if (presetFragment != null) {
                // While the fragment reports an active item, disable_view covers the screen and
                // blocks other controls.
                presetFragment.setOnClickPrestListener(new ItemClickListener<PresetModel>() {
                    @Override
                    public void onItemToggle(Boolean status, PresetModel presetModel) {
                        if (status) {
                            disable_view.setVisibility(View.VISIBLE);
                        } else {
                            disable_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onItemClick(PresetModel presetModel) {
                        // A focal length below 1 is raised to "1.0" on the model itself. The
                        // slider is then set to 1.0 for every item.
                        if (presetModel != null && Float.parseFloat(presetModel.getFocalLength()) < 1) {
                            presetModel.setFocalLength("1.0");
                        }
                        if (mSlidingView != null) {
                            mSlidingView.setCurrentLen(1.0f);
                            mSlidingView.setCurrentLen(1.0f);
                        }
                    }
                });
            }

        }
    }

    /**
     * Fills the hub sensor list before creating the adapter so the adapter starts with the sorted
     * list, then lays it out in a three-column grid. The touch helper allows dragging, but long
     * press does not start a drag. When the device supports a hub and the hub is connected, the
     * adapter is told at once.
     */
    private void initRecyclerView() {
        refreshDACRecyclerView();
        DacItemTouchCallback dacItemTouchCallback = new DacItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dacItemTouchCallback);
        recyclerAdapter = new MyRecyclerAdapter(this, mDeviceId, dacInfoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setAdapter(recyclerAdapter);
        recycler_view.setLayoutManager(gridLayoutManager);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        no_dac_view.setOnClickListener(this);
        boolean isHubConnect = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getIoTHubInfo().isHubConnect();
        if (supportRd && isHubConnect) {
            recyclerAdapter.onHubConnected();
        }
    }

    /**
     * Shows or hides the lens slider, its plus and minus buttons and the zoom label together. A
     * request to show is ignored while the PTZ panel is gone.
     */
    private void isShowSlidingView(boolean isShow) {
        if (isShow && ptz_layout.getVisibility() == View.GONE) {
            return;
        }
        // The sliding zoom controls are hidden while the control content layout is shown
        if (control_content_layout.getVisibility() == View.VISIBLE) {
            isShow = false;
        }
        View view = findViewById(R.id.double_device);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mSlidingView != null) {
            mSlidingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mPlusButton != null) {
            mPlusButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mLessButton != null) {
            mLessButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mLiveVideoLenText != null) {
            mLiveVideoLenText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses the policy id for a new slot: with one slot present, the other id (CTRL_1 present
     * gives CTRL_3, otherwise CTRL_1); with none or two present, CTRL_1. It then opens the slot
     * editor in add mode.
     */
    private void onAddTimeSlotClick(View view) {
        MultilightTimeDataBase base = new MultilightTimeDataBase();
        if (mCurrentMultiLightTime.size() == 1) {
            for (MultilightTimeDataBase timeDataBase : mCurrentMultiLightTime) {
                if (timeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
                } else {
                    base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
                }
            }
        } else {
            base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
        }
        base.setDeviceID(mDeviceId);
        startTimeSlotActivity(base, false);
    }

    /**
     * Rereads the name from the cached device config, since it may have been renamed in settings,
     * and pushes it to all three title views.
     */
    private void onDeviceSettingResult(ActivityResult result) {
        deviceName = deviceConfig.getDeviceInfo().getDeviceName();
        double_screen_camera_name.setText(deviceName);
        camera_name.setText(deviceName);
        land_camera_name.setText(deviceName);
    }

    /**
     * Fish-eye up button: press starts continuous movement and release stops it. Returning false
     * leaves the button's own touch handling, such as its pressed state, running.
     */
    private boolean onUpTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VirtualJoysticControlStart(VRVirtualJoysticDirection.Up);
                break;
            case MotionEvent.ACTION_UP:
                VirtualJoysticControlStop();
                break;
        }
        return false;
    }

    private boolean onDownTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VirtualJoysticControlStart(VRVirtualJoysticDirection.Down);
                break;
            case MotionEvent.ACTION_UP:
                VirtualJoysticControlStop();
                break;
        }
        return false;
    }

    /**
     * Runs on the RxJava io scheduler. A captured frame is emitted once and handled on the main
     * thread; when the emitter or frame is missing, nothing is emitted, a toast is shown and the
     * loading dialog is closed here.
     */
    private void captureVideoFrame(ObservableEmitter<Bitmap> emitter) throws Exception {
        Bitmap bitmap = hmMediaRenderView.captureVideoImage();
        if (emitter != null && bitmap != null) {
            emitter.onNext(bitmap);
        } else {
            KdToast.showToast(R.string.load_url_fail_tips);
            mLoadingDialog.dismissAll();
        }
    }

    /**
     * Runs on the main thread after a frame is emitted. The frame is compressed and offered to the
     * preset save dialog, then the loading dialog closes.
     */
    private void onBitmapCaptured(Bitmap bitmap) throws Exception {
        BitmapUtils.Companion.getInstance().compressImage(bitmap);
        addPresetPosition(bitmap);
        mLoadingDialog.dismissAll();
    }

    private void hideHumanRegionTitle() {
        mHuman_region_title_rl.setAnimation(slide_up_alpha_out);
        mHuman_region_title_rl.setVisibility(View.GONE);
    }

    /**
     * Runs only after the record-audio permission is granted; the voice channel is activated
     * before talk starts.
     */
    private void startVoiceTalk() {
        hmMediaRenderView.activateVoice();
        startTalk();
    }

    /**
     * Toggles the chosen slot's check box from the slot dialog, which also fires onCheckedChanged,
     * then closes the dialog.
     */
    private void toggleSlotChecked(boolean isOne, View buttonView) {
        if (isOne) {
        	mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
        }
        if (!isOne){
        	mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
        }
        mBuilder.dismiss();
    }
    private void editTimeSlot(MultilightTimeDataBase base, View view){
        startTimeSlotActivity(base, true);
        mBuilder.dismiss();
    }

    /**
     * Runs on a worker thread from release. When a frame has played, the last frame is cached as
     * this device's snapshot (flattened first for panoramic lenses), and its time is stored on the
     * UI thread under "get_screenshot_time" plus the device id. The stream is then stopped and the
     * view destroyed, the sensor adapter released, and the default lens set back to 0.
     */
    private void releaseVideoView() {
        if (hmMediaRenderView != null) {
            if (isVideoPlay) {
                Bitmap bitmap = hmMediaRenderView.captureVideoImage();
                if (bitmap != null) {
                    Bitmap screenshot;
                if(DeviceManager.getInstance().isPanoramicLens(mDeviceId)) {
                    screenshot = DeviceUtils.adjustBitmap(bitmap);
                }else{
                    screenshot = bitmap;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SnapshotImageCache.getInstance().updateSnapshot(mDeviceId, screenshot);
						EasySP.init(BaseApplication.getInstance()).putString(
                        "get_screenshot_time"+mDeviceId, String.valueOf(System.currentTimeMillis()));
                    }
                });
                }
            }
            hmMediaRenderView.stopStream();
            hmMediaRenderView.destroy();
        }
     	if (recyclerAdapter!=null){
        	recyclerAdapter.release();
     	}
        if (mLensManager != null) {
            mLensManager.setDefaultLens(mDeviceId,0, true, new IResultCallback() {
                @Override
                public void onSuccess() {
                    // The callback redraws the zoom controls without resetting the zoom. It may
                    // arrive after the activity has finished.
                    LiveVideoActivity.this.initLensView(false);
                    ZJLog.d("setDefaultLensId", "setDefaultLensId success");
                }

                @Override
                public void onError(int errorCode) {
                    ZJLog.d("setDefaultLensId", "setDefaultLensId failed errorCode =" + errorCode);
                }
            });
        }

    }

    /**
     * Maps lightInterval to the light button icon: 100, 101, 102 and 103 give the one, three, six
     * and ten icons, 104 auto, 105 infrared off and 107 custom. Any other code leaves the icon as
     * it was.
     */
    private void selectLightImgButIcon() {
        switch (lightInterval) {
            case 104:
                light_imgBtn.setImageResource(R.drawable.light_auto);
                break;
            case 103:
                light_imgBtn.setImageResource(R.drawable.light_ten);
                break;
            case 102:
                light_imgBtn.setImageResource(R.drawable.light_six);
                break;
            case 101:
                light_imgBtn.setImageResource(R.drawable.light_three);
                break;
            case 100:
                light_imgBtn.setImageResource(R.drawable.light_one);
                break;
            case 105:
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                break;
            case 107:
                light_imgBtn.setImageResource(R.mipmap.customize);
                break;
            default:
                break;

        }
    }

    /**
     * True shows a theme-coloured OK, used when slots exist and closing should save them; false
     * shows a grey Cancel, used when the last slot is deleted.
     */
    private void setCancelBtnColor(boolean isChecked) {
        if (isChecked) {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            new_light_cancel_btn.setText(R.string.ok_btn);
        } else {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            new_light_cancel_btn.setText(R.string.cancel_btn);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setDirectionTouchListener() {
        direction_up_imgBtn.setOnTouchListener((view, motionEvent) -> onUpTouch(view, motionEvent));
        direction_down_imgBtn.setOnTouchListener((view, motionEvent) -> onDownTouch(view, motionEvent));
    }

    /**
     * 自动模式
     */
    private void setLightAuto() {
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {

            @Override
            public void onSuccess() {
                lightInterval = 104;
                light_imgBtn.setImageResource(R.drawable.light_auto);
                if (!updateMultiLight()) {
                    mLoadingDialog.dismissAll();
                }
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO, openLightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO, openLightCallBack);
        }
    }


    /**
     * 夜视模式
     */
    private void setLightIR() {
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {

            @Override
            public void onSuccess() {
                lightInterval = 105;
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                if (!updateMultiLight()) {
                    mLoadingDialog.dismissAll();
                }
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };

        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, openLightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, openLightCallBack);
        }
    }

    /**
     * Shows the zoom as one decimal plus "X": the slider rounds the value, and the float round
     * trip normalises the text, so 2 becomes "2.0X". A parse failure is only logged.
     */
    private void setLiveVideoLenText(float current) {
        String cpTmp = String.valueOf(mSlidingView.getOnePrecision(current));
        try {
            String cp2Str = String.valueOf(Float.parseFloat(cpTmp));
            mLiveVideoLenText.setText(cp2Str + "X");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存时间时间段
     */
    private void setMultilight(boolean isChecked_time1, boolean isChecked_time2) {
        if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() >= 1) {
            mLoadingDialog.showLoading(this);
        } else {
            if (lightInterval == 104) {
                setLightAuto();
            } else if (lightInterval == 105) {
                setLightIR();
            }
        }
        // Marks a light request in flight; countLightAnswer clears it when the batch completes.
        isNetWorkRequest = true;
        if (mCurrentMultiLightTime == null) {
            return;
        }
        for (MultilightTimeDataBase multilightTimeDataBaseBean : mCurrentMultiLightTime) {
            if (multilightTimeDataBaseBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_1_checked, isChecked_time1, multilightTimeDataBaseBean);
            } else {
                updateMultiLightStatu(mTime_slot_2_checked, isChecked_time2, multilightTimeDataBaseBean);
                isRequestNum++;
            }

        }
    }

    /**
     * Restores the portrait layout: it clears the full-screen flags, shows the title bars, quality
     * and bottom controls that apply, and sets the video height to a square for fish-eye, the
     * human-region size, or three quarters of the width otherwise (1080 gives 810). It then hides
     * the landscape bars and rockers and tells the render view. Any exception is logged, and the
     * remaining steps for that call are skipped.
     */
    private void setOrientationPortrait() {
        try {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Looked up again here, so the human-region check below works on the view currently in
            // the layout.
            title_rl = (RelativeLayout) findViewById(R.id.title_rl);
            if (title_rl != null && mHumanRegionAbility) {
                title_rl.setVisibility(View.VISIBLE);
            }
            if (double_screen_title_rl != null && !fishEyeCamera) {
                double_screen_title_rl.setVisibility(View.VISIBLE);
            }
            if (fullScreen_imgBtn != null) {
                fullScreen_imgBtn.setVisibility(View.VISIBLE);
            }
            if (!oneStream) {
                if (quality_btn_ll != null && !mHumanRegionAbility) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
            // The bottom tab bar appears only when at least one of PTZ, hub sensors, fish-eye or
            // attached PTZ is available.
            if (supportPtz || supportRd || fishEyeCamera || supportAttachPTZ) {
                if (bottom_ll != null) {
                    bottom_ll.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottom_ll != null) {
                    bottom_ll.setVisibility(View.GONE);
                    bottom_view.setVisibility(View.GONE);
                }
            }

            if (fishEyeCamera) {
                StatusBarUtil.create(LiveVideoActivity.this)
                        .setDarkMode(true)
                        .apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.fish_camera_title_color));
                }
                if (title_rl != null) {
                    title_params = (android.widget.RelativeLayout.LayoutParams) title_rl.getLayoutParams();
                    // The title sits below the status bar because the fish-eye layout removes the
                    // BELOW rule from the video container so the video starts at the top.
                    title_params.topMargin = CommonUtils.getStatusBarHeight(this);
                    title_rl.setLayoutParams(title_params);
                    title_rl.setBackgroundResource(R.color.fish_camera_title_color);
                }
                if (video_bg_params != null) {
                    video_bg_params.height = mDisplayWidth;
                    video_bg_params.removeRule(RelativeLayout.BELOW);
                    back_ll.setBackgroundResource(R.color.trans);
                    if (setting_rl != null) {
                        setting_rl.setBackgroundResource(R.color.trans);
                    }
                }

            } else if (mHumanRegionAbility) {
                initHumanRegionUI();
            } else {
                video_bg_params.height = (int) (mDisplayWidth * 0.75d);
            }

            video_bg_rl.setLayoutParams(video_bg_params);

            // Portrait here. The tap handler and the prompts treat any other value as landscape.
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            if (land_screen_rl != null) {
                land_screen_rl.setVisibility(View.GONE);
            }

            if(relative_up!=null){
                relative_up.setVisibility(View.GONE);
            }
            if(relative_down!=null){
                relative_down.setVisibility(View.GONE);
            }
            isLandRockerShowing = false;
            land_control_img.setImageResource(R.drawable.land_control_image_off);
            if (land_left_rocker_rl != null) {
                land_left_rocker_rl.setVisibility(View.GONE);
            }
            if (land_right_rocker_rl != null) {
                land_right_rocker_rl.setVisibility(View.GONE);
            }
            // The render view receives the new orientation before the VR mode changes, matching
            // the landscape path in onConfigurationChanged.
            hmMediaRenderView.orientationChanged(orientationStatus);
            hmMediaRenderView.switchVRMode(VRMode.SideHemisphereCamber);

        } catch (Exception e) {
            ZJLog.d("LiveVideoActivity", "setOrientationPortrait failed e = " + e.getMessage());
        }
    }

    /**
     * Routes touches on the video. A gesture detector handles single taps in landscape with
     * rockers shown, and human-region cameras in portrait show their title on every press and hide
     * it 5 seconds after the last one.
     */
    private void setTouchListener() {
        GestureDetector gesture = new GestureDetector(LiveVideoActivity.this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps are only consumed in landscape while the
                        // rockers are on. A tap left of the midpoint shows the left rocker,
                        // otherwise the right one. For example, with a width of 1920 a tap at x =
                        // 700 shows the left rocker. The midpoint uses integer division.
                        int VideoWin_width = land_screen_rl.getWidth();
                        float eventX = e.getX();
                        if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                            if (isLandRockerShowing) {
                                if (eventX < VideoWin_width / 2) {
                                    land_left_rocker_rl.setVisibility(View.VISIBLE);
                                    land_right_rocker_rl.setVisibility(View.GONE);
                                    land_left_rocker_rl.invalidate();
                                } else {
                                    land_left_rocker_rl.setVisibility(View.GONE);
                                    land_right_rocker_rl.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });

        hmMediaRenderView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mHumanRegionAbility) {
                    if (PhoneUtils.isPortrait(LiveVideoActivity.this)
                            && orientationStatus != Configuration.ORIENTATION_LANDSCAPE) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mHuman_region_title_rl.setAnimation(slide_up_alpha_in);
                            mHuman_region_title_rl.setVisibility(View.VISIBLE);
                            timerHandler.removeCallbacksAndMessages(null);
                            // Removing all pending messages first means only the latest press's
                            // hide is still scheduled.
                            timerHandler.postDelayed(() -> hideHumanRegionTitle(), 5000);
                        }
                    }

                }
                // When the detector consumes a tap by returning true, the view's own click
                // handling does not run, so in landscape with rockers shown a tap picks a rocker
                // instead of toggling the bars. In other cases the click listener set in
                // initHmGLMediaView still fires.
                return gesture.onTouchEvent(event);
            }

            private void hideHumanRegionTitle() {
                mHuman_region_title_rl.setAnimation(slide_up_alpha_out);
                mHuman_region_title_rl.setVisibility(View.GONE);
            }

        });
    }

    /**
     * quality true shows VGA and false shows HD on both labels. With cloudRecordSwitch true only
     * the labels change; startVideo passes true because it has just started the chosen stream
     * itself, and the quality button passes false so the stream really switches.
     */
    private void setVideoStreamUI(boolean cloudRecordSwitch, boolean quality) {
        current_quality_tv.setText(quality ? R.string.streamer_qulity_label_vga : R.string.streamer_qulity_label_hd);
        land_current_quality_tv.setText(quality ? R.string.streamer_qulity_label_vga : R.string.streamer_qulity_label_hd);
        if (!cloudRecordSwitch) {
            if (quality) {
                hmMediaRenderView.switchStream(1);
            } else {
                hmMediaRenderView.switchStream(0);
            }
        }
    }

    /**
     * MJPEG recordings, marked by the "_jpeg.mp4" suffix, are converted to H.264 on a worker
     * thread before sharing: "123_jpeg.mp4" becomes "123_format.mp4". The converted file is shared
     * when conversion succeeded, and the original otherwise. Other files are shared directly.
     */
    private void shareByVideo() {
        if(sharePath.contains("_jpeg.mp4")) {
            progressDialogs();
            String formatPath = sharePath.replace("_jpeg.mp4", "_format.mp4");
            TaskExecutor.Companion.getInstance().getExecutor().execute(() -> {
                boolean result = ZJViewerSdk.getInstance().getStreamInstance().formatMp4MJpegToH264(sharePath, formatPath);
                ZJLog.i(BaseActivity.TAG, "formatMp4MJpegToH264 srcPath = " + sharePath + ", destPath = " + formatPath + ", ret = " + result);
                runOnUiThread(() -> dismissDialogAction());
                CommonUtils.shareVideo(LiveVideoActivity.this, result ? formatPath : sharePath);
            });
        }else {
            CommonUtils.shareVideo(LiveVideoActivity.this, sharePath);
        }
    }

    /**
     * Shows the save prompt in the layout for the current orientation and restarts the 5-second
     * auto-hide, so a second capture within 5 seconds extends the prompt instead of hiding it
     * early.
     */
    private void showCapturePrompt() {
        promptType = 2;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    /**
     * Like showCapturePrompt, but it sets promptType 1 so the look button opens the video list.
     */
    private void showRecordPrompt() {
        promptType = 1;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    /**
     * Recording needs mounted external storage; otherwise only a toast appears. The clock starts
     * from a clean post, and the file name is the timestamp plus "_jpeg" for MJPEG streams and
     * ".mp4". The bars' auto-hide is cancelled so the landscape controls stay while recording. An
     * empty result path from the SDK gives a failure toast; any other result stops recording and
     * shows the prompt.
     */
    private void startRecordVideo() {
        if (CacheFileUtils.isSdCardMounted()) {
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler.post(mTimeRunnable);

            recording = true;
            recordResult = false;
            boolean isJpegStream = DeviceManager.getInstance().isJpegStream(mDeviceId);
            sharePath = CacheFileUtils.getFilePath("Care/app_cache/local/video")
                    + "/" + TimeUtils.getTimeStamp()
                    + (isJpegStream ? "_jpeg" : "")
                    + ".mp4";
            hmMediaRenderView.startLocalRecord(sharePath, new IRecordMP4Listener() {
                @Override
                public void onRecordResult(int ret, String filePath) {
                    if (TextUtils.isEmpty(filePath)) {
                        showToast(R.string.warnning_save_movie_failed);
                        return;
                    }
                    stopRecordVideo();
                    showRecordPrompt();
                }
            });
            mHandler.removeCallbacks(runnable);
            record_imgBtn.setImageResource(R.drawable.recording_on_select);
            landscape_record_video.setImageResource(R.drawable.land_record_on_selector);
            recording_rl.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.sd_card_not_exist);
        }
    }

    /**
     * Opens the slot editor with the slot in a bundle under "MultiLight" and the edit flag.
     * onActivityResult checks the result code 2020 rather than the request code, so the editor
     * must finish with that result code.
     */
    private void startTimeSlotActivity(MultilightTimeDataBase multilightTimeDataBase, boolean timerEdit) {
        Intent time = new Intent(this, TimeSlotSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", multilightTimeDataBase);
        time.putExtra("bundle", bundle);
        time.putExtra("timerEdit", timerEdit);
        startActivityForResult(time, 2020);
    }

    /**
     * Sets the camera to automatic infrared. On success irAuto becomes false, the cached camera
     * config records AUTO, and both day/night timer policies are deleted so they do not override
     * the automatic mode. Failure shows a toast.
     */
    public void autoIRLed(View v) {
        mLoadingDialog.showLoading(this);
        infrared_setting.setVisibility(View.GONE);
        if (viewerDevice != null) {
            viewerDevice.setCamIRMode(IRModeEnum.AUTO, new IResultCallback() {

                @Override
                public void onSuccess() {
                    mLoadingDialog.dismissAll();
                    irAuto = false;
                    infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                    final DeviceConfig deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
                    deviceConfig.getCameraInfo().setCurIRWorkMode(IRModeEnum.AUTO.intValue());
                    DeviceManager.getInstance().deleteTimerPolicy(mDeviceId,DefaultPolicyIDEnum.TIME_DNSET_1.intValue(),null);
                    DeviceManager.getInstance().deleteTimerPolicy(mDeviceId,DefaultPolicyIDEnum.TIME_DNSET_2.intValue(),null);
                }

                @Override
                public void onError(int errorCode) {
                    mLoadingDialog.dismissAll();
                    showToast(R.string.warnning_request_failed);

                }
            });
        }
    }

    @Background
    void captureImage() {
        FileOutputStream out = null;
        try {
            sharePath = CacheFileUtils.getDir("Care/app_cache/local/picture").getAbsolutePath() + "/" + TimeUtils.getTimestamp() + ".jpg";
            File file = new File(sharePath);
            // 文件输出

            out = new FileOutputStream(file);
            // 通过压缩来写入图片
            hmMediaRenderView.captureVideoImage().compress(Bitmap.CompressFormat.JPEG, 100, out);
            mHandler.sendEmptyMessage(200);
        } catch (Exception ex) {
            ZJLog.d("captureImage","exception = "+ex);
            mHandler.sendEmptyMessage(400);
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // 记得刷新、关闭
                    out.flush();
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns the camera on. On success the cached config is updated (when deviceInfo is set), the
     * closed overlay is hidden, and after 500 ms the stream starts, deviceOpenFlag is set and
     * rotation is unlocked.
     */
    protected void changeDeviceOpenFlag() {
        showWaitDlg();
        if (viewerDevice != null) {
            viewerDevice.setCameraOpenFlag(true, new IResultCallback() {
                @Override
                public void onSuccess() {
                    if (deviceInfo != null) {
                        deviceConfig.getCameraInfo().setCameraOpenFlag(true);
                    }
                    showToast(R.string.warnning_save_successfully);
                    device_close_rl.setVisibility(View.GONE);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startVideo();
                            deviceOpenFlag = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 500);
                }

                @Override
                public void onError(int errorCode) {
                    showToast(R.string.warnning_request_failed);
                    dismissWaitDlg();
                    // The camera is still off: the closed overlay, its switch and the disabled
                    // controls are shown again as before the request.
                    refreshDeviceCloseView();
                }
            });
        }
    }


    /**
     * The PtzStatus has to be set on the PTZ panel binding before the root view is returned.
     */
    public View getLayoutRes() {
        // Inflated without a parent; onCreate passes the returned root to setContentView.
        LiveVideoMainBinding liveVideoBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.live_video_main, null, false);
        PtzStatus ptzklass = new PtzStatus();
        liveVideoBinding.ptzCtrlPanel.setPtzStatus(ptzklass);
        return liveVideoBinding.getRoot();

    }
    /**
     * Turns infrared off: old devices through closeIrLed, new ones by scheduling the default
     * day/night policy. On success irAuto becomes true with the infrared-off icon.
     */
    public void closeIRLed10(View v) {
        mLoadingDialog.showLoading(this);
        infrared_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                irAuto = true;
                infrared_imgBtn.setImageResource(R.drawable.infrared_off);
            }
            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.closeIrLed(openLightCallBack);
        } else {
            ledTimerManager.scheduleDefaultDnset(openLightCallBack);
        }
    }

    @UiThread
    public void dismissWaitDlg() {
        mHandler.removeCallbacks(runnable);
        if (loading_progressbar.isShown()) {
            loading_progressbar.setVisibility(View.GONE);
        }
        awaken_device_tv.setVisibility(View.GONE);
        last_image_iv.setVisibility(View.GONE);
        disable_view.setVisibility(View.GONE);
        // The fade-out plays only in portrait.
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            disable_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out));
        }
    }

    /**
     * The exit flag is set before release so a pending startVideo, for example from a wake
     * callback, returns without restarting the stream. release then continues off the UI thread
     * while the activity finishes.
     */
    protected void exit() {
        ZJLog.i(TAG, "exit LiveVideoActivity");
        exit = true;
        release();
        finish();
    }

    /**
     * Closes the live view when the app goes to the background, unless it is already exiting or
     * connected in AP mode.
     */
    @Override
    public void appBackgroudFinish() {
        Log.e(BaseActivity.TAG, "appBackgroudFinish");
        if (!exit && !apMode) {
            exit();
        }
    }


    /**
     * New devices read the code from the multi-light scheduler, old devices from the device
     * manager's night mode; the light button icon is updated from it.
     */
    protected void getLightInterval() {
        if (!isOldDevice) {
            lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
        } else {
            lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
        }
        selectLightImgButIcon();
    }

    /**
     * Events arrive only while this activity is registered, between onResume and onPause. 1053
     * closes the screen unless in AP mode, stopped or opening settings; 1020 carries a new device
     * name; 1052 reloads the hub sensor list; 1031 rereads the config and tells the adapter when
     * the hub is disconnected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnMainThread(EventMessage event) {
        switch (event.getType()) {
            case 1053:
                if (!apMode && !onStop && !gotoSetting) {
                    exit();
                }
                break;
            case 1020:
                // The event data must not be null here, since toString is called on it before the
                // empty check.
                String deviceInfo = event.getData().toString();
                if(TextUtils.isEmpty(deviceInfo)){
                    return;
                }
                deviceName = deviceInfo;
                double_screen_camera_name.setText(deviceName);
                camera_name.setText(deviceName);
                land_camera_name.setText(deviceName);
                break;
            case 1052:
                refreshDACRecyclerView();
                break;
            case 1031:
                deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
                if(recyclerAdapter != null && !deviceConfig.getIoTHubInfo().isHubConnect()){
                    recyclerAdapter.onHubDisconnected();
                }
                break;
            default:
        }

    }

    /**
     * Binds the bottom-bar buttons. The mic gets both a touch listener, which ends talk on
     * release, and a long-click listener, which starts talk.
     */
    public void initEvent() {
        sound_imgBtn.setOnClickListener(this);
        mic_image.setOnTouchListener(this);
        mic_image.setOnLongClickListener(this);
        record_imgBtn.setOnClickListener(this);
        capture_imgBtn.setOnClickListener(this);
        land_control_img_rl.setOnClickListener(this);
        ptz_imgBtn.setOnClickListener(this);
        mic_imgBtn.setOnClickListener(this);
        dac_imgBtn.setOnClickListener(this);
        preset_imgBtn.setOnClickListener(this);
    }

    /**
     * Stops the clock and resets it to 0, schedules the landscape-bar auto-hide that
     * startRecordVideo had cancelled, and ends the SDK recording.
     */
    private void stopRecordVideo() {
        recording_rl.setVisibility(View.GONE);
        mHandler.removeCallbacks(mTimeRunnable);
        currentSecond = 0;
        mHandler.postDelayed(runnable, 5000);
        recording = false;
        hmMediaRenderView.stopLocalRecord();
        record_imgBtn.setImageResource(R.drawable.recording_off_selector);
        landscape_record_video.setImageResource(R.drawable.land_record_off_selector);
    }
    /**
     * Sends an "on" request for each enabled slot whose period includes the current time and
     * counts each in isRequestNum. Returns true if any request was sent, which tells setLightAuto
     * and setLightIR to leave the loading dialog for countLightAnswer to close.
     */
    private boolean updateMultiLight(){
        boolean isContainCurrenTime = false;
        for(MultilightTimeDataBase value:mCurrentMultiLightTime){
            // Turn on the enabled slots whose period contains the current time
            new StringBuilder().append("mMultiLightViewModle.isContainCurrenTime(value) = ").append(mMultiLightViewModle.isActiveNow(value));
            if(value.isOpenFlag() && mMultiLightViewModle.isActiveNow(value)){
                if(value.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()){
                    isRequestNum ++;
                    updateMultiLightStatu(mTime_slot_1_checked,true,value);
                }else{
                    isRequestNum ++;
                    updateMultiLightStatu(mTime_slot_2_checked,true,value);
                }
                isContainCurrenTime = true;
            }

        }

      return isContainCurrenTime;
    }
    /**
     * The flag is set on the slot before the request. Success ticks the check box, which fires
     * onCheckedChanged; failure sets the box to the opposite state and closes the dialog. Both
     * count one answer toward the batch.
     */
    private void updateMultiLightStatu(final CheckBox checkBox, final boolean openFlag, final MultilightTimeDataBase bean){
        bean.setOpenFlag(openFlag);
        mWhiteLightTimePeriodMannage.setWhiteLight(bean, new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                ZJLog.d("updateWhiteLightOpenFlag1", "success lightInterval =" + lightInterval+"  bean = "+String.valueOf(bean));
                bean.setOpenFlag(openFlag);
                checkBox.setChecked(openFlag);
                countLightAnswer();
            }
            @Override
            public void onFailure() {
                ZJLog.d("updateWhiteLightOpenFlag2", "onFail lightInterval =" + lightInterval);
              checkBox.setChecked(!openFlag);
                mLoadingDialog.dismissAll();
                countLightAnswer();
            }
        });
    }

    /**
     * Only the last answer in a batch, success or failure, refreshes the light icon, hides the
     * setting panel and resets both counters to 0.
     */
    private void countLightAnswer() {
        settingMultiLightNum ++;
        if(settingMultiLightNum ==isRequestNum){
            isNetWorkRequest = false;
            getLightInterval();
            mNew_light_setting.setVisibility(View.GONE);
            mLoadingDialog.dismissAll();
            settingMultiLightNum = 0;
            isRequestNum = 0;
        }
    }

    /**
     * Wires the portrait rocker and both landscape rockers. Each shows the pressed arrow for its
     * direction and blocks movement with a toast while intelligent cruise runs. The portrait
     * rocker uses ctrlPtzSpeed, or the virtual joystick on fish-eye cameras; the landscape rockers
     * always call startCtrlPtz with speed 10.
     */
    protected void initRockerView() {
        rocker_view.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rocker_view.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);


                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // Releasing the rocker leaves the motor alone while the preset fragment is
                    // cruising, so the cruise is not stopped.
                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                switch (direction) {
                    case DIRECTION_LEFT:
                        control_left_pressed_iv.setVisibility(View.VISIBLE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, ctrlPtzSpeed, null);
                        }

                        break;
                    case DIRECTION_RIGHT:
                        control_right_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Right);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, ctrlPtzSpeed, null);
                        }
                        break;
                    case DIRECTION_UP:
                        control_up_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            // On fish-eye cameras up and down zoom the virtual view through
                            // ScalePlus and ScaleSub instead of tilting it.
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, ctrlPtzSpeed, null);
                        }
                        break;
                    case DIRECTION_DOWN:
                        control_down_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScaleSub);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, ctrlPtzSpeed, null);
                        }
                        break;
                }
            }
        });
        land_left_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_left_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {

                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_left_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 10, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_left_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 10, null);
                        break;
                    case DIRECTION_UP:
                        land_left_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 10, null);
                        break;
                    case DIRECTION_DOWN:
                        land_left_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 10, null);
                        break;
                }
            }
        });
        land_right_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_right_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {

                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_right_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 10, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_right_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 10, null);
                        break;
                    case DIRECTION_UP:
                        land_right_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 10, null);
                        break;
                    case DIRECTION_DOWN:
                        land_right_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 10, null);
                        break;
                }
            }
        });
    }
    /**
     * Reads the device id, group id and AP flag from the intent, and checks whether the device is
     * shared, panoramic and has the human-region ability (value 1). Weak notices are turned on
     * here and turned off in onDestroy.
     */
    protected void initValue(Intent it) {
        groupId = it.getStringExtra("groupId");
        mDeviceId = it.getStringExtra("deviceId");
        isShared=DeviceManager.getInstance().isSharedDevice(mDeviceId);
        apMode = it.getBooleanExtra("ap_mode", false);
        ZJLog.i(TAG,"deviceId:"+mDeviceId+",isShared:"+isShared+",apMode:"+apMode);
        fishEyeCamera = DeviceManager.getInstance().isPanoramicLens(mDeviceId);
        NotificationManager.getInstance().setWeakNotice(true);
        mHumanRegionAbility= ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getHumanRegionAbility()==1;
    }

    /**
     * Builds the screen for the loaded capabilities: the screen size, the title and video size per
     * camera kind, click listeners, which bottom tabs and light buttons appear, and the
     * closed-camera overlay. It then starts the player, sizes the placeholder snapshot, and sets
     * up sensors, 4G tips, test-account restrictions, light slots and presets. It needs
     * deviceConfig, mCameraBean and pageFunctionModel to be set.
     */
    protected void initView() {
        // 获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机屏幕信息
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        land_screen_rl = findViewById(R.id.land_screen_rl);
        relative_up = findViewById(R.id.relative_up);
        relative_down = findViewById(R.id.relative_down);
        land_left_rocker_rl = findViewById(R.id.land_left_rocker_rl);
        land_right_rocker_rl = findViewById(R.id.land_right_rocker_rl);
        mDeviceTrafficTips = findViewById(R.id.device_traffic_tips);
        mLensButton = findViewById(R.id.lens_button);
        mLensManager = LensManager.getInstance();

        added_preset_icon = findViewById(R.id.added_preset_icon);
        added_preset_icon.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        double_screen_back_ll.setOnClickListener(this);
        setting_rl.setOnClickListener(this);
        double_screen_setting_rl.setOnClickListener(this);

        camera_name.setText(deviceName);
        double_screen_camera_name.setText(deviceName);
        land_camera_name.setText(deviceName);
        // 初始化主播放窗口
        video_bg_params = (RelativeLayout.LayoutParams) video_bg_rl.getLayoutParams();
        if (video_bg_params != null) {
            video_bg_params.width = mDisplayWidth;
        }
        if (fishEyeCamera) {
            setAlarmMarginTop(true);
            StatusBarUtil.create(this).setDarkMode(true).apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.fish_camera_title_color));
            }
            double_screen_title_rl.setVisibility(View.GONE);
            title_rl.setVisibility(View.VISIBLE);
            title_params = (RelativeLayout.LayoutParams) title_rl.getLayoutParams();
            title_params.topMargin = DensityUtils.getStatusBarHeight(this);
            title_rl.setLayoutParams(title_params);
            video_bg_params.height = mDisplayWidth;
            video_bg_params.removeRule(RelativeLayout.BELOW);
            title_rl.setBackgroundResource(R.color.fish_camera_title_color);
            back_ll.setBackgroundResource(R.color.trans);
            setting_rl.setBackgroundResource(R.color.trans);
            land_control_img.setVisibility(View.GONE);
            fish_zoom_layout.setVisibility(View.VISIBLE);
            setDirectionTouchListener();
            rocker_view.changeAreaBackground(getResources().getDrawable(R.drawable.rocker_area_bg_fish));
        } else {
            if (mHumanRegionAbility) {
                initHumanRegionUI();
            } else {
                double_screen_title_rl.setVisibility(View.VISIBLE);
                title_rl.setVisibility(View.GONE);
                if (video_bg_params != null) {
                    // Three quarters of the width, for example 1080 gives 810.
                    video_bg_params.height = (int) (mDisplayWidth * 3 / 4.0);
                }
                if (hmMediaRenderView != null) {
                    hmMediaRenderView.setDualScreenMode(false);
                    hmMediaRenderView.enableGestureZoom(true);
                }
            }
            DensityUtils.setStatusBarLightMode(this, true);
        }
        video_bg_rl.setLayoutParams(video_bg_params);
        fullScreen_imgBtn.setOnClickListener(this);
        landscape_sound_image.setOnClickListener(this);
        landscape_record_video.setOnClickListener(this);
        landscape_mic_image.setOnTouchListener(this);
        landscape_mic_image.setOnLongClickListener(this);
        findViewById(R.id.landscape_cap_img).setOnClickListener(this);
        findViewById(R.id.landscape_mic_image).setOnTouchListener(this);
        quality_btn_ll.setOnClickListener(this);
        land_quality_btn_ll.setOnClickListener(this);
        findViewById(R.id.land_back_ll).setOnClickListener(this);
        record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
        record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
        record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);

        land_record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);

        RelativeLayout.LayoutParams tmPrompLayoutParams = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
        // The landscape prompt is three fifths of the screen height read above, for example 1920
        // gives 1152.
        tmPrompLayoutParams.width = mDisplayHeight * 3 / 5;
        land_record_capture_prompt_layout.setLayoutParams(tmPrompLayoutParams);

        initEvent();

        // Attached-PTZ devices start on the mic tab instead of the PTZ tab. Devices with neither
        // PTZ nor a fish-eye lens lose the PTZ tab, and the mic appears only when the buzzer and
        // the voice-play ability are both supported.
        if (supportPtz || supportAttachPTZ) {
            if (supportAttachPTZ) {
                ptz_layout.setVisibility(View.GONE);
                added_preset_icon.setVisibility(View.GONE);
                mic_layout.setVisibility(View.VISIBLE);
                dac_layout.setVisibility(View.GONE);
                ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
                mic_imgBtn.setImageResource(R.mipmap.mic);
                dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            }
            ptz_imgBtn.setVisibility(View.VISIBLE);
        } else {
            if (fishEyeCamera) {
                ptz_imgBtn.setVisibility(View.VISIBLE);
            } else {
                ptz_imgBtn.setVisibility(View.GONE);
                ptz_layout.setVisibility(View.GONE);
                added_preset_icon.setVisibility(View.GONE);
                land_control_img_rl.setVisibility(View.GONE);
                mAlarmManager = new MotionAlarmSettings(mDeviceId);
                VoicePlayAbilityEnum voicePlayAbility = mCameraBean.getVoicePlayAbility();
                if (mAlarmManager.isBuzzerSupported() && voicePlayAbility.intValue() > VoicePlayAbilityEnum.NOT_SUPPORT.intValue()) {
                    mic_layout.setVisibility(View.VISIBLE);
                    landscape_mic_image.setVisibility(View.VISIBLE);
                } else {
                    mic_imgBtn.setVisibility(View.GONE);
                    mic_layout.setVisibility(View.GONE);
                    landscape_mic_image.setVisibility(View.INVISIBLE);
                }
                mic_imgBtn.setImageResource(R.mipmap.mic);
            }
        }

        // The sensor tab is offered only to the owner outside AP mode, with hub support and the
        // IoT suite page enabled.
        if (!apMode && !isShared && supportRd && pageFunctionModel.getLiveVideo().isIoTSuit()) {
            dac_imgBtn.setVisibility(View.VISIBLE);
        } else {
            dac_imgBtn.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
        }

        if (!supportPtz && !supportRd && !fishEyeCamera && !supportAttachPTZ) {
            bottom_ll.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }

        if (pageFunctionModel.getLiveVideo().getIrLedBtn()) {
            // 支持白光灯
            if (supportWhiteLamp) {
                light_imgBtn.setVisibility(View.VISIBLE);
                infrared_imgBtn.setVisibility(View.GONE);
                getLightInterval();
            } else {
                light_imgBtn.setVisibility(View.GONE);
                // 支持红外灯
                deviceConfig.getCameraInfo().getIRCutMode();
                if (supportIRLed) {
                    infrared_imgBtn.setVisibility(View.VISIBLE);
                    // Starts the policy check whose answer arrives as message 303 and sets the
                    // infrared icon.
                    isIRLedAuto();
                }
            }
        } else {
            light_imgBtn.setVisibility(View.GONE);
            infrared_imgBtn.setVisibility(View.GONE);
        }
        light_setting.setOnClickListener(this);
        infrared_setting.setOnClickListener(this);
        ir_cancel_btn.setOnClickListener(this);
        light_cancel_btn.setOnClickListener(this);
        new_light_cancel_btn.setOnClickListener(this);
        weak_alarm_view.setOnClickListener(this);
        weak_close_btn.setOnClickListener(this);

        refreshDeviceCloseView();
        initHmGLMediaView();

        initRockerView();
        setTouchListener();

        List<StreamBean> streamBeanList = deviceConfig.getCameraInfo().getStreamerList();
        float videoWidth = 0;
        float videoHeight = 0;
        if (streamBeanList != null && streamBeanList.size() > 0) {
            videoWidth = streamBeanList.get(0).getVideoParam().getVideoWidth();
            videoHeight = streamBeanList.get(0).getVideoParam().getVideoHeight();
        }
        // Falls back to 16:9 when the first stream reports no size. The placeholder width is the
        // video height times this ratio, for example 810 gives 1440.
        float aspectRatioValue = 1920 * 1.0f / 1080;
        if (videoWidth != 0 && videoHeight != 0) {
            aspectRatioValue = videoWidth / videoHeight;
        }

        if (!mHumanRegionAbility) {
            int height = video_bg_params.height;
            int width = (int) (height * aspectRatioValue);
            SnapshotImageCache.getInstance().loadImage(mDeviceId, last_image_iv, width, height);
        }
        if (pageFunctionModel.getLiveVideo().isIoTSuit()) {
            initRecyclerView();
        }

        if (deviceInfo.isSupport4G()) {
            deviceTrafficTips(mDeviceTrafficTips);
            // Each low-data or expiring notice redraws the banner, and every notice of any type
            // posts event 1013.
            ZJViewerSdk.getInstance().register4GPackageNoticeListener(new I4GPackageNoticeListener() {
                @Override
                public void on4GPackageNotice(String deviceId, String content, I4GNoticeType noticeType) {
                    ZJLog.d("on4GPackageNotice", "noticeType = " + noticeType);
                    if (noticeType.intValue() == I4GNoticeType.EXPIRING.intValue()) {
                        deviceTrafficTips(mDeviceTrafficTips);
                    } else if (noticeType.intValue() == I4GNoticeType.INSUFFICIENT.intValue()) {
                        deviceTrafficTips(mDeviceTrafficTips);
                    }
                    EventBus.getDefault().post(new EventMessage<>(1013));
                }
            });
        }
        // Test accounts keep only the mic tab; PTZ, sensors, presets and settings are hidden.
        if (CareViewerApplication.getInstance().isTestAccount()) {
            bottom_ll.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
            middle_control_layout.setVisibility(View.GONE);
            mic_layout.setVisibility(View.VISIBLE);
            ptz_layout.setVisibility(View.GONE);
            added_preset_icon.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
            setting_rl.setVisibility(View.GONE);
        }
        // Must run before the first frame, because initLensView reads the zoom views bound in this
        // call.
        initMonitorTimePeriodEvent();
        initPresetLayout();
    }

    /**
     * Toggles the landscape top and bottom bars on a tap, reading the real configuration rather
     * than orientationStatus. Showing them schedules an auto-hide 5 seconds later and marks
     * orientationStatus as landscape; hiding cancels the auto-hide. While rockers are shown, the
     * bars are not animated, but the timer is still scheduled or cancelled.
     */
    public void landscapeViewAnimate() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 点击屏幕切换 上下条现实状态
            if (relative_up.getVisibility() == View.GONE) {
                if (!isLandRockerShowing) {
                    relative_up.startAnimation(slide_up_in);
                    relative_up.setVisibility(View.VISIBLE);
                    relative_down.startAnimation(slide_bottom_in);
                    relative_down.setVisibility(View.VISIBLE);
                }
                mHandler.postDelayed(runnable, 5 * 1000);
                orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                if (!isLandRockerShowing) {
                    relative_up.startAnimation(slide_up_out);
                    relative_up.setVisibility(View.GONE);
                    relative_down.startAnimation(slide_bottom_out);
                    relative_down.setVisibility(View.GONE);
                }
                mHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Creates the SDK device from mDeviceId and reads the cached config for deviceId; callers pass
     * mDeviceId for both. Only the LED manager that matches the device age is created, and later
     * light calls choose between the two managers by isOldDevice. A missing name falls back to the
     * default device name.
     */
    protected void loadDeviceConfig(String deviceId) {
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        mCameraBean = viewerDevice.getCamInfo();
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        if (isOldDevice) {
            oldLedTimerManager = new OldLedTimerManager(mDeviceId);
        } else {
            ledTimerManager = new LedTimerManager(mDeviceId);
        }
        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
        deviceInfo = deviceConfig.getDeviceInfo();
        deviceName = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(R.string.default_new_device_name);
        }
        CameraBean cameraBean = deviceConfig.getCameraInfo();
        InnerIoTInfo innerIoTInfo = deviceConfig.getInnerIoTInfo();
        IoTHubInfo ioTHubInfo = deviceConfig.getIoTHubInfo();
        // Sensor features count as supported when the device supports a hub or a hub is already
        // connected.
        supportRd = ioTHubInfo.isSupportHub() || ioTHubInfo.isHubConnect() ? true : false;
        supportIRLed = cameraBean.isSupportIRLed();
        supportWhiteLamp = innerIoTInfo.isSupportWhiteLamp();
        supportAttachPTZ = innerIoTInfo.isSupportAttachPtz();
        supportPtz = innerIoTInfo.isSupportPtz();
        ZJLog.e(BaseActivity.TAG, "supportRd:" + supportRd + ",supportIRLed:" + supportIRLed + ",supportWhiteLamp:" + supportWhiteLamp +
                ",supportAttachPTZ:" + supportAttachPTZ + ",supportPtz:" + supportPtz);
    }

    /**
     * Applies the slot editor's result. Neither flag means a new slot, which is added switched off
     * and then ticked; timerEdit replaces the slot with the same policy id; delete removes it and
     * hides its row. The light code is reread at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2020 && data != null) {
            boolean delete = data.getBooleanExtra("delete", false);
            boolean timerEdit = data.getBooleanExtra("timerEdit", false);//设置时间
            MultilightTimeDataBase mTimeData = (MultilightTimeDataBase) data.getBundleExtra("bundle")
                    .getParcelable("MultiLight");
            if (!timerEdit && !delete) {
                mTimeData.setOpenFlag(false);
                mCurrentMultiLightTime.add(mTimeData);
                // The slot was just added, so the list is never empty here and the else branch
                // runs: the add row hides and the button becomes OK.
                if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime.size() < 1) {
                    mAdded_group.setVisibility(View.VISIBLE);
                } else {
                    mAdded_group.setVisibility(View.GONE);
                    setCancelBtnColor(true);
                }
            }
            Iterator<MultilightTimeDataBase> it = mCurrentMultiLightTime.iterator();
            while (it.hasNext()) {
                MultilightTimeDataBase mc = it.next();
                if (delete && (mTimeData.getPolicyId() == mc.getPolicyId())) {
                    it.remove();
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                        setCancelBtnColor(false);
                    }
                    if (mc.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_1_group.setVisibility(View.GONE);
                    } else {
                        mTime_2_group.setVisibility(View.GONE);
                    }
                    // Leaving the loop right after the change means the iterator is not advanced
                    // again after the list is modified, so no ConcurrentModificationException is
                    // thrown.
                    break;
                } else if (timerEdit) {
                    if (mTimeData.getPolicyId() == mc.getPolicyId()) {
                        it.remove();
                        mCurrentMultiLightTime.add(mTimeData);
                        break;
                    }
                }
            }
            if (mTimeData != null && !delete) {
                // The row is redrawn for edits and additions; a deleted row was already hidden in
                // the loop.
                initMultiLigheVjew(mTimeData);
            }
            if (!timerEdit && !delete) {
                if (mTimeData.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    // Ticking the box fires onCheckedChanged; the new slot itself was stored with
                    // openFlag false.
                    mTime_slot_1_checked.setChecked(true);
                } else {
                    mTime_slot_2_checked.setChecked(true);
                }
            }

            getLightInterval();
        }
    }

  /**
   * 定时多光灯控制
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
      if (multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
          && multilightTimeDataBase.isOpenFlag()!= mTime_slot_1_checked.isChecked()
          || multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()
              && multilightTimeDataBase.isOpenFlag() != mTime_slot_2_checked.isChecked()) {
        break;
      }
    }
  }


  /**
   * Central click handler for every view registered with this activity. Any click first brings
   * back the middle control layout, then the view id picks the action: navigation, recording,
   * capture, rotation, quality, tabs, prompts, light panels, weak-alarm banner, slot rows or
   * adding a preset.
   */
  @SuppressLint("CheckResult")
  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    // 显示中间控制栏
    if (middle_control_layout.getVisibility() == View.GONE)
      middle_control_layout.setVisibility(View.VISIBLE);
    if (id == R.id.back_ll || id == R.id.double_screen_back_ll) {
      // The open event is reported before exit, so it still uses loadingDuration and enterTime
      // from this session.
      onLiveVideoEvent();
      exit();
    } else if (id == R.id.setting_rl || id == R.id.double_screen_setting_rl) {// 双模设置
      gotoSetting = true;
      Intent intent = new Intent(this, DeviceSettingActivity.class);
      intent.putExtra("groupId", groupId);
      intent.putExtra("deviceId", mDeviceId);
      intent.putExtra("ap_mode", apMode);
      intent.putExtra("from_live_video", true);
      // Human-region cameras open settings in dual-screen mode and close this screen; others use
      // the launcher so the name is refreshed on return.
      if (mHumanRegionAbility) {
        intent.putExtra("dualscreen_mode", true);
        startActivity(intent);
        finish();
      } else {
        launcher.launch(intent);
      }
    } else if (id == R.id.sound_imgBtn || id == R.id.landscape_sound_image) {
      soundOfforOn();
    } else if (id == R.id.record_imgBtn || id == R.id.landscape_record_video) {
      if (recording) {
        stopRecordVideo();
      } else {
        startRecordVideo();
      }
    } else if (id == R.id.capture_imgBtn || id == R.id.landscape_cap_img) {
      captureImage();

    } else if (id == R.id.fullScreen_imgBtn) {
      // Any talk in progress is ended before going to landscape. changeScreen unlocks rotation 2
      // seconds later if auto-rotate is on.
      touchUp();
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      changeScreen();
    } else if (id == R.id.land_back_ll) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // Portrait is marked before changeScreen runs. Landscape is marked only later, in
      // onConfigurationChanged.
      orientationStatus = Configuration.ORIENTATION_PORTRAIT;
      changeScreen();
    } else if (id == R.id.quality_btn_ll || id == R.id.land_quality_btn_ll) {// 清晰度
      // The choice is stored as 1 or 0, and getStreamIndex returns it on later visits.
      isHD = !isHD;
      setVideoStreamUI(false, isHD);
      EasySP.init(this).putInt(mDeviceId + "one_video_stream", isHD ? 1 : 0);

    } else if (id == R.id.land_control_img_rl) {
      // Turning rockers off hides both and brings back the bottom bar with a fresh 5-second
      // auto-hide. Turning them on cancels the auto-hide, hides the bottom bar, keeps the top bar
      // and shows the right rocker first; a tap's side then picks the rocker in setTouchListener.
      if (isLandRockerShowing) {
        land_control_img.setImageResource(R.drawable.land_control_image_off);
        land_left_rocker_rl.setVisibility(View.GONE);
        land_right_rocker_rl.setVisibility(View.GONE);
        if (relative_down.getVisibility() == View.GONE) {
          relative_down.startAnimation(slide_bottom_in);
          relative_down.setVisibility(View.VISIBLE);
          mHandler.removeCallbacks(runnable);
          mHandler.postDelayed(runnable, 5000);
        }
      } else {
        mHandler.removeCallbacks(runnable);
        land_control_img.setImageResource(R.drawable.land_control_image_on);
        if (relative_down.getVisibility() == View.VISIBLE) {
          relative_down.startAnimation(slide_bottom_out);
          relative_down.setVisibility(View.GONE);
        }
        relative_up.setVisibility(View.VISIBLE);
        land_right_rocker_rl.setVisibility(View.VISIBLE);
      }
      isLandRockerShowing = !isLandRockerShowing;
    } else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {// 查看
      if (promptType == 1) {
        startActivity(new Intent(LiveVideoActivity.this, VideoListActivity.class).putExtra("type", VideoListActivity.TYPE_VIDEO));
      } else if (promptType == 2) {
        startActivity(new Intent(LiveVideoActivity.this, VideoListActivity.class).putExtra("type", VideoListActivity.TYPE_PICTURE));
      }
      if (land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
        land_record_capture_prompt_layout.startAnimation(alpha_out);
        land_record_capture_prompt_layout.setVisibility(View.GONE);
      }

    } else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {// 分享
      int version=Build.VERSION.SDK_INT ;
      // On API 23 to 28 reading external storage is a runtime permission, so sharing waits for the
      // grant; other versions share at once.
      if (version <=  28 && version>= 23){
        requestPermission("android.permission.READ_EXTERNAL_STORAGE",
            getString(R.string.no_device_storage_limit_savingvideos),new RequstPermissionCallback() {
              @Override
              public void onPermissionGranted() {
                shareByVideo();
              }
            });
        return;
      }
      shareByVideo();
    } else if (id == R.id.record_capture_prompt_close || id == R.id.land_record_capture_prompt_close) {
      mHandler.removeCallbacks(hideRunnable);
      hidePrompt();
    } else if (id == R.id.ptz_imgBtn) {
      ptz_layout.setVisibility(View.VISIBLE);
      boolean isSupportPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
      if (!DeviceManager.getInstance().isSharedDevice(mDeviceId) && AppConfig.getInstance(this).isPresetPage()
          && isSupportPreset&&DeviceUtils.isPresetAddable(mDeviceId)) {
        added_preset_icon.setVisibility(View.VISIBLE);
      }
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.mipmap.ptz);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      // Equivalent to "list present with at least two lenses"; isShowSlidingView still refuses to
      // show while the PTZ panel is gone.
      if (mLensList != null && (mLensList == null || mLensList.size() >= 2)) {
        isShowSlidingView(true);
      } else {
        isShowSlidingView(false);
      }
    } else if (id == R.id.mic_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.VISIBLE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.mipmap.mic);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      isShowSlidingView(false);
    } else if (id == R.id.dac_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.VISIBLE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.mipmap.sensor);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      isShowSlidingView(false);
    } else if (id == R.id.preset_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.VISIBLE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.mipmap.preset_select);
      isShowSlidingView(false);
      if (mHumanRegionAbility) {
        middle_control_layout.setVisibility(View.GONE);
      }
    } else if (id == R.id.no_dac_view) {
      if (apMode) {
        showToast(R.string.ap_mode_not_visit_dac_detail_tips);
      } else {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("web_url", String.format(ServerUrls.ioTSuitUrl(), ZJUtil.getCurLanguage()));
        intent.putExtra("title", getString(R.string.root_sidebar_store_label));
        startActivity(intent);
      }
    } else if (id == R.id.light_setting) {// 灯光设置
      light_setting.setVisibility(View.GONE);
    } else if (id == R.id.infrared_setting) {// 夜视设置
      infrared_setting.setVisibility(View.GONE);
    } else if (id == R.id.light_cancel_btn) {// 灯光取消
      light_setting.setVisibility(View.GONE);
    } else if (id == R.id.new_light_cancel_btn) {// 多光灯取消
      int isAlertFlag = 0;
      for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
        // Any slot, of either policy id, means closing saves the check states through
        // setMultilight instead of just hiding the panel.
        if (multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() || multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
          isAlertFlag = 1;
          break;
        }

      }
      if (isAlertFlag != 0) {
        setMultilight(mTime_slot_1_checked.isChecked(), mTime_slot_2_checked.isChecked());
        return;
      }
      mNew_light_setting.setVisibility(View.GONE);
    } else if (id == R.id.ir_cancel_btn) {// 红外取消
      infrared_setting.setVisibility(View.GONE);
    } else if (id == R.id.weak_alarm_view) {//弱联动
      if (weak_alarm_view.getVisibility() == View.VISIBLE) {
        weak_alarm_view.startAnimation(slide_up_alpha_out);
        weak_alarm_view.setVisibility(View.GONE);
      }
      // Traced: if mDeviceId equals pairDeviceId a toast appears; otherwise a set pairDeviceId is
      // opened; with no pair, weakDeviceId is opened when mDeviceId is empty or differs from it,
      // and a toast appears when they match. mDeviceId must not be null here.
      if (!mDeviceId.equals(pairDeviceId) && (!TextUtils.isEmpty(pairDeviceId) || TextUtils.isEmpty(mDeviceId) || !mDeviceId.equals(weakDeviceId))) {
        Intent intent = new Intent(this, LiveVideoActivity.class);
        intent.putExtra("state", -1);
        intent.putExtra("deviceId",TextUtils.isEmpty(pairDeviceId) ? weakDeviceId :pairDeviceId);
        startActivity(intent);
        // Marking onStop before stopping the stream makes onStart restart this device's stream
        // when the user comes back.
        onStop = true;
        hmMediaRenderView.stopStream();
      } else {
        showToast(getString(R.string.weak_notice_watch_video_tips,deviceName));
      }
    } else if (id == R.id.weak_close_btn) {//弱联动
      if (weak_alarm_view.getVisibility() == View.VISIBLE) {
        weak_alarm_view.startAnimation(slide_up_alpha_out);
        weak_alarm_view.setVisibility(View.GONE);
      }
    } else if (id == R.id.time_slot_1) {
      MultilightTimeDataBase mSlot1 = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
      if (mSlot1 != null) {
        onMultiLightClick(mSlot1);
      }
    } else if (id == R.id.time_slot_2) {
      MultilightTimeDataBase mSlot2 = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
      if (mSlot2 != null) {
        onMultiLightClick(mSlot2);
      }
    } else if (id == R.id.added_preset_icon) {
      // The fragment holds at most six presets; at six a toast appears instead of a capture.
      if (presetFragment.getPresetSize() == 6) {
        KdToast.showToast(R.string.preset_collection_tips);
      } else {
        mLoadingDialog.showLoading(this);
        // 后台取当前画面，主线程保存预置位
        Observable.<Bitmap>create(emitter -> captureVideoFrame(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> onBitmapCaptured(bitmap));
      }
    }
  }

  /**
   * Resets orientation-bound UI after rotation: open prompts close, human-region cameras drop
   * every pending mHandler callback, and the recording clock is reposted. In portrait the layout
   * is restored by setOrientationPortrait; in landscape the light panels close, the window goes
   * full screen with the video filling it, and both bars show with a 5-second auto-hide.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mHandler.removeCallbacks(hideRunnable);
    hidePrompt();
    if (mHumanRegionAbility) {
      mHandler.removeCallbacksAndMessages(null);
    }
    if (recording) {
      mHandler.removeCallbacks(mTimeRunnable);
      mHandler.post(mTimeRunnable);
    }
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
      setOrientationPortrait();
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
      if (light_setting != null) {
        light_setting.setVisibility(View.GONE);
      }
      if (mNew_light_setting != null) {
        mNew_light_setting.setVisibility(View.GONE);
      }
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getWindow().setAttributes(lp);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (video_bg_params != null) {
        video_bg_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      }
      if (video_bg_rl != null) {
        video_bg_rl.setLayoutParams(video_bg_params);
      }
      if (title_rl != null) {
        title_rl.setVisibility(View.GONE);
      }
      double_screen_title_rl.setVisibility(View.GONE);
      if (bottom_ll != null) {
        bottom_ll.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
      }
      /** 横屏添加画质切换 */
      if (oneStream || land_quality_btn_ll == null || mHumanRegionAbility) {
        if (land_quality_btn_ll != null) {
          land_quality_btn_ll.setVisibility(View.GONE);
        }
      } else {
        land_quality_btn_ll.setVisibility(View.VISIBLE);
      }
      setGone();
      orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
      if (land_screen_rl != null) {
        land_screen_rl.setVisibility(View.VISIBLE);
      }
      if (relative_up != null) {
        relative_up.setVisibility(View.VISIBLE);
      }
      if (relative_down != null) {
        relative_down.setVisibility(View.VISIBLE);
      }
      mHandler.postDelayed(runnable, 5000);
      hmMediaRenderView.orientationChanged(orientationStatus);
      // Landscape uses SideHemisphereEx; portrait switches back to SideHemisphereCamber.
      hmMediaRenderView.switchVRMode(VRMode.SideHemisphereEx);

    }
  }

    /**
     * The order matters: the handler and recording runnable exist before anything posts to them,
     * initValue supplies the device id that the light scheduler and view model need, and views are
     * bound after setContentView and before loadDeviceConfig and initView.
     * "is_background_callback" is stored as true before super.onCreate and set back to false in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EasySP.init(this).putBoolean("is_background_callback", true);
        super.onCreate(savedInstanceState);

        mHandler = new LiveVideoHandler(this);
        mTimeRunnable = new RecordingTimeRunnable(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLoadingDialog = DialogHelper.getInstance();

        pageFunctionModel = PageFunctionLoader.load(this);

        time = 5;

        initValue(getIntent());
        mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);

        mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
        mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();

        setContentView(true, this.getLayoutRes());

        initFindVeiws();
        loadDeviceConfig(mDeviceId);
        initView();
        boolean isClickNotify = getIntent().getBooleanExtra("intent_click_notifacetion", false);
        ZJLog.e(TAG, "onCreate  isClickNotify = " + isClickNotify);
        // Opening from a notification forces the portrait layout at once.
        if (isClickNotify) {
            setOrientationPortrait();
        }
        // 设置当前设备的Id
        settingGotoPageable(mDeviceId);

        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * Tears down in order: the slider and preset fragment, the traffic countdown (time 0 makes a
     * pending tick fade the banner), the background flag, the joystick task and Timer, the failure
     * timer, every sticky EventBus event in the app, weak notices, and the current-device marker.
     */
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

    /**
     * The first frame ends the loading phase: the failure timer is disposed, zoom is reset to 1.0,
     * zone and time are synced, and loading time is measured from startStreamTime. Audio then
     * follows playAudio: unmuted with talk stopped when it is true, muted otherwise. Human-region
     * cameras drop the loading overlay 500 ms later, others at once.
     */
    @Override
    public void onFirstVideoFrameShow() {
        isVideoPlay = true;
        if (connectFailDisp != null)
            connectFailDisp.dispose();
        if (mHumanRegionAbility) {
            if (PhoneUtils.isTallScreen(this) && mHuman_region_title_rl.getVisibility() == View.VISIBLE) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.postDelayed(() -> hideHumanRegionTitle(), 1000 * 5);
            }
        }


        initLensView(true);

        mMultiLightViewModle.syncZoneAndTime(mDeviceId, null);

        enterTime = System.currentTimeMillis();
        loadingDuration = System.currentTimeMillis() - startStreamTime;
        hmMediaRenderView.activateVoice();
        if (playAudio) {
            hmMediaRenderView.stopTalk();
            hmMediaRenderView.stopMute();
        } else {
            hmMediaRenderView.startMute();
        }


        if (mHumanRegionAbility) {
            mHandler.postDelayed(() -> dismissWaitDialog(), 500);
        } else {
            dismissWaitDlg();
        }
    }

    /**
     * Back in landscape returns to portrait and, after 2 seconds, unlocks rotation if auto-rotate
     * is on; back in portrait reports the session and exits. The key is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Configuration mConfiguration = this.getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int screenOri = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        if (screenOri == 1)
                            LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 2000);
                return true;
            } else {
                onLiveVideoEvent();
                exit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 上报直播打开事件：套餐等级、加载时长区间及进入和退出的小时
    protected void onLiveVideoEvent() {
        // Charge levels 3 and 7, 2 and 6, and 1 and 5 each map to their own fixed package label,
        // and any other level maps to a fourth.
        int chargeLevel = ChargePackageManager.getInstance().getChargeLevel(this, mDeviceId);
        String packageType = chargeLevel != 3 && chargeLevel != 7
                ? chargeLevel != 2 && chargeLevel != 6 ? chargeLevel != 1 && chargeLevel != 5 ? "\u65e0" : "\u57fa\u7840" : "\u6807\u51c6" : "\u9ad8\u7ea7";
        long currentTimeMillis = System.currentTimeMillis();
        boolean isWifi = NetworkUtils.isWifi();
        // Whole seconds, truncated: 3400 ms gives 3 and falls in the "1~5s" bucket, and 1999 ms
        // gives 1 and falls in the first bucket. A session with no frame reports 0, also in the
        // first bucket, and anything over 10 s falls in the last.
        long loadingSeconds = loadingDuration / 1000L;
        UmengManager.reportLiveVideoEvent(this, "\u4e3b\u52a8\u6253\u5f00",
                loadingSeconds <= 1L ? "\u22641s" : loadingSeconds > 1L && loadingSeconds <= 5L ? "1~5s" : loadingSeconds > 5L && loadingSeconds <= 10L ? "5~10s" : "\u8d85\u65f6",
                deviceName, packageType, TimeUtils.formatTime(enterTime, "HH"), TimeUtils.formatTime(currentTimeMillis, "HH"), false, isWifi, false);
    }

    /**
     * Opens a bottom dialog for one slot. Its first action reads "cancel" when the slot is ticked
     * and "select" when it is not, and toggles the box; the second opens the editor in edit mode;
     * the third closes the dialog. The dialog is kept in mBuilder so those handlers can dismiss
     * it.
     */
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

        chegena_name.setOnClickListener((view1) -> toggleSlotChecked(isTimeSlot1, view1));
        view.findViewById(R.id.edit_multi_light).setOnClickListener((view1) -> editTimeSlot(policyTime, view1));
        ((TextView) view.findViewById(R.id.cancel)).setOnClickListener((view1) -> dismissBuilder(view1));


    }

    /**
     * Reuses this instance for another device: the current stream stops, the intent is reread and
     * the light data, config and screen are rebuilt for the new id. onStart is then called
     * directly so its restart logic runs, which starts the stream only when onStop is already
     * true.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
        onStart();
    }

    @Override
    protected void onPause() {
        ZJLog.e(TAG, "onPause");
        super.onPause();
        // Unregistering here means device events received while paused are not handled.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Talk volume from the render view: -2 hides the bar, 0 leaves it as it is, and any other
     * value shows it with that progress.
     */
    @Override
    public void onProgressChange(int volume) {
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
        // An open camera is locked to portrait on resume; a closed one may rotate freely.
        if (deviceOpenFlag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        UmengManager.onResume(this);
        ZJLog.e(TAG, "onResume");
        // A volume bar still showing means talk was interrupted, so talk is stopped and the
        // buttons are enabled again.
        if (sound_progress.getVisibility() == View.VISIBLE) {
            sound_progress.setVisibility(View.GONE);
            stopTalk();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setGone();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Refreshes the closed-camera overlay before super.onStart, forces portrait on the phone type
     * that PhoneUtils picks out unless rockers are shown, restores the sound icons from playAudio,
     * reloads slots after settings, and restarts the stream after a stop once the device is awake.
     */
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

        if (gotoSetting && supportWhiteLamp) {
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            gotoSetting = false;
        }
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


    /**
     * Any recording is finished before the stream stops, and the stream is stopped only once;
     * onStart uses the flag to restart it.
     */
    @Override
    protected void onStop() {
        ZJLog.e(TAG, "onStop");
        super.onStop();
        if (recording) {
            stopRecordVideo();
        }

        if (!onStop) {
            onStop = true;
            this.hmMediaRenderView.stopStream();
        }
    }


    /**
     * Mic press handling. Asking the parent not to intercept keeps scroll containers from taking
     * the press; release or cancel ends talk, and movement gives interception back to the parent.
     * Returning false lets the long click that starts talk still be detected.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int v_id = v.getId();
        v.getParent().requestDisallowInterceptTouchEvent(true);
        try {
            /** 手指触摸事件动作 **/
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (v_id == R.id.mic_image || v_id == R.id.landscape_mic_image) {
                        stopTalk();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (v_id == R.id.mic_image || v_id == R.id.landscape_mic_image) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;

            }

        } catch (IllegalArgumentException ex) {
            return true;
        }
        return false;
    }

    /**
     * The traffic banner is made visible again when focus returns while time still holds 5, that
     * is before the countdown's first tick.
     */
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

    /**
     * Turns the white lamp on for the 1 option with the manager matching the device age. Success
     * records code 100 and the one icon; the 3, 6 and 10 variants below record 101, 102 and 103.
     */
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
                lightInterval = 100;
                light_imgBtn.setImageResource(R.drawable.light_one);

            }
        };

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

    /**
     * Retry from the failure view: it hides the view, wakes the device and starts the stream
     * again, which arms a new 15-second timer.
     */
    public void reConnect(View view) {
        connect_fail_view.setVisibility(View.GONE);
        DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
            @Override
            public void onStartRequest() {
                startVideo();
            }
        });
    }

    /**
     * Rereads the hub list from the device config. An empty or missing list shows the "no sensors"
     * view. Otherwise the list is copied into dacInfoList, motion and inner doorbell entries are
     * removed, and JACK entries are sorted first; if nothing remains, the empty view is shown.
     */
    public void refreshDACRecyclerView() {

        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);

        List<HubIoTBean> hubIoTBeans = deviceConfig.getHubIoTList();
        if (hubIoTBeans == null || hubIoTBeans.size() <= 0) {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            return;
        }
        dacInfoList.clear();
        dacInfoList.addAll(hubIoTBeans);
        for (Iterator<HubIoTBean> iterator = dacInfoList.iterator(); iterator.hasNext(); ) {
            HubIoTBean item = iterator.next();
            if (item.getIoTType() == AIIoTTypeEnum.MOTION || item.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL) {
                iterator.remove();
            }
        }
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
	 * Drag support for the sensor grid: the dragged cell gets a highlight background that is
	 * restored when the drag ends, and each move is passed to the adapter's moveItem.
	 */
	class DacItemTouchCallback extends ItemTouchHelper.Callback {
		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			viewHolder.itemView.findViewById(R.id.container_view).setBackgroundResource(R.drawable.dac_recycler_item_bg);
			super.clearView(recyclerView, viewHolder);
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			if (actionState != 0) {
				viewHolder.itemView.findViewById(R.id.container_view)
						.setBackgroundResource(R.drawable.dac_recycler_item_selected_bg);
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// drag in all four directions, no swipe
			return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
				float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				float dX, float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				RecyclerView.ViewHolder target) {
			recyclerAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			// Returning true tells ItemTouchHelper that the move was applied, so it keeps dragging
			// from the new position.
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}
	}

    /**
     * Reads the camera's open flag from the cached config. When closed it shows the overlay and
     * blocks the controls. Owners get an unchecked switch that turns the camera on; shared users
     * see neither the switch nor its label.
     */
    protected void refreshDeviceCloseView()
    {
		deviceOpenFlag = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo()
                .isCameraOpenFlag();
        ZJLog.i(TAG, "deviceOpenFlag:"+deviceOpenFlag);
        if (deviceOpenFlag)
        {
            device_close_rl.setVisibility(View.GONE);
        } else
        {
            device_close_rl.setVisibility(View.VISIBLE);
            disable_view.setVisibility(View.VISIBLE);
            if (isShared)
            {
                device_switch.setVisibility(View.GONE);
                open_device_tv.setVisibility(View.GONE);
            }
            else
            {
                device_switch.setChecked(false);
                device_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int id = buttonView.getId();
                        // Only user presses act; switching on wakes the device first, and
                        // switching off does nothing here.
                        if (buttonView.isPressed()) {
                            if (id == R.id.device_switch) {
                                if (isChecked){
									//已关闭 唤醒设备
									DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
										@Override
										public void onStartRequest() {
											// Once the device is awake (or needed no wake), the
											// camera is turned on through changeDeviceOpenFlag().
											changeDeviceOpenFlag();
										}
									});
								}
                            }
                        }
                    }
                });
            }
        }
    }


	/**
	 * Starts a new thread for releaseVideoView, so the stream teardown and snapshot capture do not
	 * block finish().
	 */
	@Background
	void release() {
		new Thread(() -> releaseVideoView()).start();
	}

	/**
	 * Landscape cleanup: hides the talk volume bar and the portrait quality button.
	 */
	void setGone(){
		if (sound_progress != null) {
			sound_progress.setVisibility(View.GONE);
		}
		if (quality_btn_ll != null) {
			quality_btn_ll.setVisibility(View.GONE);
		}
	}

    /**
     * Marks auto when irAuto is false, and infrared-off when it is true.
     */
    public void showInfraredSetting(View view) {
		infrared_setting.setVisibility(View.VISIBLE);
		if (!irAuto) {
			ir_close_10_iv.setImageResource(R.drawable.unselect);
			ir_auto_iv.setImageResource(R.mipmap.select);
		} else {
			ir_close_10_iv.setImageResource(R.mipmap.select);
			ir_auto_iv.setImageResource(R.drawable.unselect);
		}
    }

    /**
     * Rereads the light code, then opens the multi-light panel with its slots for new devices, or
     * the legacy timed panel for old ones, and marks the current choice. Codes 104 and 105 are
     * marked in both panels, and 100 to 103 only in the legacy one.
     */
    public void showLightSetting(View view) {
		if (!isOldDevice) {
			lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
		} else {
			lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
		}
		if (!isOldDevice) {
			ZJLog.d("updateWhiteLightOpenFlag121", "success lightInterval =" + lightInterval);
			new_light_auto_iv.setImageResource(R.drawable.unselect);
			new_light_ir_iv.setImageResource(R.drawable.unselect);
			mNew_light_setting.setVisibility(View.VISIBLE);
			if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
				mAdded_group.setVisibility(View.VISIBLE);
			} else {
				mAdded_group.setVisibility(View.GONE);
			}
			for (MultilightTimeDataBase DataBase : mCurrentMultiLightTime) {
				initMultiLigheVjew(DataBase);
				setCancelBtnColor(true);
			}
		} else {
			light_setting.setVisibility(View.VISIBLE);
		}
		light_open_1_iv.setImageResource(R.drawable.unselect);
		light_open_3_iv.setImageResource(R.drawable.unselect);
		light_open_6_iv.setImageResource(R.drawable.unselect);
		light_open_10_iv.setImageResource(R.drawable.unselect);
		light_auto_iv.setImageResource(R.drawable.unselect);
		light_ir_iv.setImageResource(R.drawable.unselect);
		switch (lightInterval) {
			case 100:
				light_open_1_iv.setImageResource(R.mipmap.select);
				break;
			case 101:
				light_open_3_iv.setImageResource(R.mipmap.select);
				break;
			case 102:
				light_open_6_iv.setImageResource(R.mipmap.select);
				break;
			case 103:
				light_open_10_iv.setImageResource(R.mipmap.select);
				break;
			case 104:
				light_auto_iv.setImageResource(R.mipmap.select);
				new_light_auto_iv.setImageResource(R.mipmap.select);
				break;
			case 105:
				light_ir_iv.setImageResource(R.mipmap.select);
				new_light_ir_iv.setImageResource(R.mipmap.select);
				break;
			default:
				break;
		}
    }

	/**
	 * Loading state: the cached snapshot is shown on the first call only, the controls are
	 * covered, and the wake message is shown for awakeable devices.
	 */
	protected void showWaitDlg(){
		if(showImage){
			showImage = false;
			last_image_iv.setVisibility(View.VISIBLE);
		}
		disable_view.setVisibility(View.VISIBLE);
		loading_progressbar.setVisibility(View.VISIBLE);
		if (DeviceManager.getInstance().isAwakeable(mDeviceId)){
			awaken_device_tv.setVisibility(View.VISIBLE);
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showStoreEvent(DeviceStateEvent event){
	}

    /**
     * Flips mute and both sound icons; touchUp and onFirstVideoFrameShow later restore audio from
     * the same flag.
     */
    public void soundOfforOn() {
		if (playAudio) {
			playAudio = false;
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_off_selector);
			hmMediaRenderView.startMute();
		} else {
			playAudio = true;
			sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_on_selector);
			hmMediaRenderView.stopMute();
		}
	}

    /**
     * Long-pressing the mic asks for the record-audio permission and starts talk once it is
     * granted. Returning true consumes the press so no click follows.
     */
    @Override
    public boolean onLongClick(View view) {
		requestPermission(Manifest.permission.RECORD_AUDIO,
				getString(R.string.audio_permission_propmt),
				() -> startVoiceTalk());
		return true;
    }

	/**
	 * Locks sound, PTZ, full-screen, capture and record while talking, and records the press time
	 * for the "too short" check. Playback is muted unless DeviceUtils and the camera both report
	 * duplex talk.
	 */
	public void startTalk() {
		sound_imgBtn.setClickable(false);
		ptz_imgBtn.setClickable(false);
		fullScreen_imgBtn.setClickable(false);
		capture_imgBtn.setClickable(false);
		record_imgBtn.setClickable(false);
		downTime = System.currentTimeMillis();
		sound_progress.setVisibility(View.VISIBLE);
		VoicePlayAbilityEnum voicePlayAbility = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().getVoicePlayAbility();
		ZJLog.e(TAG, "voicePlayAbility:"+voicePlayAbility);
		if (!DeviceUtils.isDuplexTalkSupported(mDeviceId) || voicePlayAbility != VoicePlayAbilityEnum.DUPLEX) {
			hmMediaRenderView.startMute();
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_off_selector);
		}
        hmMediaRenderView.startTalk();
	}

    /**
     * Does nothing once exit has been called. Otherwise it picks the stream, starts it, updates
     * the labels without switching again, and arms a 15-second timer that stops the stream and
     * shows the failure view if no frame has appeared by then.
     */
    protected void startVideo() {
        if (exit) {
            return;
        }
		onStop = false;
		startStreamTime = System.currentTimeMillis();
		record_imgBtn
				.setImageResource(R.drawable.recording_off_selector);
		isHD = getStreamIndex() != 0;
        hmMediaRenderView.startRealTimeStream(getStreamIndex(), this);
		setVideoStreamUI(true, isHD);
		connectFailDisp = Observable.timer(15L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (!isVideoPlay) {
					hmMediaRenderView.stopStream();
					connect_fail_view.setVisibility(View.VISIBLE);
				}
			}
		});
    }

	private void toggleTimeSlot1(View view) {
		mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
	}
	private void toggleTimeSlot2(View view) {
		mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
	}
	/**
	 * Hides the first view only; the clicked view is not used.
	 */
	private static void hideView(View view, View view2) {
		view.setVisibility(View.GONE);
	}
	private void plusSlidingLen(View view) {
		mSlidingView.plusCurrentLen();
	}
	private void minusSlidingLen(View view) {
		mSlidingView.minusCurrentLen();
	}
	private void dismissWaitDialog() {
		dismissWaitDlg();
	}
	private void dismissBuilder(View view) {
		mBuilder.dismiss();
	}
	private void dismissDialogAction() {
		dismissDialog();
	}

	/**
	 * Counts time down once a second, reposting itself before each decrement. From 5, five ticks
	 * bring it to 0, and the sixth fades the banner over 500 ms and hides it. Setting time to 0
	 * elsewhere makes the next tick start the fade.
	 */
	private void startTime() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (time == 0) {
					mDeviceTrafficTips.animate().setDuration(500).alpha(0)
							.setListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mDeviceTrafficTips.setVisibility(View.GONE);
								}
							});
					mHandler.removeCallbacks(this);
					return;
				}
				startTime();
				time--;
			}
		}, 1000);
	}
	/**
	 * Two seconds after a forced rotation, rotation is unlocked again when the system auto-rotate
	 * setting is on, so the lock only lasts until the screen has turned.
	 */
	void changeScreen() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		}, 2000);
	}
	protected void isIRLedAuto() {
		DeviceManager.getInstance().checkTimePolicyState(mDeviceId, mHandler);
	}

	/**
	 * Enables the buttons locked by startTalk again. Rotation is unlocked while a title bar shows,
	 * which happens in portrait. Presses under 500 ms get a toast, and touchUp then restores audio
	 * and ends talk.
	 */
	public void stopTalk() {
		sound_imgBtn.setClickable(true);
		ptz_imgBtn.setClickable(true);
		fullScreen_imgBtn.setClickable(true);
		capture_imgBtn.setClickable(true);
		record_imgBtn.setClickable(true);
		if (title_rl.getVisibility() != View.GONE || double_screen_title_rl.getVisibility() != View.GONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		if (System.currentTimeMillis() - downTime < 500) {
			showToast(R.string.warning_hold_to_talk_period_too_short);
		}
		touchUp();
	}

	/**
	 * Restores mute and the sound icons from playAudio before stopping talk. The full-screen
	 * button calls it too, so no talk continues into landscape.
	 */
	public void touchUp() {
		if (!playAudio) {
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
			hmMediaRenderView.startMute();
		} else {
			sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
			landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
			hmMediaRenderView.stopMute();
		}
		hmMediaRenderView.stopTalk();
	}

	/**
	 * Layout click entry for the new auto option; the loading dialog is shown here because
	 * setLightAuto only closes it.
	 */
	public void setLightAuto(View view) {
		mLoadingDialog.showLoading(this);
		setLightAuto();
	}

	/**
	 * Layout click entry for the new infrared option, showing the loading dialog before setLightIR
	 * sends its request.
	 */
	public void setLightIR(View view) {
		mLoadingDialog.showLoading(this);
		setLightIR();
	}
}
