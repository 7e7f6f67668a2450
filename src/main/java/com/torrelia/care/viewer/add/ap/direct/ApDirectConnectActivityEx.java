/*
 * Scans for nearby networks whose SSID contains "-AP", shows the first one found, and lets the
 * user pick another in ApAddSelectDeviceAPActivity or continue to ApDirectDeviceActivity with the
 * selected ScanResult. startScanWiFi shows progress, arms recvResult and starts a 5-second
 * timeout. The scan receiver filters the results and, on a match, clears recvResult, cancels the
 * timeout and updates the label. mScanResult holds the selection that the button forwards; without
 * one, the button offers a rescan dialog.
 */
package com.torrelia.care.viewer.add.ap.direct;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.ApAddSelectDeviceAPActivity;
import com.torrelia.care.viewer.main.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class ApDirectConnectActivityEx extends BaseActivity {

    private TextView device_ap_tv;

    private WifiManager wifiManager;

    /**
     * Set by startScanWiFi and cleared on the first result containing a camera hotspot, so other
     * scan broadcasts are ignored.
     */
    private boolean recvResult;

    /**
     * After a scan it holds only the "-AP" entries, and it is passed to the picker as the choices.
     */
    private ArrayList<ScanResult> scanResultList = new ArrayList<>();

    private Button system_wifi_btn;

    /**
     * The selection: the first filtered hit or the pick returned under 8027; null means nothing
     * has been found yet.
     */
    private ScanResult mScanResult;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Timeout: hides progress, and shows "not found" only if nothing was ever selected; otherwise
     * the earlier selection stays shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            if (mScanResult == null) {
                device_ap_tv.setText(R.string.not_found_label);
            } else {
                device_ap_tv.setText(String.format(getString(R.string.current_camera_ap_label), mScanResult.SSID));
            }
        }
    };

    private void initView() {
        system_wifi_btn = findViewById(R.id.system_wifi_btn);
        device_ap_tv = findViewById(R.id.device_ap_tv);
        device_ap_tv.setOnClickListener(this);
        system_wifi_btn.setOnClickListener(this);
        // The same condition is repeated in onDestroy, so the receiver is unregistered from the
        // manager it was registered with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    broadcastReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            );
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;

            switch (action) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    if (!recvResult) {
                        return;
                    }

                    scanResultList = (ArrayList<ScanResult>) wifiManager.getScanResults();
                    // 屏蔽掉部分非相机的wifi
                    Iterator<ScanResult> iterator = scanResultList.iterator();
                    for (ScanResult scanResult : scanResultList) {
                        String scanWiFi = "scanWiFi results: " + scanResult.SSID + "  Time: " + System.currentTimeMillis();
                        ZJLog.i(TAG, scanWiFi);
                    }

                    while (iterator.hasNext()) {
                        ScanResult scanResult = iterator.next();
                        if (!scanResult.SSID.contains("-AP")) {
                            iterator.remove();
                        }
                    }

                    // Example: for "Home", "CAM1-AP" and "CAM2-AP", two entries remain, CAM1-AP is
                    // shown, and the label becomes clickable to choose; with one entry it is not
                    // clickable.
                    int cameraCount = scanResultList.size();

                    if (cameraCount > 0) {
                        recvResult = false;
                        handler.removeCallbacks(runnable);
                        dismissDialog();
                        // The first remaining entry wins, in the order the results were returned.
                        mScanResult = scanResultList.get(0);
                        device_ap_tv.setText(String.format(getString(R.string.current_camera_ap_label), mScanResult.SSID));
                        if (cameraCount == 1) {
                            device_ap_tv.setClickable(false);
                        } else {
                            device_ap_tv.setClickable(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Non-cancelable prompt shown when no hotspot is selected; Refresh rechecks location and then
     * rescans.
     */
    private void openScanWiFiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);

        builder.setMessage(R.string.cameras_not_found_tips);

        builder.setCancelable(false);
        builder.setNeutralButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });

        builder.setPositiveButton(R.string.refresh_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (checkGPSContacts()) {
                    startScanWiFi();
                }
            }
        });
        builder.show();
    }

    /**
     * Gets WifiManager lazily from the application context and returns silently if it is
     * unavailable. Otherwise it enables Wi-Fi if needed, requests a scan and re-arms the timeout.
     */
    private void startScanWiFi() {
        if (null == wifiManager) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (null == wifiManager) {
            return;
        }

        progressDialogs();
        // Set before startScan so the broadcast from this scan is accepted.
        recvResult = true;
        if (!wifiManager.isWifiEnabled()) {
            boolean enable = wifiManager.setWifiEnabled(true);
            String scanResults = "setWifiEnabled: " + enable;
            ZJLog.i(TAG, scanResults);
        }

        boolean scanWiFi = wifiManager.startScan();

        // Removing before posting keeps repeated refreshes from stacking timeouts.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 8027 returns the hotspot picked in ApAddSelectDeviceAPActivity. The location settings
            // repeat the location check and the scan.
            case 8027:
                if (resultCode == RESULT_OK) {
                    mScanResult = data.getParcelableExtra("selected_ap");
                    device_ap_tv.setText(String.format(getString(R.string.current_camera_ap_label), mScanResult.SSID));
                }
                break;
            case REQUEST_CODE_LOCATION_SETTINGS:
                if (checkGPSContacts()) {
                    startScanWiFi();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick((v));
        switch (v.getId()) {
            case R.id.system_wifi_btn:
                // With no selection, offers a rescan instead of forwarding.
                if (null == mScanResult) {
                    openScanWiFiDialog();
                } else {
                    Intent intent = new Intent(this, ApDirectDeviceActivity.class);
                    intent.putExtra("selected_ap", mScanResult);
                    startActivity(intent);
                }
                break;
            case R.id.device_ap_tv:
                // scanResultList starts empty and keeps only filtered hits, so the picker opens
                // only after a scan has found a hotspot.
                if (null != scanResultList && 0 != scanResultList.size()) {
                    Intent intent = new Intent(ApDirectConnectActivityEx.this, ApAddSelectDeviceAPActivity.class);
                    intent.putExtra("selected_ap", mScanResult);
                    intent.putParcelableArrayListExtra("wifi_scan_results", scanResultList);
                    startActivityForResult(intent, 8027);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_setting_two);
        setTitleContent(R.string.client_ap_setting_default_password_title);
        initView();
        // If the location check fails, no scan runs here; the REQUEST_CODE_LOCATION_SETTINGS
        // result retries it.
        if (checkGPSContacts()) {
            startScanWiFi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot touch views after destruction.
        handler.removeCallbacks(runnable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MODEL.contains("V1818A") && Build.MODEL.contains("A3000") && Build.MODEL.contains("A6000")) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } else {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
