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
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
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
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.framwork.callback.PtzStatusListener;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.LensManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import org.litepal.LitePal;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintSet;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.util.Log;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.framwork.utiles.SoundVibrator;
import com.torrelia.framwork.utiles.MessageUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.torrelia.care.viewer.databinding.LandscapelivevideocontrolBinding;
import com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBinding;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.grouping.base.AppViewModelFactory;
import android.view.animation.AnimationUtils;
import android.Manifest;
import android.view.Window;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.callback.RequstPermissionCallback;
import com.torrelia.framwork.manager.DeviceConfigCache;
import app.config.ServerUrls;
import java.util.Iterator;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.framwork.bean.DeviceStateEvent;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.manager.LocalDataCleaner;
import android.graphics.Canvas;
import android.view.GestureDetector;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.grouping.ui.activity.SelectDeviceActivity;
import com.torrelia.grouping.ui.add_grouping.VideoDeviceListFragment;

/**
 * Live view of up to four cameras, shown as a two-by-two grid with one selected tile. The screen
 * switches between a portrait layout and a full-screen landscape layout.
 *
 * Live video screen for a group of devices. Three rockers (the portrait bottom panel and the
 * landscape left and right pads) drive the pan/tilt of the device in mDeviceId. Each rocker shows
 * only its own pressed arrow.
 *
 * Group live view showing up to four device streams in slots 1 to 4, each driven by its own UI
 * helper. The control panels act on the currently selected device.
 *
 * Live-video screen for one device of a group. One activity handles clicks, checkbox changes and
 * device-list taps for both the portrait and landscape layouts.
 */
@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

    /**
     * Add-slot row of the timed-light panel; initMultiLightAddedView shows mAdded_group while no
     * time slot is stored and hides it once one exists, and a tap on mAdded_view opens the slot
     * editor for a new slot.
     */
    private View mAdded_group;
    private ImageView mAdded_icon;
    private View mAdded_view;
    private TextView mAdd_text;
    /**
     * Group row of the selected tile. initDeviceid, addedDevice and setSelectStatus replace it;
     * setShareText reads its owner ID to name who shared the device, and initDeviceid reads its
     * group ID and name for the title.
     */
    private LocalDataGroupBean mCreentBean;
    /**
     * Rows of this group, loaded by uuid in initValue. Each row's selectNum places it in a tile (1
     * to 4) through getCreentBean, and addedDevice appends new rows so later lookups and the
     * landscape device list find them.
     */
    private List<LocalDataGroupBean> mGroupData;
    private String mGroupName;
    /**
     * Read once in initView from AppConfig; while it is false, initViews never builds the preset
     * fragment and selectPtz never shows the add-preset icon.
     */
    private boolean mGroupPresetPage;
    /**
     * Portrait tile height; together with mWidth it is measured on the first window focus as half
     * of the video area minus the gap, and setOnLayout gets both back when the grid returns to
     * portrait.
     */
    private int mHeight;
    private View mOneVideo;
    private View mTwoVideo;
    private View mThreeVideo;
    private View mFourVideo;
    /**
     * Root views of the four tiles, taken from the bindings near the end of initView. The layout
     * methods resize and pin these, so they stay null until initView has reached that point.
     */
    private View mOne;
    private View mTow;
    private View mThree;
    private View mFour;
    /**
     * Render views cached from the four helpers in initView. A tile without a render view leaves
     * its entry null, which every resize and visibility step checks before touching it.
     */
    private ZJMediaRenderView mOneRenderView;
    private ZJMediaRenderView mTwoRenderView;
    private ZJMediaRenderView mThreeRenderView;
    private ZJMediaRenderView mFourRenderView;
    private VideoStateBean mVideoStateBean;
    private int mWidth;
    /**
     * mRootLayoutWidth and mRootLayoutHeight hold the whole video area from the first window focus
     * and are the enlarged-tile size in portrait; mMHeight is the portrait height from the layout
     * params that portrait switches restore; mMeasuredWidth and mMeasuredHeight are filled by
     * initScaleVideo after a layout pass.
     */
    private int mRootLayoutWidth, mRootLayoutHeight, mMHeight, mMeasuredWidth;
    /**
     * Gap between tiles, 2 dp in pixels. It is subtracted once from the full size before halving,
     * so two tiles and one gap fill a row or column; at density 3 it is 6 px.
     */
    private int mLineWidth;
    private int mMeasuredHeight;

    /**
     * Helpers for tiles 1 to 4. getCurrentVideo maps a tile number to one of them and
     * getCurrentSelectVideo maps a device ID to one; setViewEnlarge and setRenderBG tell the tiles
     * apart with instanceof on these four classes.
     */
    private PrimaryVideoUIHelp mVideoUIHelp1;
    private SecondaryVideoUIHelp mVideoUIHelp2;

    private StreamThreeVideoUIHelp mVideoUIHelp3;

    private QuaternaryVideoUIHelp mVideoUIHelp4;
    /**
     * 定时补光
     */
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    /**
     * Preset panel of the selected device, hosted in control_content_layout. initPresetLayout
     * replaces it when the selected device changes, and every rocker release skips stopCtrlPtz
     * while it reports a cruise in progress.
     */
    private PresetFragment presetFragment;

    /**
     * Shared PTZ status object bound in initValue to both the portrait bottom panel and the
     * landscape panel, so both layouts show one state.
     */
    private PtzStatus mPtzStatus;
    /**
     * Configuration of the selected device. loadDeviceConfig fills it from DeviceConfigCache,
     * while refreshDACRecyclerView and the 1031 event refill it from DeviceConfigManager; onStart
     * reads its camera-open flag.
     */
    private DeviceConfig deviceConfig;
    protected String pairDeviceId;
    protected String sharePath;
    /**
     * Buzzer capability reader built with the device ID current at its creation. initViews builds
     * a new one each time it takes the no-PTZ path, while setLansOritention builds one only when
     * none exists yet.
     */
    private MotionAlarmSettings mAlarmManager;
    private GroupLiveVideoMainBinding mBinding;
    /**
     * ID of the selected device and the key for most SDK calls and EasySP entries. It is null or
     * empty when no tile holds a selected device or the selected device went offline, and many
     * handlers return early in that case.
     */
    protected String mDeviceId;
    /**
     * One background thread that runs the joystick repeats. onDestroy cancels it, and a cancelled
     * Timer throws IllegalStateException on schedule, so VirtualJoysticControlStart must not run
     * after onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Starts repeating one joystick direction. The previous task is cancelled first, so only one
     * direction repeats at a time; the new task runs at once and then every 33 ms, about 30 times
     * a second, on the Timer thread rather than the main thread.
     */
    private void VirtualJoysticControlStart(VRVirtualJoysticDirection direction) {
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
        vrPtzTimerTask = new JoystickTimerTask(direction);
        timer.schedule(vrPtzTimerTask, 0, 33);
    }

    /**
     * Ends the current repeat. Cancelling a task that is already cancelled has no effect, so a
     * second release is harmless; the field keeps the cancelled task until the next start replaces
     * it.
     */
    private void VirtualJoysticControlStop() {
        if (vrPtzTimerTask != null) {
            vrPtzTimerTask.cancel();
        }
    }
    /**
     * Task currently repeating a joystick direction, or null before the first press.
     */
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
            // mDeviceId is read on every tick, so changing the selection while a direction is held
            // sends the remaining ticks to the newly selected tile; with no selection the tick is
            // skipped.
            VideoUIHelp selectVideo = getCurrentSelectVideo(mDeviceId);
            if (selectVideo != null) {
                selectVideo.getRenderView().simulatorVirtualJoysticControl(direction);
            }
        }
    }

    /**
     * Built in initValue through AppViewModelFactory; it supplies the group rows and the account's
     * device list used by screeningDevice.
     */
    private GroupVideoViewModel mViewModel;
    /**
     * Puts a device picked for an empty tile into the group and selects it. mDeviceId is
     * overwritten before the empty check, so an empty ID leaves no device selected while the rest
     * of the state stays as it was.
     */
    private void addedDevice(int position,LocalDataGroupBean data) {
        this.mDeviceId = data.getDeviceID();
        if (TextUtils.isEmpty(mDeviceId)){
            return;
        }
        this.mCreentBean = data;

        // Appending to mGroupData lets getCreentBean and the landscape device list find the new
        // row.
        mGroupData.add(data);
        // An offline device gets the play UI and a stopped playback state instead of a live
        // stream.
        if(!DeviceManager.getInstance().isDeviceOnline(data.getDeviceID())) {
            getCurrentVideo(position).setPlayUI(true);
            getCurrentVideo(position).setPlaybackState(false);
        }
        // Capability flags must be loaded before initRockerView and initViews, because those
        // branch on fishEyeCamera, supportPtz and the other flags for the new device.
        loadDeviceConfig(data.getDeviceID());
        initRockerView();
        setDisableViewVisible(false);
        getCurrentVideo(position).removeLocalData(data);
        // The tile has a new render view now, which the tap detector is not yet fed from.
        setTouchListener();
        getCurrentVideo(position).setRenderBackground();
        // In landscape the new tile starts connecting at once.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getCurrentVideo(position).retryConnect();
        }
        setShareText();
        // The control panels are rebuilt for the new device only when it is online.
        if(getCurrentSelectVideo(mDeviceId).isOnline()) {
            initViews();
        }
        getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
        // Posts an event of type 1013 to the bus for other subscribers; handleEventOnMainThread in
        // this class has no case for it.
        EventMessage<Object> eventMessage = new EventMessage<>(1013);
        EventBus.getDefault().post(eventMessage);

        // Landscape quality, rocker toggle and tile-zoom buttons follow the new device's online
        // state.
        setRelativeUI(DeviceManager.getInstance().isDeviceOnline(data.getDeviceID()),null);
        // The timed-light objects are rebuilt for the new device only when isOldDevice is false
        // and it has a white lamp; initMonitorTimePeriodEvent then redraws the slot rows and
        // rewires the add button from the new list.
        if (!isOldDevice && supportMultiLight) {
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            initMonitorTimePeriodEvent();
        }

    }

    /**
     * Hub sensor entries shown in the sensor grid. The same list instance is handed to
     * MyRecyclerAdapter, and refreshDACRecyclerView clears and refills it in place, so the adapter
     * sees each refresh without a new reference.
     */
    private List<HubIoTBean> dacInfoList = new ArrayList<>();

    private void compareDacInfoList(List<HubIoTBean> dacInfoList) {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts the list in place and moves entries whose IoT type is JACK ahead of the rest. Two
        // entries of the same kind compare as equal.
        Collections.sort(dacInfoList, new Comparator<HubIoTBean>() {
            @Override
            public int compare(HubIoTBean o1, HubIoTBean o2) {
                int ioT1Type = o1.getIoTType().intValue();
                int ioT2Type = o2.getIoTType().intValue();
                int rank1 = ioT1Type == AIIoTTypeEnum.JACK.intValue() ? 0 : 1;
                int rank2 = ioT2Type == AIIoTTypeEnum.JACK.intValue() ? 0 : 1;
                // The difference is -1, 0 or 1. Collections.sort is stable, so JACK entries keep
                // their order from the configuration and so do the others; for example [A, JACK1,
                // B, JACK2] becomes [JACK1, JACK2, A, B].
                return rank1 - rank2;
            }
        });
    }

    private View added_preset_icon;
    /**
     * Updated by handler message 303 and by the two IR setters. showInfraredSetting marks the
     * close option while it is true and the auto option while it is false, and the infrared button
     * shows the off icon when it is true.
     */
    public boolean irAuto = true;
    TextView recording_time_tv;
    /**
     * Loading dialog taken from DialogHelper.getInstance(); the light callbacks close it with
     * dismissAll, either at once or after the last slot reply.
     */
    private DialogHelper mLoadingDialog;
    /**
     * Created in onCreate before any view setup, since setLansOritention, landscapeViewAnimate,
     * the prompts and changeScreen post delayed runnables on it; onDestroy removes everything
     * still queued.
     */
    protected IrAutoHandler handler;

    /**
     * Created in loadDeviceConfig only while isOldDevice is true; ledTimerManager is created in
     * the other case, and each light or IR action picks one of the two by the same flag.
     */
    private OldLedTimerManager oldLedTimerManager;
    /**
     * Scheduler for timed white-light slots; updateMultiLightStatu sends each slot change through
     * it and showLightSetting reads the current light code from it.
     */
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
    /**
     * Bottom panel chosen last: 1 PTZ, 2 microphone, 3 hub sensors. initViews keeps the sensor
     * panel open only when it is 3 and otherwise falls back to the PTZ panel.
     */
    private int mSelectItem;
    private boolean mIsAdded;
    /**
     * Set by onStop and cleared by the next onStart, which then reconnects the stream or redraws
     * the closed-camera state exactly once.
     */
    private boolean mIsStop;
    public boolean showImage = true;
    /**
     * True while live sound is on. soundOfforOn sets it, touchUp reads it to restore speaker state
     * after talk, and setSelectStatus reads it before activating voice on a new tile.
     */
    public boolean playAudio;
    public boolean oneStream;
    /**
     * True while a batch of slot requests is pending; countLightAnswer clears it when the last
     * reply of the batch arrives.
     */
    boolean isNetWorkRequest = false;
    /**
     * Mirrors the recording state reported to setRecordUI; the record buttons toggle on it and
     * onStop stops a running recording.
     */
    boolean recording = false;
    /**
     * Set when the device settings screen opens; the next onStart reloads the timed-light slots
     * once for a white-lamp device and clears it again.
     */
    private boolean gotoSetting = false;
    /**
     * 是否进行放大显示标识
     */

    private boolean mIsZoom;
    /**
     * Cleared when videoZoomUIHind hides the other tiles and set again by restoreRenderViews;
     * videoZoomUIHind reads it to tell whether the grid has to be restored.
     */
    boolean isZoom = true;

    /**
     * Maps a tile number to its helper. Any index other than 1, 2 or 3, including 0 or 5, yields
     * tile 4.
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
     * Asks every group device that has a white lamp and isOldDevice false to sync its time zone
     * and time, with no callback. Each device's own capability decides, not the selected one's.
     * One MultiLightViewModle, built with the selected device ID, is created on first need and
     * reused, and each device ID is passed to syncZoneAndTime explicitly. Rows with an empty
     * device ID are skipped.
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
                multiLightViewModle.syncZoneAndTime(iter.getDeviceID(),null);


            }
        }
    }

    /**
     * Full display height from getRealSize, which counts the system bars; when no WindowManager
     * comes back, the resource display metrics are used instead.
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService("window");
        if (windowManager == null) {
            return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Returns the width from getMetrics, which can leave out system decorations, unlike the real
     * size used by getScreenHeight. It also refreshes mDisplayWidth and mDisplayHeight as a side
     * effect.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
        return mDisplayWidth;
    }

    public int cameraIndex;
    protected String deviceName;
    /**
     * Copied from supportWhiteLamp in loadDeviceConfig; addedDevice builds the timed-light objects
     * only while it is true.
     */
    public boolean supportMultiLight;
    /**
     * From the ap_mode intent extra. In AP mode the sensor button is hidden, the empty-sensor link
     * shows a toast instead of opening a page, and the flag is passed to the settings screen.
     */
    public boolean apMode;
    public boolean deviceOpenFlag;

    /**
     * Linear search of the stored slots by policy ID; the first match is returned, or null when no
     * slot has that ID. The list must not be null when this runs.
     */
    private MultilightTimeDataBase getCurrentTimeSlot(int checkedChildId) {

            for (int i = 0; i<mCurrentMultiLightTime.size();i++) {
                if (mCurrentMultiLightTime.get(i).getPolicyId() ==checkedChildId ) {
                    return mCurrentMultiLightTime.get(i);
                }
            }



        return null;
    }

    // 多灯模式
    private MultiLightViewModle mMultiLightViewModle;


    /**
     * This is read by setRenderViewOrientation, so it must be updated before that method is
     * called.
     *
     * Starts as portrait and is set to landscape only when the landscape bars are shown.
     */
    public int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    RelativeLayout recording_rl;
    View disable_view,light_setting,light_ir,light_auto,control_content_layout;
    ConstraintLayout video_bg_layout;
    Group fish_zoom_layout;
    TextView open_device_tv,awaken_device_tv;
    Button light_cancel_btn;
    /*灯光*/
    ImageView light_auto_iv,light_open_1_iv,light_open_3_iv,light_open_6_iv,light_open_10_iv
            ,ir_auto_iv,ir_close_10_iv,light_ir_iv,

            control_right_pressed_iv,control_up_pressed_iv,
            control_left_pressed_iv,control_down_pressed_iv;
    /**
     * Kind of the last prompt shown: 1 after a recording prompt, 2 after a capture prompt. The
     * prompt's look button opens the video list for 1, the picture list for 2, and nothing for
     * other values.
     */
    public int promptType;

    /**
     * 取消录像警示框
     */
    private void hidePrompt(){
        // Both prompt layouts are re-read from the binding on each call; every one that is visible
        // fades out and becomes GONE, and hidden ones are left alone.
        record_capture_prompt_layout = (LinearLayout)mBinding.recordCapturePromptLayout.getRoot();
        land_record_capture_prompt_layout = mBinding.landRecordCapturePromptLayout;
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
     * Sets the stream quality labels for the selected device and returns 0 on both paths. A camera
     * with exactly one stream gets the VGA label and both quality buttons hidden; any other
     * camera, or one without camera info, gets the VGA label on both buttons and on the selected
     * tile.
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
        getCurrentSelectVideo(mDeviceId).setStreamQuality(R.string.streamer_qulity_label_vga);
        return 0;
    }

    ImageButton record_imgBtn ,
            preset_imgBtn, capture_imgBtn, direction_up_imgBtn, direction_down_imgBtn,
            infrared_imgBtn, mic_imgBtn, ptz_imgBtn, fullScreen_imgBtn,
            weak_close_btn,
            light_imgBtn, dac_imgBtn;
    /**
     * Light mode code. selectLightImgButIcon and showLightSetting map 100, 101, 102 and 103 to the
     * 1, 3, 6 and 10 options, 104 to auto and 105 to IR; selectLightImgButIcon also maps 107 to
     * the custom icon, and other codes change nothing.
     */
    public int lightInterval;
    /**
     * Capabilities of the selected device; loadDeviceConfig refreshes supportRd, supportIRLed,
     * supportPtz, fishEyeCamera and isShared on every device change, and initViews shows or hides
     * panels from them.
     */
    public boolean supportRd,fishEyeCamera,supportPtz,supportCtrlBulb,supportIRLed,supportAttachPTZ, isShared;

    /**
     * Holds the activity through a WeakReference, so queued messages and runnables do not keep a
     * finished activity alive; handleMessage drops messages that arrive after it was collected.
     */
    private static class IrAutoHandler extends Handler {
        private final WeakReference<GroupLiveVideoActivity1> activity;

        public IrAutoHandler(GroupLiveVideoActivity1 activity) {
            this.activity = new WeakReference<GroupLiveVideoActivity1>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupLiveVideoActivity1 activity = this.activity.get();
            if (activity == null) {
                return;
            }
            // Message 303 must carry a Boolean in obj, otherwise the cast throws
            // ClassCastException. false shows the IR auto icon and true the IR off icon, and
            // irAuto takes the value either way.
            if (msg.what == 303) {
                activity.irAuto = (Boolean) msg.obj;
                if (!activity.irAuto)
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                else {
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
                }
            }
        }
    }

    /**
     * The portrait rocker and the two landscape rockers; initRockerView re-binds all three and
     * replaces their listeners on each call.
     */
    RockerView rocker_view, land_left_rocker, land_right_rocker;
    RelativeLayout relative_up,relative_down;
    ConstraintLayout ptz_layout;
    ImageView land_left_control_left_pressed_iv, land_left_control_right_pressed_iv, land_left_control_up_pressed_iv, land_left_control_down_pressed_iv
        , land_right_control_left_pressed_iv, land_right_control_right_pressed_iv, land_right_control_up_pressed_iv, land_right_control_down_pressed_iv;
    ImageView land_control_img;
    RelativeLayout land_control_img_rl;
    RelativeLayout land_left_rocker_rl, land_right_rocker_rl;
    RelativeLayout land_screen_rl;
    /**
     * Portrait and landscape stream quality buttons; hidden for single-stream cameras, for offline
     * devices in landscape and while a tile shrinks back to the grid.
     */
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
    /**
     * Device of the alarm currently in the banner; tapping the banner opens its live view or that
     * of pairDeviceId.
     */
    protected String weakDeviceId;
    Button ir_cancel_btn, new_light_cancel_btn;
    protected Disposable connectFailDisp;

    /**
     * Created in loadDeviceConfig while isOldDevice is false and a device is selected.
     */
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
    /**
     * True while one tile fills the video area. screenAll flips it at its very end, and
     * setOrientationChange and setOrientationPortrait read it to size the tiles after a rotation.
     */
    boolean isZoomed;
    /**
     * Display size in pixels, set in initView and refreshed by getScreenWidth; the landscape
     * prompt and the landscape device list take their widths from the height.
     */
    public int mDisplayWidth, mDisplayHeight;
    public boolean exit;
    /**
     * True while landscape rocker mode is on. It stops the auto-hide runnable from hiding the
     * bars, and a tap on a tile then picks the left or right rocker pad.
     */
    public boolean isLandRockerShowing;
    /**
     * True between a rocker direction and its release; setSelectStatus uses it to stop the old
     * device's pan/tilt when the selection moves away during a move.
     */
    private boolean isRockerViewMove;
    /**
     * Online state last given to setRelativeUI; screenAll reads it to pick between the offline and
     * online tile handling.
     */
    private boolean isOnline;
    private boolean isHD;
    /**
     * animation
     */
    Animation push_bottom_in, push_bottom_out, alpha_in, alpha_out, slide_up_in, slide_up_out,
            slide_left_in, slide_left_out, slide_bottom_in, slide_bottom_out, slide_up_alpha_in, slide_up_alpha_out;
    private Animation list_fragment_in, list_fragment_out;
    /**
     * Group uuid from the intent; it keys the view-model query for the group rows and the LitePal
     * query in screeningDevice.
     */
    private String mUUID;
    private RelativeLayout.LayoutParams video_bg_params,title_params;
    /**
     * This is incremented once for each request sent by setMultilight and is not reset there.
     *
     * Counts the multi-light status updates sent by updateMultiLight.
     *
     * 白光灯时间段开关业务。
     */
    private int isRequestNum =0;
    private boolean isPause = false;
    /**
     * Elapsed recording time in milliseconds, advanced by timeRunable; isPause stops that runnable
     * from posting itself again.
     */
    private long currentSecond = 0L;
    /**
     * False while push-to-talk runs (statTalk to stopTalk). The auto-hide runnable hides bars only
     * while it is true, and onTouch calls stopTalk on release only while it is false.
     */
    boolean hiddenFucntionFlag = true;
    /**
     * Time when talk started; stopTalk shows a warning when the press lasted under 500 ms.
     */
    protected long downTime;
    protected long enterTime;
    //进入直播间的时间
    protected long loadingDuration;
    protected long startStreamTime;
    /**
     * Tile number last passed to setSelectStatus.
     */
    private int position;
    private int PValue = -1;
    private int TValue = -1;
    protected DeviceBean deviceInfo;
    /**
     * Group of the selected device, passed to the device settings screen.
     */
    protected String groupId;
    /**
     * Lens shown on the lens button; each click advances it with getNextLens before the device is
     * asked to switch.
     */
    private LensBean mLensBean;
    private List<LensBean> mLensList;
    /**
     * 房间云台切换按钮
     */
    private TextView mLensButton;
    /**
     * Adapter of the sensor grid; initRecyclerView builds a new one on every call, including each
     * press of the sensor button.
     */
    private MyRecyclerAdapter recyclerAdapter;

    /**
     * 是否支持白光灯
     */
    private boolean supportWhiteLamp;

    /**
     * This selects oldLedTimerManager instead of ledTimerManager for IR mode changes.
     *
     * Decides in initValue whether the multi-light fields are created. When this is true they stay
     * null.
     *
     * 是否为旧设备
     */
    private boolean isOldDevice;
    /**
     * Rows of the two timed-light slots: row 1 shows policy TIME_WHITE_LAMP_CTRL_1 and row 2 shows
     * TIME_WHITE_LAMP_CTRL_3, and every lookup in this class pairs them the same way.
     */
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
    /**
     * Replies counted so far in the current slot batch; countLightAnswer compares it with
     * isRequestNum and resets both when they meet.
     */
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
            // The bars hide only when they are still shown, the screen is in landscape, no talk
            // runs and rocker mode is off; otherwise this run does nothing and nothing posts it
            // again until the next tap or rotation.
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
            // Each tick adds 1000 ms before formatting, so the label shows the time after the
            // tick; after 65 ticks currentSecond is 65000.
            currentSecond = currentSecond + 1000L;
            recording_time_tv.setText(TimeUtils.formatDuration(currentSecond));
            if (!isPause) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Posted five seconds after a record or capture prompt appears; the close button and a
     * configuration change remove it before hiding the prompt themselves.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };


    /**
     * Wires the add-slot button and redraws the slot rows. The listener is set anew on each call,
     * replacing the earlier one, and reads the slot list at click time.
     */
    private void initMonitorTimePeriodEvent() {
        mAdded_view.setOnClickListener(view -> {
            MultilightTimeDataBase multilightTimeDataBase = new MultilightTimeDataBase();
            // Picks a policy ID for the new slot: with one stored TIME_WHITE_LAMP_CTRL_1 slot the
            // new one gets TIME_WHITE_LAMP_CTRL_3, with one stored slot of any other ID it gets
            // TIME_WHITE_LAMP_CTRL_1, and with none, or two or more, it gets
            // TIME_WHITE_LAMP_CTRL_1.
            if (mCurrentMultiLightTime.size() == 1) {
                for (MultilightTimeDataBase temp : mCurrentMultiLightTime) {
                    if (temp.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
                    } else {
                        multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
                    }
                }
            } else {
                multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
            }
            multilightTimeDataBase.setDeviceID(mDeviceId);
            // Opens the editor for a new slot (timerEdit false); the editor's result returns to
            // onActivityResult under result code 2020.
            startTimeSlotActivity(multilightTimeDataBase, false);
        });

        initMultiLightAddedView();
        for (MultilightTimeDataBase temp : mCurrentMultiLightTime) {
            // 初始化补光灯视图
            initMultiLigheVjew(temp);
            // Runs once per stored slot, so with no slots the confirm button keeps whatever look
            // it had.
            setCancelBtnColor(true);
        }
    }

    /**
     * Fills row 1 for TIME_WHITE_LAMP_CTRL_1 or row 2 for TIME_WHITE_LAMP_CTRL_3 with the time
     * range, weekdays and on state; any other policy ID draws nothing. The start time is shown as
     * stored, and only the computed end is zero-padded.
     */
    private void initMultiLigheVjew(MultilightTimeDataBase info) {
        if (info.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
            mTime_1_group.setVisibility(View.VISIBLE);
            String[] startTimeArr = info.getHourAndMinute().split(":");
            // The end hour is the start hour plus the duration, read as whole hours, and the
            // minutes are copied from the start. A sum of 24 or more wraps, so a start of "22:30"
            // with duration "4" gives 26 % 24 = 2 and shows "22:30-02:30". A sum of exactly 24
            // shows as "00:30". A non-numeric field throws NumberFormatException.
            int hour = Integer.parseInt(startTimeArr[0]) + Integer.parseInt(info.getDuration());
            if (hour >= 24) {
                hour = hour % 24;
            }
            String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            // A one-digit minute is padded, so a start of "7:5" with duration "3" reads
            // "7:5-10:05".
            String minuteStr = (startTimeArr[1].length() < 2 ? "0" + startTimeArr[1] : startTimeArr[1]);
            mTime_slot_1_time.setText(info.getHourAndMinute().concat("-").concat(hourStr + ":" + minuteStr));
            mTime_slot_1_week.setText(info.getWeekText());
            mTime_slot_1_checked.setChecked(info.isOpenFlag());
        } else if (info.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
            mTime_2_group.setVisibility(View.VISIBLE);
            String[] startTime2Arr = info.getHourAndMinute().split(":");
            int hour = Integer.parseInt(startTime2Arr[0]) + Integer.parseInt(info.getDuration());
            if (hour >= 24) {
                hour = hour % 24;
            }
            String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            String minuteStr = (startTime2Arr[1].length() < 2 ? "0" + startTime2Arr[1] : startTime2Arr[1]);
            mTime_slot_2_time.setText(info.getHourAndMinute().concat("-").concat(hourStr + ":" + minuteStr));
            mTime_slot_2_week.setText(info.getWeekText());
            mTime_slot_2_checked.setChecked(info.isOpenFlag());
        }
    }

    /**
     * For a device with isOldDevice false, exactly one stored slot hides the add row and none
     * shows it; two or more, or a null list, leave it unchanged.
     */
    private void initMultiLightAddedView() {
        if (!(ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId))) {
            if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() == 1) {
                mAdded_group.setVisibility(View.GONE);
            } else if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
                mAdded_group.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the timed-light panel. It runs at the end of initView, after initValue has loaded
     * mCurrentMultiLightTime, which initMonitorTimePeriodEvent iterates; called earlier, that list
     * could still be null.
     */
    private void initMultiLightView() {
        new_light_ir_iv = findViewById(R.id.new_light_ir_iv);
        new_light_auto_iv = findViewById(R.id.new_light_auto_iv);
        mTime_1_group = findViewById(R.id.time_1_group);
        mTime_2_group = findViewById(R.id.time_2_group);
        View backIr = findViewById(R.id.new_light_setting);
        // Tapping the panel background hides it; hideView ignores its second argument, and backIr
        // and mNew_light_setting are the same view.
        backIr.setOnClickListener((view) -> hideView(backIr, view));
        mNew_light_setting = findViewById(R.id.new_light_setting);
        mAdded_view = findViewById(R.id.added_view);
        mAdded_group = findViewById(R.id.added_group);
        mAdd_text = findViewById(R.id.add_text);
        mAdded_icon = findViewById(R.id.added_icon);
        mTime_slot_1 = findViewById(R.id.time_slot_1);
        mTime_slot_1.setOnClickListener(this);
        mTime_slot_2 = findViewById(R.id.time_slot_2);
        mTime_slot_2.setOnClickListener(this);
        mTime_slot_1_checked = findViewById(R.id.time_slot_1_checked);
        mTime_slot_2_checked = findViewById(R.id.time_slot_2_checked);
        mTime_slot_1_checked.setOnCheckedChangeListener(this);
        mTime_slot_2_checked.setOnCheckedChangeListener(this);
        mTime_slot_1_time = findViewById(R.id.time_slot_1_time);
        mTime_slot_2_time = findViewById(R.id.time_slot_2_time);
        mTime_slot_1_week = findViewById(R.id.time_slot_1_week);
        mTime_slot_2_week = findViewById(R.id.time_slot_2_week);
        ir_cancel_btn = findViewById(R.id.ir_cancel_btn);
        new_light_cancel_btn = findViewById(R.id.new_light_cancel_btn);
        new_light_cancel_btn.setOnClickListener(this);
        // A tap on either toggle area flips the matching checkbox, which also fires
        // onCheckedChanged.
        findViewById(R.id.time_slot_1_checked_layout).setOnClickListener(view -> toggleSlot1(view));
        findViewById(R.id.time_slot_2_checked_layout).setOnClickListener(view -> toggleSlot2(view));
        // 初始化定时补光点击事件
        if (!isOldDevice) {
            initMonitorTimePeriodEvent();
        }
    }


    /**
     * Shows the preset button and panel only when the app config enables the preset page and both
     * the SDK and DeviceUtils report preset support; the add-preset icon is also shown for devices
     * that are not shared. When a check fails nothing is hidden.
     */
    private void initPresetLayout() {
        boolean supportPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
        if (AppConfig.getInstance(this).isPresetPage() && supportPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
            preset_imgBtn.setVisibility(View.VISIBLE);
            if (!DeviceManager.getInstance().isSharedDevice(mDeviceId)) {
                added_preset_icon.setVisibility(View.VISIBLE);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A fragment built for another device is removed in the same transaction that adds the
            // new one, so the container never holds both.
            if (presetFragment != null && !this.mDeviceId.equals(presetFragment.getDeviceID())) {
                fragmentTransaction.remove(presetFragment);// PresetFragment
                presetFragment = null;
            }
            if (presetFragment == null) {
                presetFragment = new PresetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", mDeviceId);
                presetFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.control_content_layout, presetFragment);
            } else {
                fragmentTransaction.show(presetFragment);
            }

            fragmentTransaction.commit();
            presetFragment.setPtzStausListener(new PtzStatusListener<PresetModel>() {
                @Override
                public void onPtzStatus(int status, PresetModel model) {

                    // MOVING locks both the rocker and the add-preset icon. Any other status
                    // unlocks them.
                    if (status == PtzStatus.MOVING) {
                        rocker_view.setEnable(false);
                        added_preset_icon.setEnabled(false);
                    } else {
                        rocker_view.setEnable(true);
                        added_preset_icon.setEnabled(true);
                        if (model != null && Float.parseFloat(model.getFocalLength()) >= 1) {
                            new StringBuilder().append("model.getFocalLength = ").append(model.getFocalLength());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the sensor grid of the selected device: the list is refreshed first, then a new
     * adapter over that same list is attached in a three-column vertical grid with drag support
     * from ItemMoveCallback. RD control is enabled only when the device supports the hub and the
     * hub is connected.
     */
    private void initRecyclerView() {
        refreshDACRecyclerView();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback());
        recyclerAdapter = new MyRecyclerAdapter(GroupLiveVideoActivity1.this, mDeviceId, dacInfoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recycler_view.setAdapter(recyclerAdapter);
        recycler_view.setLayoutManager(gridLayoutManager);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        no_dac_view.setOnClickListener(this);
        boolean ioTHubInfo = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getIoTHubInfo().isHubConnect();
        if (supportRd && ioTHubInfo) {
            recyclerAdapter.enableRdControl();
        }
    }

    /**
     * Sets each tile container to half of the display width minus 3 dp, then reads the first
     * tile's measured size after the next layout pass through post, since measurements before
     * layout are zero.
     */
    private void initScaleVideo() {
        int width = mDisplayWidth - DensityUtils.dipToPx(this, 3);
        setViewWidth(mBinding.firstVideoLayout.getRoot(), width);
        setViewWidth(mBinding.secondVideoLayout.getRoot(), width);
        setViewWidth(mBinding.thirdVideoLayout.getRoot(), width);
        setViewWidth(mBinding.fourthVideoLayout.getRoot(), width);
        mBinding.getRoot().post(() -> {
            mMeasuredWidth = mBinding.firstVideoLayout.getRoot().getMeasuredWidth();
            mMeasuredHeight = mBinding.firstVideoLayout.getRoot().getMeasuredHeight();
        });
    }

    /**
     * True when the selected device's camera reports exactly one stream.
     */
    private boolean isOneStream(){
        return DeviceConfigManager.getInstance().getDeviceConfig(getCurrentDeviceId()).getCameraInfo().getStreamCount() == 1;
    }


    /**
     * Flips the checkbox of slot 1 or slot 2 from the dialog, which fires onCheckedChanged, and
     * closes the dialog opened by onMultiLightClick.
     */
    private void onMultiLightCheckedClick(boolean isTime1, View view) {
        if (isTime1) {
            mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
        }
        if (!isTime1) {
            mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
        }
        mBuilder.dismiss();
    }

    /**
     * Opens the editor for an existing slot (timerEdit true) and closes the dialog;
     * onActivityResult then replaces the stored slot with the edited one.
     */
    private void editTimeSlot (MultilightTimeDataBase info , View view) {
        startTimeSlotActivity(info, true);
        mBuilder.dismiss();
    }

    /**
     * Shows all four tiles and their render views again and sets isZoom, undoing the hiding done
     * by videoZoomUIHind.
     */
    private void restoreRenderViews() {
        mFour.setVisibility(View.VISIBLE);
        mThree.setVisibility(View.VISIBLE);
        mTow.setVisibility(View.VISIBLE);
        mOne.setVisibility(View.VISIBLE);
        if (mOneRenderView != null) {
            mOneRenderView.setVisibility(View.VISIBLE);
        }
        if (mTwoRenderView != null) {
            mTwoRenderView.setVisibility(View.VISIBLE);
        }
        if (mThreeRenderView != null) {
            mThreeRenderView.setVisibility(View.VISIBLE);
        }
        if (mFourRenderView != null) {
            mFourRenderView.setVisibility(View.VISIBLE);
        }
        isZoom = true;
    }

    /**
     * Shows the lens button only when the device has a current lens and LensManager reports two
     * lenses; the label is the lens name followed by "x".
     */
    private void lensDevice(CameraBean cameraInfo) {
        mLensButton = mBinding.liveControlBar.lensButton;
        LensManager mLensManager = LensManager.getInstance().loadDevice(mDeviceId);
        mLensBean = mLensManager.getCurrentLens();
        if (mLensBean == null || !mLensManager.hasTwoLenses()) {
            mLensButton.setVisibility(View.GONE);
        } else {
            mLensButton.setVisibility(View.VISIBLE);
            mLensButton.setText(String.valueOf(mLensBean.getLensName()).concat("x"));
        }
        mLensButton.setOnClickListener(v -> {
            // The button stays disabled until the switch callback answers, so repeated taps cannot
            // start overlapping switches.
            mLensButton.setEnabled(false);
            mLensBean = mLensManager.getNextLens(mLensBean);
            if (mLensBean == null) {
                return;
            }
            // mLensBean already points at the next lens before the device answers.
            mLensManager.switchLens(mLensBean, new IResultCallback() {
                @Override
                public void onError(int i) {
                    ZJLog.d("switchCamLens", " errorCode = " + i);
                    ToastUtils.showTopResLong(R.string.lens_switch_faild);
                    mLensButton.setEnabled(true);
                }

                @Override
                public void onSuccess() {
                    if (mLensBean != null) {
                        mLensButton.setText(mLensBean.getLensName().concat("x"));
                    }
                    mLensButton.setEnabled(true);
                }
            });
        });
    }

    /**
     * Leaves landscape rocker mode: both pads hide, the pending auto-hide is cancelled, the bottom
     * bar hides without animation and the top bar slides back in if it was hidden.
     */
    private void resetLandRightReckerUI() {
        land_control_img.setImageResource(R.drawable.land_control_image_off);
        land_left_rocker_rl.setVisibility(View.GONE);
        land_right_rocker_rl.setVisibility(View.GONE);
        handler.removeCallbacks(runnable);
        relative_down.setVisibility(View.GONE);
        if (relative_up.getVisibility() == View.GONE) {
            relative_up.startAnimation(slide_up_in);
            relative_up.setVisibility(View.VISIBLE);
        }
        isLandRockerShowing = false;
    }

    /**
     * 筛选分组中不存在的设备
     */
    private List<ListDeviceBean> screeningDevice() {
        // Loads this group's stored rows and removes their devices from the full device list,
        // leaving the devices that can still be added to an empty tile.
        List<LocalDataGroupBean> localDataGroupBeans = LitePal.where("uuid = ? ", mUUID).find(LocalDataGroupBean.class);
        List<ListDeviceBean> deviceList = mViewModel.loadDeviceList();
        for (LocalDataGroupBean localDataGroupBean : localDataGroupBeans) {
            ListDeviceBean listDeviceBean = new ListDeviceBean();
            listDeviceBean.setDeviceID(localDataGroupBean.getDeviceID());
            // contains and remove rely on ListDeviceBean.equals, so a bean holding only the device
            // ID must compare equal to the loaded entry for that device to be dropped.
            if (deviceList.contains(listDeviceBean)) {
                deviceList.remove(listDeviceBean);
            }
        }
        return deviceList;
    }

    /**
     * Sets the light button icon from lightInterval; codes without a case, such as 106, leave the
     * icon as it was.
     */
    private void selectLightImgButIcon() {
        switch (lightInterval) {
            case 100:
                light_imgBtn.setImageResource(R.drawable.light_one);
                break;
            case 101:
                light_imgBtn.setImageResource(R.drawable.light_three);
                break;
            case 102:
                light_imgBtn.setImageResource(R.drawable.light_six);
                break;
            case 103:
                light_imgBtn.setImageResource(R.drawable.light_ten);
                break;
            case 104:
                light_imgBtn.setImageResource(R.drawable.light_auto);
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
     * Switches the bottom area to the PTZ panel when the PTZ button is not GONE; otherwise nothing
     * changes, not even mSelectItem.
     */
    private void selectPtz() {
        if (ptz_imgBtn.getVisibility() != View.GONE) {
            ptz_layout.setVisibility(View.VISIBLE);
            mic_layout.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.GONE);
            ptz_imgBtn.setImageResource(R.mipmap.ptz);
            mic_imgBtn.setImageResource(R.drawable.mic_selector);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            mSelectItem = 1;
            boolean presetSupported = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
            boolean sharedDevice = DeviceManager.getInstance().isSharedDevice(mDeviceId);
            // The add-preset icon is only ever shown here, never hidden, so its earlier state
            // stays when a check fails.
            if (mGroupPresetPage) {
                if (!sharedDevice && AppConfig.getInstance(this).isPresetPage() && presetSupported && DeviceUtils.isPresetSupported(mDeviceId)) {
                    added_preset_icon.setVisibility(View.VISIBLE);
                }
            }
        }
    }




    /**
     * true gives the theme colour with the OK label, false the grey colour with the cancel label;
     * the enabled state is not touched, unlike setCancelTextColor.
     */
    private void setCancelBtnColor(boolean isEnable) {
        if (isEnable) {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            new_light_cancel_btn.setText(R.string.ok_btn);
        }else {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            new_light_cancel_btn.setText(R.string.cancel_btn);
        }
    }

    /**
     * 两个时段都未勾选时禁用确定按钮
     */
    private void setCancelTextColor() {
        new_light_cancel_btn.setText(R.string.ok_btn);
        int disableColor = ContextCompat.getColor(this, R.color.color_CCCCCC);
        int enableColor = ContextCompat.getColor(this, R.color.theme_color);
        if (!mTime_slot_1_checked.isChecked() && !mTime_slot_2_checked.isChecked()) {
            new_light_cancel_btn.setTextColor(disableColor);
            new_light_cancel_btn.setEnabled(false);
        } else {
            new_light_cancel_btn.setTextColor(enableColor);
            new_light_cancel_btn.setEnabled(true);
        }
    }


    /**
     * Applies a quality choice: 1 selects HD, switches to stream 0 and stores 2 under the device's
     * StreamIndex key; any other value selects VGA, switches to stream 1 and stores 1.
     */
    private void setDeviceStreamUI(int closeHighQuality) {
        VideoUIHelp currentSelectVideo = getCurrentSelectVideo(mDeviceId);
        land_current_quality_tv.setText(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        currentSelectVideo.setStreamQuality(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        currentSelectVideo.switchStream(closeHighQuality == 1 ? 0 : 1);
        // Stored 2 means HD and stored 1 means VGA; onStart turns them back into stream 0 and
        // stream 1.
        EasySP.getInstance(GroupLiveVideoActivity1.this).putInt(mDeviceId + "StreamIndex", closeHighQuality == 1 ? 2 : 1);
    }

    private void setDirectionTouchListener() {
        // The fish-eye up and down buttons repeat the Up and Down joystick directions while held.
        direction_up_imgBtn.setOnTouchListener(new JoystickTouchListener(VRVirtualJoysticDirection.Up));
        direction_down_imgBtn.setOnTouchListener(new JoystickTouchListener(VRVirtualJoysticDirection.Down));
    }

    /**
     * 摇杆的触摸监听
     */
    private class JoystickTouchListener implements View.OnTouchListener {
        private VRVirtualJoysticDirection direction;

        public JoystickTouchListener(VRVirtualJoysticDirection direction) {
            this.direction = direction;

        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A press starts repeating the direction, and release or cancel stops it. Moves are
            // ignored, so sliding off the button keeps the repeat going until the gesture ends.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    VirtualJoysticControlStart(direction);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    VirtualJoysticControlStop();
                    break;
            }
            // Returning false leaves the event to the button, so its pressed state still works.
            return false;
        }


    }


    private void setImageColor(View view, int mThreadIndex, boolean do_color) {
        // Colours the tile's online and closed-camera overlays, found by tag: selection shapes
        // when do_color is true, plain backgrounds otherwise. The view argument is not read.
        getCurrentVideo(mThreadIndex).findViewByTag("online").setBackgroundResource(do_color ? R.drawable.device_select_shape : R.color.sixty_transparent);
        getCurrentVideo(mThreadIndex).findViewByTag("coloseView").setBackgroundResource(do_color ? R.drawable.close_select_shape : R.color.color_343434);
    }


    /**
     * 横屏显示
     */
    private void setLansOritention() {
        // Switches to the landscape layout: full-screen window, video area filling the window,
        // landscape bars shown and hidden again by runnable after five seconds, each tile's render
        // mode updated and the tiles resized.
        quality_btn_ll.setVisibility(View.GONE);
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        WindowManager.LayoutParams mAttributes = getWindow().getAttributes();
        mAttributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(mAttributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBinding.r1.setVisibility(View.GONE);
        // The video area fills the whole window in landscape.
        ViewGroup.LayoutParams layoutParams1 = video_bg_layout.getLayoutParams();
        layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_layout.setLayoutParams(layoutParams1);
        DensityUtils.setFullScreen(this, true);
        orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
        land_screen_rl.setVisibility(View.VISIBLE);
        relative_up.setVisibility(View.VISIBLE);
        relative_down.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 5000);
        setRenderViewOrientation(mVideoUIHelp1);
        setRenderViewOrientation(mVideoUIHelp2);
        setRenderViewOrientation(mVideoUIHelp3);
        setRenderViewOrientation(mVideoUIHelp4);
        // Enlarged tile takes the screen size, or the grid splits the screen into quarters.
        setOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getCurrentDeviceId();
        }
        if (mAlarmManager == null) {
            mAlarmManager = new MotionAlarmSettings(mDeviceId);
        }
        VoicePlayAbilityEnum voicePlayAbilityEnum = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo()
                .getVoicePlayAbility();
        // The landscape mic button becomes INVISIBLE and the portrait one GONE when the buzzer is
        // not supported or the voice play ability is NOT_SUPPORT or lower.
        if (!mAlarmManager.isBuzzerSupported() || voicePlayAbilityEnum.intValue() <= VoicePlayAbilityEnum.NOT_SUPPORT.intValue()) {
            mic_imgBtn.setVisibility(View.GONE);
            landscape_mic_image.setVisibility(View.INVISIBLE);
        } else {
            landscape_mic_image.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets IR mode AUTO_NOLAMP through the manager for the device kind. On success the code
     * becomes 105; when updateMultiLight sends slot requests, the loading dialog stays open until
     * the last reply closes it in updateMultiLightStatu.
     */
    private void setLightIR() {
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack lightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                lightInterval = 105;
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                boolean isMultilight = updateMultiLight();
                if (!isMultilight) {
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
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, lightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, lightCallBack);
        }
    }

    /**
     * Sends one request per stored slot with the wanted on state: TIME_WHITE_LAMP_CTRL_1 takes the
     * first value and every other ID the second. isRequestNum grows once per request, so with two
     * slots it reaches 2 and the dialog closes on the second reply.
     */
    private void setMultilight(boolean isMlightx, boolean isMlighty) {
        mLoadingDialog.showLoading(this);
        isNetWorkRequest = true;
        for (MultilightTimeDataBase mOption : mCurrentMultiLightTime) {
            if (mOption.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                mOption.setOpenFlag(isMlightx);
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_1_checked, isMlightx, mOption);
            } else {
                mOption.setOpenFlag(isMlighty);
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_2_checked, isMlighty, mOption);
            }
        }
    }

    /**
     * Sizes each render view to width by height and pins the tiles to the corners: 1 top left, 2
     * top right, 3 bottom left, 4 bottom right. Portrait width 1080 with a 6 px gap gives 537 per
     * tile.
     */
    private void setOnLayout(int mWidth, int mHeight) {
        if (mOneRenderView != null) {
            RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mOneRenderView.getLayoutParams();
            mLayoutParams2.width = mWidth;
            mLayoutParams2.height = mHeight;
            mOneRenderView.setLayoutParam(mLayoutParams2);
        }
        if (mTwoRenderView != null) {
            RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mTwoRenderView.getLayoutParams();
            mLayoutParams2.width = mWidth;
            mLayoutParams2.height = mHeight;
            mTwoRenderView.setLayoutParam(mLayoutParams2);
        }
        if (mThreeRenderView != null) {
            RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mThreeRenderView.getLayoutParams();
            mLayoutParams2.width = mWidth;
            mLayoutParams2.height = mHeight;
            mThreeRenderView.setLayoutParam(mLayoutParams2);
        }
        if (mFourRenderView != null) {
            RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mFourRenderView.getLayoutParams();
            mLayoutParams2.width = mWidth;
            mLayoutParams2.height = mHeight;
            mFourRenderView.setLayoutParam(mLayoutParams2);
        }
        ConstraintSet one_set = new ConstraintSet();
        one_set.clone(video_bg_layout);
        one_set.clear(mOne.getId());
        one_set.connect(mOne.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        one_set.connect(mOne.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        one_set.constrainWidth(mOne.getId(), mWidth);
        one_set.constrainHeight(mOne.getId(), mHeight);
        // Each ConstraintSet clones the layout as it stands, so applying before the next clone
        // lets the four changes build on each other.
        one_set.applyTo(video_bg_layout);

        ConstraintSet two_set = new ConstraintSet();
        two_set.clone(video_bg_layout);
        two_set.clear(mTow.getId());
        two_set.connect(mTow.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        two_set.connect(mTow.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        two_set.constrainWidth(mTow.getId(), mWidth);
        two_set.constrainHeight(mTow.getId(), mHeight);
        two_set.applyTo(video_bg_layout);

        ConstraintSet three_set = new ConstraintSet();
        three_set.clone(video_bg_layout);
        three_set.clear(mThree.getId());
        three_set.connect(mThree.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        three_set.connect(mThree.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        three_set.constrainWidth(mThree.getId(), mWidth);
        three_set.constrainHeight(mThree.getId(), mHeight);
        three_set.applyTo(video_bg_layout);

        ConstraintSet four_set = new ConstraintSet();
        four_set.clone(video_bg_layout);
        four_set.clear(mFour.getId());
        four_set.connect(mFour.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        four_set.connect(mFour.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        four_set.constrainWidth(mFour.getId(), mWidth);
        four_set.constrainHeight(mFour.getId(), mHeight);
        four_set.applyTo(video_bg_layout);
    }


    /**
     * Sizes the tiles after a rotation. Enlarged: the selected tile takes the screen in landscape
     * or the remembered video area in portrait. Grid: landscape tiles are (screen minus gap) / 2,
     * so 2340 x 1080 with a 6 px gap gives 1167 x 537; portrait uses mWidth and mHeight.
     */
    private void setOrientationChange(int orientation) {
        if (isZoomed) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int rootLayoutWidth = getScreenWidth();
                int rootLayoutHeight = getScreenHeight();
                // setViewEnlarge takes the height first, then the width.
                setViewEnlarge(rootLayoutHeight, rootLayoutWidth);
            } else {
                setViewEnlarge(mRootLayoutHeight, mRootLayoutWidth);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int rootLayoutWidth = getScreenWidth();
                int rootLayoutHeight = getScreenHeight();
                int width = (int) ((rootLayoutWidth - mLineWidth) / 2f);
                int height = (int) ((rootLayoutHeight - mLineWidth) / 2f);
                setOnLayout(width, height);
            } else {
                setOnLayout(mWidth, mHeight);
            }
        }
    }


    private void setOrientationPortrait() {
        // Restores the portrait layout; the quality button returns when one tile is enlarged and
        // the camera has more than one stream, and the landscape device list closes.
        if (isZoomed) {
            if (!isOneStream()) {
                quality_btn_ll.setVisibility(View.VISIBLE);
            }
        }
        deviceListFragmentAnimator(false);
        WindowManager.LayoutParams mAttributes = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS undoes the window flags set by
        // setLansOritention.
        mAttributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(mAttributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mBinding.r1.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_bg_layout.getLayoutParams();
        // mMHeight is the portrait height saved in initView before any rotation.
        layoutParams.height = mMHeight;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_layout.setLayoutParams(layoutParams);
        fullScreen_imgBtn.setVisibility(View.VISIBLE);
        // The bottom control row shows when the device has PTZ, hub support or a fish-eye lens.
        if (supportPtz || supportRd || fishEyeCamera) {
            bottom_ll.setVisibility(View.VISIBLE);
        } else {
            bottom_ll.setVisibility(View.GONE);
        }
        video_bg_layout.setLayoutParams(layoutParams);
        orientationStatus = Configuration.ORIENTATION_PORTRAIT;
        land_screen_rl.setVisibility(View.GONE);
        relative_up.setVisibility(View.GONE);
        relative_down.setVisibility(View.GONE);
        // Rocker mode ends with the rotation, so both pads hide and taps no longer pick a pad.
        isLandRockerShowing = false;
        land_control_img.setImageResource(R.drawable.land_control_image_off);
        land_left_rocker_rl.setVisibility(View.GONE);
        land_right_rocker_rl.setVisibility(View.GONE);
        setRenderViewOrientation(mVideoUIHelp1);
        setRenderViewOrientation(mVideoUIHelp2);
        setRenderViewOrientation(mVideoUIHelp3);
        setRenderViewOrientation(mVideoUIHelp4);
        setOrientationChange(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Tiles without a device are skipped. Portrait uses VRMode SideHemisphereCamber and any other
     * orientationStatus SideHemisphereEx; tiles without a render view are left alone.
     */
    private void setRenderViewOrientation(VideoUIHelp mVideoUIHelp) {
        if (TextUtils.isEmpty(mVideoUIHelp.getDeviceId())) {
            return;
        }
        if (mVideoUIHelp.getRenderView() != null && orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            mVideoUIHelp.getRenderView().orientationChanged(orientationStatus);
            mVideoUIHelp.getRenderView().switchVRMode(VRMode.SideHemisphereCamber);
        } else if (mVideoUIHelp.getRenderView() != null) {
            mVideoUIHelp.getRenderView().orientationChanged(orientationStatus);
            mVideoUIHelp.getRenderView().switchVRMode(VRMode.SideHemisphereEx);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setVideoUIStatus(int videoUiPosition) {

        // Clears the selection look on every tile except the given one; a position outside 1 to 4
        // clears all four.
        if (videoUiPosition != 1) {
            mVideoUIHelp1.resetView();
            mVideoUIHelp1.updateViewVisibility(false, -1);
            mVideoUIHelp1.findViewByTag("online").setBackgroundColor(getResources().getColor(R.color.sixty_transparent));

            if (mVideoUIHelp1.getRenderView() != null) {
                // Resource 0 removes the highlight frame.
                mVideoUIHelp1.getRenderView().setBackgroundResource(0);
            }
        }
        if (videoUiPosition != 2) {
            mVideoUIHelp2.resetView();
            mVideoUIHelp2.updateViewVisibility(false, -1);
            mVideoUIHelp2.findViewByTag("online").setBackgroundColor(getResources().getColor(R.color.sixty_transparent));

            if (mVideoUIHelp2.getRenderView() != null) {
                mVideoUIHelp2.getRenderView().setBackgroundResource(0);
            }
        }
        if (videoUiPosition != 3) {
            mVideoUIHelp3.resetView();
            mVideoUIHelp3.updateViewVisibility(false, -1);
            mVideoUIHelp3.findViewByTag("online").setBackgroundColor(getResources().getColor(R.color.sixty_transparent));

            if (mVideoUIHelp3.getRenderView() != null) {
                mVideoUIHelp3.getRenderView().setBackgroundResource(0);
            }
        }
        if (videoUiPosition != 4) {
            mVideoUIHelp4.resetView();
            mVideoUIHelp4.updateViewVisibility(false, -1);
            mVideoUIHelp4.findViewByTag("online").setBackgroundColor(getResources().getColor(R.color.sixty_transparent));
            if (mVideoUIHelp4.getRenderView() != null) {
                mVideoUIHelp4.getRenderView().setBackgroundResource(0);
            }
        }
    }


    private void setViewEnlarge(int rootLayoutHeight, int rootLayoutWidth) {
        // Enlarges only the selected tile, picked by its helper class; with no selected device
        // getCurrentSelectVideo returns null, no instanceof matches and nothing changes.
        VideoUIHelp currentSelectVideo = getCurrentSelectVideo(mDeviceId);
        if (currentSelectVideo instanceof PrimaryVideoUIHelp) {
            ViewGroup.LayoutParams layoutParams = mOne.getLayoutParams();
            layoutParams.width = rootLayoutWidth;
            layoutParams.height = rootLayoutHeight;
            mOne.setLayoutParams(layoutParams);
            if (mOneRenderView != null) {
                RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mOneRenderView.getLayoutParams();
                mLayoutParams2.width = rootLayoutWidth;
                mLayoutParams2.height = rootLayoutHeight;
                mOneRenderView.setLayoutParam(mLayoutParams2);
            }
        } else if (currentSelectVideo instanceof SecondaryVideoUIHelp) {
            ViewGroup.LayoutParams layoutParams = mTow.getLayoutParams();
            layoutParams.width = rootLayoutWidth;
            layoutParams.height = rootLayoutHeight;
            mTow.setLayoutParams(layoutParams);
            if (mTwoRenderView != null) {
                RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mTwoRenderView.getLayoutParams();
                mLayoutParams2.width = rootLayoutWidth;
                mLayoutParams2.height = rootLayoutHeight;
                mTwoRenderView.setLayoutParam(mLayoutParams2);
            }

        } else if (currentSelectVideo instanceof StreamThreeVideoUIHelp) {
            ViewGroup.LayoutParams layoutParams = mThree.getLayoutParams();
            layoutParams.width = rootLayoutWidth;
            layoutParams.height = rootLayoutHeight;
            mThree.setLayoutParams(layoutParams);
            if (mThreeRenderView != null) {
                RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mThreeRenderView.getLayoutParams();
                mLayoutParams2.width = rootLayoutWidth;
                mLayoutParams2.height = rootLayoutHeight;
                mThreeRenderView.setLayoutParam(mLayoutParams2);
            }

        } else if (currentSelectVideo instanceof QuaternaryVideoUIHelp) {
            ViewGroup.LayoutParams layoutParams = mFour.getLayoutParams();
            layoutParams.width = rootLayoutWidth;
            layoutParams.height = rootLayoutHeight;
            mFour.setLayoutParams(layoutParams);
            if (mFourRenderView != null) {
                RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mFourRenderView.getLayoutParams();
                mLayoutParams2.width = rootLayoutWidth;
                mLayoutParams2.height = rootLayoutHeight;
                mFourRenderView.setLayoutParam(mLayoutParams2);
            }
        }

    }


    private void setViewWidth(View mFour, int mWidth) {
        ViewGroup.LayoutParams layoutParams = mFour.getLayoutParams();
        // Half of the width, rounded to nearest: 1071 gives 535.5 + 0.5 = 536.
        layoutParams.width = (int) (mWidth * 1.0f / 2 + 0.5f);
        mFour.setLayoutParams(layoutParams);
    }

    private void startRecordVideo() {
        if (getCurrentSelectVideo(mDeviceId) != null) {
            getCurrentSelectVideo(mDeviceId).startRecording();
        }
    }


    private void startTimeSlotActivity(MultilightTimeDataBase mOption, boolean isSwitch) {
        // Request code 2020; timerEdit true means edit an existing slot, false a new one, and the
        // slot travels as MultiLight inside bundle.
        Intent timeSlotActivity = new Intent(this, TimeSlotSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", mOption);
        timeSlotActivity.putExtra("bundle", bundle);
        timeSlotActivity.putExtra("timerEdit", isSwitch);
        startActivityForResult(timeSlotActivity, 2020);
    }

    private boolean updateMultiLight() {
        // Turns on every stored slot whose time range is active now and returns true if it sent
        // any request. A true result tells the caller that the last reply will close the loading
        // dialog; a null list returns false.
        boolean time_mode = false;
        if (mCurrentMultiLightTime != null) {
            for (MultilightTimeDataBase value : mCurrentMultiLightTime) {
                new StringBuilder().append("value = ").append(value)
                        .append("       mMultiLightViewModle.isContainCurrenTime(value) = ")
                        .append(mMultiLightViewModle.isActiveNow(value));
                if (mMultiLightViewModle.isActiveNow(value)) {
                    if (value.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        isRequestNum++;
                        updateMultiLightStatu(mTime_slot_1_checked, true, value);
                    } else {
                        isRequestNum++;
                        updateMultiLightStatu(mTime_slot_2_checked, true, value);
                    }
                    time_mode = true;

                }
            }
        }
        return time_mode;
    }

    /*
     * 隐藏视频时UI的相应处理
     */
    private void videoZoomUIHind(boolean isVideo1, boolean isVideo2, boolean isVideo3, boolean isVideo4,
                                 boolean zoom) {
        // Nothing changes while the selected device's camera is closed.
        if (!DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().isCameraOpenFlag()) {
            return;
        }
        ValueAnimator alpha = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        // Three cases: if tiles were hidden (isZoom false) they come back after 100 ms and the
        // grid is laid out again; if one tile is enlarged with all tiles showing, only the window
        // part below runs; otherwise the flagged tiles are shown alone and sized to fill the area.
        if (isZoomed || !isZoom) {
            if (!isZoom) {
                // restoreRenderViews runs 100 ms later, after setOnLayout below has already
                // resized the tiles.
                handler.postDelayed(() -> restoreRenderViews(), 100L);
                if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    setOnLayout((int) ((screenWidth - mLineWidth) / 2.0f),
                            (int) ((screenHeight - mLineWidth) / 2.0f));
                } else {
                    setOnLayout(mWidth, mHeight);
                }
            }

        } else {
            if (orientationStatus != Configuration.ORIENTATION_LANDSCAPE) {
                // In portrait the enlarged tile takes the video area remembered on first focus
                // instead of the screen.
                screenWidth = mRootLayoutWidth;
                screenHeight = mRootLayoutHeight;
            }
            mFour.setVisibility(isVideo4 ? View.VISIBLE : View.GONE);
            mThree.setVisibility(isVideo3 ? View.VISIBLE : View.GONE);
            mTow.setVisibility(isVideo2 ? View.VISIBLE : View.GONE);
            mOne.setVisibility(isVideo1 ? View.VISIBLE : View.GONE);
            if (mOneRenderView != null) {
                mOneRenderView.setVisibility(isVideo1 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mTwoRenderView != null) {
                mTwoRenderView.setVisibility(isVideo2 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mThreeRenderView != null) {
                mThreeRenderView.setVisibility(isVideo3 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mFourRenderView != null) {
                mFourRenderView.setVisibility(isVideo4 ? View.VISIBLE : View.INVISIBLE);
            }
            if (isVideo1) {
                ViewGroup.LayoutParams params = mOne.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mOne.setLayoutParams(params);
                if (mOneRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOneRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mOneRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo2) {
                ViewGroup.LayoutParams params = mTow.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mTow.setLayoutParams(params);
                if (mTwoRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTwoRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mTwoRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo3) {
                ViewGroup.LayoutParams params = mThree.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mThree.setLayoutParams(params);
                if (mThreeRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThreeRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mThreeRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo4) {
                ViewGroup.LayoutParams params = mFour.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mFour.setLayoutParams(params);
                if (mFourRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFourRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mFourRenderView.setLayoutParam(lp);
                }
            }
            // Records that the other tiles are hidden, so the next call restores them.
            isZoom = false;
        }
        // Window flags and video height follow orientationStatus: portrait leaves full screen and
        // uses the saved height, landscape goes full screen and fills the window.
        ViewGroup.LayoutParams params = video_bg_layout.getLayoutParams();
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            params.height = mMHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        video_bg_layout.setLayoutParams(params);
        // Shown tiles lose their highlight background.
        if (isVideo1 && mOneRenderView != null) {
            mOneRenderView.setBackgroundResource(0);
        }
        if (isVideo2 && mTwoRenderView != null) {
            mTwoRenderView.setBackgroundResource(0);
        }
        if (isVideo3 && mThreeRenderView != null) {
            mThreeRenderView.setBackgroundResource(0);
        }
        if (isVideo4 && mFourRenderView != null) {
            mFourRenderView.setBackgroundResource(0);
        }
    }

    /**
     * Finds the helper showing a device. Tiles 1 and 3 are matched by getDeviceId and tile 2 by
     * getBindDeviceId; any other non-empty ID resolves to tile 4, and a null or empty ID gives
     * null.
     */
    public VideoUIHelp getCurrentSelectVideo(String mDeviceId) {
        VideoUIHelp currentSelectVideo = null;
        if (!TextUtils.isEmpty(mDeviceId)) {
            if (mDeviceId.equals(mVideoUIHelp1.getDeviceId())) {
                currentSelectVideo = mVideoUIHelp1;
            } else if (mDeviceId.equals(mVideoUIHelp2.getBindDeviceId())) {
                currentSelectVideo = mVideoUIHelp2;
            } else if (mDeviceId.equals(mVideoUIHelp3.getDeviceId())) {
                currentSelectVideo = mVideoUIHelp3;
            } else {
                currentSelectVideo = mVideoUIHelp4;
            }
        }
        return currentSelectVideo;
    }

    /**
     * 自动红外灯
     */
    public void autoIRLed(View view) {
        // Sets IR mode AUTO. On success irAuto becomes false (auto option marked), the cached
        // camera info records AUTO, and the day/night timer policies TIME_DNSET_1 and TIME_DNSET_2
        // are deleted without waiting for a result.
        progressDialogs();
        infrared_setting.setVisibility(View.GONE);
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCamIRMode(IRModeEnum.AUTO, new IResultCallback() {
            @Override
            public void onSuccess() {
                dismissDialog();
                irAuto = false;
                infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setCurIRWorkMode(IRModeEnum.AUTO.intValue());
                DeviceManager.getInstance().deleteTimerPolicy(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_1.intValue(), null);
                DeviceManager.getInstance().deleteTimerPolicy(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_2.intValue(), null);
            }

            @Override
            public void onError(int i) {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }
        });

    }

    /**
     * 更改设备开关状态
     */
    protected void changeDeviceOpenFlag(int operation) {
        // Turns on the camera of the selected device. The helper is captured now, so both
        // callbacks act on that tile even if the selection changes before they run; operation is
        // not read.
        showDeviceCloseRl(false);
        VideoUIHelp currentSelectVideo = getCurrentSelectVideo(mDeviceId);
        currentSelectVideo.updateCameraState(false);
        currentSelectVideo.setConnectFailView(true);

        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCameraOpenFlag(true, new IResultCallback() {
            private void restoreAfterOpen(VideoUIHelp videoUIHelp) {
                videoUIHelp.retryConnect();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                disable_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                if (deviceInfo != null) {
                    deviceConfig.getCameraInfo().setCameraOpenFlag(true);
                }
                ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().setCameraOpenFlag(true);
                currentSelectVideo.openCamera();
                showToast(R.string.open_device_show_tips);
                showToast(R.string.warnning_save_successfully);
                // Three seconds later the tile reconnects, the orientation lock is released and
                // the disable overlay hides.
                handler.postDelayed(() -> restoreAfterOpen(currentSelectVideo), 3000L);
                dismissDialog();
            }

            @Override
            public void onError(int i) {
                // On failure the tile returns to its closed-camera look.
                currentSelectVideo.refreshCameraState(true);
                MessageUtil.show("失败");
            }
        });
    }

    public String initDeviceid() {
        // Picks the row with the smallest selectNum, starting from 5, so selectNum 5 or higher
        // never wins; rows with 3 and 2 give 2. At least one row must have selectNum below 5 for a
        // row to be found. Each device's sound switch is reset to false and its stream index to 0.
        int num = 5;
        for (LocalDataGroupBean localDataGroupBean : mGroupData) {
            if (localDataGroupBean.getSelectNum() < num) {
                num = localDataGroupBean.getSelectNum();
            }
            if (!TextUtils.isEmpty(localDataGroupBean.getDeviceID())) {
                EasySP.getInstance(GroupLiveVideoActivity1.this).putBoolean(
                        "sound_switch" + localDataGroupBean.getDeviceID(), false);
            }
            if (!TextUtils.isEmpty(localDataGroupBean.getDeviceID())) {
                // Stream index 0 means no saved choice, so onStart leaves each stream as it is
                // until the user picks one.
                EasySP.getInstance(GroupLiveVideoActivity1.this).putInt(localDataGroupBean.getDeviceID() + "StreamIndex", 0);
            }
        }
        mCreentBean = getCreentBean(num);
        groupId = mCreentBean.getGroupID();
        mBinding.deviceNameTv
                .setText(TextUtils.isEmpty(mCreentBean.getDeviceName()) ? getString(R.string.default_new_device_name)
                        : mCreentBean.getDeviceName());
        return mCreentBean.getDeviceID();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnMainThread(EventMessage msg) {
        // Event types: 1031 reloads the selected device's config and refreshes the sensor adapter
        // when the hub is not supported; 1052 rebuilds the sensor list; 1067 shows an alarm
        // banner; 1053 closes the screen; others are ignored.
        switch (msg.getType()) {
            case 1031:
                dismissDialog();

                deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
                if (!deviceConfig.getIoTHubInfo().isSupportHub()) {
                    recyclerAdapter.refreshList();
                }

                break;
            case 1052:
                refreshDACRecyclerView();
                break;
            case 1067:
                EventBean bean = (EventBean) msg.getData();
                // Alarms of shared devices are ignored, and a new alarm is dropped while the
                // banner is already showing.
                if (DeviceManager.getInstance().isSharedDevice(bean.getDeviceId())) {
                    return;
                }
                if (weak_alarm_view.getVisibility() == View.GONE) {
                    weakDeviceId = bean.getDeviceId();
                    pairDeviceId = PushHandler.getInstance().getPairDeviceId(weakDeviceId, bean.getIoTId());
                    // The selected device uses its loaded name; any other device's name comes from
                    // DeviceManager.
                    String deviceName = weakDeviceId.equals(mDeviceId) ? GroupLiveVideoActivity1.this.deviceName : DeviceManager.getInstance().getDeviceName(weakDeviceId);
                    showWeakAlarm(bean, weakDeviceId, deviceName, message_type_iv, message_type_tv, message_info_tv);
                    weak_alarm_view.setVisibility(View.VISIBLE);
                    SoundVibrator.getInstance().vibrateAlarm();
                }
                break;
            case 1053:
                exit();
                break;
            default:
                break;
        }
    }


    /**
     * 开启或关闭设备列表动画
     */
    public void deviceListFragmentAnimator(boolean open) {
        // Animates only when the visibility actually changes, so repeated calls do not restart the
        // animation.
        if (open) {
            if (mBinding.deviceListContainer.getVisibility() != View.VISIBLE) {
                mBinding.deviceListContainer.startAnimation(list_fragment_in);
                hindDeviceListFragment(open);
            }
        } else {
            if (mBinding.deviceListContainer.getVisibility() != View.GONE) {
                mBinding.deviceListContainer.startAnimation(list_fragment_out);
                hindDeviceListFragment(open);
            }
        }
    }

    /**
     * 退出当前页面
     */
    protected void exit() {
        // Each tile captures a snapshot asynchronously before the activity finishes.
        ZJLog.i(TAG, "exit LiveVideoActivity");
        exit = true;
        mVideoUIHelp1.captureSnapshotAsync();
        mVideoUIHelp2.captureSnapshotAsync();
        mVideoUIHelp3.captureSnapshotAsync();
        mVideoUIHelp4.captureSnapshotAsync();
        finish();
    }

    public void closeIRLed10(View view) {
        // Closes the IR light: old devices through closeInfrared, others through
        // scheduleDefaultDnset. On success irAuto becomes true, so the infrared menu marks the
        // close option.
        progressDialogs();
        infrared_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                dismissDialog();
                irAuto = true;
                infrared_imgBtn.setImageResource(R.drawable.infrared_off);
            }

            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.closeInfrared(openLightCallBack);
        } else {
            ledTimerManager.scheduleDefaultDnset(openLightCallBack);
        }
    }

    public LocalDataGroupBean getCreentBean(int num) {
        // Returns the first row whose selectNum equals num, or null when no row matches or
        // mGroupData is null; initView calls it with 1 to 4 to fill the tiles.
        if (mGroupData != null) {
            for (LocalDataGroupBean localGroupLiveVideo : mGroupData) {
                Log.e("getCreentbean",
                        "bean.getSelectNum()===" + localGroupLiveVideo.getSelectNum() + "  index===" + num);
                if (localGroupLiveVideo.getSelectNum() == num) {
                    return localGroupLiveVideo;
                }
            }
        }
        return null;
    }

    protected void getLightInterval() {
        // Reads the stored night mode code of the selected device and updates the light button
        // icon from it.
        lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
        selectLightImgButIcon();
    }

    protected void initRockerView() {
        // Binds the three rockers. Listeners read mDeviceId and fishEyeCamera when an event
        // arrives, not when bound, and each pad shows only its own pressed arrow. Fish-eye cameras
        // get virtual joystick repeats on the portrait and right pads, other cameras startCtrlPtz;
        // the left landscape pad always calls startCtrlPtz.
        rocker_view = mBinding.bottomPtzPanel.rockerView;
        control_left_pressed_iv = mBinding.bottomPtzPanel.controlLeftPressedIv;
        control_right_pressed_iv = mBinding.bottomPtzPanel.controlRightPressedIv;
        control_up_pressed_iv = mBinding.bottomPtzPanel.controlUpPressedIv;
        control_down_pressed_iv = mBinding.bottomPtzPanel.controlDownPressedIv;
        rocker_view.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rocker_view.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                // Marks a move in progress for setSelectStatus.
                isRockerViewMove = true;
                switch (direction) {
                    case DIRECTION_LEFT:
                        control_left_pressed_iv.setVisibility(View.VISIBLE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_UP:
                        control_up_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        // Fish-eye cameras zoom on vertical moves instead of tilting
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);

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
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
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
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                isRockerViewMove = false;
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // A release does not stop pan/tilt while the preset fragment reports a cruise,
                    // so the cruise keeps running.
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                // A new press starts with all arrows hidden.
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
            }
        });

        land_left_rocker = mBinding.landscapeControl.landLeftRocker;
        land_left_control_left_pressed_iv = mBinding.landscapeControl.landLeftControlLeftPressedIv;
        land_left_control_right_pressed_iv = mBinding.landscapeControl.landLeftControlRightPressedIv;
        land_left_control_up_pressed_iv = mBinding.landscapeControl.landLeftControlUpPressedIv;
        land_left_control_down_pressed_iv = mBinding.landscapeControl.landLeftControlDownPressedIv;
        land_left_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_left_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                isRockerViewMove = true;
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_left_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        break;
                    case DIRECTION_UP:
                        land_left_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_left_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                        break;
                    case DIRECTION_DOWN:
                        land_left_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                isRockerViewMove = false;
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
            }
        });

        land_right_rocker = mBinding.landscapeControl.landRightRocker;
        land_right_control_left_pressed_iv = mBinding.landscapeControl.landRightControlLeftPressedIv;
        land_right_control_right_pressed_iv = mBinding.landscapeControl.landRightControlRightPressedIv;
        land_right_control_up_pressed_iv = mBinding.landscapeControl.landRightControlUpPressedIv;
        land_right_control_down_pressed_iv = mBinding.landscapeControl.landRightControlDownPressedIv;
        land_right_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_right_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                isRockerViewMove = true;
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_right_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_UP:
                        land_right_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                        }
                        break;
                    case DIRECTION_RIGHT:
                        land_right_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Right);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_DOWN:
                        land_right_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScaleSub);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                isRockerViewMove = false;
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
            }
        });
    }

    protected void initValue() {
        // Reads the group from the intent and picks the starting device. mBinding must already be
        // set, since initDeviceid writes the device name into it, and isOldDevice is derived from
        // the chosen mDeviceId.
        mUUID = getIntent().getStringExtra("uuid");
        mGroupName = getIntent().getStringExtra("groupName");
        mViewModel = ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(GroupVideoViewModel.class);
        mGroupData = mViewModel.queryByUuid(mUUID);
        mPtzStatus = new PtzStatus();
        mBinding.setViewModel(mViewModel);
        mBinding.setActivity(this);
        mVideoStateBean = new VideoStateBean();
        mBinding.setVideoState(mVideoStateBean);
        mBinding.bottomPtzPanel.setPtzStatus(mPtzStatus);
        mBinding.landscapeControl.setPtzStatus(mPtzStatus);
        mBinding.landscapeControl.setActivity(this);
        mBinding.deviceListPanel.setViewModel(mViewModel);
        mBinding.actionPanel.setActivity(this );
        mBinding.menuPanel.setActivity(this );
        // initDeviceid needs mGroupData from the query above.
        mDeviceId = initDeviceid();
        mBinding.deviceListPanel.setDeviceId(mDeviceId);
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        mBinding.setActivity(this);
        mBinding.setViewModel(mViewModel);
        mBinding.toolPanel.setActivity(this);
        apMode = getIntent().getBooleanExtra("ap_mode", false);
        // Weak alarm notices are switched on for this screen; onDestroy switches them off.
        NotificationManager.getInstance().setWeakNotice(true);

        // For isOldDevice false the slot list is loaded here even without a white lamp, because
        // initMultiLightView iterates it later in initView.
        if (!isOldDevice) {
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
        }

    }

	protected void initView() {

		// Binds views, builds the four tile helpers and starts the streams. The helpers must exist
		// before getStreamIndex and any getCurrentSelectVideo call, which dereference them.
		mGroupPresetPage = AppConfig.getInstance(this).isGroupPresetPage();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayWidth = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;

		no_dac_view = this.mBinding.dacLayout.findViewById(R.id.no_dac_view);
		recycler_view = this.mBinding.dacLayout
				.findViewById(com.torrelia.care.R.id.recycler_view);

		sound_imgBtn = this.mBinding.videoControlBar.soundImgBtn;
		sound_imgBtn.setOnClickListener(this);

		landscape_sound_image = this.mBinding.landscapeControl.landscapeSoundImage;

		ptz_layout = (ConstraintLayout) this.mBinding.ptzPanel.getRoot();

		mic_layout = this.mBinding.micPanel.getRoot();

		dac_layout = this.mBinding.dacLayout;
		ptz_imgBtn = this.mBinding.ptzImgBtn;
		mic_imgBtn = this.mBinding.micImgBtn;
		dac_imgBtn = this.mBinding.dacImgBtn;
		fullScreen_imgBtn = this.mBinding.videoControlBar.fullScreenImgBtn;
		fullScreen_imgBtn.setOnClickListener(this);

		capture_imgBtn = this.mBinding.videoControlBar.captureImgBtn;
		capture_imgBtn.setOnClickListener(this);

		disable_view = this.mBinding.disableView;
		device_close_rl = this.mBinding.deviceCloseRl;
		device_switch = this.mBinding.deviceSwitch;
		weak_alarm_view = this.mBinding.weakAlarm.weakAlarmView;
		weak_close_btn = this.mBinding.weakAlarm.weakCloseBtn;
		control_content_layout = this.mBinding.controlContentLayout;

		weak_close_btn.setOnClickListener(this);
		quality_btn_ll = this.mBinding.qualityBtnLl;
		preset_imgBtn = this.mBinding.presetImgBtn;
		land_quality_btn_ll = this.mBinding.landscapeControl.landQualityBtnLl;
		quality_btn_ll.setOnClickListener(this);
		weak_alarm_view.setOnClickListener(this);
		// 录像提示框
		land_record_capture_prompt_layout = this.mBinding.landRecordCapturePromptLayout;

		added_preset_icon = mBinding.addedPresetIcon;
		land_record_capture_prompt_look = this.mBinding.landRecordCapturePromptLayout
				.findViewById(R.id.land_record_capture_prompt_look);
		land_record_capture_prompt_share = this.mBinding.landRecordCapturePromptLayout
				.findViewById(R.id.land_record_capture_prompt_share);
		land_record_capture_prompt_close = this.mBinding.landRecordCapturePromptLayout
				.findViewById(R.id.land_record_capture_prompt_close);
		added_preset_icon.setOnClickListener(this);
		land_record_capture_prompt_look.setOnClickListener(this);
		land_record_capture_prompt_share.setOnClickListener(this);
		land_record_capture_prompt_close.setOnClickListener(this);

		ConstraintLayout.LayoutParams landClearLp = (ConstraintLayout.LayoutParams) land_record_capture_prompt_layout
				.getLayoutParams();
		// The landscape prompt is three fifths of the display height read in portrait: 2000 px
		// gives 1200 px.
		landClearLp.width = mDisplayHeight * 3 / 5;
		land_record_capture_prompt_layout.setLayoutParams(landClearLp);

		record_imgBtn = this.mBinding.videoControlBar.recordImgBtn;
		record_imgBtn.setOnClickListener(this);

		title_rl = this.mBinding.titleRl;
		relative_up = this.mBinding.landscapeControl.relativeUp;
		relative_down = this.mBinding.landscapeControl.relativeDown;

		video_bg_layout = this.mBinding.videoBgLayout;

		TextView title_tv = this.mBinding.titleTv;
		title_tv.setText(mGroupName);

		// The talk button gets the long-click that starts talk and the touch listener that ends it
		// on release.
		this.mBinding.micPanel.micTalkView.setOnLongClickListener(this);
		this.mBinding.micPanel.micTalkView.setOnTouchListener(this);
		// light
		light_imgBtn = this.mBinding.videoControlBar.lightImgBtn;
		landscape_record_video = this.mBinding.landscapeControl.landscapeRecordVideo;

		record_capture_prompt_label = this.mBinding.recordCapturePrompt.recordCapturePromptLabel;
		land_record_capture_prompt_label = this.mBinding.landRecordCapturePromptLayout
				.findViewById(R.id.land_record_capture_prompt_label);

		record_capture_prompt_layout = this.mBinding.recordCapturePrompt.getRoot()
				.findViewById(R.id.record_capture_prompt_layout);
		land_record_capture_prompt_layout = this.mBinding.landRecordCapturePromptLayout;
		alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		slide_bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_in);
		slide_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_out);
		slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
		list_fragment_in = AnimationUtils.loadAnimation(this,
				R.anim.list_fragment_in);
		list_fragment_out = AnimationUtils.loadAnimation(this,
				R.anim.list_fragment_out);
		slide_up_alpha_in = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_alpha_in);
		slide_up_alpha_out = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_alpha_out);
		relative_up = this.mBinding.landscapeControl.relativeUp;
		mScreenAllLl = this.mBinding.landscapeControl.screenAllLl;
		mScreenAllLl.setVisibility(View.VISIBLE);
		mScreenAllLl.setOnClickListener(this);
		relative_down = this.mBinding.landscapeControl.relativeDown;
		land_screen_rl = this.mBinding.landscapeControl.landScreenRl;
		bottom_ll = this.mBinding.bottomLl;
		land_control_img = this.mBinding.landscapeControl.landControlImg;
		fish_zoom_layout = this.mBinding.ptzPanel.fishZoomLayout;
		land_left_rocker_rl = this.mBinding.landscapeControl.landLeftRockerRl;
		land_right_rocker_rl = this.mBinding.landscapeControl.landRightRockerRl;
		landscape_mic_image = this.mBinding.landscapeControl.landscapeMicImage;

		infrared_imgBtn = this.mBinding.videoControlBar.infraredImgBtn;
		infrared_setting = this.mBinding.infraredSetting.getRoot();
		ir_close_10_iv = this.mBinding.infraredSetting.irClose10Iv;
		ir_auto_iv = this.mBinding.infraredSetting.irAutoIv;
		light_setting = this.mBinding.lightSetting.lightSettingLayout;
		land_control_img_rl = this.mBinding.landscapeControl.landControlImgRl;

		// initRockerView later in this method rebinds rocker_view to the bottom panel's rocker.
		rocker_view = this.mBinding.ptzPanel.rockerView;
		setting_rl = this.mBinding.settingRl;
		direction_up_imgBtn = this.mBinding.ptzPanel.directionUpImgBtn;
		direction_down_imgBtn = this.mBinding.ptzPanel.directionDownImgBtn;

		// light
		light_open_1_iv = this.mBinding.lightSetting.lightOpen1Iv;
		light_open_3_iv = this.mBinding.lightSetting.lightOpen3Iv;
		light_open_6_iv = this.mBinding.lightSetting.lightOpen6Iv;
		light_open_10_iv = this.mBinding.lightSetting.lightOpen10Iv;
		light_auto_iv = this.mBinding.lightSetting.lightAutoIv;
		light_ir_iv = this.mBinding.lightSetting.lightIrIv;
		light_cancel_btn = this.mBinding.lightSetting.lightCancelBtn;

		message_type_iv = this.mBinding.weakAlarm.messageTypeIv;
		message_type_tv = this.mBinding.weakAlarm.messageTypeTv;
		message_info_tv = this.mBinding.weakAlarm.messageInfoTv;

		light_cancel_btn.setOnClickListener(this);

		light_imgBtn = this.mBinding.videoControlBar.lightImgBtn;

		// A tap on the video area toggles the landscape bars; in portrait landscapeViewAnimate
		// does nothing.
		this.mBinding.videoBgLayout.setOnClickListener(v -> landscapeViewAnimateClick(v));

		this.mBinding.landscapeControl.getRoot()
				.findViewById(R.id.landscape_cap_img).setOnClickListener(this);
		landscape_mic_image.setOnTouchListener(this);
		landscape_mic_image.setOnLongClickListener(this);
		landscape_record_video.setOnClickListener(this);

		landscape_sound_image.setOnClickListener(this);

		this.mBinding.landscapeControl.landControlButton.setOnClickListener(this);
		land_control_img_rl.setOnClickListener(this);
		land_quality_btn_ll.setOnClickListener(this);
		record_capture_prompt_look = this.mBinding.recordCapturePrompt.recordCapturePromptLook;
		record_capture_prompt_look.setOnClickListener(this);
		record_capture_prompt_share = this.mBinding.recordCapturePrompt.recordCapturePromptShare;
		record_capture_prompt_share.setOnClickListener(this);
		record_capture_prompt_close = this.mBinding.recordCapturePrompt.recordCapturePromptClose;
		record_capture_prompt_close.setOnClickListener(this);

		land_current_quality_tv = this.mBinding.landscapeControl.landCurrentQualityTv;
		current_quality_tv = this.mBinding.currentQualityTv;

		ir_cancel_btn = this.mBinding.infraredSetting.irCancelBtn;

		mLensButton = this.mBinding.liveControlBar.lensButton;
		back_ll = this.mBinding.backLl;
		back_ll.setOnClickListener(this);
		ir_cancel_btn.setOnClickListener(this);

		// Tile n gets the row whose selectNum is n, or null when that tile is empty.
		mVideoUIHelp1 = new PrimaryVideoUIHelp(this, getCreentBean(1),
				this.mBinding.videoItemOne);
		mVideoUIHelp2 = new SecondaryVideoUIHelp(this, getCreentBean(2),
				this.mBinding.videoItemTwo);
		mVideoUIHelp3 = new StreamThreeVideoUIHelp(this,
				getCreentBean(3), this.mBinding.videoItemThree);
		mVideoUIHelp4 = new QuaternaryVideoUIHelp(this,
				getCreentBean(4), this.mBinding.videoItemFour);

		// The returned index is not used; the call sets the quality labels.
		getStreamIndex();
		// An offline selected device gets the highlight frame instead of the full control panels.
		if (!getCurrentSelectVideo(mDeviceId).isOnline()) {
			getCurrentSelectVideo(mDeviceId).getItemView("online")
					.setBackgroundResource(R.drawable.device_select_shape);
		} else {
			initViews();
		}
		if (!TextUtils.isEmpty(mDeviceId)) {
			getCurrentSelectVideo(mDeviceId).markSelected();
		}
		initRockerView();
		// setTouchListener reads the helpers' render views, so it must follow their creation.
		setTouchListener();
		initRecyclerView();
		getCurrentSelectVideo(mDeviceId).refreshSelectState();

		// Every tile except the selected one is reconnected here.
		startVideo();
		// Voice goes to the first tile that has a render view.
		if (mVideoUIHelp1.getRenderView() != null) {
			mVideoUIHelp1.getRenderView().activateVoice();
		} else if (mVideoUIHelp2.getRenderView() != null) {
			mVideoUIHelp2.getRenderView().activateVoice();
		} else if (mVideoUIHelp3.getRenderView() != null) {
			mVideoUIHelp3.getRenderView().activateVoice();
		} else if (mVideoUIHelp4.getRenderView() != null) {
			mVideoUIHelp4.getRenderView().activateVoice();
		}
		// Read before any rotation, so this is the portrait height that later portrait switches
		// restore.
		mMHeight = video_bg_layout.getLayoutParams().height;
		mOne = this.mBinding.videoItemOne.getRoot();
		mTow = this.mBinding.videoItemTwo.getRoot();
		mThree = this.mBinding.videoItemThree.getRoot();
		mFour = this.mBinding.videoItemFour.getRoot();
		// Render views are cached once here for the layout methods.
		mOneRenderView = getCurrentVideo(1).getRenderView();
		mTwoRenderView = getCurrentVideo(2).getRenderView();
		mThreeRenderView = getCurrentVideo(3).getRenderView();
		mFourRenderView = getCurrentVideo(4).getRenderView();
		// Last, because it needs mCurrentMultiLightTime from initValue and the buttons bound
		// above.
		initMultiLightView();
		getDeviceTime();

	}

	public void initViews() {
		// Rebuilds the control panels from the capability flags, so loadDeviceConfig must have run
		// for the selected device first. Fish-eye cameras get zoom buttons and the fish-eye rocker
		// background; a device with neither PTZ nor a fish-eye lens gets the microphone panel when
		// the buzzer and voice play are supported.
		if (fishEyeCamera) {
			back_ll.setBackgroundResource(R.color.trans);
			setting_rl.setBackgroundResource(R.color.trans);
			land_control_img.setVisibility(View.GONE);
			fish_zoom_layout.setVisibility(View.VISIBLE);
			setDirectionTouchListener();
			rocker_view.changeAreaBackground(getResources().getDrawable(
					R.drawable.rocker_area_bg_fish));
		} else {
			land_control_img.setVisibility(View.VISIBLE);
			fish_zoom_layout.setVisibility(View.GONE);
			rocker_view.changeAreaBackground(getResources().getDrawable(
					R.drawable.rocker_area_bg));
		}
		if (supportPtz || supportAttachPTZ) {
			// 有关联ptz,围绕ptz的功能逻辑显示
			ptz_imgBtn.setVisibility(View.VISIBLE);
		} else {
			if (fishEyeCamera) {
				ptz_imgBtn.setVisibility(View.VISIBLE);
			} else {
				ptz_imgBtn.setVisibility(View.GONE);
				ptz_layout.setVisibility(View.GONE);
				added_preset_icon.setVisibility(View.GONE);
				land_control_img_rl.setVisibility(View.GONE);
				mic_layout.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(mDeviceId)){
					mDeviceId = getCurrentDeviceId();
				}
				mAlarmManager = new MotionAlarmSettings(mDeviceId);
				VoicePlayAbilityEnum voicePlayAbility = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getVoicePlayAbility();

				if (mAlarmManager.isBuzzerSupported() && voicePlayAbility.intValue() > VoicePlayAbilityEnum.NOT_SUPPORT.intValue() ){
					mic_layout.setVisibility(View.VISIBLE);
				} else {
					mic_imgBtn.setVisibility(View.GONE);
					mic_layout.setVisibility(View.GONE);
				}

				mic_imgBtn.setImageResource(R.mipmap.mic);
			}
		}
		// supportRd进行判断
		if (apMode || isShared || !supportRd) {
			dac_imgBtn.setVisibility(View.GONE);
			dac_layout.setVisibility(View.GONE);
			selectPtz();
		} else {
			dac_imgBtn.setVisibility(View.VISIBLE);
			if (mSelectItem == 3) {
				dac_layout.setVisibility(View.VISIBLE);
			} else {
				selectPtz();
			}
		}
		if (supportPtz || supportRd || fishEyeCamera  || supportAttachPTZ) {
			bottom_ll.setVisibility(View.VISIBLE);
		} else {
			bottom_ll.setVisibility(View.GONE);
		}
		// A white lamp replaces the IR button with the light button; otherwise the IR button shows
		// only with IR LED support, and its auto state is queried.
		if (supportWhiteLamp) {
			light_imgBtn.setVisibility(View.VISIBLE);
			infrared_imgBtn.setVisibility(View.GONE);
			getLightInterval();

		} else {
			light_imgBtn.setVisibility(View.GONE);
			if (supportIRLed) {
				infrared_imgBtn.setVisibility(View.VISIBLE);
				isIRLedAuto();
			} else {
				infrared_imgBtn.setVisibility(View.GONE);
			}
		}
		if (mGroupPresetPage){
			initPresetLayout();
		}

	}

	@Override
	public void itemClick(View v, LocalDataGroupBean creentBean, int position) {
		// Pick from the landscape device list. The list closes and the pick goes to
		// onActivityResult with codes 4000 and 3000, the branch that calls addedDevice.
		deviceListFragmentAnimator(false);
		if (null != creentBean) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("position", position);
			resultIntent.putExtra("bean", creentBean);
			onActivityResult(4000, 3000, resultIntent);
		}
	}

	public void landscapeViewAnimate() {
		// Landscape only. With the bottom bar hidden and rocker mode off, the top bar slides in,
		// and the bottom bar too when the camera is open and the device online; a hide is
		// scheduled five seconds out. With the bottom bar shown, both bars slide out unless rocker
		// mode is on, and the pending hide is cancelled.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean deviceOnline, cameraOpenFlag;
			if (relative_down.getVisibility() == View.GONE) {
				if (!isLandRockerShowing) {
					cameraOpenFlag = ZJViewerSdk.getInstance()
							.newDeviceInstance(mDeviceId).getCamInfo()
							.isCameraOpenFlag();
					deviceOnline = DeviceManager.getInstance()
							.isDeviceOnline(mDeviceId);
					if (relative_up.getVisibility() == View.GONE) {
						relative_up.startAnimation(slide_up_in);
						relative_up.setVisibility(View.VISIBLE);
					}
					if (relative_down.getVisibility() == View.GONE
							&& cameraOpenFlag && deviceOnline) {
						relative_down.startAnimation(slide_bottom_in);
						relative_down.setVisibility(View.VISIBLE);
					}
				}
				// hide the controls again after five seconds
				handler.postDelayed(runnable, 5 * 1000);

				orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
			} else {
				if (!isLandRockerShowing) {
					if (relative_up.getVisibility() == View.VISIBLE) {
						relative_up.startAnimation(slide_up_out);
						relative_up.setVisibility(View.GONE);
					}

					if (relative_down.getVisibility() == View.VISIBLE) {
						relative_down.startAnimation(slide_bottom_out);
						relative_down.setVisibility(View.GONE);
					}
				}
				handler.removeCallbacks(runnable);

			}
		}
	}

    public void loadDeviceConfig(String deviceId) {
        // Loads capability flags for the selected device. The LED manager kind follows isOldDevice
        // as it stands, so callers update isOldDevice first, as initValue and setSelectStatus do.
        deviceConfig = DeviceConfigCache.getInstance().getDeviceConfig(deviceId);
        fishEyeCamera = DeviceManager.getInstance().isPanoramicLens(mDeviceId);
        isShared = DeviceManager.getInstance().isSharedDevice(mDeviceId);
        deviceInfo = deviceConfig.getDeviceInfo();
        deviceName = deviceInfo.getDeviceName();
        // An empty device name shows the default name in the title and is kept as that name.
        mBinding.deviceNameTv.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.default_new_device_name) : deviceName);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(R.string.default_new_device_name);
        }
        CameraBean cameraInfo = deviceConfig.getCameraInfo();
        InnerIoTInfo innerIoTInfo = deviceConfig.getInnerIoTInfo();
        IoTHubInfo ioTHubInfo = deviceConfig.getIoTHubInfo();
        lensDevice(cameraInfo);
        // supportRd is the hub support flag that gates the sensor panel.
        supportRd = ioTHubInfo.isSupportHub();
        supportIRLed = cameraInfo.isSupportIRLed();
        supportWhiteLamp = innerIoTInfo.isSupportWhiteLamp();
        // A white lamp is what the light panel's timed periods (multi-light) schedule.
        supportMultiLight = supportWhiteLamp;
        supportPtz = innerIoTInfo.isSupportPtz();
        // With no selected device no LED manager is created.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        if (isOldDevice) {
            oldLedTimerManager = new OldLedTimerManager(mDeviceId);
        } else {
            ledTimerManager = new LedTimerManager(mDeviceId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (MultilightTimeDataBase submitBean : mCurrentMultiLightTime) {
            if (submitBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() && submitBean.isOpenFlag() != mTime_slot_1_checked.isChecked()
                    || submitBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue() && submitBean.isOpenFlag() != mTime_slot_2_checked.isChecked()
                    ) {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered with this activity by view ID.
        int id = v.getId();
        if (id == R.id.land_back_ll) {
            // Forces portrait; changeScreen releases the lock after two seconds when system
            // auto-rotate is on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
            orientationStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            changeScreen();
        } else if (id == R.id.back_ll) {
            exit();
        } else if (id == R.id.fullScreen_imgBtn) {
            // Restores sound and stops any talkback before forcing landscape.
            touchUp();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制横屏
            changeScreen();
        } else if (id == R.id.infrared_imgBtn) {
            showInfraredSetting();
        } else if (id == R.id.capture_imgBtn || id == R.id.landscape_cap_img) {
            // Capture needs a selected device.
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
            videoUIHelp.capture();
        } else if (id == R.id.ptz_imgBtn) {
            selectPtz();
        } else if (id == R.id.mic_imgBtn) {
            ptz_layout.setVisibility(View.GONE);
            mic_layout.setVisibility(View.VISIBLE);
            dac_layout.setVisibility(View.GONE);
            added_preset_icon.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.GONE);
            ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
            mic_imgBtn.setImageResource(R.mipmap.mic);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            // Remembered so initViews reopens the same panel.
            mSelectItem = 2;
        } else if (id == R.id.dac_imgBtn) {
            ptz_layout.setVisibility(View.GONE);
            mic_layout.setVisibility(View.GONE);
            added_preset_icon.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.GONE);
            dac_layout.setVisibility(View.VISIBLE);
            ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
            mic_imgBtn.setImageResource(R.drawable.mic_selector);
            dac_imgBtn.setImageResource(R.mipmap.sensor);
            // Rebuilds the sensor adapter each time the panel opens.
            initRecyclerView();
            mSelectItem = 3;
        } else if (id == R.id.sound_imgBtn || id == R.id.landscape_sound_image) {
            // The stored flag goes to soundOfforOn and is then inverted: stored false turns sound
            // on and stores true; stored true mutes and stores false.
            boolean soundOfforOn = EasySP.init(this).getBoolean("sound_switch" + mDeviceId, false);
            soundOfforOn(soundOfforOn);
            EasySP.init(this).putBoolean("sound_switch" + mDeviceId, !soundOfforOn);
        } else if (id == R.id.quality_btn_ll || id == R.id.land_quality_btn_ll) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            // Stored 0 (no choice) or 1 passes 1 to setDeviceStreamUI, which selects HD and stores
            // 2; stored 2 selects VGA and stores 1, so each tap alternates.
            int defaultIndex = EasySP.init(this).getInt(mDeviceId + "StreamIndex", 1);
            setDeviceStreamUI(defaultIndex == 0 ? 1 : defaultIndex);
            isHD = !isHD;
        } else if (id == R.id.screen_all_ll || id == R.id.screen_all) {
            screenAll(null);
        } else if (id == R.id.record_imgBtn || id == R.id.landscape_record_video) {
            // The record buttons toggle on the state reported through setRecordUI.
            if (recording) {
                stopRecordVideo(0);
            } else {
                startRecordVideo();
            }
        } else if (id == R.id.preset_imgBtn) {
            // 预置点
            ptz_layout.setVisibility(View.GONE);
            // Shows the preset panel in control_content_layout and hides the other bottom panels.
            added_preset_icon.setVisibility(View.GONE);
            mic_layout.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.VISIBLE);
            ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
            mic_imgBtn.setImageResource(R.drawable.mic_selector);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            preset_imgBtn.setImageResource(R.mipmap.preset_select);
        } else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {
            // promptType 1 opens videos, 2 opens pictures; only the landscape prompt is hidden
            // afterwards.
            if (promptType == 1) {
                startActivity(new Intent(this, VideoListActivity.class).putExtra("type", VideoListActivity.TYPE_VIDEO));
            } else if (promptType == 2) {
                startActivity(new Intent(this, VideoListActivity.class).putExtra("type", VideoListActivity.TYPE_PICTURE));
            }
            if (land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
                land_record_capture_prompt_layout.startAnimation(alpha_out);
                land_record_capture_prompt_layout.setVisibility(View.GONE);
            }
        } else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            // On API 23 to 28 sharing waits for read-storage permission; other versions share at
            // once.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.no_device_storage_limit_savingvideos), new RequstPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
                        videoUIHelp.share();
                    }
                });
            } else {
                VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
                videoUIHelp.share();
            }
        } else if (id == R.id.record_capture_prompt_close || id == R.id.land_record_capture_prompt_close) {
            // The scheduled hide is cancelled before hiding now.
            handler.removeCallbacks(hideRunnable);
            hidePrompt();
        } else if (id == R.id.weak_alarm_view) {
            if (weak_alarm_view.getVisibility() == View.VISIBLE) {
                weak_alarm_view.startAnimation(slide_up_alpha_out);
                weak_alarm_view.setVisibility(View.GONE);
            }
            // An alarm from the selected device with no paired device only shows a toast;
            // otherwise the live view opens for the paired device if one is known, else for the
            // alarm's device.
            if (!TextUtils.isEmpty(mDeviceId) && mDeviceId.equals(weakDeviceId) && TextUtils.isEmpty(pairDeviceId)) {
                showToast(getString(R.string.weak_notice_watch_video_tips, deviceName));
            } else {
                Intent intent = new Intent(this, LiveVideoActivity.class);
                intent.putExtra("state", -1);
                String deviceId = TextUtils.isEmpty(pairDeviceId) ? weakDeviceId : pairDeviceId;
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
            }
        } else if (id == R.id.weak_close_btn) {
            if (weak_alarm_view.getVisibility() == View.VISIBLE) {
                weak_alarm_view.startAnimation(slide_up_alpha_out);
                weak_alarm_view.setVisibility(View.GONE);
            }
        } else if (id == R.id.no_dac_view) {
            // AP mode blocks the store page with a toast.
            if (apMode) {
                showToast(R.string.ap_mode_not_visit_dac_detail_tips);
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_url", ServerUrls.ioTSuitUrl());
            intent.putExtra("title", getString(R.string.root_sidebar_store_label));
            startActivity(intent);
        } else if (id == R.id.infrared_setting) {
            infrared_setting.setVisibility(View.GONE);
        } else if (id == R.id.ir_cancel_btn) {
            infrared_setting.setVisibility(View.GONE);
        } else if (id == R.id.setting_rl) {
            if (TextUtils.isEmpty(mDeviceId)) {
                ToastUtils.showTopResLong(R.string.please_added_device);
                return;
            }
            gotoSetting = true;
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("deviceId", mDeviceId);
            intent.putExtra("ap_mode", apMode);
            intent.putExtra("from_live_video", true);
            startActivityForResult(intent, 2020);
        } else if (id == R.id.new_light_cancel_btn) {
            // Sends the slots only when some stored slot's open flag differs from its box;
            // otherwise the panel just closes.
            boolean isChanged = false;
            for (MultilightTimeDataBase submitBean : mCurrentMultiLightTime) {
                if (submitBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() && submitBean.isOpenFlag() != mTime_slot_1_checked.isChecked()
                        || submitBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue() && submitBean.isOpenFlag() != mTime_slot_2_checked.isChecked()
                ) {
                    isChanged = true;
                    break;
                }
            }
            if (isChanged) {
                setMultilight(mTime_slot_1_checked.isChecked(), mTime_slot_2_checked.isChecked());
            } else {
                mNew_light_setting.setVisibility(View.GONE);
            }
        } else if (id == R.id.light_cancel_btn) {
            light_setting.setVisibility(View.GONE);
        } else if (id == R.id.light_setting) {
            light_setting.setVisibility(View.GONE);
        } else if (id == R.id.time_slot_1) {
            // Opens the slot dialog only when a slot with that policy is stored.
            MultilightTimeDataBase currentTimeSlot = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
            if (currentTimeSlot != null) {
                onMultiLightClick(currentTimeSlot);
            }
        } else if (id == R.id.time_slot_2) {
            MultilightTimeDataBase currentTimeSlot = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
            if (currentTimeSlot != null) {
                onMultiLightClick(currentTimeSlot);
            }
        } else if (id == R.id.land_control_img_rl) {
            // Toggles rocker mode: turning it on shows the top bar and the right pad, cancels
            // auto-hide and hides the bottom bar.
            if (isLandRockerShowing) {
                resetLandRightReckerUI();
            } else {
                handler.removeCallbacks(runnable);
                land_control_img.setImageResource(R.drawable.land_control_image_on);
                if (relative_down.getVisibility() == View.VISIBLE) {
                    relative_down.startAnimation(slide_bottom_out);
                    relative_down.setVisibility(View.GONE);
                }
                relative_up.setVisibility(View.VISIBLE);
                land_right_rocker_rl.setVisibility(View.VISIBLE);
                isLandRockerShowing = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Prompts belong to one orientation's layout, so any pending one is cancelled and hidden
        // first.
        super.onConfigurationChanged(newConfig);
        handler.removeCallbacks(hideRunnable);
        hidePrompt();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientationPortrait();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLansOritention();
            // Set after setLansOritention, which has already posted the auto-hide; with this flag
            // true that run leaves the bars shown, and taps on a tile pick a rocker pad right
            // away.
            isLandRockerShowing = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The handler exists before initView; mBinding is set before initValue, which writes into
        // it, and initValue picks mDeviceId before loadDeviceConfig reads its flags for initView.
        handler = new IrAutoHandler(this);
        mLoadingDialog = DialogHelper.getInstance();
        mBinding = DataBindingUtil.setContentView(this, R.layout.group_live_video_main);
        initValue();
        loadDeviceConfig(mDeviceId);
        initView();
        setShareText();
        Log.e(TAG, "onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data == null) {
            return;
        }
        // Request 4000 with result 3000 adds the picked device at the given tile; itemClick uses
        // the same codes.
        if (requestCode == 4000 && resultCode == 3000) {
            addedDevice(data.getIntExtra("position", 0), (LocalDataGroupBean) data.getSerializableExtra("bean"));
        } else if (resultCode == 2020) {
            boolean isDelete = data.getBooleanExtra("delete", false);
            boolean isTimerEdit = data.getBooleanExtra("timerEdit", false);
            Bundle bundle = data.getBundleExtra("bundle");
            MultilightTimeDataBase timeSetDataSubmitBean = bundle.getParcelable("MultiLight");
            // A new slot (neither edit nor delete) is appended and the add row hides.
            if (!isTimerEdit) {
                if (!isDelete) {
                    setCancelBtnColor(true);
                    mCurrentMultiLightTime.add(timeSetDataSubmitBean);
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                    } else {
                        mAdded_group.setVisibility(View.GONE);
                    }
                }
            }
            Iterator<MultilightTimeDataBase> iterator = mCurrentMultiLightTime.iterator();
            while (iterator.hasNext()) {
                MultilightTimeDataBase timeSetDataSubmitBean2 = iterator.next();
                // Delete removes the matching stored slot and hides its row, showing the add row
                // once none remain.
                if (isDelete && timeSetDataSubmitBean.getPolicyId() == timeSetDataSubmitBean2.getPolicyId()) {
                    iterator.remove();
                    setCancelBtnColor(false);
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                    }
                    if (timeSetDataSubmitBean2.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_1_group.setVisibility(View.GONE);
                    } else {
                        mTime_2_group.setVisibility(View.GONE);
                    }
                    break;
                }
                if (isTimerEdit && timeSetDataSubmitBean.getPolicyId() == timeSetDataSubmitBean2.getPolicyId()) {
                    // Edit replaces the stored slot, moving it to the end of the list. The break
                    // right after add keeps the iterator from being used again, which would throw
                    // ConcurrentModificationException. The row is redrawn the next time
                    // showLightSetting runs.
                    iterator.remove();
                    mCurrentMultiLightTime.add(timeSetDataSubmitBean);
                    break;
                }
            }
            if (!isTimerEdit) {
                if (!isDelete) {
                    // A new slot's row is drawn and its box checked; checking fires
                    // onCheckedChanged.
                    initMultiLigheVjew(timeSetDataSubmitBean);
                }
            }
            if (!isTimerEdit) {
                if (!isDelete) {
                    if (timeSetDataSubmitBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_slot_1_checked.setChecked(true);
                    } else {
                        mTime_slot_2_checked.setChecked(true);
                    }
                }
            }
            // The light icon is refreshed after any slot result.
            getLightInterval();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops joystick repeats and the Timer thread, disposes the connect-fail subscription,
        // drops every queued handler message and runnable, and turns weak alarm notices off.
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NotificationManager.getInstance().setWeakNotice(false);
    }


    /**
     * Runs on the main thread because it updates views. Only OFFLINE is handled here; every other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
        // The tile is found by device ID; when it shows the selected device, mDeviceId becomes
        // null, the tile shows its add image and the disable overlay covers the controls.
        if (null == deviceStateEvent) return;
        if (deviceStateEvent.getDeviceState() == DeviceStatusEnum.OFFLINE.intValue()) {
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(deviceStateEvent.getDeviceId());
            if (videoUIHelp == null) return;
            getCreentBean(videoUIHelp.getStreamType());
            videoUIHelp.removeLocalData(null);
            videoUIHelp.setPlaybackState(true);
            if (deviceStateEvent.getDeviceId() == null) {
                return;
            }
            if (deviceStateEvent.getDeviceId().equals(mDeviceId)) {
                mDeviceId = null;
                videoUIHelp.updateViewVisibility(true, R.id.added_device_img);
                setDisableViewVisible(true);
            }
        }
    }

    /**
     * 上报直播观看事件
     */
    protected void onLiveVideoEvent() {
        // Reports the session to analytics: package level 1, 2 or 3 picks a label and any other
        // value a fourth. Loading time is bucketed in whole seconds: 3400 ms gives 3 s, the 1~5s
        // bucket, and above 10 s falls in the last bucket. Entry and current hour are sent as HH.
        int packageLevel = ChargePackageManager.getInstance().getCurChargePackageId(this, mDeviceId);
        String packageName = packageLevel == 3 ? "\u9ad8\u7ea7" : packageLevel == 2 ? "\u6807\u51c6" : packageLevel == 1 ? "\u57fa\u7840" : "\u65e0";
        long currentTimeMillis = System.currentTimeMillis();
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        long loadingSeconds = loadingDuration / 1000L;
        UmengManager.reportLiveVideoEvent(this, "\u4e3b\u52a8\u6253\u5f00",
                loadingSeconds <= 1L ? "\u22641s" : loadingSeconds > 1L && loadingSeconds <= 5L ? "1~5s" : loadingSeconds > 5L && loadingSeconds <= 10L ? "5~10s" : "\u8d85\u65f6",
                deviceName, packageName, TimeUtils.formatTime(enterTime, "HH"), TimeUtils.formatTime(currentTimeMillis, "HH"), false, wifiConnected, false);
    }

    /**
     * 灯光时段选择弹窗
     */
    public void onMultiLightClick(MultilightTimeDataBase multilightTimeDataBase) {
        // Bottom dialog for one slot. The first action's label depends on whether the slot's box
        // is checked; TIME_WHITE_LAMP_CTRL_1 uses slot 1 and any other policy slot 2. The actions
        // toggle the box, open the editor or close the dialog.
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.multi_light_item_dialog, null);
        mBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        mBuilder.show();
        Window window = mBuilder.getWindow();
        // The content is set after show(), because an AlertDialog installs its own content on
        // first show and would replace an earlier one.
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        TextView tv_chege_name = (TextView) contentView.findViewById(R.id.chege_name);
        boolean isTimeSlot1 = multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue();
        if (isTimeSlot1) {
            if (mTime_slot_1_checked.isChecked()) {
                tv_chege_name.setText(R.string.cancel_select_timer);
            } else {
                tv_chege_name.setText(R.string.select_time_segment);
            }
        }

        if (!isTimeSlot1) {
            if (mTime_slot_2_checked.isChecked()) {
                tv_chege_name.setText(R.string.cancel_select_timer);
            } else {
                tv_chege_name.setText(R.string.select_time_segment);
            }
        }
        tv_chege_name.setOnClickListener(view -> onMultiLightCheckedClick(isTimeSlot1, view));
        // 编辑
        contentView.findViewById(R.id.edit_multi_light).setOnClickListener(view -> editTimeSlot(multilightTimeDataBase, view));
        // 取消关闭
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> dismissDialog(view));
    }



    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
        UmengManager.onPauseReport(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing is refreshed without a selected device.
        if (TextUtils.isEmpty(mDeviceId)) return;

        VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
        // deviceOpenFlag keeps its old value when no tile resolves.
        if (videoUIHelp != null)
            deviceOpenFlag = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().isCameraOpenFlag();
        // Open camera: the screen is locked to portrait and the tile's state is refreshed from the
        // online state, starting muted. Closed camera: the tile shows the closed state, the closed
        // panel hides and the orientation lock is released.
        if (deviceOpenFlag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (null != videoUIHelp) {
                videoUIHelp.refreshCameraState(DeviceManager.getInstance().isDeviceOnline(mDeviceId));
                videoUIHelp.getVideoView().startMute();
                if (!TextUtils.isEmpty(mDeviceId)) {
                    boolean sound = EasySP.getInstance(this).getBoolean("sound_switch" + mDeviceId, false);
                    if (sound) {
                        soundOfforOn(true);
                    }
                }
            }
        } else {
            if (null != videoUIHelp) {
                videoUIHelp.refreshCameraState(true);
                if (device_close_rl.getVisibility() == View.VISIBLE) {
                    device_close_rl.setVisibility(View.GONE);
                }
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        Log.e("deviceOpenFlag", deviceOpenFlag + "");
        UmengManager.onResumeReport(this);

        // The disable overlay covers the controls unless the tile is online and its camera open.
        if (!TextUtils.isEmpty(mDeviceId)) {
            if (getCurrentSelectVideo(mDeviceId).isOnline() && deviceOpenFlag) {
                setDisableViewVisible(false);
            } else {
                setDisableViewVisible(true);
            }
        }
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        // Nothing is restored without a selected device.
        if (TextUtils.isEmpty(mDeviceId)) return;
        // On phones flagged by PhoneUtils, the portrait layout is reapplied when rocker mode was
        // on.
        if (isLandRockerShowing && PhoneUtils.getInstance().isOppo()) {
            setOrientationPortrait();
        }
        // A missing key (0) means no saved choice. A stored 2 gives index 0, which is shown as
        // HD. A stored 1 gives index 1, which is shown as VGA.
        int savedIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 0);
        int streamIndex = savedIndex > 0 ? 2 - savedIndex : -1;
        if (streamIndex >= 0) {
            if (getCurrentSelectVideo(mDeviceId) != null) {

                getCurrentSelectVideo(mDeviceId).switchStream(streamIndex);

                getCurrentSelectVideo(mDeviceId).setVideoSize(streamIndex == 0 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);

            }
            land_current_quality_tv.setText(streamIndex == 0 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);

        }


        // Sound icons follow playAudio.
        if (playAudio) {
            sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
        } else {
            sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
        }


        VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
        // An offline tile shows its play UI and the rest is skipped.
        if (null != videoUIHelp && !videoUIHelp.isOnline()) {
            videoUIHelp.setPlayUI(true);
            return;
        }

        boolean cameraOpenFlag = deviceConfig.getCameraInfo().isCameraOpenFlag();
        // After returning from settings, the slot list is reloaded once for a white-lamp device.
        if (gotoSetting && supportWhiteLamp) {
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            gotoSetting = false;
        }
        // Only the first onStart after onStop acts: an open camera reconnects, a closed one
        // redraws its closed state.
        if (cameraOpenFlag && mIsStop) {
            mIsStop = false;
            if (null != videoUIHelp) {
                videoUIHelp.setConnectFailView(true);
                videoUIHelp.retryConnect();
            }
        } else if (!cameraOpenFlag && mIsStop) {
            {
                mIsStop = false;
                if (null != videoUIHelp) {
                    videoUIHelp.updateCameraState(true);
                    videoUIHelp.findViewByTag("coloseView").setBackgroundResource(R.drawable.close_select_shape);
                }

            }
        }
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        // Marks the stop for onStart, stops a running recording and lets the selected tile stop
        // its stream when idle.
        mIsStop = true;
        if (recording) {
            stopRecordVideo(1);
        }
        if (null != getCurrentSelectVideo(mDeviceId)) {
            getCurrentSelectVideo(mDeviceId).stopStreamIfIdle();
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back returns to portrait and is consumed, and the lock is released after
        // two seconds if auto-rotate is on. In portrait, Back reports the session when a device is
        // selected and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {       // 拦截返回键
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.System.getInt(GroupLiveVideoActivity1.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                return true;
            }else {
                if (mDeviceId != null) {
                    onLiveVideoEvent();
                }
                exit();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        // The parent may not intercept, so a drag on the mic does not cancel the press.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (id == R.id.mic_image || id == R.id.landscape_mic_image) {
                        // When not talking, moves give interception back to the parent.
                        if (hiddenFucntionFlag) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (id == R.id.mic_image || id == R.id.landscape_mic_image) {
                        // Lifting the finger ends a talk started by the long press.
                        if (!hiddenFucntionFlag) {
                            stopTalk();
                        }
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            return true;
        }
        // Returning false leaves the event to the view, so its long click, which starts talk,
        // still fires.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only the first focus measures: a video area of 1080 x 900 with a 6 px gap gives
            // tiles of 537 x 447.
            if (mRootLayoutHeight <= 0) {
                mRootLayoutHeight = video_bg_layout.getHeight();
                mRootLayoutWidth = video_bg_layout.getWidth();

                mLineWidth = DensityUtils.dp2px(BaseApplication.getInstance(), 2.0f);
                mHeight = (int) ((video_bg_layout.getHeight() - mLineWidth) / 2.0f);
                mWidth = (int) ((video_bg_layout.getWidth() - mLineWidth) / 2.0f);


            }
        }
    }



    public void openColoseDevice(int position) {
        // The switch is reset off before the listener is attached, so the reset does not fire it,
        // and the listener acts only on user presses.
        device_switch.setChecked(false);
        device_switch.setOnCheckedChangeListener(new DeviceSwitchListener(this, position));
    }

    /**
     * 打开灯1
     */
    public void openLight1(View v) {
        // Turns the white lamp on with option 1 through the manager for the device kind; success
        // stores code 100 and the matching icon, failure shows a toast. openLight3, openLight6 and
        // openLight10 follow the same pattern with 101, 102 and 103.
        mLoadingDialog.showLoading(this);
        if (isOldDevice) {
            light_setting.setVisibility(View.GONE);
        } else {
            mNew_light_setting.setVisibility(View.GONE);
        }
        OpenLightCallBack lightCallback = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 100;
                light_imgBtn.setImageResource(R.drawable.light_one);
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleLight(1, lightCallback);
        } else {
            ledTimerManager.scheduleWhiteLamp(1, lightCallback);
        }
    }

    /**
     * 打开灯10
     */
    public void openLight10(View v) {
        // Option 10 stores code 103; this one always hides the old light panel.
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack lightCallback = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 103;
                light_imgBtn.setImageResource(R.drawable.light_ten);
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleLight(10, lightCallback);
        } else {
            ledTimerManager.scheduleWhiteLamp(10, lightCallback);
        }
    }

    /**
     * 打开灯3
     */
    public void openLight3(View v) {
        // Option 3 stores code 101.
        mLoadingDialog.showLoading(this);
        if (isOldDevice) {
            light_setting.setVisibility(View.GONE);
        } else {
            mNew_light_setting.setVisibility(View.GONE);
        }
        OpenLightCallBack lightCallback = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 101;
                light_imgBtn.setImageResource(R.drawable.light_three);
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleLight(3, lightCallback);
        } else {
            ledTimerManager.scheduleWhiteLamp(3, lightCallback);
        }
    }

    /**
     * 打开灯6
     */
    public void openLight6(View v) {
        // Option 6 stores code 102; this one always hides the old light panel.
        mLoadingDialog.showLoading(this);
        light_setting.setVisibility(View.GONE);
        OpenLightCallBack lightCallback = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                lightInterval = 102;
                light_imgBtn.setImageResource(R.drawable.light_six);
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleLight(6, lightCallback);
        } else {
            ledTimerManager.scheduleWhiteLamp(6, lightCallback);
        }
    }

    /**
     * 刷新DAC列表
     */
    public void refreshDACRecyclerView() {
        // Rebuilds the sensor list from the selected device's config. With no hub entries the
        // empty view shows and the list keeps its earlier contents; otherwise MOTION and
        // INNER_DOORBELL entries are dropped and JACK entries move to the front.
        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
        List<HubIoTBean> tmpList = deviceConfig.getHubIoTList();
        if (null == tmpList || tmpList.size() <= 0) {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            return;
        }
        dacInfoList.clear();
        dacInfoList.addAll(tmpList);
        Iterator<HubIoTBean> iterator = dacInfoList.iterator();
        while (iterator.hasNext()) {
            HubIoTBean hubIoTBean = iterator.next();
            if (hubIoTBean.getIoTType() == AIIoTTypeEnum.MOTION || hubIoTBean.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL) {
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

    public void screenAll(View v) {
        // Toggles the selected tile between the grid and the enlarged view. Its stream type must
        // be 1 to 4, otherwise params stays null and the margin step throws NullPointerException.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        // Stored 2 shows HD and any other value VGA; a missing key counts as 1.
        int currentIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 1);
        land_current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        getCurrentSelectVideo(mDeviceId).setQualityText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        int streamType = getCurrentSelectVideo(mDeviceId).getStreamType();
        boolean isLandscape = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        // isOnline comes from setRelativeUI. While offline, a stored 2 is applied through
        // setDeviceStreamUI, which switches to VGA and stores 1.
        if (!isOnline) {
            if (getCurrentVideo(streamType).getRenderView() != null) {
                getCurrentVideo(streamType).getRenderView().setBackground(null);
            }
            if (EasySP.getInstance(this).readInt(mDeviceId + "StreamIndex") == 2) {
                setDeviceStreamUI(2);
            }
            if (!isLandscape) {
                if (!isOneStream()) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setImageColor(v, streamType, isZoomed);
        }

        int toRight = 0;
        int toTop = 0;
        int toBottom = 0;
        int toLeft = 0;
        // 视频真实布局 1 左上   2 右上 3 左下  4 右下
        ConstraintLayout.LayoutParams params = null;
        View view = null;
        // Zooming in hides the other tiles and sets OSD size 14; zooming out gives the tile 1 dp
        // margins on its inner edges (tile 1 right and bottom, 2 left and bottom, 3 top and right,
        // 4 top and left) and OSD size 6.
        if (streamType == 1) {
            view = mBinding.firstVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toRight = 0;
                toLeft = 0;
                toBottom = 0;
                toTop = 0;
                videoZoomUIHind(true,false,false,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toTop = 0;
                toLeft = 0;
                toBottom = 1;
                toRight = 1;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 2) {
            view = mBinding.secondVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toLeft = 0;
                toTop = 0;
                toBottom = 0;
                toRight = 0;
                videoZoomUIHind(false,true,false,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toLeft = 1;
                toTop = 0;
                toBottom = 1;
                toRight = 0;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 3) {
            view = mBinding.thirdVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toRight = 0;
                toLeft = 0;
                toBottom = 0;
                toTop = 0;
                videoZoomUIHind(false,false,true,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toTop = 1;
                toLeft = 0;
                toBottom = 0;
                toRight = 1;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 4) {
            view = mBinding.fourthVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toTop = 0;
                toLeft = 0;
                toBottom = 0;
                toRight = 0;
                videoZoomUIHind(false,false,false,true,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toTop = 1;
                toLeft = 1;
                toBottom = 0;
                toRight = 0;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        }
        if (isZoomed) {
            // Zooming out shows all tiles again, switches to stream 1 and stores 1, so the next
            // quality tap picks HD.
            videoZoomUIHind(true,true,true,true,true);
            getCurrentSelectVideo(mDeviceId).switchStream(1);
            EasySP.getInstance(this).putInt(mDeviceId + "StreamIndex", 1);
            if (getCurrentVideo(streamType).getRenderView() != null) {
                getCurrentVideo(streamType).getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }

        } else {
            // The quality button is only restored in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!isOneStream()) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
        }
        // Margins and icons use isZoomed from before the tap; it flips last.
        if (!isZoomed) {
            params.rightMargin = DensityUtils.dp2px(this, 0);
            params.bottomMargin = DensityUtils.dp2px(this, 0);
            params.leftMargin = DensityUtils.dp2px(this, 0);
            params.topMargin = DensityUtils.dp2px(this, 0);
            view.setLayoutParams(params);
            mBinding.screenAllIv.setImageResource(R.mipmap.comeback_fourscreen);
            mBinding.landscapeControl.screenAll.setImageResource(R.mipmap.comeback_fourscreen);
            // mIsZoom true blocks selection changes in setSelectStatus while one tile is enlarged.
            mIsZoom = true;
        } else {
            params.rightMargin = DensityUtils.dp2px(this, toRight);
            params.bottomMargin = DensityUtils.dp2px(this, toBottom);
            params.leftMargin = DensityUtils.dp2px(this, toLeft);
            params.topMargin = DensityUtils.dp2px(this, toTop);
            view.setLayoutParams(params);
            mBinding.screenAllIv.setImageResource(R.drawable.multiscreen_comeout);
            mBinding.landscapeControl.screenAll.setImageResource(R.drawable.multiscreen_comeout);
            mIsZoom = false;
        }
        isZoomed = !isZoomed;
        // One layout pass applies the new margins and sizes.
        video_bg_layout.requestLayout();

    }

    public void setDisableViewVisible(boolean isShow) {
        // The overlay is forced visible with no device, a busy or offline tile, or a closed
        // camera; only otherwise does isShow decide.
        if (!TextUtils.isEmpty(mDeviceId)) {
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
            if (videoUIHelp != null) {
                boolean isBusy = videoUIHelp.isBusy();
                boolean isOnline = videoUIHelp.isOnline();
                boolean isOpenCamere = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().isCameraOpenFlag();
                if (disable_view != null) {
                    if (!isBusy && isOnline && isOpenCamere) {
                        disable_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    } else {
                        disable_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (disable_view != null) {
                disable_view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLightAuto(View v) {
        mLoadingDialog.showLoading(this);
        setLightAuto();
    }

    public void setRecordUI(boolean recording) {
        this.recording = recording;
        if (recording) {
            record_imgBtn.setImageResource(R.drawable.recording_on_select);
            landscape_record_video.setImageResource(R.drawable.land_record_on_selector);
        } else {
            record_imgBtn.setImageResource(R.drawable.recording_off_selector);
            landscape_record_video.setImageResource(R.drawable.land_record_off_selector);
        }
    }

    public void setRelativeUI(boolean isOnline, View v) {
        // Offline devices lose the landscape quality, rocker toggle and tile-zoom buttons, and the
        // bottom bar hides; v is not read.
        this.isOnline = isOnline;
        if (isOnline) {
            land_quality_btn_ll.setVisibility(View.VISIBLE);
            land_control_img_rl.setVisibility(View.VISIBLE);
            mScreenAllLl.setVisibility(View.VISIBLE);
        } else {
            land_quality_btn_ll.setVisibility(View.GONE);
            land_control_img_rl.setVisibility(View.GONE);
            relative_down.setVisibility(View.GONE);
            mScreenAllLl.setVisibility(View.GONE);
        }
    }

    public void setRenderBG(VideoUIHelp videoUIHelp) {
        // The selected tile gets the highlight frame and setVolume with dp_2, every other tile
        // dp_0 and no frame; tiles without a render view are skipped.
        if ((videoUIHelp instanceof PrimaryVideoUIHelp)) {
            if (mVideoUIHelp1.getRenderView() != null) {
                mVideoUIHelp1.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp1.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp1.getRenderView() != null) {
                mVideoUIHelp1.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp1.getRenderView().setBackgroundResource(0);
            }
        }

        if ((videoUIHelp instanceof SecondaryVideoUIHelp)) {
            if (mVideoUIHelp2.getRenderView() != null) {
                mVideoUIHelp2.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp2.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp2.getRenderView() != null) {
                mVideoUIHelp2.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp2.getRenderView().setBackgroundResource(0);
            }
        }

        if ((videoUIHelp instanceof StreamThreeVideoUIHelp)) {
            if (mVideoUIHelp3.getRenderView() != null) {
                mVideoUIHelp3.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp3.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp3.getRenderView() != null) {
                mVideoUIHelp3.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp3.getRenderView().setBackgroundResource(0);
            }
        }
        if ((videoUIHelp instanceof QuaternaryVideoUIHelp)) {
            if (mVideoUIHelp4.getRenderView() != null) {
                mVideoUIHelp4.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp4.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp4.getRenderView() != null) {
                mVideoUIHelp4.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp4.getRenderView().setBackgroundResource(0);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setSelectStatus(int position, String groupId, String deviceId) {
        // Moves the selection to the tile at position. While one tile is enlarged (mIsZoom true)
        // only the other tiles' highlight is cleared and the selection stays.
        this.position = position;
        setVideoUIStatus(position);
        /*不是全屏停掉摇杆转动*/
        if (mIsZoom) {
            return;
        }
        // A rocker still moving when the selection changes or is cleared stops the previous
        // device's pan/tilt, unless the preset fragment reports a cruise.
        if (((isRockerViewMove && !TextUtils.isEmpty(deviceId) && !deviceId.equals(mDeviceId)) || (isRockerViewMove && TextUtils.isEmpty(deviceId)))) {
            if (presetFragment != null && presetFragment.isItCruising()) {
                return;
            }
            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(new IResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i) {

                }
            });
        }
        // Rocker mode ends when another device is chosen.
        if (!TextUtils.isEmpty(mDeviceId) && !mDeviceId.equals(deviceId)) {
            resetLandRightReckerUI();
        }
        this.groupId = groupId;
        this.mDeviceId = deviceId;
        if (!TextUtils.isEmpty(mDeviceId)) {
            // isOldDevice is refreshed before loadDeviceConfig, which picks the LED manager from
            // it.
            isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        }
        initRockerView();
        // An empty tile stops here, after the rockers were rebound.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // With sound off, voice is still activated on the newly selected tile.
        if (!playAudio) {
            getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
        }
        VideoUIHelp selectVideoUiHelp = getCurrentSelectVideo(deviceId);
        loadDeviceConfig(mDeviceId);
        selectVideoUiHelp.setRenderBackground();
        if (selectVideoUiHelp.isOnline()) {
            initViews();
        } else {
            showDeviceCloseRl(false);
        }
        VideoUIHelp videoUIHelp = getCurrentSelectVideo(deviceId);
        // Quality labels come from the new device's stored choice.
        setStreamIndexUI();
        if (videoUIHelp != null) {
            //激活声音，并将声音切换到最新选中的view上
            if (hmMediaRenderView != null) {
                hmMediaRenderView = videoUIHelp.getRenderView();
                hmMediaRenderView.activateVoice();
            }
        }
        // The row for this tile feeds the share text.
        mCreentBean = getCreentBean(position);
        setShareText();
        refreshDACRecyclerView();
        // Open light and IR menus close, since they showed the previous device.
        if (infrared_setting.getVisibility() == View.VISIBLE) {
            infrared_setting.setVisibility(View.GONE);
        }
        if (light_setting.getVisibility() == View.VISIBLE) {
            light_setting.setVisibility(View.GONE);
        }
        if (mNew_light_setting.getVisibility() == View.VISIBLE) {
            mNew_light_setting.setVisibility(View.GONE);
        }
        // 初始化多灯组身参数
        if (!isOldDevice) {
            // Timed-light objects, the light icon and the slot rows are rebuilt for the new
            // device.
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            getLightInterval();
            initMonitorTimePeriodEvent();
        }

    }

    public void setShareText() {
        // A shared device shows its owner's name, or a default label when none is known; other
        // devices clear the text.
        if (isShared && mCreentBean != null) {
            String name = LocalDataCleaner.getInstance(this).getOwnerName(mCreentBean.getOwnerID());
            mBinding.shareTipTv.setText(String.format(getString(R.string.share_by_other_people_label),
                    TextUtils.isEmpty(name) ? getResources().getString(R.string.share_default_people_label) : name));
        } else {
            mBinding.shareTipTv.setText("");
        }
    }

    public void setStreamIndexUI() {
        // Stored 2 shows HD; any other value or a missing key shows VGA.
        int currentIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 1);
        land_current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        getCurrentSelectVideo(mDeviceId).setQualityText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
    }

    public void  showCapturePrompt() {
        // Shows the portrait or landscape prompt by orientationStatus; any pending hide is
        // replaced by a new one five seconds out.
        promptType = 2;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5 * 1000);

    }

    public void showInfraredSetting() {
        // irAuto true marks the close option, false the auto option.
        infrared_setting.setVisibility(View.VISIBLE);
        if (irAuto) {
            ir_close_10_iv.setImageResource(R.mipmap.select);
            ir_auto_iv.setImageResource(R.drawable.unselect);
        } else {
            ir_close_10_iv.setImageResource(R.drawable.unselect);
            ir_auto_iv.setImageResource(R.mipmap.select);
        }

    }

    public void showLightSetting(View v) {
        // Old devices get the old panel with every option unmarked. Others load the scheduler and
        // slots on first use, read the light code from the scheduler, show the new panel and
        // redraw its slot rows. The switch then marks the current option; codes 100 to 103 mark
        // images of the old panel.
        if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId)) {
            light_setting.setVisibility(View.VISIBLE);
            light_open_1_iv.setImageResource(R.drawable.unselect);
            light_open_3_iv.setImageResource(R.drawable.unselect);
            light_open_6_iv.setImageResource(R.drawable.unselect);
            light_open_10_iv.setImageResource(R.drawable.unselect);
            light_auto_iv.setImageResource(R.drawable.unselect);
            light_ir_iv.setImageResource(R.drawable.unselect);
        } else {
            if (mWhiteLightTimePeriodMannage == null) {
                mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
                mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
                mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            }
            lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
            new_light_auto_iv.setImageResource(R.drawable.unselect);
            new_light_ir_iv.setImageResource(R.drawable.unselect);
            mNew_light_setting.setVisibility(View.VISIBLE);
            for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
                initMultiLigheVjew(multilightTimeDataBase);
            }

        }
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
                if (isOldDevice) {
                    light_auto_iv.setImageResource(R.mipmap.select);
                } else new_light_auto_iv.setImageResource(R.mipmap.select);
                break;
            case 105:
                if (isOldDevice) {
                    light_ir_iv.setImageResource(R.mipmap.select);
                } else new_light_ir_iv.setImageResource(R.mipmap.select);
                break;
            default:
                break;
        }
    }

	public void showRecordPrompt() {
		// Same as showCapturePrompt with promptType 1.
		promptType = 1;
		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
			record_capture_prompt_layout.startAnimation(alpha_in);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		} else {
			land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
			land_record_capture_prompt_layout.startAnimation(alpha_in);
			land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
		}

		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5 * 1000);
	}

	public void soundOfforOn(boolean isSoundOff) {

		// true mutes the selected tile and shows the off icons; false activates its voice, unmutes
		// and shows the on icons. Without a selected tile nothing changes.
		if (getCurrentSelectVideo(mDeviceId) != null) {
			if (isSoundOff) {
				playAudio = false;
				sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
				landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
				getCurrentSelectVideo(mDeviceId).startMuting();
			} else {
				playAudio = true;
				getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
				sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
				landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
				getCurrentSelectVideo(mDeviceId).stopMuting();
			}

		}
	}

	public void startForActivity(int position) {
		// Offers devices not yet in the group: none gives a toast, portrait opens
		// SelectDeviceActivity under request 4000, landscape opens the side list fragment. The
		// cast needs loadDeviceList to return an ArrayList.
		List<ListDeviceBean> listDeviceBeans = screeningDevice();
		ArrayList<ListDeviceBean> arrayList = (ArrayList<ListDeviceBean>) listDeviceBeans;
		if (listDeviceBeans == null || listDeviceBeans.size() <= 0) {
			ToastUtils.show(getString(R.string.device_multiscreen_noselect));
		} else {
			if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
				Intent intent = new Intent(GroupLiveVideoActivity1.this, SelectDeviceActivity.class);
				intent.putExtra("uuid", mUUID);
				intent.putExtra("position", position);
				intent.putParcelableArrayListExtra("dataList", arrayList);
				startActivityForResult(intent, 4000);
			} else {
				deviceListFragmentAnimator(true);
				RelativeLayout.LayoutParams rL = (RelativeLayout.LayoutParams) mBinding.deviceListLayout.getLayoutParams();

				rL.width = mDisplayHeight * 3 / 3;
				mBinding.deviceListLayout.setLayoutParams(rL);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				VideoDeviceListFragment videoDeviceListFragment = new VideoDeviceListFragment();
				videoDeviceListFragment.setItemClickLinsner(this);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("dataList", arrayList);
				// The uuid of the first row that has one is passed on.
				for (int i = 0; i < mGroupData.size(); i++) {
					if (!TextUtils.isEmpty(mGroupData.get(i).getUuid())) {
						bundle.putString("uuid", mGroupData.get(i).getUuid());
						break;
					}

				}
				bundle.putInt("position", position);

				videoDeviceListFragment.setAraguments(bundle);
				fragmentTransaction.replace(R.id.device_list_fragment, videoDeviceListFragment);
				fragmentTransaction.commit();
			}
		}
	}

	protected void startVideo() {
		// Reconnects every tile except the selected one; with no selected device
		// getCurrentSelectVideo returns null and all four reconnect.
		if (getCurrentSelectVideo(mDeviceId) != mVideoUIHelp1) {
			mVideoUIHelp1.retryConnect();
		}
		if (getCurrentSelectVideo(mDeviceId) != mVideoUIHelp2) {
			mVideoUIHelp2.retryConnect();
		}

		if (getCurrentSelectVideo(mDeviceId) != mVideoUIHelp3) {
			mVideoUIHelp3.retryConnect();
		}

		if (getCurrentSelectVideo(mDeviceId) != mVideoUIHelp4) {
			mVideoUIHelp4.retryConnect();
		}
	}

	public void statTalk() {
		// Starts push-to-talk: the other controls stop taking clicks, the orientation is locked to
		// the current layout (portrait while the title bar shows), playback is muted and talkback
		// starts on the selected tile.
		hiddenFucntionFlag = false;

		sound_imgBtn.setClickable(false);
		ptz_imgBtn.setClickable(false);
		fullScreen_imgBtn.setClickable(false);
		capture_imgBtn.setClickable(false);
		record_imgBtn.setClickable(false);

		downTime = System.currentTimeMillis();

		if (title_rl.getVisibility() != View.GONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
		landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);

		VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
		if (videoUIHelp != null) {
			videoUIHelp.setTalkEnabled(true);
			videoUIHelp.getRenderView().activateVoice();
			videoUIHelp.startMuting();
			videoUIHelp.startTalkback();
		}

	}

	public void stopRecordVideo(int position) {

		if (getCurrentSelectVideo(mDeviceId) != null) {
			getCurrentSelectVideo(mDeviceId).stopRecording();
		}

	}

	public void stopSound() {
		// Mutes when the selected device's stored sound switch is set.
		boolean mSoundSwitch = EasySP.getInstance(this).getBoolean("sound_switch" + mDeviceId, false);

		if (!TextUtils.isEmpty(mDeviceId)) {
			if (mSoundSwitch) {
				soundOfforOn(true);
			}
		}
	}

	public void stopTalk() {
		// Ends push-to-talk: controls work again, the orientation lock is released in portrait, a
		// press under 500 ms such as 320 ms shows a toast, and touchUp restores sound.
		sound_imgBtn.setClickable(true);
		ptz_imgBtn.setClickable(true);
		fullScreen_imgBtn.setClickable(true);
		capture_imgBtn.setClickable(true);
		record_imgBtn.setClickable(true);

		hiddenFucntionFlag = true;
		if (title_rl.getVisibility() != View.GONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// 如果按住说话的时长特别短，弹出toast
		long keepTime = System.currentTimeMillis() - downTime;
		if (keepTime < 500) {
			showToast(R.string.warning_hold_to_talk_period_too_short);
		}

		// 恢复非对讲时的状态
		touchUp();
	}

	public void touchUp() {
		// Restores the speaker state from playAudio and stops talkback; with no selected device
		// nothing happens.
		if (TextUtils.isEmpty(mDeviceId)) {
			return;
		}
		if (!playAudio) {
			mBinding.portraitControlLayout.soundImgBtn.setImageResource(R.drawable.sound_off_selector);
			mBinding.landscapeControlLayout.landscapeSoundImage.setImageResource(R.drawable.land_sound_off_selector);
			getCurrentSelectVideo(mDeviceId).startMuting();
		} else {
			sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
			landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);

			getCurrentSelectVideo(mDeviceId).stopMuting();
		}
		getCurrentSelectVideo(mDeviceId).stopTalkback();
	}

	private void setLightAuto() {
		// Sets IR mode AUTO; success stores code 104 and, as in setLightIR, leaves the dialog open
		// when updateMultiLight sent slot requests.
		light_setting.setVisibility(View.GONE);
		mNew_light_setting.setVisibility(View.GONE);
		OpenLightCallBack callback = new OpenLightCallBack() {

			@Override
			public void onSuccess() {
				lightInterval = 104;
				light_imgBtn.setImageResource(R.drawable.light_auto);
				if (!updateMultiLight()) {
					mLoadingDialog.dismissAll();
				}

			}

			@Override
			public void onFail() {
				mLoadingDialog.dismissAll();
				showToast(R.string.warnning_request_failed);

			}
		};

		if (isOldDevice) {
			oldLedTimerManager.setIrMode(IRModeEnum.AUTO, callback);
		} else {
			ledTimerManager.setIrMode(IRModeEnum.AUTO, callback);
		}
	}

	public void setLightIR(View view) {
		mLoadingDialog.showLoading(this);
		setLightIR();
	}

	private static void hideView(View view, View view2) {
		view.setVisibility(View.GONE);
	}

	private void toggleSlot1(View view) {
		mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
	}

	private void toggleSlot2(View view) {
		mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
	}

	private void landscapeViewAnimateClick(View view) {
		landscapeViewAnimate();
	}

	private void dismissDialog(View view) {
		mBuilder.dismiss();
	}

	private void setTouchListener() {

		// Each call builds a new detector and replaces the touch listeners on all four render
		// views.
		GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent motionEvent) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Screen x, since the tapped tile may be narrower than the screen.
				float x = e.getRawX();
				int screenWidth = land_screen_rl.getWidth();

				// In landscape rocker mode a tap picks which pad shows; otherwise the tap is not
				// handled here.
				if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE && isLandRockerShowing) {
					// A tap in the left half shows the left rocker and anything else shows the
					// right one. For example, with a width of 1920 the split is at x = 960.
					// The result is not passed on, so the tile still gets the tap.
					if (x < screenWidth / 2) {
						land_left_rocker_rl.setVisibility(View.VISIBLE);
						land_right_rocker_rl.setVisibility(View.GONE);
						land_left_rocker_rl.invalidate();
					} else {
						land_left_rocker_rl.setVisibility(View.GONE);
						land_right_rocker_rl.setVisibility(View.VISIBLE);
					}
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onShowPress(MotionEvent motionEvent) {

			}

			@Override
			public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent motionEvent) {

			}
		});
		// The tiles' render views take every tap on the video, so the detector is fed from them.
		// It only watches: the render view still gets each event.
		for (int slot = VIDEOINDEX_1; slot <= VIDEOINDEX_4; slot++) {
			if (getCurrentVideo(slot).getRenderView() != null) {
				getCurrentVideo(slot).getRenderView().setOnTouchListener((v, event) -> {
					gestureDetector.onTouchEvent(event);
					return false;
				});
			}
		}
	}

	private void updateMultiLightStatu(final CheckBox checkBox, final boolean isOpen,
			final MultilightTimeDataBase data) {
		// Sends one slot through the scheduler. Success sets the box and the slot's open flag;
		// failure reverts the box and closes the dialog at once. Both outcomes count toward the
		// batch, so isRequestNum must already include this request. Setting the box fires
		// onCheckedChanged.
		mWhiteLightTimePeriodMannage.setWhiteLight(data, new OpenLightCallBack() {

			@Override
			public void onSuccess() {
				ZJLog.d("updateWhiteLightOpenFlag", "success lightInterval =" + lightInterval);
				checkBox.setChecked(isOpen);
				data.setOpenFlag(isOpen);
				// When a success is the batch's last answer, the setting panel hides and the
				// dialog closes.
				if (countLightAnswer()) {
					mNew_light_setting.setVisibility(View.GONE);
					mLoadingDialog.dismissAll();
				}

			}

			@Override
			public void onFail() {
				ZJLog.d("updateWhiteLightOpenFlag", "onFail lightInterval =" + lightInterval);

				checkBox.setChecked(!isOpen);
				mLoadingDialog.dismissAll();
				countLightAnswer();

			}
		});
	}

	/**
	 * Each setWhiteLight reply, success or failure, adds one. When the count reaches isRequestNum,
	 * every request of the batch has answered, so both counters go back to 0 and this returns
	 * true. isRequestNum must be set before the requests are sent.
	 */
	private boolean countLightAnswer() {
		settingMultiLightNum = settingMultiLightNum + 1;
		// With two requests, the first reply makes 1 and returns false; the second makes 2, resets
		// both counters and returns true.
		if (settingMultiLightNum != isRequestNum) {
			return false;
		}
		isNetWorkRequest = false;
		settingMultiLightNum = 0;
		isRequestNum = 0;
		return true;
	}

	/**
	 * Drag-only callback for the sensor grid: items move in four directions, swiping and
	 * long-press drag are off, and a dragged item shows the selected background until released.
	 */
	class ItemMoveCallback extends ItemTouchHelper.Callback {
		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;// 返回true表示支持侧滑
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;// 返回true表示支持长时间按压拖动动画
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			// Reordering is delegated to the adapter with both adapter positions.
			recyclerAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
					| ItemTouchHelper.RIGHT;
			int swipeFlags = 0;
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			View container_view = viewHolder.itemView.findViewById(R.id.container_view);
			// The normal background returns when the drag ends.
			container_view.setBackgroundResource(R.drawable.dac_recycler_item_bg);
			super.clearView(recyclerView, viewHolder);
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// Any active drag or swipe state gives the selected background.
			if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
				View container_view = viewHolder.itemView.findViewById(R.id.container_view);
				container_view.setBackgroundResource(R.drawable.dac_recycler_item_selected_bg);
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
				float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
				float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	void changeScreen() {

		// After two seconds the orientation lock is released if system auto-rotate is on;
		// otherwise the forced orientation stays.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 如果开启了自动旋转
				if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		}, 2000);

	}

	public String getCurrentDeviceId() {
		return mDeviceId;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void hindDeviceListFragment(boolean showDevice) {
		mBinding.deviceListLayout.setVisibility(showDevice ? View.VISIBLE : View.GONE);
	}

	protected void isIRLedAuto() {
		// The handler is passed along; IrAutoHandler updates irAuto from messages with what 303.
		DeviceManager.getInstance().checkTimePolicyState(mDeviceId, handler);
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press asks for RECORD_AUDIO and starts talk once granted; returning false leaves
		// the press to the view.
		requestPermission(Manifest.permission.RECORD_AUDIO, getString(R.string.audio_permission_propmt), () -> {
			statTalk();
		});

		return false;
	}

	public void showDeviceCloseRl(boolean show) {
		device_close_rl.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showDialog() {
		// Shows an alert that finishes the activity on confirm.
		AlertDialogUtil.getInstance().showAlertDialog(GroupLiveVideoActivity1.this, R.string.alert_title,
				getString(R.string.device_check_exception), () -> {
					finish();
				});
	}

    /**
     * Switch of the device-closed panel of one tile: turning it on (by the user, not by
     * openColoseDevice resetting it) opens the camera of the selected device.
     */
    private static class DeviceSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final GroupLiveVideoActivity1 activity;
        private final int position;

        DeviceSwitchListener(GroupLiveVideoActivity1 activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // position is handed on to changeDeviceOpenFlag, which acts on mDeviceId.
            if (buttonView.isPressed() && isChecked) {
                activity.changeDeviceOpenFlag(position);
            }
        }
    }
}
