/*
 * Shows one camera or doorbell that the phone reaches through the device's own Wi-Fi hotspot, and
 * opens its live view, playback, alarm messages, settings and Wi-Fi setup while in that mode.
 * onCreate binds the layout and caches views; onStart registers a receiver for network broadcasts,
 * and onResume calls startApDirect. One second later, if the phone is on a network whose SSID
 * contains "-AP", initData calls startConnectDevice, which asks ApAddDeviceManage to connect. Its
 * success callback stores the device id, checks the device clock and calls connectDeviceSuccess to
 * fill in the card. The flags canWatch and isStartDirect are shared by the lifecycle, the receiver
 * and onClick, so only one connection attempt runs at a time and buttons wait for a connection.
 */
package com.torrelia.care.viewer.add.ap.direct;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.databinding.ApListLayoutBinding;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.setting.DeviceSettingActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.addDevice.ApAddDeviceManage;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.ApDirectCallback;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.TextUtil;
import com.torrelia.framwork.utiles.WifiInfoUtil;
import com.torrelia.framwork.view.BatteryView;
import com.torrelia.framwork.view.BottomDialog;
import com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;

/**
 * ap direct device activity
 */
@BindEventBus
public class ApDirectDeviceActivityEx extends BaseActivity
{
    /**
     * Assigned only in initData, so disConnectWiFi does nothing if no connection attempt has
     * started yet.
     */
    private WifiManager wifiManager;
    private ApListLayoutBinding mBinding;
    private NetworkConnectChangedReceiver networkReceiver;
    /**
     * Stays null until startDirect reports success; onClick blocks every button except the exit
     * button while it is empty.
     */
    private String mDeviceId;
    /**
     * ap热点名称
     */
    private String mSsid;

    private AppCompatImageView deviceScreenshot;
    // 报警消息布局
    private View alarm_message_layout;
    // 回看布局
    private View backSeeLayout;

    /**
     * Read from the "groupId" extra in initData; startConnectDevice falls back to
     * DeviceManager.currentDeviceId when it is empty.
     */
    private String groupId;
    private String deviceName;
    private AppCompatTextView deviceNameTv;
    private AppCompatRadioButton mDeviceStatusIcon;
    // 未读报警消息数
    private TextView redIcon;
    private View mNot_electricity;
    private BatteryView mBatteryView3;
    // 标题栏右侧退出按钮
    private View right_tv;;

    // 设置wifi按钮
    private Button config_setting_wifi_btn;
    /**
     * Both come from extras in onCreate and are forwarded to the Wi-Fi list screen; a deviceType
     * of "picture_doorbell" hides the alarm, playback and settings entries.
     */
    private String deviceType;
    private String mAddDeviceType;
    private DialogHelper mAlertDialog;
    /**
     * Set true only in connectDeviceSuccess; onClick resets it to false when its gate fails.
     */
    private boolean canWatch;//是否可以观看
    /**
     * True while a connection attempt is pending. It is cleared in onPause, refreshView, the
     * exception dialog's OK button and onClick's gate failure.
     */
    private boolean isStartDirect;
    /**
     * Bound to the main looper so the delayed Wi-Fi check runs on the UI thread; onPause removes
     * every pending callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Handles three cases: battery and power supply shows the plug icon and hides the battery;
     * battery alone shows its level; no battery leaves both views as the layout set them.
     */
    private void batteryViewVisible() {
        DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
        if (deviceBean.isHasBattery() && deviceBean.isPowerSupply()) {
            //隐藏电池，显示插电标识
            mNot_electricity.setVisibility(View.VISIBLE);
            mBatteryView3.setVisibility(View.INVISIBLE);
        } else if (deviceBean.isHasBattery()) {
            int electric_quantity = deviceBean.getPowerLevel();
            mBatteryView3.setPower(electric_quantity);
            //显示电池
            mBatteryView3.setVisibility(View.VISIBLE);
        }

    }

    private void clearNotification() {
        /**
         * 清除通知栏消息
         */
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getSystemService can return null, and then there is nothing to cancel.
        if (notificationManager == null) {
            return;
        }
        // Cancels only the notification posted with id 1000; other notifications stay.
        notificationManager.cancel(1000);
    }

    /**
     * Shows a progress dialog and asks the device for its TF card, then dismisses the dialog in
     * either callback. An error or a reported total capacity of 0 shows the not-found toast, and
     * any other capacity opens the playback timeline.
     */
    private void clickSDCard() {
        progressDialogs();
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int status, int totalCapacity, int freeCapacity) {
                dismissDialog();
                if (totalCapacity == 0) {
                    showFaildToast(R.string.warnning_sd_card_not_found);
                } else {

                    gotoCardCloudPlayback();
                }

            }

            @Override
            public void onError(int errorCode) {
                dismissDialog();
                showFaildToast(R.string.warnning_sd_card_not_found);
            }
        });
    }
    /**
     * 设备连接成功
     */
    private void connectDeviceSuccess() {
        // Makes repeated success callbacks harmless: after the first one, the name is not read
        // again and the view is not refreshed again.
        if (canWatch) {
            return;
        }
        dismissDialog();
        canWatch = true;
        mDeviceStatusIcon.setChecked(true);
        // The name comes from the device provider; refreshView shows a default string when it is
        // empty.
        deviceName = DeviceConfigManager.getInstance().getDeviceProvider(mDeviceId).getDeviceInfo().getDeviceName();
        refreshView();
    }
    private void disConnectWiFi() {
        if (null == wifiManager) {
            return;
        }
        // Walks the saved networks and disables the first one whose SSID, with its quotes removed,
        // equals mSsid. For example, a saved entry of "Cam-AP" in quotes becomes Cam-AP. Both
        // steps run only when the saved list is non-empty.
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (null != existingConfigs && existingConfigs.size() > 0) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                String ssid = existingConfig.SSID;
                // Starts as "" so an empty or null SSID compares without throwing; a null mSsid
                // matches no entry.
                String realName = "";
                if (!TextUtils.isEmpty(ssid)) {
                    realName = ssid.replace("\"", "");
                }
                if (realName.equals(mSsid)) {
                    wifiManager.disableNetwork(existingConfig.networkId);
                    break;
                }
            }
            wifiManager.disconnect();
        }
    }

    private static class DismissClickListener implements DialogInterface.OnClickListener {
        private ApDirectDeviceActivityEx activity;

        public DismissClickListener(ApDirectDeviceActivityEx activity) {
            // The listener dismisses the dialog only while the activity has not been destroyed.
            this.activity = new WeakReference<ApDirectDeviceActivityEx>(activity).get();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity.isDestroyed()) {
                return;
            }
            dialog.dismiss();
        }
    }

    // 跳转回看页面
    private void gotoCardCloudPlayback() {
        // The stored groupId is mapped through getGroupIdByDevice before it is passed. The
        // timeline is opened with mode 1003, the fisheye flag and ap_mode set.
        Intent intent = new Intent();
        intent.setClass(ApDirectDeviceActivityEx.this, TimerLineActivity.class);
        final String linkedGroupId=DeviceManager.getInstance().getGroupIdByDevice(groupId);
        intent.putExtra("groupId",linkedGroupId);
        intent.putExtra("deviceId", mDeviceId);
        intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(mDeviceId));
        intent.putExtra("time_line_mode", 1003);
        intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(mDeviceId));
        intent.putExtra("ap_mode", true);
        startActivity(intent);
    }
    private void initData() {
        // Set first so that neither the receiver nor startApDirect begins a second attempt while
        // this one runs.
        isStartDirect = true;
        if (null != mAlertDialog) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismissAll();
            }
        }

        // The application context is used so the WifiManager is not tied to this activity
        // instance.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Intent intent = getIntent();
        mSsid = intent.getStringExtra("ssid");
        groupId = intent.getStringExtra("groupId");
        startConnectDevice();
    }
    /**
     * Shows the phone's current SSID inside the tips text, styled from the SSID's first position
     * to the end. For example, with "Connected to Cam-AP" the style runs from 13 to 19. indexOf
     * finds the first match, so an SSID that also appears earlier in the template moves the start.
     */
    private void initView() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String format = getString(R.string.ap_direct_device_current_wifi_tips);
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            // A template that String.format cannot fill is caught and logged, and the label keeps
            // its layout text.
            try {
                String ssid = wifiInfo.getSSID().replaceAll("\"", "");
                format = String.format(format, ssid);
                int start = format.indexOf(ssid);
                int end = format.length();
                TextView apSsidTv = findViewById(R.id.ap_link_ssid);
                apSsidTv.setText(
                        TextUtil.applyPartStyle(format, start, end, ContextCompat.getColor(this, R.color.theme_color), 0, false));
            } catch (Exception e) {
                ZJLog.e("aplinkssid", "formatting");
            }
        }
        //处理标题栏布局
        deviceNameTv = mBinding.deviceItem.deviceNameTv;
        redIcon = mBinding.deviceItem.redIcon;
        right_tv = mBinding.rightTv;
        mNot_electricity = mBinding.deviceItem.deviceStatusLayout.findViewById(R.id.not_electricity);
        alarm_message_layout = mBinding.deviceItem.alarmMessageLayout;
        backSeeLayout = mBinding.deviceItem.backSeeLayout;
        deviceScreenshot = mBinding.deviceItem.deviceScreenshot;
        View setting_layout = mBinding.deviceItem.settingLayout;
        if ("picture_doorbell".equals(deviceType)) {
            alarm_message_layout.setVisibility(View.GONE);
            backSeeLayout.setVisibility(View.GONE);
            setting_layout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.deviceItem.deviceContentLayout.getLayoutParams();
            // The 24 dp top margin is converted to pixels for this screen's density.
            layoutParams.topMargin = DensityUtils.dpToPx(this, 24);
            mBinding.deviceItem.deviceScreenshot.setImageResource(R.mipmap.list_doorbell_default_img);
        } else {
            setting_layout.setVisibility(View.VISIBLE);
            mBinding.deviceItem.deviceScreenshot.setImageResource(R.mipmap.demo_video_thumbnail);
        }
        mBinding.deviceItem.extraView.setVisibility(View.GONE);
        mBinding.deviceItem.deviceStatusLayout.findViewById(R.id.wifi_signal_iv);
        mBinding.deviceItem.deviceStatusLayout.findViewById(R.id.dormancy_iv);
        mBatteryView3 = mBinding.deviceItem.deviceStatusLayout.findViewById(R.id.batteryView3);
        //处理中间布局
        View msgIlegalTv = mBinding.deviceItem.msgIlegalTv;
        View photoFrameView = mBinding.deviceItem.photoFrameView;
        View colorNightView = mBinding.deviceItem.colorNightView;
        mDeviceStatusIcon = mBinding.deviceItem.deviceStatusIcon;
        msgIlegalTv.setVisibility(View.GONE);
        colorNightView.setVisibility(View.GONE);
        photoFrameView.setVisibility(View.GONE);
        //处理最下边按钮
        config_setting_wifi_btn = mBinding.configSettingWifiBtn;
        // At this point mDeviceId is still null, so the count is read under the key "nullEvent";
        // refreshView reads it again once the device id is known.
        setAlartCount();
        //按钮监听事件
        config_setting_wifi_btn.setOnClickListener(this);
        deviceScreenshot.setOnClickListener(this);
        alarm_message_layout.setOnClickListener(this);
        backSeeLayout.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }
    //  注册网络变换广播
    private void registerNetworkReceiver() {
        // 注册监听消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        networkReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkReceiver, filter);
    }
    /**
     * Reads the unread count stored under deviceId + "Event". For example, 150 shows the
     * alarm_message_num string, 7 shows "7", and 0 or less hides the badge while keeping its
     * space.
     */
    private void setAlartCount() {
        int count = EasySP.getInstance(ApDirectDeviceActivityEx.this).getInt(mDeviceId + "Event", 0);
        if (count > 0) {
            redIcon.setVisibility(View.VISIBLE);
            if (count > 99) {
                redIcon.setText(BaseApplication.getInstance().getString(R.string.alarm_message_num));
            } else {
                redIcon.setText(String.valueOf(count));
            }
        } else {
            redIcon.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 开始热点直连
     */
    private boolean startApDirect() {
        // Returning true tells onClick to go on when already connected or when an attempt is
        // pending. Otherwise the method schedules a check and returns false, so the current tap is
        // blocked.
        if (canWatch || isStartDirect) {
            return true;
        }
        isStartDirect = true;
        progressDialogs();
        // Waits 1000 ms before reading the Wi-Fi state; onPause cancels the wait if the screen
        // leaves first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mAlertDialog) {
                    if (mAlertDialog.isShowing()) {
                        mAlertDialog.dismissAll();
                    }
                }
                WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(ApDirectDeviceActivityEx.this);
                // Connected to an SSID containing "-AP" and not yet watching: start the device
                // connection.
                if (!canWatch && wifiInfoUtil.isConnected() && wifiInfoUtil.getSsid().contains("-AP")) {
                    isStartDirect = true;
                    initData();
                } else {
                    dismissDialog();
                    // The exception dialog appears only when the phone is not connected but still
                    // reports an "-AP" SSID. Every other case just closes the progress dialog.
                    if (!wifiInfoUtil.isConnected()&&wifiInfoUtil.getSsid().contains("-AP")) {
                        DialogHelper instance = DialogHelper.getInstance();
                        View mDialogView = LayoutInflater.from(ApDirectDeviceActivityEx.this).inflate(R.layout.device_direct_exception_layout, null);
                        mAlertDialog = instance.showPaddedDialog(ApDirectDeviceActivityEx.this, mDialogView);
                        View okBtn = mDialogView.findViewById(R.id.ok_btn);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the flag lets the next resume or tap try again.
                                isStartDirect = false;
                                mAlertDialog.dismissAll();
                            }
                        });
                    }
                }
            }
        }, 1000);
        return false;
    }
    private void startConnectDevice() {
        if (TextUtils.isEmpty(groupId)) {
            groupId = DeviceManager.currentDeviceId;
        }
        ZJLog.e("startConnectDevice", "startConnectDevice groupId = " + groupId);
        // The SDK network type is set to WIRED before startDirect is called.
        ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue());
        ApAddDeviceManage.Companion.getInstance().startDirect(groupId, new ApDirectCallback() {
            @Override
            public void onDirectSuccess(@NotNull String deviceId) {
                // Order matters: the id must be stored before batteryViewVisible, the clock query
                // and connectDeviceSuccess, because all of them look the device up by mDeviceId.
                mDeviceId = deviceId;
                batteryViewVisible();
                ZJLog.e("startConnectDevice12", "mDeviceId = " + mDeviceId);
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {
                    @Override
                    public void onSuccess(boolean isZoneAndTime, final String deviceTimeStr, int deviceTimeZone, String areaType, String areaName) {
                        // 时间为空直接不做时间比较与处理
                        if (TextUtils.isEmpty(deviceTimeStr)) {
                            return;
                        }
                        // Both times are cut to minutes so that differences in seconds do not
                        // raise the dialog. A device clock one minute off, or a time that cannot
                        // be converted, still opens openSyncTimeDialog.
                        String timeStr = TimeUtils.convertTimeFormat(deviceTimeStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                        String currentDate = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm");
                        if (!TextUtils.isEmpty(timeStr) && timeStr.equals(currentDate)) {
                            return;
                        }
                        openSyncTimeDialog();
                    }

                    @Override
                    public void onError(int errorCode) {
                        ZJLog.d("ApDirectDeviceActivityEx1", "errorCode = " + errorCode);
                    }
                });
                // Runs without waiting for the clock query, so the sync dialog may appear after
                // the card has been refreshed.
                connectDeviceSuccess();
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.d("ApDirectDeviceActivityEx2", "errorCode = " + errorCode);
                // Only the progress dialog is closed; isStartDirect stays true until onPause or
                // the exception dialog clears it.
                dismissDialog();
            }

        });
    }
    private void startIntent() {
        // Only the first lens decides the fisheye flag, and the lens type defaults to NORMAL when
        // the list is null or empty.
        List<LensBean> lensList = DeviceConfigManager.getInstance().getDeviceBean(mDeviceId).getCameraInfo().getLensList();
        int supportLensType = Integer.valueOf(CamLensTypeEnum.NORMAL.intValue());
        if (lensList != null && lensList.size() > 0) {
            LensBean lensBean = lensList.get(0);
            supportLensType = lensBean.getLensType().intValue();
        }
        Intent intent = new Intent(this, LiveVideoActivity.class);
        DeviceBean deviceInfoBean = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
        DeviceTypeEnum deviceType = deviceInfoBean.getDeviceType();
        // A picture doorbell is opened in DoorbellVideoActivity instead of LiveVideoActivity, with
        // the same extras.
        if (DeviceTypeEnum.PICTURE_DOORBELL == deviceType) {
            intent.setClass(this, DoorbellVideoActivity.class);
        }
        // Lens types LENS_360, LENS_720 and NO_CROP360 set isfisheyecamera; any other type leaves
        // it unset.
        if (supportLensType == CamLensTypeEnum.LENS_360.intValue() ||
            supportLensType == CamLensTypeEnum.LENS_720.intValue() ||
            supportLensType == CamLensTypeEnum.NO_CROP360.intValue()) {
            intent.putExtra("isfisheyecamera", true);
        }
        intent.putExtra("deviceId", mDeviceId);
        intent.putExtra("ap_mode", true);
        startActivity(intent);
    }
    /**
     * Disconnects from the hotspot first, then returns to the main screen and closes this one.
     */
    private void userCancel() {
        disConnectWiFi();
        backToMainActivity();
        finish();
    }
    public boolean getMobileDataState(Context context) {
        boolean isEnable = false;
        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Looks up a method named getDataEnabled on the TelephonyManager's runtime class by
            // reflection; any exception leaves the result false.
            Method m = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (m != null) {
                isEnable = (boolean) m.invoke(telephonyService);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
            new StringBuilder().append("Error getting").append(cause).append(telephonyService);
        }
        return isEnable;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Every button except the exit button needs startApDirect to return true and a device id.
        // Before a connection, startApDirect sets isStartDirect and returns false, so both flags
        // are reset here. The delayed check it posted still runs a second later and may start the
        // connection.
        if (R.id.right_tv != id && (!startApDirect() || TextUtils.isEmpty(mDeviceId))) {
            canWatch = false;
            isStartDirect = false;
            return;
        }
        switch (id) {
            case R.id.back_see_layout:// 回看
                clickSDCard();
                break;
            case R.id.alarm_message_layout:// 报警消息
            case R.id.alarm_message_img:
                Intent msgIntent = new Intent(this, ApDirectMessageActivity.class);
                msgIntent.putExtra("deviceId", mDeviceId);
                msgIntent.putExtra("ap_mode", true);
                startActivity(msgIntent);
                break;
            case R.id.device_more_iv:
                // 从下到上弹出菜单
                BottomDialog popwindow = new BottomDialog(this, R.layout.device_list_more_select,
                    mClickListener -> {
                        // A menu choice is ignored while no device id is known.
                        if (TextUtils.isEmpty(mDeviceId)) {
                            return;
                        }
                        switch (mClickListener) {
                            case BottomDialog.ITEM_PLAYBACK:// 回看
                                clickSDCard();
                                break;
                            case BottomDialog.ITEM_SETTINGS:// 设置布局
                                Intent intent = new Intent(this, DeviceSettingActivity.class);
                                intent.putExtra("deviceId", mDeviceId);
                                intent.putExtra("ap_mode", true);
                                startActivity(intent);
                                break;
                            case BottomDialog.ITEM_CLOUD://云存储
                                gotoCardCloudPlayback();
                                break;
                            default:
                                break;
                        }
                    });
                if (!TextUtils.isEmpty(mDeviceId)) {
                    DeviceConfigManager.getInstance().getDeviceBean(mDeviceId);
                    // The menu is set up from the device's SD card, package and cloud support
                    // state; it is built only when a device id exists.
                    popwindow.initDeviceMoreView(DeviceManager.getInstance().hasSdCard(mDeviceId),
                        ChargePackageManager.getInstance().hasValidPackage(mDeviceId), true, true,
                        DeviceConfigManager.getInstance().getDeviceBean(mDeviceId).getInnerIoTInfo().isSupportCloud());
                    popwindow.setApDirect();
                    if (!popwindow.isShowing()) {
                        popwindow.show();
                    }
                }
                break;
            case R.id.config_setting_wifi_btn:
                WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(ApDirectDeviceActivityEx.this);
                // Opens the Wi-Fi list only while the phone is still on the hotspot named in the
                // launch intent. putExtras then copies every launch extra, and any with the same
                // key overwrite the values put just before.
                if (!TextUtils.isEmpty(mSsid) && mSsid.equals(wifiInfoUtil.getSsid())) {
                    if (!TextUtils.isEmpty(this.mDeviceId)) {
                        Intent settingWiFiIntent = new Intent(this, ApDirectGetWiFiListActivity.class);
                        settingWiFiIntent.putExtra("deviceId", mDeviceId);
                        settingWiFiIntent.putExtra("groupId", groupId);
                        settingWiFiIntent.putExtra("device_type", deviceType);
                        settingWiFiIntent.putExtra("add_device_type", mAddDeviceType);
                        settingWiFiIntent.putExtras(getIntent());
                        startActivity(settingWiFiIntent);
                    }
                }
                break;
            case R.id.device_screenshot:
                // Live video opens only after connectDeviceSuccess; otherwise a request-failed
                // toast is shown.
                if (canWatch) {
                    startIntent();
                } else {
                    showFaildToast(R.string.warnning_request_failed);
                }
                break;
            case R.id.right_tv:
                userCancel();
                break;
            case R.id.setting_layout:
                Intent mIntent = new Intent(this, DeviceSettingActivity.class);
                mIntent.putExtra("deviceId", mDeviceId);
                mIntent.putExtra("ap_mode", true);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.ap_list_layout);
        Intent intent = getIntent();
        // Read before initView because initView changes the layout by deviceType.
        mAddDeviceType = intent.getStringExtra("add_device_type");
        deviceType = intent.getStringExtra("device_type");
        clearNotification();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditDeviceNameEvent(EventMessage event) {
        // Only events of type 1020 change the shown name; it is trimmed for display.
        if(event.getType()==1020) {
            deviceName = event.getContent().toString();
            deviceNameTv.setText(deviceName.trim());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd("热点直连");
        UmengManager.onPause(this);
        // Clears the pending flag and drops the delayed check, so the next onResume starts a fresh
        // attempt.
        isStartDirect = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("热点直连");
        UmengManager.onResume(this);
        // Each return to the screen checks the Wi-Fi again, unless the device is already
        // connected.
        startApDirect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册网络监听事件
        registerNetworkReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the exception is logged instead of crashing.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            Log.e("ApDirectDeviceActivityE", "广播反注册失败 = " + e.toString());
        }
    }

    private void openSyncTimeDialog() {
        // On confirm, sends the phone's time zone id and current epoch seconds twice, first with
        // false and then with true. For example, 1,700,000,000,123 ms becomes 1,700,000,000 s.
        AlertDialogUtil.getInstance().showConfirmDialog(this, R.string.alert_title, getString(R.string.ap_mode_sync_time_tips), () -> {
            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setZoneAndTime(false, TimeUtils.getTimeZoneId(), TimeUtils.getCurrentTimeMillis() / 1000, 0, null);
            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setZoneAndTime(true, TimeUtils.getTimeZoneId(), TimeUtils.getCurrentTimeMillis() / 1000, 0, null);
        });
    }
    private void refreshView() {
        // May be called from an SDK callback thread, so the view work is posted to the UI thread.
        // It also clears isStartDirect because the attempt has finished.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                isStartDirect = false;
                setAlartCount();
                //设置device name
                deviceNameTv.setText(TextUtils.isEmpty(deviceName)? getString(R.string.default_new_device_name): deviceName);
                deviceScreenshot.setTag(mDeviceId);
                // 加载设备快照
                SnapshotImageCache.getInstance().loadSnapshot(mDeviceId, deviceScreenshot);
                // 处理门铃
                if (!"picture_doorbell".equals(deviceType)) {
                    // For non-doorbell devices, the alarm entry is shown only when the device
                    // reports motion support.
                    if (DeviceConfigManager.getInstance().getDeviceBean(mDeviceId).getInnerIoTInfo().isSupportMotion()) {
                        alarm_message_layout.setVisibility(View.VISIBLE);
                    }else {
                        alarm_message_layout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back calls startLauncher instead of the default finish.
        startLauncher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 网络变换广播
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts a connection only when the phone is not watching, nothing is pending, mobile
            // data reads as off and it is on an "-AP" network. Joining any other Wi-Fi opens the
            // main screen, and being disconnected does nothing.
            boolean mobileDataState = ApDirectDeviceActivityEx.this.getMobileDataState(ApDirectDeviceActivityEx.this);
            new StringBuilder().append("lkdjfkls mobileDataState = ").append(mobileDataState);
            WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(ApDirectDeviceActivityEx.this);
            if (!canWatch && !isStartDirect && !mobileDataState && wifiInfoUtil.isConnected() && wifiInfoUtil.getSsid().contains("-AP")) {
                // Set before initData so that the next broadcasts, which arrive in bursts from the
                // five registered actions, do not start the connection again.
                isStartDirect = true;
                initData();
            } else if (wifiInfoUtil.isConnected()) {
                // 连上非设备热点的wifi时回到主页
                if (!wifiInfoUtil.getSsid().contains("-AP")) {
                    Intent mainIntent = new Intent(ApDirectDeviceActivityEx.this, CareMainActivity.class);
                    startActivity(mainIntent);
                }
            }
        }
    }
}
