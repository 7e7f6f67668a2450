package com.torrelia.framwork.network.manage

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.RetrofitManager
import com.torrelia.framwork.network.ApiUrl
import com.torrelia.framwork.network.model.UpdateFirmwareInfoResp
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Server look-ups that are not tied to one screen. Replies arrive on the main thread.
 */
class NetworkManager private constructor() {

    /**
     * Asks the update server (GET /update/updateinfo) for the newest firmware of the device.
     * Query: did = device id, type = device type code, version = current firmware version,
     * lang = app language code. The reply goes to onSuccess; a failed request to onError(-1).
     */
    fun requestFirmwareInfo(deviceId: String, callback: RequestCallBack<UpdateFirmwareInfoResp>?) {
        val map = HashMap<String, String>()
        map["did"] = deviceId
        val info = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo
        if (info != null) {
            info.deviceType?.let { map["type"] = it.intValue().toString() }
            info.deviceVersion?.let { map["version"] = it }
        }
        map["lang"] = ZJUtil.getCurLanguage().toString()
        RetrofitManager.getInstance().createRetrofitForType("BaseUrl").create(ApiUrl::class.java)
            .getUpdateInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UpdateFirmwareInfoResp> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(resp: UpdateFirmwareInfoResp) {
                    callback?.onSuccess(resp)
                }

                override fun onError(e: Throwable) {
                    callback?.onError(-1)
                }

                override fun onComplete() {}
            })
    }

    companion object {
        @Volatile
        private var instance: NetworkManager? = null

        @JvmStatic
        fun getInstance(): NetworkManager =
            instance ?: synchronized(this) { instance ?: NetworkManager().also { instance = it } }
    }
}
