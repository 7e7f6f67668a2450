/*
 * Shows a camera's settings screen and writes the user's changes back to the device through the
 * viewer SDK. onCreate inflates the layout, initView looks up the views and wires them to this
 * activity, and initData reads the current state from the SDK and the cached DeviceConfig and
 * picks the doorbell or the general layout. Most edits (microphone, mounting position, infrared
 * choice) only change fields such as audioOpenFlag, inversionType, irMode and irAuto. Pressing
 * Save runs saveConfig, which chains asynchronous SDK calls and ends in finish(). The radio-style
 * infrared dialog and the status-lamp switch write to the device at once instead.
 */
package com.torrelia.care.viewer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.databinding.DeviceConfigMainBinding;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.output.CommonOutputParam;
import com.torrelia.framwork.bean.prop.DNSetProp;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.view.BottomDialog;
import com.torrelia.hubiotmodule.databinding.ActivityInfraredModeSettingBinding;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityInfraredModeSetting;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.network.JsonBeanUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BindEventBus
public class DeviceConfigSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    RelativeLayout device_switch_layout;
    RelativeLayout device_position_rl;
    RelativeLayout voice_rl,  multi_light_rl;
    RelativeLayout  infrared_light_mode_layout;
    View other_device_config,doorbell_device_config;
    private BottomDialog mBottomDialog;
    private String mDeviceId;
    private int mCameraId;
    private DeviceConfig mDeviceConfig;
    private boolean isSupportWhiteLamp;// 是否支持多种灯光模式
    /**
     * Pending microphone state. initData seeds it from the cached camera info, and only a
     * user-pressed toggle changes it; the device sees it only when Save runs saveConfig.
     */
    private boolean audioOpenFlag;
    private IZJViewerDevice viewerDevice;
    private CameraBean mCameraInfo;

    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    AppCompatTextView infrared_light_status;
    SwitchCompat audio_switch;
    ImageView position_up_iv, position_down_iv;
    ImageView device_position_select_bg;
    ImageButton close_select_imgBtn;
    TextView position_up_tv, position_down_tv, device_position_tv,multi_light_tv;
    private ConstraintLayout device_position_select_layout;
    View position_up_view, position_down_view;
    /**
     * Bit flags tested with &. This start value is replaced in initData by the cached inversion
     * type, then changed by the position rows and sent by setCamInversionType on save.
     */
    private int inversionType = InversionTypeEnum.VERTICAL_UP.intValue() | InversionTypeEnum.MIRROR_ENABLE.intValue();
    private DeviceConfigMainBinding mDataBind;
    /**
     * Handed to DeviceManager.checkTimePolicyState in initIrMode, so it must exist before initData
     * runs.
     */
    private IrStatusHandler mHandler;
    /**
     * True after the user picks the ir_close_10 row (or a 303 message reports true), false after
     * the ir_auto row; setIrMode reads it on save to choose closeIRLed10 or autoIRLed.
     */
    private boolean irAuto;
    /**
     * Receives messages on the main thread and turns message 303 into the text of
     * infrared_light_status; all other message codes are ignored.
     */
    private static class IrStatusHandler extends Handler{
        private DeviceConfigSettingActivity activity;
        public IrStatusHandler(DeviceConfigSettingActivity activity){
            WeakReference<DeviceConfigSettingActivity> mActivity = new WeakReference<>(activity);
            this.activity = mActivity.get();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // For 303 the obj must be a non-null Boolean, since the cast and unboxing throw for
            // anything else.
            if(msg.what == 303){
                activity.irAuto = (boolean)msg.obj;
                if(activity != null && activity.infrared_light_status != null) {
                    // Same label choice as showInfraredSetting: true gives the close-ten label,
                    // false the smart label.
                    if (activity.irAuto){
                        activity.infrared_light_status.setText(R.string.close_infrared_ten_label);
                    }else{
                        activity.infrared_light_status.setText(R.string.speed_playback_smart_label);
                    }
                }
            }
        }
    }

    /**
     * Registered as a field initializer because AndroidX only accepts registerForActivityResult
     * before the activity reaches STARTED. It is launched from the doorbell infrared row in
     * onClick.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result->{
        // Only result code 5000 carries a new mode; a cancel or any other code leaves the label
        // and irMode as they were.
        if (result==null ||result.getResultCode()!=5000){
            return;
        }

        Intent data = result.getData();
        if (data==null){
            return;
        }

        // A missing extra counts as AUTO. getInfraredModeText also stores the parsed mode in
        // irMode, so a later Save on a doorbell sends this mode.
        int infraredMode = data.getIntExtra("infrared_mode", IRModeEnum.AUTO.intValue());
        String showText = getInfraredModeText(infraredMode);
        infrared_light_status.setText(showText);
    });

    /**
     * Current infrared mode. initData reloads it from the SDK; it is sent by saveConfig for
     * doorbells and by setCamInversionType for white-lamp devices.
     */
    private IRModeEnum irMode = IRModeEnum.AUTO;
    private DeviceTypeEnum mDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData, whose initIrMode call passes the handler to DeviceManager.
        mHandler = new IrStatusHandler(this);
        // Inflated with no parent, and the root is handed to the base class, which hosts it
        // through setContentView(false, view).
        mDataBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.device_config_main, null, false);
        setContentView(false, mDataBind.getRoot());
        setTitleContent(R.string.device_settings);
        // The right title text acts as the Save button; the base class delivers its clicks to
        // rightClick.
        setRightText(R.string.save_btn);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * Looks up the views by id and registers this activity as their listener. The doorbell
     * infrared row is wired later in initData, and the status-lamp switches in setIndicatorLight.
     */
    private void initView() {
        device_position_rl = findViewById(R.id.device_position_rl);
        device_switch_layout = findViewById(R.id.device_switch_layout);
        voice_rl = findViewById(R.id.voice_rl);
        infrared_light_status = findViewById(R.id.infrared_light_status);
        multi_light_rl = findViewById(R.id.multi_light_rl);
        infrared_light_mode_layout = findViewById(R.id.infrared_light_mode_layout);
        audio_switch = findViewById(R.id.audio_switch);
        device_position_select_bg = findViewById(R.id.device_position_select_bg);
        position_up_iv = findViewById(R.id.position_up_iv);
        position_down_iv = findViewById(R.id.position_down_iv);
        device_position_rl = findViewById(R.id.device_position_rl);
        position_up_tv = findViewById(R.id.position_up_tv);
        position_down_tv = findViewById(R.id.position_down_tv);
        device_position_tv = findViewById(R.id.device_position_tv);
        multi_light_tv = findViewById(R.id.multi_light_tv);
        position_up_view = findViewById(R.id.position_up_view);
        position_down_view = findViewById(R.id.position_down_view);
        close_select_imgBtn = findViewById(R.id.close_select_imgBtn);
        other_device_config = findViewById(R.id.other_device_config);
        doorbell_device_config = findViewById(R.id.doorbell_device_config);
        device_position_select_layout=findViewById(R.id.device_position_select_layout);
        device_position_rl.setOnClickListener(this);
        multi_light_rl.setOnClickListener(this);
        close_select_imgBtn.setOnClickListener(this);
        audio_switch.setOnCheckedChangeListener(this);
        position_up_view.setOnClickListener(this);
        position_down_view.setOnClickListener(this);
        // The infrared row of the general section is reached through the data binding rather than
        // findViewById.
        mDataBind.otherDeviceConfig.infraredLightModeLayout.setOnClickListener(this);
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("deviceId");
        mCameraId = getIntent().getIntExtra("cameraId",0);
        IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        mDeviceType = device.getDeviceInfo().getDeviceType();
        // Starts from the mode the SDK reports as current, so dialogs and later saves begin from
        // the device's real state.
        irMode=ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getCurIRWorkMode();
        // Doorbells hide the general rows and swap infrared_light_mode_layout and
        // infrared_light_status for the doorbell copies, so every later label update goes to the
        // doorbell section.
        if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceType) {
            device_switch_layout.setVisibility(View.GONE);
            voice_rl.setVisibility(View.GONE);
            device_position_rl.setVisibility(View.GONE);
            other_device_config.setVisibility(View.GONE);
            doorbell_device_config.setVisibility(View.VISIBLE);
            infrared_light_mode_layout = findViewById(R.id.doorbell_infrared_light_mode_layout);
            infrared_light_mode_layout.setOnClickListener(this);
            infrared_light_status = mDataBind.doorbellDeviceConfig.infraredLightStatus;
            // getInfraredModeText sets irMode as a side effect as well as returning the label.
            String showText = getInfraredModeText(device.getCamInfo().getCurIRWorkMode().intValue());
            infrared_light_status.setText(showText);
        } else {
           other_device_config.setVisibility(View.VISIBLE);
           doorbell_device_config.setVisibility(View.GONE);
           // Other devices fill the infrared label through initIrMode, either at once or later
           // through the handler.
           initIrMode();
        }
        // Exactly one of the two timer managers is created, chosen by this flag; closeIRLed10
        // checks the same flag before using one.
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        if(isOldDevice) {
            oldLedTimerManager = new OldLedTimerManager(mDeviceId);
        }else{
            ledTimerManager = new LedTimerManager(mDeviceId);
        }
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        mDeviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
        // Cached camera info gives the starting microphone flag and inversion type.
        CameraBean info = mDeviceConfig.getCameraInfo();
        audioOpenFlag = info.isMicOpenFlag();
        inversionType = info.getCurInversionType();
        mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(),mDeviceId);
        isSupportWhiteLamp = mDeviceConfig.getInnerIoTInfo().isSupportWhiteLamp();//支持灯的时候，光调度功能显示，不支持灯的时候，依然展示红外灯功能，功能在红外灯列表中。
        if (isSupportWhiteLamp) {
            multi_light_rl.setVisibility(View.VISIBLE);
            int lightInterval = 0;
            if (isSupportWhiteLamp) {
                // New devices take the light interval from MultiLightScheduler, old devices from
                // DeviceManager's night-mode code. Each of the codes 100 to 105 and 107 selects a
                // label, for example 104 gives the auto-mode label; any other code leaves the
                // layout's default text.
                if (!isOldDevice)
                   lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
                else
                   lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
                // 多种灯的状态

                switch (lightInterval) {
                    case 105://红外模式
                        multi_light_tv.setText(R.string.light_infrared_mode);
                        break;
                    case 104:
                        multi_light_tv.setText(R.string.light_auto_mode);
                        break;
                    case 100:
                        multi_light_tv.setText(R.string.open_white_light_one_hour_label);
                        break;
                    case 101:
                        multi_light_tv.setText(R.string.open_white_light_three_hour_label);
                        break;
                    case 102:
                        multi_light_tv.setText(R.string.open_white_light_six_hour_label);
                        break;
                    case 103:
                        multi_light_tv.setText(R.string.open_white_light_ten_hour_label);
                        break;
                    case 107:
                        multi_light_tv.setText(R.string.white_light_on_time);
                        break;
                }
            } else {
                if (irMode==IRModeEnum.AUTO_NOLAMP){
                    multi_light_tv.setText(R.string.light_infrared_mode);
                } else  if (irMode == IRModeEnum.FULLCOLOR){
                    multi_light_tv.setText(R.string.light_colorful_mode);
                } else {
                    multi_light_tv.setText(R.string.light_auto_mode);
                }
            }
        } else {
            // Without a white lamp, the infrared row shows only if the camera reports an IR LED
            // and isSupporIrAuto is not "1". Because "1" is also the fallback, a device with no
            // usable DNSET entry hides the row.
            multi_light_rl.setVisibility(View.GONE);
            if (ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().isSupportIRLed() && !"1".equals(isSupporIrAuto(mDeviceId))) {
                infrared_light_mode_layout.setVisibility(View.VISIBLE);
            } else {
                infrared_light_mode_layout.setVisibility(View.GONE);
            }
        }
        // The switch listener is already attached, but onCheckedChanged ignores this call because
        // the switch is not pressed.
        if(audioOpenFlag) {
            audio_switch.setChecked(true);
        }else {
            audio_switch.setChecked(false);
        }
        // VERTICAL_UP is tested first, so it wins if both bits are set. If neither bit is set, the
        // position views keep their layout defaults.
        if ((inversionType & InversionTypeEnum.VERTICAL_UP.intValue()) > 0) {
            device_position_tv.setText(getString(R.string.setting_camera_position_up));
            position_up_view.setBackgroundResource(R.drawable.device_position_bg);
            position_up_iv.setImageResource(R.mipmap.position_up);
            position_down_view.setBackgroundResource(R.drawable.device_position_unselected_bg);
            position_down_iv.setImageResource(R.drawable.position_down_unselected);
        }else if ((inversionType & InversionTypeEnum.VERTICAL_DOWN.intValue()) > 0) {
            device_position_tv.setText(getString(R.string.setting_camera_position_up_down));
            position_up_view.setBackgroundResource(R.drawable.device_position_unselected_bg);
            position_up_iv.setImageResource(R.drawable.position_up_unselected);
            position_down_view.setBackgroundResource(R.drawable.device_position_bg);
            position_down_iv.setImageResource(R.mipmap.position_down);
        }
        // Baseline for saveConfig, which only calls the SDK when the camera switch differs from
        // this cached flag.
        mCameraInfo = mDeviceConfig.getCameraInfo();
        mDataBind.otherDeviceConfig.deviceSwitch.setChecked(mCameraInfo.isCameraOpenFlag());

        // Must run after the section visibility above is set, because setIndicatorLight branches
        // on whether other_device_config is visible.
        setIndicatorLight();
    }

    /**
     * Set in initData; decides which LED timer manager exists.
     */
    private boolean isOldDevice = false;

    /**
     * Stay null until initBottomDialogView inflates the two-option infrared dialog;
     * showInfraredSetting dereferences them, so it needs that dialog built first.
     */
    private ImageView ir_close_10_iv = null;
    private ImageView ir_auto_iv = null;
    /**
     * Wires the two-option infrared dialog's rows to onClick and sets their selection marks from
     * irAuto.
     */
    private void initBottomDialogView(View view) {
        View ir_close_10 = view.findViewById(R.id.ir_close_10);
        View ir_auto = view.findViewById(R.id.ir_auto);
        View ir_cancel_btn = view.findViewById(R.id.ir_cancel_btn);
        ir_close_10_iv = view.findViewById(R.id.ir_close_10_iv);
        ir_auto_iv = view.findViewById(R.id.ir_auto_iv);
        ir_close_10.setOnClickListener(this);
        ir_auto.setOnClickListener(this);
        ir_cancel_btn.setOnClickListener(this);
        showInfraredSetting();
    }
    /**
     * Returns the ircut type of the first DNSET entry in the device's inner IoT list whose prop
     * JSON parses to a DNSetProp with a non-empty type. Parse failures and empty types are
     * skipped, and "1" is returned when nothing matches. Example: one DNSET entry with ircutType
     * "2" returns "2", which makes onClick open the two-option dialog.
     */
    private String isSupporIrAuto(String mDeviceId) {
        final InnerIoTInfo innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).getInnerIoTInfo();
        List<InnerIoTBean> list = innerIoTInfo.getIoTList();
        for (InnerIoTBean iot : list) {
            if(iot.getIoTType() == AIIoTTypeEnum.DNSET){
                DNSetProp probean = JsonBeanUtil.fromJson(iot.getProp(), DNSetProp.class);
                if(probean != null){
                    String ircutType = probean.getIrcutType();
                    if(!TextUtils.isEmpty(ircutType)){
                        return ircutType;
                    }
                }
            }
        }
        return "1";
    }


    /**
     * Sets up the radio-style infrared dialog. Each button shows progress, stores the chosen mode
     * in irMode, updates the checks, sends the mode to the device at once through saveIrMode and
     * closes the dialog.
     */
    private void initInfraredModeSetting(ActivityInfraredModeSettingBinding binding){
        binding.autoModeRb.setVisibility(View.GONE);
        // Auto is checked as a default only; the SDK mode read at the end of this method replaces
        // it.
        binding.autoModeRb.setChecked(true);
        binding.openModeRb.setChecked(false);
        binding.closeModeRb.setChecked(false);
        binding.autoModeRb.setOnClickListener(v->{
            progressDialogs();
            irMode = IRModeEnum.AUTO;
            initIrMode(binding, irMode);
            saveIrMode(irMode);
            mBottomDialog.dismiss();
        });


        binding.openModeRb.setOnClickListener(v->{
            progressDialogs();
            irMode= IRModeEnum.IR;
            initIrMode(binding, irMode);
            saveIrMode(irMode);
            mBottomDialog.dismiss();
        });

        binding.closeModeRb.setOnClickListener(v->{
            progressDialogs();
            irMode= IRModeEnum.FULLCOLOR;

            initIrMode(binding, irMode);
            saveIrMode(irMode);
            mBottomDialog.dismiss();
        });
        // Reloads the current mode from the SDK, dropping any value irMode held before the dialog
        // opened.
        irMode= ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getCurIRWorkMode();
        initIrMode(binding, irMode);
    }

    /**
     * Maps a mode value to its label and stores the matching enum in irMode. A value matching none
     * of AUTO, IR or FULLCOLOR returns the auto label and leaves irMode unchanged.
     */
    private String getInfraredModeText(int modeValue) {
        String infraredText = getString(R.string.auto_mode);
        if (IRModeEnum.AUTO.intValue() == modeValue) {
            irMode = IRModeEnum.AUTO;
            infraredText = getString(R.string.auto_mode);
        } else if (IRModeEnum.IR.intValue() == modeValue) {
            irMode = IRModeEnum.IR;
            infraredText = getString(R.string.scenes_peripherals_open);
        } else if (IRModeEnum.FULLCOLOR.intValue() == modeValue) {
            irMode = IRModeEnum.FULLCOLOR;
            infraredText = getString(R.string.switch_off_label);
        }

        return infraredText;
    }

    /**
     * Modes other than AUTO, IR and FULLCOLOR, such as AUTO_NOLAMP, leave all three buttons as
     * they were.
     */
    private void initIrMode(ActivityInfraredModeSettingBinding binding, IRModeEnum irMode) {
        if (IRModeEnum.AUTO == irMode) {
            binding.autoModeRb.setChecked(true);
            binding.openModeRb.setChecked(false);
            binding.closeModeRb.setChecked(false);
        } else if (IRModeEnum.IR == irMode) {
            binding.autoModeRb.setChecked(false);
            binding.openModeRb.setChecked(true);
            binding.closeModeRb.setChecked(false);
        } else if (IRModeEnum.FULLCOLOR == irMode) {
            binding.autoModeRb.setChecked(false);
            binding.openModeRb.setChecked(false);
            binding.closeModeRb.setChecked(true);
        }
    }

    /**
     * For ircut type "3" the label comes straight from irMode. For any other type DeviceManager
     * checks the time policy, and the answer arrives through mHandler as message 303.
     */
    private void initIrMode(){
        if (!"3".equals(isSupporIrAuto(mDeviceId))){
           DeviceManager.getInstance().checkTimePolicyState(mDeviceId,mHandler);
        }else {
            if (IRModeEnum.AUTO == irMode) {
                infrared_light_status.setText(R.string.auto_mode);
            } else if (IRModeEnum.IR == irMode) {
                infrared_light_status.setText(R.string.scenes_peripherals_open);
            }else if (IRModeEnum.FULLCOLOR == irMode) {
                infrared_light_status.setText(R.string.switch_off_label);
            }
        }
    }

    /**
     * Sends the mode right away rather than on Save. The label changes only on success; on error
     * irMode keeps the new value and only the progress dialog closes.
     */
    private void saveIrMode(IRModeEnum mode) {
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCamIRMode(mode, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (IRModeEnum.AUTO == mode) {
                    infrared_light_status.setText(R.string.auto_mode);
                } else if (IRModeEnum.IR == mode) {
                    infrared_light_status.setText(R.string.scenes_peripherals_open);
                } else if (IRModeEnum.FULLCOLOR == mode) {
                    infrared_light_status.setText(R.string.switch_off_label);
                }
                dismissDialog();
            }

            @Override
            public void onError(int errorCode) {
                dismissDialog();
            }
        });
    }

    /**
     * Doorbells only send irMode and close the screen on success. Other devices save the
     * microphone flag first; its success callback either goes through setIrMode or straight to
     * setCamInversionType, and both routes end in finish().
     */
    private void saveConfig() {
        if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceType) {
            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCamIRMode(irMode, new IResultCallback() {
                @Override
                public void onError(int errorCode) {
                    dismissDialog();
                }

                @Override
                public void onSuccess() {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }
        // 保存麦克风开关
        viewerDevice.setMicOpenFlag(audioOpenFlag, new IResultCallback() {
            @Override
            public void onError(int errCode) {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setMicOpenFlag(audioOpenFlag);
                boolean supportIRLed = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().isSupportIRLed();
                // The infrared step runs only for devices without a white lamp that have an IR LED
                // and an ircut type other than "3"; otherwise the chain goes straight to the
                // inversion step.
                if(!isSupportWhiteLamp && supportIRLed && !"3".equals(isSupporIrAuto(mDeviceId))){
                    setIrMode();
                } else{
                    setCamInversionType();
                }
            }

        });
        // Runs right after the microphone request is issued, not after it answers, so its
        // callbacks can interleave with the save chain. An unchanged switch only shows the toast
        // for its current state.
        if (mCameraInfo.isCameraOpenFlag() != mDataBind.otherDeviceConfig.deviceSwitch.isChecked()) {
            changeDeviceOpenFlag(mDataBind.otherDeviceConfig.deviceSwitch.isChecked());
        } else {
            if(mDataBind.otherDeviceConfig.deviceSwitch.isChecked())
                showToast(R.string.open_device_show_tips);
            else
                showToast(R.string.close_device_show_tips);
        }
    }

    /**
     * irAuto true means the ir_close_10 row was chosen, so closeIRLed10 runs; false runs
     * autoIRLed. Both continue to setCamInversionType on success.
     */
    private void setIrMode(){
        if (!irAuto){
            autoIRLed();
        } else {
            closeIRLed10();
        }
    }

    /**
     * Shows its own progress dialog. On error the switch is flipped back to the old value; on
     * success the cached flag is updated, so the next comparison in saveConfig uses the new
     * baseline.
     */
    private void changeDeviceOpenFlag(final boolean open) {
        progressDialogs();
        viewerDevice.setCameraOpenFlag(open, new IResultCallback() {
            @Override
            public void onError(int i) {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
                mDataBind.otherDeviceConfig.deviceSwitch.setChecked(!open);
            }

            @Override
            public void onSuccess() {
                mDeviceConfig.getCameraInfo().setCameraOpenFlag(open);
                if(open)
                    showToast(R.string.open_device_show_tips);
                else
                    showToast(R.string.close_device_show_tips);
                dismissDialog();
            }
        });
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }

    @Override
    public void rightClick(@NotNull View v) {
        progressDialogs();
        saveConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 comes back from MultiLightSettingActivityEx opened without a white lamp.
        // Request 1001 comes back from MultiLightSettingActivityEx.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The returned ir_mode extra defaults to the current mode. AUTO_NOLAMP and
                // FULLCOLOR get their own labels, and every other mode shows the auto label.
                irMode=IRModeEnum.vauleOfInt(data.getIntExtra("ir_mode", irMode.intValue()));
                if (irMode==IRModeEnum.AUTO_NOLAMP){
                    multi_light_tv.setText(R.string.light_infrared_mode);
                } else  if (irMode == IRModeEnum.FULLCOLOR){
                    multi_light_tv.setText(R.string.light_colorful_mode);
                } else {
                    multi_light_tv.setText(R.string.light_auto_mode);
                }

            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // A missing extra counts as 104, the auto label. Unknown codes hit the default
                // branch and keep the current text.
                switch (data.getIntExtra("light_interval", 104)) {
                    case 105://红外模式
                        multi_light_tv.setText(R.string.light_infrared_mode);
                        break;
                    case 104:
                        multi_light_tv.setText(R.string.light_auto_mode);
                        break;
                    case 100:
                        multi_light_tv.setText(R.string.open_white_light_one_hour_label);
                        break;
                    case 101:
                        multi_light_tv.setText(R.string.open_white_light_three_hour_label);
                        break;
                    case 102:
                        multi_light_tv.setText(R.string.open_white_light_six_hour_label);
                        break;
                    case 103:
                        multi_light_tv.setText(R.string.open_white_light_ten_hour_label);
                        break;
                    case 107:
                        multi_light_tv.setText(R.string.white_light_on_time);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        final int id = compoundButton.getId();
        if (!compoundButton.isPressed()) {
            return;
        }
        if (id == R.id.audio_switch) {
            audioOpenFlag = checked;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Toggles the position selector popup and its dimmed background together.
        if (id == R.id.device_position_rl) {
            if (device_position_select_layout.getVisibility()==View.VISIBLE) {
                device_position_select_bg.setVisibility(View.GONE);
                device_position_select_layout.setVisibility(View.GONE);
            } else {
                device_position_select_bg.setVisibility(View.VISIBLE);
                device_position_select_layout.setVisibility(View.VISIBLE);
            }
            /**
             * 多种灯光策略
             */
        } else if (id == R.id.multi_light_rl) {
            // White-lamp devices open the light settings with request 1001 and no mode; others
            // pass the current irMode with request 1000. onActivityResult handles both.
            if (isSupportWhiteLamp) {// 新的多种灯光策略
                Intent intent = new Intent(DeviceConfigSettingActivity.this, MultiLightSettingActivityEx.class);
                intent.putExtra("deviceId", mDeviceId);
                startActivityForResult(intent, 1001);
            } else
            {
                Intent intent = new Intent(DeviceConfigSettingActivity.this, MultiLightSettingActivityEx.class);
                intent.putExtra("ir_mode", irMode.intValue());
                intent.putExtra("deviceId", mDeviceId);
                startActivityForResult(intent, 1000);
            }
        } else if (id == R.id.close_select_imgBtn) {
            device_position_select_bg.setVisibility(View.GONE);
            device_position_select_layout.setVisibility(View.GONE);
            if ((inversionType & InversionTypeEnum.VERTICAL_UP.intValue()) > 0) {
                device_position_tv.setText(getString(R.string.setting_camera_position_up));
            } else if ((inversionType & InversionTypeEnum.VERTICAL_DOWN.intValue()) > 0) {
                device_position_tv.setText(getString(R.string.setting_camera_position_up_down));
            }
        } else if(id == R.id.position_up_view){
                // Old devices get VERTICAL_UP alone, newer ones VERTICAL_UP with MIRROR_ENABLE.
                // The choice is only pending until Save.
                inversionType = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId) ? InversionTypeEnum.VERTICAL_UP.intValue() : InversionTypeEnum.VERTICAL_UP.intValue() | InversionTypeEnum.MIRROR_ENABLE.intValue();
                device_position_tv.setText(getString(R.string.setting_camera_position_up));
                position_up_view.setBackgroundResource(R.drawable.device_position_bg);
                position_up_iv.setImageResource(R.mipmap.position_up);
                position_down_view.setBackgroundResource(R.drawable.device_position_unselected_bg);
                position_down_iv.setImageResource(R.drawable.position_down_unselected);
        } else if(id == R.id.position_down_view){
            inversionType = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId) ? InversionTypeEnum.VERTICAL_DOWN.intValue() : InversionTypeEnum.VERTICAL_DOWN.intValue() | InversionTypeEnum.MIRROR_ENABLE.intValue();
                device_position_tv.setText(getString(R.string.setting_camera_position_up_down));
                position_up_view.setBackgroundResource(R.drawable.device_position_unselected_bg);
                position_up_iv.setImageResource(R.drawable.position_up_unselected);
                position_down_view.setBackgroundResource(R.drawable.device_position_bg);
                position_down_iv.setImageResource(R.mipmap.position_down);
        } else if (id == R.id.infrared_light_mode_layout) {
            // Ircut type "2" opens the two-option dialog, which only changes irAuto locally; any
            // other type opens the radio dialog, which writes the mode to the device immediately.
            if ("2".equals(isSupporIrAuto(mDeviceId))){
                View view = getLayoutInflater().inflate(R.layout.device_setting_infrared_setting, null, false);
                initBottomDialogView(view);
                mBottomDialog = new BottomDialog(this, view, null);
                mBottomDialog.show();
            }else {
                ActivityInfraredModeSettingBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_infrared_mode_setting, null, false);
                initInfraredModeSetting(binding);
                mBottomDialog = new BottomDialog(this, binding.getRoot(), null);
                mBottomDialog.show();
            }
        } else if (id == R.id.ir_close_10){
            // Applied to the device only on Save, through setIrMode and closeIRLed10.
            irAuto = true;
            showInfraredSetting();
            mBottomDialog.dismiss();
        } else if  (id == R.id.ir_auto){
            irAuto = false;
            showInfraredSetting();
            mBottomDialog.dismiss();
        } else if (id == R.id.ir_cancel_btn) {
            mBottomDialog.dismiss();
        }else if (id == R.id.doorbell_infrared_light_mode_layout) {
            // Doorbells use a separate infrared screen; its result comes back through the launcher
            // field and needs result code 5000.
            Intent intent = new Intent(this, ActivityInfraredModeSetting.class);
            intent.putExtra("deviceId", mDeviceId);

            launcher.launch(intent);
        }
    }

    /**
     * Updates both the row label and the dialog marks from irAuto; the dialog image views must
     * already be set by initBottomDialogView.
     */
    public void showInfraredSetting(){
        if (irAuto){
            infrared_light_status.setText(R.string.close_infrared_ten_label);
            ir_close_10_iv.setImageResource(R.mipmap.select);
            ir_auto_iv.setImageResource(R.drawable.unselect);
        } else {
            infrared_light_status.setText(R.string.speed_playback_smart_label);
            ir_close_10_iv.setImageResource(R.drawable.unselect);
            ir_auto_iv.setImageResource(R.mipmap.select);
        }
    }

    /**
     * Does nothing when viewerDevice is null. On success it caches AUTO as the current mode,
     * removes both default DNSET time policies without a callback, and moves on to the inversion
     * step.
     */
    public void autoIRLed() {
        if (viewerDevice != null) {
                viewerDevice.setCamIRMode(IRModeEnum.AUTO, new IResultCallback() {
                    @Override
                    public void onError(int i) {
                        dismissDialog();
                        showToast(R.string.warnning_request_failed);
                    }

                    @Override
                    public void onSuccess() {
                        irAuto = true;
                        DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setCurIRWorkMode(IRModeEnum.AUTO.intValue());
                        DeviceManager.getInstance().deleteTimerPolicy(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_1.intValue(), null);
                        DeviceManager.getInstance().deleteTimerPolicy(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_2.intValue(), null);
                        setCamInversionType();
                    }
                });
        }
    }

    /**
     * Both managers report through the same callback; success moves on to setCamInversionType and
     * failure stops the chain with a toast.
     */
    public void closeIRLed10() {
        OpenLightCallBack callBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                irAuto = false;
                setCamInversionType();
            }

            @Override
            public void onFailure() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.closeIRLed10(callBack);
        } else {
            ledTimerManager.scheduleDefaultDnset(callBack);
        }
    }

    /**
     * Last step of the save chain. If the SDK's current inversion equals the pending one, the
     * activity closes without sending anything, which also skips the white-lamp IR mode write
     * below. Otherwise the inversion is sent and cached, and white-lamp devices then send irMode
     * and cache it as the IR-cut mode before closing.
     */
    private void setCamInversionType() {
        int inver = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getCurInversionType();
        if(inver == inversionType){
            finish();
            return;
        }
            viewerDevice.setCamInversionType(inversionType, new IResultCallback() {
                @Override
                public void onError(int errCode) {
                    dismissDialog();
                    showToast(R.string.warnning_request_failed);
                }

                @Override
                public void onSuccess() {
                    DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setCurInversionType(inversionType);
                    if(isSupportWhiteLamp) {
                        viewerDevice.setCamIRMode(irMode, new IResultCallback() {
                            @Override
                            public void onError(int i) {
                                dismissDialog();
                                showToast(R.string.warnning_request_failed);
                            }

                            @Override
                            public void onSuccess() {
                                DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setIRCutMode(irMode.intValue());
                                dismissDialog();
                                finish();
                            }
                        });
                        return;
                    }
                    finish();
                }
            });
        }

    /**
     * When the device supports a status lamp, shows the lamp switch in whichever section is
     * visible and sets it from getCurLedStatus() == 1. A user press sends INNER_STATE_LAMP with
     * "1" or "0".
     */
    private void setIndicatorLight(){
        IZJViewerIoT iot = ZJViewerSdk.getInstance().newIoTInstance(mDeviceId);
        iot.getInnerIoTInfo().getIoTList();

        InnerIoTInfo iotInfo = iot.getInnerIoTInfo();
        DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
        if(iotInfo.isSupportStatusLamp()){
            if (other_device_config.getVisibility()==View.VISIBLE){
                mDataBind.otherDeviceConfig.operatingLightLayout.setVisibility(View.VISIBLE);
                mDataBind.otherDeviceConfig.operatingLightSwitch.setChecked(deviceBean.getCurLedStatus() == 1);
                mDataBind.otherDeviceConfig.operatingLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Also stops the loop where the error handler's setChecked(!isChecked)
                        // would send a second control request.
                        if(!buttonView.isPressed()){
                            return;
                        }
                        progressDialogs();
                        iot.ctrlAIIotDevice(AIIoTTypeEnum.INNER_STATE_LAMP, 0, JsonBeanUtil.toJson(new CommonOutputParam(isChecked ? "1" : "0")), new IResultCallback() {
                            @Override
                            public void onError(int i) {
                                dismissDialog();
                                showToast(getString(R.string.warnning_request_failed) + ",error:" + i);
                                // Restores the switch to its pre-press state so it matches the
                                // device after a failed request.
                                mDataBind.otherDeviceConfig.operatingLightSwitch.setChecked(!isChecked);
                            }
                            @Override
                            public void onSuccess() {
                                dismissDialog();
                            }
                        });
                    }
                });
            }else {
                // Reached when the general section is hidden, which initData does only for
                // doorbells.
                mDataBind.doorbellDeviceConfig.statusLampLayout.setVisibility(View.VISIBLE);
                mDataBind.doorbellDeviceConfig.statusLampSwitch.setChecked(deviceBean.getCurLedStatus() == 1);
                mDataBind.doorbellDeviceConfig.statusLampSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(!buttonView.isPressed()){
                            return;
                        }
                        progressDialogs();
                        iot.ctrlAIIotDevice(AIIoTTypeEnum.INNER_STATE_LAMP, 0, JsonBeanUtil.toJson(new CommonOutputParam(isChecked ? "1" : "0")), new IResultCallback() {
                            @Override
                            public void onError(int i) {
                                dismissDialog();
                                showToast(getString(R.string.warnning_request_failed) + ",error:" + i);
                                mDataBind.doorbellDeviceConfig.statusLampSwitch.setChecked(!isChecked);
                            }
                            @Override
                            public void onSuccess() {
                                dismissDialog();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Asks the SDK for all IoT statuses and, for an INNER_STATE_LAMP entry, shows the
     * operating-light row in the general section, checked when the status is 1. A null or empty
     * list and any error leave the views unchanged.
     */
    private void getAllDACStatus(){
        IZJViewerIoT iot = ZJViewerSdk.getInstance().newIoTInstance(mDeviceId);
        iot.getAIIoTStatus(new IAIIoTStatusCallback() {
            @Override
            public void onGetIoTStatus(List<IoTStatusBean> list) {
                if(list == null || list.size() == 0){
                    return;
                }
                for(IoTStatusBean bean : list){
                    if(bean.getIoTType() == AIIoTTypeEnum.INNER_STATE_LAMP.intValue()){
                        mDataBind.otherDeviceConfig.operatingLightLayout.setVisibility(View.VISIBLE);
                        mDataBind.otherDeviceConfig.operatingLightSwitch.setChecked(bean.getStatus() == 1);
                    }
                }
            }
            @Override
            public void onError(int i) {
            }
        });
    }
}
