/** Stand-in for the Getui SDK's notification message (not served here): none is ever delivered, so it carries nothing. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    public String getMessageId() {
        return null;
    }

    public String getTaskId() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getContent() {
        return null;
    }
}
