/*
 * Requests a device's data plan over Retrofit and hands the response either to a view-binding
 * observer or to a plain callback. Both paths build the ApiUrl service from one shared Retrofit
 * instance, call the API off the main thread and deliver the result on the main thread. The
 * companion supplies one instance per process through SingletonHolder. It also holds the response
 * code that counts as success.
 */
package com.torrelia.framwork.manager

import android.content.Context
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.torrelia.framwork.DeviceViewHolder
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.network.ApiUrl
import com.torrelia.framwork.network.calback.RequestCallBack
import com.torrelia.framwork.network.bean.DataPlanInformationResp
import com.torrelia.framwork.utiles.SingletonHolder
import app.config.ServerUrls
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetWorkManager(private val context: Context) {
    /**
     * Built once per instance, with the base URL from ServerUrls, Gson for bodies and RxJava2 call
     * adapters so the API returns observables.
     */
    var retrofit: Retrofit =
        Retrofit
            .Builder()
            .baseUrl(ServerUrls.baseDomain())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    fun bindDataPlan(
        deviceConfig: DeviceConfig,
        device: NetworkBean,
        holder: DeviceViewHolder,
        map: Map<String, String>,
    ) {
        deviceConfig.deviceInfo
        // The response is observed on the main thread because DeviceDataPlanObserver changes views
        // directly. The map is passed to the API as its request parameters.
        retrofit.create(ApiUrl::class.java)
            .getDataPlanInformation(map)
            .subscribeOn(
                Schedulers.io(),
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeviceDataPlanObserver(device, holder, deviceConfig))
    }

    fun fetchDataPlan(
        map: Map<String, String>,
        callback: RequestCallBack<DataPlanInformationResp>,
    ) {
        // The same pipeline as bindDataPlan, but the response goes to the caller's callback
        // instead of a view holder.
        retrofit.create(ApiUrl::class.java)
            .getDataPlanInformation(map)
            .subscribeOn(
                Schedulers.io(),
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(DataPlanObserver(callback))
    }

    /**
     * successCode is a mutable var, so changing it changes which responses DeviceDataPlanObserver
     * treats as valid plan data.
     */
    companion object : SingletonHolder<NetWorkManager, Context>(::NetWorkManager) {
        @set:JvmName("setSuccessCode")
        @get:JvmName("getSuccessCode")
        var successCode = "1000"
    }
}
