package com.torrelia.care.pay.alipay;

import android.text.TextUtils;

/**
 * The result text the Alipay SDK returns from a payment, split into its parts. The text has the
 * form {@code resultStatus={9000};memo={...};result={...}}; resultStatus "9000" is a completed
 * payment, "8000" still processing, "6001" cancelled by the user, "6002" network error, "4000"
 * failed. {@code result} is the signed order result the server verifies.
 */
public class AlipayPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayPayResult() {
    }

    /** Reads the parts out of the SDK's result text; missing parts stay null. */
    public void parse(String rawResult) {
        resultStatus = null;
        result = null;
        memo = null;
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = unwrap(part.substring(eq + 1).trim());
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    /** Same as {@link #parse(String)}. */
    public void parseResult(String rawResult) {
        parse(rawResult);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    private static String unwrap(String value) {
        if (value.startsWith("{") && value.endsWith("}") && value.length() >= 2) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
