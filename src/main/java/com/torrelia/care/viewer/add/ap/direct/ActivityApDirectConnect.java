/*
 * Guides the phone onto a device access point whose SSID arrives in the "intent_apssid" extra,
 * then hands the launching intent, plus the gateway address, to ConnectionDeviceStatusActivity.
 * onCreate registers a network receiver and, one second later, runs isLinkWifiUIRefresh: with no
 * Wi-Fi it offers system settings or a return to QRAddMainActivity, and when the target SSID is
 * found it starts a 30-second countdown. The countdown's start triggers a ConnectWifiManager
 * connection attempt, and its end shows a failure dialog. The handoff in gotoConfigNetWorkPage can
 * come from the connection callback, the settings result, onStart, the receiver or
 * startWifiSettings, and isStartMedioPage lets only the first match go through. All bottom dialogs
 * go through ShowExceptionDialog, which drops calls made within 500 ms of the previous one or
 * while a dialog is showing.
 */
package com.torrelia.care.viewer.add.ap.direct;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.torrelia.framwork.utiles.LocationUtil;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.addDevice.activity.ConnectionDeviceStatusActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.callback.WifiConnectCallback;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.WifiInfoUtil;
import com.torrelia.framwork.utiles.TextUtil;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.wifi.ConnectWifiManager;
import com.torrelia.framwork.utiles.wifi.WifiUtils;
import com.torrelia.framwork.view.BottomDialogView;
import com.torrelia.framwork.view.CountDownView;

public class ActivityApDirectConnect extends BaseActivity {

    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 10000;
    /**
     * Target access point SSID from the intent; linkApPromptText, called in onCreate, turns a null
     * extra into an empty string so later equals calls have a non-null receiver.
     */
    private String apssid;
    private TextView ap_ssid_tv;

    private WifiUtils wifiUtil;
    private CountDownView progress_bar;
    private AppCompatTextView current_link_apssid_tv;
    /**
     * Countdown animator; null means none has been built or it was stopped, and checkNetworkInfo
     * uses null to decide whether to start one.
     */
    private ValueAnimator valueAnimator;
    /**
     * Set once startWifiSettings passes the location check; from then on isLinkWifiUIRefresh shows
     * the progress views but returns before starting a countdown or a dialog.
     */
    private boolean isStartWifiStting = false;
    /**
     * Time of the last ShowExceptionDialog call that passed the 500 ms check.
     */
    private long startShowDialogTime = 0;
    /**
     * True until gotoConfigNetWorkPage hands off; it also gates startWifiLink at animation start
     * and the countdown restart in checkNetworkInfo.
     */
    private boolean isStartMedioPage = true;
    private NetworkConnectChangedReceiver networkReceiver;
    private Button system_wifi_btn;
    private TextView in_connection;
    private BottomDialogView itemDialog;
    /**
     * Records a successful handoff from checkingCurrentWifi so repeated onStart or settings-result
     * calls do not start the status page again.
     */
    private boolean connected;
    /**
     * Cleared in onStop; while false, a CONNECTING broadcast schedules checkNetworkInfo.
     */
    private boolean isShowNotification;
    private boolean isConnectWifi = false;

    /**
     * Handles the return from the system Wi-Fi screen and onStart. Once the status page has been
     * opened, the connected flag makes later calls return false.
     */
    private boolean checkingCurrentWifi() {
        WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(this);
        ZJLog.i(TAG, "onActivityResult currentWifiInfo:" + currentWifiInfo.toString());
        // Any SSID containing "-AP" passes this filter, but gotoConfigNetWorkPage still requires
        // an exact match with apssid before leaving.
        if (currentWifiInfo.isConnected() && currentWifiInfo.getSsid().contains("-AP")) {
            if (connected) return false;
            connected = gotoConfigNetWorkPage(currentWifiInfo);
            //显示页面
            return connected;
        }
        return false;
    }

    /**
     * Returns true only when the handoff actually starts; a false result lets callers fall back to
     * the countdown or a dialog.
     */
    private boolean gotoConfigNetWorkPage(WifiInfoUtil currentWifiInfo) {
        if (isStartMedioPage && apssid.equals(currentWifiInfo.getSsid())) {
            isStartMedioPage = false;
            // The countdown must stop first, otherwise its end callback could raise the failure
            // dialog after this activity has moved on.
            stopCountdownAnimation();
            // Reuses the launching intent object, so every extra it already carries travels on to
            // the status activity.
            final Intent intent = getIntent();
            intent.setClass(this, ConnectionDeviceStatusActivity.class);
            intent.putExtra("gateip", currentWifiInfo.getGateway());
            intent.putExtra("intent_apssid", apssid);
            intent.putExtra("groupId", intent.getStringExtra("groupId"));
            intent.putExtras(getIntent());
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the status page does
            // not return here.
            finish();
            return true;
        }
        return false;
    }

    private void initView() {
        ap_ssid_tv = findViewById(R.id.ap_ssid_tv);
        current_link_apssid_tv = findViewById(R.id.current_link_apssid_tv);
        progress_bar = findViewById(R.id.progress_bar);
        system_wifi_btn = findViewById(R.id.system_wifi_btn);
        in_connection = findViewById(R.id.in_connection);

        // This SSID is both the text shown and the value every later comparison and connection
        // attempt uses.
        apssid = getIntent().getStringExtra("intent_apssid");
        ap_ssid_tv.setText(apssid);

        system_wifi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWifiSettings();
            }
        });
    }

    /**
     * Runs one second after onCreate and again when both location permissions are granted.
     */
    private void isLinkWifiUIRefresh() {
        linkApPromptText();
        // No Wi-Fi at all: cancel returns to QRAddMainActivity with the same intent, and confirm
        // opens system Wi-Fi settings.
        if (!NetworkUtils.isConnectedWifi(this)) {
            ShowExceptionDialog("", getString(R.string.connection_hotspot_detected)
                    , getString(R.string.cancel_btn), getString(R.string.notification_setting_button), new DialogUtilCallBack() {
                        @Override
                        public void onCancel() {
                            final Intent intent = getIntent();
                            intent.setClass(ActivityApDirectConnect.this, QRAddMainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            startWifiSettings();
                        }
                    });
            return;
        }
        system_wifi_btn.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        in_connection.setVisibility(View.VISIBLE);
        WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(BaseApplication.getInstance());
        // Stops here if settings were already launched, or if the phone is already on the target
        // AP and the handoff has started.
        if (isStartWifiStting || gotoConfigNetWorkPage(currentWifiInfo)) return;
        // If the target SSID is reported, the countdown starts and its start callback begins the
        // connection; otherwise the dialog offers a device reset (back to QR adding) or manual
        // instructions.
        if (currentWifiInfo.containsSsid(this, apssid)) {
            updateCountdownProgress();
        } else {
            ShowExceptionDialog("", getString(R.string.connection_detected_hotspot_hint)
                    , getString(R.string.reset_device), getString(R.string.connection_manual), new DialogUtilCallBack() {
                        @Override
                        public void onCancel() {
                            final Intent intent = getIntent();
                            intent.setClass(ActivityApDirectConnect.this, QRAddMainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            linkFailedUIRefresh();
                        }
                    });

        }
    }


    /**
     * Colors the last apssid.length() characters, so the formatted string is expected to end with
     * the SSID; e.g. a 30-character text with an 8-character SSID colors indices 22 to 30.
     */
    private void linkApPromptText() {
        if (apssid == null) {
            apssid = "";
        }
        String connectText = String.format(getString(R.string.connection_hotspot), apssid);
        int newStartIndex = connectText.length() - apssid.length();
        int newEndIndex = connectText.length();
        Spannable style = TextUtil.applyPartStyle(connectText, newStartIndex, newEndIndex,
                ContextCompat.getColor(this, R.color.color_30A4FF), 0, false);
        current_link_apssid_tv.setText(style);
    }

    /**
     * Switches to manual mode: the text tells the user to join the SSID themselves, and the
     * settings button replaces the progress views.
     */
    private void linkFailedUIRefresh() {
        String connectText = String.format(getString(R.string.connection_phone_back), apssid);
        // Uses indexOf here, so the SSID may sit anywhere in this message, unlike
        // linkApPromptText.
        int newStartIndex = connectText.indexOf(apssid);
        int newEndIndex = newStartIndex + apssid.length();
        Spannable style = TextUtil.applyPartStyle(connectText, newStartIndex, newEndIndex,
                ContextCompat.getColor(this, R.color.color_30A4FF), 0, false);
        current_link_apssid_tv.setText(style);
        system_wifi_btn.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        in_connection.setVisibility(View.GONE);
    }


    /**
     * Three actions are registered, but onReceive acts only on NETWORK_STATE_CHANGED_ACTION;
     * onDestroy unregisters the receiver.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkReceiver, filter);
    }

    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {//wifi连接上与否
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A CONNECTING state schedules a recheck five seconds later instead of acting on
                // the half-finished connection.
                if (info.getState().equals(NetworkInfo.State.CONNECTING) && !isShowNotification) {
                    checkNetworkInfo();
                } else if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    if (!NetworkUtils.isConnectedWifi(ActivityApDirectConnect.this)) {
                        // Any open dialog is dismissed first because ShowExceptionDialog returns
                        // early while one is showing, which would hide the no-Wi-Fi prompt.
                        if (itemDialog != null && itemDialog.isShowing()) {
                            itemDialog.dismiss();
                        }
                        ShowExceptionDialog("", getString(R.string.connection_hotspot_detected)
                                , getString(R.string.cancel_btn), getString(R.string.notification_setting_button), new DialogUtilCallBack() {
                                    @Override
                                    public void onCancel() {
                                        final Intent intent = getIntent();
                                        intent.setClass(ActivityApDirectConnect.this, QRAddMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        startWifiSettings();
                                    }
                                });
                    }
                }
            }
        }
    }

    private void startWifiSettings() {
        // With location services off, a dialog offers the location settings or returns to
        // CareMainActivity, and nothing else happens.
        if (!LocationUtil.Companion.isLocationEnabled(this)) {
            // Location service is off: ask the user to turn it on
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showDefaultDialog(this, new DialogUtilCallBack() {
                @Override
                public void onConfirm() {
                    LocationUtil.Companion.openLocationSettings(ActivityApDirectConnect.this);
                    dialogHelper.dismissAll();
                }

                @Override
                public void onCancel() {
                    startActivity(new Intent(ActivityApDirectConnect.this, CareMainActivity.class));
                    dialogHelper.dismissAll();
                }
            });
            dialogHelper.setLeftButtonText(getString(R.string.cancel_btn));
            dialogHelper.setLeftButtonTextColor(R.color.black);
            dialogHelper.setRightButtonText(getString(R.string.ok_btn));
            dialogHelper.setRightButtonTextColor(R.color.black);
            dialogHelper.setTitle(getString(R.string.alert_title));
            dialogHelper.setContent(getString(R.string.open_positioning_propmt));
            return;
        }
        // Set before leaving so that a later isLinkWifiUIRefresh does not start a second countdown
        // or dialog.
        isStartWifiStting = true;
        WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(this);
        // Already on some "-AP" network: attempt the handoff directly; otherwise open system Wi-Fi
        // settings through the launcher.
        if (!currentWifiInfo.getSsid().contains("-AP")) {
            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            launcher.launch(intent);
        } else {
            gotoConfigNetWorkPage(currentWifiInfo);
        }
    }

    /**
     * When the settings screen returns, the current Wi-Fi is checked 500 ms later through
     * checkingCurrentWifi.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        getHandler().postDelayed(() -> checkingCurrentWifi(), 500);
    });

    private void stopCountdownAnimation() {
        if (valueAnimator != null) {
            // Listeners are removed before cancel because ValueAnimator.cancel also calls
            // onAnimationEnd, which would show the failure dialog.
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * Builds the animator once, from 0 to 100 over 30 s, about 3.3 progress units a second (15 s
     * shows 50); each start() restarts from 0 and fires onAnimationStart again.
     */
    private void updateCountdownProgress() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0f, 100f);
            valueAnimator.setDuration(30 * 1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    progress_bar.setProgress((int) curValue);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    // Each start or restart, including one from the failure dialog's reconnect
                    // button, makes a new connection attempt while no handoff has happened.
                    if(isStartMedioPage){
                        startWifiLink();
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Reaching 100 without a handoff counts as a failed link.
                    linkAPFailed();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {

                }
            });
        }
        valueAnimator.start();
    }

    /**
     * 通用异常提示窗口
     */
    public void ShowExceptionDialog(String titleMsg, String context, String cancelText, String title, DialogUtilCallBack dialogUtilCallBack) {
        // Throttle: with the previous accepted call at 600 ms, a call at 1000 ms (a gap of 400 ms,
        // within 500) is dropped.
        long currentTime = System.currentTimeMillis();
        if (currentTime - startShowDialogTime <= 500) {
            return;
        }
        // The timestamp is updated before the showing check, so a call rejected because a dialog
        // is open still restarts the 500 ms window.
        startShowDialogTime = currentTime;
        if (itemDialog != null && itemDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.capture_bootom_dialog_layout, null, false);
        if (itemDialog != null && itemDialog.isShowing()) {
            itemDialog.dismiss();
        }
        itemDialog = new BottomDialogView(this, view);
        itemDialog.setCanceledOnTouchOutside(false);
        TextView dialogTitleTv = view.findViewById(R.id.dialog_title_tv);
        if (TextUtils.isEmpty(titleMsg)) {
            dialogTitleTv.setVisibility(View.GONE);
        } else {
            dialogTitleTv.setText(titleMsg);
        }
        TextView dialogContent = view.findViewById(R.id.dialog_content_tv);
        if (TextUtils.isEmpty(context)) {
            dialogContent.setVisibility(View.GONE);
        } else {
            dialogContent.setText(context);
        }

        // The parameter named title labels the confirm button (manually_add), and cancelText
        // labels the other one.
        Button manually_add = view.findViewById(R.id.manually_add);
        manually_add.setText(title);

        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setText(cancelText);
        manually_add.setOnClickListener(v -> {
            itemDialog.dismiss();
            dialogUtilCallBack.onConfirm();
        });
        cancel_btn.setOnClickListener(view1 -> {
            itemDialog.dismiss();
            dialogUtilCallBack.onCancel();
        });
        // The dialog is not shown once the activity is finishing or destroyed, though the field
        // still holds it.
        if (!this.isFinishing() && !this.isDestroyed()) {
            itemDialog.show();
        }
    }

    @Override
    public void goBack() {
        // Drops the pending AP connection request before leaving by the toolbar back action.
        ConnectWifiManager.Companion.obtainInstance().disconnect();
        super.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_setting_three);
        setTitleContent(R.string.client_ap_setting_default_password_title);
        initView();
        registerNetworkReceiver();
        wifiUtil = new WifiUtils(this);
        getHandler().postDelayed(() -> isLinkWifiUIRefresh(), 1000);
        linkApPromptText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown without triggering its failure callback, then releases WifiUtils and
        // the receiver registered in onCreate.
        stopCountdownAnimation();
        wifiUtil.release();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware Back key drops the pending AP connection in the same way as goBack.
            ConnectWifiManager.Companion.obtainInstance().disconnect();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (valueAnimator != null) {
            // The countdown is paused in the background, so the 30-second budget counts only
            // visible time.
            valueAnimator.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts on any request code; the refresh runs only when both coarse and fine location are
        // granted.
        boolean coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (coarseLocation && fineLocation) {
            isLinkWifiUIRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (valueAnimator != null) {
            valueAnimator.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers returning to this screen, for example after the user joined the AP by hand in
        // system settings.
        checkingCurrentWifi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowNotification = false;
    }

    /**
     * Five seconds after a CONNECTING broadcast: hand off if the phone is on the target SSID,
     * otherwise start a countdown if none exists yet.
     */
    private void checkNetworkInfo() {
        getHandler().postDelayed(() -> {
            WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(this);
            ZJLog.i(TAG, "checkNetworkInfo currentWifiInfo:" + currentWifiInfo.toString());
            if (isStartMedioPage && apssid.equals(currentWifiInfo.getSsid())) {
                gotoConfigNetWorkPage(currentWifiInfo);
            } else {
                if (isStartMedioPage && valueAnimator == null) {
                    updateCountdownProgress();
                }
            }
        }, 5 * 1000);
    }

    /**
     * Reconnect restarts the countdown and with it a new connection attempt; the manual button
     * switches to manual instructions.
     */
    private void linkAPFailed() {
        ShowExceptionDialog("", getString(R.string.connection_connection_failed_hint)
                , getString(R.string.camera_reconnect), getString(R.string.connection_manual), new DialogUtilCallBack() {
                    @Override
                    public void onCancel() {
                        updateCountdownProgress();
                    }

                    @Override
                    public void onConfirm() {
                        linkFailedUIRefresh();
                    }
                });
    }

    private void startWifiLink() {
        // Connects with an empty password; on success the handoff still requires the current SSID
        // to equal apssid exactly.
        ConnectWifiManager.Companion.obtainInstance().connect(this, apssid, "", new WifiConnectCallback() {
            @Override
            public void onSuccess() {
                WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(BaseApplication.getInstance());
                gotoConfigNetWorkPage(currentWifiInfo);
            }

            private void handleFailure() {
                linkAPFailed();
            }

            @Override
            public void onFailed() {
                // The failure handling is posted through the activity handler rather than shown
                // directly inside the callback.
                getHandler().post(this::handleFailure);
            }
        });
    }

}
