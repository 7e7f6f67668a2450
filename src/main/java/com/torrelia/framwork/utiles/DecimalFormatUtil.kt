package com.torrelia.framwork.utiles

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class DecimalFormatUtil {

    private var cachedFormat:DecimalFormat? = null
    private var cachedPattern: String? = null

    companion object {

        private val instanceLazy = lazy (LazyThreadSafetyMode.SYNCHRONIZED){ DecimalFormatUtil()}
        @JvmStatic
        val instance by instanceLazy
    }

    /**
     * Each call returns a new instance. DecimalFormat is not thread-safe, so sharing one instance
     * across threads needs outside synchronization.
     */
    fun createFormat(): DecimalFormat {
        val format = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        // These symbols are built for the default locale, so only the decimal separator is forced.
        // Grouping and the other symbols follow the device locale, unless grouping would also be a dot.
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'  //设置小数分隔符为dot
            if (groupingSeparator == '.') groupingSeparator = ','
        }
        with(format){
            decimalFormatSymbols = symbols
            // HALF_UP rounds ties away from zero: with pattern "0", 2.5 gives 3 and -2.5 gives -3.
            roundingMode = RoundingMode.HALF_UP     //设置四舍五入
        }
        return format
    }

    /**
     * 传入一个有效的小数pattern
     */
    fun getPatternFormat(pattern: String): DecimalFormat{
        if (null == cachedFormat || cachedPattern != pattern){
            cachedFormat = NumberFormat.getNumberInstance(Locale.CHINA) as DecimalFormat
            with(cachedFormat!!) {
                applyPattern(pattern)
                cachedPattern = pattern
                val symbols = DecimalFormatSymbols().apply {
                    decimalSeparator = '.'  //设置小数分隔符为dot
                    if (groupingSeparator == '.') groupingSeparator = ','
                }
                with(cachedFormat!!){
                    decimalFormatSymbols = symbols
                    roundingMode = RoundingMode.HALF_UP     //设置四舍五入
                }
            }
        }
        return cachedFormat!!
    }

}
