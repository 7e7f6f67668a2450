/** Stand-in for the WeChat open SDK (not served here): a payment request. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;
    public String packageValue;
    public String nonceStr;
}
