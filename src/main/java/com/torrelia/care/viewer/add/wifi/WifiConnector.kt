package com.torrelia.care.viewer.add.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.torrelia.framwork.utiles.wifi.SecurityTypeResolver
import com.torrelia.framwork.utiles.wifi.WifiAutoConnectManager

/**
 * Joins the phone to a Wi-Fi network it has scanned, through WifiManager's saved configurations:
 * an existing configuration is enabled again, otherwise a new one is added for the scan result.
 * Security types are the framework's "WEP", "WPA" and "OPEN".
 */
@Suppress("DEPRECATION")
object WifiConnector {

    fun getSecurityType(result: ScanResult): String =
        SecurityTypeResolver.resolveSecurityType(result.capabilities ?: "")

    /** The saved configuration for the result's SSID with the same security type, or null. */
    @SuppressLint("MissingPermission")
    fun findConfiguration(wm: WifiManager, result: ScanResult, security: String): WifiConfiguration? {
        val quoted = "\"" + result.SSID + "\""
        val configs = wm.configuredNetworks ?: return null
        for (config in configs) {
            if (quoted == config.SSID && security == securityOf(config)) {
                return config
            }
        }
        return null
    }

    /** Enables config alone and joins it; reassociate forces a new association. */
    fun connectExistingNetwork(context: Context, wm: WifiManager, config: WifiConfiguration, reassociate: Boolean): Boolean {
        if (!wm.enableNetwork(config.networkId, true)) {
            return false
        }
        return if (reassociate) wm.reassociate() else wm.reconnect()
    }

    /**
     * Adds a configuration for the scanned network (the password is needed for WEP and WPA) and
     * joins it. Saved open networks beyond numOpenNetworksKept are removed first, oldest first.
     */
    @SuppressLint("MissingPermission")
    fun connectNewNetwork(context: Context, wm: WifiManager, result: ScanResult, password: String?, numOpenNetworksKept: Int): Boolean {
        val security = getSecurityType(result)
        if (security == "OPEN") {
            val open = (wm.configuredNetworks ?: emptyList()).filter { securityOf(it) == "OPEN" }
            var excess = open.size - numOpenNetworksKept + 1
            for (config in open.sortedBy { it.priority }) {
                if (excess <= 0) break
                wm.removeNetwork(config.networkId)
                excess--
            }
        }
        val config = WifiConfiguration()
        config.SSID = "\"" + result.SSID + "\""
        config.BSSID = result.BSSID
        when (security) {
            "WEP" -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                if (!password.isNullOrEmpty()) {
                    config.wepKeys[0] = WifiAutoConnectManager.wepKey(password)
                }
                config.wepTxKeyIndex = 0
            }
            "WPA" -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                if (!password.isNullOrEmpty()) {
                    config.preSharedKey = "\"" + password + "\""
                }
            }
            else -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        val networkId = wm.addNetwork(config)
        if (networkId == -1) {
            return false
        }
        config.networkId = networkId
        return connectExistingNetwork(context, wm, config, true)
    }

    private fun securityOf(config: WifiConfiguration): String = when {
        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) -> "WPA"
        config.wepKeys.any { it != null } -> "WEP"
        else -> "OPEN"
    }
}
