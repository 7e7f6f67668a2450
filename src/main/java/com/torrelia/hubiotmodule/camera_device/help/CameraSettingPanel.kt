/*
 * Shows a cancelable bottom dialog for one camera device and lets the user turn the camera on or
 * off. The constructor inflates the layout, shows the dialog at once and caches its views. bind
 * then stores the device, sets the switch from cached camera config and calls refresh. refresh
 * fills the name and protection-mode label, decides whether the fortification layout is shown and
 * attaches the switch listener. Flipping the switch runs toggleCameraOpen, which sends the flag
 * through the SDK behind a loading dialog, closing everything on success and reverting the switch
 * on failure.
 */
package com.torrelia.hubiotmodule.camera_device.help

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.hubiotmodule.R
import com.torrelia.framwork.manager.DeviceConfigManager

class CameraSettingPanel(context: Activity) {
    var dialog: DialogHelper? = null//打开/关闭、布防/撤防等底部弹窗dialog
    var motionDetectSwitch: SwitchCompat? = null//是否打开摄像机的开关
    var protectionTypeName: AppCompatTextView? = null//布防/撤防等状态名称
    var deviceNameTv: AppCompatTextView? = null//设备名称
    var fortificationLayout: View? = null//布防布局  如分享设备需要隐藏
    var deviceSettingLayout: View? = null //设备设置布局 如分享设备需要隐藏
    /**
     * Set only by bind. refresh dereferences it with !!, so bind must run before refresh.
     */
    private var device: Device? = null
    /**
     * Kept so toggleCameraOpen can show its loading dialog on the same activity.
     */
    private var activity: Activity? = context

    init {
        //获取视图
        val containerView = LayoutInflater.from(context)
            .inflate(R.layout.device_list_item_move_layout, null)

        //创建视图 并显示
        val dialogHelper = DialogHelper.getInstance()
        // The dialog is shown from the constructor, so it is already visible before bind fills in
        // any data.
        val dialog = dialogHelper.showCancelableDialog(context, containerView, true)
        this.dialog = dialog
        //初始化视图
        motionDetectSwitch = containerView.findViewById(R.id.motion_detect_switch)
        protectionTypeName = containerView.findViewById(R.id.protection_type_name)
        fortificationLayout = containerView.findViewById(R.id.fortification_layout)
        deviceSettingLayout = containerView.findViewById(R.id.device_setting_layout)
        deviceNameTv = containerView.findViewById(R.id.device_name_tv)

    }


    /**
     * Throws if bind has not set a device or if the device has no cached config.
     */
    fun refresh() {
        val protectionManager: ProtectionManager =
            ZJViewerSdk.getInstance().getSystemService("protection_service") as ProtectionManager
        val protectionModeParam: ProtectionModeParam? = protectionManager
            .getProtectionModeParam(device!!.deviceId)
        // The current mode is read only when the protection parameter exists and its openFlag is
        // 1; a missing parameter or any other flag shows CLOSE.
        val protectionModel: ProtectionModeEnum = if (protectionModeParam != null && protectionModeParam.openFlag == 1) {
            protectionManager.getCurProtectionMode(device!!.deviceId)
        } else {
            ProtectionModeEnum.CLOSE
        }
        val deviceName =
            DeviceManager.getInstance().getDeviceName(device!!.deviceId)
        deviceNameTv?.setText(deviceName)
        // Each of the four handled modes maps to one string; any other mode leaves the label as it
        // was.
        when (protectionModel) {
            ProtectionModeEnum.HOME -> {
                protectionTypeName?.setText(com.torrelia.scene_mode.R.string.scene_home)
            }
            ProtectionModeEnum.AWAY -> {
                protectionTypeName?.setText(com.torrelia.scene_mode.R.string.scene_away_assist)
            }
            ProtectionModeEnum.REMOVAL -> {
                protectionTypeName?.setText(com.torrelia.scene_mode.R.string.scene_disarm)
            }
            ProtectionModeEnum.CLOSE -> {
                protectionTypeName?.setText(com.torrelia.scene_mode.R.string.switch_off_label)
            }
            else -> {
            }
        }
        val configManager: DeviceConfigManager = DeviceConfigManager.getInstance()
        val deviceConfig = configManager.getDeviceConfig(this.device!!.deviceId)
        val deviceInfo: DeviceBean = deviceConfig!!.getDeviceInfo()
        // Shown only when sdkVersion is at least 50462721, the device is not shared, it is a
        // camera and its hub info reports hub support; every other case hides it. This overrides
        // the visibility bind just set.
        if (deviceInfo.sdkVersion >= 50462721 && !(DeviceManager.getInstance()
                .isSharedDevice(this.device?.getDeviceId())) && deviceInfo.deviceType == DeviceTypeEnum.CAMERA) {
            val ioTHubInfo = deviceConfig.getIoTHubInfo()
            if (ioTHubInfo.isSupportHub) {
                this.fortificationLayout?.setVisibility(View.VISIBLE)
            }else{
                this.fortificationLayout?.setVisibility(View.GONE)
            }
        }else{
            this.fortificationLayout?.setVisibility(View.GONE)
        }

        // Replaced on every refresh, so each user flip calls toggleCameraOpen with this panel.
        motionDetectSwitch?.setOnCheckedChangeListener { button, isChecked ->
            toggleCameraOpen(this, button, isChecked)
        }
    }

    /**
     * The device must be non-null (the !! throws otherwise) and must have a cached config, whose
     * camera info sets the switch.
     */
    fun bind(device: Device?) {
        this.device = device
        val configManager = DeviceConfigManager.getInstance()
        val deviceConfig = configManager.getDeviceConfig(device!!.deviceId)
        val cameraInfo = deviceConfig.getCameraInfo()
        if (motionDetectSwitch != null) {
            motionDetectSwitch?.isChecked = cameraInfo.isCameraOpenFlag
        }
        //分享设备布防撤防等隐藏
        if (!device.isOwner && DeviceManager.getInstance().isSharedDevice(device.deviceId)) {
            // Hidden only when the device is both not owned and reported shared; refresh below may
            // still hide the fortification layout in the other case.
            fortificationLayout?.visibility = View.GONE
            deviceSettingLayout?.visibility = View.GONE
        } else {
            fortificationLayout?.visibility = View.VISIBLE
            deviceSettingLayout?.visibility = View.VISIBLE
        }

        refresh()


    }

    fun dismissDialog() {
        dialog?.dismissAll()
    }

    companion object {
        /**
         * Sends the requested open state to the device and reports the result; does nothing when
         * the panel has no device.
         */
        private fun toggleCameraOpen(
            panel: CameraSettingPanel,
            button: CompoundButton?,
            open: Boolean
        ) {
            if (panel.device != null) {
                val dialogHelper = DialogHelper.getInstance()
                val loadingDialog = dialogHelper.showLoading(panel.activity!!)
                val zjViewerSdk = ZJViewerSdk.getInstance()
                val deviceInstance = zjViewerSdk.newDeviceInstance(panel.device!!.deviceId)
                deviceInstance.setCameraOpenFlag(open, object : IResultCallback {
                    override fun onSuccess() {
                        if (open) {
                            KdToast.showSuccessToast(R.string.open_device_show_tips)
                        } else {
                            KdToast.showSuccessToast(R.string.close_device_show_tips)
                        }
                        loadingDialog.dismissAll()
                        // On success both the loading dialog and the panel close, so the switch
                        // needs no further update.
                        panel.dismissDialog()
                    }

                    override fun onError(i: Int) {
                        KdToast.showFaildToast(R.string.warnning_request_failed)
                        loadingDialog.dismissAll()
                        if (panel.motionDetectSwitch != null) {
                            // The listener is removed before the switch is set back to !open so
                            // that the revert does not call toggleCameraOpen and send another
                            // request; it is then reattached.
                            panel.motionDetectSwitch?.setOnCheckedChangeListener(null)
                            panel.motionDetectSwitch?.setChecked(!open)
                            panel.motionDetectSwitch?.setOnCheckedChangeListener { b, checked ->
                                toggleCameraOpen(panel, b, checked)
                            }
                        }
                    }
                })
            }
        }
    }
}
