/*
 * Shows a battery management screen with a fixed list of low-battery thresholds and the device's
 * current power level. onCreate sets the layout and title, then calls initData before initView.
 * initView creates the device instance from the deviceID that initData read from the intent, so
 * that order matters. The list rows are built locally and handed to LowBatterySettingAdapter,
 * while the battery text and icon come from the SDK's device info.
 */
package com.torrelia.hubiotmodule.camera_device.setting.lowBattery

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.view.BatteryView
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.adapter.LowBatterySettingAdapter

class LowBatterySettingActivity : BasicActivity() {
    private var recyclerView: RecyclerView? = null
    private var deviceID: String? = ""

    /**
     * Returns one row with the prompt text followed by rows labelled 10%, 15%, 20% and 25%, since
     * 10..25 step 5 yields four values.
     */
    private fun getData(): ArrayList<PublicLayoutBean> {
        val listData: ArrayList<PublicLayoutBean> = ArrayList<PublicLayoutBean>()
        val publicLayoutBean: PublicLayoutBean = PublicLayoutBean(
            true,
            false,
            getString(R.string.low_battery_setting_prompt),
            false
        )
        listData.add(publicLayoutBean)
        for (i in 10..25 step 5) {
            val publicLayoutBean: PublicLayoutBean =
                PublicLayoutBean(false, false, "$i%", false)
            listData.add(publicLayoutBean)
        }
        return listData
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        val lowBatterySettingAdapter = LowBatterySettingAdapter(getData())
        recyclerView?.setAdapter(lowBatterySettingAdapter)
        val deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        val deviceInfo = deviceInstance.getDeviceInfo()
        val electricityPercentage = findViewById<TextView>(R.id.electricity_percentage)
        // The power level is inserted as a string, and the percent sign goes after the whole
        // formatted text, so it lands at the end of the resource text rather than directly after
        // the number.
        val format: String =
            java.lang.String.format(getString(R.string.battery_reminder_num), deviceInfo.getPowerLevel().toString())
        electricityPercentage.setText("$format%")
        // Both branches pass the power level to the battery view. The icon is shown only while on
        // a power supply; otherwise it is hidden with INVISIBLE, which keeps its space, and the
        // battery view is made visible.
        if (deviceInfo.isPowerSupply()) {
            findViewById<ImageView>(R.id.electricity_icon_iv).setVisibility(View.VISIBLE)
            findViewById<BatteryView>(R.id.batteryView).setPower(deviceInfo.getPowerLevel())
        } else {
            findViewById<ImageView>(R.id.electricity_icon_iv).setVisibility(View.INVISIBLE)
            findViewById<BatteryView>(R.id.batteryView).setVisibility(View.VISIBLE)
            findViewById<BatteryView>(R.id.batteryView).setPower(deviceInfo.getPowerLevel())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.low_battery_setting_activity)
        setTitleContent(R.string.battery_management)
        initData()
        initView()
    }

    private fun initData() {
        val intent: Intent? = getIntent()
        deviceID = intent?.getStringExtra("deviceId")
    }
}
