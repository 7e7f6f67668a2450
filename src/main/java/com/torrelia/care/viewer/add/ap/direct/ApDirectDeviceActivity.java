/*
 * Connects the phone to a camera over the camera's own access point, then shows that camera as a
 * single device card whose taps open live view, alarm messages, SD-card playback, settings or
 * Wi-Fi setup. onCreate binds the views, then initData shows a progress dialog, reads the ssid,
 * gateip and groupId extras and calls startConnectDevice. On success the callback stores
 * mDeviceId, compares the device clock with the phone's to the minute, and connectDeviceSuccess
 * sets canWatch and fills the card on the UI thread. mDeviceId and canWatch are the shared state
 * that the click handlers check before acting.
 */
package com.torrelia.care.viewer.add.ap.direct;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.addDevice.ApAddDeviceManage;
import com.torrelia.framwork.callback.ApDirectCallback;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.utiles.WifiInfoUtil;
import com.torrelia.framwork.view.BottomDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TimerTask;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@BindEventBus
public class ApDirectDeviceActivity extends BaseActivity {

    private TextView deviceNameTv;
    private Button config_setting_wifi_btn;
    private String deviceName;
    private android.widget.ImageView deviceScreenshot;
    private TextView redIcon;
    private WifiManager wifiManager;
    /**
     * Stays null until onDirectSuccess sets it; the Wi-Fi button and the more menu do nothing
     * while it is empty.
     */
    private String mDeviceId;
    /**
     * Access point SSID from the launching intent, matched against saved networks with their
     * quotes stripped in disConnectWiFi.
     */
    private String mSsid;
    private String mGateIp;
    /**
     * False until connectDeviceSuccess runs; it gates live view and makes connectDeviceSuccess run
     * its body only once.
     */
    private boolean canWatch;
    /**
     * Taken from the intent extras and replaced by DeviceManager.currentDeviceId in
     * startConnectDevice when empty.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, otherwise Android throws,
        // so this comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_list_layout);
        // Cancels the notification this app posted under id 1000, if one is showing.
        clearNotification();
        // initView must run before initData because the connection callbacks write into
        // deviceNameTv and deviceScreenshot, which are bound here.
        initView();
        initData();
    }

    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditDeviceNameEvent(EventMessage event) {
        // Event types other than the one below are ignored.
        switch (event.getType()) {
            // device name changed
            case 1020:
                // deviceName keeps the untrimmed text, which is later passed to the playback
                // screen; only the label shows the trimmed form.
                deviceName = event.getData().toString();
                deviceNameTv.setText(deviceName.trim());
                break;
            default:
                break;
        }
    }

    private void initData() {
        // This dialog is dismissed in connectDeviceSuccess/refreshView, after a direct connection
        // succeeds, or in the connection error callback when it fails.
        progressDialogs(true);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSsid = getIntent().getStringExtra("ssid");
        mGateIp = getIntent().getStringExtra("gateip");
        groupId = getIntent().getStringExtra("groupId");
        // Runs last because startConnectDevice reads groupId, which is only set from the extras
        // above.
        startConnectDevice();
    }

    private void initView() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        getString(R.string.ap_direct_device_current_wifi_tips);
        TextUtils.isEmpty(wifiInfo.getSSID());
        View deviceListItemView = findViewById(R.id.device_card);
        deviceListItemView.findViewById(R.id.open_cloud_layout).setVisibility(View.GONE);
        deviceListItemView.findViewById(R.id.share_device_prompt).setVisibility(View.GONE);
        deviceNameTv = deviceListItemView.findViewById(R.id.device_name);
        redIcon = deviceListItemView.findViewById(R.id.red_icon);
        View deviceMoreIv = deviceListItemView.findViewById(R.id.device_more_iv);
        View messageTV = deviceListItemView.findViewById(R.id.alarm_message_layout);
        deviceScreenshot = deviceListItemView.findViewById(R.id.device_screenshot);
        config_setting_wifi_btn = findViewById(R.id.config_setting_wifi_btn);
        // All four views share this activity's onClick, which picks the action by view id.
        config_setting_wifi_btn.setOnClickListener(this);
        deviceMoreIv.setOnClickListener(this);
        deviceScreenshot.setOnClickListener(this);
        messageTV.setOnClickListener(this);
    }

    private void openSyncTimeDialog() {
        // The lambda is the dialog's action callback; it sends the phone's time zone and current
        // time to the device.
        AlertDialogUtil.getInstance().showAlertDialog(ApDirectDeviceActivity.this,
                R.string.alert_title,
                getString(R.string.ap_mode_sync_time_tips),
                () -> {
                    // The call is made twice, once with false and once with true as the first
                    // argument; both pass the time in whole seconds, so 5000 ms becomes 5.
                    ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setZoneAndTime(false, TimeUtils.getTimeZone(), TimeUtils
                            .getCurrentTimeMillis() / 1000, 0, null);
                    ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setZoneAndTime(true, TimeUtils.getTimeZone(), TimeUtils.getCurrentTimeMillis()
                            / 1000, 0, null);
                });

    }


    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ZJLog.i(TAG, "--connectDeviceByAP--");
            WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(ApDirectDeviceActivity.this);
            ZJLog.i(TAG, "connectDeviceByAP getCurWifiInfo: " + wifiInfoUtil.toString());
        }
    };


    @Override
    public void onClick(View v) {
        // The base class handling runs first, then this switch on the view id.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.config_setting_wifi_btn:
                // Taps are ignored until the connection has supplied a device id.
                if (!TextUtils.isEmpty(mDeviceId)) {
                    intent = new Intent(ApDirectDeviceActivity.this, ApDirectGetWiFiListActivity.class);
                    intent.putExtra("deviceId", mDeviceId);
                    // putExtras copies every extra of this activity's intent, such as ssid, gateip
                    // and groupId, and because it runs after putExtra an incoming deviceId extra
                    // would replace the one just set.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
                break;

            case R.id.alarm_message_layout:
            case R.id.alarm_message_img:
                intent = new Intent(ApDirectDeviceActivity.this, ApDirectMessageActivity.class);
                intent.putExtra("deviceId", mDeviceId);
                intent.putExtra("ap_mode", true);
                startActivity(intent);
                break;

            case R.id.device_screenshot:
                // Before a successful connection canWatch is false, so a tap only shows a failure
                // toast.
                if (canWatch) {
                    startIntent();
                } else {
                    showFaildToast(R.string.warnning_request_failed);
                }
                break;
            case R.id.device_more_iv:
                BottomDialog bottomDialog = new BottomDialog(ApDirectDeviceActivity.this, R.layout.device_list_more_select, position -> {
                    // Menu choices are dropped while no device id is known.
                    if (TextUtils.isEmpty(mDeviceId)) {
                        return;
                    }
                    switch (position) {
                        case BottomDialog.ITEM_PLAYBACK://SD card storage
                            clickSDCard();
                            break;
                        case BottomDialog.ITEM_SETTINGS:
                            Intent settingIntent = new Intent(ApDirectDeviceActivity.this, DeviceSettingActivity.class);
                            settingIntent.putExtra("deviceId", mDeviceId);
                            settingIntent.putExtra("ap_mode", true);
                            startActivity(settingIntent);
                            break;
                    }
                });
                DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
                // The menu is built from SD card presence, a valid charge package, two fixed true
                // flags and whether the device config supports cloud.
                bottomDialog.initDeviceMoreView(DeviceManager.getInstance().hasSdCard(mDeviceId), ChargePackageManager.getInstance().hasValidPackage(mDeviceId), true, true
                        , DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getInnerIoTInfo().isSupportCloud());
                bottomDialog.setApDirect();
                // Shows the dialog only if it is not already on screen.
                if (!bottomDialog.isShowing()) {
                    bottomDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void startIntent() {
        // Only the first lens decides the type; a null or empty list keeps NORMAL, so no fisheye
        // flag is added. A first lens of LENS_720 sets isfisheyecamera to true.
        List<LensBean> lensList = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().getLensList();
        int lenState = CamLensTypeEnum.NORMAL.intValue();
        if ((lensList != null) && (lensList.size() > 0)) {
            lenState = lensList.get(0).getLensType().intValue();
        }
        Intent intent = new Intent(ApDirectDeviceActivity.this, LiveVideoActivity.class);
        if (lenState == CamLensTypeEnum.LENS_360.intValue()
                || lenState == CamLensTypeEnum.LENS_720.intValue()
                || lenState == CamLensTypeEnum.NO_CROP360.intValue()) {
            intent.putExtra("isfisheyecamera", true);
        }
        intent.putExtra("deviceId", mDeviceId);
        intent.putExtra("ap_mode", true);
        startActivity(intent);
    }

    private void clickSDCard() {
        // The progress dialog is shown before the async query, and both callbacks dismiss it.
        progressDialogs();
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int status, int diskNum, int recordEnable) {
                dismissDialog();
                // A disk count of 0 is treated as no card, the same as an error; any other count,
                // such as 1, opens the timeline screen.
                if (diskNum == 0) {
                    showFaildToast(R.string.warnning_sd_card_not_found);
                    return;
                }
                Intent intent = new Intent(ApDirectDeviceActivity.this, TimerLineActivity.class);
                intent.putExtra("deviceId", mDeviceId);
                intent.putExtra("device_name", deviceName);
                intent.putExtra("time_line_mode", 1002);
                intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(mDeviceId));
                startActivity(intent);
            }

            @Override
            public void onError(int errorCode) {
                dismissDialog();
                showFaildToast(R.string.warnning_sd_card_not_found);
            }
        });

    }


    private void startConnectDevice() {
        if (TextUtils.isEmpty(groupId)) {
            // Without a group id from the intent, the current device id in DeviceManager is used
            // instead.
            groupId = DeviceManager.currentDeviceId;
        }
        ApAddDeviceManage.Companion.getInstance().startDirect(groupId, new ApDirectCallback() {
            @Override
            public void onDirectSuccess(@NotNull String deviceId) {
                mDeviceId = deviceId;
                // The time check is asynchronous; connectDeviceSuccess runs right after this call
                // without waiting for its result.
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {
                    @Override
                    public void onSuccess(boolean isDstEnable, String deviceTime, int timeZoneMinute, String along,
                                          String lat) {
                        // An empty device time skips the check, so no sync dialog appears.
                        if (TextUtils.isEmpty(deviceTime)) {
                            return;
                        }
                        // Both times are cut to the minute, so device 10:15:42 and phone 10:15
                        // match with no dialog, while phone 10:16 opens it; a device time that
                        // fails conversion also opens it.
                        String deviceTimes = TimeUtils.convertDateFormat(deviceTime, "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd HH:mm");
                        String times = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm");
                        if (TextUtils.isEmpty(deviceTimes) || !deviceTimes.equals(times)) {
                            openSyncTimeDialog();
                        }
                    }

                    @Override
                    public void onError(int error) {
                        ZJLog.d("ApDirectDeviceActivityEx1","errorCode = " + error);
                    }
                });
                connectDeviceSuccess();
            }

            @Override
            public void onError(int error) {
                ZJLog.d("ApDirectDeviceActivityEx2","errorCode = " + error);
                // Dismissing the dialog and showing the toast are posted to the UI thread.
                runOnUiThread(() -> {
                    dismissDialog();
                    showFaildToast(R.string.warnning_request_failed);
                });
            }
        });
    }

    private void connectDeviceSuccess() {
        // A repeated success callback returns here without touching the UI again.
        if (canWatch) {
            return;
        }
        dismissDialog();
        canWatch = true;
        // The name comes from the device config held by DeviceConfigManager; an empty name is
        // shown as the default new-device name in refreshView.
        deviceName = DeviceConfigManager.getInstance().getDevice
                (mDeviceId).getDeviceInfo().getDeviceName();
        refreshView();
    }


    private void refreshView() {
        // The label and snapshot are updated through runOnUiThread, since this is reached from the
        // connection callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                deviceNameTv.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.default_new_device_name) : deviceName);
                SnapshotImageCache.getInstance().loadSnapshot(mDeviceId, deviceScreenshot);
            }
        });
    }

    /**
     * Closes a dialog on click only while the activity it was given has not been destroyed.
     */
    private static class WeakDismissClickListener implements DialogInterface.OnClickListener {
        private ApDirectDeviceActivityEx activity;

        public WeakDismissClickListener(ApDirectDeviceActivityEx activity) {
            this.activity = new WeakReference<ApDirectDeviceActivityEx>(activity).get();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name.
        UmengManager.onPageEnd("\u70ed\u70b9\u76f4\u8fde");
        UmengManager.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("\u70ed\u70b9\u76f4\u8fde");
        UmengManager.onResume(this);
    }


    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it calls startLauncher instead of the
        // default behaviour.
        startLauncher();
    }


    /**
     * Finds the saved network whose SSID, with the quotes Android stores around it removed, equals
     * mSsid, disables it, then disconnects; a stored "\"CamAP\"" compares as CamAP. It returns
     * early when there is no manager or no saved networks, and disconnects even when nothing
     * matched.
     */
    private void disConnectWiFi() {
        if (wifiManager == null) {
            return;
        }
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        if (configurationList == null || configurationList.size() <= 0) {
            return;
        }
        for (WifiConfiguration localWifiConfiguration : configurationList) {
            String ssid = localWifiConfiguration.SSID;
            String configSSID = "";
            if (!TextUtils.isEmpty(ssid)) {
                configSSID = ssid.replace("\"", "");
            }
            if (configSSID.equals(mSsid)) {
                wifiManager.disableNetwork(localWifiConfiguration.networkId);
                break;
            }
        }
        wifiManager.disconnect();
    }

    /**
     * The Wi-Fi link is dropped before returning to the main screen, and this activity is finished
     * last.
     */
    private void userCancel() {
        disConnectWiFi();
        backToMainActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the base class teardown runs here.
        super.onDestroy();
    }


}
