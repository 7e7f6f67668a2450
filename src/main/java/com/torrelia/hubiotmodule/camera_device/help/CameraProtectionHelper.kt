/*
 * Routes a tap on a camera either to an offline notice or to a protection-mode picker. onClick
 * asks DeviceManager whether the device is online. An offline device gets a single-button alert.
 * An online device gets the mode dialog, preselected with the SDK's current mode when the stored
 * parameters have openFlag 1 and with CLOSE otherwise. Picking a mode reloads the stored
 * parameters, falls back to ProtectionHandler's defaults when none exist, sets openFlag to 1 and
 * passes them to applyProtectionMode.
 */
package com.torrelia.hubiotmodule.camera_device.help

import android.app.Activity
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import com.torrelia.scene_mode.manager.ProtectionDialogHelper
import com.torrelia.scene_mode.manager.ProtectionHandler

/**
 * The constructor arguments are copied into the nullable fields below, and onClick reads them from
 * there.
 */
class CameraProtectionHelper (context: Activity, device: Device) {

    private var activity: Activity? = null
    private var device: Device? = null

    init {
        this.activity = context
        this.device = device
    }

    private fun showProtectionDialog(device: Device, activity: Activity) {
        val protectionService =
            ZJViewerSdk.getInstance().getSystemService("protection_service") as ProtectionManager
        val param = protectionService.getProtectionModeParam(device.deviceId)
        // For example, a device with no stored parameters or with openFlag 0 opens the dialog with
        // CLOSE selected, without querying the current mode.
        val pms =
            if (param?.openFlag == 1) protectionService.getCurProtectionMode(device.deviceId) else ProtectionModeEnum.CLOSE
        ProtectionDialogHelper.showModeSwitchDialog(
            activity,
            device.deviceId,
            pms,
            object : ItemClickListener<ProtectionModeEnum>() {
                override fun onItemClick(pms: ProtectionModeEnum?) {
                    val pService =
                        ZJViewerSdk.getInstance().getSystemService("protection_service") as ProtectionManager
                    var param: ProtectionModeParam? = null
                    // The parameters are read again at click time rather than reusing the value
                    // fetched when the dialog opened.
                    param = pService.getProtectionModeParam(device.deviceId)
                    val protectionHandler = ProtectionHandler(activity, device.deviceId)
                    param =
                        if (param == null) protectionHandler.createDefaultParam() else param
                    // openFlag is set to 1 whatever mode was picked, so the next time the dialog
                    // opens it reads the current mode from the SDK.
                    param.openFlag = 1
                    protectionHandler.applyProtectionMode(
                        pms,
                        param,
                        false,
                        ProtectionResultCallback()
                    )
                }
            })
    }

    private fun showOfflineDialog(activity: Activity) {
        var dialogHelper = DialogHelper.getInstance()
        dialogHelper
            .showDefaultDialog(activity, object : DialogUtilCallBack {
                override fun onConfirm() {
                    // Confirm dismisses every dialog DialogHelper holds, not only this one; cancel
                    // does nothing, and the left button is hidden below.
                    dialogHelper.dismissAll()
                }

                override fun onCancel() {
                }

            }).setTitle(BaseApplication.getInstance().getString(R.string.alert_title))
            .setContent(BaseApplication.getInstance().getString(R.string.devicelist_click_offline_tips))
            .setLeftButtonVisible(false)
            .setRightButtonTextColor(R.color.theme_color)
            .setRightButtonText(BaseApplication.getInstance().getString(R.string.ok_btn))
    }

    fun onClick() {
        // An offline device stops here after the alert, so the protection dialog opens only for a
        // device reported online.
        if (device != null && !DeviceManager.getInstance()
                .isDeviceOnline(device!!.deviceId)
        ) {
            showOfflineDialog(activity!!)
            return
        }
        showProtectionDialog(device!!, activity!!)
    }
}
