/*
 * Forwards bridge calls to the callbacks registered through setCloudJsCallBack and
 * setAiCloudCallback. Both callbacks are lateinit, so each must be set before a method that uses
 * it runs, or an UninitializedPropertyAccessException is thrown. getInstance and getInstanceLazy
 * return the same lazily created instance.
 */
package com.torrelia.framwork.jsbridge

import com.torrelia.framwork.jsbridge.callBack.AiCloudJsCallBack
import com.torrelia.framwork.jsbridge.callBack.CloudJsCallBack

open class JSBridge {

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JSBridge() }

        fun getInstance() = INSTANCE
        fun getInstanceLazy() = INSTANCE
    }

    private lateinit var cloudJsCallBack: CloudJsCallBack
    private lateinit var aiCloudCallback: AiCloudJsCallBack

    fun setAiCloudCallback(aiCloudCallback: AiCloudJsCallBack) {
        this.aiCloudCallback = aiCloudCallback
    }

    fun setCloudJsCallBack(cloudJsCallBack: CloudJsCallBack) {
        this.cloudJsCallBack = cloudJsCallBack
    }

    fun buyCloudServiceByMoney(functionId: String, jsonInfo: String) {
        cloudJsCallBack.buyCloudServiceByMoney(functionId, jsonInfo)
    }

    fun get4GDeviceListInfo(functionId: String, jsonInfo: String) {
        cloudJsCallBack.get4GDeviceListInfo(functionId, jsonInfo)
    }

    /**
     * functionId and jsonInfo are dropped here, since gotoCloudBuy takes no arguments.
     */
    fun gotoCloudBuy(functionId: String, jsonInfo: String) {
        aiCloudCallback.gotoCloudBuy()
    }

    fun toFlowDetails(functionId: String, jsonInfo: String) {
        cloudJsCallBack.toFlowDetails(functionId, jsonInfo)
    }
}
