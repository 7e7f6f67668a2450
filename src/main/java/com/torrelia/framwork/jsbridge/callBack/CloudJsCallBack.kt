package com.torrelia.framwork.jsbridge.callBack

/**
 * Calls from the cloud-service / data-plan web pages (through JSBridge) that the hosting screen
 * handles. functionId identifies the JS request to answer; jsonInfo is its JSON argument.
 */
interface CloudJsCallBack {
    /** The page asks to buy a cloud service package with money (jsonInfo = order details). */
    fun buyCloudServiceByMoney(functionId: String, jsonInfo: String)

    /** The page asks to open the data-flow details of a 4G device. */
    fun toFlowDetails(functionId: String, jsonInfo: String)

    /** The page asks for the list of the user's 4G devices. */
    fun get4GDeviceListInfo(functionId: String, jsonInfo: String)
}
