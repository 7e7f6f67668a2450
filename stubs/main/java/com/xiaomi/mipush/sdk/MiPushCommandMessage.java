/** Stand-in for the Xiaomi push SDK's command result (not served here): none is ever delivered, so it carries nothing. */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    public long getResultCode() {
        return 0;
    }

    public List<String> getCommandArguments() {
        return null;
    }

    public String getCommand() {
        return null;
    }

    public String getReason() {
        return null;
    }
}
