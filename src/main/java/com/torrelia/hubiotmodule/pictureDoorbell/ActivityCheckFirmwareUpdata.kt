/*
 * Waits for a camera device to be ready, asks the SDK to start a firmware upgrade, and opens the
 * upgrade screen once that request succeeds. The first start comes either from the 3-second check
 * scheduled in onStart or from a device-state event on the bus. Both need a power level above 50
 * and the CANUSE state, and the isRequest flag lets only the earlier one go ahead. A failed start
 * is retried through requestCount, and the latest SDK task is cancelled in onDestroy. Separately,
 * tapping the update log fetches and shows the firmware version and its notes.
 */
package com.torrelia.hubiotmodule.pictureDoorbell

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.DeviceStateEvent
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.network.manage.NetworkManager
import com.torrelia.framwork.network.model.UpdateFirmwareInfoResp
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.databinding.ActivityCheckFirmwareUpdataBinding

/**
 * 检查固件升版本
 *
 */

class ActivityCheckFirmwareUpdata : BasicActivity() {

    private var dataBinding: ActivityCheckFirmwareUpdataBinding? = null
    private var mDeviceId: String? = null
    /**
     * Holds the latest startUpgrade call; each retry replaces it.
     */
    private var startUpgradeRequest: ITask? = null

    /**
     * Retries left after a failed start. It is reset to 3 on success or once the retries are used
     * up.
     */
    private var requestCount = 3;

    /**
     * Set before the first start so the bus handler and the delayed check in lowPowerWarning do
     * not both start the upgrade. No shown code clears it.
     */
    private var isRequest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_check_firmware_updata,
            null,
            false
        )



        dataBinding?.apply {
            this.run {
                setActivity(this@ActivityCheckFirmwareUpdata)
            }
        }

        setContentView(false, dataBinding!!.root)

        initData()

        // Each state event for this device reads the current power level from the SDK. The upgrade
        // starts on the first such event that finds the device usable with more than 50 power
        // while no request has been made.
        Bus.observe<DeviceStateEvent>().subscribe {

            it?.let {

                if (it.deviceId == mDeviceId){
                    val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).deviceInfo
                    val powerLevel = deviceInfo.powerLevel


                    "it.deviceid = ${it.deviceId}  mDeviceId = $mDeviceId  deviceState = ${it.deviceState}  powerLevel = $powerLevel"

                    if (!isRequest && powerLevel > 50 && it.deviceState == DeviceStatusEnum.CANUSE.intValue()) {
                        isRequest = true
                        startUpgradeActivity()
                    }
                }


            }


        }.registerInBus(this)

    }

    private fun startUpgradeActivity() {
        "requestCount = ${requestCount}"

        startUpgradeRequest = ZJViewerSdk.getInstance().newOtaInstance(mDeviceId).startUpgrade(object:
            IResultCallback {
            override fun onError(errorCode: Int) {
                "requestCount = ${requestCount}  errorCode = $errorCode "

                // Trace: starting from 3, failures lead to retries as the count falls to 2, 1 and
                // 0. The next failure resets the count to 3 without retrying, so there are at most
                // four attempts in all.
                if (requestCount > 0) {

                    handler.postDelayed({
                        // The count drops only when the delayed block runs. If the device is not
                        // usable at that moment, no new attempt is made and the count is not
                        // reset.
                        requestCount--
                        if (DeviceStatusEnum.CANUSE.intValue() == DeviceManager.getInstance()
                                .getDeviceStatus(mDeviceId)
                        ) {
                            startUpgradeActivity()
                        }
                    }, 1000L)
                }else{
                    requestCount = 3;
                }
            }

            override fun onSuccess() {
                // Restores the retry budget for any later start.
                requestCount = 3;
                "requestCount = ${requestCount}  onSuccess "

                val deviceStatus = DeviceManager.getInstance().getDeviceStatus(mDeviceId)
                // The upgrade screen opens only when the device is neither asleep nor offline;
                // otherwise this screen stays open.
                if (deviceStatus != DeviceStatusEnum.SLEEP.intValue() && deviceStatus != DeviceStatusEnum.OFFLINE.intValue()){
                    // The upgrade screen is looked up by class name at run time and is told this
                    // is not an old device.
                    val clazz = Class.forName("com.torrelia.care.viewer.upgrade.UpgradeFirmwareActivity")
                    val intent = Intent(this@ActivityCheckFirmwareUpdata, clazz)
                    intent.putExtra("deviceId", mDeviceId)
                    intent.putExtra("upgrade_old_device", false)
                    startActivity(intent)
                    finish()
                }

            }

        })
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.update_log ->{
                requestUpdateInfo()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the most recent upgrade request, if one was made.
        startUpgradeRequest?.cancelRequest()
    }

    override fun onStart() {
        super.onStart()

        /**
         * 电量状态判断
         */
        lowPowerWarning()
    }

    /**
     * Shows a progress dialog, then fetches firmware info for the device; the dialog is dismissed
     * on success or error. With an empty device id, no request is sent.
     */
    fun requestUpdateInfo() {
        progressDialogs()

        if (!TextUtils.isEmpty(mDeviceId)){
            NetworkManager.getInstance().requestFirmwareInfo(mDeviceId!!, object :
                RequestCallBack<UpdateFirmwareInfoResp> {
                // Created once per request, so notes from earlier taps do not pile up.
                var sb = StringBuffer()

                override fun onSuccess(t: UpdateFirmwareInfoResp?) {
                    dismissDialog()
                    // A null response only closes the progress dialog.
                    t?.let {
                        DialogHelper.getInstance().showUpdateDialog(
                            this@ActivityCheckFirmwareUpdata,
                            DialogHelper.UpdateInfo().apply {
                                deviceId = mDeviceId!!
                                // The update dialog is for reading only: its button is hidden and
                                // both callbacks do nothing.
                                isButtonVisible = false
                                firmwareVersion = it.data.version
                                it.data.updateinfo?.let { infos ->

                                    if (infos.isNotEmpty()) {
                                        // Appends each entry's first component on its own line.
                                        infos.forEach { info ->
                                            sb.append(
                                                """
                        ${info.component1()}
                        
                        """.trimIndent()
                                            )
                                        }
                                    }
                                }

                                versionInfo = sb.toString()
                            },
                            object : DialogUtilCallBack {
                                override fun onConfirm() {
                                }

                                override fun onCancel() {
                                }
                            }
                        )
                    }
                }

                override fun onError(errorCode: Int) {
                    dismissDialog()
                }

            })
        }



    }

    private fun initData() {
        mDeviceId = intent.getStringExtra("deviceId")
    }

    private fun lowPowerWarning() {
        val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).deviceInfo
        val powerLevel = deviceInfo.powerLevel

        // At 50 or below, a warning is shown and confirming it closes the screen; no upgrade is
        // started from this branch.
        if(powerLevel <= 50){
            DialogHelper.getInstance().apply {

                showDefaultDialog(this@ActivityCheckFirmwareUpdata,
                    object :
                        DialogUtilCallBack {
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {

                        }

                    })

                setContent(getString(R.string.low_battery_updating))
                setTitle(getString(R.string.alert_title))

                setLeftButtonVisible(false)
                setRightButtonText(getString(R.string.ok_btn))
                setRightButtonTextColor(R.color.color_007AFF)

            }
        }else{

            // Above 50, waits 3 seconds and starts the upgrade if the device is usable and no
            // start has happened yet. onStart runs again each time the screen comes back to the
            // foreground, so this check can be scheduled more than once.
            handler.postDelayed({

                if (!isRequest && DeviceStatusEnum.CANUSE.intValue() == DeviceManager.getInstance().getDeviceStatus(mDeviceId)) {
                    isRequest = true
                    startUpgradeActivity()
                }

            }, 3000L)

        }

    }
}
