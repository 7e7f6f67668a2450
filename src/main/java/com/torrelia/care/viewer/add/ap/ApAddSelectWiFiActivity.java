package com.torrelia.care.viewer.add.ap;

import com.torrelia.care.viewer.add.qrcode.QRAddSelectWiFiActivity;

/**
 * The Wi-Fi picker of AP configuration is QRAddSelectWiFiActivity (add_device_type
 * "ap_net_config_mode"); this name stands for it where sign-out clears the group id an AP add
 * keeps between attempts.
 */
public class ApAddSelectWiFiActivity extends QRAddSelectWiFiActivity {
    /** Group id kept for the AP add in progress; "" when none (cleared at sign-out). */
    public static String mGroupId = "";
}
