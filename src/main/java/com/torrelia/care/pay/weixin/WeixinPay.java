package com.torrelia.care.pay.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrelia.care.pay.model.SuborderRespData;

/**
 * Pays an order through WeChat. WeChat's answer comes back as the broadcast
 * "com.torrelia.care.viewer.wxpay" with its result code (0 paid).
 */
public class WeixinPay {
    private final IWXAPI api;

    public WeixinPay(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
    }

    /** @return false when WeChat is not installed or did not take the request */
    public boolean pay(SuborderRespData data) {
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.prepayId = data.getOrderno();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        return api.sendReq(req);
    }
}
