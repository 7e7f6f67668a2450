package com.torrelia.care.viewer.main;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlarmSettingManager;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import io.reactivex.disposables.Disposable;
import com.torrelia.care.viewer.main.PtzStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

    private View mAdded_group;
    private ImageView mAdded_icon;
    private View mAdded_view;
    private TextView mAdd_text;
    private LocalDataGroupBean mCreentBean;
    private List<LocalDataGroupBean> mGroupData;
    private String mGroupName;
    private boolean mGroupPresetPage;
    private int mHeight;
    private View mOneVideo;
    private View mTwoVideo;
    private View mThreeVideo;
    private View mFourVideo;
    private View mOne;
    private View mTow;
    private View mThree;
    private View mFour;
    private ZJMediaRenderView mOneRenderView;
    private ZJMediaRenderView mTwoRenderView;
    private ZJMediaRenderView mThreeRenderView;
    private ZJMediaRenderView mFourRenderView;
    private VideoStateBean mVideoStateBean;
    private int mWidth;
    private int mRootLayoutWidth, mRootLayoutHeight, mMHeight, mMeasuredWidth;
    private int mLineWidth;
    private int mMeasuredHeight;

    private PrimaryVideoUIHelp mVideoUIHelp1;
    private SecondaryVideoUIHelp mVideoUIHelp2;

    private StreamThreeVideoUIHelp mVideoUIHelp3;

    private QuaternaryVideoUIHelp mVideoUIHelp4;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private PresetFragment presetFragment;

    private PtzStatus mPtzStatus;
    private DeviceConfig deviceConfig;
    protected String pairDeviceId;
    protected String sharePath;
    private AlarmSettingManager mAlarmManager;
    private GroupLiveVideoMainBinding mBinding;
    protected String mDeviceId;
    /**
     * One Timer thread is shared by all joystick tasks, so tasks run one after another.
     */
    private Timer timer = new Timer();

    /**
     * The running task is cancelled before a new one is made. A cancelled TimerTask cannot be
     * scheduled again, and without the cancel two directions would be sent at the same time.
     */
    private void VirtualJoysticControlStart(VRVirtualJoysticDirection direction) {
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
        vrPtzTimerTask = new JoystickTimerTask(direction);
        // Starts at once and repeats every 33 ms, which is about 30 joystick commands per second
        // while the stick is held.
        timer.schedule(vrPtzTimerTask, 0, 33);
    }

    private void VirtualJoysticControlStop() {
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
    }
    private JoystickTimerTask vrPtzTimerTask;

    /**
     * Repeatedly sends the joystick direction to the selected video's render view.
     */
    class JoystickTimerTask extends TimerTask {
        private VRVirtualJoysticDirection direction;

        public JoystickTimerTask(VRVirtualJoysticDirection direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // This runs on the Timer's background thread, not the UI thread. The selected video is
            // looked up from mDeviceId on every tick, so selecting another device while the stick
            // is held sends the commands to that device.
            getCurrentSelectVideo(mDeviceId).getRenderView().simulatorVirtualJoysticControl(direction);
        }
    }

    private GroupVideoViewModel mViewModel;
    private void addedDevice(int position,LocalDataGroupBean data) {
        this.mDeviceId = data.getDeviceID();
        if (TextUtils.isEmpty(mDeviceId)){
            return;
        }
        this.mCreentBean = data;

        // The device is added to the group list before its config is loaded. This happens even
        // when it is offline.
        mGroupData.add(data);
        // An offline device shows the play UI with playback turned off instead of a stream.
        if(!DeviceManager.getInstance().isDeviceOnline(data.getDeviceID())) {
            getCurrentVideo(position).setPlayUI(true);
            getCurrentVideo(position).setPlaybackState(false);
        }
        loadDeviceConfig(data.getDeviceID());
        initRockerView();
        setDisableViewVisible(false);
        getCurrentVideo(position).removeLocalData(data);
        getCurrentVideo(position).setRenderBackground();
        // A reconnect is retried only in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getCurrentVideo(position).retryConnect();
        }
        setShareText();
        if(getCurrentSelectVideo(mDeviceId).isOnline()) {
            initViews();
        }
        getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
        EventMessage<Object> eventMessage = new EventMessage<>(1013);
        EventBus.getDefault().post(eventMessage);

        setRelativeUI(DeviceManager.getInstance().isDeviceOnline(data.getDeviceID()),null);
        // isOldDevice and supportMultiLight are read after loadDeviceConfig has run for this
        // device. The light scheduler and time list are created only for new multi-light devices.
        if (!isOldDevice && supportMultiLight) {
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            initMonitorTimePeriodEvent();
        }

    }

    private List<HubIoTBean> dacInfoList = new ArrayList<>();

    private void compareDacInfoList(List<HubIoTBean> dacInfoList) {
        // System.setProperty is process-wide, so this legacy merge sort choice applies to every
        // later sort in the app, not just this one.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts the list in place and moves entries whose IoT type is JACK ahead of the rest. The
        // answer depends only on o1's type, so two entries are never reported as equal.
        Collections.sort(dacInfoList, new Comparator<HubIoTBean>() {
            @Override
            public int compare(HubIoTBean o1, HubIoTBean o2) {
                int ioT1Type = o1.getIoTType().intValue();
                o2.getIoTType().intValue();
                if (ioT1Type == AIIoTTypeEnum.JACK.intValue()) {
                    return -1;
                }
                return 1;
            }
        });
    }

    private View added_preset_icon;
    public boolean irAuto = true;
    TextView recording_time_tv;
    private DialogHelper mLoadingDialog;
    protected IrAutoHandler handler;

    private OldLedTimerManager oldLedTimerManager;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    /**
     * id标识PRW视频节点
     */
    private final int VIDEOINDEX_1 = 1;
    /**
     * id标识PRW视频节点
     */
    private final int VIDEOINDEX_2 = 2;
    /**
     * id标识PRW视频节点
     */
    private final int VIDEOINDEX_3 = 3;
    /**
     * id标识PRW视频节点
     */
    private final int VIDEOINDEX_4 = 4;
    private int mSelectItem;
    private boolean mIsAdded;
    private boolean mIsStop;
    public boolean showImage = true;
    public boolean playAudio;
    public boolean oneStream;
    boolean isNetWorkRequest = false;
    boolean recording = false;
    private boolean gotoSetting = false;
    /**
     * 是否进行放大显示标识
     */

    private boolean mIsZoom;
    boolean isZoom = true;

    /**
     * 1, 2 and 3 map to their own helper. Any other value, including 0 or values above 4, falls
     * through to the fourth helper.
     */
    private VideoUIHelp getCurrentVideo(int index) {
        if (index == VIDEOINDEX_1) {
            return mVideoUIHelp1;
        }
        if (index == VIDEOINDEX_2) {
            return mVideoUIHelp2;
        }
        if (index == VIDEOINDEX_3) {
            return mVideoUIHelp3;
        }
        return mVideoUIHelp4;
    }

    /**
     * Skips empty slots and devices that are old or have no white lamp. One view model is created
     * lazily and reused for every matching device.
     */
    private void getDeviceTime() {
        MultiLightViewModle multiLightViewModle = null;
        for (LocalDataGroupBean iter: mGroupData) {
            if (TextUtils.isEmpty(iter.getDeviceID())) continue;
            boolean supportWhiteLamp = DeviceConfigManager.getInstance().getDeviceInfo(iter.getDeviceID()).getInnerIoTInfo().isSupportWhiteLamp();
            boolean isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(iter.getDeviceID());

            if (supportWhiteLamp && !isOldDevice ) {
                if (multiLightViewModle == null) {
                    multiLightViewModle = new MultiLightViewModle(mDeviceId);
                }
                // The device id is passed on each call, so the id the model was built with does
                // not limit which device is synced.
                multiLightViewModle.syncZoneAndTime(iter.getDeviceID(),null);


            }
        }
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService("window");
        if (windowManager == null) {
            // This fallback reads display metrics, which can exclude system bars, so it may come
            // out shorter than the real size below.
            return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        // getRealSize gives the full physical display, including the status and navigation bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Side effect: this also updates mDisplayWidth and mDisplayHeight. These are the usable
        // app area, not the real display size.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
        return mDisplayWidth;
    }

    public int cameraIndex;
    protected String deviceName;
    public boolean supportMultiLight;
    public boolean apMode;
    public boolean deviceOpenFlag;

    /**
     * Returns the first policy whose id matches, or null if none does. mCurrentMultiLightTime must
     * already be filled, which happens in addedDevice on the multi-light path.
     */
    private MultilightTimeDataBase getCurrentTimeSlot(int checkedChildId) {

            for (int i = 0; i<mCurrentMultiLightTime.size();i++) {
                if (mCurrentMultiLightTime.get(i).getPolicyId() ==checkedChildId ) {
                    return mCurrentMultiLightTime.get(i);
                }
            }



        return null;
    }

    private MultiLightViewModle mMultiLightViewModle;


    public int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    RelativeLayout recording_rl;
    View disable_view,light_setting,light_ir,light_auto,control_content_layout;
    ConstraintLayout video_bg_layout;
    Group fish_zoom_layout;
    TextView open_device_tv,awaken_device_tv;
    Button light_cancel_btn;
    ImageView light_auto_iv,light_open_1_iv,light_open_3_iv,light_open_6_iv,light_open_10_iv
            ,ir_auto_iv,ir_close_10_iv,light_ir_iv,

            control_right_pressed_iv,control_up_pressed_iv,
            control_left_pressed_iv,control_down_pressed_iv;
    public int promptType;

    /**
     * 取消录像警示框
     */
    private void hidePrompt(){
        // Both layouts are fetched again from the binding on every call.
        record_capture_prompt_layout = (LinearLayout)mBinding.recordCapturePromptLayout.getRoot();
        land_record_capture_prompt_layout = (LinearLayout)mBinding.landRecordCapturePromptLayout;
        // Only a prompt that is currently visible is faded out, so a prompt that is already hidden
        // does not replay the animation.
        if (record_capture_prompt_layout != null && record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.GONE);
        }
        if (land_record_capture_prompt_layout != null && land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            land_record_capture_prompt_layout.startAnimation(alpha_out);
            land_record_capture_prompt_layout.setVisibility(View.GONE);
        }
    }
    LinearLayout land_record_capture_prompt_layout,record_capture_prompt_layout;
    LinearLayout record_capture_prompt_close, record_capture_prompt_look, record_capture_prompt_share;
    TextView record_capture_prompt_label;
    LinearLayout land_record_capture_prompt_close, land_record_capture_prompt_look, land_record_capture_prompt_share;
    TextView land_record_capture_prompt_label;
    ImageButton sound_imgBtn;

    /**
     * Always returns 0. A camera with one stream is fixed to the VGA label and its quality
     * selectors are hidden. A null CameraBean is treated as multi-stream.
     */
    private int getStreamIndex() {
        CameraBean cameraBean = DeviceConfigManager.getInstance().getDeviceInfo(mDeviceId).getCameraInfo();
        if(null != cameraBean) {
            if (cameraBean.getStreamCount() == 1) {
                oneStream = true;
                current_quality_tv.setText(R.string.streamer_qulity_label_vga);
                land_current_quality_tv.setText(R.string.streamer_qulity_label_vga);
                quality_btn_ll.setVisibility(View.GONE);
                land_quality_btn_ll.setVisibility(View.GONE);
                return 0;
            }
        }
        current_quality_tv.setText(R.string.streamer_qulity_label_vga);
        land_current_quality_tv.setText(R.string.streamer_qulity_label_vga);
        // Only the multi-stream path sets the stream quality on the selected video.
        getCurrentSelectVideo(mDeviceId).setStreamQuality(R.string.streamer_qulity_label_vga);
        return 0;
    }

    ImageButton record_imgBtn ,
            preset_imgBtn, capture_imgBtn, direction_up_imgBtn, direction_down_imgBtn,
            infrared_imgBtn, mic_imgBtn, ptz_imgBtn, fullScreen_imgBtn,
            weak_close_btn,
            light_imgBtn, dac_imgBtn;
    public int lightInterval;
    public boolean supportRd,fishEyeCamera,supportPtz,supportCtrlBulb,supportIRLed,supportAttachPTZ, isShared;

    private static class IrAutoHandler extends Handler {
        private GroupLiveVideoActivity1 activity;

        public IrAutoHandler(GroupLiveVideoActivity1 activity) {
            this.activity = new WeakReference<GroupLiveVideoActivity1>(activity).get();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 303) {
                // msg.obj must be a Boolean for what 303. A null obj fails when unboxed, and any
                // other type throws ClassCastException.
                activity.irAuto = (Boolean) msg.obj;
                if (!activity.irAuto)
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                else {
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
                }
            }
        }
    }

    RockerView rocker_view, land_left_rocker, land_right_rocker;
    RelativeLayout relative_up,relative_down;
    ConstraintLayout ptz_layout;
    ImageView land_left_control_left_pressed_iv, land_left_control_right_pressed_iv, land_left_control_up_pressed_iv, land_left_control_down_pressed_iv
        , land_right_control_left_pressed_iv, land_right_control_right_pressed_iv, land_right_control_up_pressed_iv, land_right_control_down_pressed_iv;
    ImageView land_control_img;
    RelativeLayout land_control_img_rl;
    RelativeLayout land_left_rocker_rl, land_right_rocker_rl;
    RelativeLayout land_screen_rl;
    LinearLayout quality_btn_ll, land_quality_btn_ll;
    TextView current_quality_tv,land_camera_name;
    TextView land_current_quality_tv;
    ImageView landscape_mic_image, landscape_record_video, landscape_sound_image;

    TextView camera_name;
    LinearLayout device_close_rl;
    SwitchCompat device_switch;
    ProgressBar loading_progressbar, sound_progress;
    LinearLayout connect_fail_view;
    TextView decoder_tv;
    RelativeLayout setting_rl;
    RelativeLayout title_rl;
    LinearLayout back_ll, bottom_ll, mic_layout, screen_all_ll;
    ImageView mic_image;
    ImageView message_type_iv;
    TextView message_type_tv, message_info_tv;
    RecyclerView recycler_view;
    ZJMediaRenderView hmMediaRenderView;
    protected String weakDeviceId;
    Button ir_cancel_btn, new_light_cancel_btn;
    protected Disposable connectFailDisp;

    private LedTimerManager ledTimerManager;

    ImageView last_image_iv;
    View light_open_3, light_open_1,
            light_open_6, light_open_10,
            ir_close_10, ir_auto;
    ImageView new_light_ir_iv, new_light_auto_iv;
    private View mNew_light_setting;
    private View mScreenAllLl;

    /**
     * 设置相关view
     */
    View infrared_setting;

    ConstraintLayout weak_alarm_view;

    RelativeLayout dac_layout, no_dac_view;
    boolean isZoomed;
    public int mDisplayWidth, mDisplayHeight;
    public boolean exit;
    public boolean isLandRockerShowing;
    private boolean isRockerViewMove;
    private boolean isOnline;
    private boolean isHD;
    /**
     * animation
     */
    Animation push_bottom_in, push_bottom_out, alpha_in, alpha_out, slide_up_in, slide_up_out,
            slide_left_in, slide_left_out, slide_bottom_in, slide_bottom_out, slide_up_alpha_in, slide_up_alpha_out;
    private Animation list_fragment_in, list_fragment_out;
    private String mUUID;
    private RelativeLayout.LayoutParams video_bg_params,title_params;
    private int isRequestNum =0;
    private boolean isPause = false;
    private long currentSecond = 0L;
    boolean hiddenFucntionFlag = true;
    protected long downTime;
    protected long enterTime;
    protected long loadingDuration;
    protected long startStreamTime;
    private int position;
    private int PValue = -1;
    private int TValue = -1;
    protected DeviceBean deviceInfo;
    protected String groupId;
    private LensBean mLensBean;
    private List<LensBean> mLensList;
    /**
     * 房间云台切换按钮
     */
    private TextView mLensButton;
    private MyRecyclerAdapter recyclerAdapter;

    private boolean supportWhiteLamp;

    private boolean isOldDevice;
    private View mTime_slot_1;
    private TextView mTime_slot_1_week;
    private TextView mTime_slot_1_time;
    private CheckBox mTime_slot_1_checked;
    private View mTime_slot_2;
    private TextView mTime_slot_2_week;
    private TextView mTime_slot_2_time;
    private CheckBox mTime_slot_2_checked;
    private View mTime_1_group;
    private View mTime_2_group;
    int settingMultiLightNum =0;
    public boolean callStopStream;

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    /**
     * Hides the top and bottom bars in landscape while no rocker is shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Bars are hidden only when they are visible, the screen is in landscape,
            // hiddenFucntionFlag is set and no landscape rocker is showing.
            if (relative_up.getVisibility() == View.VISIBLE) {
                if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE && hiddenFucntionFlag && !isLandRockerShowing) {
                    relative_up.startAnimation(slide_up_out);
                    relative_up.setVisibility(View.GONE);
                    relative_down.startAnimation(slide_bottom_out);
                    relative_down.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Advances the recording time label once per second until paused.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // One second is added before the label is drawn, so the first update shows 1 second,
            // not 0. Each post counts as exactly 1000 ms, so 65 posts show 65000 ms no matter how
            // late they actually ran.
            currentSecond = currentSecond + 1000L;
            recording_time_tv.setText(TimeUtils.formatDuration(currentSecond));
            // Setting isPause stops the reposting only after the current tick has run. Callers
            // must reset currentSecond themselves before starting a new recording.
            if (!isPause) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };

}
