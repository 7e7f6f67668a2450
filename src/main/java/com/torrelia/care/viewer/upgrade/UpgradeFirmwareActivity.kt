package com.torrelia.care.viewer.upgrade

import android.os.Bundle
import android.widget.TextView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.DeviceStateEvent
import com.torrelia.hubiotmodule.R

/**
 * Follows a firmware upgrade that ActivityCheckFirmwareUpdata has started on the device named by
 * the "deviceId" extra: the device flashes and restarts (it goes offline), and the upgrade is done
 * once it is usable again, running the version it then reports.
 */
class UpgradeFirmwareActivity : BasicActivity() {
    private var deviceId: String? = null
    private var restarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.upgrade_firmware_activity)
        setTitleContent(R.string.firmware_upgrade_title)
        deviceId = intent.getStringExtra("deviceId")
        val status = findViewById<TextView>(R.id.upgrade_status_tv)
        status.setText(R.string.firmware_upgrading)
        Bus.observe<DeviceStateEvent>().subscribe {
            if (it.deviceId == deviceId) {
                if (it.deviceState == DeviceStatusEnum.OFFLINE.intValue()) {
                    restarted = true
                } else if (restarted && it.deviceState == DeviceStatusEnum.CANUSE.intValue()) {
                    val version = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceVersion
                    status.text = getString(R.string.firmware_upgrade_done, version)
                }
            }
        }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
