package com.torrelia.care.viewer.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.manager.DeviceConfigManager;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

/**
 * Live view for one camera. The activity itself handles clicks, touches, long clicks, first-frame
 * and talk-volume callbacks from the render view, and the time-slot check boxes, so every listener
 * registered with "this" lands here.
 */
@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, CompoundButton.OnCheckedChangeListener {
    @AnimationRes
    Animation alpha_in;
    @AnimationRes
    Animation alpha_out;
    public boolean apMode;
    @ViewById
    TextView awaken_device_tv;
    @ViewById
    LinearLayout back_ll;
    @ViewById
    LinearLayout bottom_ll;
    @ViewById
    View bottom_view;
    @ViewById
    TextView camera_name;
    @ViewById
    ImageButton capture_imgBtn;
    @ViewById
    LinearLayout connect_fail_view;
    @ViewById
    View control_content_layout;
    @ViewById
    ImageView control_down_pressed_iv, control_left_pressed_iv, control_right_pressed_iv, control_up_pressed_iv;
    @ViewById
    TextView current_quality_tv;
    @ViewById
    ImageButton dac_imgBtn;
    @ViewById
    RelativeLayout dac_layout;
    @ViewById
    TextView decoder_tv;
    @ViewById
    LinearLayout device_close_rl;
    @ViewById
    SwitchCompat device_switch;
    @ViewById
    ImageButton direction_down_imgBtn, direction_up_imgBtn;
    @ViewById
    View disable_view;
    @ViewById
    LinearLayout double_screen_back_ll;
    @ViewById
    TextView double_screen_camera_name;
    @ViewById
    RelativeLayout double_screen_setting_rl, double_screen_title_rl;
    public boolean fishEyeCamera;
    @ViewById
    Group fish_zoom_layout;
    @ViewById
    ImageButton fullScreen_imgBtn;
    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    ImageButton infrared_imgBtn;
    @ViewById
    LinearLayout infrared_setting;
    @ViewById
    ImageView ir_auto_iv;
    @ViewById
    Button ir_cancel_btn;
    @ViewById
    ImageView ir_close_10_iv;
    @ViewById
    TextView land_camera_name;
    @ViewById
    ImageView land_control_img;
    @ViewById
    RelativeLayout land_control_img_rl;
    @ViewById
    TextView land_current_quality_tv;
    @ViewById
    ImageView land_left_control_down_pressed_iv, land_left_control_left_pressed_iv,
            land_left_control_right_pressed_iv, land_left_control_up_pressed_iv;
    @ViewById
    RockerView land_left_rocker;
    @ViewById
    RelativeLayout land_left_rocker_rl;
    @ViewById
    LinearLayout land_quality_btn_ll;
    @ViewById
    LinearLayout land_record_capture_prompt_close;
    @ViewById
    TextView land_record_capture_prompt_label;
    @ViewById
    LinearLayout land_record_capture_prompt_layout, land_record_capture_prompt_look,
            land_record_capture_prompt_share;
    @ViewById
    ImageView land_right_control_down_pressed_iv, land_right_control_left_pressed_iv,
            land_right_control_right_pressed_iv, land_right_control_up_pressed_iv;
    @ViewById
    RockerView land_right_rocker;
    @ViewById
    RelativeLayout land_right_rocker_rl;
    @ViewById
    RelativeLayout land_screen_rl;
    @ViewById
    ImageView landscape_mic_image, landscape_record_video, landscape_sound_image;
    @ViewById
    ImageView last_image_iv;
    @ViewById
    ImageView light_auto_iv;
    @ViewById
    Button light_cancel_btn;
    @ViewById
    ImageButton light_imgBtn;
    @ViewById
    ImageView light_ir_iv, light_open_10_iv, light_open_1_iv, light_open_3_iv, light_open_6_iv;
    @ViewById
    View light_setting;
    @ViewById
    ProgressBar loading_progressbar;
    private TextView mAdd_text;
    private View mAdded_group;
    private ImageView mAdded_icon;
    private View mAdded_view;
    protected String mDeviceId;
    private boolean mHumanRegionAbility;
    private View mNew_light_setting;
    private View mTime_1_group, mTime_2_group;
    private View mTime_slot_1;
    private CheckBox mTime_slot_1_checked;
    private TextView mTime_slot_1_time, mTime_slot_1_week;
    private View mTime_slot_2;
    private CheckBox mTime_slot_2_checked;
    private TextView mTime_slot_2_time;
    public boolean oneStream;
    @ViewById
    LinearLayout quality_btn_ll;
    @ViewById
    LinearLayout record_capture_prompt_layout;

    /**
     * Binds every view by hand. The time-slot views and new_light_setting get listeners straight
     * away, so the layout must contain those ids or this throws a NullPointerException.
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
        // Clicks on either time slot go to this activity's onClick.
        mTime_slot_1.setOnClickListener(this);
        mTime_slot_2 = findViewById(R.id.time_slot_2);
        mTime_slot_2.setOnClickListener(this);
        mTime_slot_1_checked = findViewById(R.id.time_slot_1_checked);
        mTime_slot_2_checked = findViewById(R.id.time_slot_2_checked);
        // Both check boxes report to the same onCheckedChanged, which has to tell them apart by
        // view.
        mTime_slot_1_checked.setOnCheckedChangeListener(this);
        mTime_slot_2_checked.setOnCheckedChangeListener(this);
        mTime_slot_1_time = findViewById(R.id.time_slot_1_time);
        mTime_slot_2_time = findViewById(R.id.time_slot_2_time);
        mTime_slot_1_week = findViewById(R.id.time_slot_1_week);
        mTime_slot_2_week = findViewById(R.id.time_slot_2_week);
        // The surrounding layouts have their own click handlers, separate from the check boxes
        // inside them.
        findViewById(R.id.time_slot_1_checked_layout).setOnClickListener(view -> onTimeSlot1CheckedLayoutClick(view));
        findViewById(R.id.time_slot_2_checked_layout).setOnClickListener(view -> onTimeSlot2CheckedLayoutClick(view));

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
        // This looks up the same id as mNew_light_setting. The lambda passes both the captured
        // view and the clicked view on to the handler.
        View newLightSetting = findViewById(R.id.new_light_setting);
        newLightSetting.setOnClickListener(clickedView -> onNewLightSettingClick(newLightSetting, clickedView));
        // The animations are loaded here, so these fields hold the loaded instances from this
        // point on.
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
     * fishEyeCamera and mDeviceId must be set before this runs, since the VR mode and the stream
     * binding are fixed here.
     */
    private void initHmGLMediaView() {
        VRMode vrMode = fishEyeCamera ? VRMode.SideHemisphereCamber : VRMode.None;
        // The stream is bound to the render view before the device is asked to wake, so the view
        // is ready when playback starts.
        hmMediaRenderView.initStream(mDeviceId, vrMode, null, this, null);
        showWaitDlg();
        DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
            @Override
            public void onFailure() {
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
     * Sets up the single-title layout used for human-region devices, with gesture zoom off in
     * dual-screen mode.
     */
    private void initHumanRegionUI() {
        double_screen_title_rl.setVisibility(View.GONE);
        title_rl.setVisibility(View.VISIBLE);
        hmMediaRenderView.setDualScreenMode(true);
        hmMediaRenderView.enableGestureZoom(false);
        // The human-region title is the normal title bar, not the double-screen one.
        mHuman_region_title_rl = title_rl;
        title_rl.setVisibility(View.VISIBLE);
        // Only the stored height changes here. With a 1080 px display width, tall screens get
        // (int)(1080 × 1.128) = 1218 px and others get (int)(1080 × 0.562) = 606 px. The cast
        // truncates.
        if (PhoneUtils.isTallScreen(this)) {
            video_bg_params.height = (int) (mDisplayWidth * 1.128);
        } else {
            video_bg_params.height = (int) (mDisplayWidth * 0.562);
        }
    }
    /**
     * Chooses the stream index for playback and, on most paths, updates the quality labels and
     * buttons to match. The order of checks matters: human-region ability wins over everything,
     * then single-stream cameras, then AP mode, then a saved choice, then the default.
     */
    private int getStreamIndex() {
        int streamIndex = 0;
        // The camera info must be non-null here, because it is logged before any check.
        CameraBean cameraBean = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo();
        ZJLog.i(TAG, "getStreamIndex cameraInfo = " + cameraBean.toString());
        // Human-region devices always play stream 0, and the quality labels and buttons are left
        // untouched.
        if (mHumanRegionAbility) {
            return streamIndex;
        }
        // A camera with only one stream has nothing to switch to, so the quality buttons are
        // hidden in both orientations and the label is fixed to VGA.
        if (cameraBean.getStreamCount() == 1) {
            // oneStream is only ever set to true in this method, never reset.
            oneStream = true;
            current_quality_tv.setText(R.string.streamer_qulity_label_vga);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_vga);
            quality_btn_ll.setVisibility(View.GONE);
            land_quality_btn_ll.setVisibility(View.GONE);
            return streamIndex;
        }
        quality_btn_ll.setVisibility(View.VISIBLE);
        land_quality_btn_ll.setVisibility(View.VISIBLE);
        // In AP mode, stream 0 is used and labelled HD, without reading the saved choice.
        if (apMode) {
            current_quality_tv.setText(R.string.streamer_qulity_label_hd);
            land_current_quality_tv.setText(R.string.streamer_qulity_label_hd);
            return streamIndex;
        }
        //获取保存的流类型
        int streamType = EasySP.getInstance(this).getInt(mDeviceId + "one_video_stream", -1);
        if (streamType != -1) {
            // A saved value is returned as is, and the labels keep whatever they showed before.
            return streamType;
        }
        // With no saved choice, fisheye cameras default to stream 0 (HD) and the rest to stream 1
        // (VGA).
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
     * Fades out the record/capture prompt in both portrait and landscape. Null layouts are
     * skipped, and a prompt that is not visible is left alone, so repeated calls do nothing.
     */
    private void hidePrompt() {
        if (null != record_capture_prompt_layout) {
            if (record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
                // The fade-out starts before the view is set to GONE, so the view is still drawn
                // while it fades. Both prompts share the same alpha_out instance.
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
}
