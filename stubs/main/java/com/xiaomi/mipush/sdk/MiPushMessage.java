/** Stand-in for the Xiaomi push SDK's notification message (not served here): none is ever delivered, so it carries nothing. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    public String getContent() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }
}
