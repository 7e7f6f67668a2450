package com.torrelia.care.viewer.add.ap;

import android.content.Intent;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.ap.direct.ApDirectGetWiFiListActivity;
import com.torrelia.care.viewer.add.qrcode.QRConfigWaitingActivity;

import java.util.List;

/**
 * Changes the Wi-Fi of a camera that is online (the network screen's "change Wi-Fi", started by
 * class name with "deviceId" and "groupId"): the same list as in AP mode, but asked of the device
 * itself, and the chosen network is sent to it with changeWiFi; then QRConfigWaitingActivity waits
 * for the camera to come back online.
 */
public class ApConfigGetWiFiListActivity extends ApDirectGetWiFiListActivity {

    @Override
    protected void requestWiFiList() {
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getWiFiList(new IGetWiFiListCallback() {
            @Override
            public void onSuccess(List<WiFiBean> wifiList) {
                runOnUiThread(() -> showWiFiList(wifiList));
            }

            @Override
            public void onError(int errorCode) {
                runOnUiThread(() -> {
                    showWiFiList(null);
                    showFaildToast(R.string.warnning_request_failed);
                });
            }
        });
    }

    @Override
    protected void sendWiFi(String ssid, String password) {
        progressDialogs();
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).changeWiFi(ssid, password, new IResultCallback() {
            @Override
            public void onSuccess() {
                dismissDialog();
                Intent intent = new Intent(ApConfigGetWiFiListActivity.this, QRConfigWaitingActivity.class);
                intent.putExtra("deviceId", mDeviceId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                dismissDialog();
                showFaildToast(R.string.warnning_request_failed);
            }
        });
    }
}
