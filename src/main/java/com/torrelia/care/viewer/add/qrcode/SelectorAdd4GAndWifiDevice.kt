/*
 * Lets the user choose between a Wi-Fi and a 4G camera, then opens QRAddMainActivity with the
 * matching "device_type". The deviceId from the launching intent is passed along either way, and
 * the Wi-Fi choice also passes the "qr_setwifi" flag. Both values are read at creation.
 */
package com.torrelia.care.viewer.add.qrcode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.framwork.manager.UmengManager

open class SelectorAdd4GAndWifiDevice : BaseActivity() {
    private var QRSetWifi = false
    private var deviceId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The custom title has to be requested before super.onCreate, and setTitleContent then
        // fills it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.select_add_device_way)
        setTitleContent(R.string.camera_types)
        val addWifi = findViewById<TextView>(R.id.add_wifi_device)
        val add4G = findViewById<TextView>(R.id.add_4g_device)
        addWifi.setOnClickListener(this)
        add4G.setOnClickListener(this)
        QRSetWifi = intent.getBooleanExtra("qr_setwifi", false)
        deviceId = intent.getStringExtra("deviceId")
    }

    override fun onClick(buttonView: View) {
        super.onClick(buttonView)
        val id = buttonView.id
        // Reported on every click that reaches here, before the view ID is checked.
        UmengManager.reportEvent(this, "二维码添加")
        if (id == R.id.add_wifi_device) {
            val intent = Intent(this, QRAddMainActivity::class.java)
            intent.putExtra("qr_setwifi", QRSetWifi)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("device_type", "wifi_device")
            startActivity(intent)
        } else if (id == R.id.add_4g_device) {
            // "qr_setwifi" is not sent, so QRAddMainActivity reads false; its "4g_device" type
            // keeps its next button away from Wi-Fi selection.
            val intent = Intent(this, QRAddMainActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("device_type", "4g_device")
            startActivity(intent)
        }
    }

}
