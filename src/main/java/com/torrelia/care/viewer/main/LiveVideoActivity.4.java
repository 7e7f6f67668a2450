package com.torrelia.care.viewer.main;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.setting.TimeSlotSettingActivity;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.CommonUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.view.SlidingView;
import java.util.ArrayList;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements  View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback,
        CompoundButton.OnCheckedChangeListener {
    @ViewById
    RelativeLayout title_rl, double_screen_title_rl, setting_rl;
    /** 转动按键 **/
    @ViewById
    ImageButton direction_up_imgBtn, direction_down_imgBtn;
    /** 录像、夜视灯、全屏处状态图片 **/
    @ViewById
    ImageButton record_imgBtn, light_imgBtn, fullScreen_imgBtn;
    /** 转动控制背景 **/
    @ViewById
    RelativeLayout relative_up, relative_down, video_bg_rl;
    /** 录像提示 状态 **/
    @ViewById
    TextView record_capture_prompt_label, current_quality_tv;
    @ViewById
    LinearLayout bottom_ll,quality_btn_ll;
    @ViewById
    View bottom_view;
    @ViewById
    LinearLayout record_capture_prompt_layout, back_ll;
    /** 横屏相关 **/
    @ViewById
    TextView land_record_capture_prompt_label, land_current_quality_tv;
    @ViewById
    RelativeLayout land_screen_rl,recording_rl;
    @ViewById
    LinearLayout land_record_capture_prompt_layout;
    @ViewById
    ImageView land_control_img, landscape_record_video;
    @ViewById
    RelativeLayout land_left_rocker_rl;
    @ViewById
    RelativeLayout land_right_rocker_rl;

    @ViewById
    ZJMediaRenderView hmMediaRenderView;

    @ViewById
    Button new_light_cancel_btn;
    @ViewById
    View light_setting, light_auto;
    @AnimationRes
    Animation alpha_in;
    @AnimationRes
    Animation slide_up_alpha_in, slide_up_alpha_out;
    protected String mDeviceId,sharePath;
    protected int mDisplayWidth, promptType, orientationStatus = 1;
    protected int lightInterval ;
    private RelativeLayout.LayoutParams video_bg_params, title_params;
    public boolean isLandRockerShowing, fishEyeCamera,supportAttachPTZ, oneStream, supportPtz,supportRd;
    private TextView mLiveVideoLenText;
    private View mNew_light_setting;
    private CheckBox mTime_slot_1_checked, mTime_slot_2_checked;
    private SlidingView mSlidingView;
    private DialogHelper mLoadingDialog;
    private View mHuman_region_title_rl;
    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;
    private boolean isOldDevice,mHumanRegionAbility;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    /**
     * This handler runs on the main looper. Here it drives the 5 second hide of the human region
     * title.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    private RecordingTimeRunnable mTimeRunnable;
    boolean recording = false, recordResult;
    private LiveVideoHandler mHandler;
    private int isRequestNum = 0;

    Runnable hideRunnable = () -> hidePrompt();
    boolean isNetWorkRequest = false;

    private void selectLightImgButIcon() {
        // This picks the light button icon for the current lightInterval code. Any code not listed
        // leaves the icon unchanged.
        switch (lightInterval) {
            case 104:
                light_imgBtn.setImageResource(R.drawable.light_auto);
                break;
            case 103:
                light_imgBtn.setImageResource(R.drawable.light_ten);
                break;
            case 102:
                light_imgBtn.setImageResource(R.drawable.light_six);
                break;
            case 101:
                light_imgBtn.setImageResource(R.drawable.light_three);
                break;
            case 100:
                light_imgBtn.setImageResource(R.drawable.light_one);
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
     * When checked, the button reads OK in the theme color; when unchecked, it reads Cancel in
     * grey.
     */
    private void setCancelBtnColor(boolean isChecked) {
        if (isChecked) {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            new_light_cancel_btn.setText(R.string.ok_btn);
        } else {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            new_light_cancel_btn.setText(R.string.cancel_btn);
        }
    }

    /**
     * Lint's accessibility warning is suppressed because these touch listeners do not call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setDirectionTouchListener() {
        direction_up_imgBtn.setOnTouchListener((view, motionEvent) -> onDirectionUpTouch(view, motionEvent));
        direction_down_imgBtn.setOnTouchListener((view, motionEvent) -> onDirectionDownTouch(view, motionEvent));
    }

    /**
     * 自动模式
     */
    private void setLightAuto() {
        // Both panels close before the request, so they are hidden whatever the outcome.
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {

            @Override
            public void onSuccess() {
                // lightInterval changes only after the device confirms, so the icon matches the
                // device. The loading dialog is closed here only when updateMultiLight returns
                // false; otherwise it is left for that update to close.
                lightInterval = 104;
                light_imgBtn.setImageResource(R.drawable.light_auto);
                if (!updateMultiLight()) {
                    mLoadingDialog.dismissAll();
                }
            }

            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        // Old devices go through OldLedTimerManager, newer ones through LedTimerManager. Both get
        // the same callback.
        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO, openLightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO, openLightCallBack);
        }
    }


    /**
     * 夜视模式
     */
    private void setLightIR() {
        light_setting.setVisibility(View.GONE);
        mNew_light_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {

            @Override
            public void onSuccess() {
                // 105 is the value selectLightImgButIcon maps to the infrared_off icon. As in
                // setLightAuto, the dialog is closed here only when updateMultiLight returns
                // false.
                lightInterval = 105;
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                if (!updateMultiLight()) {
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
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, openLightCallBack);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, openLightCallBack);
        }
    }

    /**
     * The zoom is rounded to one decimal, then parsed back to float so it prints like "1.5X". A
     * value of 2 prints as "2.0X". A parse failure is caught and leaves the label unchanged.
     */
    private void setLiveVideoLenText(float current) {
        String cpTmp = String.valueOf(mSlidingView.getOnePrecision(current));
        try {
            String cp2Str = String.valueOf(Float.parseFloat(cpTmp));
            mLiveVideoLenText.setText(cp2Str + "X");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存时间时间段
     */
    private void setMultilight(boolean isChecked_time1, boolean isChecked_time2) {
        // With stored time slots, a loading dialog is shown and each slot is sent below. With
        // none, the current mode is sent again: 104 through setLightAuto, 105 through setLightIR.
        if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() >= 1) {
            mLoadingDialog.showLoading(this);
        } else {
            if (lightInterval == 104) {
                setLightAuto();
            } else if (lightInterval == 105) {
                setLightIR();
            }
        }
        // This flag is set even when the list is null and nothing is sent.
        isNetWorkRequest = true;
        if (mCurrentMultiLightTime == null) {
            return;
        }
        // A slot whose policy id is TIME_WHITE_LAMP_CTRL_1 takes the first checkbox and flag, and
        // any other id takes the second. isRequestNum grows by one per slot sent, so two slots add
        // 2. It is not reset here.
        for (MultilightTimeDataBase multilightTimeDataBaseBean : mCurrentMultiLightTime) {
            if (multilightTimeDataBaseBean.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_1_checked, isChecked_time1, multilightTimeDataBaseBean);
            } else {
                updateMultiLightStatu(mTime_slot_2_checked, isChecked_time2, multilightTimeDataBaseBean);
                isRequestNum++;
            }

        }
    }

    private void setOrientationPortrait() {
        try {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears the fullscreen and no-limits flags so that in portrait the layout sits below
            // the status bar again.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            title_rl = (RelativeLayout) findViewById(R.id.title_rl);
            if (title_rl != null && mHumanRegionAbility) {
                title_rl.setVisibility(View.VISIBLE);
            }
            if (double_screen_title_rl != null && !fishEyeCamera) {
                double_screen_title_rl.setVisibility(View.VISIBLE);
            }
            if (fullScreen_imgBtn != null) {
                fullScreen_imgBtn.setVisibility(View.VISIBLE);
            }
            if (!oneStream) {
                if (quality_btn_ll != null && !mHumanRegionAbility) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
            // The bottom control bar is shown only when there is something to steer: PTZ, rd,
            // fisheye or attached PTZ.
            if (supportPtz || supportRd || fishEyeCamera || supportAttachPTZ) {
                if (bottom_ll != null) {
                    bottom_ll.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottom_ll != null) {
                    bottom_ll.setVisibility(View.GONE);
                    bottom_view.setVisibility(View.GONE);
                }
            }

            // For fisheye cameras the video area is square, with height equal to the display
            // width. It is no longer placed below the title. The title is pushed down by the
            // status bar height, and the back and settings areas become transparent over the
            // video.
            if (fishEyeCamera) {
                StatusBarUtil.create(LiveVideoActivity.this)
                        .setDarkMode(true)
                        .apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.fish_camera_title_color));
                }
                if (title_rl != null) {
                    title_params = (android.widget.RelativeLayout.LayoutParams) title_rl.getLayoutParams();
                    title_params.topMargin = CommonUtils.getStatusBarHeight(this);
                    title_rl.setLayoutParams(title_params);
                    title_rl.setBackgroundResource(R.color.fish_camera_title_color);
                }
                if (video_bg_params != null) {
                    video_bg_params.height = mDisplayWidth;
                    video_bg_params.removeRule(RelativeLayout.BELOW);
                    back_ll.setBackgroundResource(R.color.trans);
                    if (setting_rl != null) {
                        setting_rl.setBackgroundResource(R.color.trans);
                    }
                }

            } else if (mHumanRegionAbility) {
                initHumanRegionUI();
            } else {
                // This gives a 4:3 area. For example, a width of 1080 gives a height of 810.
                video_bg_params.height = (int) (mDisplayWidth * 0.75d);
            }

            video_bg_rl.setLayoutParams(video_bg_params);

            // 1 marks portrait here. The tap handler and the prompts treat any other value, such
            // as 2, as landscape.
            orientationStatus = 1;
            if (land_screen_rl != null) {
                land_screen_rl.setVisibility(View.GONE);
            }

            if(relative_up!=null){
                relative_up.setVisibility(View.GONE);
            }
            if(relative_down!=null){
                relative_down.setVisibility(View.GONE);
            }
            // Rockers are hidden and the control icon reset to off, so the next landscape entry
            // starts with them hidden.
            isLandRockerShowing = false;
            land_control_img.setImageResource(R.drawable.land_control_image_off);
            if (land_left_rocker_rl != null) {
                land_left_rocker_rl.setVisibility(View.GONE);
            }
            if (land_right_rocker_rl != null) {
                land_right_rocker_rl.setVisibility(View.GONE);
            }
            // The render view is told the orientation after the layout changes, and its VR mode is
            // reset.
            hmMediaRenderView.orientationChanged(orientationStatus);
            hmMediaRenderView.switchVRMode(VRMode.SideHemisphereCamber);

        } catch (Exception e) {
            ZJLog.d("LiveVideoActivity", "setOrientationPortrait failed e = " + e.getMessage());
        }
    }

    private void setTouchListener() {
        GestureDetector gesture = new GestureDetector(LiveVideoActivity.this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps are only consumed in landscape (orientationStatus 2) while the
                        // rockers are on. A tap left of the midpoint shows the left rocker,
                        // otherwise the right one. For example, with a width of 1920 a tap at x =
                        // 700 shows the left rocker. The midpoint uses integer division.
                        int VideoWin_width = land_screen_rl.getWidth();
                        float eventX = e.getX();
                        if (orientationStatus == 2) {
                            if (isLandRockerShowing) {
                                if (eventX < VideoWin_width / 2) {
                                    land_left_rocker_rl.setVisibility(View.VISIBLE);
                                    land_right_rocker_rl.setVisibility(View.GONE);
                                    land_left_rocker_rl.invalidate();
                                } else {
                                    land_left_rocker_rl.setVisibility(View.GONE);
                                    land_right_rocker_rl.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });

        hmMediaRenderView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mHumanRegionAbility) {
                    if (PhoneUtils.isPortrait(LiveVideoActivity.this)
                            && orientationStatus != 2) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mHuman_region_title_rl.setAnimation(slide_up_alpha_in);
                            mHuman_region_title_rl.setVisibility(View.VISIBLE);
                            // This clears every pending post on timerHandler, not just the hide
                            // task. Each touch down therefore restarts the 5 second hide.
                            timerHandler.removeCallbacksAndMessages(null);
                            timerHandler.postDelayed(() -> hideHumanRegionTitle(), 5000);
                        }
                    }

                }
                // Every event still reaches the gesture detector, and its result decides whether
                // the touch is handled.
                return gesture.onTouchEvent(event);
            }

            private void hideHumanRegionTitle() {
                mHuman_region_title_rl.setAnimation(slide_up_alpha_out);
                mHuman_region_title_rl.setVisibility(View.GONE);
            }

        });
    }

    private void setVideoStreamUI(boolean cloudRecordSwitch, boolean quality) {
        // quality true shows the VGA label and selects stream 1; false shows HD and stream 0.
        // While cloudRecordSwitch is true only the labels change.
        current_quality_tv.setText(quality ? R.string.streamer_qulity_label_vga : R.string.streamer_qulity_label_hd);
        land_current_quality_tv.setText(quality ? R.string.streamer_qulity_label_vga : R.string.streamer_qulity_label_hd);
        if (!cloudRecordSwitch) {
            if (quality) {
                hmMediaRenderView.switchStream(1);
            } else {
                hmMediaRenderView.switchStream(0);
            }
        }
    }

    private void shareByVideo() {
        // Only recordings whose name contains "_jpeg.mp4" are converted first. The marker comes
        // from startRecordVideo. For example, "clip_jpeg.mp4" is converted to "clip_format.mp4" in
        // the same folder, and every other file is shared as recorded.
        if(sharePath.contains("_jpeg.mp4")) {
            progressDialogs();
            String formatPath = sharePath.replace("_jpeg.mp4", "_format.mp4");
            // Conversion runs on the executor, off the UI thread. The progress dialog is closed
            // through runOnUiThread, and if conversion returns false the original file is shared
            // instead.
            TaskExecutor.Companion.getInstance().getExecutor().execute(() -> {
                boolean result = ZJViewerSdk.getInstance().getStreamInstance().formatMp4MJpegToH264(sharePath, formatPath);
                ZJLog.i(BaseActivity.TAG, "formatMp4MJpegToH264 srcPath = " + sharePath + ", destPath = " + formatPath + ", ret = " + result);
                runOnUiThread(() -> onMp4FormatFinished());
                CommonUtils.shareVideo(LiveVideoActivity.this, result ? formatPath : sharePath);
            });
        }else {
            CommonUtils.shareVideo(LiveVideoActivity.this, sharePath);
        }
    }

    private void showCapturePrompt() {
        // Capture and record prompts show the same text; promptType 2 or 1 is what tells them
        // apart.
        promptType = 2;
        if (orientationStatus == 1) {
            record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        // Removing before posting means repeated prompts restart the 5 second hide rather than
        // stacking.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    private void showRecordPrompt() {
        promptType = 1;
        if (orientationStatus == 1) {
            record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources()
                    .getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    private void startRecordVideo() {
        if (CacheFileUtils.isSdCardMounted()) {
            // Removing before posting keeps the timer runnable from being queued twice when a
            // recording restarts.
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler.post(mTimeRunnable);

            recording = true;
            recordResult = false;
            boolean isJpegStream = DeviceManager.getInstance().isJpegStream(mDeviceId);
            // The path is the video cache folder, then "/", the timestamp, an optional "_jpeg" and
            // ".mp4". The "_jpeg" marker must stay in step with the check in shareByVideo.
            // sharePath is overwritten on each recording, so sharing always uses the latest clip.
            sharePath = CacheFileUtils.getFilePath("Care/app_cache/local/video")
                    + "/" + TimeUtils.getTimeStamp()
                    + (isJpegStream ? "_jpeg" : "")
                    + ".mp4";
            hmMediaRenderView.startLocalRecord(sharePath, new IRecordMP4Listener() {
                @Override
                public void onRecordResult(int ret, String filePath) {
                    // An empty path only shows a toast and returns before stopRecordVideo and the
                    // saved prompt.
                    if (TextUtils.isEmpty(filePath)) {
                        showToast(R.string.warnning_save_movie_failed);
                        return;
                    }
                    stopRecordVideo();
                    showRecordPrompt();
                }
            });
            mHandler.removeCallbacks(runnable);
            record_imgBtn.setImageResource(R.drawable.recording_on_select);
            landscape_record_video.setImageResource(R.drawable.land_record_on_selector);
            recording_rl.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.sd_card_not_exist);
        }
    }

    private void startTimeSlotActivity(MultilightTimeDataBase multilightTimeDataBase, boolean timerEdit) {
        Intent time = new Intent(this, TimeSlotSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", multilightTimeDataBase);
        time.putExtra("bundle", bundle);
        time.putExtra("timerEdit", timerEdit);
        // The result comes back under request code 2020. The slot travels as "MultiLight" inside
        // the "bundle" extra, with "timerEdit" alongside.
        startActivityForResult(time, 2020);
    }

}
