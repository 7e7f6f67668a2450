package com.torrelia.care.viewer.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.ui.activity.SelectDeviceActivity;
import com.torrelia.grouping.ui.add_grouping.VideoDeviceListFragment;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

	private PrimaryVideoUIHelp mVideoUIHelp1;

	private SecondaryVideoUIHelp mVideoUIHelp2;
	private StreamThreeVideoUIHelp mVideoUIHelp3;
	private QuaternaryVideoUIHelp mVideoUIHelp4;
	protected long downTime;
	ImageButton capture_imgBtn, record_imgBtn;
	LinearLayout device_close_rl;
	ImageButton sound_imgBtn, ptz_imgBtn, fullScreen_imgBtn;
	ImageView landscape_sound_image;
	public boolean playAudio;
	RelativeLayout title_rl, land_screen_rl;
	ImageButton light_imgBtn, infrared_imgBtn;

	private boolean isOldDevice;
	public int lightInterval;

	public int mDisplayHeight;

	public boolean isLandRockerShowing; // 判断横屏左右摇杆是否显示

	public int orientationStatus = 1;

	Animation alpha_in;
	private OldLedTimerManager oldLedTimerManager;
	private LedTimerManager ledTimerManager;

	LinearLayout record_capture_prompt_layout, land_record_capture_prompt_layout;
	TextView record_capture_prompt_label, land_record_capture_prompt_label;

	Runnable runnable;
	Runnable hideRunnable;
	public int promptType;

	private String mUUID;

	protected String mDeviceId;
	private List<LocalDataGroupBean> mGroupData;

	View light_auto;
	View light_setting;

	private View mNew_light_setting;

	RelativeLayout land_right_rocker_rl;
	RelativeLayout land_left_rocker_rl;
	private DialogHelper mLoadingDialog;
	boolean isNetWorkRequest;
	private MultiLightScheduler mWhiteLightTimePeriodMannage;// 白光灯时间段开关业务。
	private int isRequestNum;
	int settingMultiLightNum;
	private MyRecyclerAdapter recyclerAdapter;
	private CheckBox mTime_slot_1_checked;
	private CheckBox mTime_slot_2_checked;
	private GroupLiveVideoMainBinding mBinding;
	public boolean irAuto = true;
	boolean hiddenFucntionFlag;

	protected IrAutoHandler handler;

	private static class IrAutoHandler extends Handler {

		private GroupLiveVideoActivity1 activity;

		public IrAutoHandler(GroupLiveVideoActivity1 activity) {
			this.activity = new WeakReference<GroupLiveVideoActivity1>(activity).get();
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what) {
			// Message 303 carries a Boolean in obj. This handler is passed to
			// DeviceManager.checkTimePolicyState in isIRLedAuto, so replies arrive here. The icon
			// is inverted from the flag: false shows infrared_auto and true shows infrared_off.
			case 303:
				activity.irAuto = (boolean) msg.obj;
				if (!activity.irAuto) {
					activity.infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
				} else {
					activity.infrared_imgBtn.setImageResource(R.drawable.infrared_off);
				}
				break;
		
			default:
				break;
			}
		}
	}

	public void showRecordPrompt() {
		promptType = 1;
		if (orientationStatus == 1) {
			record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
			record_capture_prompt_layout.startAnimation(alpha_in);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		} else {
			land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
			land_record_capture_prompt_layout.startAnimation(alpha_in);
			land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
		}

		// The pending hide is removed before re-posting, so each new prompt gets a full 5 seconds
		// instead of being hidden by an earlier timer.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5 * 1000);
	}

	public void soundOfforOn(boolean isSoundOff) {

		// playAudio records the chosen state so touchUp can restore it after a talk session.
		if (getCurrentSelectVideo(mDeviceId) != null) {
			if (isSoundOff) {
				playAudio = false;
				sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
				landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
				getCurrentSelectVideo(mDeviceId).startMuting();
			} else {
				playAudio = true;
				// Voice is activated on the render view before unmuting.
				getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
				sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
				landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
				getCurrentSelectVideo(mDeviceId).stopMuting();
			}

		}
	}

	public void startForActivity(int position) {
		List<ListDeviceBean> listDeviceBeans = screeningDevice();
		// The list must really be an ArrayList, because it goes into Parcelable array-list extras.
		// A null list passes the cast and is caught by the check below.
		ArrayList<ListDeviceBean> arrayList = (ArrayList<ListDeviceBean>) listDeviceBeans;
		if (listDeviceBeans == null || listDeviceBeans.size() <= 0) {
			ToastUtils.show(getString(R.string.device_multiscreen_noselect));
		} else {
			if (orientationStatus == 1) { // Oridentition = 1 竖屏
				Intent intent = new Intent(GroupLiveVideoActivity1.this, SelectDeviceActivity.class);
				intent.putExtra("uuid", mUUID);
				intent.putExtra("position", position);
				intent.putParcelableArrayListExtra("dataList", arrayList);
				startActivityForResult(intent, 4000);
			} else {
				deviceListFragmentAnimator(true);
				RelativeLayout.LayoutParams rL = (RelativeLayout.LayoutParams) mBinding.deviceListLayout.getLayoutParams();

				// The width is computed as mDisplayHeight * 3 / 3, which equals mDisplayHeight
				// (for example, 1080 * 3 / 3 = 1080).
				rL.width = mDisplayHeight * 3 / 3;
				mBinding.deviceListLayout.setLayoutParams(rL);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				VideoDeviceListFragment videoDeviceListFragment = new VideoDeviceListFragment();
				videoDeviceListFragment.setItemClickLinsner(this);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("dataList", arrayList);
				// The first group entry with a non-empty uuid is used. If there is none, the
				// bundle gets no "uuid" key.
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
		// Every pane except the currently selected one is reconnected. The selected pane is left
		// alone.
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

	/**
	 * While talking, the other controls are disabled and the orientation is locked to the current
	 * one: portrait while the title bar is visible, landscape otherwise. downTime is recorded so
	 * stopTalk can detect a press that was too short.
	 */
	public void statTalk() {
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
			// Playback is muted before talkback starts, so the device's audio is not played while
			// the user speaks.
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
		// The switch is stored per device under "sound_switch" plus the device id. Nothing is
		// muted when mDeviceId is empty.
		boolean mSoundSwitch = EasySP.getInstance(this).getBoolean("sound_switch" + mDeviceId, false);

		if (!TextUtils.isEmpty(mDeviceId)) {
			if (mSoundSwitch) {
				soundOfforOn(true);
			}
		}
	}

	public void stopTalk() {
		sound_imgBtn.setClickable(true);
		ptz_imgBtn.setClickable(true);
		fullScreen_imgBtn.setClickable(true);
		capture_imgBtn.setClickable(true);
		record_imgBtn.setClickable(true);

		hiddenFucntionFlag = true;
		// The orientation lock is released only in portrait. A landscape session stays locked.
		if (title_rl.getVisibility() != View.GONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// 如果按住说话的时长特别短，弹出toast
		long keepTime = System.currentTimeMillis() - downTime;
		// A press shorter than 500 ms only adds a toast. The talk state is still restored below.
		if (keepTime < 500) {
			showToast(R.string.warning_hold_to_talk_period_too_short);
		}

		// 恢复非对讲时的状态
		touchUp();
	}

	/**
	 * After the empty-id check, a selected video is expected to exist. The mute state is restored
	 * from playAudio before talkback stops.
	 */
	public void touchUp() {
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
		light_setting.setVisibility(View.GONE);
		mNew_light_setting.setVisibility(View.GONE);
		OpenLightCallBack callback = new OpenLightCallBack() {

			@Override
			public void onSuccess() {
				lightInterval = 104;
				light_imgBtn.setImageResource(R.drawable.light_auto);
				// The dialog is dismissed here only when updateMultiLight returns false. Otherwise
				// the multi-light success path closes it once all its requests have answered.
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

		// Old devices go through OldLedTimerManager and newer ones through LedTimerManager. Both
		// report through the same callback.
		if (isOldDevice) {
			oldLedTimerManager.setIrMode(IRModeEnum.AUTO, callback);
		} else {
			ledTimerManager.setIrMode(IRModeEnum.AUTO, callback);
		}
	}

	public void setLightIR(View view) {
		// The loading dialog is shown before the request. The light callbacks are what dismiss it.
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

		GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent motionEvent) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float x = e.getX();
				int screenWidth = land_screen_rl.getWidth();

				// orientationStatus 2 is landscape and 1 is portrait.
				if (orientationStatus == 2 && isLandRockerShowing) {
					// A tap in the left half shows the left rocker and anything else shows the
					// right one. For example, with a width of 1920 the split is at x = 960.
					// Returning true consumes the tap only when landscape rockers are showing
					// (orientationStatus 2).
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
	}

	private void updateMultiLightStatu(final CheckBox checkBox, final boolean isOpen,
			final MultilightTimeDataBase data) {
		mWhiteLightTimePeriodMannage.setWhiteLight(data, new OpenLightCallBack() {

			@Override
			public void onSuccess() {
				ZJLog.d("updateWhiteLightOpenFlag", "success lightInterval =" + lightInterval);
				// Each successful setWhiteLight reply adds one. When the count reaches
				// isRequestNum, every request of the batch has answered, so the dialog closes and
				// both counters go back to 0. isRequestNum must be set before the requests are
				// sent.
				settingMultiLightNum = settingMultiLightNum + 1;

				checkBox.setChecked(isOpen);
				data.setOpenFlag(isOpen);
				if (settingMultiLightNum == isRequestNum) {
					isNetWorkRequest = false;
					mNew_light_setting.setVisibility(View.GONE);
					mLoadingDialog.dismissAll();
					settingMultiLightNum = 0;
					isRequestNum = 0;
				}

			}

			@Override
			public void onFail() {
				ZJLog.d("updateWhiteLightOpenFlag", "onFail lightInterval =" + lightInterval);

				// On failure the checkbox is set back to the opposite of the requested state, and
				// data's open flag is left unchanged.
				checkBox.setChecked(!isOpen);
				mLoadingDialog.dismissAll();

			}
		});
	}

	/**
	 * Items can be dragged in all four directions but never swiped. Long-press drag is off, so a
	 * drag has to be started explicitly through the ItemTouchHelper.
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
			container_view.setBackgroundResource(R.drawable.dac_recycler_item_bg);
			super.clearView(recyclerView, viewHolder);
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// While an item is being dragged it gets the selected background. clearView puts back
			// the normal one.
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

		// After 2 seconds the forced orientation is released, but only if system auto-rotate is on
		// (ACCELEROMETER_ROTATION == 1). Otherwise the requested orientation stays.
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
		DeviceManager.getInstance().checkTimePolicyState(mDeviceId, handler);
	}

	@Override
	public boolean onLongClick(View v) {
		// Talk starts only once RECORD_AUDIO is granted. Returning false leaves the long click
		// unconsumed.
		requestPermission(Manifest.permission.RECORD_AUDIO, getString(R.string.audio_permission_propmt), () -> {
			statTalk();
		});

		return false;
	}

	public void showDeviceCloseRl(boolean show) {
		device_close_rl.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showDialog() {
		AlertDialogUtil.getInstance().showAlertDialog(GroupLiveVideoActivity1.this, R.string.alert_title,
				getString(R.string.device_check_exception), () -> {
					// Confirming the alert closes this screen.
					finish();
				});
	}

	private class JoystickTouchListener implements View.OnTouchListener {

		private VRVirtualJoysticDirection direction;

		public JoystickTouchListener(VRVirtualJoysticDirection direction) {
			this.direction = direction;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Pressing starts movement in this listener's direction and lifting stops it.
			// Returning false lets the view still receive the touch.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				VirtualJoysticControlStart(this.direction);
				break;
			case MotionEvent.ACTION_UP:
				VirtualJoysticControlStop();
				break;
			}
			return false;
		}
	}

	class JoystickTimerTask extends TimerTask {

		private VRVirtualJoysticDirection direction;

		public JoystickTimerTask(VRVirtualJoysticDirection direction) {
			this.direction = direction;
		}

		@Override
		public void run() {
			// Each tick resends the same direction, so movement continues for as long as the task
			// is scheduled. It needs a selected video.
			getCurrentSelectVideo(mDeviceId).getRenderView().simulatorVirtualJoysticControl(this.direction);
		}
	}
}
