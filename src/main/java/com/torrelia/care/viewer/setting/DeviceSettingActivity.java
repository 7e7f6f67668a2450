/*
 * Shows and edits the settings of one device whose id, group, AP mode, live-video origin and
 * dual-screen flag arrive as intent extras. onCreate reads those extras, resolves the viewer SDK
 * device and the cached DeviceConfig, and initView builds one of three layouts: owner offline,
 * shared, or owner online. Rows open sub-screens carrying deviceId and often groupId. Their
 * answers come back in three ways: by result code through the registered launcher, by request code
 * through onActivityResult, or as EventBus messages, and each path refreshes only the matching
 * views. onStart reloads the config after a stop and starts a firmware check on a background
 * executor. Deleting the device and leaving a share both go through a confirm dialog and end by
 * returning to the main screen.
 */
package com.torrelia.care.viewer.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.IoTStatusType;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.care.view.ExpireDateListview;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.main.CaptureOneActivity;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.share.ShareDeviceMainActivity;
import com.torrelia.care.viewer.upgrade.CheckVersionActivity;
import com.torrelia.care.viewer.webview.GPRSWebViewActivity;
import com.torrelia.carepro.resourcesmodule.TaskExecutor;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.face_manage.FaceManagerActivity;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.callback.CheckVersionListener;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.UnitUtils;
import com.torrelia.framwork.utiles.TimeUtil;
import com.torrelia.framwork.utiles.TextUtil;
import com.torrelia.framwork.utiles.LogExporter;
import com.torrelia.framwork.view.CountDownView;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.MotionAlarmSettings;
import com.torrelia.hubiotmodule.camera_device.setting.cloudStorage.CloudStorageManageActivity;
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.DoorbellSettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.LowBatterySettingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.OtherSettingActivity;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityCheckFirmwareUpdata;
import com.torrelia.scene_mode.AKeyProtectionActivity;
import app.config.IntentKeys;
import app.config.ServerUrls;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.custommodule.model.PageFunctionLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 设备设置页面
 */
@BindEventBus
public class DeviceSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String groupId;// 群组ID号
	private String mDeviceId;// 摄像机设备ID号
	/**
	 * Rebuilt on every click with groupId and deviceId. Only the branches that use this field
	 * rather than a local Intent send those two extras along.
	 */
	private Intent intent;
	private TextView device_version_tv; // 设备版本号
	private TextView mCloud_storage_surplus; //云存储剩余天数
	private CountDownView mProgressBar05Cloud;
	private TextView mCloud_package_name;// 套餐服务名
	private Button offline_delete_device_btn, exit_share_btn; // 离线删除按钮
	private Button online_device_btn;
	private TextView device_id_tv; // 设备ID号
	private TextView device_dsk_tv;
	private AppCompatTextView device_name_tv; // 设备名称
	private RelativeLayout lamp_switch_rl; // 指示灯选择
	private RelativeLayout bitstream_layout; // 码流选择
	private TextView bitstream_tv; // 显示码流的文本标签
	private AppCompatTextView mAlarm_setting_status;
	private AppCompatImageView device_edit_info; // 编辑
	private RelativeLayout voice_image_rl; // 设置声音和图像弹出
	private RelativeLayout alarm_notice_rl; // 报警通知提示
	private RelativeLayout infrared_switch_rl; // 红外线开关
	private RelativeLayout restart_the_camera;
	private RelativeLayout device_owner_rl;
	private RelativeLayout send_layout; // 发送反馈
	private RelativeLayout scene_layout; // 智能场景
	private View face_recognition_rl; // 人脸识别
	private Button update_btn;
	/**
	 * Read from the "ap_mode" extra. When true, the cloud purchase row shows a toast instead of
	 * opening the order page.
	 */
	private boolean apMode;
	private View timing_record_line; // 定时录制线
	private ImageView alarm_notice_line;
	private View lamp_line;
	private ImageView wifi_info_line;
	private ImageView bitstream_layout_line;
	private ImageView restart_the_camera_line;
	private RelativeLayout add_sensor_rl; // 端子
	private RelativeLayout qr_setwifi_rl; // Wi-Fi信息
	private RelativeLayout wifi_info_rl;
	private SwitchCompat lamp_switch;
	private SwitchCompat device_switch;
	private ListView dacListView;
	private TextView card_number;
	private AppCompatTextView mRemaining_flow_tv;
	private DacListAdapter dacListAdapter;
	private LinearLayout set_scrollview;
	private TextView mode_switch_tv;
	private TextView setting_gprs_device_item;
	private View cloudServiceLayout;
	private TextView mCloud_due_time;

	private AppCompatTextView mScheduled_recording_status;

	private TextView ai_expire_date_tv;
	private ExpireDateListview expireDateListview;
	private View gprs_device_btn;
	private DeviceConfig deviceConfig;
	private TextView infrared_light_tv;
	/**
	 * An InfraredStatusHandler created first in onCreate. onStart hands it to
	 * checkTimePolicyState, and rebootDevice uses it for the delayed close.
	 */
	private Handler mHandler;
	/**
	 * Backing list of DacListAdapter, filled by refreshDacListView after filtering. Positions
	 * passed to onItemClick index straight into it.
	 */
	private List<HubIoTBean> dacInfoList = new ArrayList<HubIoTBean>();
	/**
	 * Only read by getStatusByIdType. While it is empty, every lookup answers UNAVAILABLE.
	 */
	private List<IoTStatusBean> dacStatusList = new ArrayList<IoTStatusBean>();
	private PageFunctionModel pageFunctionModel;
	private int sdkVersion;
	private TextView daclist_title_tv;
	/**
	 * Reset to false on every onResume. Event 1053 closes the screen only while it is false.
	 */
	private boolean isSendLog;
	private View gprs_device_remaining_flow_layotu;
	/**
	 * Launcher registered in initActivityResult. Screens opened through it report back by result
	 * code rather than request code. Despite its name it is a field, not the Activity method.
	 */
	private ActivityResultLauncher<Intent> startActivity = null;
	private DeviceBean mDeviceInfo;
	private Button cloud_service_extend_btn, cloud_service_buy_btn;
	private IZJViewerDevice viewerDevice;
	/**
	 * Set from a request-8013 result. 0 picks the HD label and any other value the VGA label.
	 */
	private int recordStreamId;
	/**
	 * Read from the "dualscreen_mode" extra. Together with fromLive it decides whether goBack
	 * reopens the live video.
	 */
	private Boolean isDualScreenMode = false;
	private View update_device_view;
	private View arrow;
	/**
	 * Set in onStop so that the next onStart reloads deviceConfig, picking up changes made on
	 * other screens.
	 */
	private boolean onStop;
	/**
	 * Holds the name shown in the header. It is updated by the naming result and by event 1020,
	 * and sent to the naming page, the 4G charge URL and the live video page.
	 */
	private String deviceName;
	/**
	 * Set true on every resume and false just before the firmware update screen opens, so event
	 * 1053 does not close this screen while the user is away updating.
	 */
	private boolean backToFinish;
	/**
	 * Read from the "from_live_video" extra. It changes the cloud order source label, gates the
	 * event-1053 close and gates the return to live video in goBack.
	 */
	private boolean fromLive;
	/**
	 * Set when event 1053 closes the screen. The next onStart then finishes again at once.
	 */
	private boolean isAppBackground;

	@Override
	public void onClick(View v) {
		// The shared intent is built first. Branches that need other extras or another target
		// declare their own local Intent, which shadows this field.
		super.onClick(v);
		int id = v.getId();
		intent = new Intent();
		intent.putExtra("groupId", groupId);
		intent.putExtra("deviceId", mDeviceId);
		// AI face package purchase. It uses request code 8010, so a RESULT_OK return runs
		// refreshChargeView.
		if (id == R.id.cloud_service_buy_btn) {
			Intent intent = new Intent(this, CloudServiceOrderActivity.class);
			intent.putExtra("deviceId", mDeviceId);
			intent.putExtra("web_url", ServerUrls.aiPurchaseUrl(mDeviceId));
			intent.putExtra("source_page", "设置页面ai人脸");
			intent.putExtra("purchase_page_type", "purchase_page_type_ai");
			startActivityForResult(intent, 8010);
		} else if (id == R.id.face_manage_layout) {
			Intent intent = new Intent(this, FaceManagerActivity.class);
			intent.putExtra("deviceId", mDeviceId);
			startActivity(intent);
			// 套餐信息
		} else if (id == R.id.cloud_service || id == R.id.ai_cloud_layout || id == R.id.ai_cloud_service) {
			Intent intent1 = new Intent(this, CloudStorageManageActivity.class);
			if (id == R.id.cloud_service) {
				intent1.putExtra("intent_device_cloud_storyge", true);
			}
			intent1.putExtra("deviceId", mDeviceId);
			startActivity(intent1);

		} else if (id == R.id.setting_4g_layout) {
			// 流量页面跳转 正常在线设备和离线状态的设备都要加
			UmengManager.onEvent(this, "4G充值页面");
			// The 4G charge page needs the SIM IMSI twice: as the phone_number extra and inside
			// the charge URL built with the device name. The device id for order lookup comes from
			// the cached config.
			DeviceBean devicerootBean = deviceConfig.getDeviceInfo();
			String sdkData = DeviceManager.getInstance().getWorkSimImsi(mDeviceId);
			Intent intentWeb = new Intent(this, GPRSWebViewActivity.class);
			intentWeb.putExtra("title", getResources().getString(R.string.camera_data_recharge));// 标题
			intentWeb.putExtra("phone_number", sdkData);
			String web_url = ServerUrls.charge4GUrl(deviceName, sdkData);
			intentWeb.putExtra("is_show_order", true);// 标识在界面右上角显示订单按钮
			intentWeb.putExtra("deviceId", devicerootBean.getDeviceId());// 订单查询需要设备ID
			intentWeb.putExtra("web_url", web_url);
			startActivity(intentWeb);
		} else if (id == R.id.setting_device_share_layout) {// 分享设备
			Intent intent = new Intent(this, ShareDeviceMainActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("deviceId", mDeviceId);
			startActivity(intent);
		} else if (id == R.id.setting_device_setting) {// 声音及图像设置
			UmengManager.onEvent(this, "声音及图像");
			DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
			// Battery doorbells of both kinds have their own sound and image page. Every other
			// type uses the generic config page with camera index 0.
			if (deviceBean.getDeviceType() == DeviceTypeEnum.DOORBELL_SINGLE || deviceBean.getDeviceType() == DeviceTypeEnum.DOORBELL_SPLIT) {
				Intent intent = new Intent(this, DoorbellSettingActivity.class);
				intent.putExtra("deviceId", mDeviceId);
				startActivity(intent);
			} else {
				// Uses the shared field intent, so groupId and deviceId travel along with
				// cameraId.
				intent.putExtra("cameraId", 0);
				intent.setClass(this, DeviceConfigSettingActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.setting_alarm_setting_tv) {// 报警设置
			DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
			// Same doorbell split as the sound and image row. Only the non-doorbell path goes
			// through the launcher, whose result code 1030 updates the alarm status text.
			if (deviceBean.getDeviceType() == DeviceTypeEnum.DOORBELL_SINGLE || deviceBean.getDeviceType() == DeviceTypeEnum.DOORBELL_SPLIT) {
				Intent intent = new Intent(this, AlertSettingActivity.class);
				intent.putExtra("deviceId", mDeviceId);
				startActivity(intent);
			} else {
				UmengManager.onEvent(this, "报警设置");
				intent.putExtra("iCam", 0);
				intent.setClass(this, CameraAlertSettingActivity.class);
				startActivity.launch(intent);
			}

		} else if (id == R.id.goto_open_cloud) {
			UmengManager.onEvent(this, "我的云服务");
			// Purchase is blocked in AP mode. Otherwise the order page opens with request code
			// 8010, and the source label depends on whether the screen was opened from live video.
			if (apMode) {
				showToast(R.string.ap_mode_not_support_purchase_cloud_tips);
			} else {
				Intent cloud_buy = new Intent(this, CloudServiceOrderActivity.class);
				cloud_buy.putExtra("deviceId", mDeviceId);
				cloud_buy.putExtra("source_page", fromLive ? "视频右上角设置菜单" :"外置设置菜单");
				cloud_buy.putExtra("purchase_page_type", "purchase_page_type_cloud");
				startActivityForResult(cloud_buy, 8010);
			}
		} else if (id == R.id.setting_card_video) {// SD卡录像
			Intent intent = new Intent();
			intent.setClass(this, DeviceSDSettingActivity.class);
			// The group id is looked up again from DeviceManager here rather than taken from the
			// groupId extra.
			intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(mDeviceId));
			intent.putExtra("deviceId", mDeviceId);
			startActivity(intent);
		} else if (id == R.id.setting_timing_recording_layout) {// 定时录制设置
			UmengManager.onEvent(this, "定时录制");
			// Launched through the launcher so that TIMING_RECORDING results can switch the on/off
			// text.
			intent.setClass(this, TimeRecordSettingActivity.class);
			intent.putExtra("cameraId", 0);
			startActivity.launch(intent);
		} else if (id == R.id.add_hubiot_device_layout) {// 一键防护
			Intent intent = new Intent(this, AKeyProtectionActivity.class);
			intent.putExtra("deviceId", mDeviceId);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else if (id == R.id.setting_other_layout) {
			Intent intent = new Intent(this, OtherSettingActivity.class);
			intent.putExtra("deviceId", mDeviceId);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else if (id == R.id.delete_device_btn || id == R.id.offline_delete_device_btn) {// 删除设备
			UmengManager.onEvent(this, "删除摄像机");
			// Only the warning text differs between the three cases: an active cloud package is
			// checked first, then an active face package, then the generic prompt. The confirm
			// button and the delete action are the same in all of them.
			if (ChargePackageManager.getInstance().hasValidPackage(mDeviceId)) {
				openDeleteDialog(R.string.warnning_be_sure_to_del_device, getString(R.string.not_del_camera_when_purchase_cloud_tips),
						R.string.remove_btn);
			} else {
				if (ChargePackageManager.getInstance().isFaceChargeActive(this, mDeviceId)) {
					openDeleteDialog(R.string.warnning_be_sure_to_del_device, getString(R.string.not_del_camera_when_purchase_ai_tips),
							R.string.remove_btn);
				} else {
					openDeleteDialog(R.string.warnning_be_sure_to_del_device, getString(R.string.warnning_prompt_delete_server),
							R.string.remove_btn);
				}

			}
		} else if (id == R.id.add_sensor_rl) {// add a sensor
			// Adding a sensor needs the camera to scan a QR code. addDAC runs only in the
			// permission-granted callback.
			applyCameraPermission();
		} else if (id == R.id.update_btn || id == R.id.update_device_view) {// 查询固件升级
			// Cleared before leaving for the update screen so an event 1053 arriving meanwhile
			// cannot close this screen. onResume sets it back to true.
			backToFinish = false;
			// 如果是图片门铃设备
			if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.PICTURE_DOORBELL) {
				Intent checkFirmware = new Intent();
				checkFirmware.setClass(this, ActivityCheckFirmwareUpdata.class);
				checkFirmware.putExtra("deviceId", mDeviceId);
				startActivity(checkFirmware);
			} else {
				// Devices the SDK reports as old open the version page with isNewDevice false. All
				// others open it with true; neither path requests an immediate update.
				if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId)) {
					startCheckVersionActivity(false, false);
				} else {
					startCheckVersionActivity(true, false);
				}
			}
		} else if (id == R.id.delete_share_device_btn) {// 退出分享的设备(exit_btn)
			openExitShareDialog(R.string.share_cancel_authorize_title, getString(R.string.share_cancel_authorize_tips),
					R.string.share_exit_authorize_btn);
		} else if (id == R.id.setting_network_layout) {// 设置网络
			DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
			UmengManager.onEvent(this, "网络设置");
			// Network settings reuse the QR add flow in re-configure mode. The device_type extra
			// separates picture doorbells from Wi-Fi devices.
			Intent intent = new Intent(this, QRAddMainActivity.class);
			intent.putExtra("qr_setwifi", true);
			intent.putExtra("deviceId", mDeviceId);
			intent.putExtra("add_device_type", "qr_add_device_type"); // the QR page re-configures through the Wi-Fi choice
			if (DeviceTypeEnum.PICTURE_DOORBELL == deviceBean.getDeviceType()) {
				intent.putExtra("device_type", "picture_doorbell");
			} else {
				intent.putExtra("device_type", "wifi_device");
			}
			startActivity(intent);
		} else if (id == R.id.device_edit_info) {// 编辑
			UmengManager.onEvent(this, "编辑");
			// The current name is prefilled. The naming page answers through the launcher with the
			// device-name result code.
			intent.setClass(this, DeviceNamingActivity.class);
			intent.putExtra("device_name", deviceName);
			intent.putExtra("intent_is_add_device", false);
			startActivity.launch(intent);
		} else if (id == R.id.battery_management_layout) {//电池管理
			Intent intent = new Intent(this, LowBatterySettingActivity.class);
			intent.putExtra("deviceId", mDeviceId);
			startActivity(intent);
		}
	}

	/**
	 * Hides the update button and arrow and removes the row's click handler first, then shows them
	 * only if the SDK answers NEED_UPDATE with isUpdate set. Without an update the row stays
	 * inert.
	 */
	private void checkDeviceFirmware() {
		// Posted to the UI thread because onStart runs this check on an executor thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				update_btn.setVisibility(View.GONE);
				arrow.setVisibility(View.GONE);
				update_device_view.setOnClickListener(null);

			}
		});

		DeviceManager.getInstance().checkDeviceVersion(mDeviceId, new CheckVersionListener() {
			@Override
			public void onCheckResult(boolean isNewDevice, int uMode, boolean isUpdate) {
				// The time of each completed check is stored per device under
				// "check_device_version" plus the id, whatever the result.
				EasySP.getInstance(DeviceSettingActivity.this).put("check_device_version" + mDeviceId, TimeUtils.currentTime());
				if (uMode == UpdateModeEnum.NEED_UPDATE.intValue()) {
					if (isUpdate) {
						// The callback may arrive off the main thread, so the view changes are
						// posted through the base class handler.
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								update_device_view.setOnClickListener(DeviceSettingActivity.this);
								update_btn.setVisibility(View.VISIBLE);
								arrow.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 检测设备更新
	 */
	private void checkDeviceVersion() {
		// Picture doorbells are checked directly. Every other type is woken first if sleeping, and
		// the check runs in the wake callback.
		if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceInfo.getDeviceType()) {
			checkDeviceFirmware();
		} else {
			DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
				@Override
				public void onStartRequest() {
					checkDeviceFirmware();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position maps straight onto the filtered dacInfoList. Request code 8014 makes a
		// RESULT_OK return rebuild the list.
		HubIoTBean dacInfo = dacInfoList.get(position);
		Intent intent = new Intent(this, EditDACActivity.class);
		intent.putExtra("deviceId", mDeviceId);
		intent.putExtra("iot_id", dacInfo.getIoTId());
		intent.putExtra("iot_type", dacInfo.getIoTType().intValue());
		int status = getStatusByIdType(dacInfo.getIoTId(), dacInfo.getIoTType().intValue());
		intent.putExtra("iot_status", status);
		startActivityForResult(intent, 8014);
	}

	/**
	 * Linear search for the first status entry matching both IoT id and type. For example, id 5
	 * with type 2 returns that entry's status. With no match or an empty list it falls back to
	 * UNAVAILABLE.
	 */
	private int getStatusByIdType(long id, int type) {
		if (null != dacStatusList && dacStatusList.size() > 0) {
			for (IoTStatusBean dacStatus : dacStatusList) {
				if (dacStatus.getIoTId() == id && dacStatus.getIoTType() == type) {
					return dacStatus.getStatus();
				}
			}
		}
		return IoTStatusType.UNAVAILABLE.intValue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * View holder cached in each row's tag so recycled rows skip the three findViewById lookups.
	 */
	class SensorItemHolder {
		ImageView icon;
		TextView nameText;
		TextView typeText;
	}

	public void initActivityResult() {
		// Must be registered before the activity starts, which is why onCreate calls this. Results
		// with no data intent are ignored.
		startActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				Intent data = result.getData();
				if (data != null) {
					// 报警设置回调
					if (result.getResultCode() == 1030) {
						boolean isOpen = data.getBooleanExtra("intent_alarm_statu", false);
						mAlarm_setting_status.setText(isOpen ? R.string.setting_switch_status_on : R.string.setting_switch_status_off);
						// 定时录制回调
					} else if (result.getResultCode() == TimeRecordSettingActivity.TIMING_RECORDING) {
						boolean isOpen = data.getBooleanExtra("intent_timing_recording", false);
						if (isOpen) {
							mScheduled_recording_status.setText(R.string.setting_switch_status_on);
						} else {
							mScheduled_recording_status.setText(R.string.setting_switch_status_off);
						}
						// 设备编辑结果界面
					} else if (result.getResultCode() == DeviceNamingActivity.Companion.getDeviceNameCode()) {
						// The new name replaces the field so later launches such as goBack and the
						// 4G URL use it.
						deviceName = data.getStringExtra("device_name");
						device_name_tv.setText(deviceName);
					}
				}
			}
		});
	}

	/**
	 * Adapter over dacInfoList for the hub sensor list.
	 */
	private class DacListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dacInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return dacInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SensorItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.settting_sensor_list_item, null, false);
				holder = new SensorItemHolder();
				holder.icon = convertView.findViewById(R.id.sensor_type_iv);
				holder.nameText = convertView.findViewById(R.id.sensor_name_tv);
				holder.typeText = convertView.findViewById(R.id.sensor_type_tv);
				convertView.setTag(holder);
			} else {
				holder = (SensorItemHolder) convertView.getTag();
			}
			HubIoTBean dacInfo = dacInfoList.get(position);
			int typeId = dacInfo.getIoTType().intValue();
			if (typeId == AIIoTTypeEnum.PIR.intValue()) {
				holder.icon.setImageResource(R.drawable.body_sensor);
				holder.nameText.setText(dacInfo.getIoTName());
				holder.typeText.setText(getResources().getString(R.string.setting_body_sensor_label));
			} else if (typeId == AIIoTTypeEnum.SMOKE_TRANSDUCER.intValue()) {
				holder.icon.setImageResource(R.drawable.smoke_sensor);
				holder.nameText.setText(dacInfo.getIoTName());
				holder.typeText.setText(getResources().getString(R.string.setting_smoke_sensor_label));
			} else if (typeId == AIIoTTypeEnum.DOOR_SWITCH.intValue()) {
				holder.icon.setImageResource(R.drawable.gate_sensor);
				holder.nameText.setText(dacInfo.getIoTName());
				holder.typeText.setText(getResources().getString(R.string.setting_gate_sensor_label));
			} else if (typeId == AIIoTTypeEnum.GAS_SENSOR.intValue()) {
				holder.icon.setImageResource(R.mipmap.gas_sensor);
				holder.nameText.setText(dacInfo.getIoTName());
				holder.typeText.setText(getResources().getString(R.string.setting_gas_sensor_label));
			} else if (typeId == AIIoTTypeEnum.DOORBELL.intValue()) {
				holder.icon.setImageResource(R.mipmap.doorbell_small);
				holder.nameText.setText(dacInfo.getIoTName());
				holder.typeText.setText(R.string.doorbell_label);
			} else if (typeId == AIIoTTypeEnum.JACK.intValue()) {
				holder.nameText.setText(dacInfo.getIoTName());
				holder.icon.setImageResource(R.drawable.outlet_type_1_small);
				holder.typeText.setText(getResources().getString(R.string.outlet_base_type_label));
			}
			return convertView;
		}

	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Layout and title come first. The intent extras are then read before the SDK device and
		// cached config are resolved, because initView reads viewerDevice, mDeviceInfo and
		// deviceConfig.
		setContentView(false, R.layout.device_setting_layout_activity);
		setTitleContent(R.string.notification_setting_title);
		// Created before initView and onStart, both of which pass or use it.
		mHandler = new InfraredStatusHandler(this);
		groupId = getIntent().getStringExtra("groupId");
		mDeviceId = getIntent().getStringExtra("deviceId");
		apMode = getIntent().getBooleanExtra("ap_mode", false);
		fromLive = getIntent().getBooleanExtra("from_live_video", false);
		isDualScreenMode = getIntent().getBooleanExtra("dualscreen_mode", false);
		viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
		deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
		pageFunctionModel = PageFunctionLoader.load(this);
		initView();
		// Registers the launcher after the views exist. Clicks cannot arrive before onCreate
		// returns.
		initActivityResult();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog left open by a pending reboot, delete or exit request.
		dismissDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause, mirrored by page start and resume in onResume.
		UmengManager.onPageEnd("设置");
		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengManager.onPageStart("设置");
		UmengManager.onResume(this);
		// Each return to this screen re-arms the event-1053 close and clears the log flag.
		backToFinish = true;
		isSendLog = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After an event-1053 close the screen finishes again on the next start instead of
		// showing.
		if (isAppBackground) {
			finish();
		}
		// Reloads the config only after a real stop, so the first start keeps the config read in
		// onCreate.
		if (onStop) {
			onStop = false;
			deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
		}
		// The handler passed here is the InfraredStatusHandler, whose only handled message is 303.
		DeviceManager.getInstance().checkTimePolicyState(mDeviceId, mHandler);
		// Runs the firmware check on the shared executor. checkDeviceFirmware moves its view
		// changes back to the UI thread.
		TaskExecutor.Companion.getInstance().getExecutor().execute(()->{
			checkDeviceVersion();
		});
	}

	@Override
	protected void onStop() {
		onStop = true;
		super.onStop();
	}

	/**
	 * Asks for the camera permission with an explanation string, and adds a sensor only after it
	 * is granted.
	 */
	private void applyCameraPermission() {
		requestPermission(android.Manifest.permission.CAMERA, getString(R.string.permission_camera), () -> {
			addDAC();
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled. Canceled returns leave the views as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 8010 comes from the cloud and AI order pages. Package state may have changed, so
				// the purchase views are refreshed.
				case 8010:
					refreshChargeView();
					break;

				case 8014:
					refreshDacListView();
					break;
				case 8021:
					ProtectionModeEnum protectionModeEnum = ProtectionModeEnum.CLOSE;
					// A missing extra defaults to CLOSE, which shows the off text. Any other mode
					// shows on.
					int modes = data.getIntExtra("intent_protection_mode", protectionModeEnum.intValue());
					if (modes == protectionModeEnum.intValue()) {
						mode_switch_tv.setText(R.string.setting_switch_status_off);
					} else {
						mode_switch_tv.setText(R.string.setting_switch_status_on);
					}
					return;

				case 8031:
					String irModel = data.getStringExtra("ir_mode");
					// "IRLed10" shows the same label as a true IR lamp status in
					// InfraredStatusHandler. Every other mode shows the smart label.
					if ("IRLed10".equals(irModel)) {
						infrared_light_tv.setText(R.string.close_infrared_ten_label);
					} else {
						infrared_light_tv.setText(R.string.speed_playback_smart_label);
					}
					break;

				case 8013:
					recordStreamId = data.getIntExtra("bitstream_setting", 0);
					bitstream_tv.setText(recordStreamId == 0 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
					break;
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventOnMainThread(EventMessage data) {
		// Messages arrive on the main thread because of the MAIN thread mode, so views can be
		// touched directly.
		switch (data.getType()) {
			// 1008 and 1011 both rebuild the sensor list. This relies on the list views that
			// initView sets up for an online owned device.
			case 1008:
			case 1011:
				// 刷新端子列表
				refreshDacListView();
				break;

			case 1020:
				// The payload is the new name. It is stored as is but displayed trimmed.
				deviceName = data.getData().toString();
				device_name_tv.setText(deviceName.trim());
				break;

			case 1035:
				// Reads the version from the cached config, so it shows whatever DeviceConfig now
				// holds.
				DeviceBean deviceBean = deviceConfig.getDeviceInfo();
				device_version_tv.setText(String.format(getString(R.string.setting_device_version_label), deviceBean.getDeviceVersion()));
				break;

			case 1053:
				// Closes the screen only when it was opened from live video, no update screen is
				// in front, and no log send is marked. The background flag makes the next onStart
				// finish as well.
				if (backToFinish && fromLive && !isSendLog) {
					isAppBackground = true;
					backToMainActivity();
					finish();
				}
				break;
			case 1069:
				// After refreshing it falls into default, which only breaks.
				refreshChargeView();
			default:
				break;
		}

	}

	private void showResetCameraDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.restart_the_device);
		// Confirming starts the reboot. Cancel only closes the dialog.
		builder.setPositiveButton(R.string.ok_btn, (dialog, whichButton) -> {
			builder.create().dismiss();
			rebootDevice();
		});
		builder.setNeutralButton(R.string.cancel_btn, (dialog, whichButton) -> builder.create().dismiss());
		builder.show();
	}

	/**
	 * 重新启动设备
	 */
	private void rebootDevice() {
		// The progress dialog stays up through the wake and the reboot request.
		progressDialogs();
		DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
			@Override
			public void onStartRequest() {
				// Sent inside the wake callback so a sleeping device is awake before the reboot
				// command.
				viewerDevice.rebootDevice(new IResultCallback() {
					@Override
					public void onError(int arg0) {
						dismissDialog();
						showToast(R.string.warnning_request_failed);
					}

					@Override
					public void onSuccess() {
						// On success the screen waits 3000 ms before closing the dialog, showing
						// the toast and finishing.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								showToast(R.string.reset_successful);
								finish();
							}

						}, 3000);
					}
				});
			}
		});
	}

	/**
	 * 确定是否删除摄像机
	 *
	 * @param titleId
	 * @param msg
	 */
	private void openDeleteDialog(int titleId, String msg, int confirmStringId) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setMessage(msg);
		// Confirm shows progress and removes the device from its group. Success leaves for the
		// main screen; failure shows a toast and stays here.
		builder.setPositiveButton(confirmStringId, (dialog, whichButton) -> {
			progressDialogs();
			DeviceManager.getInstance().removeDeviceFromGroup(groupId, mDeviceId, new IResultCallback() {
				@Override
				public void onError(int arg0) {
					dismissDialog();
					showToast(R.string.warnning_request_failed);
				}

				@Override
				public void onSuccess() {
					dismissDialog();
					showToast(R.string.warnning_delete_success);
					backToMainActivity();
					finish();
				}

			});
		});
		builder.setNeutralButton(R.string.cancel_btn, (dialog, whichButton) -> builder.create().dismiss());
		builder.show();
	}

	/**
	 * 删除共享设备
	 */
	private void openExitShareDialog(int titleId, String msg, int confirmStringId) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setMessage(msg);
		builder.setPositiveButton(confirmStringId, (dialog, whichButton) -> {
			progressDialogs();
			// Leaving a share is done by the user leaving the group named by groupId.
			ZJViewerSdk.getInstance().newGroupInstance(groupId).userExitGroup(new IResultCallback() {
				@Override
				public void onError(int arg0) {
					dismissDialog();
					showToast(R.string.warnning_request_failed);
				}

				@Override
				public void onSuccess() {
					// After the server accepts, local traces are cleared in this order: grouping
					// rows for this device in the local database, the device list entry, events
					// 1022 and 1040 (the latter carrying the id), then the cached config.
					LitePal.deleteAll(LocalDataGroupBean.class, "deviceid = ?", mDeviceId);
					dismissDialog();
					DeviceManager.getInstance().removeDeviceFromList(mDeviceId);
					EventBus.getDefault().post(new EventMessage<>(1022));
					EventBus.getDefault().post(new EventMessage<>(1040, mDeviceId));
					DeviceConfigManager.getInstance().removeDeviceConfig(mDeviceId);//移除缓存Map
					showToast(getString(R.string.warnning_delete_success));
					backToMainActivity();
					finish();
				}
			});
		});
		builder.setNeutralButton(R.string.cancel_btn, (dialog, whichButton) -> builder.create().dismiss());
		builder.show();
	}

	private void refreshChargeView() {
		// The buy and extend buttons are mutually exclusive and follow whether a valid cloud
		// package exists. The null checks leave the buttons alone when they are not set.
		if (ChargePackageManager.getInstance().hasValidPackage(mDeviceId)) {
			if (cloud_service_buy_btn != null) {
				cloud_service_buy_btn.setVisibility(View.GONE);
			}
			if (cloud_service_extend_btn != null) {
				cloud_service_extend_btn.setVisibility(View.VISIBLE);
			}
		} else {
			if (cloud_service_buy_btn != null) {
				cloud_service_buy_btn.setVisibility(View.VISIBLE);
			}
			if (cloud_service_extend_btn != null) {
				cloud_service_extend_btn.setVisibility(View.GONE);
			}
		}

		// The expiry list is filled only when both the view and the package list exist.
		List<ChargePackageBean> packages = ChargePackageManager.getInstance().getDevicePackages(mDeviceId);
		if (expireDateListview != null) {
			if (packages != null) {
				expireDateListview.setData(packages);
			}
		}
		AppConfig.getInstance(this).isFaceRecognition();
		// The face purchase row is shown only for AI-face devices. An active face charge shows its
		// expiry date, opens face recognition and labels the button as extend; otherwise it reads
		// subscribe.
		if (deviceConfig.getAIInfo().isSupportAIFace()) {
			findViewById(R.id.face_purchase_rl).setVisibility(View.VISIBLE);
			boolean isAiChargeActive = ChargePackageManager.getInstance().isFaceChargeActive(this, mDeviceId);
			if (isAiChargeActive) {
				// Takes the first package whose id is 8 or 9 and shows its expiry time reformatted
				// to date only.
				for (ChargePackageBean pack : packages) {
					if (pack.getPackageId() == 8 || pack.getPackageId() == 9) {
						String endTime = TimeUtils.convertFormat(pack.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						ai_expire_date_tv.setText(String.format(getString(R.string.ai_service_expiredate_label), endTime));
						break;
					}
				}
				ai_expire_date_tv.setVisibility(View.VISIBLE);
				face_recognition_rl.setVisibility(View.VISIBLE);
				face_recognition_rl.setOnClickListener(this);
				((Button) findViewById(R.id.face_purchase_btn)).setText(R.string.client_cloud_extend_service_btn);
			} else {
				ai_expire_date_tv.setVisibility(View.GONE);
				face_recognition_rl.setVisibility(View.GONE);
				((Button) findViewById(R.id.face_purchase_btn)).setText(R.string.setting_to_sub);
			}
		} else {
			findViewById(R.id.face_purchase_rl).setVisibility(View.GONE);
			face_recognition_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新端子列表
	 */
	private void refreshDacListView() {
		// Forces a hub config update, then re-reads the cached config, so the list reflects the
		// latest IoT hub state.
		DeviceConfigManager.getInstance().updateIotHubConfig(mDeviceId);
		deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
		List<HubIoTBean> list = deviceConfig.getIoTHubInfo().getIoTList();
		// With no IoT entries at all, the list and its title are hidden.
		if (list == null || list.size() == 0) {
			dacListView.setVisibility(View.GONE);
			daclist_title_tv.setVisibility(View.GONE);
		} else {
			dacInfoList.clear();
			dacInfoList.addAll(list);
			Iterator<HubIoTBean> iterator = dacInfoList.iterator();
			while (iterator.hasNext()) {
				HubIoTBean next = iterator.next();
				// Motion and inner doorbell entries are removed, so only sensors the adapter can
				// draw remain. For example, a list of [MOTION, PIR] leaves just PIR.
				if (next.getIoTType() == AIIoTTypeEnum.MOTION || next.getIoTType() == AIIoTTypeEnum.INNER_DOORBELL) {
					iterator.remove();
				}
			}
			// If filtering leaves nothing, the list is hidden just as with an empty source.
			if (dacInfoList.size() == 0) {
				dacListView.setVisibility(View.GONE);
				daclist_title_tv.setVisibility(View.GONE);
			} else {
				dacListView.setVisibility(View.VISIBLE);
				daclist_title_tv.setVisibility(View.VISIBLE);
				dacListAdapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so it sees the updated rows.
				setListViewHeightBasedOnChildren(dacListView);
			}
		}
	}

	private void refreshDeviceSwitch() {
		// Shows the open flag held in the cached config, not a fresh device query.
		CameraBean mCameraBean = deviceConfig.getCameraInfo();
		boolean isOpen = mCameraBean.isCameraOpenFlag();
		device_switch.setChecked(isOpen);
	}

	private void changeDeviceOpenFlag(boolean isOpen) {
		progressDialogs();
		// The switch was already moved by the user. On error it is turned back to the old state;
		// on success the cached config is updated to match.
		viewerDevice.setCameraOpenFlag(isOpen, new IResultCallback() {
			@Override
			public void onError(int arg0) {
				dismissDialog();
				showToast(R.string.warnning_request_failed);
				device_switch.setChecked(!isOpen);
			}

			@Override
			public void onSuccess() {
				deviceConfig.getCameraInfo().setCameraOpenFlag(isOpen);
				if (isOpen) {
					showToast(R.string.open_device_show_tips);
				} else {
					showToast(R.string.close_device_show_tips);
				}
				dismissDialog();
			}

		});
	}

	private void addDAC() {
		// Reloads the config so the hub connection check is current. A connected hub opens the QR
		// scanner in add-sensor mode; otherwise the not-connected-antenna page opens.
		deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
		if (deviceConfig.getIoTHubInfo().isHubConnect()) {
			Intent newintent = new Intent(this, CaptureOneActivity.class);
			newintent.putExtra("deviceId", mDeviceId);
			newintent.putExtra("qrcode_type", CaptureOneActivity.QRCODE_TYPE_ADD_DAC);
			startActivity(newintent);
		} else {
			Intent newintent = new Intent(this, DeviceNotConnectAntennaActivity.class);
			newintent.putExtra("deviceId", mDeviceId);
			startActivity(newintent);
		}
	}

	private void initView() {
		// The status is read once here. Offline owned devices get the reduced offline layout, and
		// shared devices go through sharedDeviceRefrenshUI whatever their status.
		int status = DeviceManager.getInstance().getDeviceStatus(mDeviceId);
		View ownerDeviceLayout = findViewById(R.id.owner_device_layout);
		View shareDeviceLayout = findViewById(R.id.share_device_layout);
		AppCompatImageView settingCameraTypeIv = findViewById(R.id.setting_camera_type_iv);
		mDeviceInfo = viewerDevice.getDeviceInfo();
		device_edit_info = findViewById(R.id.device_edit_info);
		device_edit_info.setOnClickListener(this);
		update_btn = findViewById(R.id.update_btn);
		update_device_view = findViewById(R.id.update_device_view);
		arrow = findViewById(R.id.checked_update_arrow);
		update_btn.setOnClickListener(this);
		// Only picture doorbells, both battery doorbell types and plain cameras get a type icon.
		// Other types keep the layout default.
		if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.PICTURE_DOORBELL) {
			settingCameraTypeIv.setImageResource(R.mipmap.picture_doorbell_type);
		} else if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.DOORBELL_SINGLE || mDeviceInfo.getDeviceType() == DeviceTypeEnum.DOORBELL_SPLIT) {
			settingCameraTypeIv.setImageResource(R.mipmap.setting_doorbell_device_type);
		} else if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.CAMERA) {
			settingCameraTypeIv.setImageResource(R.mipmap.setting_camera_type_icon);
		}

		device_id_tv = findViewById(R.id.device_id_tv);
		device_id_tv.setText(String.format(getString(R.string.setting_device_id_label), mDeviceId));
		device_version_tv = (AppCompatTextView) findViewById(R.id.firmware_version_tv);
		String deviceVersion = mDeviceInfo.getDeviceVersion();
		device_version_tv.setText(String.format(getString(R.string.setting_device_version_label), TextUtils.isEmpty(deviceVersion) ? "" : deviceVersion));
		AppCompatTextView sdk_version_tv = findViewById(R.id.sdk_version_tv);
		sdkVersion = mDeviceInfo.getSdkVersion();
		// A zero SDK version shows empty. Any other value shows in hex, so 255 reads "ff".
		String version = mDeviceInfo.getSdkVersion() == 0 ? "" : Integer.toHexString(mDeviceInfo.getSdkVersion());
		sdk_version_tv.setText(String.format(getString(R.string.setting_device_sdk_version), version));
		device_name_tv = (AppCompatTextView) findViewById(R.id.setting_device_name);
		deviceName = mDeviceInfo.getDeviceName();
		// An empty stored name falls back to the default new-device name for display, but
		// deviceName keeps the empty value.
		device_name_tv.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.default_new_device_name) : deviceName);
		boolean sharedDevice = DeviceManager.getInstance().isSharedDevice(mDeviceId);
		// Offline owned devices keep only network setup and delete. 4G devices swap the network
		// row for the 4G charge row.
		if (status == DeviceStatusEnum.OFFLINE.intValue()) {
			if (!sharedDevice) {
				View deviceOffineLayout = findViewById(R.id.device_offline_layout);
				View settingNetworkLayout = deviceOffineLayout.findViewById(R.id.setting_network_layout);
				settingNetworkLayout.setOnClickListener(this);
				deviceOffineLayout.findViewById(R.id.offline_delete_device_btn).setOnClickListener(this);
				deviceOffineLayout.setVisibility(View.VISIBLE);
				ownerDeviceLayout.setVisibility(View.GONE);
				device_edit_info.setVisibility(View.GONE);
				if (mDeviceInfo.isSupport4G()) {
					settingNetworkLayout.setVisibility(View.GONE);
					View setting4GLayout = deviceOffineLayout.findViewById(R.id.setting_4g_layout);
					setting4GLayout.setVisibility(View.VISIBLE);
					mRemaining_flow_tv = deviceOffineLayout.findViewById(R.id.remaining_flow_tv);
					// Removes the ":%s" placeholder so the label shows alone until the 4G package
					// answer arrives.
					mRemaining_flow_tv.setText(getResources().getString(R.string.remaining_flow).replace(":%s", ""));
					get4GDevicePackageInfo();
					setting4GLayout.setVisibility(View.VISIBLE);
					setting4GLayout.setOnClickListener(this);
				}
			} else {
				sharedDeviceRefrenshUI(ownerDeviceLayout, shareDeviceLayout, mDeviceInfo);
			}
		} else {
			if (sharedDevice) {
				sharedDeviceRefrenshUI(ownerDeviceLayout, shareDeviceLayout, mDeviceInfo);
			} else {
				ownerDeviceLayout.setVisibility(View.VISIBLE);
				shareDeviceLayout.setVisibility(View.GONE);
				// Online owned device: the alarm status comes from the locally held motion alarm
				// settings.
				MotionAlarmSettings motionAlarmSettings = new MotionAlarmSettings(mDeviceId);
				boolean isOpen = motionAlarmSettings.isAlarmOpen();
				mAlarm_setting_status = findViewById(R.id.alarm_setting_status);
				mAlarm_setting_status.setText(isOpen ? R.string.setting_switch_status_on : R.string.setting_switch_status_off);
				View ai_cloud_service = findViewById(R.id.ai_cloud_service);
				View cloud_service = findViewById(R.id.cloud_service);
				ai_cloud_service.setOnClickListener(this);
				cloud_service.setOnClickListener(this);
				boolean isEsnSup = DeviceManager.getInstance().isFaceDevice(DeviceManager.DeviceType.FACE_DEVICE, mDeviceId);
				View ai_cloud_layout = findViewById(R.id.ai_cloud_layout);
				// The AI picture package block is shown only for face devices. With an active face
				// charge it shows the package name, days left and a progress bar; otherwise it
				// shows the purchase group.
				if (isEsnSup) {//ai图片套餐
					ai_cloud_layout.setVisibility(View.VISIBLE);
					boolean isAiChargeActive = ChargePackageManager.getInstance().isFaceChargeActive(this, mDeviceId);
					Group not_ai_cloud_group = (Group) findViewById(R.id.not_ai_cloud_group);
					Group ai_cloud_service_group = (Group) findViewById(R.id.ai_cloud_service_group);
					Button buy = findViewById(R.id.cloud_service_buy_btn);
					View face_manage_layout = findViewById(R.id.face_manage_layout);

					CountDownView ai_progressBar = findViewById(R.id.ai_progressBar05_id);
					TextView ai_cloud_storage_surplus = findViewById(R.id.ai_cloud_storage_surplus);
					TextView ai_cloud_package_name = findViewById(R.id.ai_cloud_package_name);
					TextView due_time = findViewById(R.id.due_time);
					buy.setOnClickListener(this);
					face_manage_layout.setOnClickListener(this);
					if (isAiChargeActive) {
						ai_cloud_service_group.setVisibility(View.VISIBLE);
						not_ai_cloud_group.setVisibility(View.GONE);
						ChargePackageBean inEffectFaceChargePackage = ChargePackageManager.getInstance().getInEffectFaceChargePackage(mDeviceId);

						// 拿到套餐名字
						List<CloudServiceNameBean> cloudServiceNameBeans = LitePal.where("language = ? and poid = ?",
								String.valueOf(ZJUtil.getCurLanguage()), String.valueOf(inEffectFaceChargePackage.getPoId())).find(CloudServiceNameBean.class);

						if (cloudServiceNameBeans.size() > 0) {
							String endTime = TimeUtils.convertFormat(inEffectFaceChargePackage.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
							String startTime = TimeUtils.convertFormat(inEffectFaceChargePackage.getActiveTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
							ai_cloud_package_name.setText(cloudServiceNameBeans.get(0).getCloudServiceName());
							// Days left run from today to the end date, and the full span from
							// start to end. With a 30-day span and 12 days left, the bar gets max
							// 30 and progress 18.
							int cloud_storage_surplus = TimeUtil.Companion.daysBetween(TimeUtil.Companion.formatDate(System.currentTimeMillis()), endTime);
							String sub = String.format(getString(R.string.unit_day), String.valueOf(cloud_storage_surplus));
							int all_storage = TimeUtil.Companion.daysBetween(startTime, endTime);
							// The styled range starts at the digit count of the day number. With
							// 12 days left it begins at index 2 of the formatted text and runs to
							// the end.
							ai_cloud_storage_surplus.setText(TextUtil.applyPartStyle(sub, String.valueOf(cloud_storage_surplus).length(), sub.length(), ContextCompat.getColor(this, R.color.color_3f3f3f), DensityUtils.dp2px(this, 10.0F), false));
							ai_progressBar.setProgressMax(all_storage);
							ai_progressBar.setProgress(all_storage - cloud_storage_surplus);
							due_time.setText(String.format(getString(R.string.cloud_setting_time), endTime));
						}
					} else {
						ai_cloud_service_group.setVisibility(View.GONE);
						not_ai_cloud_group.setVisibility(View.VISIBLE);
					}
				} else {
					ai_cloud_layout.setVisibility(View.GONE);

				}
				View setting_4g_layout = findViewById(R.id.setting_4g_layout);
				boolean isSupport4G = mDeviceInfo.isSupport4G();
				// 4G devices show the remaining-data row and ask the SDK for the package. Other
				// devices hide the row.
				if (isSupport4G) {
					mRemaining_flow_tv = findViewById(R.id.remaining_flow_tv);
					mRemaining_flow_tv.setText(getResources().getString(R.string.remaining_flow).replace(":%s", ""));
					get4GDevicePackageInfo();
					setting_4g_layout.setVisibility(View.VISIBLE);
					setting_4g_layout.setOnClickListener(this);
				} else {
					setting_4g_layout.setVisibility(View.GONE);
				}

				findViewById(R.id.setting_device_share_layout).setOnClickListener(this);
				View setting_device_setting = findViewById(R.id.setting_device_setting);

				TextView device_setting_content = findViewById(R.id.device_setting_content);

				setting_device_setting.setOnClickListener(this);

				if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.PICTURE_DOORBELL) {// 如果是图片门铃 则隐藏音视频设置说明
					device_setting_content.setVisibility(View.GONE);
				}

				// Battery doorbells show the battery row with the current power level as a
				// percentage, and change the description under the sound and image row.
				if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.DOORBELL_SINGLE || mDeviceInfo.getDeviceType() == DeviceTypeEnum.DOORBELL_SPLIT) {

					View lambery = findViewById(R.id.battery_management_layout);
					lambery.setVisibility(View.VISIBLE);
					AppCompatTextView sdkData = findViewById(R.id.remaining_electricity_tv);
					sdkData.setText(String.format(getString(R.string.remaining_electricity), mDeviceInfo.getPowerLevel() + "%"));
					lambery.setOnClickListener(this);

					device_setting_content.setText(R.string.device_settings_video);

				}
				View setting_alarm_setting = findViewById(R.id.setting_alarm_setting_tv);

				setting_alarm_setting.setOnClickListener(this);

				// The alarm settings row is visible only when the device has a motion IoT entry.
				boolean hasMotionIoT = DeviceManager.getInstance().hasMotionIoT(mDeviceId);
				setting_alarm_setting.setVisibility(hasMotionIoT ? View.VISIBLE : View.GONE);

				/************************* 云储存部份 ******************************/

				View setting_cloud_service_layout = findViewById(R.id.setting_cloud_service_layout);
				View not_cloud_service_group = findViewById(R.id.not_cloud_service_group);
				View cloud_service_group = findViewById(R.id.cloud_service_group);
				// 查看卡设置 按钮
				View setting_card_video = findViewById(R.id.setting_card_video);

				setting_card_video.setOnClickListener(this);
				// The SD card row is hidden when the camera reports no TF card support.
				if (!ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().isSupportTFCard()) {
					setting_card_video.setVisibility(View.GONE);
				}

				View setting_timing_recording_layout = findViewById(R.id.setting_timing_recording_layout);
				// 图片门铃或4G设备 且为休眠设备时 隐藏定时录制功能
				if (mDeviceInfo.getDeviceType() == DeviceTypeEnum.PICTURE_DOORBELL || mDeviceInfo.isSupport4G()) {
					if (DeviceManager.getInstance().isAwakeable(mDeviceId)) {
						setting_timing_recording_layout.setVisibility(View.GONE);
					}
				}
				setting_timing_recording_layout.setOnClickListener(this);
				View buyLayout = findViewById(R.id.goto_open_cloud);
				buyLayout.setOnClickListener(this);
				mCloud_storage_surplus = findViewById(R.id.cloud_storage_surplus);
				mProgressBar05Cloud = findViewById(R.id.progressBar05_cloud);
				mCloud_package_name = findViewById(R.id.cloud_package_name);
				mCloud_due_time = findViewById(R.id.cloud_due_time);

				boolean isCloudSupport = ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).getInnerIoTInfo().isSupportCloud();
				// First pass: 4G devices and devices without cloud support hide both cloud groups,
				// while cloud-capable devices show the cloud layout.
				if (isSupport4G) {
					cloud_service_group.setVisibility(View.GONE);
					not_cloud_service_group.setVisibility(View.GONE);

				} else if (isCloudSupport) {
					setting_cloud_service_layout.setVisibility(View.VISIBLE);
				} else {
					cloud_service_group.setVisibility(View.GONE);
					not_cloud_service_group.setVisibility(View.GONE);
				}

				// 付费套餐
				boolean isPaidCloudActive = ChargePackageManager.getInstance().hasValidPackage(mDeviceId);
				// Second pass, which overrides the first: a valid paid package shows the package
				// group even on a 4G device. Without one, the purchase group returns only for
				// cloud-capable non-4G devices.
				if (isPaidCloudActive) {
					cloud_service_group.setVisibility(View.VISIBLE);
					not_cloud_service_group.setVisibility(View.GONE);
					setChargePackageUI();
				} else {
					cloud_service_group.setVisibility(View.GONE);
					if (isCloudSupport && !isSupport4G) {
						not_cloud_service_group.setVisibility(View.VISIBLE);
					}
				}

				// 定时录制状态
				mScheduled_recording_status = findViewById(R.id.scheduled_recording_status);
				// The on/off text reflects DeviceManager's record-enabled flag at build time.
				// Later changes arrive through the TIMING_RECORDING result.
				boolean isRecordingEnable = DeviceManager.getInstance().isRecordEnabled(mDeviceId);
				if (isRecordingEnable) {
					mScheduled_recording_status.setText(R.string.setting_switch_status_on);
				} else {
					mScheduled_recording_status.setText(R.string.setting_switch_status_off);
				}

				/************************* 一键防护入口 ******************************/

				View add_hubiot_device_layout = findViewById(R.id.add_hubiot_device_layout);
				add_hubiot_device_layout.setOnClickListener(this);
				// The one-key protection row is hidden only when the hub is neither supported nor
				// connected.
				if (!deviceConfig.getIoTHubInfo().isSupportHub() && !deviceConfig.getIoTHubInfo().isHubConnect()) {
					add_hubiot_device_layout.setVisibility(View.GONE);
				} else {
					add_hubiot_device_layout.setVisibility(View.VISIBLE);
				}
				// The hub's sensors (DAC) and the row that adds one, shown with the one-key protection entry.
				daclist_title_tv = findViewById(R.id.daclist_title_tv);
				dacListView = findViewById(R.id.dac_list_view);
				dacListAdapter = new DacListAdapter();
				dacListView.setAdapter(dacListAdapter);
				dacListView.setOnItemClickListener(this);
				add_sensor_rl = findViewById(R.id.add_sensor_rl);
				add_sensor_rl.setOnClickListener(this);
				// The add-sensor row copies the protection row's visibility, so both always appear
				// together.
				add_sensor_rl.setVisibility(add_hubiot_device_layout.getVisibility());
				// Called after the adapter is attached, because the refresh notifies it and sizes
				// the list.
				refreshDacListView();


				findViewById(R.id.setting_other_layout).setOnClickListener(this);
				/******************************** 删除操作部份 ******************************/
				View delete_device_btn = findViewById(R.id.delete_device_btn);
				delete_device_btn.setOnClickListener(this);

			}
		}
	}

	private void sharedDeviceRefrenshUI(View ownerDeviceLayout, View shareDeviceLayout, DeviceBean deviceBean) {
		// Shared devices cannot be renamed or configured: the owner layout and edit icon are
		// hidden and only the share layout shows.
		device_edit_info.setVisibility(View.GONE);
		ownerDeviceLayout.setVisibility(View.GONE);
		shareDeviceLayout.setVisibility(View.VISIBLE);
		View delete_share_device_btn = findViewById(R.id.delete_share_device_btn);
		delete_share_device_btn.setOnClickListener(this);

		View shareDeviceCloudServiceLayout = shareDeviceLayout.findViewById(R.id.share_device_cloud_service_layout);
		View not_cloud_service_group = shareDeviceCloudServiceLayout.findViewById(R.id.not_cloud_service_group);
		// Points the cloud text and progress fields at the share layout's views, so
		// setChargePackageUI writes into them here.
		mCloud_storage_surplus = shareDeviceCloudServiceLayout.findViewById(R.id.share_cloud_storage_surplus);
		View goto_open_cloud = shareDeviceCloudServiceLayout.findViewById(R.id.goto_open_cloud);
		goto_open_cloud.setOnClickListener(this);
		mProgressBar05Cloud = (CountDownView) shareDeviceCloudServiceLayout.findViewById(R.id.progressBar05_cloud_share_device);
		mCloud_package_name = shareDeviceCloudServiceLayout.findViewById(R.id.share_cloud_package_name);
		mCloud_due_time = shareDeviceCloudServiceLayout.findViewById(R.id.share_cloud_due_time);
		View cloud_service_group = shareDeviceCloudServiceLayout.findViewById(R.id.cloud_service_group);

		boolean isCloudSupport = ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).getInnerIoTInfo().isSupportCloud();
		// First pass: a 4G device hides the cloud layout and shows the 4G row. Otherwise the cloud
		// layout follows cloud support.
		if (deviceBean.isSupport4G()) {
			shareDeviceCloudServiceLayout.setVisibility(View.GONE);
			not_cloud_service_group.setVisibility(View.GONE);
			View setting_4g_layout = shareDeviceLayout.findViewById(R.id.setting_4g_layout);
			mRemaining_flow_tv = shareDeviceLayout.findViewById(R.id.remaining_flow_tv);
			setting_4g_layout.setVisibility(View.VISIBLE);
			mRemaining_flow_tv.setText(getResources().getString(R.string.remaining_flow).replace(":%s", ""));
			get4GDevicePackageInfo();
			setting_4g_layout.setOnClickListener(this);
		} else if (isCloudSupport) {
			shareDeviceCloudServiceLayout.setVisibility(View.VISIBLE);
		} else {
			shareDeviceCloudServiceLayout.setVisibility(View.GONE);
		}

		// Second pass, which overrides the first. A valid package on an online device shows the
		// package and makes the cloud row clickable.
		boolean isOffLine = DeviceManager.getInstance().getDeviceStatus(mDeviceId) == DeviceStatusEnum.OFFLINE.intValue();
		if (ChargePackageManager.getInstance().hasValidPackage(mDeviceId) && !isOffLine) {
			cloud_service_group.setVisibility(View.VISIBLE);
			not_cloud_service_group.setVisibility(View.GONE);
			setChargePackageUI();
			shareDeviceCloudServiceLayout.findViewById(R.id.cloud_service).setOnClickListener(this);
		} else {
			cloud_service_group.setVisibility(View.GONE);
			// Without a shown package, an online device shows the cloud layout again, even a 4G
			// one, but the purchase group appears only for non-4G devices. Offline hides both.
			if (!isOffLine) {
				shareDeviceCloudServiceLayout.setVisibility(View.VISIBLE);
				if (!deviceBean.isSupport4G()) {
					not_cloud_service_group.setVisibility(View.VISIBLE);
				}
			}else{
				shareDeviceCloudServiceLayout.setVisibility(View.GONE);
				not_cloud_service_group.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 设置付费套餐的View
	 */
	private void setChargePackageUI() {
		// For each in-effect valid package, the display is filled from the first active package.
		// With two in-effect packages the same values are written twice.
		List<ChargePackageBean> validPackages = ChargePackageManager.getInstance().getValidPackages(mDeviceId);
		List<ChargePackageBean> activePackages = ChargePackageManager.getInstance().getActivePackages(mDeviceId);
		for (ChargePackageBean pack : validPackages) {
			// Start and end dates are taken from the in-effect package, while the name comes from
			// the first active package.
			if (pack.getStatus() == ChargeStatusEnum.IN_EFFECT) {
				String endTime = TimeUtils.convertFormat(pack.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				String startTime = TimeUtils.convertFormat(pack.getActiveTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

				if (activePackages.size() > 0) {
					ChargePackageBean packageBean = activePackages.get(0);// 只取第一个套餐
					String name;

					// 拿到套餐名字
					List<CloudServiceNameBean> cloudServiceNameBeans = LitePal.where("language = ? and poid = ?", String.valueOf(ZJUtil.getCurLanguage()),
							String.valueOf(packageBean.getPoId())).find(CloudServiceNameBean.class);

					// Prefers the localized name from the local database. An empty or missing name
					// falls back to the recording tips text for the package id.
					if (cloudServiceNameBeans.size() > 0 && !TextUtils.isEmpty(cloudServiceNameBeans.get(0).getCloudServiceName())) {
						name = cloudServiceNameBeans.get(0).getCloudServiceName();
					} else {
						name = ChargePackageManager.getInstance().getRecordingTips(packageBean.getPackageId());
					}
					mCloud_package_name.setText(name);
					mCloud_due_time.setText(String.format(getString(R.string.setting_cloud_expire), endTime));

					int cloud_storage_surplus = TimeUtil.Companion.daysBetween(TimeUtil.Companion.formatDate(System.currentTimeMillis()), endTime);
					String sub = String.format(getString(R.string.unit_day), String.valueOf(cloud_storage_surplus));
					int all_storage = TimeUtil.Companion.daysBetween(startTime, endTime);
					mCloud_storage_surplus.setText(TextUtil.applyPartStyle(sub, String.valueOf(cloud_storage_surplus).length(), sub.length(), ContextCompat.getColor(this, R.color.color_3f3f3f), DensityUtils.dp2px(this, 10.0F), false));
					mProgressBar05Cloud.setProgressMax(all_storage);
					mProgressBar05Cloud.setProgress(all_storage - cloud_storage_surplus);

				}
			}
		}
	}

	/**
	 * Opens the version page for this device. The two flags are passed as the new-device and
	 * update-device extras.
	 */
	private void startCheckVersionActivity(boolean isNewDevice, boolean isUpdate) {
		Intent intent = new Intent();
		intent.setClass(this, CheckVersionActivity.class);
		intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, isNewDevice);
		intent.putExtra(IntentKeys.INTENT_IS_UPDATE_DEVICE, isUpdate);
		intent.putExtra("deviceId", mDeviceId);
		startActivity(intent);
	}

	private void startCollectLogFile(final String basePath) {
		// Logs go under basePath/log/deviceId, and the folder is created if it does not exist.
		final String logPath = basePath + "/log/" + mDeviceId;
		File logFiles = new File(logPath);
		if (!logFiles.exists()) {
			logFiles.mkdirs();
		}
		// Zipping starts after collection whether it succeeds or fails, so logs already on disk
		// are still exported.
		viewerDevice.collectLogFile(logFiles.getAbsolutePath(), new IResultCallback() {
			@Override
			public void onError(int i) {
				startZipThread(LogExporter.getInstance(basePath));
			}

			@Override
			public void onSuccess() {
				startZipThread(LogExporter.getInstance(basePath));
			}
		});
	}

	private void sendLogToCloud(final String logBasePath) {
	}

	/**
	 * Zipping and emailing run on a new thread. The catch only covers failure to create or start
	 * it; errors inside run are not caught here.
	 */
	public void startZipThread(final LogExporter instance) {
		try {
			new Thread() {
				@Override
				public void run() {
					String fileName = instance.zipLogs("<ZIP_PASSWORD>");
					instance.sendEmail();
					// The progress dialog is dismissed from the worker thread once the mail step
					// returns.
					dismissDialog();
					sendLogToCloud(fileName);
					instance.clearInstance();
				}
			}.start();
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			ZJLog.e(TAG, e.toString());
		}
	}


	private void get4GDevicePackageInfo() {
		// Asks the SDK for the 4G package. Each answer writes mRemaining_flow_tv, so whichever
		// layout assigned that field must be built first.
		ZJViewerSdk.getInstance().getChargeInstance().get4GPackage(mDeviceId, new I4GChargePackageCallback() {
			@Override
			public void onError(int error) {
				Spanned spanned;
				String msgTmp;
				String message;
				// On error the template is filled with a grey unknown label parsed as HTML.
				msgTmp = getResources().getString(R.string.remaining_flow);
				message = "<font color='#9e9e9e'>" + getString(R.string.unknown_label) + "</font>";
				spanned = Html.fromHtml(String.format(msgTmp, "\t" + message));
				mRemaining_flow_tv.setText(spanned);
			}

			@Override
			public void onGet4GChargePackage(I4GChargePackageBean bean) {
				String msgTmp;
				String message;
				msgTmp = getResources().getString(R.string.remaining_flow);
				// A negative total means unlimited. Only the grey unlimited label is displayed,
				// not the filled template.
				if (bean.getTotal() < 0) {

					message = "<font color='#9e9e9e'>" + getString(R.string.unimited_label) + "</font>";
					msgTmp = String.format(msgTmp, " " + message);
					Spanned spanned = Html.fromHtml(message);
					mRemaining_flow_tv.setText(spanned);
				} else if (bean.isPlatCard()) {
					// Plat cards show the remaining amount in MB or KB. The placeholder is swapped
					// in and all colons are removed from the template.
					String remain = UnitUtils.Companion.getInstance().formatBytesToMbOrKb((float) bean.getRemain());
					String total = UnitUtils.Companion.getInstance().formatBytesToMbOrKb((float) bean.getTotal());

					// formatBytesToMbOrKb is not used for zero; the text is fixed to "0KB" so an empty
					// balance always reads the same way.
					if (bean.getRemain() == 0) {
						remain = "0KB";
					}

					// Converts bytes to MiB. For example, 524288 bytes gives 0.5, and a zero
					// balance stays 0.
					float flow = 0;
					if (bean.getRemain() != 0) {
						flow = (float) bean.getRemain() / 1024 / 1024;
					}
					if (flow >= 1) {
					} else if (flow < 1) {
						if (flow > 0.4) {
						} else if (flow == 0.4) {
						}
					}
					String msgs = msgTmp.replace("%s", remain).replace(":", "");
					mRemaining_flow_tv.setText(msgs);
				} else {
					// Cards that are neither unlimited nor plat cards show the unknown label in
					// the template.
					message = "<font color='#9e9e9e'>" + getString(R.string.unknown_label) + "</font>";
					Spanned spanned = Html.fromHtml(String.format(msgTmp, " " + message));
					mRemaining_flow_tv.setText(spanned);
				}

			}
		});
	}

	@Override
	public void goBack() {
		// Only a screen opened from live video in dual-screen mode reopens the live video page,
		// with a slide transition. Otherwise nothing is started here.
		if (fromLive && isDualScreenMode) {
			Intent intent = new Intent(this, LiveVideoActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("deviceId", mDeviceId);
			intent.putExtra("device_name", deviceName);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	@Override
	public void appBackgroudFinish() {
		// Closes the screen when the base class reports the app went to the background.
		finish();
	}

	/**
	 * Updates the infrared light text from message 303.
	 */
	private static class InfraredStatusHandler extends Handler {
		private DeviceSettingActivity activity;

		public InfraredStatusHandler(DeviceSettingActivity mAddSyncMainActivity) {
			WeakReference<DeviceSettingActivity> addSyncMainActivityWeakReference = new WeakReference<DeviceSettingActivity>(mAddSyncMainActivity);
			this.activity = addSyncMainActivityWeakReference.get();
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			// Message 303 carries a boolean in obj. True shows the same label as the "IRLed10"
			// result in onActivityResult; false shows the smart label. The text is left alone when
			// the activity or the text view is null.
			switch (msg.what) {
				case 303:// 红外灯状态
					boolean irLampStatus = (boolean) msg.obj;
					if (activity != null && activity.infrared_light_tv != null) {
						if (irLampStatus) {
							activity.infrared_light_tv.setText(R.string.close_infrared_ten_label);
						} else {
							activity.infrared_light_tv.setText(R.string.speed_playback_smart_label);
						}
					}
					break;
			}
		}
	}

}
