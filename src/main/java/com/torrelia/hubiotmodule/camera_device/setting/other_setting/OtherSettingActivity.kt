/*
 * Shows a camera device's other-settings screen and routes taps to ownership transfer, network
 * info, time zone, log sending and reboot. onCreate reads groupId and deviceId from the launch
 * intent before initView, which needs deviceId to query the SDK for the device's info and to hide
 * rows that the device type or SDK version does not support. Each tap rebuilds the activity intent
 * with those two IDs and forwards it to the target screen. Log sending and reboot first wake a
 * sleeping device; ZipLogThread and ResetDialogCallback call back into this activity to finish
 * those flows and close the progress dialog.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.tools.AppInstallUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.LogExporter
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity

import java.io.File

class OtherSettingActivity : BasicActivity() {
    private var transferEquipmentLayout: View? = null
    private var networkSettingLayout: View? = null
    private var timeAndDateLayout: View? = null
    private var restartDevice: View? = null
    private var deviceId: String? = null
    private var groupId: String? = null
    private var sendLogcatLayout: View? = null

    private fun initData() {
        groupId = intent.getStringExtra("groupId")
        deviceId = intent.getStringExtra("deviceId")
    }

    private fun initView() {
        transferEquipmentLayout = findViewById(R.id.transfer_equipment_layout)
        networkSettingLayout = findViewById(R.id.network_setting_layout)
        timeAndDateLayout = findViewById(R.id.time_and_date_layout)
        restartDevice = findViewById(R.id.restart_device)
        sendLogcatLayout = findViewById(R.id.send_logcat_layout)
        val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
        // The log row is hidden whenever DeviceUtils reports no log collection support, before the
        // device-type rules below are applied.
        val supportCollectLog = DeviceUtils.isSupportCollectLog(deviceInfo.sdkVersion, deviceId)
        if (!supportCollectLog) sendLogcatLayout?.visibility = View.GONE
        // Split and single doorbells lose the restart, date/time and log rows plus the line4
        // divider; PICTURE_DOORBELL loses only restart; every other type keeps whatever the log
        // check left visible.
        when (deviceInfo.deviceType) {
            DeviceTypeEnum.DOORBELL_SPLIT, DeviceTypeEnum.DOORBELL_SINGLE -> {
                findViewById<View>(R.id.line4).visibility = View.GONE
                restartDevice?.visibility = View.GONE
                timeAndDateLayout?.visibility = View.GONE
                sendLogcatLayout?.visibility = View.GONE
            }

            DeviceTypeEnum.PICTURE_DOORBELL -> {
                restartDevice?.visibility = View.GONE
            }

            else -> {}
        }
        // The activity itself listens on all five rows, and onClick tells them apart by view id.
        transferEquipmentLayout?.setOnClickListener(this)
        networkSettingLayout?.setOnClickListener(this)
        timeAndDateLayout?.setOnClickListener(this)
        restartDevice?.setOnClickListener(this)
        sendLogcatLayout?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Replaces the activity's own intent, so the later getIntent() calls return this object
        // holding only groupId and deviceId, and it is reused as the launch intent for the network
        // and time zone screens.
        intent = Intent()
        intent.putExtra("groupId", groupId)
        intent.putExtra("deviceId", deviceId)
        when (v.id) {
            R.id.transfer_equipment_layout -> {
                UmengManager.onEvent(this, "属主转移")
                // Resolved by name at runtime, so Class.forName throws if that class is not in the
                // app; this local intent copies the two IDs from this.intent.
                val intent = Intent(
                    this,
                    Class.forName("com.torrelia.care.viewer.setting.DeviceOwnerActivity")
                )
                intent.putExtras(this.intent)
                startActivity(intent)
            }

            R.id.network_setting_layout -> {
                val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo
                // Both branches launch with the same two-extra intent; only the way the target
                // class is obtained depends on DeviceUtils.isOldSdk.
                if (DeviceUtils.isOldSdk(deviceInfo.sdkVersion)) {
                    getIntent().setClass(
                        this,
                        Class.forName("com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity")
                    )
                } else getIntent().setClass(this, NetWorkInfoActivity::class.java)
                startActivity(getIntent())
            }

            R.id.time_and_date_layout -> {
                val timeZoneClass =
                    Class.forName("com.torrelia.care.viewer.setting.TimeZoneSettingActivity")
                UmengManager.onEvent(this, "日期与时间")
                getIntent().setClass(this, timeZoneClass)
                startActivityForResult(getIntent(), 4)
            }

            R.id.send_logcat_layout -> {
                UmengManager.onEvent(this, "发送日志")
                try {
                    // Opened before waking the device and closed by dismissDialog, either in the
                    // catch below or when ZipLogThread finishes.
                    progressDialogs()
                    DeviceManager.getInstance().awakeDeviceIfSleeping(
                        deviceId,
                        object : StartRequestCallback {
                            override fun onStart() {
                                // Local log directory from AppInstallUtils; it is the root both
                                // for device logs pulled below and for what LogExporter zips.
                                val logUrl=AppInstallUtils.getLogPath(this@OtherSettingActivity)
                                // Offline devices or devices without log collection only export the local logs
                                if(!DeviceManager.getInstance().isDeviceOnline(deviceId)) {
                                    startZipThread(LogExporter.getInstance(logUrl))
                                }else{
                                    val isSupportCollectLog=DeviceUtils.isSupportCollectLog(ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.sdkVersion,deviceId)
                                    // A supported online device first pulls its own logs into the
                                    // local directory, and zipping follows in
                                    // startCollectLogFile's callback.
                                    if(isSupportCollectLog){
                                        startCollectLogFile(logUrl)
                                    }else{
                                        startZipThread(LogExporter.getInstance(logUrl))
                                    }
                                }

                            }
                        })
                } catch (e: java.lang.Exception) {
                    dismissDialog()
                    KdToast.showFaildToast(R.string.no_email_client_msg)
                }
            }

            R.id.restart_device -> {
                // The confirmation dialog appears only once awakeDeviceIfSleeping calls onStart.
                DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId,object :StartRequestCallback{
                    override fun onStart() {
                        showResetCameraDialog()
                    }
                })
            }

            else -> {}
        }
    }

    /**
     * Confirm and cancel go to ResetDialogCallback; the dialog is shown first, then its title is
     * hidden, its buttons labelled and colored, and its content set.
     */
    private fun showResetCameraDialog() {
        val dialogHelper = DialogHelper.getInstance()
        dialogHelper.showDefaultDialog(this, ResetDialogCallback(dialogHelper, this))
        dialogHelper.setTitle("")
        dialogHelper.setTitleVisible(false)
        dialogHelper.setLeftButtonText(getString(R.string.cancel_btn))
        dialogHelper.setRightButtonText(getString(R.string.ok_btn))
        dialogHelper.setLeftButtonTextColor(R.color.color_007AFF)
        dialogHelper.setRightButtonTextColor(R.color.color_007AFF)
        dialogHelper.setContent(getString(R.string.restart_the_device))
    }

    private fun startCollectLogFile(logPath:String) {
        // For example, a logPath of /data/app_logs and a deviceId of abc give
        // /data/app_logs/log/abc; mkdirs also creates any missing parent folders.
        val savePath = logPath + "/log/" + deviceId
        val file = File(savePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).collectLogFile(
            file.absolutePath,
            object : IResultCallback {
                // Both outcomes zip and email the logs, so a failed device collection still sends
                // the local logs.
                override fun onError(code: Int) {
                    startZipThread(LogExporter.getInstance(logPath))
                }

                override fun onSuccess() {
                    startZipThread(LogExporter.getInstance(logPath))
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.other_setting_activity)
        setTitleContent(R.string.setting_device_other)
        initData()
        initView()
    }

    /**
     * The catch covers only creating and starting the thread; errors inside ZipLogThread.run never
     * reach it.
     */
    fun startZipThread(zipUtil: LogExporter) {
        try {
            ZipLogThread(zipUtil,this).start()
        } catch (e: java.lang.Exception) {
            dismissDialog()
            e.printStackTrace()
            ZJLog.e("OtherSEttingActivity", "$e")
        }
    }

    /**
     * Called by ResetDialogCallback after it opened the progress dialog; both outcomes close it,
     * and a failure also shows a request-failed toast.
     */
    internal fun rebootDevice() {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
            .rebootDevice(object : IResultCallback {
                override fun onError(code: Int) {
                    dismissDialog()
                    KdToast.showFaildToast(R.string.warnning_request_failed)
                }

                override fun onSuccess() {
                    dismissDialog()
                }
            })
    }
}
