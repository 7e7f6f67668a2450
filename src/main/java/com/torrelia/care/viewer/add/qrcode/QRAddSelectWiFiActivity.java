/*
 * Collects the Wi-Fi SSID and password to send to a device, then opens either the QR code screen
 * or, in "ap_net_config_mode", the AP direct-connect screen once a scan has found the device
 * hotspot mApssid. The SSID is read from the current connection on each resume, but only while
 * location is enabled. The password saved for that SSID in the "file_common" preferences is
 * restored into the field. In AP mode, onStart starts a background scan that records in
 * isScanWifiSuccess whether the hotspot was found. When Next is pressed, the screen either moves
 * on at once or shows progress and scans again, and the scan's success callback then moves on.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.direct.ActivityApDirectConnect;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.WifiInfoUtil;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.wifi.ConnectWifiManager;
import com.torrelia.framwork.view.BottomDialogView;

import com.torrelia.framwork.utiles.LocationHelper;

@BindEventBus
public class QRAddSelectWiFiActivity extends BaseActivity {
	/**
	 * Request code for the system Wi-Fi settings; onActivityResult re-reads the SSID when this
	 * code comes back.
	 */
	private static final int WIFI_REQUEST_CODE = 8026;

	private Button next_btn;
	private TextView wifi_ssid_tv, change_wifi_tv, wifi_requirement_tv;
	private EditText wifi_pwd_et;
	private ImageButton pwd_imgBtn;
	private boolean QRSetWifi;
	private String mApssid, mSsid;
	/**
	 * True while the password is shown in plain text. It matches the HideReturns method set in
	 * initView.
	 */
	private boolean showPwd = true;
	private String mAddDeviceType;
	/**
	 * Static, so it is shared by every instance of this screen. It is reset in onStart, set by the
	 * scan callbacks and consumed in connectWiFi.
	 */
	private static boolean isScanWifiSuccess;

	private String mDeviceType; // 设备类型
	private String deviceId;

	private BottomDialogView itemDialog;
	/**
	 * Time in milliseconds of the last accepted ShowExceptionDialog call, used to drop calls that
	 * repeat within 500 ms.
	 */
	private long startShowDialogTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String deviceType = getIntent().getStringExtra("device_type");
		boolean isFullScreen = false;
		if (!TextUtils.isEmpty(deviceType) && deviceType.equals("Visual_doorbell_device")) {
			isFullScreen = true;
		} else {
			isFullScreen = false;
		}
		// Only the doorbell type hides the title bar. requestWindowFeature has to run before any
		// content is set, so it comes before super.onCreate and setContentView.
		if (isFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		setContentView(true, R.layout.new_qr_add_connect_wifi);
		mApssid = getIntent().getStringExtra("intent_apssid");
		TextView title_content = findViewById(com.torrelia.pay.R.id.title_content);
		findViewById(com.torrelia.pay.R.id.back_btn).setOnClickListener(view -> {
			finish();
		});
		title_content.setText(R.string.select_wireless_network_label);

		initView();

		mAddDeviceType = getIntent().getStringExtra("add_device_type");

		// In AP mode without a Wi-Fi connection, the user may open the Wi-Fi settings, or cancel
		// and go back to QRAddMainActivity.
		if (!NetworkUtils.isWifiConnected(this) && "ap_net_config_mode".equals(mAddDeviceType)) {
			ShowExceptionDialog("", getString(R.string.connection_hotspot_detected), getString(R.string.cancel_btn),
					getString(R.string.notification_setting_button), new DialogUtilCallBack() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivityForResult(intent, WIFI_REQUEST_CODE);
							// The location check runs right away, without waiting for the user to
							// return from the settings.
							startWifiSettings();
						}

						@Override
						public void onCancel() {
							Intent intent = getIntent();
							// Reuses the incoming intent, so every extra passed to this screen is
							// carried over to QRAddMainActivity.
							intent.setClass(QRAddSelectWiFiActivity.this, QRAddMainActivity.class);
							startActivity(intent);
							finish();
						}
					});
		}
	}

	/**
	 * 检查定位是否开启，已开启则刷新wifi的ssid
	 */
	private void startWifiSettings() {
		// When location is off, the screen asks the user to open the location settings instead of
		// reading the SSID. The SSID is refreshed only when location is on.
		if (!LocationHelper.Companion.isLocationEnabled(QRAddSelectWiFiActivity.this)) {
			DialogHelper dialogHelper = DialogHelper.getInstance();
			dialogHelper.showDefaultDialog(this, new DialogUtilCallBack() {
				@Override
				public void onConfirm() {
					LocationHelper.Companion.openLocationSettings(QRAddSelectWiFiActivity.this);
					dialogHelper.dismissAll();
				}

				@Override
				public void onCancel() {
					dialogHelper.dismissAll();
				}
			});

			dialogHelper.setLeftButtonText(getString(R.string.cancel_btn));
			dialogHelper.setLeftButtonTextColor(R.color.black);
			dialogHelper.setRightButtonText(getString(R.string.ok_btn));
			dialogHelper.setRightButtonTextColor(R.color.black);
			dialogHelper.setTitle(getString(R.string.alert_title));
			dialogHelper.setContent(getString(R.string.open_positioning_propmt));
		}else{
			refreshSSIDView();
		}
	}


	/**
	 * Calls that come within 500 ms of the last accepted one are ignored, and nothing new is shown
	 * while a dialog is showing. For example, calls at 1000, 1300 and 1600 ms show a dialog at
	 * 1000, drop the call at 1300, and show one at 1600 only if the first has closed.
	 */
	public void ShowExceptionDialog(String dialog_title, String dialog_content, String leftText,String rightText, DialogUtilCallBack callback) {
		long cStartTime = System.currentTimeMillis();// 获取当前时间
		if (cStartTime - startShowDialogTime > 500L) {
			startShowDialogTime = cStartTime;
			if (itemDialog == null || (itemDialog != null && !itemDialog.isShowing())) {
				View root = LayoutInflater.from(this).inflate(R.layout.capture_bootom_dialog_layout, null, false);
				if (itemDialog != null && itemDialog.isShowing()) {
					itemDialog.dismiss();
				}
				itemDialog = new BottomDialogView(this, root);
				itemDialog.setCanceledOnTouchOutside(false);

				TextView dialog_title_tv = root.findViewById(R.id.dialog_title_tv);
				// An empty title or content hides its TextView instead of showing blank text.
				if (TextUtils.isEmpty(dialog_title)) {
					dialog_title_tv.setVisibility(View.GONE);
				} else {
					dialog_title_tv.setText(dialog_title);
				}
				TextView dialog_content_tv = root.findViewById(R.id.dialog_content_tv);
				if (TextUtils.isEmpty(dialog_content)) {
					dialog_content_tv.setVisibility(View.GONE);
				} else {
					dialog_content_tv.setText(dialog_content);
				}
				Button rightBtn = root.findViewById(R.id.manually_add);
				rightBtn.setText(rightText);
				Button leftBtn = root.findViewById(R.id.cancel_btn);
				leftBtn.setText(leftText);
				// The dialog is dismissed before the callback runs, so the callback can open
				// another screen or dialog.
				rightBtn.setOnClickListener(v -> {
					itemDialog.dismiss();
					callback.onConfirm();
				});

				leftBtn.setOnClickListener(v -> {
					itemDialog.dismiss();
					callback.onCancel();
				});
				itemDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from Wi-Fi settings re-reads the current SSID; coming back from the location
		// settings leads to checkGPSContacts.
		if (requestCode == WIFI_REQUEST_CODE) {
			refreshSSIDView();
		} else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			checkGPSContacts();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared so that a success from an earlier visit is not reused. In AP mode the scan runs
		// with isStart false, which only records whether the hotspot is available.
		isScanWifiSuccess = false;
		if ("ap_net_config_mode".equals(mAddDeviceType)) {
			scanWifiList(false);
		}
	}

	private void initView() {
		QRSetWifi = getIntent().getBooleanExtra("qr_setwifi", false);
		deviceId = getIntent().getStringExtra("deviceId");
		mDeviceType = getIntent().getStringExtra("device_type");
		wifi_ssid_tv = findViewById(R.id.wifi_ssid_tv);
		change_wifi_tv = findViewById(R.id.change_wifi_tv);
		wifi_requirement_tv = findViewById(R.id.wifi_requirement_tv);
		wifi_pwd_et = findViewById(R.id.wifi_pwd_et);
		pwd_imgBtn = findViewById(R.id.pwd_imgBtn);

		// The password starts visible, which matches showPwd being true.
		wifi_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		next_btn = findViewById(R.id.next_btn);

		change_wifi_tv.setOnClickListener(this);
		wifi_requirement_tv.setOnClickListener(this);
		pwd_imgBtn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the scan receiver of the shared ConnectWifiManager when the screen is
		// destroyed.
		ConnectWifiManager.Companion.obtainInstance().unregisterScanReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume checks location again and re-reads the SSID, which covers returns from
		// either settings screen.
		startWifiSettings();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.torrelia.pay.R.id.back_btn:
			finish();
			break;
		case R.id.change_wifi_tv:
			startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), WIFI_REQUEST_CODE);
			break;
		case R.id.wifi_requirement_tv:
			startActivity(new Intent(this, WifiRequirementActivity.class));
			break;
		case R.id.pwd_imgBtn:
			// Switches the password between hidden and visible, and the icon along with it.
			if (showPwd) {
				pwd_imgBtn.setImageResource(R.drawable.qr_hide_pwd);
				wifi_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				pwd_imgBtn.setImageResource(R.drawable.qr_display_pwd);
				wifi_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			showPwd = !showPwd;
			break;
		case R.id.next_btn:
			// Next does nothing until an SSID has been read. An empty password must first be
			// confirmed in openPwdNoneDialog, which then calls connectWiFi("").
			if (!TextUtils.isEmpty(mSsid)) {
				String wifiPwd = wifi_pwd_et.getText().toString().trim();
				if (TextUtils.isEmpty(wifiPwd)) {
					openPwdNoneDialog();
				}else{
					connectWiFi(wifiPwd);
				}
			}
			break;
		default:
			break;
		}
	}

	private void connectWiFi(String wifiPwd){
		String groupId = getIntent().getStringExtra("groupId");
		// Saves the password under the SSID before leaving the screen, so refreshSSIDView can fill
		// it in next time. An empty password is saved as well.
		EasySP.init(QRAddSelectWiFiActivity.this, "file_common").putString(mSsid, wifiPwd);
		if ("ap_net_config_mode".equals(mAddDeviceType)) { // ap直连模式
			// Consumes the flag, so a later press has to scan again. The network type is set to
			// NONET before the direct connection starts.
			if (isScanWifiSuccess) {
				isScanWifiSuccess = false;
				ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.NONET.intValue());
				startApDirectConnect();
			} else {
				// When the hotspot has not been found yet, a progress dialog is shown and the scan
				// runs with isStart true, so onSuccess dismisses the dialog and starts the direct
				// connection.
				progressDialogs();
				scanWifiList(true);
			}
		} else { // 二维码模式
			// In QR mode the SSID, password and device extras go to QRAddShowCodeActivity. This
			// screen stays in the back stack.
			Intent intent = new Intent(QRAddSelectWiFiActivity.this, QRAddShowCodeActivity.class);
			intent.putExtra("ssid", mSsid);
			intent.putExtra("wifi_pwd", wifiPwd);
			intent.putExtra("qr_setwifi", QRSetWifi);
			intent.putExtra("device_type", mDeviceType);
			intent.putExtra("groupId", groupId);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("add_device_type", mAddDeviceType);
			startActivity(intent);

		}
	}

	private void openPwdNoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.confirm_config_wifi_without_pwd_tips);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});
		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				// Confirming goes ahead with an empty password.
				connectWiFi("");
			}
		});
		builder.show();
	}

	@Override
	public void appBackgroudFinish() {
		finish();
	}

	/**
	 * 刷新wifi的ssid相关view
	 */
	private void refreshSSIDView() {
		WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(QRAddSelectWiFiActivity.this);
		mSsid = wifiInfoUtil.getSsid();
		ZJLog.i(TAG, "currentWifiInfo:"+wifiInfoUtil.toString());
		wifi_ssid_tv.setText(mSsid);
		// Fills the field with the password saved for this SSID and puts the cursor at its end.
		String oldPwd = EasySP.init(QRAddSelectWiFiActivity.this, "file_common").getString(mSsid);
		wifi_pwd_et.setText(oldPwd);
		if (!TextUtils.isEmpty(oldPwd)) {
			wifi_pwd_et.setSelection(oldPwd.length());
		}
	}

	/**
	 * 开始ap直连
	 */
	private void startApDirectConnect() {
		// Reads the password again from the field, trimmed, rather than taking it as an argument.
		String wifiPwd = wifi_pwd_et.getText().toString().trim();
		String groupId = getIntent().getStringExtra("groupId");
		Intent intent = new Intent(QRAddSelectWiFiActivity.this, ActivityApDirectConnect.class);
		intent.putExtra("ssid", mSsid);
		intent.putExtra("wifi_pwd", wifiPwd);
		intent.putExtra("intent_apssid", mApssid);
		intent.putExtra("groupId", groupId);
		intent.putExtra("add_device_type", mAddDeviceType);
		startActivity(intent);
		// Finishes so that back from the direct-connect screen does not come back here.
		finish();
	}

	/**
	 * 扫描wifi列表
	 */
	private void scanWifiList(boolean isStart) {
		// Removes any stored network for the device hotspot before the scan starts.
		ConnectWifiManager.Companion.obtainInstance().removeWifi(BaseApplication.getInstance(),mApssid);
		// A one-element array lets the callback clear the start request, so startApDirectConnect
		// runs at most once for each call even if onSuccess fires again.
		boolean[] isStart1 = { isStart };
		ConnectWifiManager.Companion.obtainInstance().scanAndConnect(mApssid, new IResultCallback() {
			@Override
			public void onSuccess() {
				ZJLog.d("scanWifiList","mApssid = "+mApssid+"   isStart[0] = "+isStart1[0]+"   isScanWifiSuccess = "+isScanWifiSuccess);
				dismissDialog();
				// Only on the first success is the hotspot network removed again; later successes
				// just keep the flag set.
				if (!isScanWifiSuccess) {
					ConnectWifiManager.Companion.obtainInstance().removeWifi(BaseApplication.getInstance(),mApssid);
				}
				isScanWifiSuccess = true;
				if (isStart1[0]) {
					isStart1[0] = false;
					startApDirectConnect();
				}
			}

			@Override
			public void onError(int i) {
				ZJLog.d("scanWifiList","onerror mApssid = "+mApssid);
				// On error the flag is cleared and the progress dialog closed, so the user can
				// press Next and retry the scan.
				KdToast.showToast(R.string.not_check_device_ap);
				isScanWifiSuccess = false;
				dismissDialog();
			}
		});
	}
}
