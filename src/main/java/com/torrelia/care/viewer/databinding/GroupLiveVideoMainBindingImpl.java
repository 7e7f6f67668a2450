package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;

/**
 * Concrete binding for group_live_video_main. Views are found by id; the included parts are bound
 * from the roots of their includes. Setting the activity attaches its click handlers to the views
 * the screen does not wire itself:
 * the PTZ / talk / sensor / preset buttons, the settings button, the infrared button and the
 * infrared and light sheets go to activity.onClick; the white-light button opens showLightSetting,
 * the all-screens button screenAll; the rows of the infrared and light sheets call autoIRLed / closeIRLed10 /
 * openLight1..10 / setLightAuto / setLightIR.
 */
public class GroupLiveVideoMainBindingImpl extends GroupLiveVideoMainBinding {

    public GroupLiveVideoMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0
                , (RelativeLayout) root.findViewById(R.id.title_rl)
                , (LinearLayout) root.findViewById(R.id.back_ll)
                , (TextView) root.findViewById(R.id.title_tv)
                , (RelativeLayout) root.findViewById(R.id.setting_rl)
                , (TextView) root.findViewById(R.id.device_name_tv)
                , (TextView) root.findViewById(R.id.share_tip_tv)
                , (ConstraintLayout) root.findViewById(R.id.video_bg_layout)
                , OneVideoLayoutBinding.bind(root.findViewById(R.id.video_item_one))
                , OneVideoLayoutBinding.bind(root.findViewById(R.id.video_item_two))
                , OneVideoLayoutBinding.bind(root.findViewById(R.id.video_item_three))
                , OneVideoLayoutBinding.bind(root.findViewById(R.id.video_item_four))
                , root.findViewById(R.id.disable_view)
                , LandscapelivevideocontrolBinding.bind(root.findViewById(R.id.land_screen_rl))
                , (LinearLayout) root.findViewById(R.id.land_record_capture_prompt_layout)
                , WeakAlarmMainBinding.bind(root.findViewById(R.id.weak_alarm_view))
                , (LinearLayout) root.findViewById(R.id.device_close_rl)
                , (SwitchCompat) root.findViewById(R.id.device_switch)
                , (RelativeLayout) root.findViewById(R.id.r1)
                , GroupLiveControlBarBinding.bind(root.findViewById(R.id.live_control_bar))
                , (LinearLayout) root.findViewById(R.id.quality_btn_ll)
                , (TextView) root.findViewById(R.id.current_quality_tv)
                , (ImageView) root.findViewById(R.id.screen_all_iv)
                , LiveVideoMiddleCtrlPanelBinding.bind(root.findViewById(R.id.video_control_bar))
                , RecordOrCapturePromptLiveLayoutBinding.bind(root.findViewById(R.id.record_capture_prompt_layout))
                , (LinearLayout) root.findViewById(R.id.bottom_ll)
                , (ImageButton) root.findViewById(R.id.ptz_imgBtn)
                , (ImageButton) root.findViewById(R.id.mic_imgBtn)
                , (ImageButton) root.findViewById(R.id.dac_imgBtn)
                , (ImageButton) root.findViewById(R.id.preset_imgBtn)
                , root.findViewById(R.id.added_preset_icon)
                , LiveVideoBottomPtzCtrlPanelBinding.bind(root.findViewById(R.id.ptz_layout))
                , GroupMicPanelBinding.bind(root.findViewById(R.id.mic_layout))
                , (RelativeLayout) root.findViewById(R.id.dac_layout)
                , (FrameLayout) root.findViewById(R.id.control_content_layout)
                , GroupInfraredSettingBinding.bind(root.findViewById(R.id.infrared_setting))
                , GroupLightSettingBinding.bind(root.findViewById(R.id.light_setting))
                , NewLightSettingBinding.bind(root.findViewById(R.id.new_light_setting))
                , GroupDeviceListPanelBinding.bind(root.findViewById(R.id.device_list_layout))
        );
        setContainedBinding(this.videoItemOne);
        setContainedBinding(this.videoItemTwo);
        setContainedBinding(this.videoItemThree);
        setContainedBinding(this.videoItemFour);
        setContainedBinding(this.landscapeControl);
        setContainedBinding(this.videoControlBar);
        setContainedBinding(this.bottomPtzPanel);
        setContainedBinding(this.newLightSetting);
        // The root's layout tag has served the mapper; the root now carries this binding instead.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-refresh bit: every part below is rebound.
            mDirtyFlags = 0x8L;
        }
        videoItemOne.invalidateAll();
        videoItemTwo.invalidateAll();
        videoItemThree.invalidateAll();
        videoItemFour.invalidateAll();
        landscapeControl.invalidateAll();
        videoControlBar.invalidateAll();
        bottomPtzPanel.invalidateAll();
        newLightSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return videoItemOne.hasPendingBindings() || videoItemTwo.hasPendingBindings()
                || videoItemThree.hasPendingBindings() || videoItemFour.hasPendingBindings()
                || landscapeControl.hasPendingBindings() || videoControlBar.hasPendingBindings()
                || bottomPtzPanel.hasPendingBindings() || newLightSetting.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids as in the app's other bindings: 46 activity. The view model and the video state are
        // set through their setters only.
        if (46 == variableId) {
            setActivity((GroupLiveVideoActivity1) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable GroupLiveVideoActivity1 activity) {
        this.mActivity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable GroupVideoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setVideoState(@Nullable VideoStateBean videoState) {
        // No view shows the group's state; it is only kept for the screen.
        this.mVideoState = videoState;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GroupLiveVideoActivity1 activity = mActivity;
        if ((dirtyFlags & 0x9L) != 0) {
            videoControlBar.setActivity(activity);
            newLightSetting.setActivity(activity);
            View.OnClickListener onClick = activity;
            ptzImgBtn.setOnClickListener(onClick);
            micImgBtn.setOnClickListener(onClick);
            dacImgBtn.setOnClickListener(onClick);
            presetImgBtn.setOnClickListener(onClick);
            settingRl.setOnClickListener(onClick);
            videoControlBar.infraredImgBtn.setOnClickListener(onClick);
            infraredSetting.getRoot().setOnClickListener(onClick);
            lightSetting.lightSettingLayout.setOnClickListener(onClick);
            if (activity == null) {
                videoControlBar.lightImgBtn.setOnClickListener(null);
                screenAllIv.setOnClickListener(null);
                infraredSetting.irAuto.setOnClickListener(null);
                infraredSetting.irClose10.setOnClickListener(null);
                lightSetting.lightOpen1.setOnClickListener(null);
                lightSetting.lightOpen3.setOnClickListener(null);
                lightSetting.lightOpen6.setOnClickListener(null);
                lightSetting.lightOpen10.setOnClickListener(null);
                lightSetting.lightAuto.setOnClickListener(null);
                lightSetting.lightIr.setOnClickListener(null);
                newLightSetting.lightAuto.setOnClickListener(null);
                newLightSetting.lightIr.setOnClickListener(null);
            } else {
                videoControlBar.lightImgBtn.setOnClickListener(v -> activity.showLightSetting(v));
                screenAllIv.setOnClickListener(v -> activity.screenAll(v));
                infraredSetting.irAuto.setOnClickListener(v -> activity.autoIRLed(v));
                infraredSetting.irClose10.setOnClickListener(v -> activity.closeIRLed10(v));
                lightSetting.lightOpen1.setOnClickListener(v -> activity.openLight1(v));
                lightSetting.lightOpen3.setOnClickListener(v -> activity.openLight3(v));
                lightSetting.lightOpen6.setOnClickListener(v -> activity.openLight6(v));
                lightSetting.lightOpen10.setOnClickListener(v -> activity.openLight10(v));
                lightSetting.lightAuto.setOnClickListener(v -> activity.setLightAuto(v));
                lightSetting.lightIr.setOnClickListener(v -> activity.setLightIR(v));
                // the same rows of the timed-light sheet of newer devices
                newLightSetting.lightAuto.setOnClickListener(v -> activity.setLightAuto(v));
                newLightSetting.lightIr.setOnClickListener(v -> activity.setLightIR(v));
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            deviceListPanel.setViewModel(mViewModel);
        }
        executeBindingsOn(videoItemOne);
        executeBindingsOn(videoItemTwo);
        executeBindingsOn(videoItemThree);
        executeBindingsOn(videoItemFour);
        executeBindingsOn(landscapeControl);
        executeBindingsOn(videoControlBar);
        executeBindingsOn(bottomPtzPanel);
        executeBindingsOn(newLightSetting);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
