/** Stand-in for Huawei HMS's API failure (not served here). */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
