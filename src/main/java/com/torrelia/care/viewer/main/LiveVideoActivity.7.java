package com.torrelia.care.viewer.main;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LensManager;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;

@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback,
        CompoundButton.OnCheckedChangeListener {

    protected String mDeviceId;
    protected String deviceName;
    protected DeviceBean deviceInfo;
    private IZJViewerDevice viewerDevice;
    private DeviceConfig deviceConfig;
    public boolean supportWhiteLamp, supportPtz, supportRd, apMode, isShared, fishEyeCamera, supportIRLed, supportAttachPTZ;
    public boolean isLandRockerShowing;
    protected int mDisplayWidth;    // 屏幕宽度
    protected int mDisplayHeight;    // 屏幕高度
    @ViewById
    RelativeLayout title_rl;
    @ViewById
    RelativeLayout double_screen_title_rl;
    @ViewById
    LinearLayout back_ll;
    @ViewById
    LinearLayout double_screen_back_ll;
    @ViewById
    TextView double_screen_camera_name;
    @ViewById
    TextView camera_name;
    @ViewById
    RelativeLayout video_bg_rl;
    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    ImageView last_image_iv;
    @ViewById
    RelativeLayout setting_rl;
    @ViewById
    RelativeLayout double_screen_setting_rl;
    @ViewById
    ImageButton ptz_imgBtn;
    @ViewById
    ImageButton mic_imgBtn;
    @ViewById
    ImageButton dac_imgBtn;
    @ViewById
    LinearLayout mic_layout;
    @ViewById
    RelativeLayout dac_layout;
    @ViewById
    ImageButton infrared_imgBtn;
    @ViewById
    LinearLayout infrared_setting;
    @ViewById
    ImageButton light_imgBtn;
    @ViewById
    View light_setting;
    @ViewById
    RockerView rocker_view;
    @ViewById
    View bottom_view;
    @ViewById
    LinearLayout bottom_ll;
    @ViewById
    ConstraintLayout ptz_layout;
    @ViewById
    ImageButton fullScreen_imgBtn;
    @ViewById
    ImageButton weak_close_btn;
    @ViewById
    Group fish_zoom_layout;
    @ViewById
    ConstraintLayout weak_alarm_view;
    @ViewById
    LinearLayout quality_btn_ll;
    @ViewById
    LinearLayout record_capture_prompt_layout;
    @ViewById
    TextView record_capture_prompt_label;
    @ViewById
    LinearLayout record_capture_prompt_look;
    @ViewById
    LinearLayout record_capture_prompt_share;
    @ViewById
    LinearLayout record_capture_prompt_close;
    /** 横屏选项**/
    @ViewById
    RelativeLayout land_screen_rl;
    @ViewById
    RelativeLayout relative_up;
    @ViewById
    RelativeLayout relative_down;
    @ViewById
    RelativeLayout land_left_rocker_rl;
    @ViewById
    RelativeLayout land_right_rocker_rl;
    @ViewById
    TextView land_camera_name;
    @ViewById
    ImageView landscape_record_video;
    @ViewById
    ImageView landscape_sound_image;
    @ViewById
    ImageView landscape_mic_image;
    @ViewById
    ImageView land_control_img;
    @ViewById
    LinearLayout land_record_capture_prompt_layout;
    @ViewById
    LinearLayout land_record_capture_prompt_look;
    @ViewById
    LinearLayout land_record_capture_prompt_share;
    @ViewById
    LinearLayout land_record_capture_prompt_close;
    @ViewById
    LinearLayout land_quality_btn_ll;
    @ViewById
    RelativeLayout land_control_img_rl;
    @ViewById
    Button ir_cancel_btn;
    @ViewById
    Button light_cancel_btn;
    @ViewById
    Button new_light_cancel_btn;

    private PageFunctionModel pageFunctionModel;
    private RelativeLayout.LayoutParams title_params, video_bg_params;
    private LiveVideoHandler mHandler;
    private boolean mHumanRegionAbility;
    protected int orientationStatus = 1;
    @AnimationRes
    Animation slide_up_out, slide_up_in, slide_bottom_out, slide_bottom_in;

    private LensManager mLensManager;
    private TextView mLensButton;
    private CameraBean mCameraBean;
    private boolean isOldDevice;
    private OldLedTimerManager oldLedTimerManager;
    private LedTimerManager ledTimerManager;
    private View mAdded_group, mTime_1_group, mTime_2_group;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private CheckBox mTime_slot_1_checked, mTime_slot_2_checked;
    private MotionAlarmSettings mAlarmManager;
    private ConstraintLayout mDeviceTrafficTips;
    private View added_preset_icon;
    private View middle_control_layout;

    /**
     * Depends on loadDeviceConfig having run and on the injected views being bound. Several later
     * steps override visibilities set by earlier ones, so the order of blocks matters.
     */
    protected void initView() {
        // 获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read once here, in the orientation active at this moment; later layout
        // math reuses these values.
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
        mLensManager = LensManager.getSharedInstance();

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
        // Fisheye layout: a square video area (height equals width), with the single title bar
        // tinted and placed under the status bar instead of above the video.
        if (fishEyeCamera) {
            setAlarmMarginTop(true);
            StatusBarUtil.create(this).setDarkMode(true).apply();
            // setStatusBarColor exists only from API 21, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.fish_camera_title_color));
            }
            double_screen_title_rl.setVisibility(View.GONE);
            title_rl.setVisibility(View.VISIBLE);
            title_params = (RelativeLayout.LayoutParams) title_rl.getLayoutParams();
            title_params.topMargin = DensityUtils.getStatusBarHeight(this);
            title_rl.setLayoutParams(title_params);
            video_bg_params.height = mDisplayWidth;
            // Dropping the BELOW rule lets the video start at the top of the parent, underneath
            // the title bar.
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
                    // A 4:3 video area from the screen width. For example, a width of 1080 gives a
                    // height of 810.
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
        // The landscape prompt is sized from the portrait height read at init. For example, 2340 *
        // 3 / 5 gives 1404 px, using integer division.
        tmPrompLayoutParams.width = mDisplayHeight * 3 / 5;
        land_record_capture_prompt_layout.setLayoutParams(tmPrompLayoutParams);

        initEvent();

        // With attached PTZ, the mic row takes the place of the PTZ panel and presets. The PTZ
        // button stays visible for either kind of PTZ.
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
            // A fisheye camera without PTZ still keeps the PTZ button.
            if (fishEyeCamera) {
                ptz_imgBtn.setVisibility(View.VISIBLE);
            } else {
                ptz_imgBtn.setVisibility(View.GONE);
                ptz_layout.setVisibility(View.GONE);
                added_preset_icon.setVisibility(View.GONE);
                land_control_img_rl.setVisibility(View.GONE);
                mAlarmManager = new MotionAlarmSettings(mDeviceId);
                VoicePlayAbilityEnum voicePlayAbility = mCameraBean.getVoicePlayAbility();
                // The mic controls show only when the buzzer is supported and the voice play
                // ability ranks above NOT_SUPPORT.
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

        // The sensor button needs all four: not AP mode, not a shared device, hub support, and an
        // IoT suit page model.
        if (!apMode && !isShared && supportRd && pageFunctionModel.getLiveVideo().isIoTSuit()) {
            dac_imgBtn.setVisibility(View.VISIBLE);
        } else {
            dac_imgBtn.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
        }

        // With none of PTZ, hub, fisheye or attached PTZ, the bottom bar and its spacer are
        // hidden.
        if (!supportPtz && !supportRd && !fishEyeCamera && !supportAttachPTZ) {
            bottom_ll.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }

        // The white lamp takes precedence over the infrared lamp. The IR button shows only when
        // the white lamp is absent and supportIRLed is true.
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

        // Only the first stream's dimensions are used. A missing list or a zero width or height
        // keeps the 16:9 default.
        List<StreamBean> streamBeanList = deviceConfig.getCameraInfo().getStreamerList();
        float videoWidth = 0;
        float videoHeight = 0;
        if (streamBeanList != null && streamBeanList.size() > 0) {
            videoWidth = streamBeanList.get(0).getVideoParam().getVideoWidth();
            videoHeight = streamBeanList.get(0).getVideoParam().getVideoHeight();
        }
        // Default ratio 1920/1080, about 1.778.
        float aspectRatioValue = 1920 * 1.0f / 1080;
        if (videoWidth != 0 && videoHeight != 0) {
            aspectRatioValue = videoWidth / videoHeight;
        }

        if (!mHumanRegionAbility) {
            int height = video_bg_params.height;
            // The snapshot is sized to the video area height at the stream ratio. For example, a
            // height of 810 at 1.778 gives a width of 1440.
            int width = (int) (height * aspectRatioValue);
            SnapshotImageCache.getInstance().loadImage(mDeviceId, last_image_iv, width, height);
        }
        if (pageFunctionModel.getLiveVideo().isIoTSuit()) {
            initRecyclerView();
        }

        // The 4G package listener is registered only for 4G-capable devices.
        if (deviceInfo.isSupport4G()) {
            deviceTrafficTips(mDeviceTrafficTips);
            ZJViewerSdk.getInstance().register4GPackageNoticeListener(new I4GPackageNoticeListener() {
                @Override
                public void on4GPackageNotice(String deviceId, String content, I4GNoticeType noticeType) {
                    ZJLog.d("on4GPackageNotice", "noticeType = " + noticeType);
                    // Both EXPIRING and INSUFFICIENT refresh the traffic tips. Event 1013 is
                    // posted for every notice type, including others.
                    if (noticeType.intValue() == I4GNoticeType.EXPIRING.intValue()) {
                        deviceTrafficTips(mDeviceTrafficTips);
                    } else if (noticeType.intValue() == I4GNoticeType.INSUFFICIENT.intValue()) {
                        deviceTrafficTips(mDeviceTrafficTips);
                    }
                    EventBus.getDefault().post(new EventMessage<>(1013));
                }
            });
        }
        // Test accounts hide most controls. This block must stay after the earlier visibility
        // logic so that it overrides it.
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
        initMonitorTimePeriodEvent();
        initPresetLayout();
    }

    /**
     * Acts only in landscape, where it toggles the top and bottom bars. While the landscape rocker
     * is showing, the bars are not animated, but the delayed runnable is still scheduled or
     * cancelled.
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
                // Schedules runnable 5000 ms later. The else branch cancels any pending run so a
                // hidden bar is not acted on again.
                mHandler.postDelayed(runnable, 5 * 1000);
                orientationStatus = 2;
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
     * Must run before initView. initView reads deviceConfig, deviceInfo, mCameraBean, deviceName
     * and the support flags set here. The SDK instance is created from mDeviceId, while the config
     * is looked up by the deviceId argument.
     */
    protected void loadDeviceConfig(String deviceId) {
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        mCameraBean = viewerDevice.getCamInfo();
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        // Exactly one of the two timer managers is created; the other stays null, depending on
        // whether the device is an old one.
        if (isOldDevice) {
            oldLedTimerManager = new OldLedTimerManager(mDeviceId);
        } else {
            ledTimerManager = new LedTimerManager(mDeviceId);
        }
        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
        deviceInfo = deviceConfig.getDeviceInfo();
        deviceName = deviceInfo.getDeviceName();
        // An empty or null device name falls back to the default string, so the three title views
        // never show a blank name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(R.string.default_new_device_name);
        }
        CameraBean cameraBean = deviceConfig.getCameraInfo();
        InnerIoTInfo innerIoTInfo = deviceConfig.getInnerIoTInfo();
        IoTHubInfo ioTHubInfo = deviceConfig.getIoTHubInfo();
        // supportRd is true if the hub is either supported or currently connected.
        supportRd = ioTHubInfo.isSupportHub() || ioTHubInfo.isHubConnect() ? true : false;
        supportIRLed = cameraBean.isSupportIRLed();
        supportWhiteLamp = innerIoTInfo.isSupportWhiteLamp();
        supportAttachPTZ = innerIoTInfo.isSupportAttachPtz();
        supportPtz = innerIoTInfo.isSupportPtz();
        ZJLog.e(BaseActivity.TAG, "supportRd:" + supportRd + ",supportIRLed:" + supportIRLed + ",supportWhiteLamp:" + supportWhiteLamp +
                ",supportAttachPTZ:" + supportAttachPTZ + ",supportPtz:" + supportPtz);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this code and non-null data are handled. A result carries exactly one
        // of three cases: a new timer, an edit (timerEdit), or a delete.
        if (resultCode == 2020 && data != null) {
            boolean delete = data.getBooleanExtra("delete", false);
            boolean timerEdit = data.getBooleanExtra("timerEdit", false);//设置时间
            // Reads the timer from the "MultiLight" parcelable inside the "bundle" extra.
            MultilightTimeDataBase mTimeData = (MultilightTimeDataBase) data.getBundleExtra("bundle")
                    .getParcelable("MultiLight");
            // A new timer is appended with its open flag cleared.
            if (!timerEdit && !delete) {
                mTimeData.setOpenFlag(false);
                mCurrentMultiLightTime.add(mTimeData);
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
                // A delete removes the first entry with the same policy id. If the list becomes
                // empty, the add group reappears and the cancel button is greyed out.
                if (delete && (mTimeData.getPolicyId() == mc.getPolicyId())) {
                    it.remove();
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                        setCancelBtnColor(false);
                    }
                    // Policy TIME_WHITE_LAMP_CTRL_1 maps to slot 1; any other policy id maps to
                    // slot 2.
                    if (mc.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_1_group.setVisibility(View.GONE);
                    } else {
                        mTime_2_group.setVisibility(View.GONE);
                    }
                    break;
                } else if (timerEdit) {
                    if (mTimeData.getPolicyId() == mc.getPolicyId()) {
                        it.remove();
                        // Adding while iterating is only valid because the loop breaks
                        // immediately; another it.next() would throw
                        // ConcurrentModificationException.
                        mCurrentMultiLightTime.add(mTimeData);
                        break;
                    }
                }
            }
            // Views are rebuilt for new or edited timers, not for deletes.
            if (mTimeData != null && !delete) {
                initMultiLigheVjew(mTimeData);
            }
            // A newly added timer ticks the checkbox of its own slot.
            if (!timerEdit && !delete) {
                if (mTimeData.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    mTime_slot_1_checked.setChecked(true);
                } else {
                    mTime_slot_2_checked.setChecked(true);
                }
            }

            // The light interval is refreshed after every handled result, whatever the case.
            getLightInterval();
        }
    }

}
