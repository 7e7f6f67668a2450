/*
 * Serializable description of one purchasable Play item and its error fields. Equality and hashing
 * look only at `poid` and `google_key`, so entries that differ only in price or error data count
 * as equal.
 */
package com.torrelia.pay.modle

import java.io.Serializable

class GooglePlayInfo: Serializable {
    //订阅项目Id
    var poid:Int=0

    //google_key
    var google_key:String?=null

    //判断是单次扣费还是订阅扣费
    var subscription:String="0"

    var price: String? = null

    //本地化货币符号
    var currency_symbol:String?=null

    //错误码
    var err_code: Int = 0

    //错误码消息
    var err_code_des: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GooglePlayInfo) return false
        if (poid != other.poid) return false
        if (google_key != other.google_key) return false
        return true
    }

    override fun hashCode(): Int {
        var result = poid
        // Standard 31-multiplier combination in which a null key adds 0; for example, `poid` 5
        // with a null key gives 155.
        result = 31 * result + (google_key?.hashCode() ?: 0)
        return result
    }
}
