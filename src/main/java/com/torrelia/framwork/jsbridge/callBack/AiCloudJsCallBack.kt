package com.torrelia.framwork.jsbridge.callBack

/**
 * Calls from the AI (face recognition) web page through JSBridge that the hosting screen handles.
 */
interface AiCloudJsCallBack {
    /** The page asks to go to the cloud service purchase page. */
    fun gotoCloudBuy()
}
