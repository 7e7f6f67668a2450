package com.torrelia.care.viewer.main

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.Uri
import android.os.Build
import android.os.Process
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.push.mediapush.AppCloudEventManager
import com.torrelia.framwork.base.BaseApplication

/**
 * The app's Application (the manifest should name it). All shared state is in BaseApplication;
 * this adds what only the app side reads.
 */
class CareViewerApplication : BaseApplication() {

    /**
     * The signed-in account is a test (review) account: the main tabs and alarm messages are
     * hidden for it. Set by the login flow; false until then.
     */
    var isTestAccount: Boolean = false

    /**
     * Ids of the processes of this app that created an Application instance in this process'
     * view (this process' id is added at start-up). AdvertisingActivity gives the WebViews of the
     * app's other processes their own data directory.
     */
    val pidList: MutableList<Int> = ArrayList()

    override fun onStartUp() {
        val pid = Process.myPid()
        if (!pidList.contains(pid)) {
            pidList.add(pid)
        }
        // The channels that PushHandler and NotificationManager post to ("push", and "doorbell"
        // with the doorbell's own sound); from Android O a notification on a missing channel is
        // not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val doorbell = NotificationChannel("doorbell", getString(R.string.doorbell_label), NotificationManager.IMPORTANCE_HIGH)
            doorbell.setSound(Uri.parse("android.resource://$packageName/" + R.raw.doorbell), Notification.AUDIO_ATTRIBUTES_DEFAULT)
            getSystemService(NotificationManager::class.java).createNotificationChannels(listOf(
                NotificationChannel("push", getString(R.string.push_notice_label), NotificationManager.IMPORTANCE_HIGH), doorbell))
        }
        AppCloudEventManager.install()
        super.onStartUp()
    }

    companion object {
        /**
         * The camera SDK has been initialised in this process (FCM reads it before handling a
         * token or a message). Set by whoever initialises the SDK.
         */
        @JvmField
        var hasInitSDK: Boolean = false

        @JvmStatic
        fun getInstance(): CareViewerApplication = BaseApplication.getInstance() as CareViewerApplication
    }
}
