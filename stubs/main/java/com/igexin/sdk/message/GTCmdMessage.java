/** Stand-in for the Getui SDK's command result (not served here): none is ever delivered. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    public int getAction() {
        return 0;
    }
}
