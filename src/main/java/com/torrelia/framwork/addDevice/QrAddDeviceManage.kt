/*
 * Runs QR-code device adding through the SDK activator and, for doorbells, pushes default settings
 * afterwards. createQrCode builds a new builder and activator and reports to its own per-call
 * callback. successCallback, set by startQrActivator, also receives the results. startQrActivator
 * reuses the stored activator when one exists, and stop clears it so the next call builds a new
 * one. scheduleDoorbellCheck posts a DoorbellStartTask on the main looper. The task wakes the
 * device and, once its status is usable, sends settings. A non-usable status or a command error
 * reposts the task after 1000 ms while retryCount stays above zero.
 */
package com.torrelia.framwork.addDevice

import android.os.Handler
import android.os.Looper
import com.evlevio.smarthome.viewer.api.IZJViewerDevice
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AddDeviceSuccessCallback
import com.torrelia.framwork.callback.QRAddShowCodeCallBack
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager

class QrAddDeviceManage {
    /**
     * Kept after createQrCode so startQrActivator can reuse it; startQrActivator creates an empty
     * one only when none exists.
     */
    var builder: QRActivatorBuilder? = null
    private var qrActivator: IZJQRActivator? = null

    companion object {
        private var instance: QrAddDeviceManage? = null

        @JvmStatic
        fun getInstance(): QrAddDeviceManage {
            // The first check skips the lock once the instance exists. The second check, inside
            // the lock, keeps racing first callers from creating two instances.
            instance ?: synchronized(QrAddDeviceManage::class.java)
            {
                instance ?: QrAddDeviceManage().also {
                    instance = it
                }
            }
            return instance!!
        }
    }

    //门铃指令发送是否成功的回调
    var resultCallback: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
        }

        override fun onError(i: Int) {
            if (retryCount > 0) {
                retryCount--
                retryTask?.let {
                    handler?.postDelayed(it, 1000)
                }
            }
        }
    }


    /**
     * Set when activation succeeds. stop resets activated but leaves deviceId as it was.
     */
    private var activated = false
    private var deviceId = ""
    /**
     * Created on the first doorbell check, bound to the main looper, so retry tasks run on the
     * main thread.
     */
    private var handler: Handler? = null
    private var retryTask: Runnable? = null
    /**
     * Shared by resultCallback and DoorbellStartTask; either path decrements it before reposting.
     */
    private var retryCount = 0


    //清除二维码页面
    fun stop() {
        // Configuration is stopped before the reference is dropped, and the callback is cleared
        // too, so later events from the old activator reach only the per-call callback.
        qrActivator?.stopConfig()
        successCallback = null
        qrActivator = null
        activated = false
    }


    /**
     * 新增生成二维码
     */
    fun createQrCode(
        onlySetWifi: Boolean,
        is4GCamera: Boolean,
        groupId: String,
        groupToken: String,
        timeOut: Long,
        ssid: String,
        password: String,
        callBack: QRAddShowCodeCallBack
    ): IZJQRActivator {
        ///是否同时添加-》true仅配网 false可一键添加
        ///ssid和password设置为空 )
        builder = QRActivatorBuilder()
        // Each call replaces builder and qrActivator with new ones, so the listener below is bound
        // to this call's callBack.
        builder?.context = BaseApplication.getInstance()
        builder?.setGroupId(groupId)
        builder?.setGroupToken(groupToken)
        // is4GCamera:判断是不是4g设备 如果是不用传ssid password否则就传
        if (is4GCamera) {
            // 4G cameras get no ssid, password or onlySetWiFi; those apply only on the Wi-Fi
            // branch.
            builder?.set4GCamera(is4GCamera)
        } else {
            builder?.ssid = ssid
            builder?.setPassword(password)
            builder?.onlySetWiFi = onlySetWifi
        }
        // Only zero is replaced: a timeOut of 0 becomes 60, while 120 is passed through as 120.
        builder?.timeOut = if (timeOut == 0L) 60 else timeOut
        builder?.listener = object : IQRActivatorListener {
            override fun onError(errorCode: Int) {
                ZJLog.d("qrAddDevice", "onError = " + errorCode + "  " + successCallback)
                // Errors go to both receivers: this call's callBack first, then successCallback if
                // startQrActivator set one.
                callBack.onError(errorCode)
                successCallback?.onError(errorCode)
            }

            override fun onQRCodeSuccess(qrcode: String) {
                ZJLog.d("qrAddDevice", "onQRCodeSuccess = " + qrcode)
                callBack.onQRCodeSuccess(qrcode)
            }

            override fun onConnectWiFi(deviceId: String, license: String) {

            }

            override fun onActiveSuccess(deviceId: String) {
                // The state is recorded before either callback runs, so code reacting to the
                // success already sees activated and deviceId set.
                this@QrAddDeviceManage.activated = true
                this@QrAddDeviceManage.deviceId = deviceId
                ZJLog.d(
                    "qrAddDevice",
                    "onActiveSuccess = " + deviceId + "  " + successCallback
                )
                successCallback?.addDeviceSuccess(deviceId)
                callBack.addDeviceSuccess(deviceId)
            }

            override fun onAddedByOther(deviceId: String, ownerId: String) {
                ZJLog.d(
                    "qrAddDevice",
                    "onAddedByOther = " + deviceId + " ownerID = " + ownerId + "   " + successCallback
                )
                successCallback?.onAddedByOther(deviceId, ownerId)
                callBack.onAddedByOther(deviceId, ownerId)
            }

            override fun onAddedBySelf(deviceId: String, ownerId: String) {
                ZJLog.d(
                    "qrAddDevice",
                    "onAddedBySelf = " + deviceId + " ownerID = " + ownerId + "    " + successCallback
                )
                successCallback?.onAddedBySelf(deviceId, ownerId)
                callBack.onAddedBySelf(deviceId, ownerId)
            }
        }
        val activatorFactory = ZJViewerSdk.getInstance().activatorFactory
        // builder was assigned above, so the non-null assertion holds unless another thread resets
        // it in between.
        qrActivator = activatorFactory.newQRActivator(builder!!)
        qrActivator?.createQRCode()
        // The same object stays in qrActivator, so stop can end it later.
        return qrActivator!!
    }

    /**
     * Vr二维码生成
     */
    private var successCallback: AddDeviceSuccessCallback? = null
    /**
     * When an activator already exists, this only updates the timeout on the stored builder and
     * swaps successCallback; the existing activator is returned unchanged.
     */
    fun startQrActivator(timeOut: Long, addLisener: AddDeviceSuccessCallback): IZJQRActivator? {
        if (builder == null) {
            builder = QRActivatorBuilder()
        }
        builder?.timeOut = (timeOut)
        successCallback = addLisener
        // A new activator is built from the stored builder only when none is held, for example
        // after stop.
        if (qrActivator == null) {
            val activatorFactory = ZJViewerSdk.getInstance().activatorFactory
            qrActivator = activatorFactory.newQRActivator(builder!!)
            qrActivator?.createQRCode()
        }
        return qrActivator
    }

    fun scheduleDoorbellCheck(deviceID: String) {
        val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).deviceInfo
        val deviceType = deviceInfo.deviceType
        // Only the two doorbell types are scheduled; any other device type returns without posting
        // anything.
        if (deviceType == DeviceTypeEnum.DOORBELL_SPLIT ||
            deviceType == DeviceTypeEnum.DOORBELL_SINGLE
        ) {
            // The handler is set up on the first call. Each call gets a task for its device ID
            // and 10 retries.
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            retryTask = DoorbellStartTask(deviceID)
            retryCount = 10
            // The first attempt runs after 1000 ms. If every run sees a non-usable status, the
            // task runs 11 times in all: the first run plus 10 retries.
            handler?.postDelayed(retryTask!!, 1000)
        }
    }

    private inner class DoorbellStartTask(private val deviceId: String) : Runnable {
        /**
         * The device and doorbell manager are looked up once, when the task is built, and reused
         * on every retry.
         */
        private val device: IZJViewerDevice =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
        private val doorbellManager: DoorbellManager =
            ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager

        override fun run() {
            // The status is read only inside onReady, after awakeDeviceIfSleeping has had a chance
            // to wake the device.
            DeviceManager.getInstance().awakeDeviceIfSleeping(
                deviceId,
                object : StartRequestCallback {
                    override fun onReady() {
                        val state = DeviceManager.getInstance()
                            .getDeviceStatus(deviceId)
                        "state = ${state}".d
                        // The status is compared with the CANUSE int value. A usable device gets
                        // both commands, and further runs then happen only through resultCallback
                        // errors.
                        if (state == DeviceStatusEnum.CANUSE.intValue()) {
                            doorbellManager?.setDefaultParam(
                                deviceId,
                                0,
                                80,
                                10,
                                10,
                                0,
                                resultCallback
                            )
                            device?.setWaitSleepTime(5, resultCallback)
                        } else if (retryCount > 0) {
                            // A non-usable status uses one retry and reposts after 1000 ms. At
                            // zero the task stops without reporting anything.
                            retryCount--
                            retryTask?.let {
                                handler?.postDelayed(it, 1000)
                            }
                        }
                    }

                }
            )
        }

    }
}
