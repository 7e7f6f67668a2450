package com.torrelia.care.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. The SDK call blocks, so it runs on its own thread; the
 * SDK's result text goes to the handler as message 2 (read with {@link AlipayPayResult}).
 */
public class AlipayClient {
    private static final int SDK_PAY_FLAG = 2;

    private final Activity activity;
    private final Handler handler;

    public AlipayClient(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** @param orderInfo the signed order string the server made for this order */
    public void pay(final String orderInfo) {
        new Thread(() -> {
            String result = new PayTask(activity).pay(orderInfo, true);
            Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
            handler.sendMessage(msg);
        }).start();
    }
}
