package com.torrelia.care.viewer.main;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.DeviceStateEvent;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.framwork.manager.DeviceConfigManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

    protected String mDeviceId;
    private View mNew_light_setting;
    private DialogHelper mLoadingDialog;
    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    /**
     * 是否支持白光灯
     */
    private boolean supportWhiteLamp;
    /**
     * 是否为旧设备
     */
    private boolean isOldDevice;
    private CheckBox mTime_slot_1_checked;
    private CheckBox mTime_slot_2_checked;
    private MultiLightViewModle mMultiLightViewModle;

    private DeviceConfig deviceConfig;

    private int mRootLayoutHeight;
    private int mRootLayoutWidth;


    private int mLineWidth;
    private int mWidth;
    private int mHeight;
    private boolean gotoSetting;


    boolean hiddenFucntionFlag;

    public int lightInterval;


    protected long enterTime;//进入直播间的时间
    protected long loadingDuration;
    protected String deviceName;
    private boolean mIsStop;


    protected IrAutoHandler handler;

    public boolean deviceOpenFlag;
    public boolean exit;
    public boolean isLandRockerShowing;
    public boolean playAudio;
    boolean recording;

    LinearLayout device_close_rl;
    SwitchCompat device_switch;
    TextView land_current_quality_tv;
    ImageView landscape_sound_image;
    ImageButton light_imgBtn;
    View light_setting;
    RelativeLayout no_dac_view;
    RecyclerView recycler_view;
    ImageButton sound_imgBtn;
    ConstraintLayout video_bg_layout;


    /**
     * Runs on the main thread because it updates views. Only state 0 is handled here; every other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
        if (null == deviceStateEvent) return;
        if (deviceStateEvent.getDeviceState() == 0) {
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(deviceStateEvent.getDeviceId());
            if (videoUIHelp == null) return;
            getCreentBean(videoUIHelp.getStreamType());
            videoUIHelp.removeLocalData(null);
            videoUIHelp.setPlaybackState(true);
            // The tile has already been reset by this point. A null device id just skips the
            // selection check below.
            if (deviceStateEvent.getDeviceId() == null) {
                return;
            }
            // If the device being reset is the selected one, the selection is cleared. That makes
            // onResume, onStart and onStop treat the screen as having no device selected.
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
        int packageLevel = ChargePackageManager.getInstance().getPackageLevel(this, mDeviceId);
        // Maps package level 3, 2 and 1 to their own labels. Any other level, including 0 or
        // negative values, gets the fourth label.
        String packageName = packageLevel == 3 ? "\u9ad8\u7ea7" : packageLevel == 2 ? "\u6807\u51c6" : packageLevel == 1 ? "\u57fa\u7840" : "\u65e0";
        long currentTimeMillis = System.currentTimeMillis();
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        // Integer division drops the fraction, so 1999 ms counts as 1 s and falls in the first
        // bucket. For example, 7400 ms becomes 7 s and reports "5~10s". Anything over 10 s falls
        // in the last bucket.
        long loadingSeconds = loadingDuration / 1000L;
        UmengManager.reportLiveVideoEvent(this, "\u4e3b\u52a8\u6253\u5f00",
                loadingSeconds <= 1L ? "\u22641s" : loadingSeconds > 1L && loadingSeconds <= 5L ? "1~5s" : loadingSeconds > 5L && loadingSeconds <= 10L ? "5~10s" : "\u8d85\u65f6",
                deviceName, packageName, TimeUtils.formatTime(enterTime, "HH"), TimeUtils.formatTime(currentTimeMillis, "HH"), false, wifiConnected, false);
    }

    /**
     * 灯光时段选择弹窗
     */
    public void onMultiLightClick(MultilightTimeDataBase multilightTimeDataBase) {
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.multi_light_item_dialog, null);
        mBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        // The content view and the full-width bottom layout are applied after show(). AlertDialog
        // builds its own content when it is first shown, so setting it earlier would be replaced.
        mBuilder.show();
        Window window = mBuilder.getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        TextView tv_chege_name = (TextView) contentView.findViewById(R.id.chege_name);
        // Only TIME_WHITE_LAMP_CTRL_1 counts as slot 1. Any other policy id is treated as slot 2
        // and reads mTime_slot_2_checked.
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
        tv_chege_name.setOnClickListener(view -> onTimeSegmentSelectClick(isTimeSlot1, view));
        // 编辑
        contentView.findViewById(R.id.edit_multi_light).setOnClickListener(view -> onEditMultiLightClick(multilightTimeDataBase, view));
        // 取消关闭
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> onMultiLightCancelClick(view));
    }



    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
        // Paired with UmengManager.onResumeReport in onResume.
        UmengManager.onPauseReport(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no selected device, nothing below runs, including the resume report.
        if (TextUtils.isEmpty(mDeviceId)) return;

        VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
        // deviceOpenFlag is refreshed only when the selected tile exists. Otherwise it keeps its
        // previous value.
        if (videoUIHelp != null)
            deviceOpenFlag = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().isCameraOpenFlag();
        if (deviceOpenFlag) {
            // A camera that is open locks the screen to portrait. A closed one lets the sensor
            // choose the orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (null != videoUIHelp) {
                videoUIHelp.refreshCameraState(DeviceManager.getInstance().isDeviceOnline(mDeviceId));
                videoUIHelp.getVideoView().startMute();
                if (!TextUtils.isEmpty(mDeviceId)) {
                    // The sound state is kept per device under "sound_switch" plus the device id,
                    // and defaults to off.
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
        if (TextUtils.isEmpty(mDeviceId)) return;
        if (isLandRockerShowing && PhoneUtils.getInstance().isOppo()) {
            setOrientationPortrait();
        }
        // The stored value is the stream index plus one, so a missing key (0) means no saved
        // choice. A stored 1 gives index 0, which is shown as HD. Any larger value is shown as
        // VGA.
        int streamIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 0) - 1;
        if (streamIndex >= 0) {
            if (getCurrentSelectVideo(mDeviceId) != null) {

                getCurrentSelectVideo(mDeviceId).switchStream(streamIndex);

                getCurrentSelectVideo(mDeviceId).setVideoSize(streamIndex == 0 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);

            }
            land_current_quality_tv.setText(streamIndex == 0 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);

        }


        if (playAudio) {
            sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
        } else {
            sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
            landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
        }


        VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
        // An offline device returns here. That skips the light policy reload and the reconnect,
        // and mIsStop stays true until a later onStart gets past this point.
        if (null != videoUIHelp && !videoUIHelp.isOnline()) {
            videoUIHelp.setPlayUI(true);
            return;
        }

        // deviceConfig is the value last loaded by refreshDACRecyclerView.
        boolean cameraOpenFlag = deviceConfig.getCameraInfo().isCameraOpenFlag();
        // After returning from the settings screen, the time policies are reloaded once, and only
        // for devices with a white lamp.
        if (gotoSetting && supportWhiteLamp) {
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            gotoSetting = false;
        }
        // mIsStop is set only by onStop. That way the reconnect or the closed-camera view is
        // restored only when coming back from the background, not on the first start.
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
        // Set before the recording and stream are stopped so that the next onStart knows it must
        // reconnect.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {       // 拦截返回键
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, back only rotates to portrait and the activity stays open.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2 s, the forced portrait lock is released only if system
                        // auto-rotate is on. Otherwise portrait stays locked.
                        if (Settings.System.getInt(GroupLiveVideoActivity1.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                return true;
            }else {
                // The view event is reported only when a device is selected, because the report
                // reads its package level.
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
        // This stops the parent from taking the gesture while the mic button is held. On move,
        // control is handed back to the parent only when hiddenFucntionFlag is set.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (id == R.id.mic_image || id == R.id.landscape_mic_image) {
                        if (hiddenFucntionFlag) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (id == R.id.mic_image || id == R.id.landscape_mic_image) {
                        // Releasing the mic ends the talk session unless hiddenFucntionFlag is
                        // set.
                        if (!hiddenFucntionFlag) {
                            stopTalk();
                        }
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            // The event is consumed if the gesture handling throws IllegalArgumentException.
            return true;
        }
        // Returns false so that click and long-click handling on the same view still run.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Measured once, on the first focus after layout, when the sizes are non-zero.
            if (mRootLayoutHeight <= 0) {
                mRootLayoutHeight = video_bg_layout.getHeight();
                mRootLayoutWidth = video_bg_layout.getWidth();

                mLineWidth = DensityUtils.dp2px(BaseApplication.getInstance(), 2.0f);
                // This is half of the space left after one divider line. For example, a 1000 px
                // height with a 6 px line (2 dp at density 3) gives (1000 - 6) / 2 = 497.
                mHeight = (int) ((video_bg_layout.getHeight() - mLineWidth) / 2.0f);
                mWidth = (int) ((video_bg_layout.getWidth() - mLineWidth) / 2.0f);


            }
        }
    }



    public void openColoseDevice(int position) {
        // The switch is reset before the new listener is attached, so this reset does not reach
        // that listener.
        device_switch.setChecked(false);
        device_switch.setOnCheckedChangeListener(new DeviceSwitchListener(this, position));
    }

    /**
     * 打开灯1
     */
    public void openLight1(View v) {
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
                // lightInterval records the last confirmed duration. 100, 101, 102 and 103 stand
                // for 1, 3, 6 and 10, and it is set only on success.
                lightInterval = 100;
                light_imgBtn.setImageResource(R.drawable.light_one);
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        // Old devices use the legacy light timer and new devices use the white-lamp timer, both
        // with the same duration argument.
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

    private List<HubIoTBean> dacInfoList = new ArrayList<>();

    /**
     * 刷新DAC列表
     */
    public void refreshDACRecyclerView() {
        // Also refreshes the deviceConfig field that onStart reads.
        deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
        List<HubIoTBean> tmpList = deviceConfig.getHubIoTList();
        // A null or empty list shows the placeholder and returns before dacInfoList is touched.
        if (null == tmpList || tmpList.size() <= 0) {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            return;
        }
        dacInfoList.clear();
        dacInfoList.addAll(tmpList);
        // Removal goes through the iterator so the list can shrink during the loop. MOTION and
        // INNER_DOORBELL entries are never shown here.
        Iterator<HubIoTBean> iterator = dacInfoList.iterator();
        while (iterator.hasNext()) {
            HubIoTBean hubIoTBean = iterator.next();
            if (hubIoTBean.getIoTType() == AIIoTTypeEnum.MOTION || hubIoTBean.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL) {
                iterator.remove();
            }
        }
        // If every entry was filtered out, the placeholder is shown the same way as for an empty
        // source list.
        if (dacInfoList.size() > 0) {
            compareDacInfoList(dacInfoList);
            no_dac_view.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            no_dac_view.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
    }
}
