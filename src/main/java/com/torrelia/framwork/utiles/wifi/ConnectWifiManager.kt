/*
 * Connects the device to a named Wi-Fi network and reports the outcome through callbacks, and
 * separately polls Wi-Fi scans until a named SSID appears. On Android 10 and later, connect()
 * makes a ConnectivityManager request from a WifiNetworkSpecifier and binds the process to the
 * granted network; older releases hand the job to WifiUtils, whose status ConnectStatusListener
 * translates. Success on the request path goes through scheduleSuccess, a 2-second main-thread
 * post guarded by resultPending, and disconnect() cancels that post and drops the request.
 * scanAndConnect() registers a WifiReceiver for scan broadcasts and starts a one-second polling
 * loop; both share the companion's targetFound and scanCount, and the loop stops once targetFound
 * is set or 60 polls pass.
 */
package com.torrelia.framwork.utiles.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.WifiConnectCallback

import java.util.Locale

class ConnectWifiManager {

    /**
     * Set only on releases below Android 10; disconnect() cancels it whenever no network request
     * is held.
     */
    private var wifiUtils: WifiUtils? = null
    /**
     * Assigned by connect(); until then findConfiguration() returns null and scanAndConnect()
     * skips adding its suggestion.
     */
    private var wifiManager: WifiManager? = null
    /**
     * Non-null from connectViaSpecifier() until disconnect(), which is what isNetworkRequested()
     * reports.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * The callback of the current request; a new request unregisters the previous one first, so
     * only one stays registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * True while a success post is queued in handler, so repeated onAvailable or configureNetwork
     * calls queue only one.
     */
    private var resultPending = false
    /**
     * Created on first use on the main looper, so the delayed success callback always runs on the
     * main thread.
     */
    private var handler: Handler? = null
    /**
     * Only the latest caller's callback is kept; on the request path a second connect() redirects
     * the first attempt's results to the new callback.
     */
    private var callback: WifiConnectCallback? = null


    // 连接 Wi-Fi
    fun connect(
        context: Activity,
        ssid: String,
        password: String?,
        callback: WifiConnectCallback
    ) {
        // Stored first because the network callback and the delayed success post read this field,
        // not the parameter.
        this.callback = callback
        this.targetSsid = ssid
        wifiManager = BaseApplication.getInstance()?.applicationContext
            ?.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Both branches of the inner when call connectViaSpecifier, so Android 10 and every later
        // release take the same route.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            when (android.os.Build.VERSION.SDK_INT) {
                android.os.Build.VERSION_CODES.Q -> {
                    connectViaSpecifier(ssid, password)
                }

                else -> {
                    connectViaSpecifier(ssid, password)
                }
            }
        } else {
            // Below Android 10 the password goes along with the no-password cipher type; results
            // come back through ConnectStatusListener.
            wifiUtils = WifiUtils(context)
            wifiUtils?.connect(
                ssid, password,
                WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS,
                ConnectStatusListener(callback)
            )
        }
    }

    // 使用 WifiNetworkSpecifier 连接（Android 10+）
    private fun connectViaSpecifier(ssid: String, password: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val specifierBuilder = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
            // Without a password the specifier describes an open network with that SSID.
            if (!password.isNullOrEmpty()) {
                specifierBuilder.setWpa2Passphrase(password)
            }
            val wifiNetworkSpecifier = specifierBuilder.build()

            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build()
            // Any earlier request is released with the connectivityManager from the previous call
            // before a new one is made.
            networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
            connectivityManager = BaseApplication.getInstance()
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Binding sends this process's traffic over the granted network until
                    // disconnect() unbinds it.
                    connectivityManager?.bindProcessToNetwork(network)

                    // 延迟通知连接成功
                    scheduleSuccess()
                }

                // Failure is reported at once, without the delay used for success.
                override fun onUnavailable() {
                    super.onUnavailable()
                    callback?.onFailed()
                }

                // Neither losing nor losing the network reaches callback; only the outcome of
                // setup does.
                override fun onLosing(network: Network, maxMsToLive: Int) {
                    //  连接正在断开
                    super.onLosing(network, maxMsToLive)
                }

                override fun onLost(network: Network) {
                    //  连接丢失
                    super.onLost(network)
                }
            }

            // The callback stays registered until the next connect() or disconnect() unregisters
            // it.
            connectivityManager?.requestNetwork(request, networkCallback!!)
        }
    }

    /**
     * Builds a legacy configuration, adds it, switches to it and schedules success; the security
     * branch comes from detectSecurityType(), which reads the scan entry matching the current
     * connection's SSID.
     */
    private fun configureNetwork(wifiSSID: String, wifiPassword: String?) {
        val wifiConfig = WifiConfiguration()
        // Legacy configurations keep SSIDs in double quotes, e.g. MyNet becomes "MyNet"; the
        // lookup below compares the same quoted form.
        wifiConfig.SSID = "\"$wifiSSID\""
        wifiConfig.status = WifiConfiguration.Status.ENABLED
        wifiConfig.priority = 40

        if (detectSecurityType() == "WEP") {
            Log.e("NETWORK", "Configuring WEP")
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)

            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)

            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)

            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)

            // An all-hex key of 10, 26 or 58 digits is stored raw; any other key is quoted as
            // ASCII.
            wifiConfig.wepKeys[0] = WifiAutoConnectManager.wepKey(wifiPassword)
            wifiConfig.wepTxKeyIndex = 0
        } else if (detectSecurityType() == "WPA") {
            Log.e("NETWORK", "Configuring WPA")
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)

            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)

            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)

            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)

            // The key is quoted as ASCII text, e.g. secret becomes "secret"; a null password
            // becomes the text null.
            wifiConfig.preSharedKey = "\"$wifiPassword\""
        } else {
            Log.e("NETWORK", "Configuring OPEN network")
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }

        val wifiManager: WifiManager =
            BaseApplication.getInstance()?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // addNetwork returns the new id or -1 on rejection; only the log records it.
        val addResult = wifiManager.addNetwork(wifiConfig)

        Log.e("NETWORK", "Add result $addResult")
        // Without fine location permission the method returns here, so neither the switch nor the
        // success post happens.
        if (ContextCompat.checkSelfPermission(
                BaseApplication.getInstance()!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val list = wifiManager.configuredNetworks
        // Only the first entry with the quoted SSID is used: disconnect, enable it with the others
        // disabled, then reconnect.
        for (i in list) {
            if (i.SSID != null && i.SSID == "\"" + wifiSSID + "\"") {
                Log.e("NETWORK", "WifiConfiguration SSID ${i.SSID}")

                val disconnected = wifiManager.disconnect()

                Log.e("NETWORK", "isDisconnected : $disconnected")
                val enabled = wifiManager.enableNetwork(i.networkId, true)

                Log.e("NETWORK", "isEnabled : $enabled")
                val reconnected = wifiManager.reconnect()
                Log.e("NETWORK", "isReconnected : $reconnected")

                break
            }
        }
        // Success is scheduled whether or not a matching entry was found or the calls above
        // returned true.
        scheduleSuccess()
    }

    /**
     * Returns "WPA" or "WEP" from the first scan result whose SSID equals the current connection's
     * SSID, testing WPA first; no match, or neither marker, gives "OPEN".
     */
    private fun detectSecurityType(): String {
        val wifiManager = BaseApplication.getInstance().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiList = wifiManager.scanResults
        val info = wifiManager.connectionInfo.ssid

        if (wifiList != null) {
            for (wifiInfo in wifiList) {
                val ssid = wifiInfo.SSID

                if (info == ssid) {
                    val security = wifiInfo.capabilities.uppercase(Locale.getDefault())
                    "${ssid} capabilities : $security"
                    if (security.contains("WPA")) {
                        return "WPA"
                    } else if (security.contains("WEP")) {
                        return "WEP"
                    }
                    // 只判断第一个匹配当前连接的扫描结果
                    break
                }
            }
        }

        return "OPEN"
    }

    /**
     * The network type is set now and again when the delayed post fires. While resultPending is
     * true, further calls add nothing; it clears when the post runs 2000 ms later on the main
     * thread, or on disconnect.
     */
    private fun scheduleSuccess() {
        ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
        if (!resultPending) {
            resultPending = true

            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }

            handler?.postDelayed({
                ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
                callback?.onSuccess()
                resultPending = false
            }, 2000)  //2秒
        }
    }

    /**
     * Clears only handler; the scan loop on scanHandler and its receiver keep running.
     */
    @SuppressLint("MissingPermission")
    fun disconnect() {

        // 移除所有回调
        handler?.removeCallbacksAndMessages(null)
        resultPending = false

        // 移除网络回调
        if (connectivityManager != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Unbinding before unregistering returns this process's traffic to the default
            // network.
            connectivityManager?.bindProcessToNetwork(null)

            connectivityManager?.unregisterNetworkCallback(networkCallback!!)

            connectivityManager = null
            networkCallback = null
        } else {
            wifiUtils?.cancel()
        }
    }

    /**
     * Calls the hidden forget(int, ActionListener) by reflection with a null listener; any
     * failure, such as the method being absent, is printed and ignored.
     */
    fun forgetNetwork(manager: WifiManager?, networkId: Int) {
        if (manager == null) {
            return
        }
        try {
            val forgetMethod = manager.javaClass.getDeclaredMethod(
                "forget",
                Int::class.javaPrimitiveType,  // 注意 Kotlin 中 "int" 写作 Int::class.javaPrimitiveType
                Class.forName("android.net.wifi.WifiManager\$ActionListener")
            )
            forgetMethod.isAccessible = true
            forgetMethod.invoke(manager, networkId, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    fun findConfiguration(ssid: String?): WifiConfiguration? {
        // A null SSID is looked up as empty quotes; the match is on the quoted form, and a null
        // list returns null.
        val SSID = ssid ?: ""
        val networks = wifiManager?.configuredNetworks ?: return null

        for (config in networks) {
            if (config.SSID == "\"$SSID\"") {
                return config
            }
        }

        return null
    }

    fun removeWifi(context: Application, targetSsid: String) {
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Only on exactly Q are suggestions removed first, and saved networks are then removed
        // only when the status is ERROR_REMOVE_INVALID; other releases go straight to
        // removeSavedNetwork.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {

            val networkSuggestion = WifiNetworkSuggestion.Builder()
                .setSsid(targetSsid)
                .setWpa2Passphrase("")
                .build()

            val list = mutableListOf<WifiNetworkSuggestion>()
            list.add(networkSuggestion)


            val status = wifiManager.removeNetworkSuggestions(list)

            "targetSsid = $targetSsid   removeNetworkSuggestions = $status"
            if (WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_REMOVE_INVALID == status) {
                removeSavedNetwork(context, wifiManager, targetSsid)
            }
        } else {
            removeSavedNetwork(context, wifiManager, targetSsid)
        }


    }

    private fun removeSavedNetwork(
        context: Application,
        wifiManager: WifiManager,
        targetSsid: String
    ) {
        // Returns silently without fine location permission.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val savedNetworks = wifiManager.configuredNetworks

        for (config in savedNetworks) {
            // The SSID is compared exactly as passed, so the caller must supply the system's
            // quoting; every match is removed, not only the first.
            if (config.SSID == targetSsid) {
                forgetNetwork(wifiManager, config.networkId)
                // The reflective forget is tried first, then removeNetwork and saveConfiguration
                // for the same id.
                wifiManager.removeNetwork(config.networkId)
                wifiManager.saveConfiguration()
            }
        }
    }

    /**
     * Resets the old receiver, queued polls, counter and found flag before registering a fresh
     * receiver, so two loops do not run together.
     */
    fun scanAndConnect(curWifi: String, resuleCallback: IResultCallback) {
        unregisterScanReceiver()
        scanHandler.removeCallbacksAndMessages(null)
        scanCount = 0
        targetFound = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val networkSuggestion = WifiNetworkSuggestion.Builder()
                .setSsid(curWifi)
                .build()

            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(networkSuggestion)

            wifiManager?.addNetworkSuggestions(suggestionsList)

        }
        scanWifiManager = BaseApplication.getInstance().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The receiver reads scanWifiManager's cached scan results on each check.
        wifiReceiver = WifiReceiver(curWifi, scanWifiManager!!, resuleCallback)
        BaseApplication.getInstance().applicationContext
            .registerReceiver(
                wifiReceiver,
                IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            )

        // 确保WiFi开启
        if (scanWifiManager != null && !scanWifiManager!!.isWifiEnabled) {
            scanWifiManager?.setWifiEnabled(true)
        }

        startScanLoop(curWifi, resuleCallback)
    }

    /**
     * Clearing the field makes a second call a no-op, where unregisterReceiver would throw for an
     * unregistered receiver.
     */
    fun unregisterScanReceiver() {
        if (wifiReceiver != null) {
            BaseApplication.getInstance().applicationContext
                .unregisterReceiver(wifiReceiver)
            wifiReceiver = null
        }
    }

    private fun init() {

    }

    /**
     * CONNECTED maps to onSuccess, FAILED and CONFIG_FAILED to onFailed; other codes and the
     * connected flag are ignored.
     */
    class ConnectStatusListener(private val callback: WifiConnectCallback) :
        OnWifiConnectStatusChangeListener() {
        override fun onConnectStatusChanged(connected: Boolean, res: Int) {
            when (res) {
                OnWifiConnectStatusChangeListener.CONNECTED -> callback.onSuccess()
                OnWifiConnectStatusChangeListener.FAILED, OnWifiConnectStatusChangeListener.CONFIG_FAILED -> callback.onFailed()
            }
        }

        override fun onConnect(wifiInfo: ConnectedWifiInfo) {
            "onConnect: $wifiInfo"
        }
    }

    private var targetSsid: String? = null
    private var scanWifiManager: WifiManager? = null
    private var wifiReceiver: WifiReceiver? = null
    private val scanHandler = Handler(Looper.getMainLooper())


    /**
     * Serves both scan broadcasts and the poll loop's direct checks, writing the companion's
     * targetFound and scanCount.
     */
    class WifiReceiver(
        curWifi: String,
        mainWifi: WifiManager,
        resuleCallback: IResultCallback
    ) :
        BroadcastReceiver() {
        private var targetSsid: String? = curWifi
        private var wifiManager: WifiManager? = mainWifi
        private var callback: IResultCallback? = resuleCallback

        override fun onReceive(context: Context?, intent: Intent?) {
            onScanComplete()
        }

        fun onScanComplete() {
            checkScanResults()
        }

        fun checkScanResults() {
            val results = wifiManager?.scanResults

            if (results == null || results.isEmpty()) {
                return
            }
            val count = results.size
            // Any SSID containing targetSsid counts, so Home also matches Home_5G, and with both
            // listed onSuccess fires twice; matching does not unregister, the poll loop does.
            for (i in 0..<count) {
                val result = results[i]
                if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(
                        result.SSID
                    ) && result.SSID.contains(targetSsid!!)
                ) {
                    scanCount = 0
                    targetFound = true
                    targetFound = true
                    callback?.onSuccess()
                }
            }
        }
    }


    /**
     * The pre-Android 10 path never sets connectivityManager, so this stays false there.
     */
    fun isNetworkRequested(): Boolean {
        return connectivityManager != null
    }

    /**
     * Each poll is posted one second after it is scheduled, so 60 polls span at least 60 seconds.
     */
    private fun startScanLoop(curWifi: String, callback: IResultCallback) {
        scanHandler.postDelayed(
            { pollScanResults(callback, this, curWifi) },
            1000
        )
    }

    companion object {
        private var instance: ConnectWifiManager? = null // 单例实例
        /**
         * Shared by every receiver and loop because they live in the companion, not the instance.
         */
        private var targetFound = false
        private var scanCount = 0

        fun obtainInstance(): ConnectWifiManager {
            // The unlocked check skips locking once the instance exists; the check inside the lock
            // stops two threads both creating one.
            if (instance == null) {
                synchronized(ConnectWifiManager::class.java) {
                    if (instance == null) {
                        instance = ConnectWifiManager()
                    }
                }
            }
            return instance!!
        }

        private fun pollScanResults(
            resultCallback: IResultCallback,
            manager: ConnectWifiManager,
            curWifi: String
        ) {
            // If the check at poll 5 finds the target, scanCount resets to 0 and poll 6 still
            // runs: it counts to 1, scans once more, sees targetFound and unregisters without
            // rescheduling.
            scanCount++
            if (scanCount >= 60) {
                // After 60 polls without the target the loop ends and calls onSuccess, the same
                // callback a found target gets.
                scanCount = 0
                targetFound = true
                manager.unregisterScanReceiver()
                resultCallback.onSuccess()
                return
            }
            manager.scanWifiManager =
                BaseApplication.getInstance().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The receiver scanAndConnect registered hears each scan until the loop ends.
            manager.scanWifiManager?.startScan()
            // 1秒后再次轮询
            if (!targetFound) {
                // This check reads results already cached; results of the scan just started arrive
                // later through the receiver.
                manager.wifiReceiver?.checkScanResults()
                manager.startScanLoop(curWifi, resultCallback)
            } else {
                manager.unregisterScanReceiver()
            }
        }
    }


}
