/** Stand-in for the Getui SDK's debug-log hook (not served here). */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
