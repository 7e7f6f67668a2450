/*
 * Shows one camera device's details (name, ID and firmware version) and lets the user rename it or
 * open a firmware upgrade screen. onCreate loads the DeviceBean from DeviceConfigManager by the
 * "deviceId" extra and fills the views. It then starts an asynchronous version check that decides
 * whether the upgrade button is enabled, and registers a result launcher for the naming screen. A
 * new name returned from that screen is written into the cached DeviceBean and the label, then
 * passed back to this activity's caller with setResult. Shared or offline devices get neither
 * renaming nor the upgrade button.
 */
package com.torrelia.hubiotmodule.camera_device.setting.deviceInfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.config.IntentKeys
import com.torrelia.framwork.manager.DeviceConfigManager
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.CheckVersionListener
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity

class DeviceInfoActivity : BasicActivity() {

    private var updateFirmwareBtn: TextView? = null
    private var editDeviceNameLayout: View? = null
    private var editDeviceName: TextView? = null
    private var deviceName: TextView? = null
    private var firmwareVersionTv: TextView? = null

    private var deviceInfo: DeviceBean? = null
    private var deviceIdTv: TextView? = null
    private var startActivity: ActivityResultLauncher<Intent>? = null
    /**
     * Replaced in initData by the "deviceId" extra, which is null if the caller did not set it.
     */
    private var deviceID: String? = ""
    private var dialogUtil: DialogHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false,R.layout.device_info_activity)
        setTitleContent(R.string.device_info)
        // initData must run first, since initView reads deviceID and deviceInfo; initEvent in turn
        // needs the button that initView looks up.
        initData()
        initView()
        initEvent()
        // Registering here in onCreate keeps the launcher created before the activity is started,
        // as registerForActivityResult requires.
        initActivityResult()
    }


    /**
     * Shows a loading dialog until DeviceManager calls back. The button's enabled state then
     * depends only on whether newVersionExist equals NEED_UPDATE, not on success or
     * isForceUpgrade.
     */
    private fun checkDeviceVersion() {
        dialogUtil?.showLoading(this)
        DeviceManager.getInstance().checkDeviceVersion(deviceID,object : CheckVersionListener{
            override fun onCheckVersion(success: Boolean, newVersionExist: Int, isForceUpgrade: Boolean) {
                dialogUtil?.dismissAll()
                updateFirmwareBtn?.isEnabled = newVersionExist == UpdateModeEnum.NEED_UPDATE.intValue()
            }

        })


    }

    private fun initData() {
        dialogUtil = DialogHelper.getInstance()
        deviceID = intent.getStringExtra("deviceId")
        deviceInfo = DeviceConfigManager.getInstance().getDevice(deviceID).deviceInfo
    }

    private fun initView() {
        editDeviceNameLayout = findViewById(R.id.device_name_layout)
        editDeviceName = findViewById(R.id.device_name)
        // A device with no stored name shows the default name string. Either way the label gets a
        // "·" prefix, so "Porch" shows as "·Porch".
        val deviceNameStr = if (deviceInfo?.deviceName == null) getString(R.string.default_new_device_name) else deviceInfo?.deviceName
        val nameStr = "·$deviceNameStr"
        editDeviceName?.text = nameStr
        deviceIdTv = findViewById(R.id.device_id_tv)
        deviceIdTv?.text = deviceID

        firmwareVersionTv = findViewById(R.id.firmware_version_tv)
        firmwareVersionTv?.text = getFirmwareVersion()

        updateFirmwareBtn = findViewById(R.id.update_firmware_btn)
        updateFirmwareBtn?.isEnabled = false  //需要先去检查版本，返回结果之后再显示
        // The check runs even for shared or offline devices, whose button is hidden just below.
        checkDeviceVersion()
        val isShare: Boolean = DeviceManager.getInstance().isSharedDevice(deviceID)
        val deviceStatus: Int = DeviceManager.getInstance().getDeviceStatus(deviceID)
        // Sharing or an offline status hides the edit icon and the upgrade button, and leaves the
        // name row without a click listener, so tapping it does nothing.
        if (isShare || deviceStatus == DeviceStatusEnum.OFFLINE.intValue()) {
            findViewById<ImageView>(R.id.edit_name_icon).visibility = View.INVISIBLE
            updateFirmwareBtn?.visibility = View.GONE
        } else {
            editDeviceNameLayout?.setOnClickListener(this)
        }
    }

    private fun getDeviceModel(): CharSequence? {
        return deviceInfo?.deviceModel
    }

    private fun getFirmwareVersion() :CharSequence?{
        return deviceInfo?.deviceVersion
    }

    private fun getPeriphera() :CharSequence {
        return deviceInfo?.powerLevel.toString()
    }

    private fun initEvent() {
        updateFirmwareBtn?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.device_name_layout->{
                val intent = Intent(this, DeviceNamingActivity::class.java)
                // The naming screen gets the ID stored in the DeviceBean, while the upgrade screen
                // below gets the one from this activity's intent.
                intent.putExtra("device_name", deviceInfo?.deviceName)
                intent.putExtra("deviceId", deviceInfo?.deviceId)
                startActivity?.launch(intent)
            }

            R.id.update_firmware_btn->{
                val intent = Intent()
                // The upgrade activity is looked up by class name at runtime rather than
                // referenced directly; Class.forName throws ClassNotFoundException when no class
                // of that name is present.
                intent.setClass(this, Class.forName("com.torrelia.care.viewer.upgrade.CheckVersionActivity"))
                // INTENT_IS_NEW_DEVICE is set to the inverse of the SDK's isOldDevice result.
                if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceID)) {
                    intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false)
                } else {
                    intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true)
                }
                intent.putExtra("deviceId", deviceID)
                // This resolves to Activity.startActivity, not the launcher field of the same
                // name, so no result comes back from the upgrade screen.
                startActivity(intent)
            }
        }

    }

    fun initActivityResult() {
        startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only result code 1 is acted on. The new name comes from the "device_name" extra, and
            // the same data Intent is handed on to this activity's own caller with code 1.
            if (it.resultCode == 1) {
                val nickName = it.data?.getStringExtra("device_name")
                editDeviceName?.text = "·$nickName"
                deviceInfo?.deviceName = nickName
                setResult(1, it.data)
            }
        }
    }

}
