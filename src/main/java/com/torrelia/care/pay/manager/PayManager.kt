package com.torrelia.care.pay.manager

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.torrelia.care.pay.alipay.AlipayClient
import com.torrelia.care.pay.model.SuborderRespData
import com.torrelia.care.pay.weixin.WeixinPay
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class PayManager {
    private var alipay: AlipayClient? = null
    private var weixinPay: WeixinPay? = null

    companion object {
        @JvmStatic
        val instances: PayManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayManager() }
    }

    /**
     * 支付宝支付
     * @param activity 当前操作上下文
     * @param handler  消息处理Handler
     * @param packageValue 支付宝Sdk下单扩展参数
     */
    fun pay(activity: Activity, handler: Handler, packageValue: String) {
        // Built on each call, so the result goes to the handler of the screen that paid.
        alipay = AlipayClient(activity, handler)
        alipay?.pay(packageValue)
    }

    /**
     * 微信支付
     * @param context 当前操作上下文
     * @param data    支付参数
     */
    fun payWithWeixin(context: Context, data: SuborderRespData): Boolean {
        if (weixinPay == null) {
            weixinPay = WeixinPay(context)
        }
        // Any exception, including the one `!!` throws on a null result, is reported as false.
        try {
           return weixinPay?.pay(data)!!
        } catch (e: Exception) {
            return false
        }
    }
}
