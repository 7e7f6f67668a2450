/*
 * Waits up to 60 seconds for a device to finish a QR-code add, showing a countdown and a searching
 * animation. onCreate gets an activator from QrAddDeviceManage with this activity as its callback
 * and starts config. initView then posts a one-second countdown runnable, and a separate 60-second
 * timeout runnable goes on the same main-thread handler. The success, error, added-by-other and
 * added-by-self callbacks remove those runnables or switch to the failure view, and success opens
 * the naming screen. Retry restarts at QRAddMainActivity, and onDestroy stops the activator, both
 * runnables and the manager.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.AddDeviceLearnMoreActivity;
import com.torrelia.care.viewer.main.SelectAddDeviceWayActivity;
import com.torrelia.care.viewer.addDevice.dialog.AddDeviceDialogs;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.addDevice.QrAddDeviceManage;
import com.torrelia.framwork.callback.AddDeviceSuccessCallback;
import com.torrelia.framwork.callback.DialogCallBack;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;

import org.jetbrains.annotations.NotNull;

public class QRAddWaitingActivity extends BaseActivity implements AddDeviceSuccessCallback {
	private TextView mTitle, mConnect_fail_tips;
	private TextView mCountdown;
	/**
	 * Bound to the main looper so the countdown and timeout runnables update views on the UI
	 * thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private CountdownRunnable mCountdownRunnable;
	/**
	 * Seconds left, counted down by CountdownRunnable, starting from 60.
	 */
	private int time = 60;
	private View mConnecting_device;
	private ImageView search_wifi_iv;
	private AnimationDrawable mAnimationDrawable;
	private Button retry_btn;
	private long startTime;
	private long endTime;
	private String mDeviceType;
	private IZJQRActivator qrActivator;

	/**
	 * Each run decrements time and shows it with an "s" suffix, e.g. 60 becomes "59s", and reposts
	 * itself after 1000 ms. At 0 it shows the failure view instead, about 60 s after start, in
	 * line with the timeout.
	 */
	static class CountdownRunnable implements Runnable {
		private QRAddWaitingActivity activity;

		public CountdownRunnable(QRAddWaitingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.time--;
			activity.mCountdown.setText(String.valueOf(activity.time).concat("s"));
			if (activity.time == 0) {
				activity.showFailView();
			} else {
				activity.mMainHandler.postDelayed(activity.mCountdownRunnable, 1000);
			}
		}
	}

	/**
	 * Fires 60000 ms after onCreate unless removed; addQrDeviceFailed removes both runnables
	 * before showing failure.
	 */
	Runnable TimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			ZJLog.e(TAG, "add device time out!");
			addQrDeviceFailed();
		}
	};

	@Override
	public void rightClick(@NotNull View view) {
		userCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The 60000 ms passed here matches both the timeout runnable and the 60-step countdown.
		qrActivator = QrAddDeviceManage.getInstance().startQrActivator(60000L, this);
		super.onCreate(savedInstanceState);
		qrActivator.startConfig();
		setContentView(false, R.layout.qrcode_network_configuration);
		setTitleContent(R.string.client_ap_setting_connect_ipc_loading_title);
		startTime = System.currentTimeMillis();
		initView();
		DeviceManager.getInstance();
		mMainHandler.postDelayed(TimeoutRunnable, 60000L);
		mDeviceType = getIntent().getStringExtra("device_type");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		userCancel();
	}

	private void userCancel() {
		backToMainActivity();
		finish();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.back_btn:
				userCancel();
				break;
			case R.id.option_layout:
				finish();
				break;
			case R.id.retry_btn:
				// Retry restarts the QR flow with qr_setwifi false and the same device type, then
				// closes this screen.
				Intent intent = new Intent(this, QRAddMainActivity.class);
				intent.putExtra("qr_setwifi", false);
				intent.putExtra("device_type", mDeviceType);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 提示设备已被其他账号添加
	 * @param userVCardBean
	 */
	private void getOtherAccount(UserVCardBean userVCardBean) {
		// Same account choice as the show-code screen, but a null card leaves the account empty
		// instead of being read.
		String otherAccount = "";
		if (null != userVCardBean) {
			String mobile = userVCardBean.getMobile();
			if (TextUtils.isEmpty(mobile)) {
				otherAccount = userVCardBean.getEmail();
			} else {
				otherAccount = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			}

			if (!TextUtils.isEmpty(otherAccount)) {
				AddDeviceLearnMoreActivity.setOtherAccount(otherAccount);
				otherAccount = String.format(getString(R.string.account_prompt_num), otherAccount);
			}

			if (TextUtils.isEmpty(otherAccount)) {
				otherAccount = userVCardBean.getNickName();
				if (!TextUtils.isEmpty(otherAccount)) {
					AddDeviceLearnMoreActivity.setOtherAccount(otherAccount);
					otherAccount = String.format(getString(R.string.account_prompt_third_party), otherAccount);
				}
			}
		}

		AddDeviceDialogs.shared().showAddedByOtherDialog(QRAddWaitingActivity.this, otherAccount, new DialogCallBack() {
			@Override
			public void onConfirm(String nameString) {
				Intent intent = new Intent(QRAddWaitingActivity.this, AddDeviceLearnMoreActivity.class);
				startActivity(intent);
			}

			@Override
			public void onCancel() {
				backToMainActivity();
			}
		});
		// After showing the dialog, stops the animation and treats the add as failed. It then sets
		// the countdown to 0 and removes its runnable.
		mAnimationDrawable.stop();
		search_wifi_iv.clearAnimation();
		addQrDeviceFailed();
		time = 0;
		mMainHandler.removeCallbacks(mCountdownRunnable);

	}

	private void initView() {
		mTitle = findViewById(R.id.device_connect_status);
		mConnect_fail_tips = findViewById(R.id.connect_fail_tips);
		search_wifi_iv = findViewById(R.id.search_wifi_iv);
		// Opens another add method on top of this screen without finishing it.
		findViewById(R.id.select_other_tv).setOnClickListener(this::selectOtherWay);
		mAnimationDrawable = (AnimationDrawable) search_wifi_iv.getBackground();
		if (!mAnimationDrawable.isRunning()) {
			mAnimationDrawable.start();
		}
		retry_btn = (Button) findViewById(R.id.retry_btn);
		retry_btn.setOnClickListener(this);
		mCountdown = findViewById(R.id.countdown);
		mConnecting_device = findViewById(R.id.connecting_device);
		mCountdownRunnable = new CountdownRunnable(this);
		// The first countdown tick comes one second after the view is set up.
		mMainHandler.postDelayed(mCountdownRunnable, 1000);
	}

	private void addQrDeviceSuccess(String deviceId) {
		// A success that arrives while finishing is ignored.
		if (isFinishing()) {
			return;
		}
		// Both runnables are removed first so neither the countdown nor the timeout can switch to
		// the failure view after success.
		mMainHandler.removeCallbacks(TimeoutRunnable);
		mMainHandler.removeCallbacks(mCountdownRunnable);
		endTime = System.currentTimeMillis();
		stopAnimation();
		Intent intent = new Intent(this, DeviceNamingActivity.class).putExtra("deviceId", deviceId);
		intent.putExtra("intent_is_add_device", true);
		startActivity(intent);
		showToast(R.string.add_success_tips);
		finish();
	}

	private void addQrDeviceFailed() {
		mMainHandler.removeCallbacks(TimeoutRunnable);
		mMainHandler.removeCallbacks(mCountdownRunnable);
		endTime = System.currentTimeMillis();
		showFailView();
	}

	@Override
	public void addDeviceSuccess(@NotNull String deviceId) {
		// Disconnects the device through DeviceManager and records a Umeng event before moving to
		// the naming screen.
		DeviceManager.getInstance().disconnectDevice(deviceId);
		UmengManager.recordEvent(this, "二维码", "成功");
		addQrDeviceSuccess(deviceId);

	}

	private void showFailView() {
		// Only the "wifi_device" type gets its own failure tips; other types keep the layout's
		// text.
		if (getIntent() != null && "wifi_device".equals(mDeviceType)) {
			mConnect_fail_tips.setText(R.string.connect_wifi_device_fail_tips);
		}
		mConnect_fail_tips.setVisibility(View.VISIBLE);
		mTitle.setText(getResources().getString(R.string.camera_connected_failed));
		mMainHandler.removeCallbacks(mCountdownRunnable);
		mCountdown.setVisibility(View.GONE);
		// Replacing the background with the failed image swaps out the animated search drawable.
		search_wifi_iv.setBackgroundResource(R.drawable.connection_failed);
		retry_btn.setVisibility(View.VISIBLE);
		mConnecting_device.setVisibility(View.GONE);
		stopAnimation();
	}

	/**
	 * 停止动画
	 */
	private void stopAnimation() {
		// Stopping is skipped when the drawable is absent or already stopped, so repeated calls
		// are harmless.
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	@Override
	public void onAddedByOther(@NotNull String deviceId, @NotNull String userId) {
		// Config stops before the account lookup, and getOtherAccount later marks the add as
		// failed.
		qrActivator.stopConfig();
		ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(userId, new IRefreshVcardCallback() {
			@Override
			public void onGetUserVcardInfo(UserVCardBean userVCardBean) {
				getOtherAccount(userVCardBean);
			}

			@Override
			public void onError(int error) {
				UserVCardBean userVCardBean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(userId);
				getOtherAccount(userVCardBean);
			}
		});
	}

	@Override
	public void onError(int error) {
		showFailView();
		UmengManager.recordEvent(this, "二维码", "失败");
		addQrDeviceFailed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengManager.onResume(this);
	}

	@Override
	public void onAddedBySelf(@NotNull String deviceId, @NotNull String userId) {
		qrActivator.stopConfig();
		// Removes both runnables so the countdown or timeout does not replace the view while the
		// dialog is shown.
		mMainHandler.removeCallbacks(TimeoutRunnable);
		mMainHandler.removeCallbacks(mCountdownRunnable);
		AddDeviceDialogs.shared().showAlertDialog(QRAddWaitingActivity.this, R.string.add_device_failed_already_added_tips, new DialogUtilCallBack() {
			@Override
			public void onCancel() {
				backToMainActivity();
			}

			@Override
			public void onConfirm() {
			}
		});
	}

	/**
	 * 其它方式添加
	 */
	public void selectOtherWay(View v) {
		startActivity(new Intent(this, SelectAddDeviceWayActivity.class));
	}

	@Override
	protected void onDestroy() {
		// Stops the animation, the activator, both runnables and the manager, so nothing keeps
		// running once the screen is gone.
		super.onDestroy();
		stopAnimation();
		qrActivator.stopConfig();
		mMainHandler.removeCallbacks(TimeoutRunnable);
		mMainHandler.removeCallbacks(mCountdownRunnable);
		QrAddDeviceManage.getInstance().stop();
	}

}
