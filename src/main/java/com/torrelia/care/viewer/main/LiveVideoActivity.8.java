package com.torrelia.care.viewer.main;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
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
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.push.mediapush.PushRealTimeVideoActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.care.viewer.webview.ShowWebViewActivity;
import com.torrelia.framwork.callback.RequstPermissionCallback;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.framwork.utiles.DialogHelper;
import app.config.ServerUrls;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

/**
 * app首页直播
 */
@BindEventBus
@EActivity
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
    View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback,
    CompoundButton.OnCheckedChangeListener {
  private View middle_control_layout;
  @ViewById
  ZJMediaRenderView hmMediaRenderView;
  @ViewById
  LinearLayout back_ll, bottom_ll, double_screen_back_ll, quality_btn_ll, land_quality_btn_ll,
      record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close,
      land_record_capture_prompt_look, land_record_capture_prompt_share, land_record_capture_prompt_close,
      land_record_capture_prompt_layout, mic_layout;
  @ViewById
  View light_setting, bottom_view, control_content_layout;
  @ViewById
  ImageButton record_imgBtn, capture_imgBtn, mic_imgBtn, dac_imgBtn, fullScreen_imgBtn, ptz_imgBtn, sound_imgBtn,
      preset_imgBtn, weak_close_btn;
  @ViewById
  Button light_cancel_btn,new_light_cancel_btn, ir_cancel_btn;
  @ViewById
  RelativeLayout video_bg_rl, no_dac_view, setting_rl, title_rl, land_screen_rl, dac_layout,
      double_screen_title_rl, double_screen_setting_rl, relative_up, relative_down, land_right_rocker_rl,
      land_left_rocker_rl;
  @ViewById
  ImageView landscape_sound_image, landscape_record_video, land_control_img;
  @ViewById
  ConstraintLayout weak_alarm_view, ptz_layout;
  @ViewById
  RelativeLayout land_control_img_rl;
  @AnimationRes
  Animation slide_up_alpha_out, alpha_out, slide_bottom_out, slide_bottom_in;
  public boolean apMode;
  protected String groupId;
  protected String mDeviceId;
  protected String deviceName;
  protected String pairDeviceId;
  private boolean isHD;
  protected int promptType;
  private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
  public boolean oneStream;
  /**
   * 1 is portrait and 2 is landscape; the render view is passed this value.
   */
  protected int orientationStatus = 1;// 竖屏
  private LiveVideoHandler mHandler;
  private RecordingTimeRunnable mTimeRunnable;
  private RelativeLayout.LayoutParams video_bg_params;
  boolean recording = false;
  private List<LensBean> mLensList;
  private boolean mHumanRegionAbility;
  public boolean onStop;
  public boolean isLandRockerShowing;
  boolean gotoSetting = false;
  private DialogHelper mLoadingDialog;
  private PresetFragment presetFragment;
  private View mNew_light_setting;
  private CheckBox mTime_slot_1_checked;
  private CheckBox mTime_slot_2_checked;
  /**
   * Posted on mHandler to hide the record or capture prompt, and removed whenever the prompt is
   * closed or the screen rotates.
   */
  Runnable hideRunnable = new Runnable() {

    @Override
    public void run() {
      hidePrompt();
    }
  };
  private View added_preset_icon;

  public boolean exit;
  protected String weakDeviceId;
  @ViewById
  LinearLayout infrared_setting;
  private ActivityResultLauncher<Intent> launcher;

  /**
   * 定时多光灯控制
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Each pass only compares the stored open flag of time slots 1 and 3 with their checkboxes and
    // stops at the first mismatch; nothing is changed here.
    for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
      if (multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
          && multilightTimeDataBase.isOpenFlag()!= mTime_slot_1_checked.isChecked()
          || multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()
              && multilightTimeDataBase.isOpenFlag() != mTime_slot_2_checked.isChecked()) {
        break;
      }
    }
  }


  @SuppressLint("CheckResult")
  @Override
  public void onClick(View v) {
    // Any click first makes the middle control bar visible again; the preset branch below may hide
    // it once more, so that check must stay after this one.
    super.onClick(v);
    int id = v.getId();
    // 显示中间控制栏
    if (middle_control_layout.getVisibility() == View.GONE)
      middle_control_layout.setVisibility(View.VISIBLE);
    if (id == R.id.back_ll || id == R.id.double_screen_back_ll) {
      onLiveVideoEvent();
      exit();
    } else if (id == R.id.setting_rl || id == R.id.double_screen_setting_rl) {// 双模设置
      gotoSetting = true;
      Intent intent = new Intent(this, DeviceSettingActivity.class);
      intent.putExtra("groupId", groupId);
      intent.putExtra("deviceId", mDeviceId);
      intent.putExtra("ap_mode", apMode);
      intent.putExtra("from_live_video", true);
      // With human-region ability, settings opens in dual-screen mode and this screen is closed.
      // Otherwise it goes through the launcher so the result comes back to this activity.
      if (mHumanRegionAbility) {
        intent.putExtra("dualscreen_mode", true);
        startActivity(intent);
        finish();
      } else {
        launcher.launch(intent);
      }
    } else if (id == R.id.sound_imgBtn || id == R.id.landscape_sound_image) {
      soundOfforOn();
    } else if (id == R.id.record_imgBtn || id == R.id.landscape_record_video) {
      if (recording) {
        stopRecordVideo();
      } else {
        startRecordVideo();
      }
    } else if (id == R.id.capture_imgBtn || id == R.id.landscape_cap_img) {
      captureImage();

    } else if (id == R.id.fullScreen_imgBtn) {
      touchUp();
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      changeScreen();
    } else if (id == R.id.land_back_ll) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // Portrait is marked as 1 before changeScreen runs. Landscape is marked as 2 only later, in
      // onConfigurationChanged.
      orientationStatus = 1;
      changeScreen();
    } else if (id == R.id.quality_btn_ll || id == R.id.land_quality_btn_ll) {// 清晰度
      isHD = !isHD;
      setVideoStreamUI(false, isHD);
      // Saved per device under deviceId plus "one_video_stream", 1 for HD and 0 otherwise. For
      // example, device "abc" uses the key "abcone_video_stream".
      EasySP.init(this).putInt(mDeviceId + "one_video_stream", isHD ? 1 : 0);

    } else if (id == R.id.land_control_img_rl) {
      if (isLandRockerShowing) {
        land_control_img.setImageResource(R.drawable.land_control_image_off);
        land_left_rocker_rl.setVisibility(View.GONE);
        land_right_rocker_rl.setVisibility(View.GONE);
        if (relative_down.getVisibility() == View.GONE) {
          relative_down.startAnimation(slide_bottom_in);
          relative_down.setVisibility(View.VISIBLE);
          // Removing before posting keeps a single pending run, 5000 ms after the bottom bar
          // reappears.
          mHandler.removeCallbacks(runnable);
          mHandler.postDelayed(runnable, 5000);
        }
      } else {
        // While the rocker is shown, the pending timed runnable is cancelled and the bottom bar is
        // hidden at once.
        mHandler.removeCallbacks(runnable);
        land_control_img.setImageResource(R.drawable.land_control_image_on);
        if (relative_down.getVisibility() == View.VISIBLE) {
          relative_down.startAnimation(slide_bottom_out);
          relative_down.setVisibility(View.GONE);
        }
        relative_up.setVisibility(View.VISIBLE);
        land_right_rocker_rl.setVisibility(View.VISIBLE);
      }
      // Flipped only after both branches, which read the previous value.
      isLandRockerShowing = !isLandRockerShowing;
    } else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {// 查看
      // Only prompt types 1 and 2 open the list, passing the same value as "type"; any other type
      // opens nothing.
      if (promptType == 1) {
        startActivity(new Intent(LiveVideoActivity.this, VideoListActivity.class).putExtra("type", 1));
      } else if (promptType == 2) {
        startActivity(new Intent(LiveVideoActivity.this, VideoListActivity.class).putExtra("type", 2));
      }
      // Only the landscape prompt layout is hidden here.
      if (land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
        land_record_capture_prompt_layout.startAnimation(alpha_out);
        land_record_capture_prompt_layout.setVisibility(View.GONE);
      }

    } else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {// 分享
      int version=Build.VERSION.SDK_INT ;
      // On API 23 to 28 inclusive, sharing waits for the read-storage permission and runs only
      // once it is granted. The return stops a second, ungated share; other versions share at
      // once.
      if (version <=  28 && version>= 23){
        requestPermission("android.permission.READ_EXTERNAL_STORAGE",
            getString(R.string.no_device_storage_limit_savingvideos),new RequstPermissionCallback() {
              @Override
              public void onPermissionGranted() {
                shareByVideo();
              }
            });
        return;
      }
      shareByVideo();
    } else if (id == R.id.record_capture_prompt_close || id == R.id.land_record_capture_prompt_close) {
      // The queued auto-hide is cancelled first so it cannot fire again after the prompt is closed
      // by hand.
      mHandler.removeCallbacks(hideRunnable);
      hidePrompt();
    } else if (id == R.id.ptz_imgBtn) {
      ptz_layout.setVisibility(View.VISIBLE);
      boolean isSupportPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
      // The add-preset icon appears only for a device that is not shared, with the preset page
      // enabled, SDK preset support, and room to add.
      if (!DeviceManager.getInstance().isSharedDevice(mDeviceId) && AppConfig.obtain(this).isPresetPage()
          && isSupportPreset&&DeviceUtils.isPresetAddable(mDeviceId)) {
        added_preset_icon.setVisibility(View.VISIBLE);
      }
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.mipmap.ptz);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      // Two or more lenses show the sliding view; a null list or fewer than two lenses hide it.
      if (mLensList != null && (mLensList == null || mLensList.size() >= 2)) {
        isShowSlidingView(true);
      } else {
        isShowSlidingView(false);
      }
    } else if (id == R.id.mic_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.VISIBLE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.mipmap.mic);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      isShowSlidingView(false);
    } else if (id == R.id.dac_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.VISIBLE);
      control_content_layout.setVisibility(View.GONE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.mipmap.sensor);
      preset_imgBtn.setImageResource(R.drawable.preset_nomal);
      isShowSlidingView(false);
    } else if (id == R.id.preset_imgBtn) {
      ptz_layout.setVisibility(View.GONE);
      added_preset_icon.setVisibility(View.GONE);
      mic_layout.setVisibility(View.GONE);
      dac_layout.setVisibility(View.GONE);
      control_content_layout.setVisibility(View.VISIBLE);
      ptz_imgBtn.setImageResource(R.drawable.ptz_selector);
      mic_imgBtn.setImageResource(R.drawable.mic_selector);
      dac_imgBtn.setImageResource(R.drawable.sensor_selector);
      preset_imgBtn.setImageResource(R.mipmap.preset_select);
      isShowSlidingView(false);
      if (mHumanRegionAbility) {
        middle_control_layout.setVisibility(View.GONE);
      }
    } else if (id == R.id.no_dac_view) {
      if (apMode) {
        showToast(R.string.ap_mode_not_visit_dac_detail_tips);
      } else {
        Intent intent = new Intent(this, ShowWebViewActivity.class);
        intent.putExtra("web_url", String.format(ServerUrls.ioTSuitUrl(), ZJUtil.getCurLanguage()));
        intent.putExtra("title", getString(R.string.root_sidebar_store_label));
        startActivity(intent);
      }
    } else if (id == R.id.light_setting) {// 灯光设置
      light_setting.setVisibility(View.GONE);
    } else if (id == R.id.infrared_setting) {// 夜视设置
      infrared_setting.setVisibility(View.GONE);
    } else if (id == R.id.light_cancel_btn) {// 灯光取消
      light_setting.setVisibility(View.GONE);
    } else if (id == R.id.new_light_cancel_btn) {// 多光灯取消
      int isAlertFlag = 0;
      for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
        if (multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() || multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
          isAlertFlag = 1;
          break;
        }

      }
      // If time slot 1 or 3 exists, the checkbox states are applied and the panel is left open.
      // Only with neither slot does cancel hide the panel.
      if (isAlertFlag != 0) {
        setMultilight(mTime_slot_1_checked.isChecked(), mTime_slot_2_checked.isChecked());
        return;
      }
      mNew_light_setting.setVisibility(View.GONE);
    } else if (id == R.id.ir_cancel_btn) {// 红外取消
      infrared_setting.setVisibility(View.GONE);
    } else if (id == R.id.weak_alarm_view) {//弱联动
      if (weak_alarm_view.getVisibility() == View.VISIBLE) {
        weak_alarm_view.startAnimation(slide_up_alpha_out);
        weak_alarm_view.setVisibility(View.GONE);
      }
      // The push video screen opens for pairDeviceId when set, otherwise weakDeviceId. With no
      // pair id, a non-empty mDeviceId equal to weakDeviceId shows the tip instead.
      if (!mDeviceId.equals(pairDeviceId) && (!TextUtils.isEmpty(pairDeviceId) || TextUtils.isEmpty(mDeviceId) || !mDeviceId.equals(weakDeviceId))) {
        Intent intent = new Intent(this, PushRealTimeVideoActivity.class);
        intent.putExtra("state", -1);
        intent.putExtra("deviceId",TextUtils.isEmpty(pairDeviceId) ? weakDeviceId :pairDeviceId);
        startActivity(intent);
        // The flag is set and the live stream stopped before leaving, so this screen does not keep
        // playing behind the push video.
        onStop = true;
        hmMediaRenderView.stopStream();
      } else {
        showToast(getString(R.string.weak_notice_watch_video_tips,deviceName));
      }
    } else if (id == R.id.weak_close_btn) {//弱联动
      if (weak_alarm_view.getVisibility() == View.VISIBLE) {
        weak_alarm_view.startAnimation(slide_up_alpha_out);
        weak_alarm_view.setVisibility(View.GONE);
      }
    } else if (id == R.id.time_slot_1) {
      MultilightTimeDataBase mSlot1 = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
      if (mSlot1 != null) {
        onMultiLightClick(mSlot1);
      }
    } else if (id == R.id.time_slot_2) {
      MultilightTimeDataBase mSlot2 = getCurrentTimeSlot(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
      if (mSlot2 != null) {
        onMultiLightClick(mSlot2);
      }
    } else if (id == R.id.added_preset_icon) {
      // Six saved presets is the cap; at six only the tip is shown.
      if (presetFragment.getPresetSize() == 6) {
        KdToast.showToast(R.string.preset_collection_tips);
      } else {
        // The loading dialog is shown before the frame grab starts in the background.
        mLoadingDialog.showLoading(this);
        // 后台取当前画面，主线程保存预置位
        Observable.create(emitter -> emitPreviewBitmap(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> saveBitmap(bitmap));
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A pending auto-hide is cancelled so the prompt is not hidden again after the layout change.
    mHandler.removeCallbacks(hideRunnable);
    hidePrompt();
    if (mHumanRegionAbility) {
      // This clears every pending callback and message, including the recording timer, so the
      // timer must be restarted after it.
      mHandler.removeCallbacksAndMessages(null);
    }
    if (recording) {
      mHandler.removeCallbacks(mTimeRunnable);
      // Reposted at once so the recording time keeps updating after rotation.
      mHandler.post(mTimeRunnable);
    }
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
      setOrientationPortrait();
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
      if (light_setting != null) {
        light_setting.setVisibility(View.GONE);
      }
      if (mNew_light_setting != null) {
        mNew_light_setting.setVisibility(View.GONE);
      }
      // Landscape goes fullscreen and lays out past the window limits so the video fills the
      // screen.
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getWindow().setAttributes(lp);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (video_bg_params != null) {
        video_bg_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        video_bg_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      }
      if (video_bg_rl != null) {
        video_bg_rl.setLayoutParams(video_bg_params);
      }
      if (title_rl != null) {
        title_rl.setVisibility(View.GONE);
      }
      double_screen_title_rl.setVisibility(View.GONE);
      if (bottom_ll != null) {
        bottom_ll.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
      }
      /** 横屏添加画质切换 */
      if (oneStream || land_quality_btn_ll == null || mHumanRegionAbility) {
        if (land_quality_btn_ll != null) {
          land_quality_btn_ll.setVisibility(View.GONE);
        }
      } else {
        land_quality_btn_ll.setVisibility(View.VISIBLE);
      }
      setGone();
      // 2 marks landscape, matching 1 for portrait in the field.
      orientationStatus = 2;
      if (land_screen_rl != null) {
        land_screen_rl.setVisibility(View.VISIBLE);
      }
      if (relative_up != null) {
        relative_up.setVisibility(View.VISIBLE);
      }
      if (relative_down != null) {
        relative_down.setVisibility(View.VISIBLE);
      }
      // The landscape bars are shown now and the timed runnable runs after 5000 ms.
      mHandler.postDelayed(runnable, 5000);
      // The render view gets the new orientation before its VR mode is switched.
      hmMediaRenderView.orientationChanged(orientationStatus);
      hmMediaRenderView.switchVRMode(VRMode.SideHemisphereEx);

    }
  }
}
