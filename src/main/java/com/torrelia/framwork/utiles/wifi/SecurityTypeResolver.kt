/*
 * Maps capabilities text to "WEP", "WPA" or "OPEN"; WEP is tested first, so text naming both
 * yields WEP.
 */
package com.torrelia.framwork.utiles.wifi

import java.util.Locale

object SecurityTypeResolver {

    // 辅助方法：根据 capabilities 字符串判断加密类型
    fun resolveSecurityType(capabilities: String): String {
        val capUpper = capabilities.uppercase(Locale.getDefault())
        if (capUpper.contains("WEP")) return "WEP"
        if (capUpper.contains("WPA")) return "WPA"
        return "OPEN"
    }
}
