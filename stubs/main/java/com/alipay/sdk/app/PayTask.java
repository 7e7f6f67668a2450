/** Stand-in for the Alipay SDK (not served here): nothing is paid; every payment fails (4000). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result form, with resultStatus 4000 (failed). */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={Alipay is not available here};result={}";
    }
}
