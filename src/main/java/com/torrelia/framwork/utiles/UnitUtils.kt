/*
 * Formats byte counts as strings with an MB, KB or B suffix, using 1024-based divisors. Values are
 * truncated, not rounded, to two decimals, and the two methods differ only in how they treat
 * counts under 1024 bytes. A lazily created shared instance serves all callers.
 */
package com.torrelia.framwork.utiles

import java.math.BigDecimal

class UnitUtils {

    private var kiloBytesDivisor = 1024.0

    private var megaBytesDivisor = 1024.0 * 1024.0

    private var gigaBytesDivisor: Double = 0.0

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UnitUtils() }
        fun getInstance(): UnitUtils = instanceLazy.value
        fun getInstanceLazy() = getInstance()
    }

    //自动转换bytes到B,KB,MB
    fun formatBytesAuto(bytes: Float?):String{
        if (bytes == null) return "0KB"
        // Example: 1536 bytes is under 1 MB and 1536 / 1024 = 1.5, giving "1.50KB"; 1,572,863
        // bytes is 1.49999 MB, truncated to "1.49MB". Null, zero, negative and sub-byte values
        // give "0KB".
        return when{
            (bytes > 0 && bytes/megaBytesDivisor >= 1) -> {
                BigDecimal(bytes / megaBytesDivisor).setScale(2, BigDecimal.ROUND_DOWN).toString() + "MB"
            }
            (bytes > 0 && bytes/kiloBytesDivisor >= 1) -> {
                BigDecimal(bytes / kiloBytesDivisor).setScale(2, BigDecimal.ROUND_DOWN).toString() + "KB"
            }
            (bytes > 0 && bytes >= 1) -> {
                BigDecimal(bytes.toDouble()).setScale(2, BigDecimal.ROUND_DOWN).toString() + "B"
            }
            else -> {
                "0KB"
            }
        }

    }

    //转换bytes到几KB或几MB
    fun formatBytesToMbOrKb(bytes: Float?):String{
        if (bytes == null) return "0KB"
        // With no bytes branch, any count under 1024, such as 500, gives "0KB".
        return when{
            (bytes > 0 && bytes/megaBytesDivisor >= 1) -> {
                BigDecimal(bytes / megaBytesDivisor).setScale(2, BigDecimal.ROUND_DOWN).toString() + "MB"
            }
            (bytes > 0 && bytes/kiloBytesDivisor >= 1) -> {
                BigDecimal(bytes / kiloBytesDivisor).setScale(2, BigDecimal.ROUND_DOWN).toString() + "KB"
            }
            else -> {
                "0KB"
            }
        }

    }

}
