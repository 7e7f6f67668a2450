/*
 * Guides the user to join a camera's own Wi-Fi hotspot, meaning any SSID containing "-AP", through
 * the system Wi-Fi settings. Once joined, it forwards to ApDirectDeviceActivityEx with the SSID,
 * the gateway and the launching intent's extras. The hotspot is detected on resume, on the button
 * click, by a 500 ms poll that starts after returning from Wi-Fi settings, and by a broadcast
 * receiver. While the activity is stopped, that receiver instead posts a notification that opens
 * the same screen. isStartActivityEx limits the forward to once per instance, and notification
 * 1000 is cancelled before forwarding.
 */
package com.torrelia.care.viewer.add.ap.direct;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.TextUtil;
import com.torrelia.framwork.utiles.WifiInfoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import com.torrelia.framwork.utiles.LocationServiceHelper;

public class ApDirectConnectActivity extends BaseActivity {

    private Timer timer;

    /**
     * Set only when checkNetworkInfo sees a "-AP" network, so it can be null; every cancel of
     * notification 1000 checks it first.
     */
    private NotificationManager mManager;

    private String mAddDeviceType;

    /**
     * Set true when Wi-Fi settings are opened, and cleared once a "-AP" network is detected.
     */
    private boolean needCheck;

    private Button system_wifi_btn;

    private NetworkConnectChangedReceiver networkReceiver;

    private String deviceType;

    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 10000;

    private TextView device_ap_tv;

    /**
     * True between onStart and onStop; the receiver posts its notification only while this is
     * false, i.e. while the screen is not visible.
     */
    private boolean isShowNotification;

    /**
     * Latch that keeps the forward to one per instance, since onResume, the click handler and the
     * poll can all call gotoMedioPage.
     */
    private boolean isStartActivityEx = false;

    private Disposable disposable;

    /**
     * Latched by the first poll tick that sees the hotspot, so later ticks already queued return
     * early instead of calling gotoMedioPage again.
     */
    private boolean connected;

    private void initView() {
        system_wifi_btn = findViewById(R.id.system_wifi_btn);
        system_wifi_btn.setOnClickListener(this);
        device_ap_tv = findViewById(R.id.device_ap_tv);
    }

    /**
     * Checks the current SSID and, for a camera hotspot, posts a max-priority notification whose
     * tap opens ApDirectDeviceActivityEx with the same extras gotoMedioPage sends; otherwise does
     * nothing.
     */
    private void checkNetworkInfo() {
        WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(this);
        ZJLog.i(TAG, "checkNetworkInfo currentWifiInfo:" + currentWifiInfo.toString());
        if (currentWifiInfo.getSsid().contains("-AP")) {
            needCheck = false;
            // Kept in the field so that gotoMedioPage and the poll can later cancel notification
            // 1000.
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mManager == null) {
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push");
            builder.setContentTitle(getString(R.string.alert_title))
                    .setContentText(getString(R.string.client_ap_setting_connec_wifi_success_dialog_tips))
                    .setSmallIcon(R.mipmap.care_logo)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setTicker(getString(R.string.client_ap_setting_connec_wifi_success_dialog_tips));
            Intent intent = new Intent(this, ApDirectDeviceActivityEx.class);
            intent.putExtra("ssid", currentWifiInfo.getSsid());
            intent.putExtra("gateip", currentWifiInfo.getGateway());
            intent.putExtra("device_type", deviceType);
            intent.putExtra("add_device_type", mAddDeviceType);
            // putExtras copies every extra of the launching intent after the puts above, so a
            // same-named key from it, such as "device_type", replaces the value just set.
            intent.putExtras(getIntent());
            // Request code 1000 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
            // its extras on each repost rather than adding a second.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            mManager.notify(1000, builder.build());
        }
    }

    /**
     * Returns true only when it schedules the forward: on the first call while the SSID contains
     * "-AP". Example: on "CAM12-AP" the first call posts the forward for 1000 ms later and returns
     * true, and any later call returns false.
     */
    private boolean gotoMedioPage() {
        final WifiInfoUtil wifiInfoUtil = new WifiInfoUtil().updateWifiInfo(BaseApplication.getInstance());
        ZJLog.i(TAG, "gotoMedioPage currentWifiInfo:" + wifiInfoUtil.toString() + "  isStartActivityEx = " + isStartActivityEx);
        if (!isStartActivityEx && wifiInfoUtil.getSsid().contains("-AP")) {
            isStartActivityEx = true;
            // After starting the next screen, finish removes this one, so Back does not return
            // here.
            getHandler().postDelayed(() -> {
                if (mManager != null) {
                    mManager.cancel(1000);
                }
                String deviceType1 = "deviceType = " + deviceType;
                Intent intent = new Intent(this, ApDirectDeviceActivityEx.class);
                intent.putExtra("ssid", wifiInfoUtil.getSsid());
                intent.putExtra("gateip", wifiInfoUtil.getGateway());
                intent.putExtra("groupId", intent.getStringExtra("groupId"));
                intent.putExtra("add_device_type", mAddDeviceType);
                intent.putExtra("device_type", deviceType);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }, 1000);
            return true;
        }
        return false;
    }

    /**
     * With location services off, shows a dialog that only opens location settings, and the user
     * must tap the button again afterwards. Otherwise it opens Wi-Fi settings under request code
     * 1000, whose result starts the poll.
     */
    private void startWifiSettings() {
        if (!LocationServiceHelper.INSTANCE.isLocationEnabled(this)) {
            final DialogHelper instance = DialogHelper.getInstance();
            instance.showDefaultDialog(this, new DialogUtilCallBack() {

                @Override
                public void onConfirm() {
                    LocationServiceHelper.INSTANCE.openLocationSettings(ApDirectConnectActivity.this);
                    instance.dismissAll();
                }

                @Override
                public void onCancel() {
                    instance.dismissAll();
                }
            });
            instance.setLeftButtonText(getString(R.string.cancel_btn));
            instance.setLeftButtonTextColor(R.color.black);
            instance.setRightButtonText(getString(R.string.ok_btn));
            instance.setRightButtonTextColor(R.color.black);
            instance.setTitle(getString(R.string.alert_title));
            instance.setContent(getString(R.string.open_positioning_propmt));
        } else {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
            needCheck = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1000){
            // Disposing any earlier poll first means returning from settings twice never leaves
            // two intervals running.
            if (disposable != null) {
                disposable.dispose();
            }
            // Runs on the main thread every 500 ms until a connected "-AP" network is seen;
            // onDestroy also disposes it. Example: the user returns at 0 s and joins at 1.2 s, so
            // the 1.5 s tick disposes the poll, cancels the notification and calls gotoMedioPage.
            disposable = Observable.interval(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(ApDirectConnectActivity.this);
                            ZJLog.i(TAG, "onActivityResult currentWifiInfo:" + currentWifiInfo.toString());
                            if (currentWifiInfo.isConnected() && currentWifiInfo.getSsid().contains("-AP")) {
                                if (connected) {
                                    return;
                                }
                                connected = true;
                                disposable.dispose();
                                needCheck = false;
                                if (mManager != null) {
                                    mManager.cancel(1000);
                                }
                                gotoMedioPage();
                            }

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick((v));
        if (v.getId() == R.id.system_wifi_btn) {
            WifiInfoUtil currentWifiInfo = new WifiInfoUtil().updateWifiInfo(BaseApplication.getInstance());
            ZJLog.i(TAG, "currentWifiInfo:" + currentWifiInfo.toString());
            if (gotoMedioPage()) {
                return;
            }
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    String.format(getString(R.string.fine_location_propmt), getString(R.string.app_name_pro)),
                    this::startWifiSettings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_setting_two);
        setTitleContent(R.string.client_ap_setting_default_password_title);
        initView();
        // Both extras are copied into every forward and notification intent.
        mAddDeviceType = getIntent().getStringExtra("add_device_type");
        deviceType = getIntent().getStringExtra("device_type");

        // Registered for the whole lifetime and removed in onDestroy, so the receiver also runs
        // while the activity is stopped.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkReceiver, intentFilter);

        // The prompt marks its highlight with two "|" characters. Example: "Join |CAM-AP| now"
        // gives start 5 and lastIndexOf 12, so end is 11. With the pipes removed, "CAM-AP"
        // occupies 5 to 10, so the -1 offsets the removed first pipe. Without a pipe, both indices
        // are negative.
        String defaultContent = getString(R.string.ap_direct_connect_prompt);
        int highlightStart = defaultContent.indexOf("|");
        int highlightEnd = defaultContent.lastIndexOf("|") - 1;
        defaultContent = defaultContent.replace("|", "");
        device_ap_tv.setText(TextUtil.applyPartStyle(defaultContent, highlightStart, highlightEnd, ContextCompat.getColor(this, R.color.theme_color), 0, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a user who joined the hotspot elsewhere and then came back to this screen.
        gotoMedioPage();

    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowNotification = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowNotification = false;
    }

    /**
     * Acts only on NETWORK_STATE_CHANGED in state CONNECTING while the screen is hidden;
     * WIFI_STATE_CHANGED broadcasts are only logged.
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ZJLog.d("NetworkConnectChangedReceiver", "action = " + intent.getAction());
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                ZJLog.d("NetworkConnectChangedReceiver", "getState = " + networkInfo.getState() + "  isShowNotification = " + isShowNotification);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTING) && !isShowNotification) {
                    checkNetworkInfo();
                }
            }
        }
    }

}
