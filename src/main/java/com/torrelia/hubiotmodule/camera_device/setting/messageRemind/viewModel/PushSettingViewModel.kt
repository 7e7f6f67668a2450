/*
 * Holds one device's doorbell push settings in memory and writes changes through the SDK's
 * doorbell service. The single shared instance is reached through get, which also sets the device
 * id that every later load and save uses. loadPushSettings fills the cached fields from the
 * service, and the plain getters and setters let screens edit them. The save methods forward
 * changes with the caller's callback; only savePushInterval also tracks requests still in flight,
 * in pendingCount.
 */
package com.torrelia.hubiotmodule.camera_device.setting.messageRemind.viewModel

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.hubiotmodule.R

/**
 * The private constructor means instances come only from get.
 */
class PushSettingViewModel private constructor() {

    private var doorbellManager: DoorbellManager? = null
    private var isPushOn = false
    /**
     * Defaults to text push until loadPushSettings reads the device value.
     */
    private var pushType: Int = PushTypeEnum.PUSH_TXT.intValue()

    // 推送间隔（分钟）
    private var pushIntervalMinutes = 1

    /**
     * Stays null until loadPushSettings gets a non-null device param, which substitutes
     * defaultPushTimeParam when the device has no window.
     */
    private var pushTimeParam: DoorbellManager.PushTimeParam? = null

    private var alarmPolicyList: List<AlarmPolicyBean>? = null
    private var alarmPolicy: AlarmPolicyBean? = null
    /**
     * Changed only through setModified; no save method here sets or clears it.
     */
    private var isModified = false

    /**
     * Number of savePushInterval requests still waiting for a callback.
     */
    private var pendingCount = 0

    init {
        // The cast throws if the service is null or of another type, so the first get would fail.
        doorbellManager = ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
    }

    companion object {
        private var instance: PushSettingViewModel? = null
        private var deviceId: String? = null

        fun get(deviceID: String): PushSettingViewModel {
            if (instance == null) {
                synchronized(PushSettingViewModel::class.java) {
                    if (instance == null) {
                        instance = PushSettingViewModel()
                    }
                }
            }
            // Overwrites the shared device id on every call. The single instance therefore serves
            // whichever device was passed last, and its cached fields keep their values until the
            // next load or set.
            deviceId = deviceID
            return instance!!
        }
    }

    fun isPushOn(): Boolean {
        return isPushOn
    }

    fun setPushOn(pushOn: Boolean) {
        isPushOn = pushOn
    }

    fun getPushType(): Int {
        return pushType
    }

    fun setPushType(pushType: Int) {
        this.pushType = pushType
    }

    fun getPushIntervalMinutes(): Int {
        return pushIntervalMinutes
    }

    fun setPushIntervalMinutes(interval: Int) {
        pushIntervalMinutes = interval
    }

    fun getPushTimeParam(): DoorbellManager.PushTimeParam? {
        return pushTimeParam
    }

    fun setPushTimeParam(param: DoorbellManager.PushTimeParam?) {
        pushTimeParam = param
    }

    fun loadPushSettings() {
        val param = doorbellManager?.getDoorbellParam(deviceId)
        // A null param from the service leaves every cached field as it was.
        if (param != null) {
            pushType = param.pushType
            isPushOn = (pushType != PushTypeEnum.CLOSE.intValue())

            val interval = param.pushInterval
            // The device stores seconds, and this converts them to minutes with a floor of 1. For
            // example, 300 gives 5, while 0 or 45 gives 1.
            pushIntervalMinutes = if (interval == 0 || interval / 60 == 0) 1 else interval / 60

            pushTimeParam = param.pushTimeParam
            if (pushTimeParam == null) {
                pushTimeParam = defaultPushTimeParam()
            }
        }
    }

    fun buildPushIntervalList(selectPushInternal: Int): MutableList<PublicLayoutBean> {
        val array = BaseApplication.getInstance().resources
            .getStringArray(R.array.push_time_internal)
        val volumeList: MutableList<PublicLayoutBean> = ArrayList()

        for (i in array.indices) {
            // The first and last entries get different leading flags and no index. Only the middle
            // entries carry their array index and can be selected.
            if (i == 0) {
                volumeList.add(PublicLayoutBean(true, false, array[i], false))
            } else if (i == array.size - 1) {
                volumeList.add(PublicLayoutBean(false, true, array[i], false))
            } else {
                val volumeBean = PublicLayoutBean(false, false, array[i], false, i)
                // Indexes 1 to 4 match intervals of 1, 5, 10 and 30 minutes. For example, 10
                // selects index 3, and any other value selects nothing.
                if (i == 1 && selectPushInternal == 1) {
                    volumeBean.isSelect = true
                } else if (i == 2 && selectPushInternal == 5) {
                    volumeBean.isSelect = true
                } else if (i == 3 && selectPushInternal == 10) {
                    volumeBean.isSelect = true
                } else if (i == 4 && selectPushInternal == 30) {
                    volumeBean.isSelect = true
                }
                volumeList.add(volumeBean)
            }
        }
        return volumeList
    }

    fun savePushType(type: Int, callback: IResultCallback) {
        doorbellManager?.setPushType(deviceId, type, callback)
    }

    fun savePushInterval(minutes: Int, callback: IResultCallback) {
        // Reverses the load conversion: 1 minute is sent as 0 seconds, and 5 minutes as 300.
        val seconds = if (minutes == 1) 0 else minutes * 60
        ZJLog.d("setPushTimeInterval", "pushInternal = $seconds")
        // Incremented before the request, so getPendingCount includes it while the callback is
        // outstanding.
        pendingCount++
        doorbellManager?.setPushInterval(deviceId, seconds, object : IResultCallback {
            override fun onError(err: Int) {
                // A finished request, failed or successful, lowers pendingCount.
                pendingCount--
                callback.onError(err)
            }

            override fun onSuccess() {
                pendingCount--
                callback.onSuccess()
            }
        })
    }

    fun savePushTimeParam(selectPushTime: DoorbellManager.PushTimeParam, callback: IResultCallback) {
        // Passes the result straight through and, unlike savePushInterval, leaves pendingCount
        // alone.
        doorbellManager?.setPushTimeParam(deviceId, selectPushTime, object : IResultCallback {
            override fun onError(err: Int) {
                callback.onError(err)
            }

            override fun onSuccess() {
                callback.onSuccess()
            }
        })
    }

    fun defaultPushTimeParam(): DoorbellManager.PushTimeParam {
        val param = DoorbellManager.PushTimeParam()
        param.startTime = 0
        // 0 to 86400 seconds with weekFlag 127 is the same whole-day window that the settings
        // activity checks for.
        param.endTime = 24 * 60 * 60
        param.spanFlag = false
        param.weekFlag = 127
        return param
    }

    fun isModified(): Boolean {
        return isModified
    }

    fun setModified(modified: Boolean) {
        isModified = modified
    }

    fun getPendingCount(): Int {
        return pendingCount
    }
}
