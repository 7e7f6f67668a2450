/*
 * Starts the SDK's WeChat status request and keeps its task, returning the helper for chaining.
 */
package com.torrelia.hubiotmodule.camera_device.help

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback

object WeChatStatusHelper {

    /**
     * Each request overwrites this, so only the latest task is held.
     */
    private var task: ITask? = null

    fun requestWeChatStatus(callback: IWeChatCurStatusCallback): WeChatStatusHelper {
        task = ZJViewerSdk.getInstance().userInstance.getWeChatCurStatus(callback)
        return this@WeChatStatusHelper
    }

}
