package com.torrelia.care.viewer.main;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.care.viewer.push.mediapush.PushRealTimeVideoActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.ShowWebViewActivity;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.callback.RequstPermissionCallback;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.framwork.manager.DeviceConfigCache;
import app.config.ServerUrls;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * Live-video screen for one device of a group. One activity handles clicks, checkbox changes and
 * device-list taps for both the portrait and landscape layouts.
 */
@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {
    protected String weakDeviceId;
    protected String groupId;
    protected String mDeviceId;
    protected String pairDeviceId;

    /**
     * Reads the cached config for deviceId, but the fish-eye and shared checks use mDeviceId. The
     * config, its device info, camera info and IoT info are dereferenced without null checks.
     */
    public void loadDeviceConfig(String deviceId) {
        deviceConfig = DeviceConfigCache.getInstance().getDeviceConfig(deviceId);
        fishEyeCamera = DeviceManager.getInstance().isFishEyeDevice(mDeviceId);
        isShared = DeviceManager.getInstance().isSharedDevice(mDeviceId);
        deviceInfo = deviceConfig.getDeviceInfo();
        deviceName = deviceInfo.getDeviceName();
        // The label and deviceName fall back to the same default string, so later toasts name the
        // device the same way the header does.
        mBinding.deviceNameTv.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.default_new_device_name) : deviceName);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(R.string.default_new_device_name);
        }
        CameraBean cameraInfo = deviceConfig.getCameraInfo();
        InnerIoTInfo innerIoTInfo = deviceConfig.getInnerIoTInfo();
        IoTHubInfo ioTHubInfo = deviceConfig.getIoTHubInfo();
        lensDevice(cameraInfo);
        supportRd = ioTHubInfo.isSupportHub();
        supportIRLed = cameraInfo.isSupportIRLed();
        supportWhiteLamp = innerIoTInfo.isSupportWhiteLamp();
        supportPtz = innerIoTInfo.isSupportPtz();
        // Capability flags are set even without a device id, but a LED timer manager is only
        // created when there is one.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        // Exactly one manager is created per call, chosen by isOldDevice.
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
        int id = v.getId();
        if (id == R.id.land_back_ll) {
            // orientationStatus is updated before changeScreen() runs. The full-screen branch
            // below does not update it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
            orientationStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            changeScreen();
        } else if (id == R.id.back_ll) {
            exit();
        } else if (id == R.id.fullScreen_imgBtn) {
            touchUp();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制横屏
            changeScreen();
        } else if (id == R.id.infrared_imgBtn) {
            showInfraredSetting();
        } else if (id == R.id.capture_imgBtn || id == R.id.landscape_cap_img) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
            videoUIHelp.capture();
        } else if (id == R.id.ptz_imgBtn) {
            selectPtz();
        } else if (id == R.id.mic_imgBtn) {
            // Shows the mic panel and hides the others. mSelectItem 2 marks the mic tab and 3 the
            // sensor tab.
            ptz_layout.setVisibility(View.GONE);
            mic_layout.setVisibility(View.VISIBLE);
            dac_layout.setVisibility(View.GONE);
            added_preset_icon.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.GONE);
            ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
            mic_imgBtn.setImageResource(R.mipmap.mic);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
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
            initRecyclerView();
            mSelectItem = 3;
        } else if (id == R.id.sound_imgBtn || id == R.id.landscape_sound_image) {
            // The sound state is kept per device under "sound_switch" + id, defaulting to false.
            // The old value goes to soundOfforOn() and the inverse is stored. For example, the
            // first tap passes false and stores true.
            boolean soundOfforOn = EasySP.init(this).getBoolean("sound_switch" + mDeviceId, false);
            soundOfforOn(soundOfforOn);
            EasySP.init(this).putBoolean("sound_switch" + mDeviceId, !soundOfforOn);
        } else if (id == R.id.quality_btn_ll || id == R.id.land_quality_btn_ll) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            // The stream index is kept per device, defaulting to 1. A stored 0 is mapped to 1, so
            // setDeviceStreamUI never receives 0.
            int defaultIndex = EasySP.init(this).getInt(mDeviceId + "StreamIndex", 1);
            setDeviceStreamUI(defaultIndex == 0 ? 1 : defaultIndex);
            isHD = !isHD;
        } else if (id == R.id.screen_all_ll || id == R.id.screen_all) {
            screenAll(null);
        } else if (id == R.id.record_imgBtn || id == R.id.landscape_record_video) {
            if (recording) {
                stopRecordVideo(0);
            } else {
                startRecordVideo();
            }
        } else if (id == R.id.preset_imgBtn) {
            // 预置点
            ptz_layout.setVisibility(View.GONE);
            added_preset_icon.setVisibility(View.GONE);
            mic_layout.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.VISIBLE);
            ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
            mic_imgBtn.setImageResource(R.drawable.mic_selector);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            preset_imgBtn.setImageResource(R.mipmap.preset_select);
        } else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {
            // Only prompt types 1 and 2 open the video list. Any other value still hides the
            // landscape prompt.
            if (promptType == 1) {
                startActivity(new Intent(this, VideoListActivity.class).putExtra("type", 1));
            } else if (promptType == 2) {
                startActivity(new Intent(this, VideoListActivity.class).putExtra("type", 2));
            }
            // The fade-out only plays when the prompt is actually showing.
            if (land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
                land_record_capture_prompt_layout.startAnimation(alpha_out);
                land_record_capture_prompt_layout.setVisibility(View.GONE);
            }
        } else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            // The storage permission is requested only on API 23 through 28. Below 23 there are no
            // runtime permissions, and from 29 this path shares without asking. On 23–28, sharing
            // runs only after the grant.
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
            // The pending auto-hide is removed first so it cannot fire after the prompt is already
            // closed.
            handler.removeCallbacks(hideRunnable);
            hidePrompt();
        } else if (id == R.id.weak_alarm_view) {
            if (weak_alarm_view.getVisibility() == View.VISIBLE) {
                weak_alarm_view.startAnimation(slide_up_alpha_out);
                weak_alarm_view.setVisibility(View.GONE);
            }
            // An alarm from the device already on screen, with no paired device, only shows a
            // toast. Otherwise the push video opens for the paired device if set, else for the
            // alarming device.
            if (!TextUtils.isEmpty(mDeviceId) && mDeviceId.equals(weakDeviceId) && TextUtils.isEmpty(pairDeviceId)) {
                showToast(getString(R.string.weak_notice_watch_video_tips, deviceName));
            } else {
                Intent intent = new Intent(this, PushRealTimeVideoActivity.class);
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
            // In AP mode the store page is not opened.
            if (apMode) {
                showToast(R.string.ap_mode_not_visit_dac_detail_tips);
                return;
            }
            Intent intent = new Intent(this, ShowWebViewActivity.class);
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
            // gotoSetting is set before the settings screen starts, and the result comes back with
            // code 2020.
            gotoSetting = true;
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("deviceId", mDeviceId);
            intent.putExtra("ap_mode", apMode);
            intent.putExtra("from_live_video", true);
            startActivityForResult(intent, 2020);
        } else if (id == R.id.new_light_cancel_btn) {
            // Only the CTRL_1 and CTRL_3 policies are compared with the two checkboxes. If either
            // differs from its stored open flag, the new state is submitted. Otherwise the panel
            // is just closed.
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
            // Time slot 1 maps to TIME_WHITE_LAMP_CTRL_1 and slot 2 to TIME_WHITE_LAMP_CTRL_3.
            // Nothing happens when that slot has no stored timer.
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
            // Toggles the landscape rocker. The pending runnable is cancelled before the bottom
            // bar is hidden and the rocker shown.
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

    /**
     * Any rotation hides the record/capture prompt and cancels its pending auto-hide. Entering
     * landscape marks the rocker as showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.removeCallbacks(hideRunnable);
        hidePrompt();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientationPortrait();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLansOritention();
            isLandRockerShowing = true;
        }
    }

    /**
     * requestWindowFeature must come before the content view is set, or the framework throws.
     * loadDeviceConfig runs after the binding exists because it writes the device name into
     * mBinding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible during live video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        // Results that carry no Intent, such as a plain back press, are ignored.
        if (data == null) {
            return;
        }
        // The device is added at the returned position, defaulting to 0.
        if (requestCode == 4000 && resultCode == 3000) {
            addedDevice(data.getIntExtra("position", 0), (LocalDataGroupBean) data.getSerializableExtra("bean"));
        } else if (resultCode == 2020) {
            boolean isDelete = data.getBooleanExtra("delete", false);
            boolean isTimerEdit = data.getBooleanExtra("timerEdit", false);
            Bundle bundle = data.getBundleExtra("bundle");
            MultilightTimeDataBase timeSetDataSubmitBean = bundle.getParcelable("MultiLight");
            // A new timer (neither edit nor delete) is appended. The list then has at least one
            // entry, so the empty-state group is hidden.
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
            // Delete removes the entry with the matching policy id; edit swaps it for the returned
            // bean. The break right after add() matters, because calling next() again after
            // changing the list would throw ConcurrentModificationException.
            Iterator<MultilightTimeDataBase> iterator = mCurrentMultiLightTime.iterator();
            while (iterator.hasNext()) {
                MultilightTimeDataBase timeSetDataSubmitBean2 = iterator.next();
                if (isDelete && timeSetDataSubmitBean.getPolicyId() == timeSetDataSubmitBean2.getPolicyId()) {
                    iterator.remove();
                    setCancelBtnColor(false);
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                    }
                    // Any policy other than TIME_WHITE_LAMP_CTRL_1 is treated as the second time
                    // slot.
                    if (timeSetDataSubmitBean2.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_1_group.setVisibility(View.GONE);
                    } else {
                        mTime_2_group.setVisibility(View.GONE);
                    }
                    break;
                }
                if (isTimerEdit && timeSetDataSubmitBean.getPolicyId() == timeSetDataSubmitBean2.getPolicyId()) {
                    iterator.remove();
                    mCurrentMultiLightTime.add(timeSetDataSubmitBean);
                    break;
                }
            }
            // Only a newly added timer gets its view built and its checkbox ticked. Edits and
            // deletes just refresh the interval below.
            if (!isTimerEdit) {
                if (!isDelete) {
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
            // Runs for add, edit and delete alike.
            getLightInterval();
        }
    }

    /**
     * Stops the joystick task and timer and disposes the connect-fail subscription. It also clears
     * the weak-notice flag so notifications stop treating this screen as open.
     */
    @Override
    protected void onDestroy() {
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
        NotificationManager.getInstance().setWeakNotice(false);
    }

    public int orientationStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected IrAutoHandler handler;
    private DeviceConfig deviceConfig;
    private DialogHelper mLoadingDialog;
    private boolean isOldDevice;
    private boolean isHD;// high clarity
    Animation alpha_out;
    Animation slide_bottom_out;
    Animation slide_up_alpha_out;
    ImageButton weak_close_btn, record_imgBtn, sound_imgBtn;
    ImageButton capture_imgBtn, fullScreen_imgBtn;
    ImageButton ptz_imgBtn, mic_imgBtn, dac_imgBtn, preset_imgBtn, infrared_imgBtn;
    LinearLayout back_ll, mic_layout;
    ConstraintLayout ptz_layout;
    View control_content_layout;
    boolean recording;
    private View added_preset_icon;
    LinearLayout record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close;
    LinearLayout land_record_capture_prompt_layout, land_record_capture_prompt_look;
    LinearLayout land_record_capture_prompt_share, land_record_capture_prompt_close;
    ImageView landscape_sound_image, landscape_record_video;
    LinearLayout screen_all_ll, quality_btn_ll, land_quality_btn_ll;
    private GroupLiveVideoMainBinding mBinding;
    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;
    public boolean isLandRockerShowing;
    protected String deviceName;
    protected DeviceBean deviceInfo;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    Button ir_cancel_btn, light_cancel_btn, new_light_cancel_btn;
    View infrared_setting, light_setting;
    RelativeLayout setting_rl;
    RelativeLayout relative_up, relative_down;
    RelativeLayout land_right_rocker_rl, no_dac_view;
    RelativeLayout dac_layout;
    public boolean supportIRLed, supportPtz;
    private boolean supportWhiteLamp;
    ImageView land_control_img;
    private boolean gotoSetting;
    public boolean supportRd;
    private int mSelectItem;
    private CheckBox mTime_slot_1_checked, mTime_slot_2_checked;
    private View mNew_light_setting;
    private View mTime_1_group, mTime_2_group, mAdded_group;
    RelativeLayout land_control_img_rl;
    public boolean exit;
    public boolean fishEyeCamera;
    public boolean apMode;
    protected Disposable connectFailDisp;
    Runnable runnable;
    Runnable hideRunnable;
    public boolean isShared;
    public int promptType;
    ConstraintLayout weak_alarm_view;
    private JoystickTimerTask vrPtzTimerTask;
    /**
     * A cancelled java.util.Timer cannot schedule again, so this one is only good until onDestroy.
     */
    private Timer timer = new Timer();

    // Updates the infrared button when the automatic infrared state (message 303) arrives
    private static class IrAutoHandler extends Handler {
        private GroupLiveVideoActivity1 activity;

        public IrAutoHandler(GroupLiveVideoActivity1 activity) {
            this.activity = new WeakReference<GroupLiveVideoActivity1>(activity).get();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // msg.obj must be a non-null Boolean. A null or another type makes the cast or
            // unboxing throw.
            if (msg.what == 303) {
                activity.irAuto = (boolean) msg.obj;
                if (!activity.irAuto) {
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                } else {
                    activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
                }
            }
        }
    }
}
