/*
 * Shows a static Wi-Fi requirements screen with its title, then has DensityUtils apply its display
 * mode to this activity with the flag set to true.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.os.Bundle;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.utiles.DensityUtils;

public class WifiRequirementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.wifi_requirement);
        setTitleContent(R.string.client_ap_setting_change_ipc_info_title);
        DensityUtils.applyDisplayMode(this, true);
    }
}
