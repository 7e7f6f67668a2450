package com.torrelia.care.viewer.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;

/**
 * Group live view showing up to four device streams in slots 1 to 4, each driven by its own UI
 * helper. The control panels act on the currently selected device.
 */
@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener,
		View.OnLongClickListener, VideoDeviceItemClick,
		CompoundButton.OnCheckedChangeListener {

	private View added_preset_icon;
	Animation alpha_in;
	Animation alpha_out;
	public boolean apMode;
	LinearLayout back_ll;
	LinearLayout bottom_ll;
	ImageButton capture_imgBtn;
	View control_content_layout;
	TextView current_quality_tv;
	ImageButton dac_imgBtn;
	RelativeLayout dac_layout;
	LinearLayout device_close_rl;
	SwitchCompat device_switch;
	ImageButton direction_down_imgBtn;
	ImageButton direction_up_imgBtn;
	View disable_view;
	public boolean fishEyeCamera;
	Group fish_zoom_layout;
	ImageButton fullScreen_imgBtn;
	protected IrAutoHandler handler;
	ImageButton infrared_imgBtn;
	View infrared_setting;
	ImageView ir_auto_iv;
	Button ir_cancel_btn;
	ImageView ir_close_10_iv;
	public boolean isLandRockerShowing;
	public boolean isShared;
	ImageView land_control_img;
	RelativeLayout land_control_img_rl;
	TextView land_current_quality_tv;
	RelativeLayout land_left_rocker_rl;
	LinearLayout land_quality_btn_ll;
	LinearLayout land_record_capture_prompt_close;
	TextView land_record_capture_prompt_label;
	LinearLayout land_record_capture_prompt_layout;
	LinearLayout land_record_capture_prompt_look;
	LinearLayout land_record_capture_prompt_share;
	RelativeLayout land_right_rocker_rl;
	RelativeLayout land_screen_rl;
	ImageView landscape_mic_image;
	ImageView landscape_record_video;
	ImageView landscape_sound_image;
	ImageView light_auto_iv;
	Button light_cancel_btn;
	ImageButton light_imgBtn;
	ImageView light_ir_iv;
	ImageView light_open_10_iv;
	ImageView light_open_1_iv;
	ImageView light_open_3_iv;
	ImageView light_open_6_iv;
	View light_setting;
	private Animation list_fragment_in;
	private Animation list_fragment_out;
	private MotionAlarmSettings mAlarmManager;
	private GroupLiveVideoMainBinding mBinding;
	protected String mDeviceId;
	public int mDisplayHeight;
	public int mDisplayWidth;
	private View mFour;
	private ZJMediaRenderView mFourRenderView;
	private String mGroupName;
	private boolean mGroupPresetPage;
	private TextView mLensButton;
	private int mMHeight;
	private View mOne;
	private ZJMediaRenderView mOneRenderView;
	private View mScreenAllLl;
	private int mSelectItem;
	private View mThree;
	private ZJMediaRenderView mThreeRenderView;
	private View mTow;
	private ZJMediaRenderView mTwoRenderView;
	private PrimaryVideoUIHelp mVideoUIHelp1;
	private SecondaryVideoUIHelp mVideoUIHelp2;
	private StreamThreeVideoUIHelp mVideoUIHelp3;
	private QuaternaryVideoUIHelp mVideoUIHelp4;
	TextView message_info_tv;
	ImageView message_type_iv;
	TextView message_type_tv;
	ImageButton mic_imgBtn;
	LinearLayout mic_layout;
	RelativeLayout no_dac_view;
	ImageButton preset_imgBtn;
	ImageButton ptz_imgBtn;
	ConstraintLayout ptz_layout;
	LinearLayout quality_btn_ll;
	LinearLayout record_capture_prompt_close;
	TextView record_capture_prompt_label;
	LinearLayout record_capture_prompt_layout;
	LinearLayout record_capture_prompt_look;
	LinearLayout record_capture_prompt_share;
	ImageButton record_imgBtn;
	RecyclerView recycler_view;
	RelativeLayout relative_down;
	RelativeLayout relative_up;
	RockerView rocker_view;
	RelativeLayout setting_rl;
	Animation slide_bottom_in;
	Animation slide_bottom_out;
	Animation slide_up_alpha_in;
	Animation slide_up_alpha_out;
	Animation slide_up_in;
	Animation slide_up_out;
	ImageButton sound_imgBtn;
	public boolean supportAttachPTZ;
	public boolean supportIRLed;
	public boolean supportPtz;
	public boolean supportRd;
	private boolean supportWhiteLamp;
	RelativeLayout title_rl;
	ConstraintLayout video_bg_layout;
	ConstraintLayout weak_alarm_view;
	ImageButton weak_close_btn;
	/**
	 * Starts as portrait and is set to landscape only when the landscape bars are shown.
	 */
	public int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Posted on handler five seconds after the landscape bars are shown, and removed when they are
	 * hidden.
	 */
	Runnable runnable;

	protected void initView() {

		// Read before the views are built, because initViews checks it to decide on the preset
		// layout.
		mGroupPresetPage = AppConfig.obtain(this).isGroupPresetPage();
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size at this moment. It is not re-read on rotation here, so the width and height
		// keep their startup values.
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

		mic_layout = (LinearLayout) this.mBinding.micPanel.getRoot();

		dac_layout = (RelativeLayout) this.mBinding.dacLayout;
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
		land_record_capture_prompt_layout = (LinearLayout) this.mBinding.landRecordCapturePromptLayout;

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
		// The landscape prompt width comes from the height read at startup, so a portrait height
		// of 2400 px gives 2400 * 3 / 5 = 1440 px. Multiplying before dividing keeps the integer
		// result from losing precision early.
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
		land_record_capture_prompt_layout = (LinearLayout) this.mBinding.landRecordCapturePromptLayout;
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

		// The video background click is routed to onVideoBgLayoutClick rather than the shared
		// onClick.
		this.mBinding.videoBgLayout.setOnClickListener(v -> onVideoBgLayoutClick(v));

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

		mLensButton = this.mBinding.ptzPanel.lensButton;
		back_ll = this.mBinding.backLl;
		back_ll.setOnClickListener(this);
		ir_cancel_btn.setOnClickListener(this);

		// Slots are numbered from 1. Each helper gets the bean for its slot and the matching item
		// binding.
		mVideoUIHelp1 = new PrimaryVideoUIHelp(this, getCreentBean(1),
				this.mBinding.videoItemOne);
		mVideoUIHelp2 = new SecondaryVideoUIHelp(this, getCreentBean(2),
				this.mBinding.videoItemTwo);
		mVideoUIHelp3 = new StreamThreeVideoUIHelp(this,
				getCreentBean(3), this.mBinding.videoItemThree);
		mVideoUIHelp4 = new QuaternaryVideoUIHelp(this,
				getCreentBean(4), this.mBinding.videoItemFour);

		getStreamIndex();
		// An offline selected device only gets its item background marked. The capability-driven
		// controls in initViews are set up only for an online one.
		if (!getCurrentSelectVideo(mDeviceId).isOnline()) {
			getCurrentSelectVideo(mDeviceId).getItemView("online")
					.setBackgroundResource(R.drawable.device_select_shape);
		} else {
			initViews();
		}
		// Marking the selection needs a device id. refreshSelectState below still runs with an
		// empty id.
		if (!TextUtils.isEmpty(mDeviceId)) {
			getCurrentSelectVideo(mDeviceId).markSelected();
		}
		initRockerView();
		setTouchListener();
		initRecyclerView();
		getCurrentSelectVideo(mDeviceId).refreshSelectState();

		startVideo();
		// Only the first slot with a render view gets voice, tried in order 1 to 4. The others
		// stay silent even if they also have render views.
		if (mVideoUIHelp1.getRenderView() != null) {
			mVideoUIHelp1.getRenderView().activateVoice();
		} else if (mVideoUIHelp2.getRenderView() != null) {
			mVideoUIHelp2.getRenderView().activateVoice();
		} else if (mVideoUIHelp3.getRenderView() != null) {
			mVideoUIHelp3.getRenderView().activateVoice();
		} else if (mVideoUIHelp4.getRenderView() != null) {
			mVideoUIHelp4.getRenderView().activateVoice();
		}
		// This reads the layout-params height, not a measured one. It can be MATCH_PARENT or
		// WRAP_CONTENT (negative constants) instead of pixels, and it is taken before any later
		// resizing.
		mMHeight = video_bg_layout.getLayoutParams().height;
		mOne = this.mBinding.videoItemOne.getRoot();
		mTow = this.mBinding.videoItemTwo.getRoot();
		mThree = this.mBinding.videoItemThree.getRoot();
		mFour = this.mBinding.videoItemFour.getRoot();
		// Render views are read after startVideo, one per slot numbered 1 to 4, as in the helpers
		// above.
		mOneRenderView = getCurrentVideo(1).getRenderView();
		mTwoRenderView = getCurrentVideo(2).getRenderView();
		mThreeRenderView = getCurrentVideo(3).getRenderView();
		mFourRenderView = getCurrentVideo(4).getRenderView();
		initMultiLightView();
		getDeviceTime();

	}

	/**
	 * Shows or hides the controls for the selected device from its capability flags. initView
	 * calls it only when that device is online.
	 */
	public void initViews() {
		// A fisheye camera uses transparent title areas, the zoom group in place of the landscape
		// control image, and its own rocker background.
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
		// A PTZ button appears for built-in PTZ, attached PTZ or a fisheye camera. Without any of
		// these, the PTZ panel gives way to the mic panel.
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

				// MotionAlarmSettings and the SDK lookup below both need a device id, so an empty
				// one is filled from the current device first.
				if (TextUtils.isEmpty(mDeviceId)){
					mDeviceId = getCurrentDeviceId();
				}
				mAlarmManager = new MotionAlarmSettings(mDeviceId);
				VoicePlayAbilityEnum voicePlayAbility = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getVoicePlayAbility();

				// The mic panel stays only when the buzzer is supported and the voice-play ability
				// ranks above NOT_SUPPORT. Either failing hides both the panel and its button,
				// overriding the VISIBLE set just above.
				if (mAlarmManager.isBuzzerSupported() && voicePlayAbility.intValue() > VoicePlayAbilityEnum.NOT_SUPPORT.intValue() ){
					mic_layout.setVisibility(View.VISIBLE);
				} else {
					mic_imgBtn.setVisibility(View.GONE);
					mic_layout.setVisibility(View.GONE);
				}

				// The mic icon is reset to its idle image whenever this path runs.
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
			// Only mSelectItem 3 shows the dac layout. Every other value goes to selectPtz.
			if (mSelectItem == 3) {
				dac_layout.setVisibility(View.VISIBLE);
			} else {
				selectPtz();
			}
		}
		// The bottom bar is needed only if there is a PTZ, Rd or fisheye control to put in it.
		if (supportPtz || supportRd || fishEyeCamera  || supportAttachPTZ) {
			bottom_ll.setVisibility(View.VISIBLE);
		} else {
			bottom_ll.setVisibility(View.GONE);
		}
		// A white lamp takes precedence: the infrared button shows only when there is no white
		// lamp and the IR LED is supported.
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
		// The preset layout is built only when the app config enables the group preset page.
		if (mGroupPresetPage){
			initPresetLayout();
		}

	}

	@Override
	public void itemClick(View v, LocalDataGroupBean creentBean, int position) {
		// The device list is closed before the bean is checked, so it closes even when nothing was
		// chosen.
		deviceListFragmentAnimator(false);
		if (null != creentBean) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("position", position);
			resultIntent.putExtra("bean", creentBean);
			// The chosen bean is fed through onActivityResult with request 4000 and result 3000,
			// the same path as a returned result. A null bean only closes the list.
			onActivityResult(4000, 3000, resultIntent);
		}
	}

	/**
	 * Toggles the landscape top and bottom bars. It does nothing in portrait.
	 */
	public void landscapeViewAnimate() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean deviceOnline, cameraOpenFlag;
			// Whether relative_down is gone decides the direction. Because it is only shown when
			// the camera is open and the device online, a call that leaves it gone takes this
			// branch again on the next tap.
			if (relative_down.getVisibility() == View.GONE) {
				// While the landscape rocker is showing, the bars are left untouched, but the hide
				// timer is still posted.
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
					// The bottom bar is only shown for an open camera on an online device.
					if (relative_down.getVisibility() == View.GONE
							&& cameraOpenFlag && deviceOnline) {
						relative_down.startAnimation(slide_bottom_in);
						relative_down.setVisibility(View.VISIBLE);
					}
				}
				// hide the controls again after five seconds
				handler.postDelayed(runnable, 5 * 1000);

				// orientationStatus is set only on the show path. The hide path leaves it as it
				// was.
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
				// Drops the pending hide so it cannot fire after the bars were hidden here.
				handler.removeCallbacks(runnable);

			}
		}
	}
}
