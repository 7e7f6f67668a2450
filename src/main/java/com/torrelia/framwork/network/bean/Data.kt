/*
 * One plan entry in a data-plan response, with usage fields defaulting to zero.
 */
package com.torrelia.framwork.network.bean

data class Data(
        var `package`:String?,
        var package_usage: Double = 0.toDouble(),
        var surplus_usage: Double = 0.toDouble(),
        var used_usage: Double = 0.toDouble(),
        var surplus_period: Int = 0
)
