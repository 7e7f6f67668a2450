/*
 * Shows a QR code that carries the Wi-Fi name and password from the intent, then reacts to how the
 * QR add flow ends. initView reads the extras and calls generateQRCode. That shows a progress
 * dialog and asks QrAddDeviceManage for an activator whose callback either fills the image and
 * starts config, or shows a retry panel on error. A successful add opens the naming screen. A
 * device already bound to another account or to this one brings up a dialog instead. The next
 * button hands off to a waiting or status screen, and tapping the code toggles an enlarged view.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.AddDeviceLearnMoreActivity;
import com.torrelia.care.viewer.addDevice.activity.ConnectionDeviceStatusActivity;
import com.torrelia.care.viewer.addDevice.dialog.AddDeviceDialogs;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.addDevice.QrAddDeviceManage;
import com.torrelia.framwork.callback.DialogCallBack;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.callback.QRAddShowCodeCallBack;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.TextUtil;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;

import org.jetbrains.annotations.NotNull;

import com.torrelia.framwork.manager.DeviceConfigManager;

/**
 * State shared between the intent extras, onClick and the activator callback; the views are only
 * valid after initView has run.
 */
public class QRAddShowCodeActivity extends BaseActivity {
	private ImageView qrcode_iv, qr_artboard_iv;
	private TextView qrcode_prompt, prompt_tone_tv, qr_code_failed_tv;
	private String mSsid = "", mPwd = "", mDeviceType;
	private View qr_code_failed_layout;
	private Button next_btn;// 下一步
	/**
	 * True while the code is shown enlarged; each tap on the code flips it.
	 */
	private boolean magnified;// 缩放
	private View qrcode_bg;
	private ConstraintLayout.LayoutParams layoutParams;
	/**
	 * Read from the qr_setwifi extra. It is passed to createQrCode and picks which branch the next
	 * button takes.
	 */
	private boolean QRSetWifi;
	private String deviceId;
	/**
	 * Returned by createQrCode. startConfig is called only once the code string arrives, and
	 * stopConfig is called on back.
	 */
	private IZJQRActivator mIzjqrActivator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The device type is checked before super.onCreate because requestWindowFeature must be
		// called before any content is added to the window.
		boolean is_board_device = false;
		String deviceType = getIntent().getStringExtra("device_type");
		if (!TextUtils.isEmpty(deviceType) && deviceType.equals("Visual_doorbell_device")) {
			is_board_device = true;
		}
		if (is_board_device) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		// Keeps the screen on so the code stays visible while the device scans it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(true, R.layout.new_qr_add_show_code);
		TextView title = findViewById(R.id.title_content);
		findViewById(R.id.back_btn).setOnClickListener(v -> finish());
		title.setText(R.string.device_add_by_qrcode_tips);
		mDeviceType = getIntent().getStringExtra("device_type");
		initView();
		// Only the doorbell type keeps the layout's default prompt text; every other type gets the
		// camera prompt and image.
		if (!"Visual_doorbell_device".equals(mDeviceType)) {
			qr_artboard_iv.setImageResource(R.mipmap.qr_code_care_equipment);
			qrcode_prompt.setText(R.string.network_connection_camera_tips);
		} else {
			qr_artboard_iv.setImageResource(R.mipmap.qr_code_doorbell_equipment);
		}
	}

	/**
	 * 提示设备已被其他账号添加
	 * @param userVCardBean
	 */
	private void getOtherAccount(UserVCardBean userVCardBean) {
		// Picks the account to show in this order: masked mobile, else email, both formatted with
		// account_prompt_num; if both are empty, the nickname with account_prompt_third_party. If
		// all three are empty, the dialog gets an empty string.
		ZJLog.i("getOtherAccount","userVCardBean = "+userVCardBean.toString());
		String otherAccount = "";
		String mobile = userVCardBean.getMobile();
		if (TextUtils.isEmpty(mobile)) {
			otherAccount = userVCardBean.getEmail();
		} else {
			// Masks the middle four of eleven digits, e.g. 13812345678 becomes 138****5678; a
			// number without eleven consecutive digits passes unchanged.
			otherAccount = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}

		if (!TextUtils.isEmpty(otherAccount)) {
			// Hands the raw account, before formatting, to AddDeviceLearnMoreActivity for later
			// display.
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
		// Confirm opens the learn-more screen while this one stays open; cancel returns to the
		// main screen.
		AddDeviceDialogs.shared().showAddedByOtherDialog(QRAddShowCodeActivity.this, otherAccount, new DialogCallBack() {
			@Override
			public void onConfirm(String nameString) {
				Intent intent = new Intent(QRAddShowCodeActivity.this, AddDeviceLearnMoreActivity.class);
				startActivity(intent);
			}

			@Override
			public void onCancel() {
				backToMainActivity();
			}
		});
	}

	private void initView() {
		// Missing extras become empty strings because both values are passed straight to
		// createQrCode.
		mSsid = getIntent().getStringExtra("ssid");
		if (mSsid == null) {
			mSsid = "";
		}
		mPwd = getIntent().getStringExtra("wifi_pwd");
		if (mPwd == null) {
			mPwd = "";
		}
		mDeviceType = getIntent().getStringExtra("device_type");
		QRSetWifi = getIntent().getBooleanExtra("qr_setwifi", false);
		deviceId = getIntent().getStringExtra("deviceId");
		qr_artboard_iv = findViewById(R.id.qr_artboard_iv);
		qrcode_prompt = findViewById(R.id.qrcode_prompt);
		qr_code_failed_layout = findViewById(R.id.qr_code_failed_layout);
		// The activity is the click listener, so these views are routed through onClick by id.
		qr_code_failed_layout.setOnClickListener(this);
		qr_code_failed_tv = findViewById(R.id.qr_code_failed_tv);
		TextUtil.setAutoSizeText(qr_code_failed_tv, qr_code_failed_tv.getTextSize());
		qrcode_bg = findViewById(R.id.qrcode_bg);
		// Kept so onClick can change the side margins when toggling the enlarged code.
		layoutParams = (ConstraintLayout.LayoutParams) qrcode_bg.getLayoutParams();
		qrcode_iv = findViewById(R.id.qrcode_iv);
		next_btn = findViewById(R.id.next_btn);
		prompt_tone_tv = findViewById(R.id.prompt_tone_tv);
		next_btn.setOnClickListener(this);
		prompt_tone_tv.setOnClickListener(this);
		// This must run last, since the activator callbacks touch the views found above.
		generateQRCode();
	}

	private void setLight() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1F is full brightness, and it applies to this window only.
		lp.screenBrightness = 1F;
		getWindow().setAttributes(lp);
	}

	private void setQrCodeBitmap(String configNetworkString) {
		ZJLog.i(TAG, "qrContent received");
		qr_code_failed_layout.setVisibility(View.GONE);
		// If no bitmap is produced, the image, its click listener and the brightness are left
		// unchanged.
		Bitmap mbitmap = DeviceUtils.generateQrBitmap(configNetworkString);
		if (mbitmap != null) {
			qrcode_iv.setImageBitmap(mbitmap);
			// The tap-to-enlarge listener is attached only once a bitmap exists.
			qrcode_iv.setOnClickListener(this);
			setLight();
		}
	}

	private void generateQRCode() {
		// The progress dialog is dismissed by either onError or onQRCodeSuccess.
		progressDialogs();
		// Only the exact type "4g_device" sets the 4G flag.
		boolean is4gDevice = "4g_device".equals(mDeviceType);
		startQrAddDevice(is4gDevice);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mIzjqrActivator.stopConfig();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String add_device_type = getIntent().getStringExtra("add_device_type");
		switch (v.getId()) {
			case R.id.back_btn:
				mIzjqrActivator.stopConfig();
				break;
			case R.id.qrcode_iv:
				// When enlarged, this restores the 55 dp side margins and the hidden views.
				// Otherwise it sets the margins to 0 and hides the artboard, the tone hint and the
				// next button so the code fills the width.
				if (magnified) {
					qr_artboard_iv.setVisibility(View.VISIBLE);
					prompt_tone_tv.setVisibility(View.VISIBLE);
					next_btn.setVisibility(View.VISIBLE);
					layoutParams.leftMargin = DensityUtils.dpToPx(this, 55);
					layoutParams.rightMargin = DensityUtils.dpToPx(this, 55);
					qrcode_bg.setLayoutParams(layoutParams);
				} else {
					qr_artboard_iv.setVisibility(View.GONE);
					prompt_tone_tv.setVisibility(View.GONE);
					layoutParams.leftMargin = DensityUtils.dpToPx(this, 0);
					layoutParams.rightMargin = DensityUtils.dpToPx(this, 0);
					qrcode_bg.setLayoutParams(layoutParams);
					next_btn.setVisibility(View.GONE);

				}
				magnified = !magnified;
				break;
			case R.id.qr_code_failed_layout:
				// The network check only shows a warning; the code is regenerated either way.
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtils.showTopTextShort(getResources().getString(R.string.warnning_request_failed));
				}
				qr_code_failed_layout.setVisibility(View.GONE);
				generateQRCode();
				break;
			case R.id.next_btn:
				// With qr_setwifi set, a device whose status is neither CANUSE nor ONLINE leads to
				// the waiting screen. A device that is already usable or online returns to main.
				if (QRSetWifi) {
					int deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceId);
					if (deviceStatus != DeviceStatusEnum.CANUSE.intValue() && deviceStatus != DeviceStatusEnum.ONLINE.intValue()) {
						Intent intent = new Intent(this, QRConfigWaitingActivity.class);
						intent.putExtra("deviceId", deviceId);
						startActivity(intent);
					} else {
						backToMainActivity();
						finish();
					}

				} else {
					// Reuses the incoming intent, so all of its extras, including ssid and
					// wifi_pwd, carry over to ConnectionDeviceStatusActivity.
					Intent deviceIntent = getIntent();
					deviceIntent.setClass(this, ConnectionDeviceStatusActivity.class);
					deviceIntent.putExtra("device_type", mDeviceType);
					deviceIntent.putExtra("add_device_type", add_device_type);
					startActivity(deviceIntent);
				}
				break;
			case R.id.prompt_tone_tv:
				Intent intent = new Intent(this, CantListenToneActivity.class);
				intent.putExtra("device_type", mDeviceType);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QrAddDeviceManage.getInstance().stop();
	}

	private void startQrAddDevice(boolean is4gDevice) {  // 创建二维码

		// The timeout is 2 * 60 * 1000 = 120000 ms, two minutes. The same callback receives both
		// the QR string and the outcome of the add.
		mIzjqrActivator = QrAddDeviceManage.Companion.getInstance().createQrCode(QRSetWifi, is4gDevice, "", "", 2 * 60 * 1000, mSsid, mPwd, new QRAddShowCodeCallBack() {
			@Override
			public void addDeviceSuccess(@NotNull String deviceId) {
				// Results that arrive while the activity is finishing are dropped.
				if (QRAddShowCodeActivity.this == null || QRAddShowCodeActivity.this.isFinishing()) {
					return;
				}
				showToast(R.string.add_success_tips);
				// The new id is registered with DeviceConfigManager before the naming screen
				// opens, and then this screen is finished.
				DeviceConfigManager.getInstance().addDevice(deviceId);
				Intent intent = new Intent(QRAddShowCodeActivity.this, DeviceNamingActivity.class).putExtra("deviceId", deviceId);
				intent.putExtra("intent_is_add_device", true);
				startActivity(intent);
				finish();
			}

			@Override
			public void onAddedByOther(@NotNull String deviceId, @NotNull String userId) {
				// Fetches the other user's card; if the fetch fails, falls back to the locally
				// held shared card for the same userId.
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
			public void onAddedBySelf(@NotNull String deviceId, @NotNull String userId) {
				// Only cancel has an action, returning to the main screen; confirm does nothing.
				AddDeviceDialogs.shared().showAlertDialog(QRAddShowCodeActivity.this, R.string.add_device_failed_already_added_tips, new DialogUtilCallBack() {
					@Override
					public void onCancel() {
						backToMainActivity();
					}

					@Override
					public void onConfirm() {
					}
				});
			}

			@Override
			public void onError(int error) {
				dismissDialog();
				// On error the code and tone hint are hidden, and next is disabled and greyed
				// until a retry succeeds.
				qr_code_failed_layout.setVisibility(View.VISIBLE);
				qrcode_iv.setVisibility(View.GONE);
				prompt_tone_tv.setVisibility(View.GONE);
				next_btn.setEnabled(false);
				next_btn.setBackgroundResource(R.drawable.care_btn_gray_selector);
			}

			@Override
			public void onQRCodeSuccess(@NotNull String configNetWorkStr) {
				dismissDialog();
				qrcode_iv.setVisibility(View.VISIBLE);
				qr_code_failed_layout.setVisibility(View.GONE);
				prompt_tone_tv.setVisibility(View.VISIBLE);
				next_btn.setEnabled(true);
				next_btn.setBackgroundResource(R.drawable.care_btn_selector);
				setQrCodeBitmap(configNetWorkStr);
				// Config starts only after the bitmap has been set from the received string.
				mIzjqrActivator.startConfig();
			}
		});

	}

	@Override
	public void appBackgroudFinish() {
		finish();
	}

}
