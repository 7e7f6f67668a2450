/*
 * Lets the user pick one of three infrared modes for a device, shown as three radio buttons.
 * onCreate reads the device id from the launching intent and the camera's current IR mode from the
 * SDK. initData then checks the matching button, and initView hides the auto button when the
 * device's ircut type is "3". Each click sends the chosen mode to the device at once and redraws
 * the buttons. The save action returns the last chosen mode to the caller.
 */
package com.torrelia.hubiotmodule.pictureDoorbell

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.prop.DNSetProp
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.databinding.ActivityInfraredModeSettingBinding

class ActivityInfraredModeSetting : BasicActivity() {
    private var dataBinding: ActivityInfraredModeSettingBinding? = null
    private var deviceId: String? = null
    /**
     * Holds the IRModeEnum int value of the current selection; onCreate replaces the AUTO default
     * with the device's reported mode, and each click replaces it again.
     */
    private var infraredMode = IRModeEnum.AUTO.intValue()

    /**
     * Checks exactly one button for AUTO, IR or FULLCOLOR; any other value leaves the check states
     * unchanged. It runs after every click, so the listeners are set again each time.
     */
    private fun initData() {
        dataBinding?.apply {
            when {
                IRModeEnum.AUTO.intValue() == infraredMode -> {
                    autoModeRb.isChecked = true
                    openModeRb.isChecked = false
                    closeModeRb.isChecked = false
                }
                IRModeEnum.IR.intValue() == infraredMode -> {
                    autoModeRb.isChecked = false
                    openModeRb.isChecked = true
                    closeModeRb.isChecked = false
                }
                IRModeEnum.FULLCOLOR.intValue() == infraredMode -> {
                    autoModeRb.isChecked = false
                    openModeRb.isChecked = false
                    closeModeRb.isChecked = true
                }
            }
            autoModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
            openModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
            closeModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
        }
    }

    private fun initView() {
        if ("3" == isSupporIrAuto(deviceId)) {
            dataBinding?.autoModeRb?.visibility = View.GONE
        }
        dataBinding?.apply {
            autoModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
            openModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
            closeModeRb.setOnClickListener(this@ActivityInfraredModeSetting)
        }
    }

    /**
     * Returns "" for a null or empty id; otherwise parses each DNSET entry's JSON prop and returns
     * the first non-empty ircutType, falling back to "1".
     */
    private fun isSupporIrAuto(deviceId: String?): String {
        if (TextUtils.isEmpty(deviceId)) return ""
        val deviceInstance = ZJViewerSdk.getInstance().newIoTInstance(deviceId)
        val infoBeans = deviceInstance.innerIoTInfo.ioTList
        for (bean in infoBeans) {
            if (bean.ioTType == AIIoTTypeEnum.DNSET) {
                val dnSetProp: DNSetProp = JsonSerializer.deSerialize<DNSetProp>(bean.prop, DNSetProp::class.java)
                if (!TextUtils.isEmpty(dnSetProp.ircutType)) return dnSetProp.ircutType
            }
        }
        return "1"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Starts as AUTO, which the auto button keeps; only the open and close buttons replace it.
        var irModeEnum: IRModeEnum = IRModeEnum.AUTO
        when (v.id) {
            R.id.open_mode_rb -> {
                irModeEnum = IRModeEnum.IR
                infraredMode = irModeEnum.intValue()
            }
            R.id.close_mode_rb -> {
                irModeEnum = IRModeEnum.FULLCOLOR
                infraredMode = irModeEnum.intValue()
            }
            R.id.auto_mode_rb -> infraredMode = irModeEnum.intValue()
        }
        // The mode is applied on every click, before save is pressed; the callback ignores both
        // outcomes, so infraredMode changes even if the device rejects the mode.
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setCamIRMode(irModeEnum, IrModeResultCallback())
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_infrared_mode_setting, null, false
        )
        dataBinding?.lifecycleOwner = this
        setContentView(false, dataBinding!!.root)
        setTitleContent(R.string.infrared_setting_title)
        setRightText(R.string.save_btn)
        deviceId = intent.getStringExtra("deviceId")
        // Must run before initData so that the first check state matches the device.
        infraredMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo.curIRWorkMode.intValue()
        initData()
        initView()
    }

    override fun rightClick(view: View) {
        val intent = Intent()
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("infrared_mode", infraredMode)
        // Sends result code 5000 with the device id and the int under "infrared_mode", then closes
        // the screen.
        setResult(5000, intent)
        finish()
    }
}
