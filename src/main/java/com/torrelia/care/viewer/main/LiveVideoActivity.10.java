package com.torrelia.care.viewer.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.bean.DeviceStateEvent;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.view.SlidingView;

import com.torrelia.framwork.manager.DeviceConfigManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
@EActivity
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback,
        CompoundButton.OnCheckedChangeListener {
	@ViewById
	ZJMediaRenderView hmMediaRenderView;
	@ViewById
	RelativeLayout title_rl;
	@ViewById
	LinearLayout connect_fail_view;
	@ViewById
	ProgressBar loading_progressbar;
	@ViewById
	RelativeLayout double_screen_title_rl;
	@ViewById
	TextView awaken_device_tv;
	@ViewById
	ImageButton infrared_imgBtn;
	@ViewById
	ImageButton sound_imgBtn;
	@ViewById
	View disable_view;
	@ViewById
	ImageButton ptz_imgBtn;
	@ViewById
	ImageButton fullScreen_imgBtn;
	@ViewById
	LinearLayout device_close_rl;
	@ViewById
	TextView open_device_tv;
	@ViewById
	SwitchCompat device_switch;
	@ViewById
	ImageButton capture_imgBtn;
	@ViewById
	ImageButton record_imgBtn;
	@ViewById
	TextView recording_time_tv;
	@ViewById
	LinearLayout quality_btn_ll;
	@ViewById
	LinearLayout infrared_setting;
	@ViewById
	View light_setting;
	@ViewById
	ImageView landscape_sound_image;
	@ViewById
	ImageView ir_close_10_iv;
	@ViewById
	ImageView ir_auto_iv;
	@ViewById
	ImageView light_open_1_iv;
	@ViewById
	ImageView light_open_3_iv;
	@ViewById
	ImageView light_open_6_iv;
	@ViewById
	ImageView light_open_10_iv;
	@ViewById
	ImageView light_auto_iv;
	@ViewById
	ImageView light_ir_iv;
	@ViewById
	ImageView new_light_auto_iv;
	@ViewById
	ImageView new_light_ir_iv;
	@ViewById
	ImageView last_image_iv;

	protected String mDeviceId;
	public boolean exit;
	private boolean isVideoPlay = false;
	private boolean isPause = false;
	public boolean playAudio;
	private static int time = 5;
	public boolean irAuto = true;
	public boolean showImage = true;
	public boolean deviceOpenFlag;
	public boolean isShared;
	private boolean isHD;
	public boolean onStop;
	private boolean isOldDevice;
	private CheckBox mTime_slot_1_checked;
	private CheckBox mTime_slot_2_checked;
	private View mNew_light_setting;
	private View mAdded_group;
	private SlidingView mSlidingView;
	private ConstraintLayout mDeviceTrafficTips;
	private MyRecyclerAdapter recyclerAdapter;
	private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
	private MultiLightScheduler mWhiteLightTimePeriodMannage;
	/**
	 * Runs on the thread of the Looper it was created on. Message 303 must carry a Boolean in obj,
	 * or the cast throws.
	 */
	protected static class LiveVideoHandler extends Handler {
		private LiveVideoActivity activity;

		public LiveVideoHandler(LiveVideoActivity activity) {
			WeakReference<LiveVideoActivity> weakReference = new WeakReference<>(
					activity);
			this.activity = weakReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					activity.showCapturePrompt();
					break;
				case 400:
					activity.showToast(R.string.warnning_save_photo_failed);
					break;
				case 303:
					// When irAuto is false the button shows the infrared_auto icon, and when it is
					// true the infrared_off icon.
					activity.irAuto = (Boolean) msg.obj;
					if (!activity.irAuto) {
						activity.infrared_imgBtn
								.setImageResource(R.drawable.infrared_auto);
					} else {
						activity.infrared_imgBtn
								.setImageResource(R.drawable.infrared_off);
					}
					break;
				default:
					break;
			}
		}
	}
	private DialogHelper mLoadingDialog;
	private LiveVideoHandler mHandler;
	protected long startStreamTime;
    protected long downTime;
	protected Disposable connectFailDisp;
	private ProgressBar sound_progress;
	protected int lightInterval;
	/**
	 * Adds one second per tick and reposts itself until isPause is set. The counter is in
	 * milliseconds despite its name: after three ticks from 0 it holds 3000.
	 */
	private static class RecordingTimeRunnable implements Runnable {
		private LiveVideoActivity activity;

		public RecordingTimeRunnable(LiveVideoActivity activity) {
			WeakReference<LiveVideoActivity> weakReference = new WeakReference<>(
					activity);
			this.activity = weakReference.get();
		}

		@Override
		public void run() {
			activity.currentSecond += 1000L;
			activity.recording_time_tv.setText(TimeUtils
					.formatTime(activity.currentSecond));
			if (!activity.isPause) {
				activity.mHandler
						.postDelayed(this, 1000L);
			}
		}
	}

	private long currentSecond = 0;
	static class VirtualJoysticTimerTask extends TimerTask {
		private LiveVideoActivity activity;
		private VRVirtualJoysticDirection direction;

		public VirtualJoysticTimerTask(VRVirtualJoysticDirection direction,
				LiveVideoActivity activity) {
			WeakReference<LiveVideoActivity> weakReference = new WeakReference<>(
					activity);
			this.activity = weakReference.get();
			this.direction = direction;
		}

		@Override
		public void run() {
			activity.hmMediaRenderView
					.simulatorVirtualJoysticControl(direction);
		}
	}

	/**
	 * Lets list items be dragged to reorder them. Swiping never removes one.
	 */
	class DragItemTouchCallback extends ItemTouchHelper.Callback {
		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			viewHolder.itemView.findViewById(R.id.container_view).setBackgroundResource(R.drawable.dac_recycler_item_bg);
			super.clearView(recyclerView, viewHolder);
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// A non-zero state means a drag has started. clearView puts the normal background back
			// when it ends.
			if (actionState != 0) {
				viewHolder.itemView.findViewById(R.id.container_view)
						.setBackgroundResource(R.drawable.dac_recycler_item_selected_bg);
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// drag in all four directions, no swipe
			return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		/**
		 * Long press never starts a drag, so a drag only begins through an explicit
		 * ItemTouchHelper.startDrag call.
		 */
		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
				float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				float dX, float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				RecyclerView.ViewHolder target) {
			// Uses adapter positions so the move matches the adapter's current order. Returning
			// true tells ItemTouchHelper the move happened.
			recyclerAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}
	}

    /**
     * Shows the closed-device overlay when the camera reports itself off. On shared devices the
     * switch and its label are hidden, so only the owner can turn the camera back on.
     */
    protected void refreshDeviceCloseView()
    {
		deviceOpenFlag = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo()
                .isCameraOpenFlag();
        ZJLog.i(TAG, "deviceOpenFlag:"+deviceOpenFlag);
        if (deviceOpenFlag)
        {
            device_close_rl.setVisibility(View.GONE);
        } else
        {
            device_close_rl.setVisibility(View.VISIBLE);
            disable_view.setVisibility(View.VISIBLE);
            if (isShared)
            {
                device_switch.setVisibility(View.GONE);
                open_device_tv.setVisibility(View.GONE);
            }
            else
            {
                device_switch.setChecked(false);
                device_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int id = buttonView.getId();
                        // isPressed() skips changes made in code, such as setChecked(false) above.
                        // Only a user turning the switch on sends a wake request.
                        if (buttonView.isPressed()) {
                            if (id == R.id.device_switch) {
                                if (isChecked){
									//已关闭 唤醒设备
									DeviceManager.getInstance().awakeDeviceForRequest(mDeviceId, false, new StartRequestCallback() {
										@Override
										public void onFailure() {
											// Only failure is handled here, through
											// changeDeviceOpenFlag().
											changeDeviceOpenFlag();
										}
									});
								}
                            }
                        }
                    }
                });
            }
        }
    }


	@Background
	void release() {
		new Thread(() -> releaseOnWorkerThread()).start();
	}

	void setGone(){
		if (sound_progress != null) {
			sound_progress.setVisibility(View.GONE);
		}
		if (quality_btn_ll != null) {
			quality_btn_ll.setVisibility(View.GONE);
		}
	}

    public void showInfraredSetting(View view) {
		infrared_setting.setVisibility(View.VISIBLE);
		if (!irAuto) {
			ir_close_10_iv.setImageResource(R.drawable.unselect);
			ir_auto_iv.setImageResource(R.mipmap.select);
		} else {
			ir_close_10_iv.setImageResource(R.mipmap.select);
			ir_auto_iv.setImageResource(R.drawable.unselect);
		}
    }

    /**
     * New devices read the interval from the multi-light scheduler. Old devices read the
     * night-mode code instead.
     */
    public void showLightSetting(View view) {
		if (!isOldDevice) {
			lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
		} else {
			lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
		}
		if (!isOldDevice) {
			ZJLog.d("updateWhiteLightOpenFlag121", "success lightInterval =" + lightInterval);
			new_light_auto_iv.setImageResource(R.drawable.unselect);
			new_light_ir_iv.setImageResource(R.drawable.unselect);
			mNew_light_setting.setVisibility(View.VISIBLE);
			// The empty-group view shows only for a device that is not awakeable and whose loaded
			// time list exists but has no entries.
			if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
				mAdded_group.setVisibility(View.VISIBLE);
			} else {
				mAdded_group.setVisibility(View.GONE);
			}
			for (MultilightTimeDataBase DataBase : mCurrentMultiLightTime) {
				initMultiLigheVjew(DataBase);
				setCancelBtnColor(true);
			}
		} else {
			light_setting.setVisibility(View.VISIBLE);
		}
		// Every icon is reset first, so at most one option shows as selected. Values outside
		// 100–105 leave all of them unselected.
		light_open_1_iv.setImageResource(R.drawable.unselect);
		light_open_3_iv.setImageResource(R.drawable.unselect);
		light_open_6_iv.setImageResource(R.drawable.unselect);
		light_open_10_iv.setImageResource(R.drawable.unselect);
		light_auto_iv.setImageResource(R.drawable.unselect);
		light_ir_iv.setImageResource(R.drawable.unselect);
		switch (lightInterval) {
			case 100:
				light_open_1_iv.setImageResource(R.mipmap.select);
				break;
			case 101:
				light_open_3_iv.setImageResource(R.mipmap.select);
				break;
			case 102:
				light_open_6_iv.setImageResource(R.mipmap.select);
				break;
			case 103:
				light_open_10_iv.setImageResource(R.mipmap.select);
				break;
			// 104 and 105 mark both the old and the new panel, since either may be the one on
			// screen.
			case 104:
				light_auto_iv.setImageResource(R.mipmap.select);
				new_light_auto_iv.setImageResource(R.mipmap.select);
				break;
			case 105:
				light_ir_iv.setImageResource(R.mipmap.select);
				new_light_ir_iv.setImageResource(R.mipmap.select);
				break;
			default:
				break;
		}
    }

	/**
	 * The last image is revealed only on the first call, because showImage is cleared here.
	 */
	protected void showWaitDlg(){
		if(showImage){
			showImage = false;
			last_image_iv.setVisibility(View.VISIBLE);
		}
		disable_view.setVisibility(View.VISIBLE);
		loading_progressbar.setVisibility(View.VISIBLE);
		if (DeviceManager.getInstance().isAwakeable(mDeviceId)){
			awaken_device_tv.setVisibility(View.VISIBLE);
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showStoreEvent(DeviceStateEvent event){
	}

    public void soundOfforOn() {
		if (playAudio) {
			playAudio = false;
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_off_selector);
			hmMediaRenderView.startMute();
		} else {
			playAudio = true;
			sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_on_selector);
			hmMediaRenderView.stopMute();
		}
	}

    @Override
    public boolean onLongClick(View view) {
		// Returning true consumes the long press, so no click fires after it.
		requestPermission(Manifest.permission.RECORD_AUDIO,
				getString(R.string.audio_permission_propmt),
				() -> onAudioPermissionGranted());
		return true;
    }

	/**
	 * Locks the other controls while talking. stopTalk unlocks them.
	 */
	public void startTalk() {
		sound_imgBtn.setClickable(false);
		ptz_imgBtn.setClickable(false);
		fullScreen_imgBtn.setClickable(false);
		capture_imgBtn.setClickable(false);
		record_imgBtn.setClickable(false);
		downTime = System.currentTimeMillis();
		sound_progress.setVisibility(View.VISIBLE);
		VoicePlayAbilityEnum voicePlayAbility = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().getVoicePlayAbility();
		ZJLog.e(TAG, "voicePlayAbility:"+voicePlayAbility);
		// Playback is muted during talk unless the device supports duplex talk and reports DUPLEX
		// ability. playAudio is left alone so touchUp can restore the user's choice.
		if (!DeviceUtils.isDuplexTalkSupported(mDeviceId) || voicePlayAbility != VoicePlayAbilityEnum.DUPLEX) {
			hmMediaRenderView.startMute();
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image
					.setImageResource(R.drawable.land_sound_off_selector);
		}
        hmMediaRenderView.startTalk();
	}

    protected void startVideo() {
        if (exit) {
            return;
        }
		onStop = false;
		startStreamTime = System.currentTimeMillis();
		record_imgBtn
				.setImageResource(R.drawable.recording_off_selector);
		// Any stream index other than 0 counts as HD.
		isHD = getStreamIndex() != 0;
        hmMediaRenderView.startRealTimeStream(getStreamIndex(), this);
		setVideoStreamUI(true, isHD);
		// If isVideoPlay is still false when this fires, the stream is stopped and the
		// connection-failure view is shown.
		connectFailDisp = Observable.timer(15L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (!isVideoPlay) {
					hmMediaRenderView.stopStream();
					connect_fail_view.setVisibility(View.VISIBLE);
				}
			}
		});
    }

	private void toggleTimeSlot1(View view) {
		mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
	}
	private void toggleTimeSlot2(View view) {
		mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
	}
	/**
	 * Only the first view is hidden. The second argument is ignored.
	 */
	private static void hideView(View view, View view2) {
		view.setVisibility(View.GONE);
	}
	private void plusSlidingLen(View view) {
		mSlidingView.plusCurrentLen();
	}
	private void minusSlidingLen(View view) {
		mSlidingView.minusCurrentLen();
	}
	private void dismissWaitDialog() {
		dismissWaitDlg();
	}
	private void dismissBuilder(View view) {
		mBuilder.dismiss();
	}
	private void dismissDialogAction() {
		dismissDialog();
	}

	/**
	 * Counts down through the static time field, one tick per second. Each tick schedules the next
	 * before decrementing. Starting from 5, the fade begins on the sixth tick, about 6 s after the
	 * call, and the tips are gone after another 500 ms.
	 */
	private void startTime() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (time == 0) {
					mDeviceTrafficTips.animate().setDuration(500).alpha(0)
							.setListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mDeviceTrafficTips.setVisibility(View.GONE);
								}
							});
					mHandler.removeCallbacks(this);
					return;
				}
				startTime();
				time--;
			}
		}, 1000);
	}
	void changeScreen() {
		// After 2 s the orientation lock is released, but only when system auto-rotate is on
		// (ACCELEROMETER_ROTATION == 1). Otherwise the requested orientation stays.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		}, 2000);
	}
	protected void isIRLedAuto() {
		DeviceManager.getInstance().checkTimePolicyState(mDeviceId, mHandler);
	}

	public void stopTalk() {
		sound_imgBtn.setClickable(true);
		ptz_imgBtn.setClickable(true);
		fullScreen_imgBtn.setClickable(true);
		capture_imgBtn.setClickable(true);
		record_imgBtn.setClickable(true);
		// Orientation is unlocked if either title bar is showing.
		if (title_rl.getVisibility() != View.GONE || double_screen_title_rl.getVisibility() != View.GONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// Presses shorter than 500 ms get a warning, but talk is still stopped through touchUp.
		if (System.currentTimeMillis() - downTime < 500) {
			showToast(R.string.warning_hold_to_talk_period_too_short);
		}
		touchUp();
	}

	/**
	 * Restores the mute state from playAudio, undoing any mute startTalk forced, and then ends
	 * talk.
	 */
	public void touchUp() {
		if (!playAudio) {
			sound_imgBtn.setImageResource(R.drawable.sound_off_selector);
			landscape_sound_image.setImageResource(R.drawable.land_sound_off_selector);
			hmMediaRenderView.startMute();
		} else {
			sound_imgBtn.setImageResource(R.drawable.sound_on_selector);
			landscape_sound_image.setImageResource(R.drawable.land_sound_on_selector);
			hmMediaRenderView.stopMute();
		}
		hmMediaRenderView.stopTalk();
	}

	public void setLightAuto(View view) {
		// The loading dialog is shown before the request starts.
		mLoadingDialog.showLoading(this);
		setLightAuto();
	}

	public void setLightIR(View view) {
		mLoadingDialog.showLoading(this);
		setLightIR();
	}
}
