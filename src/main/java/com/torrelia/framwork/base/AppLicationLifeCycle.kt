/*
 * Tracks whether the app is in the foreground by observing a lifecycle. On start it sets
 * BaseApplication.isForeground and posts message code 1054; on stop it clears the flag, posts code
 * 1053 and notifies ZJViewerSdk. Each code is sent through both EventBus and Bus, so subscribers
 * on either bus receive it.
 */
package com.torrelia.framwork.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.torrelia.framwork.eventBus.bean.EventMessage
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.eightbitlab.rxbus.Bus
import org.greenrobot.eventbus.EventBus

/**
 * @desc  监听应用的前后台切换
 */
class AppLicationLifeCycle : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        ZJLog.e("AppLicationLifeCycle", "----------------------------- App in foreground ------------------------")
        // The flag is set before the posts, so a subscriber that reads it already sees the new
        // state.
        BaseApplication.isForeground = true
        EventBus.getDefault().post(EventMessage<Any>(1054))
        Bus.send(EventMessage<Any>(1054))
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        ZJLog.e("AppLicationLifeCycle", "------------------------------ App in background ------------------------------")
        BaseApplication.isForeground = false
        EventBus.getDefault().post(EventMessage<Any>(1053))
        Bus.send(EventMessage<Any>(1053))
        ZJViewerSdk.getInstance().setBackgroundToFront()
    }
}
