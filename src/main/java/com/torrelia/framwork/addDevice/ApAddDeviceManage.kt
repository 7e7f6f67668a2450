/*
 * Drives adding a device over a direct AP connection through the SDK's activator. startDirect
 * builds and starts the activator, requestWiFiList asks it for the device's Wi-Fi networks, and
 * startConfig sends the chosen network. Until startConfig supplies a success callback, errors go
 * to the callback passed to startDirect; after that they go to the success callback. Once the
 * direct link succeeds, a coroutine pings the device every 5000 ms, and the shared keepAlive flag
 * ends that loop when activation succeeds or stopActivation runs. requestWiFiList and startConfig
 * do nothing while no activator exists, so startDirect must run first.
 */
package com.torrelia.framwork.addDevice

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener
import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AddDeviceSuccessCallback
import com.torrelia.framwork.callback.ApDirectCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ApAddDeviceManage {
    /**
     * Set by startConfig and cleared by startDirect; whether it is null decides where onError
     * reports.
     */
    private var successCallback: AddDeviceSuccessCallback? = null
    /**
     * Set by requestWiFiList and read by the listener's onGetWiFiList, so a list arriving before
     * any request reaches an uninitialized lateinit.
     */
    private lateinit var wifiListCallback: WiFiListCallback

    private var activator: IZJAPDirectActivator? = null

    private var keepAliveJob: Job? = null

    /**
     * Holds the most recent list the activator reported; it is written through instance from the
     * listener.
     */
    private lateinit var wifiList: List<WiFiBean>

    /**
     * keepAlive sits in the companion, so it is one flag for the whole class. It is volatile so a
     * write from a listener thread is seen by the loop running on Dispatchers.Default.
     */
    companion object {
        // The synchronized lazy creates one instance on first access, even when several threads
        // reach it at once.
        val instance: ApAddDeviceManage by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED
        ) {
            ApAddDeviceManage()
        }

        //是否保持活跃
        @Volatile
        private var keepAlive = true
    }

    interface WiFiListCallback {
        fun onGetWiFiList(list: List<WiFiBean>)
    }

    fun startKeepAlive(deviceID: String) {
        // The flag is reset and any earlier loop is cancelled, so each call leaves at most one
        // loop running.
        keepAlive = true
        keepAliveJob?.cancel()

        val device = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        //不用一直保活的话，请注释
        if (device.deviceInfo.awakeAbility != AwakeAbilityEnum.REMOTE_AWAKE) {
            // Only devices whose awake ability is not REMOTE_AWAKE get the loop. For other devices
            // the cancelled earlier job stays in keepAliveJob.
            keepAliveJob = CoroutineScope(Dispatchers.Default).launch {
                while (true) {
                    // The flag is checked before each wait, not after it. If it turns false 2 s
                    // into a 5 s delay, one more getZoneAndTime is still sent, and the loop breaks
                    // on the next pass.
                    if (!keepAlive) {
                        break
                    }
                    delay(5000)
                    //保活
                    ZJViewerSdk.getInstance().newDeviceInstance(deviceID).getZoneAndTime(null);
                }
            }
        }
    }
    fun stopActivation(){
        // Clearing the flag ends the loop at its next check. The activator is stopped but keeps
        // its reference.
        setKeepAlive(false)
        activator?.stop()
    }

    fun setKeepAlive(keepAlive: Boolean) {
        ApAddDeviceManage.keepAlive = keepAlive
    }

    /**
     * 获取wifi列表
     */
    fun requestWiFiList(callback: WiFiListCallback){
        // The callback is stored before the request because the list arrives later, through the
        // listener's onGetWiFiList.
        wifiListCallback = callback
        activator?.getWiFiList()
    }

    /**
     * AP模式直连
     */
    fun startDirect(groupId: String, apDirectCallback: ApDirectCallback) {
        "lkdsfjlk  groupId = ${groupId}".d
        // Drops the callback from any earlier run, so errors go to apDirectCallback until
        // startConfig sets a new one.
        successCallback = null
        val builder = APDirectActivatorBuilder().apply {
            context = BaseApplication.getInstance()
            setGroupId(groupId)
            // 2 * 60 * 1000 gives 120000.
            timeOut = (2 * 60 * 1000).toLong()
            listener = object : IAPDirectActivatorListener {

                override fun onError(errorCode: Int) {
                    ZJLog.e("ApAddDeviceManage", "onError errorCode:$errorCode")
                    // Once startConfig has run, errors go only to the success callback, not to
                    // apDirectCallback.
                    if (successCallback != null) {
                        successCallback!!.onError(errorCode)
                    } else {
                        apDirectCallback.onError(errorCode)
                    }
                }

                override fun onConnectWiFi(deviceId: String, license: String) {
                    ZJLog.e("ApAddDeviceManage", "onConnectWiFi deviceId:$deviceId")
                }

                override fun onActiveSuccess(deviceId: String) {
                    ZJLog.i("ApAddDeviceManage", "onActiveSuccess deviceId:$deviceId")
                    // Activation is finished, so the keep-alive loop exits at its next check.
                    setKeepAlive(false)
                    successCallback?.addDeviceSuccess(deviceId)
                }

                override fun onDirectSuccess(deviceId: String) {
                    ZJLog.i("ApAddDeviceManage", "onDirectSuccess deviceId:$deviceId")
                    // The keep-alive loop starts before the caller hears of success, so pings are
                    // already scheduled when the caller moves on to the Wi-Fi steps.
                    startKeepAlive(deviceId)
                    apDirectCallback.onDirectSuccess(deviceId)
                }

                override fun onAddedByOther(deviceId: String, ownerId: String) {
                    ZJLog.e(
                        "ApAddDeviceManage",
                        "onAddedByOther deviceId:$deviceId, ownerId:$ownerId"
                    )
                    successCallback?.onAddedByOther(deviceId, ownerId)
                }

                override fun onAddedBySelf(deviceId: String, ownerId: String) {
                    ZJLog.e(
                        "ApAddDeviceManage",
                        "onAddedBySelf deviceId:$deviceId, ownerId:$ownerId"
                    )
                    successCallback?.onAddedBySelf(deviceId, ownerId)
                }

                override fun onGetWiFiList(list: List<WiFiBean>) {
                    ZJLog.i("ApAddDeviceManage", "onGetWiFiList = ${list.size}")
                    wifiListCallback.onGetWiFiList(list)
                    instance.wifiList = list
                }
            }
        }
        // Each call builds a new activator and replaces the earlier one. The old one is
        // stopped here.
        activator?.stop()
        activator = ZJViewerSdk.getInstance().activatorFactory.newAPDirectActivator(builder)
        //开始ap直连
        activator?.startDirect()
    }

    /**
     * 配置wifi
     */
    fun startConfig(ssid: String, password: String?,callback: AddDeviceSuccessCallback){
        // The callback is stored before configuring so that activation results, and any later
        // errors, reach it instead of apDirectCallback.
        successCallback = callback

        activator?.startConfig(ssid, password)
    }

}
