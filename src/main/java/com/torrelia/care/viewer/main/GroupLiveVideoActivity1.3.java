package com.torrelia.care.viewer.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;
import java.util.ArrayList;

/**
 * Live view of up to four cameras, shown as a two-by-two grid with one selected tile. The screen
 * switches between a portrait layout and a full-screen landscape layout.
 */
@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

    protected IrAutoHandler handler;
    protected String mDeviceId;

    private GroupLiveVideoMainBinding mBinding;

    private View mOne;

    private View mTow;

    private View mThree;

    private View mFour;

    private ZJMediaRenderView mOneRenderView;

    private ZJMediaRenderView mTwoRenderView;

    private ZJMediaRenderView mThreeRenderView;

    private ZJMediaRenderView mFourRenderView;

    private int mWidth;

    private int mHeight;

    private int mMHeight;

    private PrimaryVideoUIHelp mVideoUIHelp1;

    private SecondaryVideoUIHelp mVideoUIHelp2;

    private StreamThreeVideoUIHelp mVideoUIHelp3;

    private QuaternaryVideoUIHelp mVideoUIHelp4;

    private int mLineWidth;

    ConstraintLayout video_bg_layout;

    LinearLayout bottom_ll;

    public boolean isLandRockerShowing;

    TextView current_quality_tv;

    ImageButton mic_imgBtn;

    ImageButton fullScreen_imgBtn;

    ImageView landscape_mic_image;

    /**
     * When true, orientation changes enlarge only the selected tile instead of laying out the
     * grid.
     */
    boolean isZoomed;
    ImageView land_control_img;
    LinearLayout quality_btn_ll;
    TextView land_current_quality_tv;

    RelativeLayout relative_down;
    RelativeLayout relative_up;

    RelativeLayout land_left_rocker_rl;
    RelativeLayout land_right_rocker_rl;

    RelativeLayout land_screen_rl;
    /**
     * This is read by setRenderViewOrientation, so it must be updated before that method is
     * called.
     */
    public int orientationStatus = Configuration.ORIENTATION_PORTRAIT;

    /**
     * This is the portrait size restored for a zoomed tile when returning from landscape.
     */
    private int mRootLayoutWidth;

    private int mRootLayoutHeight;
    ImageButton light_imgBtn;
    public int lightInterval;
    View light_setting;
    Runnable runnable;
    boolean isNetWorkRequest;
    private View mNew_light_setting;
    private CheckBox mTime_slot_1_checked;
    private CheckBox mTime_slot_2_checked;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;

    /**
     * This is incremented once for each request sent by setMultilight and is not reset there.
     */
    private int isRequestNum;
    private DialogHelper mLoadingDialog;
    ImageButton direction_up_imgBtn;
    ImageButton direction_down_imgBtn;
    private MotionAlarmSettings mAlarmManager;
    public boolean supportPtz;
    public boolean supportRd;
    public boolean fishEyeCamera;
    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;

    /**
     * This selects oldLedTimerManager instead of ledTimerManager for IR mode changes.
     */
    private boolean isOldDevice;


    /**
     * Any value other than 1 counts as low quality. HD selects stream 0 and saves 2 under the
     * device id plus "StreamIndex"; otherwise stream 1 is selected and 1 is saved. The saved
     * number is not the stream index.
     */
    private void setDeviceStreamUI(int closeHighQuality) {
        VideoUIHelp currentSelectVideo = getCurrentSelectVideo(mDeviceId);
        land_current_quality_tv.setText(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        currentSelectVideo.setStreamQuality(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(closeHighQuality == 1 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        currentSelectVideo.switchStream(closeHighQuality == 1 ? 0 : 1);
        EasySP.getInstance(GroupLiveVideoActivity1.this).putInt(mDeviceId + "StreamIndex", closeHighQuality == 1 ? 2 : 1);
    }

    private void setDirectionTouchListener() {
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


        /**
         * Returning false lets the button's own touch handling run too. Because the button is
         * clickable, it keeps receiving the gesture, so ACTION_UP still reaches this listener and
         * stops the joystick that ACTION_DOWN started.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    VirtualJoysticControlStart(direction);
                    break;
                case MotionEvent.ACTION_UP:
                    VirtualJoysticControlStop();
                    break;
            }
            return false;
        }


    }


    /**
     * Both the status view and the close view of the tile are recolored; the view argument is not
     * used.
     */
    private void setImageColor(View view, int mThreadIndex, boolean do_color) {
        getCurrentVideo(mThreadIndex).findViewByTag("online").setBackgroundResource(do_color ? R.drawable.device_select_shape : R.color.sixty_transparent);
        getCurrentVideo(mThreadIndex).findViewByTag("coloseView").setBackgroundResource(do_color ? R.drawable.close_select_shape : R.color.color_343434);
    }


    /**
     * 横屏显示
     */
    private void setLansOritention() {
        quality_btn_ll.setVisibility(View.GONE);
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        // FULLSCREEN is set through the attributes and again through setFlags, and NO_LIMITS lets
        // the layout extend past the window insets.
        WindowManager.LayoutParams mAttributes = getWindow().getAttributes();
        mAttributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(mAttributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBinding.r1.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams1 = video_bg_layout.getLayoutParams();
        layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_layout.setLayoutParams(layoutParams1);
        DensityUtils.setFullScreen(this, true);
        // This must be set before the setRenderViewOrientation calls below, because they read
        // orientationStatus to choose the VR mode.
        orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
        land_screen_rl.setVisibility(View.VISIBLE);
        relative_up.setVisibility(View.VISIBLE);
        relative_down.setVisibility(View.VISIBLE);
        // The runnable is scheduled 5 seconds after entering landscape.
        handler.postDelayed(runnable, 5000);
        setRenderViewOrientation(mVideoUIHelp1);
        setRenderViewOrientation(mVideoUIHelp2);
        setRenderViewOrientation(mVideoUIHelp3);
        setRenderViewOrientation(mVideoUIHelp4);
        setOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
        // A missing device id falls back to the current device. The alarm settings below are
        // created only once, so they keep the first id they were built with.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getCurrentDeviceId();
        }
        if (mAlarmManager == null) {
            mAlarmManager = new MotionAlarmSettings(mDeviceId);
        }
        VoicePlayAbilityEnum voicePlayAbilityEnum = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo()
                .getVoicePlayAbility();
        // The mic is hidden when either the buzzer or voice playback is unsupported. Otherwise
        // only the landscape mic icon is made visible; mic_imgBtn is not changed.
        if (!mAlarmManager.isBuzzerSupported() || voicePlayAbilityEnum.intValue() <= VoicePlayAbilityEnum.NOT_SUPPORT.intValue()) {
            mic_imgBtn.setVisibility(View.GONE);
            landscape_mic_image.setVisibility(View.INVISIBLE);
        } else {
            landscape_mic_image.setVisibility(View.VISIBLE);
        }
    }


    private void setLightIR() {
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack lightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                lightInterval = 105;
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                // For multi-light devices the loading dialog is not dismissed here.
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
        // The old and new LED managers both take the same callback, so UI handling is identical
        // for either device type.
        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, lightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, lightCallBack);
        }
    }

    private void setMultilight(boolean isMlightx, boolean isMlighty) {
        mLoadingDialog.showLoading(this);
        isNetWorkRequest = true;
        // A policy of TIME_WHITE_LAMP_CTRL_1 maps to slot 1 and isMlightx. Every other policy maps
        // to slot 2 and isMlighty. The counter is raised before each request is sent. An empty
        // list sends nothing but still shows the loading dialog.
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
     * All four render views that exist get the same size before the tiles are repositioned.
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
        // Each set clones the layout after the previous applyTo, so earlier placements are kept.
        // clear() drops the tile's old constraints, such as those left by an enlarge, before it is
        // pinned to a corner.
        ConstraintSet one_set = new ConstraintSet();
        one_set.clone(video_bg_layout);
        one_set.clear(mOne.getId());
        // Tile one is pinned top-left, two top-right, three bottom-left and four bottom-right.
        one_set.connect(mOne.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        one_set.connect(mOne.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        one_set.constrainWidth(mOne.getId(), mWidth);
        one_set.constrainHeight(mOne.getId(), mHeight);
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
     * Each tile is resized for the given orientation, either zoomed or as part of the grid.
     */
    private void setOrientationChange(int orientation) {
        if (isZoomed) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int rootLayoutWidth = getScreenWidth();
                int rootLayoutHeight = getScreenHeight();
                // setViewEnlarge takes the height first, then the width.
                setViewEnlarge(rootLayoutHeight, rootLayoutWidth);
            } else {
                // When zoomed in portrait, the saved root layout size is restored rather than read
                // from the screen.
                setViewEnlarge(mRootLayoutHeight, mRootLayoutWidth);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int rootLayoutWidth = getScreenWidth();
                int rootLayoutHeight = getScreenHeight();
                // Each landscape tile gets half of the screen minus the divider. For example, a
                // 2340x1080 screen with mLineWidth 4 gives tiles of 1168x538.
                int width = (int) ((rootLayoutWidth - mLineWidth) / 2f);
                int height = (int) ((rootLayoutHeight - mLineWidth) / 2f);
                setOnLayout(width, height);
            } else {
                setOnLayout(mWidth, mHeight);
            }
        }
    }


    private void setOrientationPortrait() {
        // The quality button is shown again only for a zoomed tile on a device with more than one
        // stream.
        if (isZoomed) {
            if (!isOneStream()) {
                quality_btn_ll.setVisibility(View.VISIBLE);
            }
        }
        deviceListFragmentAnimator(false);
        WindowManager.LayoutParams mAttributes = getWindow().getAttributes();
        mAttributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(mAttributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mBinding.r1.setVisibility(View.VISIBLE);
        // This cast requires video_bg_layout to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_bg_layout.getLayoutParams();
        layoutParams.height = mMHeight;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_layout.setLayoutParams(layoutParams);
        fullScreen_imgBtn.setVisibility(View.VISIBLE);
        // The bottom controls appear only for PTZ, Rd or fish-eye devices.
        if (supportPtz || supportRd || fishEyeCamera) {
            bottom_ll.setVisibility(View.VISIBLE);
        } else {
            bottom_ll.setVisibility(View.GONE);
        }
        video_bg_layout.setLayoutParams(layoutParams);
        // This must be set before the setRenderViewOrientation calls below, because they read
        // orientationStatus.
        orientationStatus = Configuration.ORIENTATION_PORTRAIT;
        land_screen_rl.setVisibility(View.GONE);
        relative_up.setVisibility(View.GONE);
        relative_down.setVisibility(View.GONE);
        // The landscape joystick state is reset so that it is closed the next time landscape is
        // entered.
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

    private void setRenderViewOrientation(VideoUIHelp mVideoUIHelp) {
        // Tiles with no device bound are skipped.
        if (TextUtils.isEmpty(mVideoUIHelp.getDeviceId())) {
            return;
        }
        // Portrait uses SideHemisphereCamber; landscape uses SideHemisphereEx.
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

        // Positions are 1 to 4. Every tile except the given one is reset and unhighlighted, so any
        // other value resets all four.
        if (videoUiPosition != 1) {
            mVideoUIHelp1.resetView();
            mVideoUIHelp1.updateViewVisibility(false, -1);
            mVideoUIHelp1.findViewByTag("online").setBackgroundColor(getResources().getColor(R.color.sixty_transparent));

            if (mVideoUIHelp1.getRenderView() != null) {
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


    /**
     * Only the tile whose helper type matches the selected video is resized. If there is no
     * selection, or the type matches none of the four, nothing changes.
     */
    private void setViewEnlarge(int rootLayoutHeight, int rootLayoutWidth) {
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
        // The width is half the given width, rounded to the nearest pixel. For example, 1081 gives
        // 541. The parameters shadow the fields of the same names.
        layoutParams.width = (int) (mWidth * 1.0f / 2 + 0.5f);
        mFour.setLayoutParams(layoutParams);
    }

    private void startRecordVideo() {
        // Recording is skipped when no tile is selected.
        if (getCurrentSelectVideo(mDeviceId) != null) {
            getCurrentSelectVideo(mDeviceId).startRecording();
        }
    }


    /**
     * This opens the time-slot editor for one light policy; isSwitch is passed as "timerEdit".
     */
    private void startTimeSlotActivity(MultilightTimeDataBase mOption, boolean isSwitch) {
        Intent timeSlotActivity = new Intent(this, TimeSlotSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", mOption);
        timeSlotActivity.putExtra("bundle", bundle);
        timeSlotActivity.putExtra("timerEdit", isSwitch);
        // The result comes back under request code 2020. The option travels inside the "bundle"
        // extra under "MultiLight".
        startActivityForResult(timeSlotActivity, 2020);
    }
}
