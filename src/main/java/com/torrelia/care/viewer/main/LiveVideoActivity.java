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

@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, CompoundButton.OnCheckedChangeListener {
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Repeats one joystick direction on the render view each time the Timer fires.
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
            // This runs on the Timer thread, so the render view call does not happen on the UI
            // thread.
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

    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    TextView open_device_tv;
    @ViewById
    LinearLayout connect_fail_view;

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

    protected String mDeviceId;
    /**
     * 电量设备唤醒标记
     */
    protected String weakDeviceId;

    protected String pairDeviceId;

    protected String deviceName;

    protected String groupId;

    protected int cameraIndex;

    public boolean apMode;

    private int PValue = -1;

    private int TValue = -1;

    /**
     * Runnables posted here run on the main looper, so they may touch views.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    private int ctrlPtzSpeed = 10;
    /**
     * One Timer, and therefore one background thread, serves all joystick tasks of this activity.
     */
    private Timer timer = new Timer();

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

    public boolean onStop;

    protected int lightInterval;
    private DeviceConfig deviceConfig;

    private RelativeLayout.LayoutParams video_bg_params;

    private RelativeLayout.LayoutParams title_params;

    public boolean isShared;

    private static class RecordingTimeRunnable implements Runnable {
        private LiveVideoActivity activity;

        public RecordingTimeRunnable(LiveVideoActivity activity) {
            this.activity = new WeakReference<LiveVideoActivity>(activity).get();
        }

        @Override
        public void run() {
            // currentSecond counts milliseconds despite its name. After three ticks it holds 3000.
            activity.currentSecond += 1000;
            activity.recording_time_tv.setText(TimeUtils.formatTime(activity.currentSecond));
            // Rescheduling stops once isPause is set. The tick that first sees the pause still
            // updates the label.
            if (!activity.isPause) {
                activity.mHandler.postDelayed(this, 1000);
            }
        }
    }

    protected static class LiveVideoHandler extends Handler {
        private LiveVideoActivity activity;

        public LiveVideoHandler(LiveVideoActivity activity) {
            this.activity = new WeakReference<LiveVideoActivity>(activity).get();
        }

        @Override
        public void handleMessage(Message message) {
            // 200 shows the capture prompt after a successful save, 400 reports a failed photo
            // save, and 303 carries the infrared auto state in obj.
            switch (message.what) {
                case 200:
                    activity.showCapturePrompt();
                    break;
                case 400:
                    activity.showToast(R.string.warnning_save_photo_failed);
                    break;
                case 303:
                    // obj must be a Boolean. A null would throw when it is unboxed on the next
                    // line.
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


    public boolean showImage = true;

    public boolean irAuto = true;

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
    private MultiLightViewModle mMultiLightViewModle;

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

    private ConstraintLayout mDeviceTrafficTips;

    protected int promptType;
    protected int mDisplayWidth;
    protected int mDisplayHeight;
    protected long enterTime;
    protected long downTime;
    protected long loadingDuration;

    private boolean mHumanRegionAbility;

    private View mHuman_region_title_rl;
    private boolean isVideoPlay = false;

    private MotionAlarmSettings mAlarmManager;
    protected Disposable connectFailDisp;
    private LiveVideoHandler mHandler;
    private RecordingTimeRunnable mTimeRunnable;
    private IZJViewerDevice viewerDevice;
    private PageFunctionModel pageFunctionModel;

    private DecimalFormat formater = null;
    boolean isMeasured = false;

    boolean recordResult;
    boolean recording = false;
    private DialogHelper mLoadingDialog;
    private PresetFragment presetFragment;
    private CameraBean mCameraBean;


    boolean gotoSetting = false;

    protected String sharePath;

    public LiveVideoActivity() {
        // registerForActivityResult must be called before the activity reaches STARTED.
        // Registering in the constructor meets that rule.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleActivityResult(result));
    }

    private void VirtualJoysticControlStart(VRVirtualJoysticDirection direction) {

        // Cancelling the previous task first keeps only one direction repeating at a time. A
        // cancelled TimerTask cannot be scheduled again, so a new one is always created.
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
        vrPtzTimerTask = new VirtualJoysticTimerTask(direction, this);
        // Delay 0 and period 33 ms send the direction command about 30 times per second until the
        // task is cancelled. The task runs on the Timer thread, not the main thread.
        timer.schedule(vrPtzTimerTask, 0, 33);
    }

    /**
     * Only the task is cancelled. The Timer itself stays alive so later joystick starts can reuse
     * it.
     */
    private void VirtualJoysticControlStop() {
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
    }

    private void addPresetPosition(Bitmap bitmap) {
        // The focal length defaults to 0 when there is no sliding view.
        float currentLen = 0;
        if (mSlidingView != null) {
            currentLen = mSlidingView.getCurrentLen();
        }

        PresetModel presetModel = new PresetModel();
        presetModel.setFocalLength(String.valueOf(currentLen));
        presetModel.setDeviceID(mDeviceId);
        // On success the saved preset is added to the fragment's list. On failure only a toast is
        // shown.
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
     * dacInfoList here is the parameter, which hides the field of the same name.
     */
    private void compareDacInfoList(List<HubIoTBean> dacInfoList) {
        // 该比较器从不返回0，需使用旧版归并排序以免抛出异常
        System.setProperty ("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts the caller's list in place. An element of type JACK compared as the left side
        // always sorts before the right side, which moves JACK entries toward the front.
        Collections.sort(dacInfoList, new Comparator<HubIoTBean>() {

            @Override
            public int compare(HubIoTBean lhs, HubIoTBean rhs) {
                int left = lhs.getIoTType();
                int righ = rhs.getIoTType();
                if (left == AIIoTTypeEnum.JACK.intValue()) {
                    return -1;
                }
                return 1;
            }
        });

    }

    protected int orientationStatus = Configuration.ORIENTATION_PORTRAIT;

    public boolean isLandRockerShowing;

    /**
     * Hides the top and bottom overlays only when they are visible, the screen is in landscape,
     * and no landscape rocker is showing, so an active rocker is never covered.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // In portrait nothing is hidden, so the overlays stay on screen.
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

    private void deviceTrafficTips(View view) {

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // The ICC id is looked up with the device id of deviceInfo, so deviceInfo must be set
        // before this method runs.
        String iccId = DeviceManager.getInstance().getWorkSimImsi(deviceInfo.getDeviceId());
        stringStringHashMap.put("iccid", iccId);


        ZJViewerSdk.getInstance().getChargeInstance().get4GPackage(deviceInfo.getDeviceId(), new I4GChargePackageCallback() {
            @Override
            public void onGet4GChargePackage(I4GChargePackageBean i4GChargePackageBean) {
                String expireTime = i4GChargePackageBean.getExpireTime();

                float distanceDate = TimeUtil.Companion.getRemainingDays(expireTime);

                int remain = i4GChargePackageBean.getRemain();

                // Integer division truncates. For example, remain 102400 gives m = 100, which
                // still counts as low here because the test below needs m above 100.
                int m = remain / 1024;

                // Nothing is shown when more than 100 units and more than 5 days both remain. The
                // tip appears only when one of them runs low.
                if (m > 100 && distanceDate > 5) {
                    return;
                }

                TextView title = view.findViewById(R.id.traffic_tips_title);

                TextView content = view.findViewById(R.id.content);
                View shutView = view.findViewById(R.id.shut_down);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mDeviceTrafficTips.getLayoutParams();

                // A low balance takes priority over a near expiry date. It uses the taller 58 dp
                // tip with a title.
                if (m <= 100) {
                    layoutParams.height = DensityUtils.dp2px(LiveVideoActivity.this, 58);
                    title.setVisibility(View.VISIBLE);
                    String tips = getResources().getString(R.string.camera_flow_recharge_tip);

                    getString(R.string.camera_flow_exhausted);
                    // The status here is read through deviceConfig, not deviceInfo, so both must
                    // be set.
                    int deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceConfig.getDeviceInfo().getDeviceId());
                    boolean deviceOffline = deviceStatus != DeviceStatusEnum.CANUSE.intValue() && deviceStatus != DeviceStatusEnum.ONLINE.intValue();
                    // "0KB" is shown only for an offline device with a zero or negative balance.
                    // Otherwise the raw remain value is formatted.
                    content.setText(String.format(tips, deviceOffline && remain <= 0 ? "0KB" : UnitUtils.Companion.getInstanceLazy().formatBytesAuto((float) remain)));
                } else {
                    // The early return means that when m is above 100, distanceDate is at most 5.
                    // So this branch always sets the 42 dp height.
                    if (distanceDate <= 5)
                        layoutParams.height = DensityUtils.dp2px(LiveVideoActivity.this, 42);
                    title.setVisibility(View.GONE);

                    content.setText(getResources().getString(R.string.camera_package_recharge));
                }

                mDeviceTrafficTips.setLayoutParams(layoutParams);
                // The close button only hides the tip container. It does not change the package
                // data.
                shutView.setOnClickListener(view -> closeTrafficTips(view));

                // If both the days left and the balance are zero or below, the tip stays hidden,
                // but startTime() is still called.
                if (distanceDate > 0 || remain > 0) {
                    view.setVisibility(View.VISIBLE);
                }
                startTime();
            }

            private void closeTrafficTips(View view) {
                mDeviceTrafficTips.setVisibility(View.GONE);
            }


            // Errors are ignored, so the tip keeps whatever visibility it had before.
            @Override
            public void onError(int i) {

            }
        });


    }

    /**
     * Returns the first slot whose policy id matches, or null if none does. mCurrentMultiLightTime
     * must be non-null before this is called.
     */
    private MultilightTimeDataBase getCurrentTimeSlot(int policyId) {
        for (MultilightTimeDataBase item : mCurrentMultiLightTime) {

            if (item.getPolicyId() == policyId) {

                return item;
            }
        }

        return null;
    }


}
