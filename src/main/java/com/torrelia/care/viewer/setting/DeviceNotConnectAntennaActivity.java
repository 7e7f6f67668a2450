package com.torrelia.care.viewer.setting;

import android.os.Bundle;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;

/**
 * Shown by DeviceSettingActivity instead of the sensor scanner when the camera's hub (its
 * antenna) is not connected: tells the user to connect it first. "deviceId" names the camera.
 */
public class DeviceNotConnectAntennaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.device_not_connect_antenna_activity);
        setTitleContent(R.string.setting_add_sensor_label);
        findViewById(R.id.antenna_known_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
}
