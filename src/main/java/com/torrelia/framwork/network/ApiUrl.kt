/*
 * Declares Retrofit endpoints: the two Call-returning POSTs take their URL per call through @Url,
 * while the rest use fixed paths resolved against the client's base URL and return RxJava
 * Observables. The GET methods send their map entries as query parameters, and the POST methods
 * serialize their body object.
 */
package com.torrelia.framwork.network

import com.torrelia.framwork.bean.cloud.SuborderRespBean
import com.torrelia.framwork.network.bean.CloudServiceByOrderReq
import com.torrelia.framwork.network.bean.HumanOwnerReq
import com.torrelia.framwork.network.bean.HumanOwnerResp
import com.torrelia.framwork.network.model.AdvertisingRequst
import com.torrelia.framwork.network.model.AdvertisingResp
import com.torrelia.framwork.network.bean.DataPlanInformationResp
import com.torrelia.framwork.network.model.GetGoodsNameResp
import com.torrelia.framwork.network.model.UpdateFirmwareInfoResp
import com.torrelia.framwork.network.model.UserPointsQueryReq
import com.torrelia.framwork.network.model.UserPointsQueryResp

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiUrl {

    /**
     * The urls argument is resolved against the base URL, so an absolute URL replaces it entirely.
     */
    @POST
    fun postHumanOwner(@Url urls:String?,@Body humanOwnerReq: HumanOwnerReq?):Call<HumanOwnerResp>?
    /**
     * 请求积分
     */
    @POST
    fun postUserPointsQuery(@Url urls:String?,@Body userPointsQueryReq:UserPointsQueryReq):Call<UserPointsQueryResp>?



    @GET("/store/getGoodsName")
    fun getGoodsName(@QueryMap map: MutableMap<String, String>): Observable<GetGoodsNameResp>


    @GET("/update/updateinfo")
    fun getUpdateInfo(@QueryMap map: HashMap<String, String>): Observable<UpdateFirmwareInfoResp>

    @POST("/getAdList")
    fun getAdList(@Body advertisingRequst: AdvertisingRequst): Observable<AdvertisingResp>

    @GET("/UsePoints/PointsQuery")
    fun queryPoints(@QueryMap map: HashMap<String, String>): Observable<UserPointsQueryResp>

    @GET("/query/package")
    fun getDataPlanInformation(@QueryMap map: Map<String, String>): Observable<DataPlanInformationResp>

    @POST("/order/repayorder")
    fun repayOrder(@Body repayorderJson: CloudServiceByOrderReq): Observable<SuborderRespBean>

}
