package com.torrelia.care.viewer.main

import android.os.Process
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
